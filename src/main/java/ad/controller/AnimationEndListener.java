/*
 * Forwards the end of an animator's run to AdViewHolder.finishAnimation for the holder given at
 * construction, logging any Throwable rather than letting it escape.
 */
package ad.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Handle animation ends.
 */

public class AnimationEndListener extends AnimatorListenerAdapter
{
	public final AdViewHolder animationHost;

	public AnimationEndListener(AdViewHolder animationHost)
	{
		this.animationHost = animationHost;
	}

	@Override public void onAnimationEnd(Animator animation)
	{
		try
		{
			AdViewHolder.finishAnimation(animationHost);
		}
		catch (Throwable e)
		{
			Logger.logError(e);
		}
	}
}

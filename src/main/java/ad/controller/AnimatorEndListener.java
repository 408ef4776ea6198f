/*
 * Restores a view once its close animation ends: alpha goes back to 1, both translations go to 0
 * and the original height is reapplied. It then posts a task that reports the close through the
 * holder's callback.
 */
package ad.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

public class AnimatorEndListener extends AnimatorListenerAdapter {
    public final ViewGroup.LayoutParams layoutParams;
    public final int originalHeight;
    public final AdViewHolder owner;

    public AnimatorEndListener(AdViewHolder owner, ViewGroup.LayoutParams layoutParams, int originalHeight) {
        this.owner = owner;
        this.layoutParams = layoutParams;
        this.originalHeight = originalHeight;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        try {
            this.owner.view.setAlpha(1.0f);
            this.owner.view.setTranslationX(0.0f);
            this.owner.view.setTranslationY(0.0f);
            // originalHeight is written into the same LayoutParams object and reapplied with
            // setLayoutParams, so the view lays out at its old height again.
            this.layoutParams.height = this.originalHeight;
            this.owner.view.setLayoutParams(this.layoutParams);
            // Posted to the holder's handler, so the closed notification runs in a later message
            // after the reset above.
            this.owner.handler.post(new NotifyClosedTask(this));
        } catch (Throwable e) {
            // A failure is logged and swallowed here. If it happens before the post, no closed
            // notification is sent.
            Logger.logError(e);
        }
    }
}

/*
 * Replays an animation forever. Each time it ends, a StartAnimationTask is posted to the handler
 * and starts the same animation on the same view again, in a later message rather than inside the
 * end callback.
 */
package ad.controller;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

public final class RestartAnimationListener implements Animation.AnimationListener {
    public final Animation animation;
    public final Handler handler;
    public final View view;

    public RestartAnimationListener(Handler handler, View view, Animation animation) {
        this.handler = handler;
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.handler.post(new StartAnimationTask(this));
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

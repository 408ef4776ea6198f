/*
 * Removes a view from its parent once its animation ends. The removal is posted to the handler as
 * a HideViewTask, so it runs in a later message rather than inside the animation callback. Start
 * and repeat events are ignored.
 */
package ad.controller;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

public final class HideAfterAnimationListener implements Animation.AnimationListener {
    public final Handler handler;
    public final View view;

    public HideAfterAnimationListener(Handler handler, View view) {
        this.handler = handler;
        this.view = view;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.handler.post(new HideViewTask(this));
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

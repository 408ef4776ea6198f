/*
 * Task posted by RestartAnimationListener. It starts the listener's stored animation on the
 * listener's view, which completes the restart loop.
 */
package ad.controller;

public class StartAnimationTask extends Runnable_Task {
    public final RestartAnimationListener animationListener;

    public StartAnimationTask(RestartAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void execute() {
        RestartAnimationListener restartAnimationListener = this.animationListener;
        restartAnimationListener.view.startAnimation(restartAnimationListener.animation);
    }
}

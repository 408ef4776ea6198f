/*
 * Task posted by HideAfterAnimationListener; when run, it detaches the listener's view from its
 * parent.
 */
package ad.controller;

public class HideViewTask extends Runnable_Task {
    public final HideAfterAnimationListener listener;

    public HideViewTask(HideAfterAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void execute() {
        ViewUtils.removeFromParent(this.listener.view);
    }
}

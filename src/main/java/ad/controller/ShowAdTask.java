/*
 * Handler task that, when run, attaches the given view as the controller's player.
 */
package ad.controller;

public class ShowAdTask extends Runnable_Task {
    public final AdController controller;
    public final BaseAdView view;

    public ShowAdTask(AdController controller, BaseAdView view) {
        this.controller = controller;
        this.view = view;
    }

    @Override
    public void execute() {
        this.controller.attachPlayer(this.view);
    }
}

/*
 * Runs after a click has opened an activity and, when a load state is present, runs a
 * ClickCallbackTask for it on the calling thread.
 */
package ad.controller;

/**
 * After an activity was launched for a click, tells the listener of the click.
 */
public class ActivityLaunchedTask implements Runnable {
    public final AdController controller;
    public final AdLoadState state;

    public ActivityLaunchedTask(AdController controller, AdLoadState state) {
        this.controller = controller;
        this.state = state;
    }

    @Override
    public void run() {
        // A null state skips the click callback.
        if (state != null) {
            new ClickCallbackTask(state).run();
        }
    }
}

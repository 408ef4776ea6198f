/*
 * Runnable that calls AdController.release on the controller captured at construction, on whatever
 * thread runs it.
 */
package ad.controller;

/**
 * Releases the controller's player after an error.
 */
public class ErrorCleanupTask implements Runnable {
    public final AdController controller;

    public ErrorCleanupTask(AdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        AdController.release(controller);
    }
}

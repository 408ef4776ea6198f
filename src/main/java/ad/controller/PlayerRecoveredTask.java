/*
 * Posted through the main handler by onSamplesQueued, both for a stall that goes on playing and
 * for one paused meanwhile.
 */
package ad.controller;

public class PlayerRecoveredTask implements Runnable {
    public final PlayerController controller;

    public PlayerRecoveredTask(PlayerController controller) {
        this.controller = controller;
    }

    /**
     * Tells the controller's listener that playback goes on after a stall.
     */
    @Override public void run() {
        PlayerController controller = this.controller;
        controller.listener.onRecovered(controller);
    }
}

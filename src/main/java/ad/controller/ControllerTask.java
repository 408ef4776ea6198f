package ad.controller;

public class ControllerTask implements Runnable {
    public final PlayerController controller;

    public ControllerTask(PlayerController controller) {
        this.controller = controller;
    }

    /**
     * Sends one playback update for the controller to its listener.
     */
    @Override public void run() {
        PlayerController controller = this.controller;
        controller.listener.onRecovered(controller);
    }
}

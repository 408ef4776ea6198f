/*
 * A one-shot Runnable holding the controller; running it passes that controller to onPrepared as
 * the presenter.
 */
package ad.controller;

/**
 * Tells the presenter callback, on the main thread, that the first frame is shown.
 */
public class PlayerPreparedTask implements Runnable {
    public final PlayerController player;

    public PlayerPreparedTask(PlayerController player) {
        this.player = player;
    }

    @Override
    public void run() {
        this.player.listener.onPrepared(this.player);
    }
}

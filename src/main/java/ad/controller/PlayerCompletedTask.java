/*
 * Posted to the main handler once the video renderer reports its end; it reports onCompleted with
 * the controller as the presenter.
 */
package ad.controller;

public class PlayerCompletedTask implements Runnable {
    public final PlayerController target;

    public PlayerCompletedTask(PlayerController target) {
        this.target = target;
    }

    @Override
    public void run() {
        PlayerController playerController = this.target;
        playerController.listener.onCompleted(playerController);
    }
}

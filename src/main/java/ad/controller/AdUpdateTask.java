package ad.controller;

public class AdUpdateTask implements Runnable {
    public final PlayerController target;

    public AdUpdateTask(PlayerController target) {
        this.target = target;
    }

    @Override
    public void run() {
        PlayerController playerController = this.target;
        playerController.listener.onCompleted(playerController);
    }
}

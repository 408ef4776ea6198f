/*
 * Posted by MoviePlayerView.release so refreshState runs later on the view's main handler.
 */
package ad.controller;

public class PlayerUpdateTask implements Runnable {
    public final MoviePlayerView player;

    public PlayerUpdateTask(MoviePlayerView player) {
        this.player = player;
    }
    @Override
    public void run() {
        this.player.refreshState();
    }
}

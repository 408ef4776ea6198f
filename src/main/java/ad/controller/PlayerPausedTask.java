/*
 * Posted to the main handler after a PAUSE step, or when a stall is paused, to report onPaused.
 */
package ad.controller;

/**
 * Tells the controller's listener, which must be set, that playback paused.
 */
public class PlayerPausedTask implements Runnable {
    public final PlayerController holder;

    public PlayerPausedTask(PlayerController sc) {
        this.holder = sc;
    }


    @Override
    public void run() {
        holder.listener.onPaused(holder);
        
    }
}

/*
 * Runnable that forwards a pause to state.listener.onPause. It reads the shared AdLoadState only
 * when it runs, so a ready flag or a cleared ad set after posting stops it.
 */
package ad.controller;

/**
 * Tells the listener of a pause unless the state is ready or the ad or listener is null.
 */
public class PausedTask implements Runnable {
    public final AdLoadState state;

    public PausedTask(AdLoadState state) {
        this.state = state;
    }

    @Override
    public void run() {
        if (state.ready || state.ad == null || state.listener == null) {
            return;
        }
        state.listener.onPause(state.ad);
    }
}

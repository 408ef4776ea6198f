/*
 * Reads the state's fields when run, not when built, so an ad or listener changed after posting is
 * the one used for onViewThrough.
 */
package ad.controller;

/**
 * Tells the listener of a view-through unless the state is ready or the ad or listener is null.
 */
public class ViewThroughTask implements Runnable {
    public final AdLoadState state;

    public ViewThroughTask(AdLoadState state) {
        this.state = state;
    }

    @Override
    public void run() {
        if (state.ready || state.ad == null || state.listener == null) {
            return;
        }
        state.listener.onViewThrough(state.ad);
    }
}

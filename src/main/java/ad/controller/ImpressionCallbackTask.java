/*
 * Runnable that forwards an impression to state.listener.onImpression. It reads the shared
 * AdLoadState only when it runs, so a ready flag or a cleared ad set after posting stops the
 * callback.
 */
package ad.controller;

/**
 * Tells the listener of an impression unless the state is ready or the ad or listener is null.
 */
public class ImpressionCallbackTask implements Runnable {
    public final AdLoadState state;

    public ImpressionCallbackTask(AdLoadState state) {
        this.state = state;
    }

    @Override
    public void run() {
        if (state.ready || state.ad == null || state.listener == null) {
            return;
        }
        state.listener.onImpression(state.ad);
    }
}

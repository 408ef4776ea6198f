/*
 * Runnable that forwards a close to state.listener.onClose. It reads the shared AdLoadState when
 * it runs, so a ready flag or a cleared ad set after posting stops the callback.
 */
package ad.controller;

/**
 * Tells the listener that the ad closed unless the state is ready or the ad or listener is null.
 */
public class CloseCallbackTask implements Runnable {
    public final AdLoadState state;

    public CloseCallbackTask(AdLoadState state) {
        this.state = state;
    }

    @Override
    public void run() {
        if (state.ready || state.ad == null || state.listener == null) {
            return;
        }
        state.listener.onClose(state.ad);
    }
}

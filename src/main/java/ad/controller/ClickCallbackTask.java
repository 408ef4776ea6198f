/*
 * Runnable that forwards a click to state.listener.onClick. It reads the shared AdLoadState when
 * it runs, not when it is built, so a ready flag or a cleared ad set in between stops the
 * callback.
 */
package ad.controller;

/**
 * Tells the listener of a click unless the state is ready or the ad or listener is null.
 */
public class ClickCallbackTask implements Runnable {
    public final AdLoadState state;

    public ClickCallbackTask(AdLoadState state) {
        this.state = state;
    }

    @Override
    public void run() {
        if (state.ready || state.ad == null || state.listener == null) {
            return;
        }
        state.listener.onClick(state.ad);
    }
}

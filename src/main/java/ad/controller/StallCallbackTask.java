/*
 * Early returns leave onStall for a state that is not ready and has an ad and a listener at the
 * moment the task runs, not when posted.
 */
package ad.controller;

/**
 * Tells the listener that playback stalled unless the state is ready or the ad or listener is null.
 */
public class StallCallbackTask implements Runnable {
    public final AdLoadState state;

    public StallCallbackTask(AdLoadState state)
    {
        this.state = state;
    }

    @Override
    public void run() {
        if (state.ready) return;
        AdItem ad = state.ad;
        if (ad == null) return;
        Tracker tracker = state.listener;
        if (tracker == null) return;
        tracker.onStall(ad);
    }
}

package ad.controller;

/**
 * Shows the ad via its listener unless the state is ready or the ad or listener is null.
 */
public class PendingShowTask implements Runnable {
    public final AdLoadState state;

    public PendingShowTask(AdLoadState state)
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
        tracker.show(ad);
    }
}

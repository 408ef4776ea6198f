package ad.controller;

/**
 * Closes the ad via its listener unless the state is ready or the ad or listener is null.
 */
public class PendingCloseTask implements Runnable {
    public final AdLoadState state;


    public PendingCloseTask(AdLoadState state)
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
        tracker.close(ad);
    }
}

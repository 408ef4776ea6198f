package ad.controller;

/**
 * Reports the ad to the tracker only if the owner is still not ready when this runs. A null ad or
 * listener skips the report.
 */
public class PendingStartTask implements Runnable {
    public final AdLoadState owner;

    public PendingStartTask(AdLoadState owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AdLoadState owner = this.owner;
        if (!owner.ready) {
            AdItem ad = owner.ad;
            if (ad != null) {
                Tracker tracker = owner.listener;
                if (tracker != null) {
                    tracker.track(ad);
                }
            }
        }
    }
}

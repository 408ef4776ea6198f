/*
 * Holds only the AdLoadState, so the ad and listener used are those set on it at run time, not at
 * construction; the nested checks make sure onRecover gets a non-null ad.
 */
package ad.controller;

/**
 * Reports a recovery to the listener if the owner is still not ready when this runs. A null ad or
 * listener skips the report.
 */
public class RecoverCallbackTask implements Runnable {
    public final AdLoadState owner;

    public RecoverCallbackTask(AdLoadState owner) {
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
                    tracker.onRecover(ad);
                }
            }
        }
    }
}

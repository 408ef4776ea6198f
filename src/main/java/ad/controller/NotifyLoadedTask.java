/*
 * Delivers onLoaded to the state's listener only while the state is not yet ready and both its ad
 * and listener are set; otherwise it does nothing.
 */
package ad.controller;

public class NotifyLoadedTask implements Runnable {
    public final AdLoadState state;

    public NotifyLoadedTask(AdLoadState state) {
        this.state = state;
    }

    @Override
    public void run() {
        AdLoadState state = this.state;
        if (!state.ready) {
            AdItem ad = state.ad;
            if (ad != null) {
                Tracker listener = state.listener;
                if (listener != null) {
                    listener.onLoaded(ad);
                }
            }
        }
    }
}

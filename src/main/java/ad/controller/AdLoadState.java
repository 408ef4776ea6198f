package ad.controller;

import android.os.Handler;
import android.os.Looper;

public class AdLoadState {
    public AdItem ad = null;
    public boolean ready = false;
    public Tracker listener = null;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdLoadState() {
    }

    public AdLoadState(AdItem ad, Tracker listener) {
        this.ad = ad;
        this.listener = listener;
    }

    /**
     * Static setter that returns the value it stored, so callers can set and test in one
     * expression.
     */
    public static boolean setReady(AdLoadState state, boolean ready) {
        state.ready = ready;
        return ready;
    }

    /**
     * Posting to the main looper means listener callbacks run on the UI thread whichever thread
     * reports the impression.
     */
    public void notifyImpression() {
        this.mainHandler.post(new ImpressionCallbackTask(this));
    }

    public void notifyClicked() {
        this.mainHandler.post(new ClickCallbackTask(this));
    }
}

/*
 * Keeps an ad view, its container, a handler, a callback and a tag for list-style use;
 * finishAnimation is where closing ends.
 */
package ad.controller;

import android.os.Handler;
import android.view.View;

/**
 * A list-style ad view whose height is animated when it closes.
 */
public class AdViewHolder {
    public View container;
    public View view;
    public Handler handler;
    public Callback callback;
    public Object tag;

    /**
     * The closing animation has ended: the holder's listener hears that the ad closed.
     */
    public static void finishAnimation(AdViewHolder holder) {
        // Only a ViewHolderCallback carries a listener; any other callback, or null, means nobody
        // is told.
        if (holder.callback instanceof ViewHolderCallback) {
            ((ViewHolderCallback) holder.callback).listener.onClosed();
        }
    }

    public interface Callback {
    }

    public interface Listener {
        void onClosed();
    }
}

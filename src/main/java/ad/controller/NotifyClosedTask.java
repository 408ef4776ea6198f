/*
 * Runs after a close animation and calls onClosed on the holder callback's listener. The callback
 * must be a ViewHolderCallback, or the cast throws ClassCastException.
 */
package ad.controller;

import android.view.View;

public class NotifyClosedTask extends Runnable_Task {
    public final AnimatorEndListener callback;

    public NotifyClosedTask(AnimatorEndListener callback) {
        this.callback = callback;
    }

    @Override
    public void execute() {
        AdViewHolder adViewHolder = this.callback.owner;
        AdViewHolder.Callback holderCallback = adViewHolder.callback;
        View view = adViewHolder.view;
        Object tag = adViewHolder.tag;
        ((ViewHolderCallback) holderCallback).listener.onClosed();
    }
}

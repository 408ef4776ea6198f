/*
 * Forwards a dialog dismissal to AdDialog.handleDismiss. Any Throwable is logged and swallowed, so
 * it does not leave the dialog callback.
 */
package ad.controller;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnDismissListener {
    public final AdDialog callback;

    public DismissListener(AdDialog callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            this.callback.handleDismiss();
        } catch (Throwable e) {
            Logger.logError(e);
        }
    }
}

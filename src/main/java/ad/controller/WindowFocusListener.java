/*
 * Passes every window focus change to the view's setTrackingEnabled, so tracking is on exactly
 * while the window has focus.
 */
package ad.controller;

import android.view.ViewTreeObserver;

/**
 * Window focus switches the view's tracking, so a movie pauses while its window has no focus.
 */
public class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final BaseAdView view;

    public WindowFocusListener(BaseAdView view) {
        this.view = view;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Any failure from the view is logged here rather than thrown into the view tree's focus
        // dispatch.
        try {
            view.setTrackingEnabled(hasFocus);
        } catch (Throwable e) {
            Logger.logError(e);
        }
    }
}

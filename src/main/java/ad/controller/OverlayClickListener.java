/*
 * Click listener for the centre overlay that toggles playback through the owner's playback
 * controller.
 */
package ad.controller;

import android.view.View;

/**
 * Toggles playback from the centre overlay; errors are logged.
 */
public class OverlayClickListener implements View.OnClickListener {
    public final PlayerLayout owner;

    public OverlayClickListener(PlayerLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Any Throwable from togglePlayback is logged, not thrown out of the click callback.
        try {
            owner.playbackController.togglePlayback();
        } catch (Throwable e) {
            Logger.logError(e);
        }
    }
}

/*
 * On click asks the owner's playback controller to toggle its controls, logging any Throwable
 * instead of letting it escape the callback.
 */
package ad.controller;

import android.view.View;

public class ShowClickListener implements View.OnClickListener {
        public final PlayerLayout owner;

        public ShowClickListener(PlayerLayout owner)
        {
            this.owner = owner;
        }

        @Override
        public void onClick(View view)
        {
            try {
                owner.playbackController.toggleControls();
            } catch (Throwable e) {
                Logger.logError(e);
            }
        }
    }

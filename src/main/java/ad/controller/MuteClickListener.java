/*
 * Pushes the bottom button's current muted value to the owner's playback controller on click,
 * logging any Throwable instead of letting it escape the callback.
 */
package ad.controller;

import android.view.View;

public class MuteClickListener implements View.OnClickListener {
        public final PlayerLayout owner;

        public MuteClickListener(PlayerLayout owner)
        {
            this.owner = owner;
        }

        @Override
        public void onClick(View view)
        {
            try {
                owner.playbackController.setMuted(owner.state.bottomButton.muted.booleanValue());
            } catch (Throwable e) {
                Logger.logError(e);
            }
        }
    }

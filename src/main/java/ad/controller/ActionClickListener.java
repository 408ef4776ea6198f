/*
 * Forwards a click to its owning PlayerLayout's applyActions, logging any Throwable instead of
 * letting it escape the click callback.
 */
package ad.controller;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
        public final PlayerLayout owner;

        public ActionClickListener(PlayerLayout owner)
        {
            this.owner = owner;
        }

        @Override
        public void onClick(View view)
        {
            try {
                owner.applyActions();
            } catch (Throwable e) {
                Logger.logError(e);
            }
        }
    }

/*
 * Maps layout controller events, by the ordinal of their type, onto actions of one view or of the
 * holder's controller. playerState is passed as is to the full-screen and close calls.
 */
package ad.controller;

import app.error.model.layout.ControllerEvent;

public class ControllerEventListener implements AdContainer.ControllerListener {
    public final AdHolder owner;
    public final BaseAdView view;

    public ControllerEventListener(AdHolder owner, BaseAdView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onControllerEvent(ControllerEvent controllerEvent, int playerState) {
        switch (controllerEvent.type.ordinal()) {
            // Ordinal 0, and any ordinal above 7, does nothing.
            case 0:
                break;
            case 1:
                // Ordinal 1 releases only this view, not the controller.
                this.view.release();
                break;
            case 2:
                this.owner.controller.handleClick(false);
                return;
            case 3: {
                AdController ad = this.owner.controller;
                // Full screen is entered only when no full-screen dialog exists yet, so repeated
                // events do not open a second dialog.
                if (ad.fullScreenDialog == null) {
                    ad.enterFullScreen(playerState);
                }
                return;
            }
            case 4: {
                AdController ad = this.owner.controller;
                // Ordinal 4 flips the current sound flag: enabled becomes disabled and the
                // reverse.
                ad.setSoundEnabled(!ad.soundEnabled.get());
                return;
            }
            case 5:
                this.owner.controller.replay();
                return;
            case 6:
                this.owner.controller.close(playerState);
                return;
            case 7: {
                String url = controllerEvent.url;
                // Ordinal 7 carries a URL; a null URL is ignored instead of being opened.
                if (url == null) {
                    return;
                }
                this.owner.controller.openUrl(url);
                return;
            }
            default:
                return;
        }
    }
}

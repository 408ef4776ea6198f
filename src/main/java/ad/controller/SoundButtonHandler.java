/*
 * Each click reads soundEnabled from the controller and sets the opposite through setSoundEnabled,
 * so the controller, not the button, holds the sound state.
 */
package ad.controller;

import android.view.View;

/**
 * The full-screen sound button: toggles the controller's sound.
 */
public class SoundButtonHandler implements View.OnClickListener {
    public final AdController controller;
    public final BaseAdView player;

    public SoundButtonHandler(AdController controller, BaseAdView player) {
        this.controller = controller;
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        controller.setSoundEnabled(!controller.soundEnabled.get());
    }
}

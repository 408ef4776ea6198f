/*
 * Serves as the seek bar listener and as the click listener of every image button in ControlsView.
 * The start and end of a drag set and clear the seeking flag on the owner's ControlsView. Progress
 * changes are ignored here. Every button click, whichever button, toggles playback.
 */
package ad.controller;

import android.view.View;
import android.widget.SeekBar;

/**
 * ControlsView's callback: marks the bar as dragged while the user holds it, and a tap on an
 * image button toggles playback.
 */
public class ControlsListener implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    public final PlayerLayout owner;

    public ControlsListener(PlayerLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // controls may still be null; the flag is then not set.
        if (owner.controls != null) owner.controls.seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (owner.controls != null) owner.controls.seeking = false;
    }

    @Override
    public void onClick(View v) {
        // Any Throwable from togglePlayback is logged, not thrown out of the click callback.
        try {
            owner.playbackController.togglePlayback();
        } catch (Throwable e) {
            Logger.logError(e);
        }
    }
}

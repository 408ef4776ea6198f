/*
 * Forwards each position change from a position tracker to AdController.impressionFor for its
 * controller, passing only the position; the PositionInfo is ignored.
 */
package ad.controller;

import d.ads.sdk.model.content.position.PositionInfo;
import d.ads.sdk.model.tracking.PositionTracker;

public class PositionListener implements PositionTracker.Listener {
    public final AdController player;

    public PositionListener(AdController player) {
        this.player = player;
    }
    
    @Override
    public void onPositionChanged(long position, PositionInfo info) {
        AdController.impressionFor(this.player, position);
    }
}

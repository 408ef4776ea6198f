/*
 * Runs after the renderer decodes its first frame: a track still at status ordinal 3 becomes
 * PLAYING_ENABLED, its clock restarts and the player is notified.
 */
package media.audio.renderer;

import ad.controller.PlayerController;
import ad.controller.ResultCallback;
import ads.video.cache.TrackHolder;

public class PlayingCallback implements ResultCallback {
    public final RendererController controller;

    public PlayingCallback(RendererController controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(Object result) {
        TrackHolder holder = (TrackHolder) result;
        // Any other status is left alone, so a track whose status changed in the meantime is not
        // switched to playing.
        if (holder.status.ordinal() == 3) {
            holder.status = TrackHolder.TrackStatus.PLAYING_ENABLED;
            holder.clock.restart();
            ((PlayerController) RendererController.getListener(this.controller)).notifyStateChanged();
        }
    }
}

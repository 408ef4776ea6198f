/*
 * Advances a paused track's state when playback is requested. STALL_PAUSE becomes STALL, and PAUSE
 * becomes VIDEO_PREPARING while the pipeline sink is paused. Tracks in any other state are left
 * unchanged. data must be a TrackHolder, or the cast throws.
 */
package ad.controller;

import ad.controller.ResultCallback;
import ads.video.cache.TrackHolder;

public class PlayStateCallback implements ResultCallback {
    public final PlayerController player;

    public PlayStateCallback(PlayerController player) {
        this.player = player;
    }
    
    @Override
    public void onResult(Object data) {
        TrackHolder status = (TrackHolder)data;
        TrackHolder.State state = status.state;
        if (state == TrackHolder.State.STALL_PAUSE) {
            status.state = TrackHolder.State.STALL;
        } else if (state == TrackHolder.State.PAUSE) {
            status.state = TrackHolder.State.VIDEO_PREPARING;
            this.player.pipeline.sink.pause();
        } else {
            final String tag = this.player.tag;
            String.format("start unexpected state: %s", state);
        }
    }
}

package ad.controller;

import d.ads.sdk.model.callback.Callback;
import d.ads.sdk.model.media.player.PlaybackStatus;

public class PlayStateCallback implements Callback {
    public final PlayerController player;

    public PlayStateCallback(PlayerController player) {
        this.player = player;
    }
    
    @Override
    public void onResult(Object data) {
        // STALL_PAUSE becomes STALL. PAUSE becomes VIDEO_PREPARING and pauses the sink. Any other
        // state is left unchanged.
        PlaybackStatus status = (PlaybackStatus)data;
        PlaybackStatus.State state = status.state;
        if (state == PlaybackStatus.State.STALL_PAUSE) {
            status.state = PlaybackStatus.State.STALL;
        } else if (state == PlaybackStatus.State.PAUSE) {
            status.state = PlaybackStatus.State.VIDEO_PREPARING;
            this.player.pipeline.sink.pause();
        } else {
            final String tag = this.player.tag;
            String.format("start unexpected state: %s", state);
        }
    }
}

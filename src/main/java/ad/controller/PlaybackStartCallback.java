package ad.controller;

import d.ads.sdk.model.callback.Callback;
import d.ads.sdk.model.media.player.PlaybackStatus;

public class PlaybackStartCallback implements Callback {
    public final PlayerController player;

    public PlaybackStartCallback(PlayerController player) {
        this.player = player;
    }
    
    @Override
    public void onResult(Object data) {
        ((PlaybackStatus)data).timestamp = 0L;
        this.player.surface.reset();
        PlayerController controller = this.player;
        controller.timer.cancel();
        controller.handler.removeCallbacksAndMessages(null);
        PlaybackEventForwarder forwarder = new PlaybackEventForwarder(controller);
        controller.handler.post(new GuardedCallback(controller, forwarder));
        this.player.start();
    }
}

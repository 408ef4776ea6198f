/*
 * Continues playback setup once a track's metadata is ready. It moves the track to first-frame
 * rendering and configures and starts the video decoder. It sets up audio only when a secondary
 * format exists. Finally it moves the controller to the track's start position plus its start
 * offset. player is the state value stored into the controller.
 */
package ad.controller;

import android.media.MediaFormat;

import ad.controller.ResultCallback;
import ads.video.cache.TrackHolder;

public class MetadataPreparedListener implements ResultCallback<TrackHolder> {
    public final int player;
    public final PlayerController playerController;
    public final MediaFormat primaryFormat;
    public final MediaFormat secondaryFormat;

    public MetadataPreparedListener(PlayerController playerController, int player, MediaFormat primaryFormat, MediaFormat secondaryFormat) {
        this.playerController = playerController;
        this.player = player;
        this.primaryFormat = primaryFormat;
        this.secondaryFormat = secondaryFormat;
    }

    @Override
    public void onResult(TrackHolder cachedMedia) {
        // Only a track still in WAITING_METADATA is processed; any other state returns without
        // changing the controller or the track.
        if (cachedMedia.state != TrackHolder.State.WAITING_METADATA) {
            String tag = this.playerController.tag;
            String.format("onMetaDataPrepared unexpected state: %s", new Object[]{cachedMedia.state.toString()});
            return;
        }
        // Only the state write is guarded by playerController.lock; the rest of the setup runs
        // outside it.
        synchronized (this.playerController.lock) {
            this.playerController.state = this.player;
        }
        cachedMedia.state = TrackHolder.State.FIRST_FRAME_RENDERING;
        // The video renderer is configured with the primary format before its decoder is started.
        this.playerController.videoRenderer.configure(cachedMedia, this.primaryFormat);
        this.playerController.videoRenderer.decoder.start();
        PlayerController controller = this.playerController;
        boolean hasSecondary = true;
        if (this.secondaryFormat == null) {
            hasSecondary = false;
        }
        // audioEnabled is true only when secondaryFormat is non-null, so a track without one runs
        // with audio disabled on the clock.
        controller.clock.audioEnabled = hasSecondary;
        if (this.secondaryFormat != null) {
            controller.audioRenderer.initCodecWrapper(cachedMedia, this.secondaryFormat);
        }
        PlayerController target = this.playerController;
        // For example, startPosition 1000 and startOffset 500 give updatePosition(1500).
        target.updatePosition(cachedMedia.startPosition + target.startOffset);
    }
}

/*
 * AudioTrack position listener whose marker and periodic callbacks do nothing.
 */
package media.audio.renderer;

import android.media.AudioTrack;

public final class NoopPlaybackListener implements AudioTrack.OnPlaybackPositionUpdateListener {
    @Override
    public void onMarkerReached(AudioTrack track) {
    }

    @Override
    public void onPeriodicNotification(AudioTrack track) {
    }
}

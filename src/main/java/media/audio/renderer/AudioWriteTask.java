/*
 * Writes one decoded chunk to the AudioTrack on the playback thread and turns a negative write
 * result into an output error.
 */
package media.audio.renderer;

import app.error.AdErrorCode;
import app.error.CodecError;

public class AudioWriteTask implements Runnable {
    public final byte[] data;
    public final AudioTrackOutput output;

    public AudioWriteTask(AudioTrackOutput output, byte[] data) {
        this.output = output;
        this.data = data;
    }

    @Override
    public void run() {
        // Chunks that arrive after a stop or error, or before a track exists, are dropped.
        if (this.output.state == AudioTrackOutput.OutputState.PLAYING && this.output.audioTrack != null) {
            int rc = this.output.audioTrack.write(this.data, 0, this.data.length);
            // Each negative code maps to its own error code; any other result, such as a byte
            // count, is ignored.
            switch (rc) {
                case -6:
                    AudioTrackOutput.setErrorState(this.output, new CodecError(AdErrorCode.AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_WRITE_ERROR_DEAD_OBJECT));
                    return;
                case -3:
                    AudioTrackOutput.setErrorState(this.output, new CodecError(AdErrorCode.AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_WRITE_ERROR_INVALID_OPERATION));
                    return;
                case -2:
                    AudioTrackOutput.setErrorState(this.output, new CodecError(AdErrorCode.AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_WRITE_ERROR_BAD_VALUE));
                    return;
                case -1:
                    AudioTrackOutput.setErrorState(this.output, new CodecError(AdErrorCode.AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_WRITE_ERROR));
                default:
            }
        }
    }
}

/*
 * Plays decoded audio on a dedicated HandlerThread. Formats and audio bytes are posted as tasks in
 * order, while state changes are posted at the front of the queue so they run before pending
 * writes. A state-change task leaves PLAYING, releases the AudioTrack and quits the thread; write
 * failures reach the renderer through setErrorState.
 */
package media.audio.renderer;

import android.annotation.TargetApi;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;

import app.error.AdErrorCode;
import app.error.CodecError;

@TargetApi(16)
public class AudioTrackOutput implements AudioOutput {
    public static final AudioTrack.OnPlaybackPositionUpdateListener noOpListener = new NoopPlaybackListener();
    public HandlerThread playbackThread;
    public Handler handler;
    public final AudioOutput.OutputListener listener;
    public OutputState state;
    public AudioTrack audioTrack;
    /**
     * Name of the playback thread, built per instance from the identity hash.
     */
    public final String threadName = AudioTrackOutput.class.getName() + System.identityHashCode(this);

    public enum OutputState {
        INIT,
        PLAYING,
        ERROR
    }

    public AudioTrackOutput(AudioOutput.OutputListener listener) {
        this.listener = listener;
        this.state = OutputState.INIT;
    }

    /**
     * Does nothing if the playback thread was never started or has already quit.
     */
    public void stopAndReset() {
        OutputState newState = OutputState.INIT;
        if (this.handler != null) {
            this.handler.postAtFrontOfQueue(new StateChangeTask(this, newState));
        }
    }

    public void queueFormat(MediaFormat format) {
        // Requires the handler created in prepareCodec; unlike postState, this method has no null
        // check.
        this.handler.post(new FormatChangeTask(this, format));
    }

    public void queueAudio(byte[] data) {
        this.handler.post(new AudioWriteTask(this, data));
    }

    public final void postState(OutputState newState) {
        if (this.handler != null) {
            this.handler.postAtFrontOfQueue(new StateChangeTask(this, newState));
        }
    }

    public static void setErrorState(AudioTrackOutput output, CodecError error) {
        // The ERROR task is queued at the front, and the renderer is told at once on the calling
        // thread.
        if (output.state != OutputState.ERROR) {
            output.postState(OutputState.ERROR);
            ((AudioBufferRenderer) output.listener).onRendererError(output, error);
        }
    }

    public static void releaseTrack(AudioTrackOutput output) {
        if (output.audioTrack != null) {
            try {
                output.audioTrack.stop();
            } catch (Exception e) {
                ((AudioBufferRenderer) output.listener).onRendererError(output, new CodecError(AdErrorCode.AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_STOP_FAILED, null, e));
            }
            // The track is released even when stop failed.
            output.audioTrack.release();
            output.audioTrack = null;
        }
    }

    public final AudioTrack createAudioTrack(int sampleRateInHz, int channelConfig, int encoding, int bufferSizeInBytes) {
        // Arguments follow the AudioTrack constructor order: stream type, rate, channel config,
        // encoding, buffer size, mode.
        return new AudioTrack(3, sampleRateInHz, channelConfig, encoding, bufferSizeInBytes, 1);
    }
}

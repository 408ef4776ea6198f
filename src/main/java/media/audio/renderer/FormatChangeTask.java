/*
 * Rebuilds the PCM output after a decoded format change. It releases the old track and reads the
 * sample rate and channel count from the MediaFormat. It then sizes a 16-bit track with
 * getMinBufferSize, creates it through the output and starts it. Each failing step records its own
 * error code on the output with setErrorState and returns, so later steps never run.
 */
package media.audio.renderer;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaFormat;

import app.error.AdErrorCode;
import app.error.CodecError;

/**
 * Runs on the playback thread: replaces the AudioTrack with one for the new PCM format and starts
 * it. Does nothing once the output has left PLAYING.
 */
public class FormatChangeTask implements Runnable {
    public final AudioTrackOutput output;
    public final MediaFormat format;

    public FormatChangeTask(AudioTrackOutput output, MediaFormat format) {
        this.output = output;
        this.format = format;
    }

    @Override
    public void run() {
        AudioTrackOutput output = this.output;
        if (output.state != AudioTrackOutput.OutputState.PLAYING) {
            return;
        }
        AudioTrackOutput.releaseTrack(output);
        int rate = this.format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // Any channel count other than 1 is treated as stereo, so a 6-channel format also gets
        // CHANNEL_OUT_STEREO.
        int channelConfig = this.format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int encoding = AudioFormat.ENCODING_PCM_16BIT;
        int bufferSize = AudioTrack.getMinBufferSize(rate, channelConfig, encoding);
        // ERROR_BAD_VALUE is tested first so it gets its own code; any other negative result falls
        // through to the generic check below.
        if (bufferSize == AudioTrack.ERROR_BAD_VALUE) {
            AudioTrackOutput.setErrorState(output, new CodecError(AdErrorCode.AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_GET_MIN_BUFFER_SIZE_ERROR_BAD_VALUE));
            return;
        }
        if (bufferSize < 0) {
            AudioTrackOutput.setErrorState(output, new CodecError(AdErrorCode.AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_GET_MIN_BUFFER_SIZE_ERROR));
            return;
        }
        try {
            output.audioTrack = output.createAudioTrack(rate, channelConfig, encoding, bufferSize);
        } catch (Exception e) {
            AudioTrackOutput.setErrorState(output, new CodecError(AdErrorCode.AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_CREATE_FAILED, null, e));
            return;
        }
        output.audioTrack.setPlaybackPositionUpdateListener(AudioTrackOutput.noOpListener);
        // The period is rate frames, which is one notification per second of audio, for example
        // every 48000 frames at 48000 Hz.
        if (output.audioTrack.setPositionNotificationPeriod(rate) == AudioTrack.ERROR_INVALID_OPERATION) {
            AudioTrackOutput.setErrorState(output, new CodecError(AdErrorCode.AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_SET_POSITION_NOTIFICATION_PERIOD_ERROR_INVALID_OPERATION));
            return;
        }
        try {
            output.audioTrack.play();
        } catch (Exception e) {
            AudioTrackOutput.setErrorState(output, new CodecError(AdErrorCode.AUDIO_TRACK_WRAPPER_SYNC_AUDIO_TRACK_PLAY_FAILED, null, e));
        }
    }
}

/*
 * Drives one audio track through its TrackHolder status and acts as the renderer's listener. The
 * enable, disable, stop and audio-only calls switch on status ordinals and start the decoder
 * through prepareCodec, which rewinds the sample queue to the start position and resets the clock.
 * renderOutput is the per-frame step: it trims samples the video has passed and feeds parked
 * output up to one second ahead. Decode notices are posted on this controller's handler; errors go
 * straight to the player listener.
 */
package media.audio.renderer;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import ad.controller.PlayerController;
import app.error.AdErrorCode;
import app.error.CodecError;
import app.error.playback.PlaybackException;
import ads.video.cache.BufferSample;
import ads.video.cache.TimeClock;
import ads.video.cache.TrackHolder;
import media.codec.AsyncCodecWrapper;
import media.codec.SyncCodecWrapper;

import java.io.IOException;
import java.util.Iterator;

@TargetApi(16)
public class RendererController implements AudioBufferRenderer.CodecListener {
    public final Handler handler;
    public final TrackHolder track;
    public final ControllerListener listener;

    public interface ControllerListener {
    }

    public RendererController(Looper looper, TrackHolder track, ControllerListener listener) {
        // Decode tasks run on this looper, which also becomes the renderer's looper.
        this.handler = new Handler(looper);
        this.track = track;
        this.listener = listener;
    }

    public static ControllerListener getListener(RendererController controller) {
        return controller.listener;
    }

    /**
     * Called on the first decoded frame; the PlayingCallback runs later on this handler.
     */
    public void postDecodeTask() {
        this.handler.post(new DecodeRunnable(this, new PlayingCallback(this)));
    }

    /**
     * Keeps the code, message and cause of the codec error.
     */
    public void reportError(CodecError error) {
        ((PlayerController) this.listener).onError(new PlaybackException(error.code, error.message, error.cause));
    }

    // The numbers below are ordinals of TrackHolder.TrackStatus.
    public void disableTrack(TrackHolder track) {
        // Ordinal 2 becomes INIT_DISABLED without a notify. Ordinals 3 and 4 become
        // PLAYING_DISABLED, clear the clock's finished flag and reset the renderer. Ordinals 1 and
        // 6 only notify; the rest return unchanged.
        int ordinal = track.status.ordinal();
        if (ordinal != 1) {
            if (ordinal == 2) {
                track.status = TrackHolder.TrackStatus.INIT_DISABLED;
                return;
            }
            if (ordinal != 3 && ordinal != 4) {
                if (ordinal != 6) {
                    return;
                }
            } else {
                track.status = TrackHolder.TrackStatus.PLAYING_DISABLED;
                track.clock.finished = false;
                track.codec.reset();
            }
        }
        ((PlayerController) this.listener).notifyStateChanged();
    }

    public void renderOutput(TrackHolder track, long videoTimestampUs) {
        if (track.status != TrackHolder.TrackStatus.INIT_SOUND_TRACK_LESS) {
            // Drop the samples that the video position has already passed.
            SampleQueue queue = track.queue;
            Iterator<BufferSample> it = queue.playedSamples.iterator();
            int i = 0;
            int cutoffIndex = 0;
            // Counts the leading played samples that are earlier than the video time.
            while (it.hasNext() && it.next().presentationTimeUs < videoTimestampUs) {
                cutoffIndex++;
            }
            // Some played sample is at or after the video time, so all but the last earlier one
            // are dropped. Example: played [0, 20, 40, 60] and video 45 give a count of 3, which
            // removes 2 and leaves [40, 60]; a count of 0 removes nothing.
            if (cutoffIndex != queue.playedSamples.size()) {
                while (--cutoffIndex > 0) {
                    queue.playedSamples.pollFirst();
                }
            } else {
                Iterator<BufferSample> it2 = queue.pendingSamples.iterator();
                while (it2.hasNext() && it2.next().presentationTimeUs < videoTimestampUs) {
                    i++;
                }
                // Every sample is behind the video, so both queues are emptied.
                if (i == queue.pendingSamples.size()) {
                    queue.playedSamples.clear();
                    queue.pendingSamples.clear();
                } else if (i == 0) {
                    while (queue.playedSamples.size() > 1) {
                        queue.playedSamples.pollFirst();
                    }
                } else {
                    // Otherwise played is emptied and pending keeps its last earlier sample:
                    // pending [50, 70, 90] and video 75 give 2, leaving [70, 90].
                    queue.playedSamples.clear();
                    while (--i > 0) {
                        queue.pendingSamples.pollFirst();
                    }
                }
            }
        }
        if (track.status == TrackHolder.TrackStatus.PLAYING_ENABLED) {
            AudioBufferRenderer renderer = track.codec;
            AudioBufferRenderer.CodecState state = renderer.state;
            // Only a renderer that has produced decoded output is moved to PLAYING and drained.
            if (state == AudioBufferRenderer.CodecState.READY || state == AudioBufferRenderer.CodecState.PLAYING) {
                renderer.state = AudioBufferRenderer.CodecState.PLAYING;
                // Hand over everything that is due within the next second.
                renderer.bufferingDeadlineUs = videoTimestampUs + 1000000L;
                while (!renderer.pendingOutputs.isEmpty()) {
                    AudioBufferRenderer.PendingOutput next = renderer.pendingOutputs.peekFirst();
                    // Format changes get -1, so the deadline never holds them back; the drain
                    // stops at the first buffer due at or after the deadline, leaving it and later
                    // items parked.
                    long usToRender = next.type == AudioBufferRenderer.OutputType.OUTPUT_FORMAT_CHANGE ? -1L : next.output.info.presentationTimeUs;
                    // Example: video 2,000,000 gives deadline 3,000,000; a buffer at 2,900,000 is
                    // copied and sent, and one at 3,000,000 waits for a later call.
                    if (usToRender >= renderer.bufferingDeadlineUs) {
                        return;
                    }
                    AudioBufferRenderer.PendingOutput output = renderer.pendingOutputs.pollFirst();
                    if (output.type == AudioBufferRenderer.OutputType.OUTPUT_FORMAT_CHANGE) {
                        ((AudioTrackOutput) renderer.output).queueFormat(output.format);
                        continue;
                    }
                    ((AudioTrackOutput) renderer.output).queueAudio(renderer.copyOutputBytes(output.output));
                }
            }
        }
    }

    public void initCodecWrapper(TrackHolder track, MediaFormat format) {
        // Creates the renderer only from INIT_SOUND_TRACK_LESS, which releaseCodec restores; the
        // decoder itself is started later by prepareCodec.
        if (track.status != TrackHolder.TrackStatus.INIT_SOUND_TRACK_LESS) {
            return;
        }
        track.status = track.enabled ? TrackHolder.TrackStatus.INIT_ENABLED : TrackHolder.TrackStatus.INIT_DISABLED;
        track.codec = new AudioBufferRenderer(format, this.handler.getLooper(), this);
    }

    public void enableTrack(TrackHolder track) {
        // Ordinals 1 and 4 only notify; 5 becomes INIT_ENABLED; 6 becomes PREPARING_ENABLED and
        // starts the decoder; others do nothing.
        int ordinal = track.status.ordinal();
        if (ordinal != 1 && ordinal != 4) {
            if (ordinal != 5) {
                if (ordinal == 6) {
                    track.status = TrackHolder.TrackStatus.PREPARING_ENABLED;
                    prepareCodec(track);
                }
            } else {
                track.status = TrackHolder.TrackStatus.INIT_ENABLED;
            }
        } else {
            ((PlayerController) this.listener).notifyStateChanged();
        }
    }

    public void stopTrack(TrackHolder track) {
        // No listener call here. Ordinal 1 returns to INIT_SOUND_TRACK_LESS, 6 goes to
        // INIT_DISABLED, and 3 or 4 reset the renderer and go to INIT_ENABLED; others are
        // unchanged.
        int ordinal = track.status.ordinal();
        TrackHolder.TrackStatus newStatus;
        if (ordinal != 1) {
            if (ordinal != 6) {
                if (ordinal != 3 && ordinal != 4) {
                    return;
                }
                track.codec.reset();
                newStatus = TrackHolder.TrackStatus.INIT_ENABLED;
            } else {
                newStatus = TrackHolder.TrackStatus.INIT_DISABLED;
            }
        } else {
            newStatus = TrackHolder.TrackStatus.INIT_SOUND_TRACK_LESS;
        }
        track.status = newStatus;
    }

    public final void prepareCodec(TrackHolder trackHolder) {
        SampleQueue queue = trackHolder.queue;
        long offsetUs = trackHolder.startPosition;
        // Move the samples at or after the position back to the pending queue.
        while (!queue.playedSamples.isEmpty() && offsetUs <= queue.playedSamples.peekLast().presentationTimeUs) {
            // Taking from the tail and adding at the head keeps time order. Example: start 100 and
            // played [40, 80, 120, 160] move [120, 160] to the front of pending and drop [40, 80].
            queue.pendingSamples.addFirst(queue.playedSamples.pollLast());
        }
        queue.playedSamples.clear();
        if (!queue.pendingSamples.isEmpty()) {
            // The clock starts from the first sample that will be decoded, or from the start
            // position if none is left.
            offsetUs = queue.pendingSamples.peekFirst().presentationTimeUs;
        }
        TimeClock clock = trackHolder.clock;
        clock.finished = true;
        clock.startOffset = offsetUs;
        clock.elapsedTime = 0L;
        clock.firstFrame = true;
        AudioBufferRenderer renderer = trackHolder.codec;
        // A renderer already past INIT keeps its decoder; only the queues and the clock are reset.
        if (renderer.state == AudioBufferRenderer.CodecState.INIT) {
            renderer.state = AudioBufferRenderer.CodecState.PREPARING;
            renderer.bufferingDeadlineUs = 0L;
            renderer.pendingOutputs.clear();
            String mime = renderer.format.getString("mime");
            MediaCodec codec;
            try {
                codec = MediaCodec.createDecoderByType(mime);
            } catch (IOException e) {
                ((RendererController) renderer.listener).reportError(new CodecError(AdErrorCode.AUDIO_SAMPLE_BUFFER_RENDERER_ERROR_MEDIA_CODEC_CREATE_FAILED, null, e));
                // On creation failure the renderer stays PREPARING with no codec.
                return;
            }
            // API 21 and later use the asynchronous wrapper, older releases the synchronous one;
            // both get the renderer as listener and the renderer's looper.
            renderer.codec = Build.VERSION.SDK_INT >= 21 ? new AsyncCodecWrapper(codec, renderer, renderer.looper)
                    : new SyncCodecWrapper(codec, renderer, renderer.looper);
            renderer.codec.configure(renderer.format, null);
            renderer.output = new AudioTrackOutput(renderer);
            MediaFormat format = renderer.format;
            AudioTrackOutput output = (AudioTrackOutput) renderer.output;
            // The playback thread starts here and its first task is the format change, so the
            // output gets the format before any audio.
            if (output.state == AudioTrackOutput.OutputState.INIT) {
                output.playbackThread = new HandlerThread(output.threadName);
                output.playbackThread.start();
                output.handler = new Handler(output.playbackThread.getLooper());
                output.state = AudioTrackOutput.OutputState.PLAYING;
                output.handler.post(new FormatChangeTask(output, format));
            }
        }
    }

    public void releaseCodec(TrackHolder trackHolder) {
        // Ordinals 2 to 6 stop and drop the renderer and return the track to
        // INIT_SOUND_TRACK_LESS; ordinals 0 and 1 are left as they are.
        switch (trackHolder.status.ordinal()) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                trackHolder.codec.reset();
                trackHolder.codec = null;
                trackHolder.status = TrackHolder.TrackStatus.INIT_SOUND_TRACK_LESS;
                return;
            default:
                return;
        }
    }

    public void enableAudioOnly(TrackHolder track) {
        // Ordinal 0 becomes PLAYING_SOUND_TRACK_LESS and 5 becomes PLAYING_DISABLED, both with a
        // notify; 2 starts the decoder as PREPARING_ENABLED without notifying; others do nothing.
        int ordinal = track.status.ordinal();
        TrackHolder.TrackStatus newStatus;
        if (ordinal != 0) {
            if (ordinal == 2) {
                track.status = TrackHolder.TrackStatus.PREPARING_ENABLED;
                prepareCodec(track);
                return;
            }
            if (ordinal != 5) {
                return;
            }
            newStatus = TrackHolder.TrackStatus.PLAYING_DISABLED;
        } else {
            newStatus = TrackHolder.TrackStatus.PLAYING_SOUND_TRACK_LESS;
        }
        track.status = newStatus;
        ((PlayerController) this.listener).notifyStateChanged();
    }
}

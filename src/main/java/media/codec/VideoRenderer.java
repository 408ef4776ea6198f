/*
 * Feeds video samples to a codec and releases its frames to the surface according to mode.
 * configure enters FIRST_FRAME, and Decoder.start builds the codec wrapper. The wrapper calls
 * onInputBuffer to take samples from queue and onOutputBuffer to hand back frames, which wait in
 * outputs. drain runs on each new frame and each render and acts by mode; release shows one frame
 * and sets ended after the last one.
 */
package media.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Looper;
import android.view.Surface;

import ad.controller.PlayerController;
import ad.controller.VideoReadyHandler;
import ads.video.cache.BufferSample;
import ads.video.cache.TrackHolder;
import app.error.AdErrorCode;
import app.error.CodecError;
import app.error.playback.PlaybackException;
import media.audio.renderer.SampleQueue;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Decodes the video samples onto the surface. The first frame is shown at once; after that frames
 * are held until sink.pause() asks for a prefill, then released as the clock passes them.
 * Everything runs on the player's looper.
 */
@TargetApi(16)
public class VideoRenderer implements CodecWrapper.Listener {
    public enum Mode {
        IDLE,
        FIRST_FRAME,
        HOLD,
        PREFILL,
        RUNNING
    }

    public final Looper looper;
    public final PlayerController player;
    public final SampleQueue queue = new SampleQueue();
    public final Deque<OutputBufferInfo> outputs = new ArrayDeque<>();
    public final Decoder decoder = new Decoder();
    public final Sink sink = new Sink();
    public CodecWrapper codec;
    public MediaFormat format;
    public TrackHolder track;
    public Surface surface;
    public Mode mode = Mode.IDLE;
    public long positionUs;
    /** true once the last frame is released */
    public boolean ended;

    public VideoRenderer(Looper looper, PlayerController player) {
        this.looper = looper;
        this.player = player;
    }

    public void configure(TrackHolder track, MediaFormat format) {
        this.track = track;
        this.format = format;
        this.mode = Mode.FIRST_FRAME;
    }

    /** Creates the codec on the surface; the async wrapper from API 21, the polling one before. */
    public class Decoder {
        public void start() {
            MediaCodec mediaCodec;
            try {
                mediaCodec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            } catch (Exception e) {
                player.onError(new PlaybackException(AdErrorCode.VIDEO_PLAYER_ERROR_MEDIA_CODEC_CREATE_FAILED, null, e));
                return;
            }
            codec = Build.VERSION.SDK_INT >= 21 ? new AsyncCodecWrapper(mediaCodec, VideoRenderer.this, looper)
                    : new SyncCodecWrapper(mediaCodec, VideoRenderer.this, looper);
            codec.configure(format, surface);
        }
    }

    /** Start of playback: wait for a decoded frame, then tell the player the video is ready. */
    public class Sink {
        public void pause() {
            mode = Mode.PREFILL;
            drain();
        }
    }

    /** Holds the frames after the first one. */
    public void pause(TrackHolder track) {
        // In HOLD no drain branch applies, so decoded frames pile up in outputs until Sink.pause
        // switches to PREFILL.
        this.mode = Mode.HOLD;
    }

    public void render(long positionUs) {
        this.positionUs = positionUs;
        drain();
    }

    public void reset() {
        if (this.codec != null) {
            this.codec.stop();
            // Nulling codec makes late callbacks from the stopped wrapper fail the identity checks
            // in onInputBuffer and onOutputBuffer, so they are ignored.
            this.codec = null;
        }
        this.outputs.clear();
        this.queue.pendingSamples.clear();
        this.queue.playedSamples.clear();
        this.queue.isEnded = false;
        this.ended = false;
        this.mode = Mode.IDLE;
    }

    public final void drain() {
        CodecWrapper codec = this.codec;
        if (codec == null) {
            return;
        }
        // FIRST_FRAME releases the oldest frame at once, whatever its time, and reports ready. The
        // mode is not changed here, so every further frame that arrives while still in FIRST_FRAME
        // is also shown and reported until pause(track) sets HOLD.
        if (this.mode == Mode.FIRST_FRAME && !this.outputs.isEmpty()) {
            release(codec, this.outputs.pollFirst());
            new VideoReadyHandler(this.player).call(this.track);
        } else if (this.mode == Mode.PREFILL && (!this.outputs.isEmpty() || this.ended)) {
            // PREFILL finishes when a frame is queued or ended is set, and moves to RUNNING
            // without releasing anything; the next render releases whichever frames are due.
            this.mode = Mode.RUNNING;
            new VideoReadyHandler(this.player).call(this.track);
        } else if (this.mode == Mode.RUNNING) {
            // In RUNNING, frames go out in queue order while the head is due. At positionUs 40000
            // with heads at 33366 and 66733, only the first is released.
            while (!this.outputs.isEmpty() && this.outputs.peekFirst().info.presentationTimeUs <= this.positionUs) {
                release(codec, this.outputs.pollFirst());
            }
        }
    }

    private void release(CodecWrapper codec, OutputBufferInfo output) {
        codec.releaseOutputBuffer(output, true);
        // ended needs all three conditions: the queue has flagged its end, no sample is left to
        // feed, and this frame is at or past lastTimestampUs. A frame at 1000000 with
        // lastTimestampUs 1000000 sets it.
        if (this.queue.isEnded && this.queue.pendingSamples.isEmpty() && output.info.presentationTimeUs >= this.queue.lastTimestampUs) {
            this.ended = true;
        }
    }

    /** Copies a sample in, with each 4-byte NAL length turned into a start code. */
    @Override
    public boolean onInputBuffer(CodecWrapper codec, IndexedBuffer input) {
        if (codec != this.codec) {
            return false;
        }
        BufferSample sample = this.queue.pendingSamples.pollFirst();
        if (sample == null) {
            return false;
        }
        this.queue.playedSamples.addLast(sample);
        ByteBuffer buffer = input.buffer;
        buffer.clear();
        int p = sample.offset;
        int end = sample.offset + sample.size;
        // Each unit is a 4-byte big-endian length followed by its payload, and is written out as
        // 00 00 00 01 plus the payload; 00 00 00 02 AA BB becomes 00 00 00 01 AA BB. A length past
        // the sample end is cut to what remains, and a negative length gives 0, so p always moves
        // by at least 4. Fewer than 4 trailing bytes are dropped.
        while (p + 4 <= end) {
            byte[] d = sample.data;
            int length = ((d[p] & 0xff) << 24) | ((d[p + 1] & 0xff) << 16) | ((d[p + 2] & 0xff) << 8) | (d[p + 3] & 0xff);
            int n = Math.max(0, Math.min(length, end - p - 4));
            buffer.put((byte) 0).put((byte) 0).put((byte) 0).put((byte) 1).put(d, p + 4, n);
            p += 4 + n;
        }
        buffer.rewind();
        // Each 4-byte length becomes a 4-byte start code, so for well-formed samples the bytes
        // written equal sample.size.
        codec.queueInputBuffer(input, sample, sample.size);
        return true;
    }

    @Override
    public void onOutputBuffer(CodecWrapper codec, OutputBufferInfo output) {
        if (codec != this.codec) {
            return;
        }
        this.outputs.addLast(output);
        drain();
    }

    @Override
    public void onOutputFormatChanged(CodecWrapper codec, MediaFormat format) {
    }

    @Override
    public void onError(CodecWrapper codec, CodecError error) {
        AdErrorCode code = error.code == AdErrorCode.MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_CONFIGURE_FAILED
                || error.code == AdErrorCode.MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_CONFIGURE_FAILED ? AdErrorCode.VIDEO_PLAYER_ERROR_MEDIA_CODEC_CONFIGURE_FAILED : error.code;
        this.player.onError(new PlaybackException(code, error.message, error.cause));
    }
}

/*
 * Bridges a decoder wrapper to an AudioTrackOutput. Input callbacks pull samples from the
 * controller's track queue. Output callbacks either hand decoded bytes straight to the output or
 * park them in a FIFO. Decoded buffers and format changes must reach the output in arrival order,
 * so anything that arrives while the FIFO is non-empty is appended rather than sent;
 * RendererController later drains the FIFO in renderOutput. Each callback first checks the state
 * and that the calling codec is the current one, so callbacks from a stopped or replaced codec are
 * dropped.
 */
package media.audio.renderer;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;

import app.error.AdErrorCode;
import app.error.CodecError;
import ads.video.cache.BufferSample;
import media.codec.CodecWrapper;
import media.codec.IndexedBuffer;
import media.codec.OutputBufferInfo;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;

@TargetApi(16)
public class AudioBufferRenderer implements CodecWrapper.Listener, AudioOutput.OutputListener {
    public CodecWrapper codec;
    public AudioOutput output;
    /**
     * Outputs with a presentation time below this are sent at once; prepareCodec sets it to 0, so
     * everything is parked until renderOutput sets it to the video time plus one second.
     */
    public long bufferingDeadlineUs;
    public MediaFormat format;
    public CodecState state;
    public final Looper looper;
    public final CodecListener listener;
    /**
     * Deferred outputs in decode order; a buffer entry's codec buffer stays unreleased until
     * copyOutputBytes runs on it.
     */
    public final Deque<PendingOutput> pendingOutputs;

    public interface CodecListener {
    }

    public enum CodecState {
        INIT,
        PREPARING,
        READY,
        PLAYING,
        ERROR
    }

    /**
     * One parked item: a buffer entry has a null format, and a format-change entry has a null
     * output.
     */
    public class PendingOutput {
        public OutputType type;
        public OutputBufferInfo output;
        public MediaFormat format;

        public PendingOutput(OutputType type, OutputBufferInfo output, MediaFormat format) {
            this.type = type;
            this.output = output;
            this.format = format;
        }
    }

    public enum OutputType {
        OUTPUT_BUFFER,
        OUTPUT_FORMAT_CHANGE
    }

    public AudioBufferRenderer(MediaFormat format, Looper looper, CodecListener listener) {
        this.format = format;
        this.state = CodecState.INIT;
        this.looper = looper;
        this.listener = listener;
        this.pendingOutputs = new ArrayDeque<>();
    }

    public void reset() {
        changeState(CodecState.INIT);
    }

    /**
     * From INIT or ERROR nothing happens and the state is left as it is; otherwise the state is
     * set, the codec is stopped, the output is told to stop on its own thread, and parked items
     * are discarded.
     */
    public final void changeState(CodecState newState) {
        if (this.state != CodecState.INIT && this.state != CodecState.ERROR) {
            this.state = newState;
            if (this.codec != null) {
                this.codec.stop();
                this.codec = null;
            }
            if (this.output != null) {
                ((AudioTrackOutput) this.output).stopAndReset();
                this.output = null;
            }
            this.pendingOutputs.clear();
        }
    }

    public void onRendererError(AudioOutput output, CodecError error) {
        // Guards against reporting twice; when the state is INIT, changeState does nothing but the
        // error is still reported.
        if (this.state != CodecState.ERROR) {
            changeState(CodecState.ERROR);
            ((RendererController) this.listener).reportError(error);
        }
    }

    @Override
    public void onOutputFormatChanged(CodecWrapper codec, MediaFormat outFormat) {
        if (this.state != CodecState.INIT && this.state != CodecState.ERROR && this.codec == codec) {
            // The format is sent directly only while nothing is parked, so it never overtakes
            // earlier buffers.
            if (this.pendingOutputs.isEmpty()) {
                ((AudioTrackOutput) this.output).queueFormat(outFormat);
            } else {
                this.pendingOutputs.addLast(new PendingOutput(OutputType.OUTPUT_FORMAT_CHANGE, null, outFormat));
            }
        }
    }

    @Override
    public void onError(CodecWrapper codec, CodecError error) {
        if (this.state == CodecState.ERROR) {
            return;
        }
        // The codec error becomes the cause of a renderer-level error code.
        changeState(CodecState.ERROR);
        ((RendererController) this.listener).reportError(new CodecError(AdErrorCode.AUDIO_SAMPLE_BUFFER_RENDERER_ON_ERROR, null, null, error));
    }

    @Override
    public void onOutputBuffer(CodecWrapper codec, OutputBufferInfo outputBuffer) {
        if (this.state != CodecState.INIT && this.state != CodecState.ERROR && this.codec == codec) {
            boolean isEmpty;
            // Zero-size outputs are neither sent nor parked.
            if (outputBuffer.info.size == 0) {
                isEmpty = true;
            } else {
                isEmpty = false;
            }
            if (!isEmpty) {
                boolean isFirstFrame = false;
                // The first non-empty output marks the renderer READY and, after the buffer is
                // handled, posts the decode task that lets PlayingCallback switch the track to
                // playing.
                if (this.state == CodecState.PREPARING) {
                    this.state = CodecState.READY;
                    isFirstFrame = true;
                }
                // Example: with deadline 3,000,000 and an empty FIFO, a buffer at 2,500,000 is
                // copied and sent; one at 3,000,000, or any buffer while something is parked, goes
                // to the FIFO.
                if (this.pendingOutputs.isEmpty() && outputBuffer.info.presentationTimeUs < this.bufferingDeadlineUs) {
                    ((AudioTrackOutput) this.output).queueAudio(copyOutputBytes(outputBuffer));
                } else {
                    this.pendingOutputs.addLast(new PendingOutput(OutputType.OUTPUT_BUFFER, outputBuffer, null));
                }
                if (isFirstFrame) {
                    ((RendererController) this.listener).postDecodeTask();
                }
            }
        }
    }

    @Override
    public boolean onInputBuffer(CodecWrapper codec, IndexedBuffer buffer) {
        if (this.state == CodecState.INIT || this.state == CodecState.ERROR || this.codec != codec) {
            return false;
        }
        // The sample moves from pending to played before it is queued, so prepareCodec can later
        // rewind it into pending.
        SampleQueue queue = ((RendererController) this.listener).track.queue;
        BufferSample sample = queue.pendingSamples.pollFirst();
        if (sample != null) {
            queue.playedSamples.addLast(sample);
        }
        if (sample != null) {
            ByteBuffer inputBuffer = buffer.buffer;
            ((Buffer) inputBuffer).rewind();
            inputBuffer.put(sample.data, sample.offset, sample.size);
            ((Buffer) inputBuffer).rewind();
            this.codec.queueInputBuffer(buffer, sample, sample.size);
            return true;
        }
        // False means no sample was available.
        return false;
    }

    /**
     * Copies size bytes starting at info.offset, then releases the buffer without rendering so the
     * codec can reuse it; the index must not be used again afterwards. Example: offset 0 and size
     * 4096 give a 4096-byte array.
     */
    public final byte[] copyOutputBytes(OutputBufferInfo output) {
        int bufferIndex = output.index;
        MediaCodec.BufferInfo bufferInfo = output.info;
        ByteBuffer buffer = this.codec.getOutputBuffer(bufferIndex);
        ((Buffer) buffer).position(bufferInfo.offset);
        byte[] copy = new byte[bufferInfo.size];
        buffer.get(copy, 0, bufferInfo.size);
        this.codec.releaseOutputBuffer(output, false);
        return copy;
    }
}

/*
 * Drives a MediaCodec in callback mode and relays its events to a listener on a caller-chosen
 * looper. configure registers this object as the codec callback, then configures and starts the
 * codec. The codec's input, output and format callbacks post tasks to handler, which fetch buffers
 * or notify the listener there, while queueInputBuffer and releaseOutputBuffer hand buffers back.
 * Any exception or codec error goes through fail, which latches errored, stops and releases the
 * codec and reports one error; after that every entry point except getOutputBuffer and stop
 * returns without touching the codec.
 */
package media.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import app.error.AdErrorCode;
import app.error.CodecError;
import ads.video.cache.BufferSample;

import java.nio.ByteBuffer;

@TargetApi(21)
public class AsyncCodecWrapper extends MediaCodec.Callback implements CodecWrapper {

	/**
	 * Owned by this wrapper: stop releases it, so it cannot be used again afterwards.
	 */
	public final MediaCodec codec;
	public final Listener listener;
	public final Handler handler;
	/**
	 * Set only by fail and never cleared; it limits fail to one report and turns the later calls
	 * into no-ops.
	 */
	public boolean errored;
	/**
	 * True only between a successful start in configure and the next stop.
	 */
	public boolean started;

	public AsyncCodecWrapper(final MediaCodec codec, final Listener listener, final Looper looper) {

		super();

		errored = false;
		started = false;
		this.codec = codec;
		this.listener = listener;
		// Input, output and format notifications are posted to this looper; onError is called
		// directly on whichever thread called fail.
		this.handler = new Handler(looper);
	}

	/**
	 * Used by InputBufferFetcher so that a failed input-buffer lookup takes the same fail path as
	 * the wrapper's own calls.
	 */
	public static void reportError(final AsyncCodecWrapper wrapper, final CodecError error) {
		wrapper.fail(error);
	}

	// Offers the buffer to the listener; if it is not taken, offers it again after 100 ms.
	public static void deliverBuffer(final AsyncCodecWrapper wrapper, final IndexedBuffer buffer) {
		if (!wrapper.errored && !wrapper.listener.onInputBuffer(wrapper, buffer)) {

			// The retry goes through deliverBuffer again, so it repeats every 100 ms until the
			// listener takes the buffer or an error occurs; stop removes pending retries from
			// handler.
			wrapper.handler.postDelayed(new BufferRetryTask(wrapper, buffer), 100);
		}
	}

	@Override
	public ByteBuffer getOutputBuffer(int bufferId) {
		try {
			return codec.getOutputBuffer(bufferId);
		} catch (Exception e) {
			fail(new CodecError(AdErrorCode.MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_GET_OUTPUT_BUFFER, null, e));
			// Callers get null on failure, after the listener has already been told through fail.
			return null;
		}
	}

	@Override
	public void stop() {
		started = false;
		// A failed stop is reported unless an error came first, and the codec is released anyway.
		try {
			codec.stop();
		} catch (Exception e) {
			if (!errored) listener.onError(this,
				new CodecError(AdErrorCode.MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_STOP_FAILED, null, e));
		}

		// Release follows even a failed stop, so the codec's resources are freed either way.
		codec.release();
		// Drops pending fetch, notify and retry tasks, so no buffer of the released codec reaches
		// the listener through them.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void configure(final MediaFormat format, final Surface surface) {
		if (errored) {
			return;
		}

		// The callback is set before configure, as MediaCodec requires for asynchronous mode.
		codec.setCallback(this);

		try {
			codec.configure(format, surface, null, 0);
		} catch (Exception e) {
			fail(new CodecError(AdErrorCode.MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_CONFIGURE_FAILED, null, e));
			return;
		}

		// Start happens only if nothing has failed and the codec is not already started; started
		// becomes true only after start returns.
		if (!errored && !started) {
			try {
				codec.start();
			} catch (Exception e) {
				fail(new CodecError(AdErrorCode.MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_START_FAILED, null, e));
				return;
			}
			started = true;
		}
	}

	public final void fail(final CodecError error) {
		if (errored) {
			return;
		}

		// errored is set before stop so that a failing codec.stop inside it is not reported as a
		// second error; the listener then gets the original error after the codec is released.
		errored = true;
		stop();
		listener.onError(this, error);
	}

	@Override
	public void queueInputBuffer(final IndexedBuffer buffer, final BufferSample sample, final int size) {
		if (errored) {
			return;
		}

		try {
			// Offset is always 0: the data is taken to start at the beginning of the buffer and
			// run size bytes, with the sample's timestamp and flags.
			codec.queueInputBuffer(buffer.index, 0, size, sample.presentationTimeUs, sample.flags);
		} catch (Exception e) {
			fail(new CodecError(AdErrorCode.MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_QUEUE_INPUT_BUFFER, null, e));
		}
	}

	@Override
	public void releaseOutputBuffer(final OutputBufferInfo bufferInfo, final boolean render) {
		if (errored) {
			return;
		}

		try {
			codec.releaseOutputBuffer(bufferInfo.index, render);
		} catch (Exception e) {
			fail(new CodecError(AdErrorCode.MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_RELEASE_OUTPUT_BUFFER, null, e));
		}
	}

	// MediaCodec callbacks; the work is handed over to the handler's looper

	@Override
	public void onError(MediaCodec mediaCodec, MediaCodec.CodecException e) {
		// Codec errors skip the handler and call fail at once, on the thread that delivers the
		// codec callback.
		fail(new CodecError(AdErrorCode.MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_ON_ERROR, null, e));
	}

	@Override
	public void onInputBufferAvailable(MediaCodec mediaCodec, int bufferId) {
		if (errored) {
			return;
		}

		// Only the index is passed; the ByteBuffer itself is looked up later on the handler's
		// looper by InputBufferFetcher.
		handler.post(new InputBufferFetcher(this, mediaCodec, bufferId));
	}

	@Override
	public void onOutputBufferAvailable(MediaCodec mediaCodec, int bufferId,
		MediaCodec.BufferInfo bufferInfo) {
		if (errored) {
			return;
		}

		handler.post(new OutputBufferNotifier(this, bufferId, bufferInfo));
	}

	@Override
	public void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
		if (errored) {
			return;
		}

		handler.post(new FormatChangedNotifier(this, mediaFormat));
	}
}

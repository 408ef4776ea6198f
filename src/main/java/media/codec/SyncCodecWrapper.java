/*
 * Drives a MediaCodec through its polling buffer API. configure starts the codec, then a private
 * HandlerThread runs SyncPollTask to dequeue buffers, and the results are posted to
 * callbackHandler, where the listener receives them and hands buffers back through
 * queueInputBuffer and releaseOutputBuffer. stop queues SyncStopTask on the polling thread, which
 * ends polling and releases the codec. Errors go through fail, which latches failed and reports
 * once.
 */
package media.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import app.error.AdErrorCode;
import app.error.CodecError;
import ads.video.cache.BufferSample;

import java.nio.ByteBuffer;

@TargetApi(16)
public class SyncCodecWrapper implements CodecWrapper {

	public final MediaCodec codec;
	public final CodecWrapper.Listener listener;
	public final Handler callbackHandler;
	/**
	 * Name of the polling thread, for example media.codec.SyncCodecWrapper12345 when the identity
	 * hash is 12345, so each instance's thread can be told apart.
	 */
	public final String threadName;
	/**
	 * thread and handler stay null until configure starts the codec and are set back to null by
	 * SyncStopTask; stop treats a null handler as nothing to stop.
	 */
	public HandlerThread thread;
	public Handler handler;
	public boolean started;
	public boolean failed;

	public SyncCodecWrapper(final MediaCodec codec, final CodecWrapper.Listener listener, final Looper looper) {
		super();
		final String prefix = SyncCodecWrapper.class.getName();
		this.threadName = prefix + System.identityHashCode(this);

		this.started = false;
		this.failed = false;
		this.codec = codec;
		this.listener = listener;
		this.callbackHandler = new Handler(looper);
	}

	// Offers the buffer to the listener; if it is not taken while running, offers it again after 100 ms.
	public static void deliverBuffer(final SyncCodecWrapper wrapper, final IndexedBuffer buffer) {
		// The started check ends the retry chain once SyncStopTask has run, even if the listener
		// never takes the buffer.
		if (!wrapper.failed && !wrapper.listener.onInputBuffer(wrapper, buffer) && wrapper.started) {

			wrapper.callbackHandler.postDelayed(new SyncBufferRetryTask(wrapper, buffer), 100);
		}
	}

	@Override
	public ByteBuffer getOutputBuffer(int bufferId) {
		if (failed) {
			return null;
		}

		try {
			// Uses the array API, so a bufferId outside the array throws and is reported through
			// fail.
			return codec.getOutputBuffers()[bufferId];
		} catch (Exception e) {
			fail(new CodecError(AdErrorCode.MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_GET_OUTPUT_BUFFER, null, e));
			return null;
		}
	}

	@Override
	public void stop() {
		if (handler == null) {
			return;
		}
		// Posted at the front so the stop runs before any poll already queued on the polling
		// thread.
		handler.postAtFrontOfQueue(new SyncStopTask(this));
	}

	@Override
	public void configure(final MediaFormat format, final Surface surface) {
		if (failed) {
			return;
		}

		try {
			codec.configure(format, surface, null, 0);
		} catch (Exception e) {
			fail(new CodecError(AdErrorCode.MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_CONFIGURE_FAILED, null, e));
			return;
		}

		if (!started && !failed) {
			try {
				codec.start();
			} catch (Exception e) {
				fail(new CodecError(AdErrorCode.MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_START_FAILED, null, e));
				return;
			}
			started = true;

			thread = new HandlerThread(threadName);
			thread.start();

			handler = new Handler(thread.getLooper());

			final SyncPollTask pollTask = new SyncPollTask(this);
			// The first poll runs 10 ms after start; SyncPollTask reschedules itself from then on.
			handler.postDelayed(pollTask, 10);
		}
	}

	/**
	 * Synchronized because both the polling thread and the callback thread can call it;
	 * listener.onError runs on the calling thread, which can be the polling thread, and failed is
	 * set first so a stop failure in SyncStopTask is not reported again.
	 */
	public synchronized void fail(final CodecError error) {
		if (failed) {
			return;
		}

		failed = true;
		stop();
		listener.onError(this, error);
	}

	@Override
	public void queueInputBuffer(final IndexedBuffer buffer, final BufferSample sample, final int size) {
		if (failed) {
			return;
		}
		try {
			codec.queueInputBuffer(buffer.index, 0, size, sample.presentationTimeUs, sample.flags);
		} catch (Exception e) {
			fail(new CodecError(AdErrorCode.MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_QUEUE_INPUT_BUFFER, null, e));
		}
	}

	@Override
	public void releaseOutputBuffer(final OutputBufferInfo bufferInfo, final boolean render) {
		if (failed) {
			return;
		}
		try {
			codec.releaseOutputBuffer(bufferInfo.index, render);
		} catch (Exception e) {
			fail(new CodecError(AdErrorCode.MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_RELEASE_OUTPUT_BUFFER, null, e));
		}
	}
}

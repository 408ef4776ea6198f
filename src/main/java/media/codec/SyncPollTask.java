/*
 * Runs on the sync wrapper's polling thread and does one non-blocking poll per tick: at most one
 * input slot and one output event, each posted to callbackHandler as a notifier task. At a 10 ms
 * interval that allows roughly 100 input and 100 output buffers per second. Any codec exception
 * goes through fail, and after that both fetches return at once.
 */
package media.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;

import app.error.AdErrorCode;
import app.error.CodecError;

import java.nio.ByteBuffer;

// Polls the codec for input and output buffers every 10 ms while the polling handler exists.
public class SyncPollTask implements Runnable {
	public final SyncCodecWrapper wrapper;

	public SyncPollTask(final SyncCodecWrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void run() {
		fetchInputBuffer(wrapper);
		fetchOutputBuffer(wrapper);

		final Handler handler = wrapper.handler;
		if (handler != null) {
			// Rescheduled after both fetches, so the next tick starts 10 ms after this one
			// finishes, not 10 ms after it started.
			handler.postDelayed(this, 10);
		}
	}

	private static void fetchInputBuffer(final SyncCodecWrapper wrapper) {
		if (wrapper.failed) {
			return;
		}

		final int index;
		try {
			// A timeout of 0 makes this a non-blocking check; a negative result means no slot is
			// free right now.
			index = wrapper.codec.dequeueInputBuffer(0);
		} catch (Exception e) {
			wrapper.fail(new CodecError(AdErrorCode.MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_DEQUEUE_INPUT_BUFFER, null, e));
			return;
		}

		if (index < 0) {
			return;
		}

		// Read again because fail can set failed from the callback thread between the dequeue and
		// the lookup.
		if (wrapper.failed) {
			return;
		}

		final ByteBuffer buffer;
		try {
			buffer = wrapper.codec.getInputBuffers()[index];
		} catch (Exception e) {
			wrapper.fail(new CodecError(AdErrorCode.MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_GET_INPUT_BUFFER, null, e));
			return;
		}

		if (buffer == null) {
			return;
		}

		wrapper.callbackHandler.post(new SyncInputNotifier(wrapper, index, buffer));
	}

	private static void fetchOutputBuffer(final SyncCodecWrapper wrapper) {
		if (wrapper.failed) {
			return;
		}

		// A fresh BufferInfo for each dequeue, because the posted notifier keeps it and the next
		// poll must not overwrite it before the listener reads it.
		final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		final int index;

		try {
			index = wrapper.codec.dequeueOutputBuffer(info, 0);
		} catch (Exception e) {
			wrapper.fail(new CodecError(AdErrorCode.MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_DEQUEUE_OUTPUT_BUFFER, null, e));
			return;
		}

		// Other negative codes, such as try-again-later or buffers-changed, are ignored and polled
		// again on the next tick.
		if (index >= 0) {
			wrapper.callbackHandler.post(new SyncOutputNotifier(wrapper, index, info));
		} else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			final MediaFormat format;

			try {
				format = wrapper.codec.getOutputFormat();
			} catch (Exception e) {
				wrapper.fail(new CodecError(AdErrorCode.MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_GET_OUTPUT_FORMAT, null, e));
				return;
			}

			wrapper.callbackHandler.post(new SyncFormatNotifier(wrapper, format));
		}
	}
}

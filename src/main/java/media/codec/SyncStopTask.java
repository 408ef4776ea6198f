package media.codec;

import app.error.AdErrorCode;
import app.error.CodecError;

/**
 * Runs first on the polling thread: clears pending polls, quits the thread and drops the handler
 * before stopping and releasing the codec.
 */
public class SyncStopTask implements Runnable {
	public final SyncCodecWrapper wrapper;

	public SyncStopTask(final SyncCodecWrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void run() {
		wrapper.handler.removeCallbacksAndMessages(null);

		if (wrapper.thread != null) {
			wrapper.thread.quit();
		}

		wrapper.thread = null;
		wrapper.handler = null;

		wrapper.started = false;
		// A failed stop is reported unless an error came first, and the codec is released anyway.
		try {
			wrapper.codec.stop();
		} catch (Exception e) {
			if (!wrapper.failed) wrapper.listener.onError(wrapper,
				new CodecError(AdErrorCode.MEDIA_CODEC_WRAPPER_SYNC_MEDIA_CODEC_STOP_FAILED, null, e));
		}

		wrapper.codec.release();
		// Listener notifications still pending are discarded after release.
		wrapper.callbackHandler.removeCallbacksAndMessages(null);
	}
}

/*
 * Runs on the async wrapper's handler looper after the codec signals a free input slot: it looks
 * up that slot's ByteBuffer and offers it to the listener through deliverBuffer. A lookup
 * exception goes through the wrapper's fail path, and a null buffer is dropped without any notice.
 */
package media.codec;

import android.media.MediaCodec;

import app.error.AdErrorCode;
import app.error.CodecError;

import java.nio.ByteBuffer;

public class InputBufferFetcher implements Runnable {
	public final AsyncCodecWrapper wrapper;
	public final MediaCodec codec;
	public final int index;

	public InputBufferFetcher(final AsyncCodecWrapper wrapper,
		final MediaCodec codec,
		final int index) {

		this.wrapper = wrapper;
		this.codec = codec;
		this.index = index;
	}

	@Override
	public void run() {
		final ByteBuffer buffer;
		try {
			buffer = codec.getInputBuffer(index);
		} catch (Exception e) {
			AsyncCodecWrapper.reportError(wrapper,
				new CodecError(AdErrorCode.MEDIA_CODEC_WRAPPER_ASYNC_MEDIA_CODEC_GET_INPUT_BUFFER, null, e));
			return;
		}

		if (buffer == null) {
			return;
		}

		AsyncCodecWrapper.deliverBuffer(wrapper, new IndexedBuffer(index, buffer));
	}
}

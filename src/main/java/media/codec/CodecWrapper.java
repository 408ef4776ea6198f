/*
 * Common interface for the callback-driven and polling codec wrappers: callers configure, hand
 * filled input buffers back with queueInputBuffer, read and release output buffers, then stop. The
 * nested Listener receives input buffers, output buffers, format changes and errors from either
 * implementation.
 */
package media.codec;

import android.media.MediaFormat;
import android.view.Surface;

import app.error.AdErrorCode;
import app.error.CodecError;
import ads.video.cache.BufferSample;

import java.nio.ByteBuffer;

public interface CodecWrapper {
	ByteBuffer getOutputBuffer(int bufferId);

	void stop();

	void configure(MediaFormat format, Surface surface);

	void queueInputBuffer(IndexedBuffer buffer, BufferSample sample, int size);

	void releaseOutputBuffer(OutputBufferInfo bufferInfo, boolean render);

	interface Listener {
		void onOutputFormatChanged(final CodecWrapper wrapper, final MediaFormat format);

		void onError(final CodecWrapper wrapper, final CodecError error);

		void onOutputBuffer(final CodecWrapper wrapper, final OutputBufferInfo bufferInfo);

		// Returns true if the listener took the input buffer.
		boolean onInputBuffer(final CodecWrapper wrapper, final IndexedBuffer input);
	}
}

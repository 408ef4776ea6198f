/*
 * Pairs a codec buffer index with its ByteBuffer, as passed to the listener and back into
 * queueInputBuffer.
 */
package media.codec;

import android.annotation.TargetApi;

import java.nio.ByteBuffer;

@TargetApi(16)
public class IndexedBuffer {

	public final int index;
	public final ByteBuffer buffer;

	public IndexedBuffer(final int index, final ByteBuffer buffer) {
		this.index = index;
		this.buffer = buffer;
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hash use only the index, so two instances with index 3 but different
		// ByteBuffers are equal.
		return (o != null) && (o instanceof IndexedBuffer) && (index == ((IndexedBuffer) o).index);
	}

	@Override
	public int hashCode() { return index; }
}

/*
 * Posted on callbackHandler by SyncPollTask for each dequeued input slot; it wraps the index and
 * ByteBuffer and offers them to the listener through SyncCodecWrapper.deliverBuffer.
 */
package media.codec;

import java.nio.ByteBuffer;

public class SyncInputNotifier implements Runnable {
	public final SyncCodecWrapper wrapper;
	public final int index;
	public final ByteBuffer buffer;

	public SyncInputNotifier(final SyncCodecWrapper wrapper,
		final int index,
		final ByteBuffer buffer) {

		this.wrapper = wrapper;
		this.index = index;
		this.buffer = buffer;
	}

	@Override
	public void run() {
		SyncCodecWrapper.deliverBuffer(wrapper, new IndexedBuffer(index, buffer));
	}
}

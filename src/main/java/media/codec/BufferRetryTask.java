/*
 * Deferred retry posted by AsyncCodecWrapper.deliverBuffer; running it offers the same buffer to
 * the listener again through deliverBuffer.
 */
package media.codec;

public class BufferRetryTask implements Runnable {

	public final AsyncCodecWrapper wrapper;
	public final IndexedBuffer buffer;

	public BufferRetryTask(final AsyncCodecWrapper wrapper, final IndexedBuffer buffer) {
		this.wrapper = wrapper;
		this.buffer = buffer;
	}

	@Override
	public void run() { AsyncCodecWrapper.deliverBuffer(wrapper, buffer); }
}

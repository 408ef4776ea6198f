/*
 * Deferred retry posted by SyncCodecWrapper.deliverBuffer; it calls deliverBuffer again, which
 * stops rescheduling once the wrapper has failed or stopped.
 */
package media.codec;

public class SyncBufferRetryTask implements Runnable {

	public final SyncCodecWrapper wrapper;
	public final IndexedBuffer buffer;

	public SyncBufferRetryTask(final SyncCodecWrapper wrapper, final IndexedBuffer buffer) {
		this.wrapper = wrapper;
		this.buffer = buffer;
	}

	@Override
	public void run() { SyncCodecWrapper.deliverBuffer(wrapper, buffer); }
}

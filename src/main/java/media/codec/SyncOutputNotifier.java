/*
 * Posted on callbackHandler by SyncPollTask for each dequeued output buffer; it wraps the index
 * and BufferInfo and hands them to the listener.
 */
package media.codec;

import android.media.MediaCodec;

public class SyncOutputNotifier implements Runnable {

	public final SyncCodecWrapper wrapper;
	public final int index;
	public final MediaCodec.BufferInfo info;

	public SyncOutputNotifier(final SyncCodecWrapper wrapper,
		final int index,
		final MediaCodec.BufferInfo info) {

		this.wrapper = wrapper;
		this.index = index;
		this.info = info;
	}

	@Override
	public void run() { wrapper.listener.onOutputBuffer(wrapper, new OutputBufferInfo(index, info)); }
}

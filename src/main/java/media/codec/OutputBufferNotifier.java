/*
 * Posted by AsyncCodecWrapper.onOutputBufferAvailable; on the handler looper it wraps the index
 * and BufferInfo in an OutputBufferInfo and hands it to the listener.
 */
package media.codec;

import android.media.MediaCodec;

public class OutputBufferNotifier implements Runnable {
	public final AsyncCodecWrapper wrapper;
	public final int index;
	public final MediaCodec.BufferInfo info;

	public OutputBufferNotifier(final AsyncCodecWrapper wrapper,
		final int index,
		final MediaCodec.BufferInfo info) {

		this.wrapper = wrapper;
		this.index = index;
		this.info = info;
	}

	@Override
	public void run() { wrapper.listener.onOutputBuffer(wrapper, new OutputBufferInfo(index, info)); }
}

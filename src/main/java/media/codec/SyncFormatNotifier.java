/*
 * Posted on callbackHandler by SyncPollTask to pass a new output format to the listener.
 */
package media.codec;

import android.media.MediaFormat;

public class SyncFormatNotifier implements Runnable {
	public final SyncCodecWrapper wrapper;
	public final MediaFormat format;

	public SyncFormatNotifier(final SyncCodecWrapper wrapper, final MediaFormat format) {
		this.wrapper = wrapper;
		this.format = format;
	}

	@Override
	public void run() { wrapper.listener.onOutputFormatChanged(wrapper, format); }
}

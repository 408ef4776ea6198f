/*
 * Posted by AsyncCodecWrapper.onOutputFormatChanged to pass the new output format to the listener
 * on the wrapper's handler looper.
 */
package media.codec;

import android.media.MediaFormat;

public class FormatChangedNotifier implements Runnable {
	public final AsyncCodecWrapper wrapper;
	public final MediaFormat format;

	public FormatChangedNotifier(final AsyncCodecWrapper wrapper,
		final MediaFormat format) {

		this.wrapper = wrapper;
		this.format = format;
	}

	@Override
	public void run() { wrapper.listener.onOutputFormatChanged(wrapper, format); }
}

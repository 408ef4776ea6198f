/*
 * Pairs an output buffer index with its MediaCodec.BufferInfo; releaseOutputBuffer reads only the
 * index.
 */
package media.codec;

import android.annotation.TargetApi;
import android.media.MediaCodec;

@TargetApi(16)
public class OutputBufferInfo {
	public final int index;
	public final MediaCodec.BufferInfo info;

	public OutputBufferInfo(final int index, final MediaCodec.BufferInfo info) {
		this.index = index;
		this.info = info;
	}
}

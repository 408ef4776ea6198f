/*
 * Immutable result of reading one sample: size bytes starting at offset in data, its time in
 * microseconds, the flag code and the end mark. The last real sample has eos set with flag 0 or 1,
 * which differs from flag 4.
 */
package ads.video.cache;

/**
 * One sample as read from the buffer. flags: 1 sync, 0 other, 4 past the table end. eos marks the
 * last sample of the table.
 */
public class BufferSample {
    public final byte[] data;
    public final int offset;
    public final int size;
    public final long presentationTimeUs;
    public final int flags;
    public final boolean eos;

    public BufferSample(byte[] data, int offset, int size, long presentationTimeUs, int flags, boolean eos) {
        this.data = data;
        this.offset = offset;
        this.size = size;
        this.presentationTimeUs = presentationTimeUs;
        this.flags = flags;
        this.eos = eos;
    }
}

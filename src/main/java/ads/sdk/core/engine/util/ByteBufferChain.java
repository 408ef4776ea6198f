/*
 * Gives the movie parser random access to bytes that arrive in pieces: each chunk records its file
 * offset, position is absolute, and every read looks up the chunk that covers it. skip and read
 * check bounds and return FileResult failures; setPosition and the readX methods do not, and readX
 * throw IndexOutOfBoundsException on bytes that are not buffered. Multi-byte reads are big-endian.
 */
package ads.sdk.core.engine.util;

import java.util.ArrayDeque;
import java.util.Deque;

import ads.sdk.core.internal.result.FileResult;
import app.error.AdErrorCode;

/**
 * The buffered part of a movie file as a chain of appended chunks, read from an absolute position.
 * length is the file offset just past the appended data.
 */
public class ByteBufferChain {
    public int length = 0;
    public final Deque<ByteChunk> chunks = new ArrayDeque<>();
    /** absolute file offset of the next read */
    public int position = 0;
    /** chunk of the last read, kept to avoid a search per byte */
    public ByteChunk current;

    public static class ByteChunk {
        public final byte[] data;
        public final int offset;
        public final int length;
        /** file offset of data[offset] */
        public final int start;

        public ByteChunk(byte[] data, int offset, int length, int start) {
            this.data = data;
            this.offset = offset;
            this.length = length;
            this.start = start;
        }
    }

    public static class ByteSlice {
        public final byte[] data;
        public final int offset;

        public ByteSlice(byte[] data, int offset) {
            this.data = data;
            this.offset = offset;
        }
    }

    /** Moves forward to an absolute position. */
    public FileResult<Integer> skip(int pos) {
        if (this.chunks.isEmpty()) {
            return FileResult.failure(AdErrorCode.BYTE_BUFFER_CHAIN_MOVE_POSITION_NO_DATA);
        }
        if (pos < this.position) {
            return FileResult.failure(AdErrorCode.BYTE_BUFFER_CHAIN_MOVE_POSITION_REQUESTED_POSITION_TOO_SMALL);
        }
        // Only forward moves up to length pass; e.g. with position 40 and length 150, skip(150)
        // succeeds while skip(30) and skip(151) fail.
        if (pos > this.length) {
            return FileResult.failure(AdErrorCode.BYTE_BUFFER_CHAIN_MOVE_POSITION_REQUESTED_POSITION_TOO_LARGE);
        }
        this.position = pos;
        return FileResult.of(pos);
    }

    /** Reads n bytes: a view into one chunk when they lie in it, a copy otherwise. */
    public FileResult<ByteSlice> read(int n) {
        // The sum is taken as long so that a huge n cannot wrap to a negative int and pass the
        // check.
        if (n < 0 || (long) this.position + n > this.length) {
            return FileResult.failure(AdErrorCode.BYTE_BUFFER_CHAIN_GET_NO_ENOUGH_DATA);
        }
        ByteChunk chunk = chunkAt(this.position);
        int inChunk = this.position - chunk.start;
        ByteSlice slice;
        // When all n bytes lie in one chunk, the slice points into that chunk's array and nothing
        // is copied; ByteSlice holds only the start, so the caller keeps track of n.
        if (inChunk + n <= chunk.length) {
            slice = new ByteSlice(chunk.data, chunk.offset + inChunk);
            this.position += n;
        } else {
            // Bytes that span chunks are copied through readByte, which switches chunks as it
            // goes; e.g. with chunks 0..99 and 100..149, position 90 and n 20 copy ten bytes from
            // each chunk and leave position at 110.
            byte[] copy = new byte[n];
            for (int i = 0; i < n; i++) {
                copy[i] = (byte) readByte();
            }
            slice = new ByteSlice(copy, 0);
        }
        return FileResult.of(slice);
    }

    /** Goes back to the first retained byte. */
    public void rewind() {
        // The first chunk may start after 0, so rewinding goes to its start rather than to 0.
        this.position = this.chunks.isEmpty() ? 0 : this.chunks.peekFirst().start;
    }

    public void setPosition(int pos) {
        this.position = pos;
    }

    public final ByteChunk chunkAt(int pos) {
        // The last hit is tried first, so reads within one chunk skip the linear scan; a miss
        // scans every chunk and caches the match.
        ByteChunk chunk = this.current;
        if (chunk != null && pos >= chunk.start && pos < chunk.start + chunk.length) {
            return chunk;
        }
        for (ByteChunk c : this.chunks) {
            if (pos >= c.start && pos < c.start + c.length) {
                this.current = c;
                return c;
            }
        }
        // Reached when pos lies at length or falls in a gap between chunks.
        throw new IndexOutOfBoundsException("no data at " + pos);
    }

    /** Unchecked reads below; the caller makes sure the bytes are buffered. */
    public int readByte() {
        ByteChunk chunk = chunkAt(this.position);
        int b = chunk.data[chunk.offset + this.position - chunk.start] & 0xff;
        this.position++;
        return b;
    }

    public int readUnsignedShort() {
        // High byte first, e.g. 0x01 0x02 gives 258; Java evaluates the left call first, which
        // fixes the byte order.
        return (readByte() << 8) | readByte();
    }

    public int readInt() {
        return (readUnsignedShort() << 16) | readUnsignedShort();
    }

    public long readUnsignedInt() {
        return readInt() & 0xffffffffL;
    }

    public long readLong() {
        // Both halves are unsigned, so the low word cannot sign-extend over the high word.
        return (readUnsignedInt() << 32) | readUnsignedInt();
    }
}

package app.cache.file;

/**
 * A simple wrapper class that combines a byte array with its valid length.
 * Used for efficient string handling without array copying.
 */
public class ByteSlice {
    public final byte[] bytes;
    public final int length;

    /**
     * Creates a new ByteSlice with the given bytes and length.
     * 
     * @param bytes the byte array
     * @param length the number of valid bytes to use from the array
     */
    public ByteSlice(byte[] bytes, int length) {
        this.bytes = bytes;
        this.length = length;
    }

    /**
     * Converts this ByteSlice to a string using only the valid portion of the byte array.
     * 
     * @return string representation of the valid bytes
     */
    public String asString() {
        // Only the first length bytes are decoded, using the platform default charset. A length
        // that is negative or larger than bytes.length makes the String constructor throw.
        return new String(this.bytes, 0, this.length);
    }
}

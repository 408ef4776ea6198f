package app.cache.file;

import app.error.AdErrorCode;
import app.error.CodecError;

import java.io.IOException;

/**
 * A runnable task for skipping bytes in a file input stream.
 * Skips a specified number of bytes from the current position in the file.
 */
public class SkipTask implements Runnable {
    /**
     * Creates a new SkipTask with the specified reader and byte count.
     *
     * @param reader The FileReader instance to use for skipping
     * @param byteCount The total number of bytes to skip
     */
    public SkipTask(FileReader reader, long byteCount) {
        this.reader = reader;
        this.count = byteCount;
    }

    /**
     * The FileReader instance to use for skipping
     */
    public final FileReader reader;
    
    /**
     * The total number of bytes to skip
     */
    public final long count;

    /**
     * skip() may move fewer bytes than asked, so it is called repeatedly, at most 16 times. If
     * skip returns 0 every time for a count of 1000, the loop stops after 16 calls and the
     * shortfall is reported. A count of 0 or less skips nothing and reports nothing.
     */
    @Override
    public void run() {
        // Track the total number of bytes successfully skipped
        long totalSkipped = 0;
        
        // We'll retry skipping up to this many times before giving up
        final int MAX_RETRY_ATTEMPTS = 16;
        
        // Keep track of how many retry attempts we've made
        int attemptCount = 0;

        // Continue trying to skip bytes until we've reached the target or exceeded retry limit
        while (totalSkipped < this.count && attemptCount < MAX_RETRY_ATTEMPTS) {
            // Every call counts as an attempt, even one that skipped nothing.
            try {
                // Calculate the number of bytes still needed
                long remainingBytes = this.count - totalSkipped;
                
                // Skip the required number of bytes and add to our total
                totalSkipped += this.reader.stream.skip(remainingBytes);
                
                // Increment attempt counter
                attemptCount++;
                
            } catch (IOException ioException) {
                // An I/O error stops skipping at once. reportError also closes the reader.
                FileReader.reportError(this.reader, new CodecError(AdErrorCode.FILE_READER_FILE_INPUT_STREAM_SKIP_ERROR));
                return;
            }
        }

        // A short total after the retries is reported, which also closes the reader.
        if (totalSkipped < this.count) {
            FileReader.reportError(this.reader, new CodecError(AdErrorCode.FILE_READER_FILE_INPUT_STREAM_SKIP_EXCEED_THRESHOLD));
        }
    }
}

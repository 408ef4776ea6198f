package app.cache.file;

import app.error.AdErrorCode;
import app.error.CodecError;

import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * A runnable task for truncating a file to a specific length.
 * This task is used for asynchronous file operations to ensure file length control.
 */
public class TruncateTask implements Runnable {
    public final FileWriter writer;
    public final int size;

    /**
     * Creates a new TruncateTask with the specified writer and desired file size.
     *
     * @param writer The FileWriter instance to use for truncation
     * @param desiredSize The target size to truncate the file to
     */
    public TruncateTask(FileWriter writer, int desiredSize) {
        this.writer = writer;
        this.size = desiredSize;
    }

    /**
     * FileChannel.truncate only shrinks a file. A size at or above the current length leaves it
     * unchanged. On a new writer this runs before any posted write.
     */
    @Override
    public void run() {
        // Get the file channel from the writer's FileOutputStream
        FileChannel channel = this.writer.stream.getChannel();
        // On failure the writer is closed, so writes queued after this task report
        // closed-or-broken.
        try {
            // Attempt to truncate the file to the desired size
            channel.truncate((long) this.size);
        } catch (IOException ioException) {
            // If truncation fails, report the error
            FileWriter.reportError(this.writer, new CodecError(AdErrorCode.FILE_WRITER_FILE_OUTPUT_STREAM_TRUNCATE_ERROR));
        }
    }
}

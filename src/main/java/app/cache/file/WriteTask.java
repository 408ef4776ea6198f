package app.cache.file;

import app.error.AdErrorCode;
import app.error.CodecError;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A runnable task for writing data to a file output stream.
 * This task is used for asynchronous writing operations in the file caching system.
 */
public class WriteTask implements Runnable {
    /**
     * Creates a new WriteTask with the specified writer, data, offset, and length.
     *
     * @param writer The FileWriter instance to use for writing
     * @param data The data to write to the file
     * @param offset The offset in the data array to start writing from
     * @param length The number of bytes to write from the data array
     */
    public WriteTask(FileWriter writer, byte[] data, int offset, int length) {
        this.writer = writer;
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    public final FileWriter writer;
    public final byte[] data;
    public final int offset;
    public final int length;

    @Override
    public void run() {
        FileOutputStream stream = this.writer.stream;
        // The stream is null after closeAsync or after an earlier reported error. The task reports
        // this and does not write.
        if (stream == null) {
            FileWriter.reportError(this.writer, new CodecError(AdErrorCode.FILE_WRITER_WRITE_CLOSED_OR_BROKEN_WRITER));
            return;
        }
        try {
            // offset and offset + length must lie within data.
            stream.write(this.data, this.offset, this.length);
        } catch (IOException writeException) {
            // After a failed write the writer is closed, so writes already queued report
            // closed-or-broken.
            FileWriter.reportError(this.writer, new CodecError(AdErrorCode.FILE_WRITER_FILE_OUTPUT_STREAM_WRITE_ERROR));
            return;
        }
        // Fires only once the whole write call has returned without an exception.
        this.writer.listener.onWriteComplete();
    }
}

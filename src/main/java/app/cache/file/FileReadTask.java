package app.cache.file;

import app.error.AdErrorCode;
import app.error.CodecError;
import ads.video.cache.MovieFileIoMediator;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * A runnable task for asynchronous file reading operations.
 * Reads a specified number of bytes from the file input stream.
 */
public class FileReadTask implements Runnable {
    /**
     * Creates a new FileReadTask with the specified reader and length.
     *
     * @param reader The FileReader instance to use for reading
     * @param length The number of bytes to read from the file
     */
    public FileReadTask(FileReader reader, int length) {
        this.reader = reader;
        this.length = length;
    }

    /**
     * The FileReader instance to use for reading
     */
    public final FileReader reader;
    
    /**
     * The number of bytes to read from the file
     */
    public final int length;

    @Override
    public void run() {
        // Checked before allocating, since new byte[length] would throw NegativeArraySizeException
        // for a negative length.
        if (this.length < 0) {
            FileReader.reportError(this.reader, new CodecError(
                    AdErrorCode.FILE_READER_READ_NEGATIVE_LENGTH,
                    String.format("Request length: %d", length), null));
            return;
        }
        FileInputStream stream = this.reader.stream;
        // The stream is null once the reader has been closed, for example after an earlier
        // reported error.
        if (stream == null) {
            FileReader.reportError(this.reader, new CodecError(
                    AdErrorCode.FILE_READER_READ_CLOSED_OR_BROKEN_READER));
            return;
        }
        byte[] data = new byte[length];
        
        try {
            // One read may fill only part of the buffer, so bytesRead is passed along with data as
            // the count the listener receives.
            int bytesRead = stream.read(data);
            if (bytesRead < 0) {
                throw new IOException("The file ends before the recorded length");
            }
            // This task requires the reader's listener to be a MovieFileIoMediator.
            FileReader.ReaderListener listener = this.reader.listener;
            
            // Hand the read data to the mediator, then let it continue
            MovieFileIoMediator mediator = (MovieFileIoMediator) listener;
            mediator.onDataLoaded(this.reader, data, bytesRead);
            mediator.maybeLoadFromDisk();
        } catch (IOException ioException) {
            // On failure no data callback is made. The reader is closed, so later tasks see a null
            // stream.
            FileReader.reportError(this.reader, new CodecError(
                    AdErrorCode.FILE_READER_FILE_INPUT_STREAM_READ_ERROR));
        }
    }
}

package app.cache.file;

import android.os.Handler;

import ad.controller.InstanceLogger;
import app.error.AdErrorCode;
import app.error.CodecError;
import ads.video.cache.MovieFileIoMediator;
import ads.sdk.core.internal.result.FileResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/** A class for asynchronous file reading. Reads data from a file on the handler's thread, and notifies the result via callback. */
public class FileReader {
    /** The input stream used for reading from the file. This will be set to null when the stream is closed. */
    public FileInputStream stream;
    
    /** The handler for running operations on the designated worker thread. */
    public final Handler handler;
    
    /** The callback listener that will be notified of read results. */
    public final ReaderListener listener;

    /** 
     * Listener interface for receiving notifications about read operations.
     */
    public interface ReaderListener {
    }

    /**
     * Constructs a new FileReader with the specified parameters.
     *
     * @param stream The input stream to read from
     * @param handler The handler for running operations on the worker thread
     * @param listener The callback listener to notify of read completion
     * @param logger The logger for recording diagnostic information
     */
    public FileReader(FileInputStream stream, Handler handler, ReaderListener listener, InstanceLogger logger) {
        this.stream = stream;
        this.handler = handler;
        this.listener = listener;
    }

    /**
     * Opens a file for reading from a specific position.
     *
     * @param file The file to read from
     * @param startPosition The position in the file to start reading from
     * @param callbackHandler The handler for running asynchronous operations
     * @param callback The listener to notify of read completion
     * @param logger The logger for recording diagnostic information
     * @return The result containing the new FileReader instance or an error
     */
    public static FileResult<FileReader> open(
            File file,
            int startPosition,
            Handler callbackHandler,
            ReaderListener callback,
            InstanceLogger logger) {
        FileInputStream stream;
        try {
            stream = new FileInputStream(file);
        } catch (FileNotFoundException notFoundException) {
            // Nothing was queued yet, so no reader exists to close on this path.
            return FileResult.failure(AdErrorCode.FILE_READER_FILE_INPUT_STREAM_CONSTRUCT_ERROR);
        }
        FileReader reader = new FileReader(stream, callbackHandler, callback, logger);
        // The skip is queued, not run, so open returns before the stream reaches startPosition.
        // Tasks posted later to the same handler run after it. Skip failures arrive through the
        // listener, not through this result.
        reader.handler.post(new SkipTask(reader, (long)startPosition));
        return FileResult.success(reader);
    }

    /**
     * Entry point used by ReaderCloseTask. A close failure goes to the listener instead of being
     * thrown.
     */
    public static void closeQuietly(FileReader reader) {
        reader.close();
    }

    /** Closes this object and frees its resources; a failure to close is reported to the callback. */
    public final void close() {
        // Closing twice is a no-op because a successful close nulls the stream.
        if (this.stream == null) {
            return;
        }
        try {
            this.stream.close();
        } catch (IOException closeException) {
            // On failure the stream stays non-null, so a later close tries again. The listener
            // must be a MovieFileIoMediator.
            ReaderListener listener = this.listener;
            CodecError error = new CodecError(AdErrorCode.FILE_READER_CLOSE_INPUT_STREAM_ERROR, 
                    "fail to close file input stream", closeException);
            ((MovieFileIoMediator) listener).listener.onError(error);
            return;
        }
        this.stream = null;
    }

    /**
     * The listener hears the cause before the close. If that close also fails, a second error
     * follows.
     */
    public static void reportError(FileReader reader, CodecError error) {
        ReaderListener listener = reader.listener;
        ((MovieFileIoMediator) listener).listener.onError(error);
        reader.close();
    }
}

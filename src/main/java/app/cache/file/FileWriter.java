package app.cache.file;

import android.os.Handler;
import android.util.Log;

import ad.controller.InstanceLogger;
import app.error.AdErrorCode;
import app.error.CodecError;
import ads.sdk.core.internal.result.FileResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** A class for asynchronous file writing. Writes data to a file on the handler's thread, and notifies the result via callback. */
public class FileWriter {
    /** The stream to write to. */
    public FileOutputStream stream;
    
    /** The handler for running operations on the worker thread. */
    public final Handler handler;
    
    /** The callback listener for write operations. */
    public final WriterListener listener;
    
    /** The logger for recording errors and diagnostics. */
    public final InstanceLogger logger;

    /** 
     * Listener interface for receiving notifications about write operations.
     */
    public interface WriterListener {
        /**
         * Called when a write operation has completed successfully.
         */
        void onWriteComplete();

        /**
         * Called when an error occurs during a write operation.
         *
         * @param error The error information
         */
        void onError(CodecError error);
    }

    /**
     * Constructs a new FileWriter with the given parameters.
     *
     * @param stream The output stream to write to
     * @param handler The handler for running operations on the worker thread
     * @param listener The callback listener for write operations
     * @param logger The logger for recording errors and diagnostics
     */
    public FileWriter(FileOutputStream stream, Handler handler, WriterListener listener, InstanceLogger logger) {
        this.stream = stream;
        this.handler = handler;
        this.listener = listener;
        this.logger = logger;
    }

    /**
     * Opens a new file writer for the specified file.
     *
     * @param file The file to write to
     * @param length The length the file is truncated to before writing
     * @param handler The handler for running operations on the worker thread
     * @param listener The callback listener for write operations
     * @param logger The logger for recording errors and diagnostics
     * @return A result containing either the new FileWriter instance or an error
     */
    public static FileResult<FileWriter> open(
            File file,
            int length,
            Handler handler,
            WriterListener listener,
            InstanceLogger logger) {
        // Append mode keeps existing bytes at open time. The queued truncate then sets where
        // writes begin. For a 500-byte file and length 200, the file is cut to 200 and the next
        // write lands at byte 200. For length 800, the file stays at 500 bytes.
        FileOutputStream stream;
        try {
            // Open the file in append mode
            stream = new FileOutputStream(file, true);
        } catch (FileNotFoundException notFoundException) {
            return FileResult.failure(AdErrorCode.FILE_WRITER_FILE_OUTPUT_STREAM_CONSTRUCT_ERROR);
        }
        FileWriter writer = new FileWriter(stream, handler, listener, logger);
        // Queue a task to truncate the file to the desired length
        writer.handler.post(new TruncateTask(writer, length));
        return FileResult.success(writer);
    }

    /** Asynchronously closes this object and frees its resources. */
    public void closeAsync() {
        // Posted to the same handler, so writes queued earlier finish before the stream is closed.
        this.handler.post(new WriterCloseTask(this));
    }

    public static void closeQuietly(FileWriter writer) {
        writer.close();
    }

    /** Closes this object and frees its resources. */
    public final void close() {
        if (this.stream == null) {
            return;
        }
        // Unlike FileReader, a close failure is only logged. The stream is nulled anyway, so the
        // writer counts as closed.
        try {
            this.stream.close();
        } catch (IOException closeException) {
            InstanceLogger logger = this.logger;
            logger.logWarning("com.five_corp.ad.internal.storage.j", Log.getStackTraceString(closeException));
        }
        this.stream = null;
    }

    /**
     * The listener is told before closing. Close failures are only logged, so the listener
     * receives exactly this one error.
     */
    public static void reportError(FileWriter writer, CodecError error) {
        WriterListener listener = writer.listener;
        listener.onError(error);
        writer.close();
    }
}

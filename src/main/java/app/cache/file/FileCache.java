/*
 * Maps string keys to files in one directory and wraps each filesystem call, so failures come back
 * as DiagnosticLog or FileResult values carrying an AdErrorCode instead of as exceptions. Call
 * open before store, because store writes into the directory without creating it. read loads a
 * whole file into memory up to a size limit, while list and lookup only inspect the directory.
 */
package app.cache.file;

import ad.controller.InstanceLogger;
import ads.sdk.core.internal.result.DiagnosticLog;
import ads.sdk.core.internal.result.FileResult;
import app.error.AdErrorCode;
import app.error.CodecError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's cache directory: one file per key.
 */
public class FileCache {
    /** largest file read into memory at once */
    public static final long MAX_READ_LENGTH = 16 * 1024 * 1024;

    public final File dir;
    public final InstanceLogger logger;

    public FileCache(File dir, InstanceLogger logger) {
        this.dir = dir;
        this.logger = logger;
    }

    /**
     * Builds the path without touching the filesystem, so the file need not exist.
     */
    public File getFile(String key) {
        return new File(this.dir, key);
    }

    /** Creates the directory, readable and writable by all, if it is missing. */
    public DiagnosticLog open() {
        try {
            // An existing directory returns success at once, so permissions are set only on the
            // run that creates it.
            if (this.dir.exists()) {
                return DiagnosticLog.success();
            }
            if (!this.dir.mkdirs()) {
                return DiagnosticLog.failure(AdErrorCode.FIVE_DIRECTORY_INITIALIZE_MKDIRS_FAILED);
            }
            // The false argument applies the permission to all users, not only the owner. Each
            // step has its own failure code, so the log shows which step stopped.
            if (!this.dir.setReadable(true, false)) {
                return DiagnosticLog.failure(AdErrorCode.FIVE_DIRECTORY_INITIALIZE_SET_READABLE_FAILED);
            }
            if (!this.dir.setWritable(true, false)) {
                return DiagnosticLog.failure(AdErrorCode.FIVE_DIRECTORY_INITIALIZE_SET_WRITABLE_FAILED);
            }
            // Execute permission on a directory lets other users enter it to reach the files
            // inside.
            if (!this.dir.setExecutable(true, false)) {
                return DiagnosticLog.failure(AdErrorCode.FIVE_DIRECTORY_INITIALIZE_SET_EXECUTABLE_FAILED);
            }
            return DiagnosticLog.success();
        } catch (SecurityException e) {
            return DiagnosticLog.failure(new CodecError(AdErrorCode.FIVE_DIRECTORY_INITIALIZE_SECURITY_EXCEPTION, null, e));
        }
    }

    public FileResult<Boolean> lookup(String key) {
        try {
            return FileResult.of(getFile(key).exists());
        } catch (SecurityException e) {
            return FileResult.of(new CodecError(AdErrorCode.FIVE_DIRECTORY_FILE_EXISTS_EXCEPTION, null, e));
        }
    }

    public FileResult<List<String>> list() {
        try {
            // File.list returns null when the path is not a readable directory; that becomes an
            // empty list rather than an error.
            String[] names = this.dir.list();
            return FileResult.of(names == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(names)));
        } catch (SecurityException e) {
            return FileResult.of(new CodecError(AdErrorCode.FIVE_DIRECTORY_FILE_LIST_FILES_EXCEPTION, null, e));
        }
    }

    public FileResult<ByteSlice> read(String key) {
        File file = getFile(key);
        // A missing file makes this constructor throw FileNotFoundException, which is reported
        // below under the IO exception code.
        try (FileInputStream in = new FileInputStream(file)) {
            long length = file.length();
            // The limit is checked before allocating. 16 * 1024 * 1024 is 16,777,216 bytes, so the
            // cast to int below cannot overflow.
            if (length > MAX_READ_LENGTH) {
                return FileResult.failure(AdErrorCode.FIVE_DIRECTORY_LOAD_DATA_INPUT_STREAM_READ_EXCEED_THRESHOLD);
            }
            byte[] data = new byte[(int) length];
            int read = 0;
            // read may return fewer bytes than asked, so the loop continues until the buffer is
            // full. For example, a 10,000-byte file may come in as 8192 bytes and then 1808.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // A -1 before the buffer fills means the file became shorter than the length
                // measured above.
                if (n < 0) {
                    return FileResult.failure(AdErrorCode.FIVE_DIRECTORY_LOAD_DATA_UNEXPECTED_EOF);
                }
                read += n;
            }
            // Bytes appended after the length was taken are not read, so the slice covers exactly
            // the measured length.
            return FileResult.of(new ByteSlice(data, read));
        } catch (SecurityException e) {
            return FileResult.of(new CodecError(AdErrorCode.FIVE_DIRECTORY_LOAD_DATA_SECURITY_EXCEPTION, null, e));
        } catch (IOException e) {
            return FileResult.of(new CodecError(AdErrorCode.FIVE_DIRECTORY_LOAD_DATA_IO_EXCEPTION, null, e));
        } catch (OutOfMemoryError e) {
            return FileResult.of(new CodecError(AdErrorCode.FIVE_DIRECTORY_LOAD_DATA_OUT_OF_MEMORY, null, e));
        }
    }

    /** Writes the whole file, readable by all. */
    public DiagnosticLog store(String key, byte[] data) {
        File file = getFile(key);
        // FileOutputStream truncates an existing file, so store replaces the old contents. The
        // stream is closed before the permissions change.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (SecurityException e) {
            return DiagnosticLog.failure(new CodecError(AdErrorCode.FIVE_DIRECTORY_SAVE_DATA_SECURITY_EXCEPTION, null, e));
        } catch (IOException e) {
            return DiagnosticLog.failure(new CodecError(AdErrorCode.FIVE_DIRECTORY_SAVE_DATA_IO_EXCEPTION, null, e));
        }
        // This failure is reported even though the data have already been written.
        if (!file.setReadable(true, false)) {
            return DiagnosticLog.failure(AdErrorCode.FIVE_DIRECTORY_SAVE_DATA_SET_READABLE_FAILED);
        }
        return DiagnosticLog.success();
    }
}

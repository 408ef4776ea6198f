/*
 * Wraps one key of the file cache. The data file comes from the cache by that key, and
 * completeness is read from a separate success-marker entry. Length and readability are reported
 * as FileResult values instead of exceptions, and prepare deletes the entry through the entry
 * manager. The handler is only carried here, for callers such as MovieDownload that post file work
 * to it.
 */
package ad.controller.core.cache;

import android.os.Handler;

import java.io.File;

import ads.sdk.core.internal.result.FileResult;
import app.cache.file.CacheEntryManager;
import app.cache.file.CacheKeys;
import app.error.AdErrorCode;
import app.error.CodecError;

/**
 * One cached file by its key. It is complete once its ".success" marker exists; handler is the
 * storage thread that reads and writes it.
 */
public class CacheFileSource {
    public final String key;
    public final CacheEntryManager entryManager;
    public final Handler handler;

    public CacheFileSource(String key, CacheEntryManager entryManager, Handler handler) {
        this.key = key;
        this.entryManager = entryManager;
        this.handler = handler;
    }

    public final File getFile() {
        return this.entryManager.cache.cache.getFile(this.key);
    }

    public boolean isReady() {
        FileResult<Boolean> marker = this.entryManager.cache.cache.lookup(CacheKeys.addSuccessSuffix(this.key));
        // A failed lookup counts as not ready, the same as a false marker.
        return marker.success && marker.value;
    }

    /** The cached length. */
    public FileResult<Integer> getResult() {
        try {
            // The length is cast to int; File.length() gives 0 for a missing file, so an entry
            // that was never written reads as length 0.
            return FileResult.of((int) getFile().length());
        } catch (SecurityException e) {
            return FileResult.of(new CodecError(AdErrorCode.FIVE_DIRECTORY_FILE_LENGTH_EXCEPTION, null, e));
        }
    }

    public FileResult<Boolean> makeReadable(boolean readable) {
        try {
            // ownerOnly false applies the permission to every user, not only the owner; a false
            // return gets its own error code, separate from a SecurityException.
            if (!getFile().setReadable(readable, false)) {
                return FileResult.failure(AdErrorCode.FIVE_DIRECTORY_SET_READABLE_FAILED);
            }
            return FileResult.of(readable);
        } catch (SecurityException e) {
            return FileResult.of(new CodecError(AdErrorCode.FIVE_DIRECTORY_SET_READABLE_SECURITY_EXCEPTION, null, e));
        }
    }

    public String getFilePath() {
        return getFile().getAbsolutePath();
    }

    /** Drops the cached file and its marker, so that it is fetched again. */
    public void prepare() {
        this.entryManager.deleteEntry(this.key);
    }
}

/*
 * Deletes cache entries and marks them complete through the FileCache held by a CacheHolder. An
 * entry is a data file under its key plus an empty marker file under the key with ".success"
 * appended. markSuccess writes the marker, and deleteEntry removes the data file and then the
 * marker, both through deleteFile, which reports failures as a DiagnosticLog instead of throwing.
 */
package app.cache.file;

import app.error.AdErrorCode;
import app.error.CodecError;
import ads.sdk.core.internal.result.DiagnosticLog;
import ads.sdk.core.internal.result.FileResult;

import java.io.File;

/**
 * Manages cache entries in the file system.
 * Handles entry deletion and marking entries as successfully cached.
 */
public class CacheEntryManager {
    public final CacheHolder cache;

    public CacheEntryManager(CacheHolder cache) {
        this.cache = cache;
    }

    public DiagnosticLog deleteEntry(String key) {
        // If the data file cannot be removed, the method returns at once, so the marker is never
        // deleted while its data file remains.
        DiagnosticLog primaryDeleteResult = deleteFile(key);
        if (!primaryDeleteResult.success) {
            return DiagnosticLog.failure(primaryDeleteResult.error);
        }
        String metadataKey = CacheKeys.addSuccessSuffix(key);
        DiagnosticLog metadataDeleteResult = deleteFile(metadataKey);
        return metadataDeleteResult.success ? 
                DiagnosticLog.success() : 
                DiagnosticLog.failure(metadataDeleteResult.error);
    }

    public DiagnosticLog markSuccess(String key) {
        String successKey = CacheKeys.addSuccessSuffix(key);
        // The marker holds zero bytes; only its existence records that the entry was cached.
        return this.cache.cache.store(successKey, new byte[0]);
    }

    public final DiagnosticLog deleteFile(String key) {
        FileCache cache = this.cache.cache;
        FileResult<Boolean> existsResult = cache.lookup(key);
        if (!existsResult.success) {
            return DiagnosticLog.failure(existsResult.error);
        }
        // A missing file counts as success, so deleting an absent or already deleted entry does
        // not fail.
        if (existsResult.value) {
            File file = cache.getFile(key);
            try {
                if (!file.delete()) {
                    return DiagnosticLog.failure(new CodecError(
                            AdErrorCode.FIVE_DIRECTORY_FILE_DELETE_FAILED,
                            "File path: " + file.getAbsolutePath(), null));
                }
            } catch (SecurityException e) {
                return DiagnosticLog.failure(new CodecError(
                        AdErrorCode.FIVE_DIRECTORY_FILE_DELETE_EXCEPTION,
                        "File path: " + file.getAbsolutePath(), e));
            }
        }
        return DiagnosticLog.success();
    }
}

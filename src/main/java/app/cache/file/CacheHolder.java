/*
 * Builds one FileCache rooted at a fixed subdirectory of the given cache directory.
 */
package app.cache.file;

import ad.controller.InstanceLogger;

import java.io.File;

public class CacheHolder {
    public final FileCache cache;

    public CacheHolder(File cacheDir, InstanceLogger logger) {
        File sdkDir = new File(cacheDir, "com.five_corp");
        this.cache = new FileCache(sdkDir, logger);
    }
}

/*
 * Accepts names that start with "adcfg-" but not those ending in "_SUCCESS": "adcfg-1" passes and
 * "adcfg-1_SUCCESS" does not.
 */
package ad.controller;

import java.io.File;
import java.io.FilenameFilter;

public class AdConfigFileFilter implements FilenameFilter {
    public AdConfigFileFilter(FileCacheStore storage) {
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith("adcfg-") && !name.endsWith("_SUCCESS");
    }
}

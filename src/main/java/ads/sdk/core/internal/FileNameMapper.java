/*
 * mapName returns null for every name, so no resource gets a special cache file name.
 */
package ads.sdk.core.internal;

/**
 * Special cache file names for resource names; none are defined, so every name keeps its
 * sanitised form.
 */
public class FileNameMapper {
    public static String mapName(String name) {
        return null;
    }
}

package app.cache.file;

import ads.sdk.core.internal.FileNameMapper;
import app.error.model.ImageInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for generating and managing cache keys.
 * Handles different types of cached resources and their naming conventions.
 */
public class CacheKeys {
    // Pattern to extract file extensions
    public static final Pattern EXTENSION_PATTERN = Pattern.compile("(\\.\\w+)$");

    public enum ResourceType {
        UNKNOWN,
        SDK_VERSION,
        PERMANENT_RESOURCE,
        TEMPORARY_RESOURCE,
        SUCCESS,
        USER_SETTING
    }

    /**
     * Gets the resource type for a given cache key.
     */
    public static ResourceType getResourceType(String key) {
        // "sdk.version" is matched exactly and first. A key like "res-5.a.success" is SUCCESS,
        // never PERMANENT_RESOURCE.
        if (key.equals("sdk.version")) {
            return ResourceType.SDK_VERSION;
        }
        if (key.endsWith(".success")) {
            return ResourceType.SUCCESS;
        }
        if (isPermanentResource(key)) {
            return ResourceType.PERMANENT_RESOURCE;
        }
        if (isTemporaryResource(key)) {
            return ResourceType.TEMPORARY_RESOURCE;
        }
        return ResourceType.UNKNOWN;
    }

    /**
     * Creates a cache key for a resource.
     */
    public static String createKey(ImageInfo resourceInfo) {
        String cacheKey;
        // The "res-5." prefix classifies as PERMANENT_RESOURCE and "res-6." as TEMPORARY_RESOURCE.
        String prefix = resourceInfo.isSdk5 ? "res-5." : "res-6.";
        String resourceName = resourceInfo.name;

        // Use the mapped file name if there is one
        String specialFileName = FileNameMapper.mapName(resourceName);
        if (specialFileName != null) {
            cacheKey = specialFileName;
        } else {
            // Every non-alphanumeric character becomes "_". The name "img/a.png" with isSdk5 false
            // gives "res-6.img_a_png.png". A mapped name replaces only this middle part.
            cacheKey = resourceName.replaceAll("[^a-zA-Z0-9]", "_");
        }

        // Extract and append file extension if present
        Matcher matcher = EXTENSION_PATTERN.matcher(resourceInfo.name);
        // The extension always comes from the original name, even when a mapped name is used. It
        // is "" when the name has no trailing ".word".
        String extension = matcher.find() ? matcher.group(1) : "";

        return prefix + cacheKey + extension;
    }

    /**
     * Removes the success suffix from a cache key.
     */
    public static String removeSuccessSuffix(String key) {
        // 8 is the length of ".success", so the key must end with it: "res-5.x.png.success" gives
        // "res-5.x.png". A key shorter than 8 characters throws.
        return key.substring(0, key.length() - 8);
    }

    /**
     * Adds the success suffix to a cache key.
     */
    public static String addSuccessSuffix(String key) {
        // Inverse of removeSuccessSuffix.
        return key + ".success";
    }

    /**
     * Checks if a key represents a permanent resource.
     */
    public static boolean isPermanentResource(String key) {
        return key.startsWith("res-5.") && !key.endsWith(".success");
    }

    /**
     * Checks if a key represents a temporary resource.
     */
    public static boolean isTemporaryResource(String key) {
        return key.startsWith("res-6.") && !key.endsWith(".success");
    }
}

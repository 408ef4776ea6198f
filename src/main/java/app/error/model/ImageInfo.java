/*
 * A name plus the isSdk5 flag; the no-argument constructor leaves the name null and the flag
 * false.
 */
package app.error.model;

/**
 * A cached image resource; its cache key comes from CacheKeys.createKey.
 */
public class ImageInfo {
    public String name;
    public boolean isSdk5;

    public ImageInfo() {
    }

    public ImageInfo(String name, boolean isSdk5) {
        this.name = name;
        this.isSdk5 = isSdk5;
    }
}

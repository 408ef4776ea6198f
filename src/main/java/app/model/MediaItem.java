/*
 * Holds only the SlotKey that names the ad, fixed when the item is constructed.
 */
package app.model;

/**
 * One ad listed for a slot in the server config.
 */
public class MediaItem {
    public final SlotKey key;

    public MediaItem(SlotKey key) {
        this.key = key;
    }
}

package ad.controller;

/**
 * The ad handed back to every Tracker call.
 */
public interface AdItem {
}

package ad.controller;

/**
 * Ad formats a request or a slot allows.
 */
public enum MediaChunk {
    CUSTOM_LAYOUT
}

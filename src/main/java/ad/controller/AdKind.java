/*
 * Single constant; AdHolder passes CUSTOM_LAYOUT for every banner slot.
 */
package ad.controller;

/**
 * Ad formats a request or a slot allows.
 */
public enum AdKind {
    CUSTOM_LAYOUT
}

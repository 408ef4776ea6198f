/*
 * The rules for layouts: isValid tests a layout at a given time, and canLoad tests it against a
 * slot id and a format.
 */
package ad.controller.core;

import ad.controller.AdKind;
import app.error.model.LayoutConfig;

/**
 * The rules for which layouts may be loaded.
 */
public interface LoadPolicy {
    boolean isValid(LayoutConfig layout, long now);

    boolean canLoad(LayoutConfig layout, String slotId, AdKind format);
}

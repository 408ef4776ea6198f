/*
 * Keeps every AdFormat handed out in a WeakList and can report the set of layouts those formats
 * still hold. Both methods synchronize on the registry, so a snapshot never overlaps a register.
 */
package ad.controller;

import app.error.AdFormat;
import app.error.model.LayoutConfig;
import app.util.WeakList;

import java.util.HashSet;
import java.util.Set;

/**
 * Weak registry of the ads handed out; their layouts stay in use while the ads live.
 */
public class IssuedAdRegistry {
    public final WeakList<AdFormat> formats = new WeakList<>();

    public synchronized void register(AdFormat format) {
        formats.add(format);
    }

    public synchronized Set<LayoutConfig> snapshot() {
        // A HashSet, so several ads that share one layout give one entry.
        Set<LayoutConfig> layouts = new HashSet<>();
        for (AdFormat format : formats.values()) {
            layouts.add(format.layout);
        }
        return layouts;
    }
}

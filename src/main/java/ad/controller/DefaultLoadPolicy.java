/*
 * Answers two questions about a LayoutConfig. isValid asks whether the layout has a loaded
 * creative type and has not expired at the given time. canLoad asks whether the layout has a
 * placement for the slot and whether config.flags lists the requested format. Both only read the
 * layout and the config.
 */
package ad.controller;

import android.content.Context;

import ad.controller.core.LoadPolicy;
import ad.controller.core.cache.StorageWorker;
import app.error.model.LayoutConfig;

import java.util.Random;

/**
 * A layout is valid until its expiry time, and may be loaded in a slot it has a placement for, in
 * a format the SDK config allows.
 */
public class DefaultLoadPolicy implements LoadPolicy {
    public final Context context;
    public final AdRequest config;
    public final Random random;
    public final StorageWorker storage;
    public final IssuedAdRegistry registry;

    public DefaultLoadPolicy(Context context, AdRequest config, Random random, StorageWorker storage, IssuedAdRegistry registry) {
        this.context = context;
        this.config = config;
        this.random = random;
        this.storage = storage;
        this.registry = registry;
    }

    @Override
    public boolean isValid(LayoutConfig layout, long now) {
        // Expiry is exclusive: with expiresAt 1000, now 999 is valid and now 1000 is not. A null
        // type or NOT_LOADED is never valid, whatever the time.
        return layout.type != null && layout.type != CreativeType.NOT_LOADED && now < layout.expiresAt;
    }

    @Override
    public boolean canLoad(LayoutConfig layout, String slotId, AdKind format) {
        // Both conditions must hold; a layout with a placement for the slot still fails if
        // config.flags lacks the format.
        return LayoutConfig.findPlacement(layout, slotId) != null && config.flags.contains(format);
    }
}

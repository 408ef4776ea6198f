/*
 * Callers add entries to references, and getViews drops cleared entries while copying the live
 * views into an identity set, so two distinct views that are equal() both appear. Removing inside
 * the loop works because CopyOnWriteArrayList iterates over a snapshot.
 */
package sdk.ad.controller.core.util;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Weak set of views; getViews returns the live ones, compared by identity.
 */
public class ViewRegistry<T> {
    public final List<WeakReference<T>> references = new CopyOnWriteArrayList<>();

    public Set<T> getViews() {
        Set<T> views = Collections.newSetFromMap(new IdentityHashMap<T, Boolean>());
        for (WeakReference<T> ref : references) {
            T v = ref.get();
            if (v != null) views.add(v);
            else references.remove(ref);
        }
        return views;
    }
}

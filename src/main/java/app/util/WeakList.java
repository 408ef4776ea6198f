/*
 * Keeps weak references to values, so holding them here does not stop the values from being
 * garbage collected.
 */
package app.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of weak references; values() returns the referents still alive.
 */
public class WeakList<T> {
    public final List<WeakReference<T>> references = new ArrayList<>();

    public void add(T value) {
        references.add(new WeakReference<>(value));
    }

    /**
     * Cleared references are skipped but this class never removes them, so references only grows;
     * each call returns a fresh list.
     */
    public List<T> values() {
        List<T> values = new ArrayList<>();
        for (WeakReference<T> reference : references) {
            T value = reference.get();
            if (value != null) {
                values.add(value);
            }
        }
        return values;
    }
}

package com.altetra.cxensesdk.model;

/**
 * The base POJO class to represent generic Key/Value pair of objects.
 */
public class Pair<K, V> {
    /**
     * Public mutable fields with no constructor; both start null until assigned.
     */
    public K first;
    public V second;
}

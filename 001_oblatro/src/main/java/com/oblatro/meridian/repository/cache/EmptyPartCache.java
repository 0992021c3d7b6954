/*
 * A PartCache that keeps nothing: lookups always miss, the map view is a fresh empty HashMap, and
 * put drops the entry but returns the value passed in.
 */
package com.oblatro.meridian.repository.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * This class implements a null Cache that never holds anything.
 */
public class EmptyPartCache<K, V> implements PartCache<K, V> {
    @Override
    public boolean containsKey(Object path) {
        return false;
    }

    @Override
    public V get(Object part) {
        return null;
    }

    @Override
    public Map<K, V> getAsMap() {
        return new HashMap<K, V>();
    }

    @Override
    public V put(K key, V part) {
        return part;
    }
}

/*
 * Keeps arbitrary name/value pairs in a synchronized hash map, and each interface method is a
 * single call on that map.
 */
package com.oblatro.meridian.runtime.userapi.batchfile;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * ExtendedProperty implementation backed by a synchronized map.
 *
 */

public class ExtendedPropertyImpl implements ExtendedProperty {
    /**
     * Each put, remove and lookup is synchronized on its own; any object, null included, can be a
     * key or a value.
     */
    protected Map extendedProperties = Collections.synchronizedMap(new HashMap());

    public void addExtendedProperty(Object name, Object value) {
        extendedProperties.put(name, value);
    }

    public void removeExtendedProperty(Object name) {
        extendedProperties.remove(name);
    }

    public boolean containsExtendedProperty(Object name) {
        return extendedProperties.containsKey(name);
    }
    
    public Object getExtendedProperty(Object name) {
        return extendedProperties.get(name);
    }
    
    /**
     * Returns the map's live key view, not a copy: later adds and removes show up in it, and
     * iterating it must be done while holding this map's lock.
     */
    public Set<Object> getExtendedPropertyKeys() {
        return this.extendedProperties.keySet();
    }
    
}

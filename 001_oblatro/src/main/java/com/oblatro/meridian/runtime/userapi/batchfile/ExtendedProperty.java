package com.oblatro.meridian.runtime.userapi.batchfile;

import java.util.Set;

/**
 * Access to arbitrary named properties attached to an object.
 */
public interface ExtendedProperty {

    /**
     * Names and values can be any objects; the name is the lookup key.
     */
    void addExtendedProperty(Object name, Object value);

    void removeExtendedProperty(Object name);
    
    boolean containsExtendedProperty(Object name);
    
    Object getExtendedProperty(Object name);
    
    Set<Object> getExtendedPropertyKeys();
}

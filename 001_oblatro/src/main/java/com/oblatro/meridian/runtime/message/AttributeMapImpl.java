/*
 * Holds a message's attributes as a map from name to string value, where a name must be registered
 * with a default before `setAttribute` will accept it. `getAttribute` and `setAttribute` throw
 * `MessageFormatException` for names that are not registered. The backing map stays null until
 * something needs it. `setAttribute` and `copyFrom` mark the owning root message as modified.
 * `addAllowedAttribute`, the map constructor and `clone` do not.
 */
package com.oblatro.meridian.runtime.message;

import com.oblatro.meridian.userapi.AttributeMap;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.util.io.Dumper;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AttributeMapImpl implements AttributeMap, Cloneable, Serializable {

    public static final String _revision =
            "$Id: AttributeMapImpl.java,v 1.9 2006-08-23 16:02:11 devuser Exp $";

    public AttributeMapImpl() {
        // just use a null map.
    }

    /**
     * Entries are copied only when the argument has some, so a null or empty map leaves the
     * backing map null.
     */
    public AttributeMapImpl(Map map) {
        if (map != null && !map.isEmpty()) {
            checkMap();
            this.map.putAll(map);
        }
    }
    
    /**
     * Creates the map on first need, and every writing path calls this first.
     */
    private void checkMap() {
        if (map == null) {
            map = new HashMap(2);
        }
    }
    
    /**
     * Registering is what makes a name settable. Registering an existing name again replaces its
     * current value with the default.
     */
    public void addAllowedAttribute(String name, String defaultValue) {
        checkMap();
        map.put(name, defaultValue);
    }
    
    public boolean isAttributeAllowed(String name) {
        return (map != null && map.containsKey(name));
    }

    
    /**
     * No allowed-name check is made, so every key in `m` becomes allowed and existing values are
     * overwritten. The root is marked modified whenever `m` is non-null, even when it is empty.
     */
    public void copyFrom(Map m) {
        if (m != null) {
            checkMap();
            map.putAll(m);
            setModified();
        }
    }

    /**
     * A registered name can still return null when its stored value is null.
     */
    public String getAttribute(String name) throws MessageException {
        if (map == null) {
            throw new MessageFormatException(MessageFormat.format(
                    LogCodes.MESSAGE000001_ATTR_NOT_FOUND, name));
        }
        if (map.containsKey(name)) {
            return (String)map.get(name);
        } else {
            throw new MessageFormatException(MessageFormat.format(
                    LogCodes.MESSAGE000001_ATTR_NOT_FOUND, name));
        }
    }

    public void setAttribute(String name, String value)
            throws MessageException {
        // The map is created before the check, so a failing call on a fresh instance still leaves
        // an empty map behind.
        checkMap();
        if (map.containsKey(name)) {
            map.put(name, value);
            setModified();
        } else {
            throw new MessageFormatException(MessageFormat.format(
                    LogCodes.MESSAGE000001_ATTR_NOT_FOUND, name));
        }
    }

    /**
     * Builds a new `HashMap` holding the same value references, so later puts on either copy don't
     * affect the other. Both copies point at the same root message.
     */
    public Object clone() {
        AttributeMapImpl attrMapImpl = new AttributeMapImpl();
        if (map != null) {
            attrMapImpl.checkMap();
            attrMapImpl.map.putAll(map);
        }
        attrMapImpl.setRootMessage(rootMessage);
        return attrMapImpl;
    }

    public Iterator getAttributeNameIterator() {
        // Calling this on a fresh instance creates an empty map, which changes how `equals`
        // compares it with an untouched instance.
        checkMap();
        return map.keySet().iterator();
    }

    /**
     * @see com.oblatro.meridian.userapi.AttributeMap#hasAttributeValues()
     */
    public boolean hasAttributeValues() {
        // Returns true as soon as one value is non-null and non-empty. For example, `{a="",
        // b=null}` gives false and `{a="", b="x"}` gives true.
        if (map == null) {
            return false;
        }
        Collection values = map.values();
        Iterator iter = values.iterator();
        while (iter.hasNext()) {
            String value = (String)iter.next();
            if ((value != null) && (value.length() > 0)) {
                return true;
            }
        }
        return false;
    }

    public void dump() {
        dump(new Dumper());
    }

    /**
     * Prints one `name="value"` line per attribute in `HashMap` order, and a null value prints as
     * null.
     */
    public void dump(Dumper dumper) {
        for (Iterator iterator = getAttributeNameIterator(); iterator.hasNext();) {
            String name = (String) iterator.next();
            String value = (String)map.get(name);
            dumper.println(name + "=\"" + value+ "\"");
        }
    }

    /**
     * @see com.oblatro.meridian.userapi.AttributeMap#hasAttributes()
     */
    public boolean hasAttributes() {
        return (map != null && !map.isEmpty());
    }

    /**
     * A non-matching type is rejected through the caught cast exception. Only the maps are
     * compared, and a null map equals only another null map, not an empty one.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        try {
            AttributeMapImpl other = (AttributeMapImpl)obj;
            return map == null ? other.map == null : map.equals(other.map);
        } catch (ClassCastException cce) {
            return false;
        }
    }

    public MessageImpl getRootMessage() {
        return rootMessage;
    }
    
    public void setRootMessage(MessageImpl rootMessage) {
        this.rootMessage = rootMessage;
    }
    
    /**
     * Does nothing while no root message is attached.
     */
    private void setModified() {
        if (rootMessage != null) {
            rootMessage.setModified(true);
        }
    }

    private Map map;

    private MessageImpl rootMessage;

}

package com.oblatro.meridian.runtime.message;

import com.oblatro.meridian.shared.NotFoundException;
import com.oblatro.meridian.userapi.ReceptacleDirectiveMap;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Class to hold all the Receptacle directives for a particular message.
 */

public class ReceptacleDirectiveMapImpl implements ReceptacleDirectiveMap,
    Serializable {
    /**
     * Version-control keyword string; it has no effect at runtime.
     */
    public static final String _revision = "$Id: ReceptacleDirectiveMapImpl.java,v 1.6 2005-06-03 15:40:50 builder Exp $";
    
    /**
     * Maps directive name to its string value. A later put for the same name replaces the earlier
     * value.
     */
    private Map directivesMap = new HashMap();
    
    /**
	 * Sets a directive and its value. Will store the values in a map for later
	 * retrieval.
	 * 
	 * @param directiveName
	 *            The fully qualified name of the directive
	 * @param directiveValue
	 */
    public void setReceptacleDirective(String directiveName, String directiveValue) {
        directivesMap.put(directiveName, directiveValue);
    }

    /**
	 * Sets a directive with the value "true".
	 * @see com.oblatro.meridian.userapi.ReceptacleDirectiveMap#setReceptacleDirective(java.lang.String)
	 */
    public void setReceptacleDirective(String directiveName) {
        // A flag-style directive is stored as the literal string "true", so getReceptacleDirective
        // returns "true" for it.
        this.setReceptacleDirective(directiveName, "true");
    }

    /**
	 * Returns a particular Directive's value.
	 * @see com.oblatro.meridian.userapi.ReceptacleDirectiveMap#getReceptacleDirective(java.lang.String)
	 */
    public String getReceptacleDirective(String directiveName)
        throws NotFoundException {
        String returnVal = null;
        // containsKey separates a missing name, which throws, from one explicitly stored with a
        // null value, which returns null.
        if (directivesMap.containsKey(directiveName)) {
            returnVal = (String) directivesMap.get(directiveName);
        } else {
            throw new NotFoundException("AdaptorDirective - " + directiveName + " not found.");
        }
        return returnVal;
    }

    /**
	 * Returns a map of the Receptacle's directives.
	 * @see com.oblatro.meridian.userapi.ReceptacleDirectiveMap#getReceptacleDirectiveMap()
	 */
    public Map getReceptacleDirectiveMap() {
        // Returns the live internal map, so changes through it are visible in this object.
        return directivesMap;
    }

    /**
	 * Returns a copy holding the same directives.
	 *
	 * @see java.lang.Object#clone() 
	 */
    public Object clone() {
        // The copy gets its own HashMap. Keys and values are shared Strings, so later puts on
        // either side do not affect the other.
        ReceptacleDirectiveMapImpl newDirectiveMapImpl = new
            ReceptacleDirectiveMapImpl();
        
        // The field is initialised at declaration, so this only matters if it has been set to
        // null.
        if (directivesMap != null) {
            newDirectiveMapImpl
                .directivesMap.putAll(directivesMap);
        }

        return newDirectiveMapImpl;

    }

}

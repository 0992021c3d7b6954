package com.oblatro.meridian.management;

import java.io.PrintWriter;

/**
 * This is an editable object with an additional serverID. The server
 * ID is used to manage cases when the server moves to another machine.
 **/

public abstract class EditableServerObject extends EditableObject {
    public static final String _revision = "$Id: EditableServerObject.java,v 1.3 2005-06-03 15:40:49 pdale Exp $";

	/**
	* Builds an Editable object
	*
	* @param objectID An Integer representing the object id
	*/
    public EditableServerObject(Integer objectID) {
        super(objectID);
    }

	/**
	 * Gets if this object is server based (which is.
	 * @return boolean is server based - true
	 */
    public boolean isServerBased() {
        return true;
    }

    /**
     * getServerID() must not return null here, or toXML throws NullPointerException.
     */
    public void toXML(PrintWriter pw) {
        super.toXML(pw);
        getServerID().toXML(pw);
    }

    /**
    * Gets the objects serverID
    *
	* @return the serverID
	*/
    abstract public com.oblatro.meridian.management.ServerID getServerID();
} // EditableServerObject

package com.oblatro.meridian.management;

import com.oblatro.meridian.util.xml.XMLable;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * EditableObject is a reference object which uses a nodeID instead of a
 * simple PrsId which could change over time - like if a server is moved. It
 * also contains an id number which can be used within editing environments
 * to id each record. Usually this will be the key that the users interface
 * should use (say for the Vector index when using a VectorModel for GUIs).
 **/
public abstract class EditableObject implements Serializable, Cloneable, XMLable {
    public static final String _revision = "$Id: EditableObject.java,v 1.5 2005-06-03 15:40:50 pdale Exp $";

    public static final int GAUGE_INFO = 1;
    public static final int TASK = 2;
    public static final int SERVER = 3;
    public static final int PRINCIPAL = 4;
    public static final int REPOSITORY = 5;
	 /**
	 * Client object edit status
	 *
	 * @param status
	 *      Possible values, UNDEFINED, NOT_EDITED, CHANGED, ADDED, DELETED
	 **/
    private int status;

	/**
	 * The id of the object
	 **/
    protected Integer id;

	/**
	 * There is an id unique to this VM instance. Useful for selecting objects on a model.
     *
	 */
    protected int jvmSpecificID;

	/**
	 * Value used to record jvm specific counter.
	 */
    private static transient int jvmSpecificIDCounter = 0;

	/**
	 * Lock for changing counter.
	 */
    private static Integer counterLock = new Integer(1);

    public int getJVMSpecificID() {
       return jvmSpecificID;
    }

    public void setJVMSpecificID(int newID) {
       jvmSpecificID = newID;
    }

	/**
	 * All editable objects must declare if they are a server-based object
	 * @return true if they are
     *
	 */
    abstract public boolean isServerBased();

	/**
	 * Every construction, clones built through a constructor included, takes the next JVM-wide
	 * number; the counter is shared by all subclasses, so it is guarded by one static lock.
	 */
	public EditableObject(Integer objectID) {
		id = objectID;
		synchronized(counterLock)
		{
			jvmSpecificIDCounter += 1;
			jvmSpecificID = jvmSpecificIDCounter;
		}
	} // Constructor

	public void toXML(PrintWriter pw) {
		pw.println("<ID>" + id + "</ID>");
		pw.println("<JVMSpecificID>" + jvmSpecificID + "</JVMSpecificID>");
		pw.println("<Status>" + status + "</Status>");
	} // toXML

	/**
	 * Sets the Client editable object status.
     *
	 * @param status
	 *      Possible values, UNDEFINED, NOT_EDITED, CHANGED, ADDED, DELETED
	 **/
	public void setClientEditStatus(int status) {
		this.status = status;

	} // setClientEditStatus

	/**
	 * Gets the Client editable object status.
     *
	 *@return EditableObject status
	 *    Possible values, UNDEFINED, NOT_EDITED, CHANGED, ADDED, DELETED
	 **/
	public int getClientEditStatus() {
		return status;

	} // getStatus

	public void setID(Integer newID) {
		id = newID;
	}

	public Integer getID() {
		return id;
	}

	abstract public int getEditableType();

	abstract public void update(EditableObject eo);

	public Object clone() {
		Object obj = null;
		try {
			obj = super.clone(); // clones primative types
		} catch (CloneNotSupportedException e) {}
		return obj;
	}

	public static final int UNDEFINED   = -1;
	public static final int NOT_EDITED  = 0;
	public static final int CHANGED	    = 1;
	public static final int ADDED	    = 2;
	public static final int DELETED	    = 3;

} // EditableObject

package com.oblatro.meridian.management;

import com.oblatro.meridian.util.xml.XMLable;

import java.io.PrintWriter;

/**
*  An alert for a Node.
*/
public class NodeAlert extends AlertInfo implements XMLable {
    public static final String _revision = "$Id: NodeAlert.java,v 1.7 2007-03-01 11:44:48 hmorrow Exp $";

    /**
     * The node id for this NodeAlert
     */
    protected NodeID nID;

    //reason types for node alerts
    public final static int NODE_IN_ERROR = 1;

	/**
	 * getNodeID for this alert
	 * @return NodeID
	 */
    public NodeID getNodeID(){
        return nID;
    } // getNodeID

    /**
     * The node ID may be null here, but toXML and equals then throw NullPointerException.
     */
    public NodeAlert(NodeID nodeID, int reason, int severity) {
        super(reason, severity);
        nID     = nodeID;
    } // Constructor

	public NodeAlert(String key, boolean invalidateNotDelete) {
		super(key, invalidateNotDelete);
	}

    public void toXML(PrintWriter pw) {
        pw.println("<NodeAlert>");
        super.toXML(pw);
        nID.toXML(pw);
        pw.println("</NodeAlert>");
    } // toXML

	/**
	 * The equals method
	 */
	public boolean equals(Object o) {
   	 	boolean rc = false;
   		 if (o instanceof NodeAlert) {
	   		 if (nID.equals(((NodeAlert) o).getNodeID())) {
	   			 rc = true;
	   		 }
   	 	}
   	 	return rc;
	}

	public String toString() {
        return "todo";
	} // toString

} // Node Alert Info

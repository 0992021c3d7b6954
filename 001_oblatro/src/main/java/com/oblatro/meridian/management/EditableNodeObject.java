package com.oblatro.meridian.management;

import java.io.PrintWriter;

/**
 * EditableNodeObject is a reference object which uses a nodeID instead of a
 * simple PrsId which could change over time - like if a server is moved. It
 * also contains an id number which can be used within editing environments
 * to id each record. Usually this will be the key that the users interface
 * should use (say for the Vector index when using a VectorModel for GUIs).
 **/
public abstract class EditableNodeObject extends EditableServerObject {
    public static final String _revision = "$Id: EditableNodeObject.java,v 1.5 2005-06-03 15:40:50 pdale Exp $";

    protected NodeID nodeID;

    /**
     * Builds an Editable object
     *
     * @param nID      The NodeID associated with the object
     * @param objectID A Integer representing the object id
     */
    public EditableNodeObject(NodeID nID, Integer objectID) {
        // The ServerID and RepositoryInstanceID are rebuilt from their string forms so this object
        // does not share identity objects with the caller's NodeID.
        super(objectID);
        // Build a fresh copy of the node's repository instance and server IDs
        RepositoryInstanceID repositoryInstanceID =
            RepositoryInstanceID.getInstance(
                ServerID.getInstance(
                    nID.getRepositoryInstanceID().getServerID().toString()
                ),
                nID.getRepositoryInstanceID().getRepositoryInstanceName()
            );
        nodeID = NodeID.getInstance(repositoryInstanceID, nID.getNodeName());
        // Push across the PsrID too
	    nodeID.getRepositoryInstanceID().getServerID().setID(
            nID.getRepositoryInstanceID().getServerID().getID()
        );

    } // Constructor

    public ServerID getServerID() {
        if (nodeID != null) {
            return nodeID.getRepositoryInstanceID().getServerID();
        } else {
            return null;
        }

    } // getServerID

    public RepositoryInstanceID getRepositoryInstanceID() {
        if (nodeID != null) {
            return nodeID.getRepositoryInstanceID();
        } else {
            return null;
        }

    } // getRepositoryInstanceID

    /**
     * Unlike getServerID, this and the host and port getters throw NullPointerException when
     * nodeID is null.
     */
    public String getNodeName() {
        return nodeID.getNodeName();

    } // getNodeName

    public String getHostName() {
        return nodeID.getRepositoryInstanceID().getServerID().getHost();

    } // getHostName

    public int getPort() {
        return nodeID.getRepositoryInstanceID().getServerID().getPort();

    } // getPort

    /**
     * Stores the given NodeID as is, without the copy the constructor makes.
     */
    public void setNodeID(NodeID nID) {
        nodeID = nID;
    }

    public NodeID getNodeID() {
        return nodeID;
    }

    abstract public Object clone();

    public void toXML(PrintWriter pw) {
        super.toXML(pw);
        nodeID.toXML(pw);
    } // toXML

    /**
     * Gets the object as an axiomatic string
     *
     * @return the string
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("EditableObject: ");
        // Statuses with no case, such as UNDEFINED, add no status text.
        switch(getClientEditStatus()) {
        case EditableObject.NOT_EDITED:
            buf.append("status=NOTEDITED\n");
            break;
        case EditableObject.CHANGED:
            buf.append("status=CHANGED\n");
            break;
        case EditableObject.ADDED:
            buf.append("status=ADDED\n");
            break;
        case EditableObject.DELETED:
            buf.append("status=DELETED\n");
            break;
        }
        buf.append("ID="+id);
        buf.append(
            " NodeID=" +
            nodeID.getRepositoryInstanceID().getServerID().getHost() +
            ":" +
	        nodeID.getRepositoryInstanceID().getServerID().getPort() +
            " " +
            nodeID.getRepositoryInstanceID().getRepositoryInstanceName() +
            " " +
            nodeID.getNodeName() +
            " \n"
        );
        return buf.toString();
    } // to toString
} // EditableNodeObject

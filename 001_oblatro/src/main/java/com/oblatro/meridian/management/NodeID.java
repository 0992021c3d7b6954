package com.oblatro.meridian.management;

import com.oblatro.meridian.devtools.Text;

import java.io.PrintWriter;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * In MERIDIAN a NodeID is only unique within a given RepositoryInstance.
 */
public class NodeID implements PromptableID {
    public static final String _revision = "$Id: NodeID.java,v 1.5 2005-06-03 15:40:49 pdale Exp $";

	private RepositoryInstanceID repID;

	private String nodeName;

    /**
     * Required for XMLConfig.
     */
    public NodeID() {}

    private NodeID(RepositoryInstanceID repID, String nodeName) {
        this.repID		= repID;
        this.nodeName 	= nodeName;
    } // Private Constructor

    /**
     * Gets a new instance of a NodeID based on arguments supplied
     * @param repID
     * @param nodeName
     * @return NodeID
     */
    public static NodeID getInstance(RepositoryInstanceID repID,
                                     String nodeName) {

        return new NodeID(repID, nodeName);
    } // getInstance


	/**
	 * getServerID
	 * @return ServerID
	 */
	public ServerID getServerID() {
        return repID.getServerID();
    } // getServerID

	/**
	 * getRepositoryInstanceID
	 * @return RepositoryInstanceID
	 */
	public RepositoryInstanceID getRepositoryInstanceID() {
        return repID;

    } // getRepositoryInstanceID

    public String getNodeName() {
        return nodeName;
    } // getNodeName

	/**
	 * Checks equality. If the object being checked is of the wrong
	 * class, we return false, rather than throwing ClassCastException.
     * <p>
	 * We consider that two nodes are equal if they have the same node
     * name, even if they are in different repositories.
	 */
	public boolean equals(Object obj) {
        if (obj == null) { return false; }

        NodeID other;

        try {
            other = (NodeID)obj;
        } catch (java.lang.ClassCastException e) {
            return false;

        }
        // Ensure nulls/empty strings do NOT return true
        if(Text.isBlank(nodeName) || Text.isBlank(other.nodeName)){
            return false;
        }
        return (nodeName.equals(other.nodeName));

    } // equals

	public String toString() {
		return getNodeName() + ", repId->" + getRepositoryInstanceID().getRepositoryInstanceName();

	} // toString


    public void toXML(PrintWriter pw){
        pw.println("<NodeID>");
        repID.toXML(pw);
        pw.println("<NodeName>" + nodeName + "</NodeName>");
        pw.println("</NodeID>");
    }

	/**
	 * compute a hash code for this object.
	 * @return <code>int</code> hash of <code>nodeName</code>;
	 */
	public int hashCode() {
	    return new HashCodeBuilder().append(nodeName).toHashCode();
	} // hashCode

	/**
	 * Deep-copies the repository ID; it throws NullPointerException when repID is null.
	 */
	public Object clone() {
		return new NodeID((RepositoryInstanceID)repID.clone(), nodeName);
	} // clone


	public String getName() {
		return nodeName;
	} // getName

    /**
     * Gets the full package name e.g.com.meridain.demo.Node100x.
     *
     * @return
     */
    public String getFullyQualifiedNodeName() {
        if (Text.isBlank(nodeName)) {
            throw new IllegalArgumentException("Nodename cannot be empty of null.");
        }

        String nodeNameOnly = nodeName;
        int pos = nodeName.lastIndexOf(".");
        if (pos > 0) {
            nodeNameOnly = nodeName.substring(pos + 1);
        }
        return repID.getNamespace().getPackageName()
                + "."
                + nodeNameOnly;
    }

} // NodeID

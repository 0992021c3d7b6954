/*
 * Cell model for one node, identified by its node ID, with type code 2. In compareTo, nodes sort
 * after servers (code 0) and repository instances (code 1). Among nodes, the names Error, Alert
 * and Log come first in that order, and other names follow in String order. equals and hashCode
 * both use the node ID alone, so two models for the same node count as the same entry in hashed
 * collections.
 */
package com.oblatro.meridian.management.console.alerts;

import com.oblatro.meridian.management.NodeInfo;

public class NodeAlertModel extends AlertCellModel {
    public static final String _revision =
        "$Id: NodeAlertModel.java,v 1.6 2005-06-03 15:40:56 rroe Exp $";

    private NodeInfo nodeInfo;

    /**
     * @param nodeInfo The nodeInfo to set.
     */
    public NodeAlertModel(NodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;        
    }


    /* (non-Javadoc)
     * @see com.oblatro.meridian.management.console.alerts.AlertCellModel#getType()
     */
    @Override
    public int getType() {
        return 2;
    }

    /**
     * @return Returns the nodeInfo.
     */
    public NodeInfo getNodeInfo() {
        return nodeInfo;
    }

    @Override
    public String getLabel(boolean forToolTip) {
        // Returns a single space unless the shared label flag is on; tooltips always get the node
        // name.
        if ( !showLabel && !forToolTip) {
            return " ";
        }
        return getNodeInfo().getNodeID().getNodeName();
    }

    @Override
    public int compareTo(Object o) {
        AlertCellModel other = (AlertCellModel)o;
        if ( other == null ) {
            return 1;
        }
        switch ( other.getType() ) {
            case 0 : // server
                return 1;
            case 1 : // repository instance
                return 1;
            case 2 : // node
                // Examples: Alert against Log gives -1, Log against Error gives 1, Disk against
                // Log gives 1, and Disk against Cpu falls through to String compareTo, which is
                // positive.
                String nodeName = nodeInfo.getNodeID().getNodeName();
                String otherNodeName = ((NodeAlertModel)other).nodeInfo.getNodeID().getNodeName();
                if ( nodeName.equals(otherNodeName) ) {
                    return 0;
                } else if ( nodeName.equals("Error") ) {
                    return -1;
                } else if ( nodeName.equals("Alert") ) {
                    if ( otherNodeName.equals("Error") ) {
                        return 1;
                    } else {
                        return -1;
                    }
                } else if ( nodeName.equals("Log") ) {
                    if ( otherNodeName.equals("Error") || otherNodeName.equals("Alert") ) {
                        return 1;
                    } else {
                        return -1;
                    }
                } else if ( otherNodeName.equals("Alert") ||
                            otherNodeName.equals("Error") ||
                            otherNodeName.equals("Log") ) {
                    return 1;
                } else {
                    return nodeName.compareTo(otherNodeName);
                }
            // Any type code other than 0, 1 or 2 throws.
            default :
                 throw new IllegalStateException();
        }
    }


    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hash from the node ID only, matching what equals compares.
        return nodeInfo.getNodeID().hashCode();
    }


    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        if ( o == null ) {
            return false;
        }
        try {
            // An object of another class fails the cast and is reported as not equal.
            NodeAlertModel other = (NodeAlertModel)o;
            return nodeInfo.getNodeID().equals(other.nodeInfo.getNodeID());
        } catch ( ClassCastException e ) {
            return false;
        }
    }
}

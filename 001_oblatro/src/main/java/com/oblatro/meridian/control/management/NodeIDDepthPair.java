/*
 * Carries a node identifier string and an integer depth as one Serializable value, so the pair can
 * be returned over RMI. Both values are fixed by the constructor, and getNodeName hands back the
 * identifier string.
 */
package com.oblatro.meridian.control.management;

import com.oblatro.meridian.management.NodeID;

import java.io.Serializable;

/**
 * Allows a NodeID/depth pair to be passed over RMI. 
 */
public class NodeIDDepthPair implements Serializable {
    public static final String _revision = "$Id: NodeIDDepthPair.java,v 1.5 2005-06-03 15:40:56 devuser1 Exp $";

    private String id;
    private int depth;

    public NodeIDDepthPair(String id, int depth) {
    	this.id = id;
    	this.depth = depth;
    }
    
    public String getNodeName() {
    	return id;
    }

    @Deprecated
    public NodeID getNodeID() {
    	return null;
    }
    
    public int getDepth() {
    	return this.depth;
    }

}

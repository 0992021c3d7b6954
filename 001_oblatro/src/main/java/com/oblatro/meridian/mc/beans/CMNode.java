package com.oblatro.meridian.mc.beans;

import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.mc.util.CMIconStatusMapper;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 *  This bean represents Control Manager Node.
 * This bean has been intended to represent node information.
 *
 */
public class CMNode implements Serializable {
	public static final String _revision = "$Id: CMNode.java,v 1.1 2010-06-11 00:37:18 devuser2 Exp $";
	private static Logger logger = Logger.getLogger(CMNode.class.getName());
	private String nodeName;
	private String displayNodeName;

	/**
	 * Passed to CMIconStatusMapper to choose the icon and tooltip. It is 0 until set.
	 */
	private int iconStatus;
	private long depth;
	private NodeInfo nodeInfo;

	/**
	 * @return the node name without its dotted prefix
	 */
	public String getDisplayNodeName() {
		return displayNodeName;
	}

	/**
	 * @return the nodeName
	 */
	public String getNodeName() {
		return nodeName;
	}

	/**
	 * @param nodeName the nodeName to set
	 */
	public void setNodeName(String nodeName) {
		// Keeps the text after the last dot, so "A.B.QUEUE" displays as "QUEUE". A name without a
		// dot is shown whole, and a null name throws.
		String nodeNameForDisplay = nodeName.substring(nodeName.lastIndexOf(".") + 1);
		this.nodeName = nodeName;
		this.displayNodeName = nodeNameForDisplay;
	}
	
	/**
	 * @return the iconStatus
	 */
	public int getIconStatus() {
		return iconStatus;
	}
	
	/**
	 * @param iconStatus the iconStatus to set
	 */
	public void setIconStatus(int iconStatus) {
		this.iconStatus = iconStatus;
	}
	
	/**
     * Get the nodeInfo
     */
    public NodeInfo getNodeInfo() {
    	return nodeInfo;
    }
    
    /**
	 * @param nodeInfo nodeInfo
	 */
	public void setNodeInfo(NodeInfo nodeInfo) {
		this.nodeInfo = nodeInfo;
	}
	
	/**
	 * @return String fileName for icon status
	 */
	public String getIconFileName() {
		return CMIconStatusMapper.getIconFileName(this.iconStatus);
	}
	/**
	 * @return String tooltip for icon status
	 */
	public String getToolTip() {
		return CMIconStatusMapper.getTooltip(this.iconStatus);
	}
}

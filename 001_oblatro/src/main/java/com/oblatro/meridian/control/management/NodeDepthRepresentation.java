package com.oblatro.meridian.control.management;

import com.oblatro.meridian.management.NodeID;
import com.oblatro.meridian.runtime.node.Node;

import org.apache.log4j.Logger;

/**
 * A representation of depth information relating to a given Node.
 * Returns a NodeID and a depth.
 */


public class NodeDepthRepresentation implements NodeDepthRepresentationMBean {

  /**
   * Per-node MBean that holds the last known queue depth together with polling, pause and error
   * flags.
   */
  public static final String _revision = "$Id: NodeDepthRepresentation.java,v 1.11 2008-11-18 12:42:41 devuser2 Exp $";

  private Logger logger = 
    Logger.getLogger(NodeDepthRepresentation.class.getName());

  /**
   * Depth is guarded by depthLock and the paused flag by pausedLock; the other flags are read and
   * written without a lock.
   */
  private Object depthLock = new Object();    
  private NodeID nodeID;
  private Node remoteNode;
  private long depth;
  private Object pausedLock = new Object(); 
  private boolean canGetDepth = true;
  private boolean canGetDepthQuickly = false;
  private long elapsedMillis;
  private long lastPollingTime;
  private boolean inError = false;
  private boolean paused = false;
  private boolean depthAppropriate = false;
  
  
  /**
 	  * constructor
 	  *  
 	  *  
 	  */
   public NodeDepthRepresentation(NodeID nID) {   
    
     this.nodeID = nID;
     this.elapsedMillis = 0;
     canGetDepthQuickly = false;
     this.depth = 0;   
     this.lastPollingTime = 0;
  }
   /**
    * Returns boolean indicating if Node is paused.
    * @return boolean
    */
   public boolean isPaused() {
	   synchronized(pausedLock) {		   
		   return paused;
	   }
   }

   /**
    * Sets boolean marking Node as paused
    * @param isPaused boolean indicating whether the Node should be marked as Paused.
    */
   public void setPaused(boolean isPaused) {
	   synchronized(pausedLock) {
		   paused = isPaused;
	   }
   }
   
   /**
    * Returns boolean indicating whether the Node is in error as seen by NodeDepthRep.
    * @return boolean
    */
   public boolean isInError() {
	   return inError;
   }
   
   /**
    * Sets boolean marking Node as in error.
    * @param b boolean indicating whether the Node should be marked as in error.
    */
   public void setInError(boolean b) {
	   inError = b;
   }
   
   public void setDepth(long currDepth) {
     synchronized (depthLock) {
    	 depth = currDepth;
     }
   }

   @Override
   public Integer getDepth() {
	 Integer i;
	 synchronized (depthLock) {
		// Depths above Integer.MAX_VALUE are stored back as -1, so once an overflow is logged,
		// later reads return -1 until setDepth is called again.
		if(depth> (long)Integer.MAX_VALUE) {
			depth = -1;
			logger.warn("Unable to return depth - depth exceeds integer maximum value of 2147483647");
		}			
		int idepth = (int)depth;
	    i = new Integer(idepth);
	 }
     return i;
   }
   
   /**
    * Returns the NodeID of the Node represented by this MBean
    * @return NodeID
    */
   @Override
   public NodeID getNodeID() {     
  	 return this.nodeID;
   }
   
   public long getTimeSinceLastPoll() {
	   // With no poll recorded lastPollingTime is 0, so this returns the whole current epoch time
	   // in milliseconds.
	   return System.currentTimeMillis() - this.lastPollingTime;
   }
   
   public void setLastPollingTime(long lastPolledAt) {	   
	   this.lastPollingTime = lastPolledAt;
   }
   
   /**
    * @return Returns the canGetDepth.
    */
   @Override
   public Boolean getCanGetDepth() {
       return canGetDepth;
   }
   /**
    * @param canGetDepth The canGetDepth to set.
    */
   public void setCanGetDepth(boolean canGetDepth) {
       this.canGetDepth = canGetDepth;
   }
   
   public boolean getCanGetDepthQuickly() {
	   return canGetDepthQuickly;
   }
   
   public void setCanGetDepthQuickly(boolean canGetDepthQuickly) {
	   this.canGetDepthQuickly = canGetDepthQuickly;
   }  
   
   /**
    * Sets the Node for this MBean when started.
    * @param node Node.
    */
   public void setNode(Node node) {
	   this.remoteNode = node;
   }
   
   /**
    * Returns the Node this MBean represents, for use in calculating depth on remote error events.
    * @return Node
    */
   public Node getNode() {
	   return this.remoteNode;
   }
   
   @Override
   public NodeIDDepthPair returnDepthData() {
	 return null;
   }
   
   @Override
   public void setHasGauge(Boolean hasAGauge) {   
	   // Unboxes the argument, so a null value throws NullPointerException.
	   this.depthAppropriate = hasAGauge.booleanValue();	
   }
   
   public boolean depthsAppropriate() {
	   return depthAppropriate;
   }
   
}

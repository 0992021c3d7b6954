package com.oblatro.meridian.control.management;

import com.oblatro.meridian.management.NodeID;

/**
 * A representation of depth information relating to a given Node.
 * Returns a NodeID and a depth.
 */


public interface NodeDepthRepresentationMBean {
      
  /**
   * Returns -1 when the stored depth does not fit in an int.
   */
  public Integer getDepth();
  
  public NodeID getNodeID();
  
  public void setHasGauge(Boolean hasAGauge);
  
  /**
   * Reports whether depth may be read for this node at all.
   */
  public Boolean getCanGetDepth();
  
  public NodeIDDepthPair returnDepthData();
}

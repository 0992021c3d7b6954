/*
 * Contract for queue constants that expose a node name string.
 */
package com.oblatro.meridian.mpm.framework.constant;

public interface QueueEnum {

  String getNodeName();
  
}

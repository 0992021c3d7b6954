/*
 * Contract for constants that report a network name string.
 */
package com.oblatro.meridian.mpm.framework.constant;

public interface NetworkEnum {
  
  String getNetworkName();

}

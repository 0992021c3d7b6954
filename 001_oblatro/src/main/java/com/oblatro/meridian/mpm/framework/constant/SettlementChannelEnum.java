/*
 * Contract for constants that report a settlement channel string.
 */
package com.oblatro.meridian.mpm.framework.constant;

public interface SettlementChannelEnum {
  
  String getSettlementChannel();
  
}

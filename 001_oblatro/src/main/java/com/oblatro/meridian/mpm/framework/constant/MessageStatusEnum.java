/*
 * Contract for constants that report a message status string.
 */
package com.oblatro.meridian.mpm.framework.constant;

public interface MessageStatusEnum {
  
  String getMessageStatus();

}

/*
 * Contract giving three message type strings: internal, plain and Meridian.
 */
package com.oblatro.meridian.mpm.framework.constant;

public interface MessageTypeEnum {

  String getInternalMessageType();

  String getMessageType();

  String getMeridianMessageType();
}

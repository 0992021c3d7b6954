/*
 * Contract giving a type, an external message type and a mandate type.
 */
package com.oblatro.meridian.mpm.framework.constant;

public interface RequestTypeEnum {

  String getType();

  String getExternalMessageType();

  String getMeridianMandateType();

}

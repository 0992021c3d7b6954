/*
 * Int-backed message direction type whose labels are "Input and Output", "Input", "Output" and
 * "FieldList". The no-argument form starts at IN_OUT. toString gives the label, or an "Invalid
 * message type value" text for any other int, and stringToEnumValue maps a label back to its int.
 */
package com.oblatro.meridian.repository;

import java.io.Serializable;

public class MessageTypeEnum implements Serializable {
  public static final String _revision = "$Id: MessageTypeEnum.java,v 1.5 2005-06-03 15:40:56 devuser Exp $";
  public static final int IN_OUT = 0;
  public static final int IN = 1;
  public static final int OUT = 2;
  public static final int FIELD_LIST = 3;
  public int m_value;
  private static final String StrInOut = "Input and Output";
  private static final String StrIn = "Input";
  private static final String StrOut = "Output";
  private static final String StrFieldList = "FieldList";

  public MessageTypeEnum() {
    m_value = IN_OUT;
  }

  public MessageTypeEnum(int value) {
    m_value = value;
  }

  public String toString() {
    switch (m_value) {
    case IN_OUT:
      return StrInOut;
    case IN:
      return StrIn;
    case OUT:
      return StrOut;
    case FIELD_LIST:
      return StrFieldList;
    default:
      return "Invalid message type value " + m_value;
    }
  }

  /**
   * Labels must match exactly, so "Field List" with a space returns -1. Each check is a full
   * equals, so "Input" never matches "Input and Output" by prefix. A null argument throws
   * NullPointerException.
   */
  public static int stringToEnumValue(String value) {
    if (value.equals(StrInOut)) {
      return IN_OUT;
    }
    if (value.equals(StrIn)) {
      return IN;
    }
    if (value.equals(StrOut)) {
      return OUT;
    }
    if (value.equals(StrFieldList)) {
      return FIELD_LIST;
    }
    return -1;
  }
}

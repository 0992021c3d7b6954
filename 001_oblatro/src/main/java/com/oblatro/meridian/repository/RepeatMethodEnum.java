/*
 * Int-backed enumeration of repeat methods, numbered 0 to 4, each paired with a one-word label.
 * toString and stringToEnumValue convert in both directions, and the no-argument constructor picks
 * DEFAULT.
 */
package com.oblatro.meridian.repository;

import java.io.Serializable;

public class RepeatMethodEnum implements Serializable {
  public static final String _revision = "$Id: RepeatMethodEnum.java,v 1.5 2005-06-03 15:40:56 devuser Exp $";
  public static final int DEFAULT = 0;
  public static final int FIXED_COUNT = 1;
  public static final int END_TEXT = 2;
  public static final int COUNTER_FIELD = 3;
  public static final int AUTOMATIC = 4;
  /**
   * Any int may be stored: a value of 7 prints "Invalid repeat method value 7" rather than
   * failing.
   */
  public int m_value;
  private static final String StrDefault = "Default";
  private static final String StrFixedCount = "FixedCount";
  private static final String StrEndText = "EndText";
  private static final String StrCounterField = "CounterField";
  private static final String StrAutomaticField = "Automatic";

  public RepeatMethodEnum() {
    m_value = DEFAULT;
  }

  public RepeatMethodEnum(int value) {
    m_value = value;
  }

  public String toString() {
    switch (m_value) {
    case DEFAULT:
      return StrDefault;
    case FIXED_COUNT:
      return StrFixedCount;
    case END_TEXT:
      return StrEndText;
    case COUNTER_FIELD:
      return StrCounterField;
    case AUTOMATIC:
      return StrAutomaticField;
    default:
      return "Invalid repeat method value " + m_value;
    }
  }

  /**
   * Labels are joined words, so "FixedCount" gives 1 while "Fixed Count" gives -1. AUTOMATIC is
   * matched by "Automatic". A null argument throws NullPointerException.
   */
  public static int stringToEnumValue(String value) {
    if (value.equals(StrDefault)) {
      return DEFAULT;
    }
    if (value.equals(StrFixedCount)) {
      return FIXED_COUNT;
    }
    if (value.equals(StrEndText)) {
      return END_TEXT;
    }
    if (value.equals(StrCounterField)) {
      return COUNTER_FIELD;
    }
    if (value.equals(StrAutomaticField)) {
      return AUTOMATIC;
    }
    return -1;
  }
}

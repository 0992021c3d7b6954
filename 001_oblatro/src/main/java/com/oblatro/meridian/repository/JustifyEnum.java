/*
 * Int-backed left/right justification with the labels "Left" and "Right", and toString and
 * stringToEnumValue convert between them. For example, new JustifyEnum(1) prints "Right", a value
 * of 5 prints "Invalid justification value 5", and an unknown label maps to -1.
 */
package com.oblatro.meridian.repository;

public class JustifyEnum {
  public static final String _revision = "$Id: JustifyEnum.java,v 1.5 2005-06-03 15:40:56 devuser Exp $";
  public static final int LEFT = 0;
  public static final int RIGHT = 1;
  public int m_value;
  private static final String StrLeft = "Left";
  private static final String StrRight = "Right";

  public JustifyEnum() {
    m_value = LEFT;
  }

  public JustifyEnum(int value) {
    m_value = value;
  }

  public String toString() {
    switch (m_value) {
    case LEFT:
      return StrLeft;
    case RIGHT:
      return StrRight;
    default:
      return "Invalid justification value " + m_value;
    }
  }

  public static int stringToEnumValue(String value) {
    if (value.equals(StrLeft)) {
      return LEFT;
    }
    if (value.equals(StrRight)) {
      return RIGHT;
    }
    return -1;
  }
}

/*
 * Int-backed enumeration of routing options, DEFAULT through CONDITIONS (0 to 4), each with a
 * one-word label. A new instance created without an argument holds DEFAULT. toString yields the
 * label, or an "Invalid routing option value" text for any other int.
 */
package com.oblatro.meridian.repository;

import java.io.Serializable;

public class RoutingOptionEnum implements Serializable {
  public static final String _revision = "$Id: RoutingOptionEnum.java,v 1.5 2005-06-03 15:40:56 devuser Exp $";
  public static final int DEFAULT = 0;
  public static final int ERROR = 1;
  public static final int DISCARD = 2;
  public static final int SCRIPT = 3;
  public static final int CONDITIONS = 4;
  public int m_value;
  private static final String StrDefault = "Default";
  private static final String StrError = "Error";
  private static final String StrDiscard = "Discard";
  private static final String StrScript = "Script";
  private static final String StrConditions = "Conditions";

  public RoutingOptionEnum() {
    m_value = DEFAULT;
  }

  public RoutingOptionEnum(int value) {
    m_value = value;
  }

  public String toString() {
    switch (m_value) {
    case DEFAULT:
      return StrDefault;
    case ERROR:
      return StrError;
    case DISCARD:
      return StrDiscard;
    case SCRIPT:
      return StrScript;
    case CONDITIONS:
      return StrConditions;
    default:
      return "Invalid routing option value " + m_value;
    }
  }

  /**
   * Reverses toString for the five exact labels, so "Script" gives 3. Unknown or differently cased
   * text such as "error" returns -1, which lies outside 0 to 4 and so cannot be mistaken for a
   * real option. A null argument throws NullPointerException.
   */
  public static int stringToEnumValue(String value) {
    if (value.equals(StrDefault)) {
      return DEFAULT;
    }
    if (value.equals(StrError)) {
      return ERROR;
    }
    if (value.equals(StrDiscard)) {
      return DISCARD;
    }
    if (value.equals(StrScript)) {
      return SCRIPT;
    }
    if (value.equals(StrConditions)) {
      return CONDITIONS;
    }
    return -1;
  }
}

/*
 * Int-backed enumeration of field types, with a fixed display label for each value. toString turns
 * the held value into its label and stringToEnumValue does the reverse, so a label round-trips:
 * new FieldTypeEnum(3) prints "Day Count", and that text maps back to 3. The constructor accepts
 * values outside 0 to 6; they show up only as an "Invalid field type value" label.
 */
package com.oblatro.meridian.repository;

import java.io.Serializable;

public class FieldTypeEnum implements Serializable {
  public static final String _revision = "$Id: FieldTypeEnum.java,v 1.5 2005-06-03 15:40:56 devuser Exp $";
  public static final int ASCII_STRING = 0;
  public static final int DATE = 1;
  public static final int SYNON_DATE = 2;
  public static final int DAY_COUNT = 3;
  public static final int NUMBER = 4;
  public static final int ARCHAIC_NUMBER = 5;
  public static final int EXTERNAL = 6;
  /**
   * Public and unchecked, so it may hold any int; the no-argument constructor starts it at
   * ASCII_STRING.
   */
  public int m_value;
  private static final String StrASCIIString = "String";
  private static final String StrDate = "Date";
  private static final String StrSynonDate = "Synon Date";
  private static final String StrDayCount = "Day Count";
  private static final String StrNumber = "Number";
  private static final String StrArchaicNumber = "Archaic Number";
  private static final String StrExternal = "External";

  public FieldTypeEnum() {
    m_value = ASCII_STRING;
  }

  public FieldTypeEnum(int value) {
    m_value = value;
  }

  public String toString() {
    switch (m_value) {
    case ASCII_STRING:
      return StrASCIIString;
    case DATE:
      return StrDate;
    case SYNON_DATE:
      return StrSynonDate;
    case DAY_COUNT:
      return StrDayCount;
    case NUMBER:
      return StrNumber;
    case ARCHAIC_NUMBER:
      return StrArchaicNumber;
    case EXTERNAL:
      return StrExternal;
    default:
      return "Invalid field type value " + m_value;
    }
  }

  /**
   * Matches exact, case-sensitive labels such as "Synon Date". Anything else, including "number",
   * returns -1, and a null argument throws NullPointerException.
   */
  public static int stringToEnumValue(String value) {
    if (value.equals(StrASCIIString)) {
      return ASCII_STRING;
    }
    if (value.equals(StrDate)) {
      return DATE;
    }
    if (value.equals(StrSynonDate)) {
      return SYNON_DATE;
    }
    if (value.equals(StrDayCount)) {
      return DAY_COUNT;
    }
    if (value.equals(StrNumber)) {
      return NUMBER;
    }
    if (value.equals(StrArchaicNumber)) {
      return ARCHAIC_NUMBER;
    }
    if (value.equals(StrExternal)) {
      return EXTERNAL;
    }
    return -1;
  }
}

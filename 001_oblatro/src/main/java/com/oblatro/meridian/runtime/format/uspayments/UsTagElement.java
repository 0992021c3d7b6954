/*
 * Holds an element name with two flags that say whether its value is a time or a date.
 */
package com.oblatro.meridian.runtime.format.uspayments;

import org.apache.log4j.Logger;

public class UsTagElement {
  
  String name;
  boolean  isTimeFormat;
  boolean  isDateFormat;
  
  private static Logger logger = Logger.getLogger(UsTagElement.class.getName());

  public UsTagElement() {
  }
  
  public UsTagElement(String name, boolean isTimeFormat, boolean isDateFormat) {
    this.name = name;
    this.isTimeFormat = isTimeFormat;
    this.isDateFormat = isDateFormat;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isTimeFormat() {
    return isTimeFormat;
  }

  /**
   * Each setter clears the other flag, so changes made through the setters leave at most one flag
   * true; the three-argument constructor stores both flags as given.
   */
  public void setTimeFormat(boolean isTimeFormat) {
    this.isTimeFormat = isTimeFormat;
    this.isDateFormat = false;
  }

  public boolean isDateFormat() {
    return isDateFormat;
  }

  public void setDateFormat(boolean isDateFormat) {
    this.isDateFormat = isDateFormat;
    this.isTimeFormat = false;
  }
  
}

/*
 * Holds a fixed text and minimum and maximum widths, which start at zero.
 */
package com.oblatro.meridian.messagemanager.action.message.data;

public class ComponentData {
  
  public String  fixedText = "";
  long  minWidth      = 0;
  long  maxWidth      = 0;
   
}

/*
 * Pairs a schedule unit number with a display name looked up once in the console bundle. Table
 * cells show the name through toString, while getNumber keeps the code.
 */
package com.oblatro.meridian.management.console.schedule;

import java.util.ResourceBundle;

public class UnitObject
{
	/**
	 * The java source code version.
	 */
	public static final String _revision = "$Id: UnitObject.java,v 1.6 2005-06-03 15:40:58 devuser Exp $";

  private String strText;
  private int number;
  private static ResourceBundle text = ResourceBundle.getBundle("consoleText");

  public UnitObject(int number)
  {
    this.number = number;

    switch (number)
      {
       // Unit 0 is used for one-off tasks and empty rows, and it gets an empty label without a
       // bundle lookup.
       case 0:
         strText = "";
         break;
       case 1:
         strText = text.getString("Minutes");
         break;
       case 2:
         strText = text.getString("Hours");
         break;
       case 3:
         strText = text.getString("Days");
         break;
       case 4:
         strText = text.getString("Weeks");
         break;
       case 5:
         strText = text.getString("Months");
         break;
       // Numbers outside 0 to 5 fall back to a lookup with an empty key.
       default:
         strText = text.getString("");
         break;
      }

  }

  public int getNumber()
  {
    return number;
  }

  public String toString()
  {
    return strText;
  }
}

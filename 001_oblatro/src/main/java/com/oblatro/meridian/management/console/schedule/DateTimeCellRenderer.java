/*
 * Formats Date cell values with the DateFormat given at construction and passes the text to the
 * standard Swing renderer, so selection and focus styling stay the default.
 */
package com.oblatro.meridian.management.console.schedule;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DateTimeCellRenderer extends DefaultTableCellRenderer
{
	/**
	 * The java source code version.
	 */
	public static final String _revision = "$Id: DateTimeCellRenderer.java,v 1.5 2005-06-03 15:40:58 devuser Exp $";

  /**
   * One format object serves every Date cell this renderer draws.
   */
  private DateFormat df;
  
  public DateTimeCellRenderer(DateFormat df)
  {
    this.df = df;
  }
  
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    // Call the standard renderer with a formatted string value
    String strValue = null;

    // A value that is neither a Date nor a String also becomes null, so its cell shows blank.
    if (value == null)
      strValue = null;
    else if (value instanceof Date)
      {
        strValue = df.format((Date)value);
      }
    else if (value instanceof String)
      strValue = (String)value;
    
    return super.getTableCellRendererComponent(table, strValue, isSelected, hasFocus, row, column);
  }

}

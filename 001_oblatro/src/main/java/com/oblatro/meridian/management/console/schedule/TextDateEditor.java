/*
 * Edits cells in one reused AWT text field. A Date is shown as day-month-year text, and other
 * values are shown with toString.
 */
package com.oblatro.meridian.management.console.schedule;

import java.awt.Component;
import java.awt.TextField;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class TextDateEditor extends AbstractCellEditor implements TableCellEditor
{
	/**
	 * The java source code version.
	 */
	public static final String _revision = "$Id: TextDateEditor.java,v 1.3 2005-06-03 15:40:58 devuser Exp $";

  private TextField textField = new TextField();

  public Object getCellEditorValue()
  {
    // The result is always the field's text, so a Date cell gets back a String.
    return textField.getText();
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    // On null the field keeps the text left from the previous edit.
    if (value != null)
      {
        String strValue;

        if (value instanceof Date)
          {
            DateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
            strValue = format.format(value);
          }
        else
          strValue = value.toString();

        textField.setText(strValue);
      }
    return textField;
  }
}

/*
 * Shows a task's run status as a small solid square in a table cell. The Integer value picks a
 * colour, the colour is painted into a new image, and a new label holding that image is returned
 * on every call. Selection and focus are ignored.
 */
package com.oblatro.meridian.management.console.schedule;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the status of a task as a colour in a table cell.
 *
 */
public class TaskRunStatusRenderer implements TableCellRenderer 
{
	/**
	 * The java source code version.
	 */
	public static final String _revision = "$Id: TaskRunStatusRenderer.java,v 1.5 2005-06-03 15:40:58 devuser Exp $";
  /**
   * These are in pixels. They are public and not final, so a change applies to every image drawn
   * afterwards.
   */
  public static int ICON_WIDTH = 10;
  public static int ICON_HEIGHT = 10;

  
  public TaskRunStatusRenderer ()
  {
  }

  public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected, boolean hasFocus,int rowIndex, int columnIndex) 
  {
    Component comp = null;
    ImageIcon image = null;

    int statusValue = 0;

    // A null or non-Integer value keeps status 0. Like any value outside 0 to 2, it gets the
    // no-status colour.
    if((value != null) && value instanceof Integer)
      statusValue = ((Integer)value).intValue();

    Color colour = null;

    // white for no status, green for complete, gold for overdue
    switch (statusValue)
      {
       case 0:
	 colour = getColour("FFFFFF");
         break;
       case 1:
	 colour = getColour("008000");
         break;
       case 2:
	 colour = getColour("FFD700");
         break;
       default:
	 colour = getColour("FFFFFF");
	 break;
      }

    
    image = getImage(colour);

    comp = new JLabel(image);
	  
    return comp;
  }

  private ImageIcon getImage(Color colour)
  {
    BufferedImage bi = new BufferedImage(ICON_WIDTH, ICON_HEIGHT, BufferedImage.TYPE_INT_RGB);
    
    Graphics2D g2d = bi.createGraphics();

    // The second fill covers this white one completely, so only the chosen colour shows.
    g2d.setPaint(Color.white);
    g2d.fillRect(0,0,ICON_WIDTH,ICON_HEIGHT);

    g2d.setPaint(colour);
    g2d.fillRect(0,0,ICON_WIDTH,ICON_HEIGHT);

    return new ImageIcon(bi);
  }


  /**
   * Each pair of hex digits becomes one 0-255 channel, so "008000" gives red 0, green 128, blue 0.
   */
  private static Color getColour(String hex)
  {
    int r = Integer.parseInt(hex.substring(0, 2), 16);
    int g = Integer.parseInt(hex.substring(2, 4), 16);
    int blue = Integer.parseInt(hex.substring(4, 6), 16);
    return(new Color(r, g, blue));
  }
  
}

/*
 * Renders a gauge table cell as a small solid square: Boolean true gives a coloured square and any
 * other value, including null, a white one. Each call builds a new image and a new JLabel, and the
 * selection and focus flags are ignored.
 */
package com.oblatro.meridian.management.console.gauge;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Class that paints the gauge into the JTable
 */

public class GaugeAlertRenderer implements TableCellRenderer {
	
	public static final String _revision = "$Id: GaugeAlertRenderer.java,v 1.5 2005-06-03 15:40:59 devone Exp $";
	
	/**
	 * These are public and not final, so changing either one resizes every icon drawn afterwards.
	 */
	public static int ICON_WIDTH  = 10;
	public static int ICON_HEIGHT = 10;
	
    public Component getTableCellRendererComponent(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int rowIndex, int columnIndex) {
    	
    	Component comp = null;
    	ImageIcon image = null;
    	Color colour;
    	if (value != null && value instanceof Boolean && (Boolean) value == true) {
    		// getColour reads the six hex digits in pairs, so "FFD700" gives red 255, green 215
    		// and blue 0.
    		colour = getColour("FFD700");
    	} else { 
    		colour = getColour("FFFFFF");
    	}
    	
		image = getImage(colour);
			
    	comp = new JLabel(image);
        return comp;
    }
        
        private ImageIcon getImage(Color colour){
		    BufferedImage bi=new BufferedImage(ICON_WIDTH, ICON_HEIGHT, BufferedImage.TYPE_INT_RGB);
		    Graphics2D g2d=bi.createGraphics();	    
		    g2d.setPaint(Color.white);		    
		    g2d.fillRect(0, 0, ICON_WIDTH, ICON_HEIGHT);		  
		    g2d.setPaint(colour);	    
		    g2d.fillRect(0, 0,ICON_WIDTH, ICON_HEIGHT);	    
	        return new ImageIcon(bi);
        }
        
        /**
         * Expects at least six hex digits with no leading "#". A shorter string makes substring
         * throw, and non-hex characters make parseInt throw NumberFormatException.
         */
        private static Color getColour(String hex) {
            int r = Integer.parseInt(hex.substring(0, 2), 16);
            int g = Integer.parseInt(hex.substring(2, 4), 16);
            int b = Integer.parseInt(hex.substring(4, 6), 16);
            return new Color(r,g,b);
        }
}

/*
 * A panel that paints a fixed image with two text lines on top of it. setImage must be called
 * before the first paint, because paintComponent draws img without checking it.
 */
package com.oblatro.meridian.management.console;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;


class CustomGlassPane extends JPanel {

    private Image img;
    private String versionText = "Version 4.1"; // need to fetch this from somewhere
    private String componentText = "Management Console";

    public void setImage( ImageIcon imageIcon ) {
        img = imageIcon.getImage();
    }


    public void paintComponent( Graphics g ) {
        Dimension size = getSize();
        FontMetrics fm = g.getFontMetrics();
        int versionTextWidth = fm.stringWidth( versionText );
        int versionTextHeight = fm.getHeight();

        // The image is drawn at its own size from the top-left corner, without scaling to the
        // panel size.
        g.drawImage( img, 0, 0, img.getWidth( this ), img.getHeight( this ), this );
        g.setColor( Color.white );
        // The version line uses whatever font the Graphics arrived with, because the font is only
        // changed after this call.
        g.drawString( versionText, 34, 220 );
        g.setFont( new Font( "Arial", Font.PLAIN, 18 ) );
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

        // The component title is drawn in 18-point plain Arial at fixed pixel coordinates on the
        // image.
        g.drawString( componentText, 110, 114 );

    }
}

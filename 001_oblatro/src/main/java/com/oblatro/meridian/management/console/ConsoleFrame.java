/*
 * A Swing main window that keeps itself at least 400 by 400 pixels. Every constructor calls init,
 * which registers the frame as its own ComponentListener. Each resize event then brings an
 * undersized width or height back up to the minimum.
 */
package com.oblatro.meridian.management.console;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JFrame;

/**
 * The main window for the console.
 *
 */

public class ConsoleFrame extends JFrame implements ComponentListener {
    public static final String _revision = "$Id: ConsoleFrame.java,v 1.5 2005-06-03 15:40:54 asmith Exp $";

    /**
     * Minimum size of the frame.
     */
    private static Dimension MIN_SIZE = new Dimension( 400, 400 );


    public ConsoleFrame() {
        super();
        init();
    }


    public ConsoleFrame( GraphicsConfiguration gc ) {
        super( gc );
        init();
    }


    public ConsoleFrame( String title ) {
        super( title );
        init();
    }


    public ConsoleFrame( String title, GraphicsConfiguration gc ) {
        super( title, gc );
        init();
    }


    private void init() {
        addComponentListener( this );
    }


    /**
     * Each side is clamped on its own, e.g. a resize to 300x500 becomes 400x500. setSize runs only
     * when a side was too small, which stops it from looping on its own event.
     */
    public void componentResized( ComponentEvent e ) {
        int width = getWidth();
        int height = getHeight();

        boolean resize = false;

        if ( width < MIN_SIZE.width ) {
            resize = true;
            width = MIN_SIZE.width;
        }

        if ( height < MIN_SIZE.height ) {
            resize = true;
            height = MIN_SIZE.height;
        }

        if ( resize ) {
            setSize( width, height );
        }
    }


    public void componentMoved( ComponentEvent e ) {
    }


    public void componentShown( ComponentEvent e ) {
    }


    public void componentHidden( ComponentEvent e ) {
    }

}

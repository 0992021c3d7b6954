/*
 * Shows the given image in a borderless window centred on the screen, with a CustomGlassPane laid
 * over the content and given the same image. Pressing the mouse on the window hides it and
 * releases its resources.
 */
package com.oblatro.meridian.management.console;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JWindow;

/**
 * Root Splash screen object using a JWindow.
 *
 */
public class SplashScreen
   extends JWindow
{
    public static final String _revision = "$Id: SplashScreen.java,v 1.6 2006-06-23 15:22:18 builduser Exp $"; 
	/*---------------------------------------------------------------------
	Class constants - public and static
	---------------------------------------------------------------------*/

	public static final String
		componentText = "Management Console",
		versionLabel = "Version 4.1";

	/*---------------------------------------------------------------------
	Attributes
	---------------------------------------------------------------------*/


	Image image;
	JLayeredPane lPane;

	/**
	 * Created during field initialisation, so it exists before the constructor installs it.
	 */
	private CustomGlassPane glassPane = new CustomGlassPane();

	/*---------------------------------------------------------------------
	Methods - public
	---------------------------------------------------------------------*/

	public SplashScreen(ImageIcon imageIcon,
						final JFrame f)
	{
		JLabel l = new JLabel(imageIcon);
		getContentPane().add( l, BorderLayout.CENTER );

		// The glass pane is installed before pack so that it covers the whole content area.
		setGlassPane(glassPane);

		glassPane.setImage(imageIcon);
		// Swing glass panes start hidden, so without this call the overlay would not be painted.
		glassPane.setVisible(true);

		// Sizes the window to the label's preferred size, which the centring below relies on.
		pack();


		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension labelSize = l.getPreferredSize();
		// For example, a 1280x1024 screen and a 400x300 image place the window at (440, 362).
		setLocation(screenSize.width/2 - (labelSize.width/2),
					screenSize.height/2 - (labelSize.height/2));
		addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					setVisible(false);
					// The splash cannot be reopened after dispose; a new SplashScreen must be
					// built instead.
					dispose();
				}
			});
	}

}

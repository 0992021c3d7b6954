/*
 * Maps an integer console status code to an icon image path and a tooltip text. Two parallel
 * static arrays, indexed by the IC_ constants, are rebuilt by init(), and each lookup calls init()
 * first, so callers need no setup step. The icon path prefix is shared static state: setIconPath
 * changes it for every later lookup. A code outside the table's range gives null.
 */
package com.oblatro.meridian.mc.util;

import org.apache.log4j.Logger;

public class CMIconStatusMapper {

	public static final String _revision = "$Id: CMIconStatusMapper.java,v 1.1 2010-06-11 00:37:19 devuser1 Exp $";

	private static Logger logger = Logger.getLogger(CMIconStatusMapper.class
			.getName());

	public static final int IC_START = 0;

	public static final int IC_STOP = 1;

	public static final int IC_PAUSE = 2;

	public static final int IC_THRESHOLD = 3;

	public static final int IC_ATTENTION = 4;

	public static final int IC_STARTSTOP = 5;

	public static final int IC_STARTSTART = 6;

	public static final int IC_STARTPAUSE = 7;

	public static final int IC_STOPSTOP = 8;

	public static final int IC_STOPPAUSE = 9;

	public static final int IC_DISCONNECT = 10;

	private static String[] icons;

	private static String[] toolTips;

	private static String iconPath = "/mc/images/status";
	// Fills the icon and tooltip tables; the lookup methods call this
	// themselves.
	public static void init() {
		// Each array position equals an IC_ constant: for example, IC_STARTSTART (6) gives
		// start.png and "All are running.". Adding a status means inserting into both arrays at
		// the same index.
		icons = new String[] { "start.png", "stop.png", "pause.png",
				"threshold.png", "attention.png", "startstop.png",
				"start.png", "startpause.png", "stop.png", "stoppause.png",
				"stop.gif" };
		toolTips = new String[] {
				"Running",
				"In Error",
				"Paused",
				"Threshold has been reached.",
				"Attention. There are more than two states; some Nodes/Services are running, some Nodes/Services are stopped and some Nodes/Services have errors.",
				"Some Nodes/Services are running, some Nodes/Services are In Error.",
				"All are running.",
				"Some Nodes/Services are running, some Nodes/Services are paused.",
				"All are In Error.",
				"Some Nodes/Services are In Error, some Nodes/Services are paused.",
				"Server is Disconnected" };
	}

	/**
	 * @return Returns the iconPath.
	 */
	public static String getIconPath() {
		return iconPath;
	}

	/**
	 * @param iconPath
	 *            The iconPath to set.
	 */
	public static void setIconPath(String iconPath) {
		CMIconStatusMapper.iconPath = iconPath;
	}
	/*
	 * This method takes the integer value for the icon and returns the icon
	 * file name
	 */

	public static String getIconFileName(int status) {
		init();
		if ((status >= IC_START) && (status < icons.length)) {
			// With the default prefix, status 2 yields "/mc/images/status/pause.png".
			return iconPath + "/" + icons[status];
		}
		// should think about substituting a default error icon
		return null;
	}

	public static String getTooltip(int status) {
		init();
		// The bound comes from icons.length, so both arrays must keep the same length (11 here)
		// for this index to stay in range.
		if ((status >= IC_START) && (status < icons.length)) {
			return toolTips[status];
		}
		return null;
	}

}

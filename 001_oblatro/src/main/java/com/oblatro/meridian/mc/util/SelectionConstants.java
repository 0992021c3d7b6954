/*
 * Holds numeric codes for repository run states and for the navigation level selected in the
 * console. The selection codes are boxed Integers, which callers compare through intValue().
 */
package com.oblatro.meridian.mc.util;

public class SelectionConstants {

	public static final int REPO_STOPPED = 0;
	public static final int REPO_STARTED = 1;
	public static final int REPO_PAUSED = 2;

	public static final Integer SELECTED_CM = new Integer(0);
	public static final Integer SELECTED_GROUP = new Integer(1);
	public static final Integer SELECTED_SERVER = new Integer(2);
	public static final Integer SELECTED_REPO = new Integer(3);

}

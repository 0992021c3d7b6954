package com.oblatro.meridian.mc.webapp;

public class SessionAttributes {

	// //////////////////////////////////////////////////////////////////////////////
	//
	// Attributes for the Web Module for Management Console.
	//
	// //////////////////////////////////////////////////////////////////////////////

	/**
	 * This attributes contains one of the four leve of navigation - CM, Server
	 * Group or Meridian Server or Nodes/Services.
	 */
	public static final String SELECTED_LEVEL = "SELECTED_LEVEL";

	/**
	 * This contains the currently selected group bean
	 */
	public static final String SELECTED_GROUP = "SELECTED_GROUP";

	/**
	 * This contains the Server bean currently selected in the GUI.
	 */
	public static final String SELECTED_SERVER = "SELECTED_SERVER";

	/**
	 * This contains the Repository bean currently selected in the GUI.
	 */
	public static final String SELECTED_REPOSITORY = "SELECTED_REPOSITORY";
	/**
	 * This Attribute is set True when the Default Group is selected.
	 */
	public static final String DEFAULT_SELECTED = "DEFAULT_SELECTED";

	/**
	 * Session keys; renaming a value breaks any page or action reading the same attribute.
	 */
	public static final String CMLIST = "CMLIST";

	/**
	 * List of servers being monitored, stored as ServerDetails vos.
	 */
	public static final String SERVERCACHE = "SERVERCACHE";

	public static final String REPOSITORYLISTCACHE = "REPOSITORYLISTCACHE";

	public static final String GENNODELISTCACHE = "GENNODELISTCACHE";

	public static final String TASKS = "TASKS";

}

package com.oblatro.meridian.deployment.item;

/** Deployment Item logging codes. */
public class LogCodes {
	/**
	 * CVS information. We include a static variable that will reference the String with CVS revision
	 * ID for this source file, so that it gets compiled into the object and we can report on it if
	 * necessary.
	 */
	public static final String _revision = "$Id: LogCodes.java,v 1.4.112.1 2011-02-18 15:12:59 cbrown Exp $";

	/**
	 * Quotes are doubled in these messages because MessageFormat treats a single quote as the
	 * start of literal text.
	 */
	public static final String DEPITEM00001_ITEM_WRITTEN = "DEPITEM00001 - Deployment Item written to file {0}";

	public static String DEPITEM00002_WRITE_FAILED = "DEPITEM00002 - Error writing deployment item with template {0} to location {1}.";

	public static String DEPITEM00003_CLOSE_FILE_FAILED = "DEPITEM00003 - Failed to close file {0}";

	public static String DEPITEM00004_NO_SUCH_DEPLOYMENT_ITEM = "DEPITEM00004 - Configuration file refers to deployment item class {0} which doesn''t exist.";

	public static String DEPITEM00005_INCORRECT_DEPLOYMENT_ITEM_TYPE = "DEPITEM00005 - Deployment Item {0} can''t be created for a {1}. Make sure that it has a static createItemFor{1} method.";

	public static String DEPITEM00006_CREATE_ITEM_FAILED = "DEPITEM00006 - Failed to create Deployment Item {0}";

	public static String DEPITEM00007_UNKNOWN_CONNECTOR_TYPE = "DEPITEM00007 - Repository refers to connector type {0} which isn''t declared in the server configuration XML file (appserverconfig.xml) in connector {1}.";

	public static String DEPITEM00008_PROPERTIES_ERROR = "DEPITEM00008 - Expected to be able to find property {0} but couldn''t - skipping";

}

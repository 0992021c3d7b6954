/*
 * Keeps one shared ISwiftUtils for the process. init stores whatever implementation a caller
 * supplies, and getSwiftUtils hands it out, building a SwiftUtilsImpl only when nothing has been
 * stored yet.
 */
package com.oblatro.meridian.util.swift;

import org.apache.log4j.Logger;

public class SwiftUtilsFactory
{
	/** Version and revision information */
	public static final String _revision = "$Id: SwiftUtilsFactory.java,v 1.4 2013-01-30 15:23:51 jdoe Exp $";

	// Debug logging variable
	protected static Logger logger = Logger.getLogger (SwiftUtilsFactory.class.getName ());

	private static ISwiftUtils swiftUtilsInstance;

	public static synchronized void init (ISwiftUtils p_swiftUtils)
	{
		logger.debug ("=>>SwiftUtilsFactory.swiftUtilsInstance initialised!");
		swiftUtilsInstance = p_swiftUtils;
	}

	public static ISwiftUtils getSwiftUtils ()
	{
		logger.debug ("SwiftUtilsFactory.getSwiftUtils() called");
		if (swiftUtilsInstance == null)
		{
			logger.debug ("Initialising SwiftUtilsFactory.swiftUtilsInstance");
			// Loading the SwiftUtilsImpl class also calls init with that class's own static
			// instance, so this outer init then replaces it with the newly built object.
			init (new SwiftUtilsImpl ());
		}
		else
		{
			logger.debug ("Returning SwiftUtilsFactory.swiftUtilsInstance");
		}
		return swiftUtilsInstance;
	}

}

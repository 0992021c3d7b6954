/*
 * Loads swiftValidationBuild.properties through ResourceLoader with this class's class loader and
 * returns its build.combinedTag value. When the file is absent or cannot be read, it returns
 * "(unknown)".
 */
package com.oblatro.meridian.util.classpath;

import com.oblatro.meridian.devtools.ResourceLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SwiftValidationInstallation {
	public static final String _revision = "$Id: SwiftValidationInstallation.java,v 1.3 2010-11-23 02:20:27 devuser2 Exp $";

	public static Logger logger = Logger.getLogger(SwiftValidationInstallation.class);

	public static String getSwiftValidationBuildId() {
		// the name of the properties file
		String resource = "swiftValidationBuild.properties";

		// load the resource as an InputStream
		InputStream buildPropInputStream = ResourceLoader.getInstance().getResourceAsStream(resource,
				SwiftValidationInstallation.class.getClassLoader());
		// A null stream means the resource was not found; that case skips to the error log and
		// "(unknown)" below.
		if (buildPropInputStream != null) {
			Properties buildProps = new Properties();
			try {
				buildProps.load(buildPropInputStream);
			}
			catch (IOException ioe) {
				logger.error("Problem reading swiftValidation build properties file", ioe);
				return "(unknown)";
			}
			// This returns null, not "(unknown)", when the file loads but has no build.combinedTag
			// key.
			return buildProps.getProperty("build.combinedTag");
		}
		logger.error("Cannot find build properties file");
		return "(unknown)";
	}
}

/*
 * Reads the installation property meridian.libraryMode and reports whether its value is "TRUE",
 * ignoring case. If the properties instance cannot be obtained, or the key is absent, the result
 * is false.
 */
package com.oblatro.meridian.properties;

import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import org.apache.log4j.Logger;

public class MeridianProperty {
	
	protected static Logger logger = Logger.getLogger(MeridianProperty.class);

	public static final String MERIDIAN_LIBRARY_MODE = "meridian.libraryMode";
	
	public static boolean isLibraryMode() {
		String libraryMode = null;
		boolean retVal = false;
		MeridianInstallationProperties appProps = null;
		try {
			appProps = MeridianInstallationProperties.getInstance();
		} catch (PropertiesException pe) {
			// A PropertiesException is only logged at debug level. appProps stays null, so the
			// method returns false instead of throwing.
			logger.debug(pe.getMessage());
		}
		if (appProps != null) {
			// Try to get from the properties
			libraryMode = appProps.getProperty(MERIDIAN_LIBRARY_MODE);
		}

		// Check for the value of the library mode
		if (libraryMode != null && libraryMode.equalsIgnoreCase("TRUE")) {
			retVal = true;
		}
		logger.info("isLibraryMode() -> " + retVal);

		return retVal;
	}
	
}

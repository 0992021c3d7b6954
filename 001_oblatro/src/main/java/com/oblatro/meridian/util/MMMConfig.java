/*
 * Loads messageManager.properties once into a lazily created singleton and answers key lookups
 * from it. On the first call, getInstance creates the instance and fills its Properties through
 * intialize. intialize reads the file from the directory in the com.oblatro.meridian.startupDir
 * system property when that is set, and otherwise resolves the path against the working directory.
 * A missing file leaves the Properties empty, and a file that exists but fails to load throws
 * IllegalStateException. getProperty falls back to a customer.1. prefixed key when the plain key
 * is missing or blank.
 */
package com.oblatro.meridian.util;

import com.oblatro.meridian.devtools.Text;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

import org.apache.log4j.Logger;

public final class MMMConfig {
	private static final String MESSAGE_MANAGER_APPLICATION_PROPERTY_NAME = "messageManager.properties";
	private static MMMConfig onlyInstance;
	private Properties resourceProperties = new Properties();
	private static final Logger logger;

	static {
		logger = Logger.getLogger(MMMConfig.class);

	}

	private MMMConfig() {

	}

	/**
	 * Synchronized, so concurrent first calls create and load the instance once; the file is not
	 * read again afterwards.
	 */
	public static synchronized MMMConfig getInstance() {
		if (onlyInstance == null) {
			onlyInstance = new MMMConfig();
			// onlyInstance is assigned before loading, so if intialize throws, later calls return
			// this instance with its initial empty Properties rather than retrying.
			onlyInstance.resourceProperties = onlyInstance.intialize(MESSAGE_MANAGER_APPLICATION_PROPERTY_NAME);
		}
		return onlyInstance;
	}

	private Properties intialize(String resourceName) {

		if (!Text.isBlank(System.getProperty("com.oblatro.meridian.startupDir"))) {
			// When com.oblatro.meridian.startupDir is set, the file is looked for in that directory;
			// otherwise the path is relative to the working directory.
			resourceName = System.getProperty("com.oblatro.meridian.startupDir") + File.separator + resourceName;
		}
		File file = new File(resourceName);
		Properties fileProperties = new Properties();
		// Only existence is checked here; a directory or unreadable file with this name reaches
		// the load and turns into IllegalStateException.
		if (file.exists()) {
			Reader reader = null;
			
			try {
				logger.debug("Loading property file '" + file.getCanonicalFile() + "'");
				reader = new FileReader(file);
				fileProperties.load(reader);
			} catch (Exception ioe) {
				throw (IllegalStateException) new IllegalStateException("Could not load property file '" + resourceName + "'").initCause(ioe);
			}
			finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
					
					logger.error("Exception occured while trying to close the reader object used for reading "+MESSAGE_MANAGER_APPLICATION_PROPERTY_NAME+" file in MBL ", e);
				}
			}
		} else {
			logger.info("Cannot find " + resourceName + " in filesystem ('" + System.getProperty("user.dir") + "')- ignoring");
		}
		return fileProperties;
	}

	public String getProperty(String key) {
		String propertyValue = resourceProperties.getProperty(key);
		// Blank counts as missing. For example, a file line foo= makes getProperty("foo") try
		// customer.1.foo; if that is also missing or blank, a warning is logged and that second
		// lookup's null or blank value is returned.
		if (propertyValue == null || propertyValue.trim().length() == 0) {
			propertyValue = resourceProperties.getProperty("customer.1." + key);
			if (propertyValue == null || propertyValue.trim().length() == 0) {
				logger.warn(new StringBuilder().append("Cannot find property ").append(key).append(" in resource ").append(MESSAGE_MANAGER_APPLICATION_PROPERTY_NAME).toString());
			}
		}

		return propertyValue;
	}
}

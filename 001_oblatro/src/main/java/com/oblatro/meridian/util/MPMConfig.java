/*
 * Loads application.properties once into a lazily created singleton and answers key lookups from
 * it. intialize asks the class loader for the resource and opens it as a File built from the URL's
 * path. When com.oblatro.meridian.startupDir is set, that directory is prefixed to the resource
 * name. A resource that is not found leaves the Properties empty, and a failed load throws
 * IllegalStateException. getProperty falls back to a customer.1. prefixed key when the plain key
 * is missing or blank.
 */
package com.oblatro.meridian.util;

import com.oblatro.meridian.devtools.Text;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Logger;

public final class MPMConfig {
	private static final String PAYMENT_MANAGER_APPLICATION_PROPERTY_NAME = "application.properties";
	private static MPMConfig onlyInstance;
	private Properties resourceProperties = new Properties();
	private static final Logger logger;

	static {
		logger = Logger.getLogger(MPMConfig.class);

	}

	private MPMConfig() {

	}

	/**
	 * Synchronized lazy creation: the resource is read once, by the first caller.
	 */
	public static synchronized MPMConfig getInstance() {
		if (onlyInstance == null) {
			onlyInstance = new MPMConfig();
			// onlyInstance is already set when intialize runs, so a load failure leaves later
			// calls with the initial empty Properties instead of retrying.
			onlyInstance.resourceProperties = onlyInstance.intialize(PAYMENT_MANAGER_APPLICATION_PROPERTY_NAME);
		}
		return onlyInstance;
	}

	private Properties intialize(String resourceName) {
		
		if (!Text.isBlank(System.getProperty("com.oblatro.meridian.startupDir"))) {
			// The prefixed name is still resolved by getResource against the class path, not
			// against the file system.
			resourceName = System.getProperty("com.oblatro.meridian.startupDir") + File.separator + resourceName;
		}
		URL resource = getClass().getClassLoader().getResource(resourceName);
		Properties fileProperties = new Properties();
		if (resource != null) {
			// The file is opened from the URL's path string, so loading depends on the resource
			// having a file path on disk.
			File file = new File(resource.getFile());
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
					
					logger.error("Exception occured while trying to close the reader object used for reading paymentManger.properties file in MBL ", e);
				}
			}
		} else {
			logger.info("Cannot find " + resourceName + " in filesystem ('" + System.getProperty("user.dir") + "')- ignoring");
		}
		return fileProperties;
	}

	public String getProperty(String key) {
		String propertyValue = resourceProperties.getProperty(key);
		// Blank counts as missing. For example, key foo with foo= in the file is looked up again
		// as customer.1.foo; if that is also missing or blank, a warning is logged and that second
		// lookup's value is returned.
		if (propertyValue == null || propertyValue.trim().length() == 0) {
			propertyValue = resourceProperties.getProperty("customer.1." + key);
			if (propertyValue == null || propertyValue.trim().length() == 0) {
				logger.warn(new StringBuilder().append("Cannot find property ").append(key).append(" in resource ").append(PAYMENT_MANAGER_APPLICATION_PROPERTY_NAME).toString());
			}
		}

		return propertyValue;
	}
}

package com.oblatro.meridian.messagemanager.util.xmldata;

import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Retrieve error message text */
public class XmlSchemaErrors {

	/** Cvs revision */
	public static final String _revision = "$Id: XmlSchemaErrors.java,v 1.3 2014-08-05 11:41:39 jdoe Exp $";

	/** Resource bundle */
	private ResourceBundle xmlschemaErrors;

	/** Errors loaded already */
	private HashMap<String,String> errorDetails = new HashMap<String,String>();

	/**
	 * Constructor
	 * @param appConfig The AppConfig reference.
	 * @param user The user whose bundle is loaded
	 */
	public XmlSchemaErrors(final AppConfig appConfig, final User user) {

		xmlschemaErrors = AppConfig.getBundle("xmlSchemaErrors", user);
	}

	/** Constructor */
	public XmlSchemaErrors(final User user) {

		AppConfig.getAppConfig(user);

		xmlschemaErrors = AppConfig.getBundle("xmlSchemaErrors", user);
	}

	/**
	 * Return the error message text given an error code
	 * @param errorCode Error code
	 * @return Error as defined in property files or the error code itself if no matching entry found.
	 */
	public String getErrorText(final String errorCode) {

		String errorText = errorCode;

		try {
			errorText = retrieveErrorText(errorCode);
		} catch (final MissingResourceException me1) {

			// not found
			String nextErrorCode = "default";
			if (errorCode.indexOf(".") > 0) {

				// Make the error code the family and retry.
				nextErrorCode = errorCode.substring(0, errorCode.indexOf("."));
			}

			try {
				errorText = retrieveErrorText(nextErrorCode);
			} catch (MissingResourceException me2) {

				nextErrorCode = "default";

				try {
					errorText = retrieveErrorText(nextErrorCode);
				} catch (MissingResourceException me3) {

					// It's not there; finally give up
				}
			}
		}

		return errorText;
	}

	/**
	 * Retrieve the error text from the property file.
	 * The errorText is cached
	 * @param errorCode Error code
	 * @return The error message.
	 * @throws MissingResourceException Resource missing in property file
	 */
	private String retrieveErrorText(final String errorCode)
	throws MissingResourceException {

		String errorText = errorCode;

		// Load error message, add to cache if not there already
		if (errorDetails.containsKey(errorCode)) {

			errorText = errorDetails.get(errorCode);

		} else {

			errorText = xmlschemaErrors.getString("error." + errorCode + ".text");

			// Add the message to the cache
			errorDetails.put(errorCode, errorText);
		}

		return errorText;
	}
}

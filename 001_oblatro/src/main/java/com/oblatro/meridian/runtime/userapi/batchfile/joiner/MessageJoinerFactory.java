package com.oblatro.meridian.runtime.userapi.batchfile.joiner;

import com.oblatro.meridian.runtime.userPromptable.fileAct.FileFormatConfig;

import java.lang.reflect.Constructor;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Factory class to create concrete instances of {@link MessageJoiner}
 * 
 */
public class MessageJoinerFactory {
	/**
	 * Parameter key to represent the className of a pluggable implementation of Joiner. E.g. for
	 * embedded joiner "fileJoinerClass=com.oblatro.meridian.runtime.userapi.batchfile.joiner.EmbeddedMessageJoiner" should be used.
	 */
	public static final String FILE_JOINER_CLASS = "fileJoinerClass";

	/**
	 * Parameter key to represent the format type of the Joiner. This constant
	 * is used for accessing the parameter in the instance of {@link Properties}
	 * passed to {@link #getMessageJoiner(Properties)} method
	 */
	public static final String FORMAT_TYPE = "formatType";

	/**
	 * Logger instance
	 */
	private static final Logger logger = Logger
			.getLogger(MessageJoinerFactory.class);

	/**
	 * Static factory only; no instances are created.
	 */
	private MessageJoinerFactory() {

	}

	/**
	 * @param fileFormatConfig
	 *            {@link FileFormatConfig} instance
	 * @return {@link MessageJoiner} instance
	 */
	public static MessageJoiner getMessageJoiner(
			FileFormatConfig fileFormatConfig) {
		// The format type is compared ignoring case. A null format type throws
		// NullPointerException here, before any branch is tried.
		if (fileFormatConfig.getFormatType().equalsIgnoreCase(
				FileFormatConfig.FORMAT_DELIMITED)) {
			return new DelimitedMessageJoiner(fileFormatConfig);
		} else if (fileFormatConfig.getFormatType().equalsIgnoreCase(
				FileFormatConfig.FORMAT_FIXEDLENGTH)) {
			return new FixedMessageJoiner(fileFormatConfig);
		} else if (fileFormatConfig.getFormatType().equalsIgnoreCase(
				FileFormatConfig.FORMAT_EMBEDDEDLENGTH)) {
			return new EmbeddedMessageJoiner(fileFormatConfig);
		} else if (fileFormatConfig.getFormatType().equalsIgnoreCase(
				FileFormatConfig.FORMAT_STEP2)) {
			return new STEP2MessageJoiner(fileFormatConfig);
		} else if (fileFormatConfig.getFormatType().equalsIgnoreCase(
				FileFormatConfig.FORMAT_EXTERNAL)) {
			// For the external format, the class name is taken from the config and has to be
			// non-blank. The chosen class then needs a public constructor taking a
			// FileFormatConfig.
			String externalJoinerClass = fileFormatConfig.getFileJoinerClass();
			if (externalJoinerClass != null
					&& externalJoinerClass.trim().length() > 0) {
				return createExternalMessageJoiner(externalJoinerClass, fileFormatConfig);
			}
			throw new IllegalArgumentException("Class name for External Joiner cannot null or empty");
		}
		throw new IllegalArgumentException(
				"The fileFormatConfig instance doesn't represent a valid joiner implementation.");
	}

	/**
	 * @param fileFormatProperties
	 *            {@link Properties} instance
	 * @return {@link MessageJoiner} instance
	 */
	public static MessageJoiner getMessageJoiner(Properties fileFormatProperties) {
		
		// With no formatType key, the type is inferred from the older arguments and stored in the
		// properties. The recursive call then finds the key, so this recursion runs at most one
		// more level.
		if (!fileFormatProperties.containsKey(FORMAT_TYPE)) {
			findFormatType(fileFormatProperties);
			return getMessageJoiner(fileFormatProperties);
		}

		String formatType = fileFormatProperties.getProperty(FORMAT_TYPE);
		// A blank formatType is inferred the same way, and the inferred value overwrites it before
		// the retry.
		if (formatType == null || formatType.trim().length() <= 0) {
			findFormatType(fileFormatProperties);
			return getMessageJoiner(fileFormatProperties);
		}

		if (formatType.equalsIgnoreCase(FileFormatConfig.FORMAT_DELIMITED)) {
			return new DelimitedMessageJoiner(fileFormatProperties);
			
		} else if (formatType
				.equalsIgnoreCase(FileFormatConfig.FORMAT_FIXEDLENGTH)) {
			return new FixedMessageJoiner(fileFormatProperties);
			
		} else if (formatType
				.equalsIgnoreCase(FileFormatConfig.FORMAT_EMBEDDEDLENGTH)) {
			return new EmbeddedMessageJoiner(fileFormatProperties);
			
		} else if (formatType
				.equalsIgnoreCase(FileFormatConfig.FORMAT_STEP2)) {
			return new STEP2MessageJoiner(fileFormatProperties);
			
		} else if (formatType
				.equalsIgnoreCase(FileFormatConfig.FORMAT_EXTERNAL)) {

			String externalJoinerClass = fileFormatProperties.getProperty(FILE_JOINER_CLASS);
			if (externalJoinerClass != null
					&& externalJoinerClass.trim().length() > 0) {
				return createExternalMessageJoiner(externalJoinerClass, fileFormatProperties);
			}
			throw new IllegalArgumentException("Class name for External Joiner cannot be null or empty");
		}
		// Unlike the FileFormatConfig overload, an unknown format type yields null here instead of
		// throwing, so callers must check for null.
		return null;
	}

	/**
	 * XML joiner creation from a {@link FileFormatConfig}; not implemented, always returns null.
	 * 
	 * @param fileFormatConfig
	 * @return null
	 */
	public static MessageJoiner getXMLMessageJoiner(FileFormatConfig fileFormatConfig) {
		return null; 
	}

	/**
	 * XML joiner creation from {@link Properties}; not implemented, always returns null.
	 * 
	 * @param fileFormatProperties
	 * @return null
	 */
	public static MessageJoiner getXMLMessageJoiner(Properties fileFormatProperties) {
		
		return null;
	}

	/**
	 * This method can be used to determine the formatType for the SplitMethod -
	 * StringReader, from the arguments available. This would support the older
	 * MsgLength or Emblength arguments. The determined formatType is also stored
	 * in the given properties.
	 * 
	 * @param fileFormatProperties
	 * @return String representing the determined formatType
	 */
	private static String findFormatType(Properties fileFormatProperties) {
		// Precedence is MsgLength, then EmbLength, then fileJoinerClass, and delimited is the
		// fallback. Setting both MsgLength and EmbLength therefore selects fixed length.
		String movMsgLength = (String) fileFormatProperties
				.getProperty("MsgLength");
		String embsize = (String) fileFormatProperties
				.getProperty("EmbLength");

		String fileJoinerClass = fileFormatProperties.getProperty(FILE_JOINER_CLASS);
		String formatType = null;
		if ((movMsgLength != null) && movMsgLength.trim().length() > 0) {
			// fixed length messages
			formatType = FileFormatConfig.FORMAT_FIXEDLENGTH;
		} else if ((embsize != null) && embsize.trim().length() > 0) {
			formatType = FileFormatConfig.FORMAT_EMBEDDEDLENGTH;
		} else if ((fileJoinerClass != null) && fileJoinerClass.trim().length() > 0) {
			formatType = FileFormatConfig.FORMAT_EXTERNAL;
		}else {
			// Default value of StringReader type. 
			formatType = FileFormatConfig.FORMAT_DELIMITED;
		}

		// The result is written back so the caller's properties keep the inferred type. This is
		// also what ends the recursion in getMessageJoiner.
		fileFormatProperties.put(FORMAT_TYPE, formatType);
		return formatType;
	}
	
	private static MessageJoiner createExternalMessageJoiner(String externalJoinerClass,Object joinerClassConstructorArg) {
		try {
			Class clazz = Class.forName(externalJoinerClass);
			if (MessageJoiner.class.isAssignableFrom(clazz)) {
				// The constructor is looked up by the argument's exact runtime class, so an
				// external joiner needs a public constructor taking that exact type, either
				// Properties or FileFormatConfig.
				Constructor constructor = clazz.getConstructor(new Class[] { joinerClassConstructorArg.getClass() });
				MessageJoiner joiner = (MessageJoiner) constructor.newInstance(new Object[] { joinerClassConstructorArg });
				return joiner;
			}
			throw new IllegalArgumentException(
					"The External joiner implementation class should implement the interface " + MessageJoiner.class.getName());
		} catch (Exception e) {
			logger.error(
					"Exception occured while instantiating the External Joiner class implementation " + externalJoinerClass, e);
			throw new RuntimeException(e);
		}
		
	}
}

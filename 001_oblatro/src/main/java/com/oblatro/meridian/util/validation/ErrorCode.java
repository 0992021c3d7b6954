package com.oblatro.meridian.util.validation;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.library.ErrorDetails;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ErrorCode {

	static public final String _revision = "$Id: ErrorCode.java,v 1.11 2011/12/01 02:50:02 bjones Exp $";

	private static Logger logger =  Logger.getLogger(ErrorCode.class.getName());
	
	
	private static MeridianInstallationProperties appProps = null;
	
	// To check if the error line utility flag in the installation properties is on
	private static boolean isErrorLineUtilityEnabled() {
		boolean isEnabled = false; 
		
			try {
				appProps = MeridianInstallationProperties.getInstance();
			} catch (PropertiesException e1) {
				logger.error("Unable to load application.properties file", e1);
			}
        
			if(appProps != null){
				String errorUtilityEnabled = appProps.getProperty("error.line.utility.enabled");
            
				// Blank or missing values mean disabled; only text that Boolean.parseBoolean reads
				// as true enables it.
				if(errorUtilityEnabled != null && errorUtilityEnabled.trim().length() > 0 && Boolean.parseBoolean(errorUtilityEnabled)){
			 
					logger.warn("Error Line Utility is enabled");
					isEnabled = true;
					return true;
				}
			}
		logger.debug("ErrorCode: isErrorLineUtilityEnabled: " + isEnabled);
		return isEnabled;
		
	}

	/**
	 * Will set the error Code and the Tag on the field
	 * Will add the error to the ErrorList.
	 *
	 * @param field    The field that has errors
	 * @param errorCode    The errorCode for that field
	 * @param errors    The Errorlist of the message
	 * @throws MeridianException
	 */
	public static void set (Field field, String errorCode, List errors) throws MeridianException {
		set(field, errorCode);

		String tag = field.getFieldAttributes().tag;
		String fieldName = field.getFieldName();
		// Address fields have no tag, so their field name is reported in its place and the error
		// still has a location.
		if (tag==null && (fieldName.equalsIgnoreCase("SenderAddress")|| fieldName.equalsIgnoreCase("DestinationAddress"))) {
			tag = fieldName;
		}
		errors.add(new ErrorDetails(errorCode, tag));
	}


	/**
	 * Will set the error Code and the Tag on the field
	 * Will add the error to the ErrorList.
	 *
	 * @param field    The field that has errors
	 * @param errorCode    The errorCode for that field
	 * @param errors    The Errorlist of the message
	 * @param msg    The failing SwiftMessage
	 * @throws MeridianException
	 */
	public static void set (Field field, String errorCode, List errors, Message msg) throws MeridianException {

		set(field, errorCode);

		String tag = field.getFieldAttributes().tag;
		String fieldName = field.getFieldName();

		if (tag==null && (fieldName.equalsIgnoreCase("SenderAddress")|| fieldName.equalsIgnoreCase("DestinationAddress"))) {
			tag = fieldName;
		}
		errors.add(new ErrorDetails(errorCode, tag));

		if (isErrorLineUtilityEnabled()) {
			ErrorInformation.writeErrorInfo(msg, tag, field.getString(),errorCode);	
		}
		
	}

	/**
	 * Will write the error information for each of the missing tags,
	 * if the error line utility is enabled.
	 *
	 * @param field    The field that has errors
	 * @param errorCode    The errorCode for that field
	 * @param errors    The Errorlist of the message
	 * @param msg    The failing SwiftMessage
	 * @param tagList    Comma separated list of the missing tags
	 * @throws MeridianException
	 */
	public static void writeErrorLine (Field field, String errorCode, List errors, Message msg, String tagList) throws MeridianException {
		// The error line is written only for tags listed in tagList; nothing is added to errors
		// here.
		String tag = field.getFieldAttributes().tag;

		List tags;
		try {
			tags=Text.parseCsv(tagList);
		} catch (ParseException pe) {
			// A malformed list is treated as a caller error and rethrown unchecked, keeping the
			// parse failure as its cause.
			throw (IllegalArgumentException) new IllegalArgumentException("Cannot parse tag list '"+tagList+"'").initCause(pe);
		}
		
		for (Iterator i = tags.iterator();i.hasNext();) {
			String missingTag = ((String)i.next()).trim();
			
			if (isErrorLineUtilityEnabled()) {
				ErrorInformation.writeErrorInfoForMissingFields(msg, tag, field.getString(),errorCode, missingTag);
			}
		}

	}

	/**
	 * Will set the error Code on the fields
	 * Will add the error to the ErrorList.
	 *
	 * @param fields   A list of fields that have the same Errorcode
	 * @param errorCode    The errorCode for that field
	 * @param errors    The Errorlist of the message
	 * @throws MeridianException
	 */
	public static void set (List fields, String errorCode, List errors) throws MeridianException {

		String tag = null;

		Field field;
		Iterator iter = fields.iterator();
		while(iter.hasNext()) {
			field = (Field) iter.next();
			// The tag is taken from the first field only; all fields are assumed to share it,
			// differing just by option letter.
			if (tag == null) {
				// An empty list still adds one error, with a null tag.
				tag = stripOption(field.getFieldAttributes().tag,fields.size());
			}
			set (field, errorCode);
		}
		errors.add(new ErrorDetails(errorCode, tag));
	}

	/**
	 * Will set the error Code on the fields
	 * Will add the error to the ErrorList.
	 *
	 * @param fields   A list of fields that have the same Errorcode
	 * @param errorCode    The errorCode for that field
	 * @param errors    The Errorlist of the message
	 * @param msg    The failing SwiftMessage
	 * @throws MeridianException
	 */
	public static void set (List fields, String errorCode, List errors, Message msg) throws MeridianException {

		String tag = null;

		Field field;
		Iterator iter = fields.iterator();
		while(iter.hasNext()) {
			field = (Field) iter.next();
			if (tag == null) {
				tag = stripOption(field.getFieldAttributes().tag,fields.size());
			}
			set (field, errorCode);

			// Unlike the tag, the logged value comes from each field, so one error line is written
			// per field.
			if (isErrorLineUtilityEnabled()) {
				ErrorInformation.writeErrorInfo(msg, tag, field.getString(),errorCode);
			}
		}
		errors.add(new ErrorDetails(errorCode, tag));
	}

	/**
	 * Will add an error to the ErrorList for each tag even though no field exists.
	 *
	 * @param tagList   Comma separated list of the tags in error
	 * @param errorCode   The errorCode for that tag
	 * @param errors    The Errorlist of the message
	 * @param msg    The failing SwiftMessage
	 * @param fieldValue     The value of the field that is not in the SWIFT message
	 * @throws MeridianException
	 */
	public static void set (String tagList, String errorCode, List errors, Message msg, String fieldValue) throws MeridianException {
		List tags;
		try {
			tags=Text.parseCsv(tagList);
		} catch (ParseException pe) {
			throw (IllegalArgumentException) new IllegalArgumentException("Cannot parse tag list '"+tagList+"'").initCause(pe);
		}
		for (Iterator i = tags.iterator();i.hasNext();) {
			String tag = ((String)i.next()).trim();
			// One ErrorDetails is added per listed tag, so a list of three tags yields three
			// errors with the same code.
			errors.add(new ErrorDetails(errorCode, tag));

			if (isErrorLineUtilityEnabled()) {
				// For dubious error codes where there is no field to attach to
				ErrorInformation.writeDubiousErrorInfo(msg, tag, fieldValue,errorCode);
			}
		}

	}

	/**
	 * Will reset the error Code on the field
	 *
	 * @param field    The field that has errors
	 * @throws MeridianException
	 */
	public static void reset (Field field) throws MeridianException {

		set(field, null);
	}

	private static void set (Field field, String errorCode) throws MeridianException {

		field.setErrorCode(errorCode);
	}

	/**
	 * For the sake of convention replace the option letter of 5 character tag names
	 * @param tag The tag.
	 * @param numberVariants The number of variants.
	 * @return The tag with its option letter replaced by 'a'.  Only for the case where there is more than 1.
	 */
	private static String stripOption(String tag, int numberVariants) {

		// e.g. ":50K:" with 2 variants becomes ":50a:"; a single variant or a tag not 5 characters
		// long is returned unchanged.
		if (numberVariants > 1 && tag.length() == 5) {
			return tag.substring(0,3)+ "a:";
		}
		return tag;
	}


}

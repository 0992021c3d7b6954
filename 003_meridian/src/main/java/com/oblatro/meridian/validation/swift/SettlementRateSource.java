package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;

import org.apache.log4j.Logger;

/**
 * Implementation for tag Settlement Rate Source. Implements the
 * FieldValidator interface.
 */

public class SettlementRateSource extends SWIFTFieldFormatter implements FieldValidator
{
	private final String optionalFieldDelimiter = "/";
	
	/**
	 * Three letters and one or two digits, optionally followed by "/hhmm/" and four letters or
	 * digits. For example "ABC12/1030/GBLO".
	 */
	private final String defaultSettlementRateSourceRegex = "^[A-Z]{3}[0-9]{1,2}(/[0-9]{4}/[0-9A-Z]{4})?$";

	/** The logger */
	public static Logger logger = Logger.getLogger(SettlementRateSource.class);

	/** Performs validation on field 14S.
	 * 
	 * @param field Field object to be validated
	 * @param argument1 The validation fails if the field does not agree with this argument.
	 * @param argument2 An optional argument.
	 * @return SUCCESS if the field validates successfully,
	 * otherwise an error code will be returned.
	 * @throws MeridianException - thrown if there is a problem with the field access. 
	 */
	public String validate(Field field, String argument1, String argument2)
			throws MeridianException
	{	
		// A blank argument1 falls back to the default pattern.
		if (Text.isBlank(argument1)) {
			argument1 = defaultSettlementRateSourceRegex;
		}
		String field14SValue = field.getString();
		
		if (validateRegExp(field14SValue, argument1) == SWIFTErrorResource.SUCCESS){
	
	        // A time subfield exists only if a slash is present; it is then checked as a time.
	        String time = getTimeSubField(field14SValue);
	        
	        if (!Text.isBlank(time)) {
	        	return validateTime(time);
	        }	  
	        return SWIFTErrorResource.SUCCESS;
		}
		return SWIFTErrorResource.FIELD_FORMAT_ERROR;
	}

	/** Function to get the 'time' subfield from Field 14S.
	 * 
	 * @param value the field value.
	 * @return the time subfield, null if it doesn't exist.
	 */
	private String getTimeSubField(String value) {

        // Takes the text between the first and last slash: "ABC12/1030/GBLO" gives "1030". An
        // index of 0 is treated as no delimiter.
        int optionalDelimiterIndex = value.indexOf(optionalFieldDelimiter);
     
        if (optionalDelimiterIndex > 0) {

            return value.substring(optionalDelimiterIndex + 1, value.lastIndexOf(optionalFieldDelimiter));
        } 
       
        return null;
	}
	
	/** Function to call TimeValidator to see if the time is valid.
	 * 
	 * @param time the time to be validated
	 * @return success or T38 dependent on whether the time is valid.
	 */
	private String validateTime(String time) {

		TimeValidator timeValidator = new TimeValidator();

		// Any time-validator failure is reported as T38.
		if (timeValidator.validateTime(time, '2') != SWIFTErrorResource.SUCCESS) {
			return "T38";
		}

		return SWIFTErrorResource.SUCCESS;
	}
}

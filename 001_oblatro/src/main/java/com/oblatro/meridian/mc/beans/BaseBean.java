package com.oblatro.meridian.mc.beans;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * Base for the form beans. A field's label key is fieldNamePrefix + fieldName + fieldNameSuffix,
 * looked up in labelBundle. Subclasses must set both bundles, the prefix and the suffix before any
 * validate call. A null prefix makes the key start with "null", and a missing key makes
 * ResourceBundle.getString throw MissingResourceException.
 */
public class BaseBean {
	public static final String _revision = "$Id: BaseBean.java,v 1.8 2010-10-14 07:50:10 devuser1 Exp $";
	public static final Logger logger = Logger.getLogger(BaseBean.class);
	String fieldNamePrefix;
	String fieldNameSuffix;
	ResourceBundle errorBundle;
	ResourceBundle labelBundle;
	/**
	 * Hour is 0 to 23 with an optional leading zero, and minute is 00 to 59. For example "7:05"
	 * and "23:59" fit the pattern.
	 */
	String timeRegex="(0?[0-9]|1[0-9]|2[0-3]):([0-5][0-9])";
	/**
	 * Same hour rule, but the minute's last digit must be 0 or 5. For example "23:55" fits and
	 * "23:57" does not.
	 */
	String timeEndingBy5Regex="(0?[0-9]|1[0-9]|2[0-3]):([0-5][05])";
	/**
	 * @return the fieldNamePrefix
	 */
	public String getFieldNamePrefix() {
		return fieldNamePrefix;
	}
	/**
	 * @param fieldNamePrefix the fieldNamePrefix to set
	 */
	public void setFieldNamePrefix(String fieldNamePrefix) {
		this.fieldNamePrefix = fieldNamePrefix;
	}
	/**
	 * @return the fieldNameSuffix
	 */
	public String getFieldNameSuffix() {
		return fieldNameSuffix;
	}
	/**
	 * @param fieldNameSuffix the fieldNameSuffix to set
	 */
	public void setFieldNameSuffix(String fieldNameSuffix) {
		this.fieldNameSuffix = fieldNameSuffix;
	}
	/**
	 * @return the errorBundle
	 */
	public ResourceBundle getErrorBundle() {
		return errorBundle;
	}
	/**
	 * @param errorBundle the errorBundle to set
	 */
	public void setErrorBundle(ResourceBundle errorBundle) {
		this.errorBundle = errorBundle;
	}
	/**
	 * @return the labelBundle
	 */
	public ResourceBundle getLabelBundle() {
		return labelBundle;
	}
	/**
	 * @param labelBundle the labelBundle to set
	 */
	public void setLabelBundle(ResourceBundle labelBundle) {
		this.labelBundle = labelBundle;
	}
	
	/**
	 * Common validations 
	 */
	
	protected boolean validateMandatory(String fieldName, String fieldValue, ErrorList errorList) {
		if (Text.isBlank(fieldValue)) {
			errorList.addError(labelBundle.getString(fieldNamePrefix + fieldName + fieldNameSuffix), errorBundle.getString("error.mandatory.short"), MessageFormat.format(errorBundle.getString("error.mandatory.long"), labelBundle.getString(fieldNamePrefix + fieldName + fieldNameSuffix) ));
			return false;
		}
		else {
			return true;
		}
	}
	
	/**
	 * Checks whether the value lies in range 
	 * @param fieldName field name
	 * @param fieldValue value
	 * @param lower lower range
	 * @param upper upper range
	 * @param errorList error list
	 */
	protected void validateRange(String fieldName, String fieldValue, int lower, int upper, ErrorList errorList) {
		// The value is only read inside the try block.
		int value=-1;
		try {
			// parseInt does not trim, so " 5" is reported as non-numeric, and a null value also
			// ends in NumberFormatException. Both bounds are inclusive: with lower=1 and upper=60,
			// both 1 and 60 pass.
			value=Integer.parseInt(fieldValue);
			if(value<lower || value>upper) {
				errorList.addError(labelBundle.getString(fieldNamePrefix + fieldName + fieldNameSuffix), errorBundle.getString("error.range.short"), MessageFormat.format(errorBundle.getString("error.range.long"), labelBundle.getString(fieldNamePrefix + fieldName + fieldNameSuffix), String.valueOf(lower), String.valueOf(upper)));
			}
		}
		catch(NumberFormatException nfe) {
			errorList.addError(labelBundle.getString(fieldNamePrefix + fieldName + fieldNameSuffix), errorBundle.getString("error.numeric.short"), MessageFormat.format(errorBundle.getString("error.numeric.long"), labelBundle.getString(fieldNamePrefix + fieldName + fieldNameSuffix) ));
		}
	}
	
	/**
	 * Checks whether the value provided is date in specified format 
	 * @param fieldName field name
	 * @param fieldValue value
	 * @param formatString format
	 * @param errorList error list
	 * @return return true if valid
	 */
	protected boolean validateDateFormat(String fieldName, String fieldValue, String formatString, ErrorList errorList) {
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// callers.
		SimpleDateFormat dateFormat= new SimpleDateFormat(formatString);
		//strict validation
		dateFormat.setLenient(false);
		// A fixed sample instant is formatted with the requested pattern, so the error message
		// shows the user an example in the expected format.
		Calendar cal = new GregorianCalendar(2010, GregorianCalendar.APRIL, 4, 19, 0, 0);
		Date date = cal.getTime();
		try {
			// parse(String) reads from the start of the text and does not have to use all of it.
			dateFormat.parse(fieldValue);
			return true;
		}
		catch(ParseException pe) {
			errorList.addError(labelBundle.getString(fieldNamePrefix + fieldName + fieldNameSuffix), errorBundle.getString("error.date.short"), MessageFormat.format(errorBundle.getString("error.date.long"), labelBundle.getString(fieldNamePrefix + fieldName + fieldNameSuffix), formatString,dateFormat.format(date) ));
			return false;
		}		
	}
	
	/**
	 * Checks whether the value provided is time in hh:mm format
	 * @param fieldName field name
	 * @param fieldValue value
	 * @param errorList error list
	 * @return return true if valid
	 */
	protected boolean validateTimeFormat(String fieldName, String fieldValue, ErrorList errorList) {
		RE regExp = null;
		try {
			// The pattern is compiled on each call. If it fails to compile, the failure is only
			// printed, regExp stays null, and the value is accepted.
			regExp = new RE(timeRegex);
		} catch (RESyntaxException e) {
			e.printStackTrace();
		}		
		if(regExp != null && !regExp.match(fieldValue)) {
			errorList.addError(labelBundle.getString(fieldNamePrefix + fieldName + fieldNameSuffix), errorBundle.getString("error.time.short"), MessageFormat.format(errorBundle.getString("error.time.long"), labelBundle.getString(fieldNamePrefix + fieldName + fieldNameSuffix), "hh:mm and with intervals of 5 minutes",  "23:55"));
			return false;		
		}
		return true;
	}
	
	/**
	 * Checks whether the value provided is time with interval of 5 minutes and must end by 0 or 5
	 * @param fieldName field name
	 * @param fieldValue value
	 * @param errorList error list
	 * @return return true if valid
	 */
	protected boolean validateTimeFormatBy5(String fieldName, String fieldValue, ErrorList errorList) {
		RE regExp = null;
		try {
			regExp = new RE(timeEndingBy5Regex);
		} catch (RESyntaxException e) {
			e.printStackTrace();
		}		
		if(regExp != null && !regExp.match(fieldValue)) {
			errorList.addError(labelBundle.getString(fieldNamePrefix + fieldName + fieldNameSuffix), errorBundle.getString("error.time.short"), MessageFormat.format(errorBundle.getString("error.time.long"), labelBundle.getString(fieldNamePrefix + fieldName + fieldNameSuffix), "hh:mm and with intervals of 5 minutes", "23:55"));
			return false;		
		}
		return true;
	}
	
	/**
	 * Checks whether the Start Date&Time is after the current date and time
	 * @param startDate start date
	 * @param startTime start time
	 * @param dateFormat date format
	 * @param errorList error list
	 * @param startDateFieldName start value field name
	 */
	protected void validateStartDateTime(String startDate, String startTime, String dateFormat, ErrorList errorList, String startDateFieldName) {
		// The time is always parsed as HH:mm after the caller's date pattern and a single space.
		String startDateTime = startDate + " " + startTime;
		String dateTimeFormatString = dateFormat + " " + "HH:mm";
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(dateTimeFormatString);
		Date date1;
		try {
			Calendar cal = Calendar.getInstance();
			date1 = dateTimeFormat.parse(startDateTime);
			// The current time is formatted and parsed back. This drops seconds and milliseconds,
			// so the comparison works to the minute.
			Date date2 = dateTimeFormat.parse(dateTimeFormat.format(cal.getTime()));
			
			// Only a start strictly after now passes. With now at 10:30, a start of 10:30 is
			// reported.
			if (date1.compareTo(date2) < 1) {
				errorList.addError(labelBundle.getString(fieldNamePrefix + startDateFieldName + fieldNameSuffix), errorBundle.getString("error.sequence.short"), "The Start Date and Time should not be before the current date and time.");					
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks whether start date&time is before end date&time
	 * @param startDate start value
	 * @param startTime start value
	 * @param endDate end value
	 * @param endTime end value
	 * @param dateFormat dateFormat
	 * @param errorList errorlist
	 * @param startDateFieldName start value field name
	 * @param endDateFieldName end value field name
	 */
	protected void validateStartEndDateTime(String startDate, String startTime, String endDate, String endTime, String dateFormat, ErrorList errorList, String startDateFieldName, String endDateFieldName) {
		String startDateTime = startDate + " " + startTime;
		String endDateTime = endDate + " " + endTime;
		String dateTimeFormatString = dateFormat + " " + "HH:mm";
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(dateTimeFormatString); 
		Date date1;
		try {
			date1 = dateTimeFormat.parse(startDateTime);
			Date date2 = dateTimeFormat.parse(endDateTime);
			// An equal start and end is accepted. The error is attached to the end field's label.
			if (date1.compareTo(date2) > 0) {
				errorList.addError(labelBundle.getString(fieldNamePrefix + endDateFieldName + fieldNameSuffix), errorBundle.getString("error.sequence.short"), MessageFormat.format(errorBundle.getString("error.sequence.long"), "Start Date and Start Time", "End Date and End Time"));					
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the other checks, the value is trimmed first, and fieldName itself is used as the
	 * label instead of a bundle lookup. Zero is accepted and negatives are rejected.
	 */
	protected boolean validateLong(String fieldName, String fieldValue, ErrorList errorList) {
		long value=-1;
		try {
			value=Long.parseLong(fieldValue.trim());
			if(value<0) {
				errorList.addError(fieldName, errorBundle.getString("error.negative.short"), MessageFormat.format(errorBundle.getString("error.negative.long"), fieldName));				
				return false;
			}
		}
		catch(NumberFormatException nfe) {
			errorList.addError(fieldName, errorBundle.getString("error.numeric.short"), MessageFormat.format(errorBundle.getString("error.numeric.long"), fieldName));
			return false;
		}
		return true;
	}
}

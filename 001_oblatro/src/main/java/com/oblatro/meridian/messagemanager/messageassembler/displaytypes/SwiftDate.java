package com.oblatro.meridian.messagemanager.messageassembler.displaytypes;

import com.oblatro.meridian.messagemanager.messageassembler.FieldLocaliser;
import com.oblatro.meridian.messagemanager.messageassembler.MessageLocaliser;
import com.oblatro.meridian.userapi.Field;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Datetype
 * .
 * 
 *      <dl><dt>Expected parameters: </dt><dd>none</dd></dl>
 * 
 *  
 */
public class SwiftDate implements FieldLocaliser, SubField {
	
	public static final String _revision = "$Id: SwiftDate.java,v 1.7 2008-11-18 07:39:30 devuser Exp $";
	
	public static final String MMStandardDateTime = "d MMMM yyyy hh:mm:ss z";
	public static final String MMStandardDate = "d MMMM yyyy";

	//add new datefields for swift below
	public static final String DATE1	= "DATE1"; // 4-digit "MMdd"
	public static final String DATE2   = "DATE2"; // 6-digit "yyMMdd"
	public static final String DATE3 	= "DATE3"; // 4-digit "MMyy" 
	public static final String DATE4 	= "DATE4"; // 8-digit 
	
	public static final String DATE1_FORMAT 			= "MMdd";
	public static final String DATE2_FORMAT 			= "yyMMdd";
	public static final String DATE3_FORMAT 			= "MMyy";
	public static final String DATE4_FORMAT 			= "ddMMyyyy";


	
	/**
	 * Default constructor
	 */
	public SwiftDate() {}

	/**
	 * @see com.oblatro.meridian.messagemanager.messageassembler.FieldLocaliser#localise(com.oblatro.meridian.userapi.Field, com.oblatro.meridian.messagemanager.messageassembler.displaytypes.DisplayField, com.oblatro.meridian.messagemanager.messageassembler.MessageLocaliser)
	 */
	public String localise(Field field, DisplayField displayfield, MessageLocaliser ml) {

		return localise( displayfield.getValue(), displayfield.getLocale(), displayfield.getValidationArgs(), displayfield); // need to pass displayfield 
		
	}
	/**
	 * Converts a SWIFT date value into the standard display date for the user's locale.
	 * 
	 * @param value          the SWIFT date value
	 * @param userLocale     locale to format the date for
	 * @param swiftDateType  one of DATE1, DATE2, DATE3 or DATE4
	 * @param displayfield   field receiving any error description
	 * @return the localised date, or the original value if it cannot be converted
	 */
	
	public static String localise( String value, Locale userLocale, String swiftDateType, DisplayField displayfield) {

		// Stays null when the length check fails, so the parse step below is skipped and the value
		// is returned as given.
		SimpleDateFormat swiftDateFormat = null;
		
		//add new datetype for SWIFT below
		if (swiftDateType.equals(DATE1)) {
			
			// format expected is MMdd:  Month 2-digit; Day 2 digit
			
			if (value.length()==4) {
			    swiftDateFormat = new SimpleDateFormat(DATE1_FORMAT, userLocale);
				// Non-lenient parsing rejects out-of-range parts such as month 13 instead of
				// rolling them into the next year.
				swiftDateFormat.setLenient(false);
			} else {
                displayfield.setErrorDescription("Cannot parse date '"+value+"'; incorrect length (expected ddMM format)");
			}
		} else if (swiftDateType.equals(DATE2)) {
			
			// format expected is yyMMdd:  Year: 2-digit; Month 2-digit; Day 2-digit
			
			if (value.length()==6) {
			    swiftDateFormat = new SimpleDateFormat(DATE2_FORMAT, userLocale);
				swiftDateFormat.setLenient(false);
			} else {
                displayfield.setErrorDescription("Cannot parse date '"+value+"'; incorrect length (expected MMyy format)"); 
			}
		} else if (swiftDateType.equals(DATE3)) {
			
			// format expected is MMyy:  Month 2-digit; Year: 2 digit
			
			if (value.length()==4) {
			    swiftDateFormat = new SimpleDateFormat(DATE3_FORMAT, userLocale);
				swiftDateFormat.setLenient(false);
			} else {
                displayfield.setErrorDescription("Cannot parse date '"+value+"'; incorrect length (expected ddMM format)");
			}
		} else if (swiftDateType.equals(DATE4)) {
			
			// format expected is yyyyMMdd:  Year: 4-digit; Month 2 digit; Day: 2 digit
			// invert it to Day, Month then Year
			if (value.length() == 8) {
		        // Reorders yyyyMMdd into ddMMyyyy to match DATE4_FORMAT, e.g. "20081118" becomes
		        // "18112008".
		        value = value.substring(6,8) + value.substring(4,6) + value.substring(0,4);
			    swiftDateFormat = new SimpleDateFormat(DATE4_FORMAT, userLocale);
				swiftDateFormat.setLenient(false);
			} else {
                displayfield.setErrorDescription("Cannot parse date '"+value+"'; incorrect length (expected ddMMyyyy format)");
			}
		} else {
			// An unrecognised date type returns the value untouched, with no error description
			// set.
			return value;
		}
		
		if (swiftDateFormat!= null ) {
			// The output pattern has no time part, e.g. 18 November 2008 in an English locale.
			SimpleDateFormat localDateFormat = new SimpleDateFormat(MMStandardDate, userLocale);
			localDateFormat.setLenient(false);
			try {
  		 		// After a DATE4 rewrite, an error message shows the reordered value, not the
  		 		// original input.
  		 		Date date = swiftDateFormat.parse(value);
				value = localDateFormat.format(date); 
			} catch (ParseException pe) {
				displayfield.setErrorDescription("Cannot parse date : " + value + " with format pattern: "+ localDateFormat.toPattern());
			}

		}
	 
		// On any failure this is the input (or its DATE4 reordering), and the reason is left on
		// the display field.
		return value;
		
	}
}

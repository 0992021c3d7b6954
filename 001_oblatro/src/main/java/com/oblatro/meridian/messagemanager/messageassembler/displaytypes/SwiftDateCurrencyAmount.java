/*
 * Splits a value into a six-character yyMMdd date and a trailing currency-and-amount part,
 * converts each with SwiftDate.localise (as DATE2) and SwiftCurrencyAmount.localize, and joins the
 * two results with one space. Both helpers write any error to the same display field.
 */
package com.oblatro.meridian.messagemanager.messageassembler.displaytypes;

import com.oblatro.meridian.messagemanager.messageassembler.FieldLocaliser;
import com.oblatro.meridian.messagemanager.messageassembler.MessageLocaliser;
import com.oblatro.meridian.userapi.Field;

/**
 * Datetype
 * .
 * 
 *      <dl><dt>Expected parameters: </dt><dd>none</dd></dl>
 * 
 *  
 */

public class SwiftDateCurrencyAmount implements FieldLocaliser {
	
	public static final String _revision = "$Id: SwiftDateCurrencyAmount.java,v 1.4 2008-11-18 07:39:31 devuser Exp $";
	
	/**
	 * Default constructor
	 */
	public SwiftDateCurrencyAmount() {}
	
	/**
	 * @see com.oblatro.meridian.messagemanager.messageassembler.FieldLocaliser#localise(com.oblatro.meridian.userapi.Field, com.oblatro.meridian.messagemanager.messageassembler.displaytypes.DisplayField, com.oblatro.meridian.messagemanager.messageassembler.MessageLocaliser)
	 */
	 
	 
		public String localise(Field field, DisplayField displayfield, MessageLocaliser ml) {
			
						
			// The date conversion below is passed DATE2 directly, so it does not depend on this
			// argument.
			displayfield.setValidationArgs(SwiftDate.DATE2);
			
			// first six characters are the yyMMdd date, the rest is currency and amount
			String datePart = displayfield.getValue().substring(0, 6);
			// For "230115EUR1000," datePart is "230115" and CcyAmtPart is "EUR1000,"; a value
			// shorter than six characters makes the substring above throw
			// StringIndexOutOfBoundsException.
			String CcyAmtPart =  displayfield.getValue().substring(6);
			
			// An unparseable date comes back as the raw six digits, and the amount is still
			// appended.
			String swtDateCurrencyAmount = SwiftDate.localise( datePart, displayfield.getLocale(), SwiftDate.DATE2, displayfield) +' ' +SwiftCurrencyAmount.localize( CcyAmtPart, ml, displayfield); 

			
			return swtDateCurrencyAmount;
						
		}

}

/*
 * Rate display type that returns the display field's value exactly as given: no parsing, locale
 * formatting or error description. The Field and MessageLocaliser arguments are ignored. Because
 * it implements FieldLocaliser and SubField, it can be used wherever the other SWIFT display types
 * are.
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
public class SwiftRate implements FieldLocaliser, SubField {
	
	public static final String _revision = "$Id: SwiftRate.java,v 1.3 2008-11-18 07:39:31 devuser Exp $";

	
	
	/**
	 * Default constructor
	 */
	public SwiftRate() {}

	
	/**
	 * @see com.oblatro.meridian.messagemanager.messageassembler.FieldLocaliser#localise(com.oblatro.meridian.userapi.Field, com.oblatro.meridian.messagemanager.messageassembler.displaytypes.DisplayField, com.oblatro.meridian.messagemanager.messageassembler.MessageLocaliser)
	 */
	
	public String localise(Field field, DisplayField displayfield, MessageLocaliser ml) {
		// the rate is displayed unchanged
		return displayfield.getValue();
	}

	
	

}

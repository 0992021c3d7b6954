package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

/**
 * Implementation of validator for option B party fields. Implements the
 * FieldValidator interface.
 */

public class SwiftAddressB extends SwiftAddress
		implements FieldValidator, InitialiseValidator {
	
	public final static String _revision = "$Id: SwiftAddressB.java,v 1.2 2008-02-22 17:41:42 stoykova Exp $";

	@Override
	public void init(StaticDataCache staticDataCache) {
		super.init(staticDataCache);
	}

	/**
	 * This method determines if the fieldValue Address contains an optional
	 * party identifier line followed by an optional location line
	 *
	 * @param field
	 * @return String Containng the Code the failure, otherwise null
	 */
	public String validate(Field field, String argument1, String argument2) {
			
		String partyIdentifier;
		try {
			// An optional party line ending in the separator, then an optional location line of up
			// to 35 characters.
			String regexpString = "^((/[D|C])?(/[ a-zA-Z0-9/?:().,'+-]{1,34})(\\\\n))?([ a-zA-Z0-9/?:().,'+-]{1,35})?$";
			String fieldValue = field.getString();

			if (!validateRegexp(fieldValue, regexpString)){
				return SWIFTErrorResource.FIELD_FORMAT_ERROR;
			}
			else {
				int crlfPos = fieldValue.indexOf("\\n");

				// No separator, or one at the very start, means there is no party line left to
				// check. The field then passes with null.
				if (crlfPos <= 0) {
					return null;
				}

				partyIdentifier = fieldValue.substring(0, crlfPos);

				if (validateClearingCode(field, partyIdentifier)){
					return null;
				}
				else {
					return SWIFTErrorResource.FIELD_FORMAT_ERROR;
				}
			}

		} catch (DataTypeException e) {
			return SWIFTErrorResource.FIELD_FORMAT_ERROR;
		}
	}
}

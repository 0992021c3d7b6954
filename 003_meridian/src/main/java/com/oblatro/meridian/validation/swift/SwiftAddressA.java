package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

/**
 * Implementation of validator for option A party fields (optional party
 * identifier followed by a BIC). Implements the FieldValidator interface.
 * 
 */
public class SwiftAddressA extends SwiftAddress
		implements FieldValidator, InitialiseValidator {

	public static final String _revision = "$Id: SwiftAddressA.java,v 1.4 2013-11-20 08:21:43 michavez Exp $";

	@Override
	public void init(StaticDataCache staticDataCache) {
		super.init(staticDataCache);
	}

	/**
	 * This method validates the optional party identifier line of the
	 * fieldValue Address and then the BIC.
	 * 
	 * @return the error code if the address fails to validate, otherwise the BIC validation result
	 */
	public String validate(final Field field, final String argument1,
			final String argument2) throws MeridianException {

		String partyIdentifier = null;
		// The optional party line is "/D" or "/C" followed by up to 34 characters of account.
		// "shortAccount" drops the debit/credit mark.
		String regexpString = "^(/[D|C])?(/[ a-zA-Z0-9/?:().,'+-]{1,34})?$";
		
		if ("shortAccount".equals(argument1)) {
			regexpString = "^(/[ a-zA-Z0-9/?:().,'+-]{1,34})?$";
		}
		
		try {
	
			String BIC;
			String fieldValue = field.getString();

			if (!containsSwiftDelimiter(fieldValue)) {

				// With no slash, the whole value is the BIC and must use only SWIFT characters.
				if (!validateRegexp(fieldValue, SWIFT_CHARS)) {
					return SWIFTErrorResource.FIELD_FORMAT_ERROR;
				}

				fieldValue = fieldValue + getBranch(fieldValue);
				BIC = fieldValue;

			}
			else {
				
				int crlfPos = fieldValue.indexOf("\\n");

				if (crlfPos == -1) {
					return SWIFTErrorResource.FIELD_FORMAT_ERROR;
				}
				
				partyIdentifier = fieldValue.substring(0, crlfPos);

				if (!validateRegexp(partyIdentifier, regexpString)) {
					return SWIFTErrorResource.FIELD_FORMAT_ERROR;
				}

				if (!validateClearingCode(field, partyIdentifier)) {
					return SWIFTErrorResource.FIELD_FORMAT_ERROR;
				}

				fieldValue = fieldValue + getBranch(fieldValue.substring(crlfPos));
				// Skips the two-character separator so the BIC starts on the second line. A length
				// other than 8 or 11 leaves BIC null.
				BIC = getBIC(fieldValue.substring(crlfPos + 2));
			}

			if(null == BIC){
				return SWIFTErrorResource.FIELD_FORMAT_ERROR;
			}
			
			String mode = argument2;

			// A non-blank Qualifiers value overrides argument2 as the BEI/BIC mode.
			String qualifier = getMetaData(field, "Qualifiers");
			
			if (!Text.isBlank(qualifier)) {
				mode = qualifier;
			}			
			
			return validateBIC(BIC, mode);			
		} catch (DataTypeException e) {
			return SWIFTErrorResource.FIELD_FORMAT_ERROR;
		}
	}
	
}

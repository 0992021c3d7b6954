package com.oblatro.meridian.util.csm.fed;

import com.oblatro.meridian.devtools.Text;

/**
 * Identifier type codes; isCountryUS marks the types flagged as US identifiers, and UNKNOWN is
 * returned whenever no type matches.
 */
public enum IdType {
	
	B_SWIFT_BANK_IDENTIFIER("B", false),	// alphanumeric Swift bank identification number of up to 11 characters
	C_CHIPS_PARTICIPANT("C", true),		// 4 numeric digits CHIPS participant number
	D_DDA_ACCOUNT_NUMBER("D", true),	// DDA account number
	F_FED_ROUTING_NUMBER("F", true),	// 9 digit ABA routing transit number 
	T_SWIFT_BANK_IDENTIFIER_CODE("T", false), // alphanumeric Swift bank identifier code longer than 11 characters
	U_CHIPS_IDENTIFIER("U", true),		// Account number or Universal identifier (6 digits)
	
	ONE_PASSPORT_NUMBER("1", true),
	TWO_TAXID_NUMBER("2", true),
	THREE_DRIVERS_LICENSE_NUMBER("3", true),
	FOUR_ALIEN_REGISTRATION_NUMBER("4", true),
	FIVE_CORPORATE_ID_NUMBER("5", true),
	NINE_OTHER_ID_NUMBER("9", true), // e.g. ID# , National ID#
	EMPTY_SPACE(" ", true),	// used when no identifier is available
	UNKNOWN("", false);
	  
	
	private String code;
	private boolean isCountryUS;
	
	private IdType(final String code, boolean isCountryUS) {
		this.code = code;
		this.isCountryUS = isCountryUS;
	}
	
	public String getCode() {
		return this.code;
	}
	
	public boolean isCountryUS() {
		return this.isCountryUS;
	}
	
	/**
	 * Matches the code case-insensitively; a blank code gives UNKNOWN before the loop, so
	 * UNKNOWN's empty code is never what matches it.
	 */
	public static IdType forCode(String code) {
        
		if(Text.isBlank(code)) {
			return UNKNOWN;
		}

		for (IdType id : values()) {
            if (id.getCode().equalsIgnoreCase(code)) {
                return id;
            }
        }
        return UNKNOWN;
    }
	
	/**
	 * Guesses the type from the shape of the id: all digits of length 4, 6 or 9 map to CHIPS
	 * participant, CHIPS identifier or routing number.
	 */
	public static IdType identify(String id) {
        
		if(Text.isBlank(id)) {
			return UNKNOWN;
		}

		if(Text.isNumeric(id)) {

			int length = id.length();
			
			switch(length) {
			
				case 4:
					return C_CHIPS_PARTICIPANT;
				case 6:
					return U_CHIPS_IDENTIFIER;
				case 9:
					return F_FED_ROUTING_NUMBER;
				default:
					// Any other all-digit length, for example 12 digits, is taken as a DDA account
					// number.
					return D_DDA_ACCOUNT_NUMBER;					
			}
		}
		
		// A non-numeric id of up to 11 characters, for example 8, is a Swift bank identifier; a
		// longer one is a bank identifier code.
		if(id.length() <= 11) {
			return B_SWIFT_BANK_IDENTIFIER;
		}
		
		return T_SWIFT_BANK_IDENTIFIER_CODE;
	}
}

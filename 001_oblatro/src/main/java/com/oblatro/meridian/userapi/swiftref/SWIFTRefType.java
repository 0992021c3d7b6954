/*
 * Names the kinds of SWIFTRef data, each constant giving a type string from getType, with a
 * case-insensitive lookup from such a string back to its constant.
 */
package com.oblatro.meridian.userapi.swiftref;

public enum SWIFTRefType {
	
	BANK_DIRECTORY_PLUS {
		public String getType() {
			return "BankDirectoryPlus";
		}
	}, 
	IBAN_PLUS {
		public String getType() {
			return "IBANPlus";
		}
	}, 
	IBAN_STRUCTURE {
		public String getType() {
			return "IBANStructure";
		}
	}, 
	SWIFTREF_VERSION{
		public String getType() {
			return "SwiftRefDataVersion";
		}
	},
	UNDEFINED{
	public String getType() {
			return "Undefined";
		}
	};

	public abstract String getType();

	/**
	 * Null or blank input returns null and unknown or untrimmed text returns UNDEFINED. Since the
	 * matched names equal the getType strings apart from case, getSWIFTRefType(X.getType())
	 * returns X for every constant, UNDEFINED included through the else branch.
	 */
	public SWIFTRefType getSWIFTRefType(String type) {
		if (type != null && type.trim().length() > 0) {
			if (type.equalsIgnoreCase("BankDirectoryPlus")) {
				return BANK_DIRECTORY_PLUS;
			} else if (type.equalsIgnoreCase("IBANPlus")) {
				return IBAN_PLUS;
			} else if (type.equalsIgnoreCase("IBANStructure")) {
				return IBAN_STRUCTURE;
			} else if (type.equalsIgnoreCase("SwiftRefDataVersion")) {
				return SWIFTREF_VERSION;
			} else {
				return UNDEFINED;
			}
		} else {
			return null;
		}
	}

		
	
}

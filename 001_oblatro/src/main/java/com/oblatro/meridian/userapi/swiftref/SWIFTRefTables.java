/*
 * Lists the SWIFTRef table identifiers, each constant returning a fixed type string from getType,
 * with a case-insensitive lookup from a table name to its constant.
 */
package com.oblatro.meridian.userapi.swiftref;

public enum SWIFTRefTables {
	
	BANK_DIRECTORY_PLUS {  
		public String getType() {
			return "BANKDIRECTORYPLUS";
		}
	},
	BANK_DIRECTORY_PLUS_SEC {  
		public String getType() {
			return "BANKDIRECTORYPLUSSEC";
		}
	}, 
	IBAN_PLUS { 
		public String getType() {
			return "IBANPLUS";
		}
	}, 
	IBAN_PLUS_SEC { 
		public String getType() {
			return "IBANPLUSSEC";
		}
	},  
	IBAN_STRUCTURE {  
		public String getType() {
			// Unlike the other constants this string is mixed case, so any case-sensitive
			// comparison against getType results must match it exactly.
			return "IBANStructure";
		}
	}, 
	IBAN_STRUCTURE_SEC {  
		public String getType() {
			return "IBANSTRUCTURESEC";
		}
	},
	UNDEFINED{
	public String getType() {
			return "Undefined";
		}
	};

	public abstract String getType();
	

	/**
	 * Being an instance method, it must be called on some constant. Null or blank input returns
	 * null; a recognised name in any case returns its constant, e.g. "bankdirectoryplussec" gives
	 * BANK_DIRECTORY_PLUS_SEC; anything else gives UNDEFINED. The value is not trimmed before
	 * matching, so " IBANPlus" passes the blank check but returns UNDEFINED.
	 */
	public SWIFTRefTables getSWIFTRefTables(String type) {
		if (type != null && type.trim().length() > 0) {
			if (type.equalsIgnoreCase("BankDirectoryPlus")) {
				return BANK_DIRECTORY_PLUS;
			} else if (type.equalsIgnoreCase("BankDirectoryPlusSec")) {
				return BANK_DIRECTORY_PLUS_SEC;
			} else if (type.equalsIgnoreCase("IBANPlus")) {
				return IBAN_PLUS;
			}  else if (type.equalsIgnoreCase("IBANPlusSec")) {
				return IBAN_PLUS_SEC;
			} else if (type.equalsIgnoreCase("IBANStructure")) {
				return IBAN_STRUCTURE;
			} else if (type.equalsIgnoreCase("IBANStructureSec")) {
				return IBAN_STRUCTURE_SEC;
			} else {
				return UNDEFINED;
			}
		} else {
			return null;
		}
	}

		
	
}

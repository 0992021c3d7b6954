package com.oblatro.meridian.userapi.swiftref.service;

import com.oblatro.meridian.userapi.swiftref.SWIFTRefType;

/**
 * Static factory class to provide the correct type of SWIFT REF service
 * when requested.
 *
 */
public class SWIFTRefServiceFactory {
	
	private SWIFTRefServiceFactory() {
	}
	
	/**
	 * Get the correct type of SWIFTREF service based on the SWIFTRefType
	 * @param type the type of SWIFTREF service
	 * @return an instance of a SWIFTRefService. The correct type is returned.
	 */
	public static SWIFTRefService create(SWIFTRefType type) {
		
		// A null type throws NullPointerException when the switch runs. Enum constants with no
		// case get the no-op service.
		switch(type) {
		case BANK_DIRECTORY_PLUS:
			return new BankDirectoryPlusService();
		case IBAN_PLUS:
			return new IBANPlusService();
		case IBAN_STRUCTURE:
			return new IBANStructureService();
		case SWIFTREF_VERSION:
			return new SwiftRefVersionService();
		default:
			// Unknown types get a service whose operations do nothing, not an exception.
			return new NullSWIFTRefService();
		}
	}
	
	/**
	 * Create a service instance from a string
	 * @param type the string containing the service name
	 * @return A service instance
	 */
	public static SWIFTRefService create(String type) {
		// A null string throws NullPointerException. Matching is exact and case-sensitive, so
		// "ibanplus" falls through to the no-op service.
		if (type.equals("BankDirectoryPlus")) {
			return new BankDirectoryPlusService();
		} else if(type.equals("IbanPlus")) {
			return new IBANPlusService();
		} else if (type.equals("IbanStructure")) {
			return new IBANStructureService();
		} else if (type.equals("SwiftRefVersion")) {
			return new SwiftRefVersionService();
		} else {
			// The proper variant cannot be reached through either factory method.
			return new NullSWIFTRefService();
		}
	}
}

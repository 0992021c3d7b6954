/*
 * Picks a builder for a SWIFTRef file type in one of two ways: from the SWIFTRefType enum, passing
 * the user on, or from an exact, case-sensitive type name with no user. Any unmatched type gets a
 * NullBuilder, and a null type makes either create throw NullPointerException.
 */
package com.oblatro.meridian.userapi.swiftref.builder;

import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.swiftref.SWIFTRefType;

/**
 * Creates appropriate subclass of {@link SWIFTRefDomainObjectBuilder} for the specified
 * SWIFTRef file type.
 *
 */
public class SWIFTRefDataBuilderFactory {

	private SWIFTRefDataBuilderFactory() {}
	
	public static SWIFTRefDomainObjectBuilder create(final SWIFTRefType type,
			final User user) {
        switch( type ) {
        	case BANK_DIRECTORY_PLUS:
                return new BankDirectoryPlusBuilder(user);
            case IBAN_PLUS:
            	return new IBANPlusBuilder(user);
            case IBAN_STRUCTURE:
            	return new IBANStructureBuilder(user);
            default:
            	return new NullBuilder(user);
        }
    }
	
	/**
	 * Matching is exact, so "ibanplus" or "IBANPlus" yields a NullBuilder.
	 */
	public static SWIFTRefDomainObjectBuilder create(final String type) {
        if (type.equals("BankDirectoryPlus")) {
            return new BankDirectoryPlusBuilder();
        } else if (type.equals("IbanPlus")) {
        	return new IBANPlusBuilder();
        } else if (type.equals("IbanStructure")) {
        	return new IBANStructureBuilder();
        } else {
            return new NullBuilder();
        }
    }
}

package com.oblatro.meridian.devtools;

/**
 * Instance-based access to CurrencyEx lookups and conversion, usable where the static methods are
 * not injectable.
 */
public interface CurrencyExService {
	CurrencyEx getInstance(String currencyCode);
	
    /**
     * Convert a swift amount back to a long
     * @param isoCode
     * @param swiftAmount
     * @return minor units 
     */
    long convertSwiftAmountToMinorUnits(String isoCode, String swiftAmount) throws IllegalArgumentException;	
}

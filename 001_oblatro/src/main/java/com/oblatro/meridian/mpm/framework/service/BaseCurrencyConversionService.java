package com.oblatro.meridian.mpm.framework.service;

/**
 * Amounts are long values in and out, so any rounding in the conversion is left to
 * implementations.
 */
public interface BaseCurrencyConversionService {

	
	/**
	 * Convert the source amount to base currency
	 * 
	 * @param sourceCurrency  ISO Currency code to be converted to the base currency
	 * @param sourceAmount to be converted
	 * @return converted amount
	 */
	public long convertToBaseCurrency(String sourceCurrency, long sourceAmount) ;
}

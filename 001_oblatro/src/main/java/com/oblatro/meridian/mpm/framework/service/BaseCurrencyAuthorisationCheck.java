package com.oblatro.meridian.mpm.framework.service;

/**
 * The limit is already in base currency, so only the source amount is converted before the
 * comparison.
 */
public interface BaseCurrencyAuthorisationCheck {

	
	/**
	 *  Converts the source amount to base currency and check
	 *  if its greater than the limit
	 *  
	 * @param sourceCurrency  ISO Currency code to be converted to the base currency
	 * @param sourceAmount to be converted
	 * @param limit in basecurrency
	 * @return true if source amount is greater than limit , false otherwise
	 */
	
	public boolean isAuthorisationRequired(String sourceCurrency, long sourceAmount , long limit) ;
}

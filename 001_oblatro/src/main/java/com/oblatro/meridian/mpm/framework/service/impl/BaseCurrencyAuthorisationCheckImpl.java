/*
 * Decides whether an amount needs authorisation by converting it to base currency and comparing it
 * with a limit that is taken to be in base currency units. A failed conversion is treated as
 * needing authorisation.
 */
package com.oblatro.meridian.mpm.framework.service.impl;

import com.oblatro.meridian.mpm.framework.service.BaseCurrencyAuthorisationCheck;
import com.oblatro.meridian.mpm.framework.service.BaseCurrencyConversionService;

import org.apache.log4j.Logger;

/**
 * Implementation of interface. 
 */
public class BaseCurrencyAuthorisationCheckImpl implements BaseCurrencyAuthorisationCheck {

	/** Logger */
	private static final Logger LOGGER = Logger.getLogger( BaseCurrencyAuthorisationCheck.class );
	
	/**
	 * Should the amount be authorised based on base currency rates?
	 */
	public boolean isAuthorisationRequired( String currCode, long amount, long limitAmount ) {

		try{
			BaseCurrencyConversionService baseCurrencyService = new BaseCurrencyConversionServiceImpl();
			
			long baseCurrAmount = baseCurrencyService.convertToBaseCurrency( currCode, amount );

			if( LOGGER.isDebugEnabled() ) LOGGER.debug( "isAuthorisationRequired(), currCode=" + currCode + " amount=" + amount + " limitAmount=" + limitAmount + " baseCcy amount=" + baseCurrAmount );
			
			// Strictly greater, so an amount equal to the limit, for example 500 against 500,
			// needs no authorisation.
			if( baseCurrAmount > limitAmount ) {
	
				return true;
			}
	
			return false;
			
		}catch( Exception e ) {
			// Any exception, from creating the service or from converting, ends here.
			LOGGER.error( "Exception checking for Authorisation required: ", e );
			//the check failed, return true
			return true;
		}
	}
}

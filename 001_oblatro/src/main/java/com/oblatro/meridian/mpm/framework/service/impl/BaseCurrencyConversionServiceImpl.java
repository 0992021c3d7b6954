/*
 * Converts an amount into base currency units using the currency's spot rate and an indicator that
 * says whether to multiply or divide by it. Both are read through the CurrencyDAO, which must be
 * set before converting.
 */
package com.oblatro.meridian.mpm.framework.service.impl;

import com.oblatro.meridian.mpm.framework.dao.CurrencyDAO;
import com.oblatro.meridian.mpm.framework.domain.Currency;
import com.oblatro.meridian.mpm.framework.service.BaseCurrencyConversionService;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Implementation of interface. Converts using the currency's spot rate and
 * arithmetic indicator from the CurrencyDAO.
 */
public class BaseCurrencyConversionServiceImpl implements BaseCurrencyConversionService {

	private CurrencyDAO dao;
	
	public void setCurrencyDAO( CurrencyDAO dao ) {
		
		this.dao = dao;
	}

	/** 
	 * {@inheritDoc}
	 */
	public long convertToBaseCurrency( String currFrom, long amount ) {

		Currency ccy = dao.getCurrency( currFrom );
		
		String arithInd = ccy.getArithIndicator();
		BigDecimal spotRate = new BigDecimal( ccy.getSpotRate() ); 
		
		if( "multiply".equalsIgnoreCase( arithInd ) ) {
			
			return spotRate.multiply( new BigDecimal( amount ) ).longValue();
			
		}else if( "divide".equalsIgnoreCase( arithInd ) ) {
			
			// Example: amount 1000 at rate 1.5 gives 1500 when multiplying, while dividing gives
			// 666.67, which scale 0 with RoundingMode.DOWN cuts to 666.
			return new BigDecimal( amount ).divide( spotRate, 0, RoundingMode.DOWN ).longValue();
		}
			
		// Any other indicator, including null, yields 0.
		return 0;
	}
}

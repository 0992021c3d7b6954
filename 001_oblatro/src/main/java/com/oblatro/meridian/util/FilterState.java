package com.oblatro.meridian.util;

import org.springframework.stereotype.Component;

//Spring bean holding filter state
@Component
public class FilterState
{
	//store field details for meridian field that we delayed parsing 
	public boolean delayAmountParsing = false;
	/**
	 * Kept together with headerAmount so the amount can be parsed once the currency is known.
	 */
	public String headerCurrencyCode = null;
	public String headerAmount = null;
}

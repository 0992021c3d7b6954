/*
 * Spring component implementing CurrencyExService by forwarding each call unchanged to
 * CurrencyEx's static methods, sharing its single static currency cache.
 */
package com.oblatro.meridian.devtools;

import org.springframework.stereotype.Component;

@Component
public class CurrencyExServiceImpl implements CurrencyExService {
	@Override
	public long convertSwiftAmountToMinorUnits(String isoCode, String swiftAmount)
			throws IllegalArgumentException {
		return CurrencyEx.convertSwiftAmountToMinorUnits(isoCode, swiftAmount);
	}

	@Override
	public CurrencyEx getInstance(String currencyCode) {
		return CurrencyEx.getInstance(currencyCode);
	}

}

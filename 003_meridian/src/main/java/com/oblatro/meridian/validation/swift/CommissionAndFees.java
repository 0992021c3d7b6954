package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.util.swift.SwiftUtils;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

/**
 * Validates commission and fees fields: a code, an optional N sign, a currency
 * or PCT, and an amount.
 */
public class CommissionAndFees extends SWIFTFieldFormatter implements
		FieldValidator, InitialiseValidator {

	/**
	 * Expected layout is 4-character code, "/", optional N, currency, then amount. The text after
	 * the slash therefore starts at index 5.
	 */
	private static final String REGEXP = "^[A-Z0-9]{4}/N?[A-Z]{3}[0-9]{1,14},[0-9]{0,13}$";
	private static final String PERCENTAGE = "^[0-9]{1,14},([0-9]{1,13})?$";

	/**
	 * @see com.oblatro.meridian.validation.swift.AbstractValidator#init(com.oblatro.meridian.validation.swift.staticdata.StaticDataCache)
	 */
	public void init(StaticDataCache staticDataCache) {
		this.staticDataCache = staticDataCache;
	}

	/**
	 * This will perform the validation of the currency or percentage and the
	 * amount.
	 * 
	 * @param field
	 * @param regExp
	 * @param misc
	 * @return String
	 */
	public String validate(Field field, String regExp, String misc)
			throws MeridianException {

		String commissionAndFees = field.getString();
		if (validateRegExp(commissionAndFees, REGEXP) == SWIFTErrorResource.SUCCESS) {
			String charges = commissionAndFees.substring(5);

			// Check for a N. This means that it is a negative value.
			boolean isNegative = charges.startsWith("N");
			if (isNegative) {
				charges = charges.substring(1);
			}

			// Check for Percentage.
			String currencyPercentage = charges.substring(0, 3);
			boolean usePercentage = currencyPercentage.equals("PCT");

			String amount = charges.substring(3);
			if (usePercentage) {
				// PERCENTAGE requires at least one decimal digit after the comma, whereas the
				// currency amount may end in ",".
				if (validateRegExp(amount, PERCENTAGE) == SWIFTErrorResource.SUCCESS
						&& amount.length() <= 15) {
					// If it is a negative, user cannot enter a zero value.
					if (isNegative
							&& SwiftUtils.convertSwiftAmountToDouble(amount) == 0) {
						return "T14";
					}
					return SWIFTErrorResource.SUCCESS;
				} else {
					// This means its an error.
					return "INVALID_RATE";
				}
			} else {
				// Not percentage. But validate the amount.
				String result = validateCurrency(currencyPercentage);
				// if currency is ok validate the amount as well.
				if (result == SWIFTErrorResource.SUCCESS) {
					// If it is a negative, user cannot enter a zero value.
					if (isNegative
							&& SwiftUtils.convertSwiftAmountToDouble(amount) == 0) {
						return "T14";
					}
					// The number of decimals allowed is checked against the currency, for example
					// against its minor units.
					return validateDecimalAmount(amount, currencyPercentage);
				}
				// If the currency is not ok just return the result of the
				// currency.
				else {
					return result;
				}
			}
		}
		return "FIELD_FORMAT_ERROR";
	}
}

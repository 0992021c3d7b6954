/*
 * Sets MT103 field 33B as a currency code followed by a SWIFT-formatted amount. The instructed
 * amount is used when the adapter has one. Otherwise the interbank settlement amount is used, but
 * only if both the instructing and instructed agent BICs carry a country code listed in
 * countryCodes. When neither applies, or the chosen amount is zero, the field is left unset.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.util.SwiftMessageUtil;

import java.math.BigDecimal;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class F33BCurrencyInstructedAmountMapper extends AbstractOutgoingSwiftFieldsMapper
{

	private final Logger logger = LoggerFactory.getLogger(F33BCurrencyInstructedAmountMapper.class);

	/**
	 * This is compared with compareTo rather than equals, so the scale of the amount does not
	 * matter.
	 */
	private final BigDecimal ZERO = new BigDecimal("0");
	
	private final int MAX_AMOUNT_LENGTH = 15;

	/**
	 * These are the two-letter codes that isValidCountryCode matches against characters 5 and 6 of
	 * each agent BIC.
	 */
	private final String[] countryCodes = { "AD", "AT", "BE", "BG", "BV", "CH", "CY", "CZ", "DE", "DK", "ES", "EE",
			"FI", "FR", "GB", "GF", "GI", "GP", "GR", "HU", "IE", "IS", "IT", "LI", "LT", "LU", "LV", "MC", "MQ", "MT",
			"NL", "NO", "PL", "PM", "PT", "RE", "RO", "SE", "SI", "SJ", "SK", "SM", "TF", "VA" };

	@Override
	protected Message doMapping() throws MessageException
	{
		String currency = "";
		// The amount starts at zero, so when no source matches, the check below skips the field.
		BigDecimal amount = new BigDecimal("0");
		
		if (pacsMessageAdapter.getInstructedAmount() != null)
		{
			currency = pacsMessageAdapter.getInstructedAmountCcy();
			amount = pacsMessageAdapter.getInstructedAmount();
		}

		else
		{
			String instructingAgentBIC = pacsMessageAdapter.getInstgAgntBIC();
			String instructedAgentBIC = pacsMessageAdapter.getInstdAgntBIC();

			// Both conditions must hold, so a settlement amount alone is not enough when either
			// BIC is blank or has an unlisted country.
			if (pacsMessageAdapter.getInterBankSettlementAmtValue() != null
					&& isValidCountryCode(instructingAgentBIC, instructedAgentBIC))
			{
				currency = pacsMessageAdapter.getInterBankSettlementAmtCcy();
				amount = pacsMessageAdapter.getInterBankSettlementAmtValue();
			}
		}
		
		logger.debug("Currency is '{}'. Amount is {}.", currency, amount);

		// compareTo treats 0.00 and 0 as equal, so any zero amount leaves F33B unset, whereas
		// equals would treat them as different because of scale.
		if (amount.compareTo(ZERO)!=0)
		{
			String amountSwiftFormat = SwiftMessageUtil.convertBigDecimalToSwiftAmount(amount, currency);

			amountSwiftFormat = SwiftMessageUtil.trimTrailingZeroes(amountSwiftFormat,
					MAX_AMOUNT_LENGTH);
			// The currency comes first with no separator, so an empty currency would leave only
			// the amount string.
			String currencyAmount = currency+amountSwiftFormat;
			logger.debug("CurrencyAmount is '{}'", currencyAmount);
			targetMessage.setField(SWIFTFields.F33B.getName(), currencyAmount);
		}
		return targetMessage;
	}

	/**
	 * Returns true only when both BICs are non-blank and the uppercased characters at index 4 and
	 * 5 of each are in countryCodes. For example, "XXXXdeXX" yields "DE". A BIC shorter than six
	 * characters makes substring throw.
	 */
	private boolean isValidCountryCode(String instructingAgentBIC, String instructedAgentBIC)
	{
		String instructingAgentCountryCode;

		String instructedAgentCountryCode;

		if (Text.isBlank(instructingAgentBIC) || Text.isBlank(instructedAgentBIC))
		{
			return false;
		}
		instructingAgentCountryCode = instructingAgentBIC.substring(4, 6).toUpperCase();
		instructedAgentCountryCode = instructedAgentBIC.substring(4, 6).toUpperCase();
		// A list view of the array is built for each lookup, and contains does a linear scan over
		// the 44 codes.
		if (Arrays.asList(countryCodes).contains(instructingAgentCountryCode)
				&& Arrays.asList(countryCodes).contains(instructedAgentCountryCode))
		{
			return true;
		}
		return false;
	}
}

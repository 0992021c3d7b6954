/*
 * Formats the adapter's exchange rate through SwiftMessageUtil with no currency, applies
 * trimTrailingZeroes with a 12-character limit, and stores the result in field F36 of the returned
 * target message.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.util.SwiftMessageUtil;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class F36ExchangeRateMapper extends AbstractOutgoingSwiftFieldsMapper
{
	private final Logger logger = LoggerFactory.getLogger(F36ExchangeRateMapper.class);

	private final int MAX_AMOUNT_LENGTH = 12;

	@Override
	protected Message doMapping() throws MessageException
	{
		logger.debug("In F36ExchangeRate Mapper class");
		// Field 36 is only mapped for a present, non-zero exchange rate
		if (pacsMessageAdapter.getExchangeRate() != null
				&& pacsMessageAdapter.getExchangeRate().compareTo(BigDecimal.ZERO) !=0)
		{
			// A null currency is passed here, whereas the 32A and 33B mappers in this package pass
			// the settlement currency for their amounts.
			String exchangeRate = SwiftMessageUtil.convertBigDecimalToSwiftAmount(
					pacsMessageAdapter.getExchangeRate(), null);

			// The rate uses a 12-character limit, compared with 15 for the amount fields of 32A
			// and 33B.
			exchangeRate = SwiftMessageUtil.trimTrailingZeroes(exchangeRate,
					MAX_AMOUNT_LENGTH);

			targetMessage.setField(SWIFTFields.F36.getName(), exchangeRate);
		}
		return targetMessage;
	}

}

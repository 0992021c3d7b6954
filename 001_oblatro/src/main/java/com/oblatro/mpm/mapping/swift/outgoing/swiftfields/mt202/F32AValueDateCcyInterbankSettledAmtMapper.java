/*
 * Builds the MT202 field 32A value from three parts and sets it on targetMessage: the interbank
 * settlement date as yyMMdd, the settlement currency, and the amount in SWIFT form with trailing
 * zeroes trimmed. If neither settlement date is available, no field is set and targetMessage is
 * returned unchanged.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt202;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.util.SwiftMessageUtil;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class F32AValueDateCcyInterbankSettledAmtMapper extends AbstractOutgoingSwiftFieldsMapper
{

	private final Logger logger = LoggerFactory.getLogger(F32AValueDateCcyInterbankSettledAmtMapper.class);

	/**
	 * Length limit handed to trimTrailingZeroes for the amount text.
	 */
	private final int MAX_AMOUNT_LENGTH = 15;

	@Override
	protected Message doMapping() throws MessageException
	{
		// check if interbank settled date exists
		Calendar interbankSettlementDate = null;
		String currency = null;
		BigDecimal amount = null;

		// The interbank settlement date is preferred. The credit transfer settlement date is used
		// only when it is null.
		interbankSettlementDate = pacsMessageAdapter.getInterBankSettlementDate() == null ? pacsMessageAdapter.getCreditTransferInterBankSettlementDate() : pacsMessageAdapter
				.getInterBankSettlementDate();

		if (interbankSettlementDate != null)
		{
			logger.debug("Interbank settlement date is {}", interbankSettlementDate);
			// A new formatter is made on each call, because SimpleDateFormat is not thread-safe
			// and so must not be shared.
			DateFormat dateFormat = new SimpleDateFormat("yyMMdd");
			String formattedDate = dateFormat.format(interbankSettlementDate.getTime());

			currency = pacsMessageAdapter.getInterBankSettlementAmtCcy();
			amount = pacsMessageAdapter.getInterBankSettlementAmtValue();
			logger.debug("Currency is {}", currency);
			logger.debug("Amount is {}", amount);
			String amountSwiftFormat = SwiftMessageUtil.convertBigDecimalToSwiftAmount(amount, currency);

			amountSwiftFormat = SwiftMessageUtil.trimTrailingZeroes(amountSwiftFormat, MAX_AMOUNT_LENGTH);

			// Joined with no separators: six date characters, then the currency, then the amount
			// text.
			String valueDateCcy = formattedDate + currency + amountSwiftFormat;

			targetMessage.setField(SWIFTFields.F32A_202.getName(), valueDateCcy);
		}
		return targetMessage;
	}
}

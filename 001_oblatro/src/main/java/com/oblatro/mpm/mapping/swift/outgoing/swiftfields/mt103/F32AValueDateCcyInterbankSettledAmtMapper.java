/*
 * Builds MT103 field 32A by concatenating a yyMMdd value date, the settlement currency and the
 * SWIFT-formatted interbank settlement amount. The date comes from the adapter's interbank
 * settlement date, or from the credit-transfer-level date when that is null. The amount goes
 * through convertBigDecimalToSwiftAmount and then trimTrailingZeroes.
 */
package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt103;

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

	private final int MAX_AMOUNT_LENGTH = 15;
	
	@Override
	protected Message doMapping() throws MessageException
	{
		Calendar interbankSettlementDate = pacsMessageAdapter.getInterBankSettlementDate();
		// Only the first date is checked for null; the fallback date is used as returned, and
		// getTime on it is called unconditionally.
		if(interbankSettlementDate == null){
		interbankSettlementDate = pacsMessageAdapter
				.getCreditTransferInterBankSettlementDate();
		}
		
		logger.debug("Interbank settlement date is {}",interbankSettlementDate);

		// A new SimpleDateFormat is created on each call, and the pattern gives a two-digit year
		// followed by month and day with no separators.
		DateFormat dateFormat = new SimpleDateFormat("yyMMdd");
		String formattedDate = dateFormat.format(interbankSettlementDate.getTime());
		String currency = pacsMessageAdapter.getInterBankSettlementAmtCcy();
		BigDecimal amount = pacsMessageAdapter.getInterBankSettlementAmtValue();
		logger.debug("Currency is {}",currency);
		logger.debug("Amount is {}",amount);

		String amountSwiftFormat = SwiftMessageUtil.convertBigDecimalToSwiftAmount(
				amount, currency);
		
		// The currency-formatted amount is passed through trimTrailingZeroes with the 15-character
		// limit held in MAX_AMOUNT_LENGTH.
		amountSwiftFormat = SwiftMessageUtil.trimTrailingZeroes(amountSwiftFormat,
				MAX_AMOUNT_LENGTH);
					
		// The three parts are joined with no separators: six date digits, then the currency code,
		// for example "EUR", then the amount string.
		String valueDateCcy = formattedDate + currency
				+ amountSwiftFormat;
		targetMessage.setField(SWIFTFields.F32A.getName(), valueDateCcy);
		return targetMessage;
	}
}

/*
 * Validates reversal messages only when the payment or debit they refer to is a direct debit. The
 * original interbank settlement amount, the reversed interbank settlement amount and the reversed
 * instructed amount must all lie between 0.01 and 999999999.99. CSM service failures are logged
 * and returned as AmountValidationFailure.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.amount;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.math.BigDecimal;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class ReversalAmountValidator extends AmountValidator {

	private static final Logger LOGGER = Logger
			.getLogger(ReversalAmountValidator.class);

	@Override
	public AlertType validateAmount(Message message) throws MessageException {
		try {
			Message ctOrDd = commonCSMService
					.getOriginalPaymentOrDebitMessage(message);
			// Reversals of payments skip the check and produce no alert.
			if (!commonCSMService.isMessageDirectDebit(ctOrDd)) {
				return null;
			}

			PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl
					.getPacsMessageAdapter((XmlMessage) message);
			BigDecimal intrBkSttlmtAmt = pacsMessageAdapter
					.getOrgnlInterBankSttlmAmount();
			BigDecimal rvsdIntrBkSttlmAmt = pacsMessageAdapter
					.getReversedInterBankSettlementAmount();
			BigDecimal rvsdInstdAmt = pacsMessageAdapter
					.getReversedInstructedAmount();
			// One out-of-range value among the three is enough to fail, for example a reversed
			// instructed amount of 0.00.
			if (!hasValidAmounts(intrBkSttlmtAmt, rvsdIntrBkSttlmAmt,
					rvsdInstdAmt)) {
				return AlertType.AmountValidationFailure;
			}
		} catch (CommonTransactionalException e) {
			LOGGER.error("Error while performing amount validation.", e);
			return AlertType.AmountValidationFailure;
		}
		return null;
	}

}

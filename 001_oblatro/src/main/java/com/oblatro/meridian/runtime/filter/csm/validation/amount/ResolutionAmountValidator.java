/*
 * Validates resolution messages only when the payment or debit they refer to is a payment. In that
 * case the resolution's own original interbank settlement amount must lie in the base class range.
 * Failures of the CSM service are logged and reported as AmountValidationFailure instead of being
 * thrown.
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
public class ResolutionAmountValidator extends AmountValidator {

	private static final Logger LOGGER = Logger
			.getLogger(ResolutionAmountValidator.class);

	@Override
	public AlertType validateAmount(Message message) throws MessageException {
		try {
			Message ctOrDd = commonCSMService
					.getOriginalPaymentOrDebitMessage(message);
			// A direct-debit original skips the check and produces no alert.
			if (!commonCSMService.isMessagePayment(ctOrDd)) {
				return null;
			}

			PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl
					.getPacsMessageAdapter((XmlMessage) message);
			BigDecimal intrBnkSttlmtAmt = pacsMessageAdapter
					.getOrgnlInterBankSttlmAmount();
			if (!hasValidAmounts(intrBnkSttlmtAmt)) {
				return AlertType.AmountValidationFailure;
			}

		} catch (CommonTransactionalException e) {
			LOGGER.error("Error while performing amount validation.", e);
			return AlertType.AmountValidationFailure;
		}
		return null;
	}
}

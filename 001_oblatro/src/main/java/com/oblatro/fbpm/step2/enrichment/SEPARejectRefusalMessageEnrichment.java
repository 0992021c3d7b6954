/*
 * Enriches a reject or refusal sent for a direct debit. execute fetches the original through a
 * CommonCSMService bean from the application context and returns the input unchanged when the
 * original is a payment. Otherwise it builds pacs adapters for both messages and, from the reason
 * code, marks the message as a Refusal or a Reject with matching originator data. It then sets EUR
 * currencies, CLRG settlement and SEPA service level. The result is the reject adapter's pacs
 * message, not the parameter.
 */
package com.oblatro.fbpm.step2.enrichment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.csm.enrichment.MessageEnrichment;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonCSMServiceImpl;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class SEPARejectRefusalMessageEnrichment implements MessageEnrichment {

	/**
	 * Both adapters are set in execute and only used within that call; the prototype scope gives
	 * each lookup its own pair.
	 */
	private PacsMessageAdapter rejectRefusalAdapter;
	private PacsMessageAdapter debitAdapter;

	@Override
	public Message execute(Message rejectRefusalMessage) throws CommonTransactionalException {
		try {
			Message debitMessage;
			// Services are fetched from AppContextManager on each call instead of being injected.
			CommonCSMService commonCSMServiceImpl = AppContextManager.getBean(CommonCSMServiceImpl.class);

			debitMessage = commonCSMServiceImpl.getOriginalPaymentOrDebit(rejectRefusalMessage);

			if (commonCSMServiceImpl.isMessagePayment(debitMessage))
				return rejectRefusalMessage;

			rejectRefusalAdapter = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class)
					.getPacsMessageAdapter((XmlMessage) rejectRefusalMessage);
			
			debitAdapter = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class)
					.getPacsMessageAdapter((XmlMessage) debitMessage);

			Map<String, String> reasonCodes = rejectRefusalAdapter.getReasonCode();

			// The reason code under key "Cd" is compared ignoring case, so "ms02" also counts as a
			// refusal; every other code is a reject.
			if (reasonCodes.get("Cd").equalsIgnoreCase("MS02")) {

				// A refusal carries the debtor name of the original debit as originator name,
				// whereas a reject carries the debtor agent BIC as originator BIC.
				rejectRefusalAdapter.setOriginatorName(debitAdapter.getDbtrNm());
				rejectRefusalAdapter.setUserDefinedFields("PseudoMessageType", "Refusal");

			} else {

				rejectRefusalAdapter.setUserDefinedFields("PseudoMessageType", "Reject");
				rejectRefusalAdapter.setOriginatorBIC(debitAdapter.getDbtrAgtBIC());

			}

			// These four values are set the same way for both rejects and refusals.
			rejectRefusalAdapter.setChargesCurrency("EUR");
			rejectRefusalAdapter.setOriginalTransactionReferenceInterbankSettlementAmountCurrency("EUR");
			rejectRefusalAdapter.setOriginalTransactionReferenceSettlementMethod("CLRG");
			rejectRefusalAdapter.setOriginalTransactionReferenceServiceLevelCode("SEPA");

		} catch (MessageException messageException) {
			throw new CommonTransactionalException(messageException);
		}

		// Returns the message held by the reject adapter rather than the parameter.
		return rejectRefusalAdapter.getPacsMessage();
	}

}

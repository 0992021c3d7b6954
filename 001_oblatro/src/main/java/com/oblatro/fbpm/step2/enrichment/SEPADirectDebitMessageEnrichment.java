/*
 * Fills SEPA values into a direct-debit pacs message. execute wraps the message in a pacs message
 * adapter and casts its document adapter to the MPM direct-debit type. It then sets the settlement
 * method, clearing system, service level, charge bearer and creditor scheme id, and defaults a
 * blank end-to-end id. Amendment fields are set only when an amendment indicator is present. Last,
 * the helper fills sender and destination header addresses if either is blank. MessageException is
 * rethrown wrapped in CommonTransactionalException.
 */
package com.oblatro.fbpm.step2.enrichment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.csm.enrichment.MessageEnrichment;
import com.oblatro.meridian.runtime.csm.enrichment.impl.MessageEnrichmentHelper;
import com.oblatro.meridian.runtime.message.DocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMDirectDebitPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.ChargeBearerType1Code;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.SequenceType1Code;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.ServiceLevel2Code;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.SettlementMethod2Code;

@Component
@Scope("prototype")
public class SEPADirectDebitMessageEnrichment implements MessageEnrichment {

	private static Logger LOGGER = LoggerFactory.getLogger(SEPADirectDebitMessageEnrichment.class);
	private static final String SEPA_CLEARING_SYSTEM_PRTRY = "ST2";
	private static final String SEPA_SCHEME_ID = "SEPA";	
	/**
	 * End-to-end id written only when the document's own value is blank.
	 */
	private static final String DEFAUL_E2E_ID = "NOTPROVIDED";
	/**
	 * Compared exactly (case-sensitive equals) with the original debtor agent value from the
	 * amendment information.
	 */
	private static final String SMNDA = "SMNDA";

	@Autowired
	private MessageEnrichmentHelper messageEnrichmentHelper;

	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	@Autowired
	private DocumentAdapterFactory pacsDocumentAdapterFactoryImpl;

	@Override
	public Message execute(Message message) throws CommonTransactionalException {

		try {

			final PacsMessageAdapter messageAdapter = pacsMessageAdapterFactoryImpl
					.getPacsMessageAdapter((XmlMessage) message);

			// The cast assumes the document adapter is the MPM direct-debit type; any other type
			// raises ClassCastException.
			final MPMDirectDebitPacsDocumentAdapter debitDocumentAdapter = (MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapterFactoryImpl
					.getPacsDocumentAdapter(messageAdapter.getPacsDocument());

			LOGGER.debug("Enriching Direct Debit Message for SEPA");

			debitDocumentAdapter.setSettlementMethod(SettlementMethod2Code.CLRG.toString());
			debitDocumentAdapter.setClearingSystemProprietary(SEPA_CLEARING_SYSTEM_PRTRY);
			
			// A blank end-to-end id is replaced by NOTPROVIDED; a non-blank one is kept.
			if(Text.isBlank(debitDocumentAdapter.getEndToEndId())) {
				debitDocumentAdapter.setEndToEndId(DEFAUL_E2E_ID);
			}
			
			// Only amended debits get the original reference creditor scheme id SEPA. Sequence
			// type is forced to FRST only when the amendment's original debtor agent equals SMNDA.
			if (debitDocumentAdapter.hasAmendmentIndicator()) {
				debitDocumentAdapter.setOriginalTransactionReferenceCreditorSchemeId(SEPA_SCHEME_ID);
				if(debitDocumentAdapter.getOriginalDebtorAgentFromAmendmentInformation().equals(SMNDA)) {
					debitDocumentAdapter.setSequenceType(SequenceType1Code.FRST.toString());
				}
			}
			// These three are set on every debit, whether or not it is amended.
			debitDocumentAdapter.setServiceLevelCode(ServiceLevel2Code.SEPA.toString());
			debitDocumentAdapter.setChargeBearer(ChargeBearerType1Code.SLEV.toString());
			debitDocumentAdapter.setCreditorSchemeId(SEPA_SCHEME_ID);
			
			// The addresses are read after the document changes. The helper runs when either one
			// is blank, e.g. a sender present but a blank destination still triggers it.
			final String senderAddress = message.getString(Fields.SENDERADDRESS.getName());
			final String destinationAddress = message.getString(Fields.DESTINATIONADDRESS.getName());
			
			if(Text.isBlank(destinationAddress) || Text.isBlank(senderAddress)) {
				messageEnrichmentHelper.enrichSenderDestinationAddressess(message);
			}
			
		} catch (MessageException me) {
			throw new CommonTransactionalException(me);
		}
		
		// Returns the same Message instance that was passed in.
		return message;
	}

}

/*
 * Prepares a SEPA payment message. execute first has the helper fill the sender and destination
 * header addresses when either is blank. It then makes sure the group header has an instigating
 * agent with a BIC. When the agent is absent, it is created together with its financial
 * institution id. Its BIC comes from the sender address header or, failing that, from the debtor
 * agent address of the pacs message adapter, cut to eight characters. Unlike the other
 * enrichments, it uses static factories rather than injected ones.
 */
package com.oblatro.fbpm.step2.enrichment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.csm.enrichment.MessageEnrichment;
import com.oblatro.meridian.runtime.csm.enrichment.impl.MessageEnrichmentHelper;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMPaymentPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.Payment01PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class SEPAPaymentMessageEnrichment implements MessageEnrichment {
	
	@Autowired
	private MessageEnrichmentHelper messageEnrichmentHelper;
	
	
	@Override
	public Message execute(Message message) throws CommonTransactionalException {
		try {
		
			// Address enrichment runs first, so a sender address written by the helper is
			// available for the BIC lookup further down.
			final String senderAddress = message.getString(Fields.SENDERADDRESS.getName());
			final String destinationAddress = message.getString(Fields.DESTINATIONADDRESS.getName());
			
			if(Text.isBlank(destinationAddress) || Text.isBlank(senderAddress)) {
				messageEnrichmentHelper.enrichSenderDestinationAddressess(message);
			}
			
			
			final PacsMessageAdapter adapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
			
			// The cast assumes an MPM payment document. The block below acts only when the group
			// header has no instigating agent; an existing agent is left as it is, even if its BIC
			// is blank.
			final MPMPaymentPacsDocumentAdapter paymentAdapter = (MPMPaymentPacsDocumentAdapter) PacsDocumentAdapterFactory.getPacsDocumentAdapter(adapter.getPacsDocument());
			
			// Add InstigatingPaymentFIBIC if it doesn't already exist
			if (paymentAdapter.getGroupHeader().getInstgAgt() == null) {
				// Add required parts of xml if missing
				paymentAdapter.getGroupHeader().addNewInstgAgt();
				// Checked on the freshly added agent, which may already carry a FinInstnId.
				if (paymentAdapter.getGroupHeader().getInstgAgt().getFinInstnId() == null) {
					paymentAdapter.getGroupHeader().getInstgAgt().addNewFinInstnId();
				}
				if (Text.isBlank(paymentAdapter.getGroupHeader().getInstgAgt().getFinInstnId().getBIC())) {
					// Get InstigatingPaymentFIBIC from header
					String bic = message.getString(Fields.SENDERADDRESS.getName());
					
					// The sender address was read after the helper ran, so it includes any value
					// the helper wrote.
					if (Text.isBlank(bic)) {
						// If still blank, use debitor agent BIC
						if (adapter instanceof Payment01PacsMessageAdapter) {
							// The fallback source depends on the adapter type; for any other
							// adapter type, bic keeps the value read from the header.
							bic = ((Payment01PacsMessageAdapter) adapter).getDebtorAgentAddress();
						} else if (adapter instanceof MPMPaymentPacsMessageAdapter) {
							bic = ((MPMPaymentPacsMessageAdapter) adapter).getDebtorAgentAddress();
						}
					}
					
					// Only the first eight characters are kept, e.g. "ABCDDEFFXXX" becomes
					// "ABCDDEFF".
					paymentAdapter.getGroupHeader().getInstgAgt().getFinInstnId().setBIC(bic.substring(0, 8));
				}
			}
			
		} catch (MessageException me) {
			throw new CommonTransactionalException(me);
		}

		// Returns the same Message instance; the changes were made through the adapters.
		return message;
	}

}

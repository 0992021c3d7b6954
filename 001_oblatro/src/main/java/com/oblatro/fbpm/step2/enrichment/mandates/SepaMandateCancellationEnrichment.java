package com.oblatro.fbpm.step2.enrichment.mandates;

import com.oblatro.meridian.runtime.csm.mandate.MandateEnrichment;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Enriches a mandate cancellation message with the local instrument type read from the message.
 */
@Component
public class SepaMandateCancellationEnrichment implements MandateEnrichment {

	/**
	 * Helper class with helper method to perform event specific enrichment
	 */
	@Autowired
	private SepaMandateEnrichmentHelper sepaMandateEnrichmentHelper;

	/**
	 * @param message - the pre-populated message 
	 * @return Message 
	 */
	@Override
	public Message execute(final Message message) throws CommonTransactionalException {
		// The local instrument is read from the message's XML content and copied onto its local
		// instrument type field. A blank code leaves the field untouched, so the returned message
		// may carry no local instrument type.
		final String localInstrumentCode = sepaMandateEnrichmentHelper.getLocalInstrument(message);
		sepaMandateEnrichmentHelper.setLocalInstrument(localInstrumentCode, message);
		
		// Message has been enriched with the local instrument type

		return message;
	}

}

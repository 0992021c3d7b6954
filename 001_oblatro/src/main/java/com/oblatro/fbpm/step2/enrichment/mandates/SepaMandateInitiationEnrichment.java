package com.oblatro.fbpm.step2.enrichment.mandates;

import com.oblatro.meridian.runtime.csm.mandate.MandateEnrichment;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Enriches a new mandate message with the local instrument type read from the message.
 */
@Component
public class SepaMandateInitiationEnrichment implements MandateEnrichment {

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
		// Reads the local instrument from the mandate XML and sets it on the message's local
		// instrument type field; nothing is set when the read value is blank.
		final String localInstrumentCode = sepaMandateEnrichmentHelper.getLocalInstrument(message);
		sepaMandateEnrichmentHelper.setLocalInstrument(localInstrumentCode, message);
		
		// Message has been enriched with the local instrument type

		return message;
	}
}

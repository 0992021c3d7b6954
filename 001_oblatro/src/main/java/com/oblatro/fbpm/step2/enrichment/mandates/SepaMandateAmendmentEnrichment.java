package com.oblatro.fbpm.step2.enrichment.mandates;

import com.oblatro.meridian.runtime.csm.mandate.MandateEnrichment;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Enriches a mandate amendment message with the local instrument type read from the message.
 */
@Component
public class SepaMandateAmendmentEnrichment implements MandateEnrichment {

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
		// The same message is both the source and the target: the local instrument is read from
		// its XML content and written back as a field on it. A blank value leaves the message
		// unchanged, and the same instance is returned.
		final String localInstrumentCode = sepaMandateEnrichmentHelper.getLocalInstrument(message);
		sepaMandateEnrichmentHelper.setLocalInstrument(localInstrumentCode, message);
		// Message has been enriched with the local instrument type

		return message;
	}

}

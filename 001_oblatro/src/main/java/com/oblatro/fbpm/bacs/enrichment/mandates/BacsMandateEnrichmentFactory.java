/*
 * Chooses which mandate enrichment step runs for a BACS message. The message's Meridian mandate
 * type is read, and amendment, cancellation and acceptance messages each get their own enrichment
 * bean from MandateEnrichmentServiceLocator, looked up by class. Any other type gets
 * NullMandateEnrichment.
 */
package com.oblatro.fbpm.bacs.enrichment.mandates;

import com.oblatro.meridian.runtime.csm.enrichment.MandateEnrichmentFactory;
import com.oblatro.meridian.runtime.csm.enrichment.MandateEnrichmentServiceLocator;
import com.oblatro.meridian.runtime.csm.enrichment.impl.NullMandateEnrichment;
import com.oblatro.meridian.runtime.csm.mandate.MandateEnrichment;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The network attribute ties this factory to the BACS network configuration.
 */
@Component
@NetworkConfiguration( network="BACS" )
public class BacsMandateEnrichmentFactory implements MandateEnrichmentFactory {
	
	@Autowired
	private MandateEnrichmentServiceLocator mandateEnrichmentServiceLocator;
	
	@Override
	public MandateEnrichment create(Message message) throws MessageException,
	CommonTransactionalException {
		// The switch below depends only on this type, so two messages of the same type always get
		// the same enrichment class.
		PainUtil.MeridianMandateType meridianMandateType = PainUtil.MeridianMandateType.getMeridianMandateType(message);
		switch (meridianMandateType) {
			case ISO20022_MPMMandateAmendment:
				return mandateEnrichmentServiceLocator.
						getEnrichment(BacsMandateAmendmentMessageEnrichment.class);
			
			case ISO20022_MPMMandateCancellation:
				return mandateEnrichmentServiceLocator.
						getEnrichment(BacsMandateCancellationMessageEnrichment.class);
				
			case ISO20022_MPMMandateAcceptance:
				return mandateEnrichmentServiceLocator.
						getEnrichment(BacsMandateAcceptanceMessageEnrichment.class);
				
			// Covers every type not listed above, so this method never returns one of the three
			// BACS enrichments for it.
			default:
				return mandateEnrichmentServiceLocator.getEnrichment(NullMandateEnrichment.class);
		}
	}
}

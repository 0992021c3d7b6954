/*
 * Picks the enrichment bean for a STEP2 mandate message. The mandate type comes from the message's
 * external-message-type field when that field holds text. When it is blank, the type is read from
 * the mandate XML document through a document adapter. Initiation, amendment and cancellation each
 * map to their own enrichment class, fetched from the locator; any other type logs a warning and
 * gets NullMandateEnrichment.
 */
package com.oblatro.fbpm.step2.enrichment.factory;

import com.oblatro.fbpm.step2.enrichment.mandates.SepaMandateAmendmentEnrichment;
import com.oblatro.fbpm.step2.enrichment.mandates.SepaMandateCancellationEnrichment;
import com.oblatro.fbpm.step2.enrichment.mandates.SepaMandateInitiationEnrichment;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.csm.enrichment.MandateEnrichmentFactory;
import com.oblatro.meridian.runtime.csm.enrichment.MandateEnrichmentServiceLocator;
import com.oblatro.meridian.runtime.csm.enrichment.impl.NullMandateEnrichment;
import com.oblatro.meridian.runtime.csm.mandate.MandateEnrichment;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.runtime.message.pain.adapter.MandateDocumentAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.MandateDocumentAdapterFactory;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.MandateFields;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Selects the mandate enrichment for a STEP2 (SEPA) mandate message based on its
 * external message type.
 */
@Component
@NetworkConfiguration(network = "STEP2")
public class SepaMandateEnrichmentFactory implements MandateEnrichmentFactory {

	private static final Logger LOGGER = Logger.getLogger(SepaMandateEnrichmentFactory.class);
	
	@Autowired private MandateEnrichmentServiceLocator mandateEnrichmentServiceLocator;

	@Override
	public MandateEnrichment create(final Message mandateMessage) throws MessageException {
		// When this field is filled in, it alone decides the type and the XML document is never
		// read.
		final String mandateExternalMessageType = mandateMessage.getString(MandateFields.EXTERNAL_MESSAGE_TYPE.getName());
		final PainUtil.MeridianExternalMessageName meridianExternalMessageName;
		// Text.isBlank decides whether the field counts as missing. A blank value sends the lookup
		// down the document path.
		if(Text.isBlank(mandateExternalMessageType)) {
			// The message must be an XmlMessage. The adapter is chosen from the document's XML
			// object and reports the mandate type.
			XmlObject xmlObject = PainUtil.getMandateDocument((XmlMessage)mandateMessage);
			MandateDocumentAdapter mandateDocumentAdapter = MandateDocumentAdapterFactory.getMandateDocumentAdapter(xmlObject);
			meridianExternalMessageName = mandateDocumentAdapter.getMeridianExternalMessageName();
		} else {
			// Maps the stored type string to its enum constant through getMerdianMandateType.
			meridianExternalMessageName = PainUtil.MeridianExternalMessageName.getMerdianMandateType(mandateExternalMessageType);
		}
		
		// A null type from either path would make this enum switch throw NullPointerException
		// before default is reached.
		switch (meridianExternalMessageName) {
		case MPMMandateInitiation:
			return mandateEnrichmentServiceLocator.getEnrichment(SepaMandateInitiationEnrichment.class);
		case MPMMandateAmendment:
			return mandateEnrichmentServiceLocator.getEnrichment(SepaMandateAmendmentEnrichment.class);
		case MPMMandateCancellation:
			return mandateEnrichmentServiceLocator.getEnrichment(SepaMandateCancellationEnrichment.class);
		// Every other mandate type gets the no-op enrichment, so no branch falls through without
		// returning.
		default:
			LOGGER.warn("Unknown Message Type. Unable to find associated enrichment class for the message type");
			return mandateEnrichmentServiceLocator.getEnrichment(NullMandateEnrichment.class);
		}
	}

}

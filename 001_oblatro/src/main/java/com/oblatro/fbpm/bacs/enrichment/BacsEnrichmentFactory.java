/*
 * Chooses the enrichment to apply to a BACS pacs message. The message is read through a pacs
 * adapter to get its Meridian message type, and the service locator is asked for the matching
 * enrichment class: payment messages get the credit enrichment, debit messages get the debit
 * enrichment, and every other type gets a null enrichment.
 */
package com.oblatro.fbpm.bacs.enrichment;

import com.oblatro.meridian.runtime.csm.enrichment.EnrichmentFactory;
import com.oblatro.meridian.runtime.csm.enrichment.MessageEnrichment;
import com.oblatro.meridian.runtime.csm.enrichment.MessageEnrichmentServiceLocator;
import com.oblatro.meridian.runtime.csm.enrichment.impl.NullMessageEnrichment;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * BacsEnrichmentFactory
 *
 * This is the factory implementation of Bacs enrichments
 * This class derives the enrichment from the pacs type value
 * and passes the same to the message enrichment service
 *
 */
@Component
@NetworkConfiguration(network = "BACS")
public class BacsEnrichmentFactory implements EnrichmentFactory {
	/**
	 * Supplies the pacs adapter that reads the Meridian message type from the message.
	 */
	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	@Autowired
	private MessageEnrichmentServiceLocator messageEnrichmentServiceLocator;

	/**
	 * @param message
	 *            PACS message
	 * @return BACS Enrichment
	 * @throws MessageException
	 *             MessageException
	 */
	@Override
	public MessageEnrichment create(Message message) throws MessageException {
		// The message must be an XmlMessage, or this cast throws ClassCastException.
		PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
		PacsUtil.MeridianPacsType meridianPacsType = pacsMessageAdapter.getMeridianMessageName();

		// The switch is on an enum reference, so a null type from the adapter would throw
		// NullPointerException before any case is tried.
		switch (meridianPacsType) {

		case ISO20022_MPMPAYMENT:
			return messageEnrichmentServiceLocator.getEnrichment(BacsCreditMessageEnrichment.class);

		case ISO20022_MPMDEBIT:
			return messageEnrichmentServiceLocator.getEnrichment(BacsDebitMessageEnrichment.class);

		// Unknown types are not rejected; they get the null enrichment instead.
		default:
			return messageEnrichmentServiceLocator.getEnrichment(NullMessageEnrichment.class);
		}
	}
}

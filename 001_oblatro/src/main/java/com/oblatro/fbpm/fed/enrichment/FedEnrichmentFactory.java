/*
 * Picks the enrichment bean for a message on the FED network. create falls back to the injected
 * nullMessageEnrichment when the message is null or its name is not a Fed message name. Otherwise
 * createClass resolves the name through FedMessageName and asks the service locator for
 * FedFtmMessageEnrichment for funds transfers and FTFR12, or FedPdfMessageEnrichment for any other
 * Fed message.
 */
package com.oblatro.fbpm.fed.enrichment;

import com.oblatro.meridian.runtime.csm.enrichment.EnrichmentFactory;
import com.oblatro.meridian.runtime.csm.enrichment.MessageEnrichment;
import com.oblatro.meridian.runtime.csm.enrichment.MessageEnrichmentServiceLocator;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * CSM Enrichment Factory for Fed
 */
@Component
@NetworkConfiguration(network = "FED")
 public class FedEnrichmentFactory implements EnrichmentFactory {
	
	private static Logger logger = Logger.getLogger(FedEnrichmentFactory.class
			.getName());
	
	@Autowired
	private  MessageEnrichmentServiceLocator messageEnrichmentServiceLocator;
	
	/**
	 * Returned for null or non-Fed input, so those callers get a MessageEnrichment object rather
	 * than null from this class.
	 */
	@Autowired
	private  MessageEnrichment nullMessageEnrichment;
	
	
	/**
	 * Factory method to generate implementation instance of MessageEnrichment
	 * 
	 * @param message The message
	 * @return implementation of MessageEnrichment
	 * @throws CommonTransactionalException 
	 */
	@Override
	public MessageEnrichment create(Message message) throws CommonTransactionalException{
		MessageEnrichment messageEnrichment = null;
		if (message == null) {
			logger.warn("Null message passed in FedPDFEnrichmentFactory.");
			messageEnrichment = nullMessageEnrichment;
		} else if (FedMessageName.isFedMessage(message.getMessageName())) {
			messageEnrichment = createClass(message.getMessageName());
		} else {
			logger.warn("Invalid FED message.");
			messageEnrichment = nullMessageEnrichment;
		}

		return messageEnrichment;
	}

	private MessageEnrichment createClass(String messageType) throws CommonTransactionalException {
		// Only reached after isFedMessage accepted the name, so forName is given a known Fed
		// message name here.
		FedMessageName fdm = FedMessageName.forName(messageType);
		// FTFR12 goes to the FTM enrichment as well, through its own check alongside
		// isFundsTransfer.
		if ((fdm.isFundsTransfer() || (fdm == FedMessageName.FTFR12))) {
			return messageEnrichmentServiceLocator.getEnrichment(FedFtmMessageEnrichment.class);
		}
		return messageEnrichmentServiceLocator.getEnrichment(FedPdfMessageEnrichment.class);
	}

}

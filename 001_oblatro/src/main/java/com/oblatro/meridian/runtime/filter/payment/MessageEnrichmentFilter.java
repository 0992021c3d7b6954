package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.enrichment.EnrichmentFactory;
import com.oblatro.meridian.runtime.csm.enrichment.EnrichmentFactoryService;
import com.oblatro.meridian.runtime.csm.enrichment.MessageEnrichment;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

/**
 * This filter enriches the message according to its CSM network.
 *
 */
public class MessageEnrichmentFilter extends Filter
{

	public MessageEnrichmentFilter()
	{
		super();
	}

	/**
	 * Gets the enrichment bean that should be used based on the message network and create the message Enrichment object.
	 * It will then set the message so that it can be used by the next filters in the flow.
	 */
	@Override
	public FilterResult execute(Message message, FilterContext filterContext, SessionContext sessionContext)
		throws TransactionalException
	{
		logger.debug("In MessageEnrichmentFilter.");

		// The result starts with the incoming message and is replaced by the enriched one below.
		FilterResult result = new FilterResult(0, message);

		// Get the CSM network and get the correct bean to support that network
		String csmNetwork = CSMNetwork.stringValueOfIgnoreCase(message.getString(Fields.NETWORK.getName()));
		// The enrichment factory is chosen by the message's Network field after case-insensitive
		// normalisation to a CSM network name.
		EnrichmentFactoryService enrichmentFactoryService = AppContextManager.getBean(EnrichmentFactoryService.class);
		EnrichmentFactory enrichmentFactory = enrichmentFactoryService.getEnrichmentFactory(csmNetwork);
		// The enrichment is created for this message and its output becomes the message for the
		// next filters in the flow.
		MessageEnrichment messageEnrichment = enrichmentFactory.create(message);
		// Set the enriched message.
		result.setMessage(messageEnrichment.execute(message));
		return result;
	}

}

/*
 * Applies the network-specific enrichment to a message. execute normalises the NETWORK field
 * through CSMNetwork and asks the EnrichmentFactoryService bean for that network's
 * EnrichmentFactory. The factory creates a MessageEnrichment for the message, and execute runs it.
 * The enrichment works on the same message object the result already holds, and every return
 * carries result 0.
 */
package com.oblatro.meridian.runtime.filter.csm.fed;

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

import org.apache.log4j.Logger;

/**
 * Filter that applies the message enrichment configured for the message's CSM network.
 */
public class FedMessageEnrichmentFilter extends Filter {

    private static final Logger logger =
        Logger.getLogger(FedMessageEnrichmentFilter.class.getName());

    @Override
    public FilterResult execute(Message message, FilterContext context,
        SessionContext sessionContext) throws TransactionalException {

        logger.debug("Start of filter");

        // Built before the null check so a null message still yields a result with code 0.
        FilterResult filterResult = new FilterResult(message);
        filterResult.setResult(0);

        if (message == null) {
            logger.warn("Null message received. Skipping filter process");
            return filterResult;
        }

        String csmNetwork =
                CSMNetwork.stringValueOfIgnoreCase(
                        message.getString(Fields.NETWORK.getName()));

        EnrichmentFactoryService enrichmentFactoryService =
                AppContextManager.getBean(EnrichmentFactoryService.class);

        // Get the enrichment factory for the network.
        EnrichmentFactory enrichmentFactory =
            enrichmentFactoryService.getEnrichmentFactory(csmNetwork);

        // Create the enrichment for the message.
        MessageEnrichment enrichment =
                    enrichmentFactory.create(message);

        // A null enrichment from the factory means nothing to apply, and the message is returned
        // as received.
        if (enrichment != null) {
            enrichment.execute(message);
        }
        return filterResult;
    }
}

package com.oblatro.fbpm.ukfps.enrichment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.csm.enrichment.EnrichmentFactory;
import com.oblatro.meridian.runtime.csm.enrichment.MessageEnrichment;
import com.oblatro.meridian.runtime.csm.enrichment.MessageEnrichmentServiceLocator;
import com.oblatro.meridian.runtime.csm.enrichment.impl.NullMessageEnrichment;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Selected for messages on the UKFPS network; returns the UKFPS enrichment for payments and a
 * no-op enrichment for every other PACS type.
 */
@Component
@NetworkConfiguration(network="UKFPS")
public class UkfpsEnrichmentFactory implements EnrichmentFactory
{
    // The following variables are services provided as part of the PACS infrastructure
    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
    @Autowired
    private MessageEnrichmentServiceLocator messageEnrichmentServiceLocator;


    /**
     * This method identifies and instantiates the implementation class of the UKFPS
     * enrichment service provider.
     *
     * @param message Message to be enriched.
     *
     * @return Enrichment service for the message.
     */
    @Override
    public MessageEnrichment create(Message message) throws MessageException
    {
        // The PACS message type decides which enrichment is used.
        PacsMessageAdapter pacsMessageAdapter = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class).getPacsMessageAdapter((XmlMessage) message);
        PacsUtil.MeridianPacsType objMeridianPacsType = pacsMessageAdapter.getMeridianMessageName();
        
        // A null type from the adapter would throw NullPointerException in this switch instead of
        // falling to default.
        switch(objMeridianPacsType)
        {
            case ISO20022_MPMPAYMENT:
            {
                return messageEnrichmentServiceLocator.getEnrichment(UkfpsMessageEnrichment.class);
            }
            // Status, return and other types get NullMessageEnrichment, so only payments are ever
            // changed.
            default:
            {
                return messageEnrichmentServiceLocator.getEnrichment(NullMessageEnrichment.class);
            }
        }
    }
}

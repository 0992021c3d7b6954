/*
 * Picks the enrichment bean for a STEP2 pacs message. create builds a pacs adapter for the
 * message, reads its Meridian pacs type, and maps each type to an enrichment class, which the
 * service locator then turns into an instance. Status messages are split one level further by the
 * status type that StatusTypeIdentifierServiceImpl reports for them. Resolution messages, positive
 * resolutions, and any type that is not matched all resolve to NullMessageEnrichment; the
 * unmatched cases also log a warning.
 */
package com.oblatro.fbpm.step2.enrichment.factory;

import com.oblatro.fbpm.step2.enrichment.SEPACancellationMessageEnrichment;
import com.oblatro.fbpm.step2.enrichment.SEPADirectDebitMessageEnrichment;
import com.oblatro.fbpm.step2.enrichment.SEPAPaymentMessageEnrichment;
import com.oblatro.fbpm.step2.enrichment.SEPARejectRefusalMessageEnrichment;
import com.oblatro.fbpm.step2.enrichment.SEPAReturnMessageEnrichment;
import com.oblatro.fbpm.step2.enrichment.SEPAReversalMessageEnrichment;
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
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierServiceImpl;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Selects the message enrichment for a STEP2 (SEPA) pacs message based on its
 * Meridian message type.
 */
@Component
@NetworkConfiguration(network = "STEP2")
public class SepaEnrichmentFactory implements EnrichmentFactory
{

   @Autowired
   private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
   
   @Autowired
   private MessageEnrichmentServiceLocator messageEnrichmentServiceLocator;


   @Override
   public MessageEnrichment create (Message xmlMsg)
         throws MessageException, CommonTransactionalException
   {

      // The adapter factory is fetched from the application context. xmlMsg must be an XmlMessage,
      // or this cast throws ClassCastException.
      PacsMessageAdapter pacsMessageAdapter = (AppContextManager.getBean (PacsMessageAdapterFactoryImpl.class))
            .getPacsMessageAdapter ((XmlMessage) xmlMsg);

      PacsUtil.MeridianPacsType objMeridianPacsType = pacsMessageAdapter
            .getMeridianMessageName ();
      // Java throws NullPointerException when a switch is made on a null enum, so a message whose
      // type cannot be named fails here rather than reaching default.
      switch (objMeridianPacsType)
      {
         case ISO20022_MPMPAYMENT: // payment
            return messageEnrichmentServiceLocator
                  .getEnrichment (SEPAPaymentMessageEnrichment.class);

         case ISO20022_MPMDEBIT: // dd
            return messageEnrichmentServiceLocator
                  .getEnrichment (SEPADirectDebitMessageEnrichment.class);

         // A resolution needs no enrichment, so the no-op enrichment is returned.
         case ISO20022_MPMRESOLUTION: // resolution
    	      // nothing to process
            return messageEnrichmentServiceLocator.getEnrichment (NullMessageEnrichment.class);
            
         case ISO20022_MPMCANCELLATION: // cancellation
            return messageEnrichmentServiceLocator
                  .getEnrichment (SEPACancellationMessageEnrichment.class);
         // The enrichment returned here checks the original message itself and passes payment
         // reversals through unchanged.
         case ISO20022_MPMREVERSAL:
             return messageEnrichmentServiceLocator
                     .getEnrichment (SEPAReversalMessageEnrichment.class);
         case ISO20022_MPMSTATUS: 
           
            // All status messages share one pacs type, so the status kind read from the message
            // decides which enrichment applies.
            StatusType objStatusType = AppContextManager.getBean(StatusTypeIdentifierServiceImpl.class).getStatusType(xmlMsg);
      	  
      	  switch (objStatusType) {
      	  // REJECT falls through to PARTIAL, so both use the reject/refusal enrichment.
      	  case REJECT: 
      	  case PARTIAL:
      		 return messageEnrichmentServiceLocator.getEnrichment(SEPARejectRefusalMessageEnrichment.class);
      	  case RETURN:
      		 return messageEnrichmentServiceLocator.getEnrichment(SEPAReturnMessageEnrichment.class);
      	  case POSITIVE_RESOLUTION:
      		return messageEnrichmentServiceLocator.getEnrichment(NullMessageEnrichment.class);
        // Every inner case returns, so control never falls through into the outer default below.
        default:
      		StatusTypeIdentifier.LOGGER.warn("Unknown Message Type. Unable to find associated enrichment class for the message type");
      	      return messageEnrichmentServiceLocator.getEnrichment (NullMessageEnrichment.class);

      	  }
            
         default:
            StatusTypeIdentifier.LOGGER
                  .warn ( "Unknown Message Type. Unable to find associated enrichment class for the message type");
            return messageEnrichmentServiceLocator.getEnrichment (NullMessageEnrichment.class);

      }
   }

}

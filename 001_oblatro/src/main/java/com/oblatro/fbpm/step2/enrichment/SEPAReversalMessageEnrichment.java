/*
 * Turns an incoming reversal message into a SEPA direct-debit reversal when the transaction it
 * reverses is a debit, and leaves it unchanged when that transaction is a payment. execute first
 * fetches the original message, then initializeAdapters fills the two adapter fields and
 * setMeridianHeaderFields copies header values from the original. Next, a SEPAReversalCreator is
 * set up with the incoming message's adapter and any optional settings, and the original debit's
 * adapter builds the reversal document from it. That document then replaces the incoming message's
 * XML. The adapter fields are shared state between these steps, so initializeAdapters must run
 * before the creator is built.
 */
package com.oblatro.fbpm.step2.enrichment;

import com.oblatro.meridian.runtime.csm.enrichment.MessageEnrichment;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.SEPAReversalCreator;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.NonWorkingDayCheck;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The MessageEnrichment class for the creation of an MPMReversal message in the
 * Step2 module.
 */
@Component
@Scope("prototype")
public class SEPAReversalMessageEnrichment implements MessageEnrichment
{
   private static final Logger logger =
         Logger.getLogger (SEPAReversalMessageEnrichment.class);
   
   /**
    * Both adapter fields are overwritten on each execute call. reversalAdapter wraps the incoming
    * message and originalMsgAdapter wraps the original debit.
    */
   private PacsMessageAdapter reversalAdapter;
   private PacsMessageAdapter originalMsgAdapter;
   /**
    * The three optional settings below stay null unless their setters are called. When one is
    * null, execute skips the matching creator setter.
    */
   private String timeZone;
   private NonWorkingDayCheck nwdCheck;
   private String sourceNodeName;

   @Autowired
   private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
   
   @Autowired
   private CommonCSMService commonCSMServiceImpl;


   @Override
   public Message execute (Message msg) throws CommonTransactionalException
   {
      logger.info ("START of enrichment for sepa DD reversal");
      
      // This call sits outside the try block, so the catch below does not wrap anything it throws.
      Message originalMsg = commonCSMServiceImpl.getOriginalPaymentOrDebit(msg);
      
      try
      {
         // For a payment, msg is returned untouched: no adapters are built and no header fields
         // are written.
         if (commonCSMServiceImpl.isPayment(originalMsg))
         {
            // No enrichment req in case of Payment
            return msg;
         }

         initializeAdapters (msg, originalMsg);

         setMeridianHeaderFields (msg, originalMsg);

         SEPAReversalCreator reversalCreator = new SEPAReversalCreator ();
         reversalCreator.setReversalAdapter (reversalAdapter);

         if (timeZone != null)
         {
            reversalCreator.setTimeZone (timeZone);
         }

         if (nwdCheck != null)
         {
            reversalCreator.setNonWorkingDayCheck (nwdCheck);
         }

         if (sourceNodeName != null)
         {
            reversalCreator.setSourceNodeName (sourceNodeName);
         }

         // Payments have already returned, so the original's adapter is used as a direct-debit
         // adapter. It builds the reversal document from the creator.
         PacsMessageAdapter newReversalAdapter = (
               (MPMDirectDebitPacsMessageAdapter) originalMsgAdapter)
                     .createReversal (reversalCreator);

         // insert new doc into new reversal message
         XmlMessage xmlReversalMsg = msg.getXmlMessage ();
         ((XmlMessageImpl) xmlReversalMsg).setXmlDocument (newReversalAdapter
                        .getPacsDocument ());

         logger.info ("END of enrichment for sepa DD reversal");

         return msg;
      }
      catch (MessageException e)
      {
         // if exception occurs here, we cannot determine the message type. We
         // should stop processing
         throw new CommonTransactionalException (
               "Unable to discern if original message is of type payment or collection.",
               e);
      }
   }


   public void setTimeZone (String timeZone)
   {
      this.timeZone = timeZone;
   }


   void setNwdCheck (NonWorkingDayCheck nwdCheck)
   {
      this.nwdCheck = nwdCheck;
   }


   public void setSourceNodeName (String sourceNodeName)
   {
      this.sourceNodeName = sourceNodeName;
   }


   /**
    * Initialize the adapters required for building the reversal message
    * 
    * @throws CommonTransactionalException
    */
   private void initializeAdapters (Message msg, Message originalMsg)
         throws CommonTransactionalException
   {
      final String INIT_ADPTRS = "Initializing Adapters...";
      final String INIT_ADPTRS_EXCEPTION =
            "Exception thrown while calling getPacsMessageAdapter()";

      logger.info (INIT_ADPTRS);
      // Both messages are cast to XmlMessage before the factory resolves their adapters.
      try
      {
         reversalAdapter = pacsMessageAdapterFactoryImpl
               .getPacsMessageAdapter ((XmlMessage) msg);

         originalMsgAdapter = pacsMessageAdapterFactoryImpl
               .getPacsMessageAdapter ((XmlMessage) originalMsg);
      }
      catch (MessageException e)
      {
         // The failure is logged here and then rethrown wrapped, which stops enrichment before any
         // header is written.
         logger.error (INIT_ADPTRS_EXCEPTION, e);
         throw new CommonTransactionalException (e);
      }
   }


   /**
    * Initialize the message header fields.
    * 
    * @param msg
    * @param originalMsg
    * @throws CommonTransactionalException
    */
   private void setMeridianHeaderFields (Message msg, Message originalMsg)
         throws CommonTransactionalException
   {
      try
      {
         // Marks the message as an MPM reversal in both the internal and the external message type
         // fields.
         msg.setField (Fields.MERIDIANMESSAGETYPE.getName (),
               PacsUtil.MeridianPacsType.ISO20022_MPMREVERSAL.getType ());

         msg.setField (Fields.EXTERNALMESSAGETYPE.getName (),
               PacsUtil.MeridianExternalMessageName.MPMREVERSAL.getType ());

         // The host id, network and currency are copied as they stand from the original message.
         msg.setField (Fields.HOSTID.getName (),
               originalMsg.getString (Fields.HOSTID.getName ()));

         msg.setField (Fields.NETWORK.getName (),
               originalMsg.getString (Fields.NETWORK.getName ()));

         msg.setField (Fields.CURRENCYCODE.getName (),
               originalMsg.getString (Fields.CURRENCYCODE.getName ()));

         msg.setField (Fields.DIRECTION.getName (), "O");
         //Set the TRNO of the original message suffixed with -RVS
         String trno = originalMsg.getString (Fields.TRNO.getName ()) + "-RVS";
         // For example, an original TRNO of ABC123 gives ABC123-RVS. If getString returned null,
         // Java string concatenation would give null-RVS.
         msg.setField ( Fields.TRNO.getName (),trno);
      }
      catch (Exception e)
      {
         // Every exception, including runtime ones, is wrapped here, so callers only ever see
         // CommonTransactionalException.
         throw new CommonTransactionalException (e);
      }
   }
}

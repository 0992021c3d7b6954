package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Factory for creating SEPA Reject messages
 */
@Component
@Scope("prototype")
public class SEPARejectCreator implements RejectCreator {

	private static Logger LOGGER = LoggerFactory
	.getLogger(SEPARejectCreator.class);

	private static final String REJECT_CREATION_NODE = Queue.MPM_ENTRY.getNodeName();
	
	private static final String MESSAGE_SOURCE_NODE = Queue.MPM_SWIFT.getNodeName();
	
	private static final String DUMMY_ID = "1";

	@Autowired
	private RepositoryInstanceFacade repositoryInstanceFacadeBean;

	@Autowired
   private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
	
	/**
    * Creates a Reject Message out of the given pacs.00x message.
    * @param message original message
    * 
    * @return Message
    * @throws CommonTransactionalException
    */
	@Override
	public Message createMessage(Message message) throws CommonTransactionalException {
		
      // Any failure, including a ClassCastException when the message is not an XmlMessage, is
      // wrapped in CommonTransactionalException.
      try {
         LOGGER.debug("Creating SEPA Reject using details from original with messageid {}",
               message.getMessageId());
         PacsMessageAdapter sourcePacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
         PacsMessageAdapter rejectPacsMessageAdapter = this.create(sourcePacsMessageAdapter);
         return rejectPacsMessageAdapter.getPacsMessage();
      } catch (Exception e) {
         throw new CommonTransactionalException(e);
      }
	}

   /**
    * Creates a Reject pacs.002 message out of the given pacs.00x message adapter.
    * @param paymentOrDebitMessageAdapter pacs adapter for messgae requiring reject
    * 
    * @return PacsMessageAdapter where the reject message is held
    * @throws CommonTransactionalException
    */
	@Override
	public PacsMessageAdapter create(PacsMessageAdapter paymentOrDebitMessageAdapter) throws CommonTransactionalException {
		
		try {
	      LOGGER.debug("Creating SEPA Reject message using details from document with transaction Id {}",
	            Arrays.toString(paymentOrDebitMessageAdapter.getTransactionId()));
		
			final Message targetMessage = getTargetMessage();
			// The header fields are set on the raw message before it is wrapped, so the adapter
			// sees them from the start.
			setMeridianHeaderFields(targetMessage, paymentOrDebitMessageAdapter.getPacsMessage());
			// Get message adapter 
			final PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) targetMessage);
			
			// Get the pacs doc adapter too
			final PacsDocumentAdapter pacsDocumentAdapter = pacsMessageAdapter.getPacsDocumentAdapter();
         // Ensure there is at least one txn status
			pacsMessageAdapter.addFirstTransactionStatus();
			setGroupHeader(pacsDocumentAdapter);
			setOriginalGroupInformation(pacsDocumentAdapter, paymentOrDebitMessageAdapter);
			// The group status is always "PART", while the single transaction status set in
			// setTxInformation is "RJCT".
			pacsMessageAdapter.setGroupStatus("PART");
			setTxInformation(pacsDocumentAdapter, paymentOrDebitMessageAdapter);
			final String[] endToEndId = { paymentOrDebitMessageAdapter.getEndToEndId() };
			pacsMessageAdapter.setOriginalEndToEndIds(endToEndId);
			pacsMessageAdapter.setOriginalTransactionReferenceInterbankSettlementAmount(paymentOrDebitMessageAdapter.getInterBankSettlementAmtValue());
			pacsMessageAdapter.setOriginalTransactionReferenceInterbankSettlementDate(paymentOrDebitMessageAdapter.getInterBankSettlementDate());
			pacsMessageAdapter.setOriginalTransactionReferenceRequestedCollectionDate(paymentOrDebitMessageAdapter.getRequestedCollectionDate());
			pacsMessageAdapter.setOriginalTransactionReferenceCreditorSchemeId(paymentOrDebitMessageAdapter.getCreditorSchemeId());
			pacsMessageAdapter.setOriginalTransactionReferenceCreditorSchemeName(paymentOrDebitMessageAdapter.getCreditorSchemeName());
			pacsMessageAdapter.setOriginalTransactionReferenceLocalInstrumentCode(paymentOrDebitMessageAdapter.getLocalInstrument());
			pacsMessageAdapter.setOriginalTransactionReferenceSequenceType(paymentOrDebitMessageAdapter.getSequenceType());
			
			// Creditor reference information: type, type code and reference are only copied when not blank
			final String creditorReferenceInformationType = paymentOrDebitMessageAdapter.getCreditorReferenceInformationType(); 
			// Each creditor reference part is copied only when it is non-blank, so a blank source
			// never creates an empty element in the reject.
			if (!Text.isBlank(creditorReferenceInformationType)) {
				pacsMessageAdapter.setOriginalTransactionReferenceCreditorReferenceType(creditorReferenceInformationType);
			}
			
			final String creditorReferenceInformationTypeCode= paymentOrDebitMessageAdapter.getCreditorReferenceInformationTypeCode(); 
			if (!Text.isBlank(creditorReferenceInformationTypeCode)) {
				pacsMessageAdapter.setOriginalTransactionReferenceCreditorReferenceTypeCode(creditorReferenceInformationTypeCode);
			}
			
			final String creditorReferenceInformationReference = paymentOrDebitMessageAdapter.getCreditorReferenceInformationReference();
			if (!Text.isBlank(creditorReferenceInformationReference)) {
				pacsMessageAdapter.setOriginalTransactionReferenceCreditorReferenceReference(creditorReferenceInformationReference);
			}
			
			pacsMessageAdapter.setMandateRelatedInformation(paymentOrDebitMessageAdapter.getMandateRelatedInformation());
			// The currency is fixed to EUR rather than copied from the original, just as the
			// cancellation creator does for SEPA.
			pacsMessageAdapter.setOriginalTransactionReferenceInterbankSettlementAmountCurrency("EUR");		
			pacsMessageAdapter.setOriginalTransactionReferenceDebtorName(paymentOrDebitMessageAdapter.getDbtrNm());
			pacsMessageAdapter.setOriginalTransactionReferenceDebtorIBANAccount(paymentOrDebitMessageAdapter.getDbtrAcct());
			pacsMessageAdapter.setOriginalTransactionReferenceDebtorAgentBIC(paymentOrDebitMessageAdapter.getDbtrAgtBIC());
			pacsMessageAdapter.setOriginalTransactionReferenceCreditorName(paymentOrDebitMessageAdapter.getCdtrNm());
			pacsMessageAdapter.setOriginalTransactionReferenceCreditorIBANAccount(paymentOrDebitMessageAdapter.getCdtrAcct());
			pacsMessageAdapter.setOriginalTransactionReferenceCreditorAgentBIC(paymentOrDebitMessageAdapter.getCdtrAgtBIC());
			return pacsMessageAdapter;
		}
		catch (Exception e) {
			throw new CommonTransactionalException(e);
		}
	}

	public void setRepFacade(RepositoryInstanceFacade repFacade) {
		this.repositoryInstanceFacadeBean = repFacade;
	}

	public void setReasonCode(PacsDocumentAdapter documentAdapter, Map<String, String> statusReasonCodes) {
		// The reason codes are always applied against the STEP2 network name. This call is not
		// part of create() and has to be made separately by the caller.
		documentAdapter.setReasonCodes(statusReasonCodes, CSMNetwork.STEP2.getName());
	}

	/**
    * Get target message from repository for use for the reject creation
    * @return targetMessage target message object to be used for reject creation
    * @throws RepositoryCacheException 
    * @throws NoMessageDefinitionException 
    * @throws MeridianException 
    * @throws RemoteException 
    */
   private Message getTargetMessage() throws RepositoryCacheException, NoMessageDefinitionException, MeridianException, RemoteException {

      Message targetMessage;
      if (RepositoryCache.isInitialised()) {
         final RepositoryCache repositoryCache = RepositoryCache.getInstance();
         targetMessage = repositoryCache.getNewMessage(MESSAGE_SOURCE_NODE, "ISO20022_MPMStatus");
      } 
      else {
         // The remote facade is used only when the repository cache is not initialised.
         targetMessage = repositoryInstanceFacadeBean.getUnpopulatedMessage(MESSAGE_SOURCE_NODE, "ISO20022_MPMStatus");
      }
      return targetMessage;
   }

	/**
    * Create the required MPM internal meridian fields from the original message for reject message
    * @param msg reject message object to be populated
    * @param originalMsg original pacs 00X message
    * @throws CommonTransactionalException
    */
	private void setMeridianHeaderFields(Message msg, Message originalMsg) throws CommonTransactionalException {
	      try {
	            
	         msg.setField(Fields.MERIDIANMESSAGETYPE.getName(), PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType());
            msg.setField(Fields.EXTERNALMESSAGETYPE.getName(), "MPMStatus");
            // Sender and destination are swapped so that the reject goes back to the party that
            // sent the original.
            msg.setField(Fields.SENDERADDRESS.getName(), originalMsg.getString(Fields.DESTINATIONADDRESS.getName()));
            msg.setField(Fields.DESTINATIONADDRESS.getName(), originalMsg.getString(Fields.SENDERADDRESS.getName()));
            msg.setField(Fields.HOSTID.getName(), originalMsg.getString(Fields.HOSTID.getName()));
            msg.setField(Fields.NETWORK.getName(), originalMsg.getString(Fields.NETWORK.getName()));
            msg.setField(Fields.AMOUNT.getName(), originalMsg.getDouble(Fields.AMOUNT.getName()));
            msg.setField(Fields.VALUEDATE.getName(), originalMsg.getString(Fields.VALUEDATE.getName()));
            msg.setField(Fields.CURRENCYCODE.getName(), originalMsg.getString(Fields.CURRENCYCODE.getName()));
            msg.setField(Fields.DIRECTION.getName(), Direction.OUTGOING.getDirection());
            msg.setField(Fields.ORIGINALBATCHMESSAGEID.getName(), originalMsg.getString(Fields.BATCHMSGID.getName()));
            msg.setField(Fields.USERACTIONS.getName(), "C");
            // The message is placed on the MPM_ENTRY node, although it was created from a
            // definition on the MPM_SWIFT node.
            msg.setField(Fields.QUEUE.getName(), REJECT_CREATION_NODE);

	         // Add a suffix to the TRNO
	         final String trno = originalMsg.getString(Fields.TRNO.getName()) + "-RJT";
	         msg.setField(Fields.TRNO.getName(), trno);
	     }
        catch (Exception e) {
           throw new CommonTransactionalException(e);
        }
	}

   /**
    * Populate the group header attributes of reject adapter
    * @param documentAdapter pacs document adapter for reject messgae
    */
	private void setGroupHeader(PacsDocumentAdapter documentAdapter) {
		documentAdapter.setMessageId(DUMMY_ID);
		// The creation time uses the server's default time zone, unlike the cancellation creator,
		// which uses the message's zone.
		final Calendar now = Calendar.getInstance();
		documentAdapter.setCreationDateTime(now);
	}

   /**
    * Populate original group information of original messge in reject message
    * @param documentAdapter pacs document adapter for reject messgae
    * @param paymentOrDebitMessageAdapter original pacs 00X message
    */
	private void setOriginalGroupInformation(PacsDocumentAdapter documentAdapter,
			PacsMessageAdapter paymentOrDebitMessageAdapter) {
		documentAdapter.setOriginalMessageId(paymentOrDebitMessageAdapter.getMessageId());
		// The original message name comes from the source adapter's message type, not from a fixed
		// schema name.
		documentAdapter.setOriginalMessageNameId(paymentOrDebitMessageAdapter.getMessageName().getType());
	}
	
   /**
    * Populate the transaction or payment information in reject message based on original pacs 00X messgae
    * @param documentAdapter pacs document adapter for reject messgae
    * @param paymentOrDebitMessageAdapter original pacs 00X message
    */
	private void setTxInformation(PacsDocumentAdapter documentAdapter,
			PacsMessageAdapter paymentOrDebitMessageAdapter) {
		documentAdapter.setStatusId(DUMMY_ID);
		// All transaction ids of the original are copied, not just the first.
		documentAdapter.setOriginalTransactionIds(paymentOrDebitMessageAdapter.getTransactionId());
      final String[] txStatusArray = { "RJCT" };
		documentAdapter.setTransactionStatus(txStatusArray);
	}

}

/*
 * Builds outgoing pacs cancellation and reversal messages from an original credit transfer or
 * direct debit, then records a matching event on the new message. Each public create method fills
 * a fresh pacs document through a document factory and wraps it in a repository message for the
 * target node via getMessageForAdapter. For STEP2 originals, that message is replaced by one
 * produced from the original's direct debit adapter and an injected SEPA creator. Both flows then
 * copy fields from the original and set user actions and TRNO from its status. They turn the
 * error-code map into additional reasons and pick an event setter by message type and by whether
 * the original was sent, meaning its status is non-blank and not "U".
 */
package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.XmlMessageImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMReversalPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.SEPACancellationCreator;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.SEPAReversalCreator;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.runtime.userapi.pacs.CancellationDocumentFactory;
import com.oblatro.meridian.runtime.userapi.pacs.MPMCancellationDocumentFactory;
import com.oblatro.meridian.runtime.userapi.pacs.MPMReversalDocumentFactory;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.csm.event.EventService;
import com.oblatro.meridian.userapi.dataaccess.CsmCancellationNodes;
import com.oblatro.meridian.userapi.dataaccess.QBECsmCancellationNodes;
import com.oblatro.meridian.util.Fields;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Spring's prototype scope gives each lookup or injection point its own instance, so the creator
 * setters called below act on this instance's injected beans.
 */
@Component
@Scope("prototype")
public class CreateMessageUtil
{
    /**
     * Before each STEP2 cancellation this creator receives a repository facade, the reason codes
     * and an adapter over the newly built cancellation; those values stay set on it after the call
     * returns.
     */
    @Autowired
    private SEPACancellationCreator sepaCancellationCreator;
    
    /**
     * Wraps an XmlMessage in a pacs message adapter; used on both the new message and the
     * original.
     */
    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    /**
     * Receives every event this class populates, always through populateMPMEvent with an event
     * name and a possibly null reason list.
     */
    @Autowired
    private EventService eventServiceImpl;
    
    /**
     * Before each STEP2 reversal this creator receives only a facade and a reversal adapter;
     * unlike the cancellation creator, it is not given reason codes.
     */
    @Autowired
    private SEPAReversalCreator sepaReversalCreator;
    
    
    /**
     * Metadata key that yields the schema name, which is used both to create the XML part and to
     * attach it, so the two agree.
     */
    private static final String XML_SCHEMA_NAME = "XMLSchemaName";
    private static final Logger logger = Logger.getLogger(CreateMessageUtil.class);

    /**
     * Preconditions: pacsType must be non-null, and the original must carry BATCHMSGID,
     * TRANSACTIONID, NETWORK and MERIDIANMESSAGETYPE values, because NETWORK and the message type
     * are dereferenced with equals and equalsIgnoreCase. errorCodeMap feeds both the document's
     * transaction reasons and the event's additional reasons.
     */
    public Message createCancellationMessage(Message originalCTorDD, String pacsType, Calendar creationDateTime, String txId, Map<String,String> errorCodeMap, String targetNode, boolean isCustomerInitiated) throws Exception
    {        
        // Fails with an explicit message before any document or repository work starts.
        if (pacsType == null)
        {
            throw new NullPointerException("pacsType is null");
        }
        // A new factory per call, so no document state carries over from an earlier cancellation.
        CancellationDocumentFactory factory = new MPMCancellationDocumentFactory();
        //GroupHeader
        PacsDocumentAdapter pacsAdapter = factory.getPacsAdapter();
        // BigDecimal.ONE.toString() yields "1": the document describes exactly one transaction,
        // the original identified by its TRANSACTIONID.
        factory.setGroupHeader(pacsAdapter, BigDecimal.ONE.toString());
        
        //OriginalGroupInformationAndStatus
        factory.setOriginalGroupInformation(pacsAdapter, originalCTorDD.getField(Fields.BATCHMSGID.getName()).getString(), pacsType, creationDateTime);
        
        //TxInformationAndStatus
        factory.setTxInformation(pacsAdapter, BigDecimal.ONE.toString(), originalCTorDD.getString(Fields.TRANSACTIONID.getName()), errorCodeMap);
        
        // Wraps the factory's document in a message typed for targetNode; for STEP2 this message
        // serves only as the creator's cancellation adapter.
        Message cancellationMsg = getMessageForAdapter(pacsAdapter, targetNode);
        
        // On STEP2 the result comes from createCancellation on the original's adapter, and that
        // adapter is cast to the direct debit type. An original whose adapter is of another class
        // makes the cast throw ClassCastException.
        if(originalCTorDD.getString(Fields.NETWORK.getName()).equals(CSMNetwork.STEP2.getName()))
        {
            // The facade is looked up again on every call rather than cached.
            sepaCancellationCreator.setRepFacade(getRepFacade());
            sepaCancellationCreator.setReasonCodes(errorCodeMap);
            sepaCancellationCreator.setCancellationAdapter(pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)cancellationMsg));
            PacsMessageAdapter ddAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)originalCTorDD);
            PacsMessageAdapter cancAdapter = ((MPMDirectDebitPacsMessageAdapter)ddAdapter).createCancellation(sepaCancellationCreator);
            cancellationMsg = cancAdapter.getPacsMessage();
        }
                
        // These copies overwrite whatever the built message held for these fields.
        // ORIGINALTRANSACTIONID takes the original's TRANSACTIONID, so the cancellation points
        // back to it.
        cancellationMsg.setField(Fields.ORIGINALTRANSACTIONID.getName(), originalCTorDD.getString(Fields.TRANSACTIONID.getName()));
        cancellationMsg.setField(Fields.SENDERADDRESS.getName(), originalCTorDD.getString(Fields.SENDERADDRESS.getName()));
        cancellationMsg.setField(Fields.DESTINATIONADDRESS.getName(),originalCTorDD.getString(Fields.DESTINATIONADDRESS.getName()));
        cancellationMsg.setField(Fields.HOSTID.getName(), originalCTorDD.getString(Fields.HOSTID.getName()));
        cancellationMsg.setField(Fields.NETWORK.getName(), originalCTorDD.getString(Fields.NETWORK.getName()));
        // The amount is read and written as a double, not as a BigDecimal.
        cancellationMsg.setField(Fields.AMOUNT.getName(), originalCTorDD.getDouble(Fields.AMOUNT.getName()));
        cancellationMsg.setField(Fields.VALUEDATE.getName(), originalCTorDD.getString(Fields.VALUEDATE.getName()));
        cancellationMsg.setField(Fields.CURRENCYCODE.getName(), originalCTorDD.getString(Fields.CURRENCYCODE.getName()));
        // The new message is always marked outgoing, whatever the original's direction.
        cancellationMsg.setField(Fields.DIRECTION.getName(), Direction.OUTGOING.getDirection());
        // Runs before PRIORITY and HOSTREFERNCE are copied; it only sets USERACTIONS and TRNO, so
        // the order between them does not matter.
        setUserActionsAndTRNO(originalCTorDD, cancellationMsg);
        cancellationMsg.setField(Fields.PRIORITY.getName(), originalCTorDD.getString(Fields.PRIORITY.getName()));
        cancellationMsg.setField(Fields.HOSTREFERNCE.getName(), originalCTorDD.getString(Fields.HOSTREFERNCE.getName()));
        
        // Null when the map is null or empty; otherwise there is one reason per map entry.
        List<PacsAdditionalReason> pacsAdditionalReason = createAdditionalReason(errorCodeMap);
        // Runs last, once every copied field is on the message; the event choice depends on the
        // original's type and status, not on the new message.
        setCancellationEvent(originalCTorDD, cancellationMsg, isCustomerInitiated,pacsAdditionalReason);
        return cancellationMsg;
    }
        
    /**
     * Mirrors createCancellationMessage with three differences: charge information is set on the
     * document first, STEP2 uses the reversal creator without reason codes, and
     * EXTERNALMESSAGETYPE is set. The same preconditions on pacsType and on the original's fields
     * apply.
     */
    public Message createReversalMessage(Message originalCTorDD, String pacsType, Calendar creationDateTime, String txId, Map<String,String> errorCodeMap, String targetNode, BigDecimal chargeAmount , String chargeCcy, boolean isCustomerInitiated, String chargePty) throws Exception
    {        
        if (pacsType == null)
        {
            throw new NullPointerException("pacsType is null");
        }
        // getPacsAdapter's result is cast to the reversal document adapter for
        // setChargeInformation, so this factory must hand out that adapter type.
        MPMReversalDocumentFactory factory = new MPMReversalDocumentFactory();
        //GroupHeader
        PacsDocumentAdapter pacsAdapter = factory.getPacsAdapter();
        //ChargesInformation        
        factory.setChargeInformation((MPMReversalPacsDocumentAdapter)pacsAdapter, chargeAmount, chargeCcy, chargePty);
        // The group header again counts one transaction ("1"); here it is written after the
        // charges.
        factory.setGroupHeader(pacsAdapter, BigDecimal.ONE.toString());
        
        //OriginalGroupInformationAndStatus
        factory.setOriginalGroupInformation(pacsAdapter, originalCTorDD.getField(Fields.BATCHMSGID.getName()).getString(), pacsType, creationDateTime);
        
        //TxInformationAndStatus
        factory.setTxInformation(pacsAdapter, BigDecimal.ONE.toString(), originalCTorDD.getString(Fields.TRANSACTIONID.getName()), errorCodeMap);
        
        // The built message is replaced for STEP2 exactly as in the cancellation path.
        Message reversalMsg = getMessageForAdapter(pacsAdapter, targetNode);
        if(originalCTorDD.getString(Fields.NETWORK.getName()).equals(CSMNetwork.STEP2.getName()))
        {
            sepaReversalCreator.setRepFacade(getRepFacade());
            sepaReversalCreator.setReversalAdapter(pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)reversalMsg));
            PacsMessageAdapter ddAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)originalCTorDD);
            PacsMessageAdapter cancAdapter = ((MPMDirectDebitPacsMessageAdapter)ddAdapter).createReversal(sepaReversalCreator);
            reversalMsg = cancAdapter.getPacsMessage();
        }
        // The type comes from the factory's document adapter, even when the STEP2 branch has
        // replaced the message itself.
        reversalMsg.setField(Fields.EXTERNALMESSAGETYPE.getName(), pacsAdapter.getMeridianExternalMessageName().getType());
       
        reversalMsg.setField(Fields.ORIGINALTRANSACTIONID.getName(), originalCTorDD.getString(Fields.TRANSACTIONID.getName()));
        reversalMsg.setField(Fields.SENDERADDRESS.getName(), originalCTorDD.getString(Fields.SENDERADDRESS.getName()));
        reversalMsg.setField(Fields.DESTINATIONADDRESS.getName(),originalCTorDD.getString(Fields.DESTINATIONADDRESS.getName()));
        reversalMsg.setField(Fields.HOSTID.getName(), originalCTorDD.getString(Fields.HOSTID.getName()));
        reversalMsg.setField(Fields.NETWORK.getName(), originalCTorDD.getString(Fields.NETWORK.getName()));
        reversalMsg.setField(Fields.AMOUNT.getName(), originalCTorDD.getDouble(Fields.AMOUNT.getName()));
        reversalMsg.setField(Fields.VALUEDATE.getName(), originalCTorDD.getString(Fields.VALUEDATE.getName()));
        reversalMsg.setField(Fields.CURRENCYCODE.getName(), originalCTorDD.getString(Fields.CURRENCYCODE.getName()));
        reversalMsg.setField(Fields.DIRECTION.getName(), Direction.OUTGOING.getDirection());
        // Same status rule as for cancellations: a sent original gives USERACTIONS "C" and a TRNO
        // ending in "-CANC".
        setUserActionsAndTRNO(originalCTorDD, reversalMsg);
        reversalMsg.setField(Fields.PRIORITY.getName(), originalCTorDD.getString(Fields.PRIORITY.getName()));
        reversalMsg.setField(Fields.HOSTREFERNCE.getName(), originalCTorDD.getString(Fields.HOSTREFERNCE.getName()));
        
       
        // The reasons are built from the same map that went into the document's transaction
        // information.
        List<PacsAdditionalReason> pacsAdditionalReason = createAdditionalReason(errorCodeMap);
        setReversalEvent(originalCTorDD, reversalMsg, isCustomerInitiated,pacsAdditionalReason);
        return reversalMsg;
    }

    /**
     * The original counts as sent when MESSAGESTATUS is non-blank and not "U" in any case. For a
     * sent original with TRNO "T100" and status "S", this sets USERACTIONS "C" and TRNO
     * "T100-CANC". For status "u" or a blank status, it sets USERACTIONS "" and copies TRNO "T100"
     * unchanged.
     */
    private void setUserActionsAndTRNO(Message originalCTorDD, Message cancOrReversalMsg) throws MessageException
    {
        String status =  originalCTorDD.getString(Fields.MESSAGESTATUS.getName());
        if(!Text.isBlank(status)&&!status.equalsIgnoreCase("U"))
        {
            cancOrReversalMsg.setField(Fields.USERACTIONS.getName(), "C");
            String postfix = "-CANC";
            String trno = originalCTorDD.getString(Fields.TRNO.getName())+postfix;
            cancOrReversalMsg.setField(Fields.TRNO.getName(), trno);

        }else
        { 
            cancOrReversalMsg.setField(Fields.USERACTIONS.getName(),"");
            cancOrReversalMsg.setField(Fields.TRNO.getName(), originalCTorDD.getString(Fields.TRNO.getName()));
        }  
    }

    /**
     * Fetches the facade through LookupUtil on every call and passes its checked lookup exceptions
     * to the caller.
     */
    private RepositoryInstanceFacade getRepFacade() throws RepositoryCacheException, NodeException, RemoteException, CreateException
    {
        RepositoryInstanceFacade repositoryInstanceFacade =   LookupUtil.getRepositoryInstanceFacade();
        return repositoryInstanceFacade;
    }
    
    /**
     * Asks the repository for an empty message of the document's message type on nodeName, reads
     * the schema name from its metadata and creates an XML message for that system and schema. It
     * then loads the adapter's document into it and attaches it under the same schema name. The
     * cast requires the repository to return an XmlMessageImpl.
     */
    public Message getMessageForAdapter(PacsDocumentAdapter pacsDocumentAdapter, String nodeName) throws Exception
    {
        Message pacsMessage = null;
        // The first of two facade lookups in this method; the second happens when the XML message
        // is created.
        pacsMessage = getRepFacade().getUnpopulatedMessage(nodeName, pacsDocumentAdapter.getMeridianMessageName().getType());
        String schemaName = pacsMessage.getMetaData(XML_SCHEMA_NAME);
        XmlMessage pacsXmlMessage = getRepFacade().getNewXmlMessageBySystem(pacsMessage.getSystemNameWithNamespace(), schemaName);
        ((XmlMessageImpl)pacsXmlMessage).setXmlDocument(pacsDocumentAdapter.getPacsDocument());
        pacsMessage.setXmlMessage(schemaName, pacsXmlMessage);
        return pacsMessage;
    }

    /**
     * Dispatches on MERIDIANMESSAGETYPE compared case-insensitively with the payment and debit
     * types; any other type populates no event. The sent test matches setUserActionsAndTRNO, and a
     * null message type throws from equalsIgnoreCase.
     */
    private void setReversalEvent(Message originalCTorDD, Message reversalMessage, boolean isCustomerInitiated, List<PacsAdditionalReason> pacsAdditionalReason) throws MeridianException
    {
        String meridianMessageType = originalCTorDD.getString(Fields.MERIDIANMESSAGETYPE.getName());
        String messageStatus = originalCTorDD.getString(Fields.MESSAGESTATUS.getName());
        
        if(meridianMessageType.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType()))
        {
            if(!Text.isBlank(messageStatus)&&!messageStatus.equalsIgnoreCase("U"))
            {
                setSentCreditTransferReversalEvent(originalCTorDD, reversalMessage, isCustomerInitiated,pacsAdditionalReason);
            }else
            {
                setUnSentCreditTransferReversalEvent(originalCTorDD, reversalMessage, isCustomerInitiated,pacsAdditionalReason);
            }
        }else if (meridianMessageType.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType()))
        {
            if(!Text.isBlank(messageStatus)&&!messageStatus.equalsIgnoreCase("U"))
            {
                setSentDirectDebitReversalEvent(reversalMessage, isCustomerInitiated, pacsAdditionalReason);
            }else
            {
                setUnSentDirectDebitReversalEvent(originalCTorDD, reversalMessage, isCustomerInitiated, pacsAdditionalReason);
            }
        }
        
    }

    private void setUnSentCreditTransferReversalEvent(Message originalCTorDD, Message reversalMessage, boolean isCustomerInitiated, List<PacsAdditionalReason> pacsAdditionalReason) throws MeridianException
    {
    }

    private void setSentCreditTransferReversalEvent(Message originalCTorDD, Message reversalMessage, boolean isCustomerInitiated, List<PacsAdditionalReason> pacsAdditionalReason) throws MeridianException
    {
    }

    private void setUnSentDirectDebitReversalEvent(Message originalCTorDD, Message reversalMessage, boolean isCustomerInitiated, List<PacsAdditionalReason> pacsAdditionalReason) throws MeridianException
    {
    }

    /**
     * A sent direct debit reversal gets the manual customer reversal event when customer
     * initiated, otherwise the manual reversal event.
     */
    private void setSentDirectDebitReversalEvent(Message reversalMessage, boolean isCustomerInitiated, List<PacsAdditionalReason> pacsAdditionalReason) throws MeridianException
    {
        if(isCustomerInitiated)
        {
            eventServiceImpl.populateMPMEvent(reversalMessage, Event.DIRECT_DEBIT_EVENT.MANUAL_DIRECT_DEBIT_CUSTOMER_REVERSAL_CREATED.name(), pacsAdditionalReason);
        }else
        {
            eventServiceImpl.populateMPMEvent(reversalMessage, Event.DIRECT_DEBIT_EVENT.MANUAL_DIRECT_DEBIT_REVERSAL_CREATED.name(), pacsAdditionalReason);
        }
    }

    /**
     * Uses the same dispatch as setReversalEvent. Credit transfer cancellations ignore
     * isCustomerInitiated, while direct debit cancellations use it to choose between customer and
     * non-customer events.
     */
    private void setCancellationEvent(Message originalCTorDD, Message cancellationMessage, boolean isCustomerInitiated, List<PacsAdditionalReason> pacsAdditionalReason) throws MeridianException
    {
        String meridianMessageType = originalCTorDD.getString(Fields.MERIDIANMESSAGETYPE.getName());
        String messageStatus = originalCTorDD.getString(Fields.MESSAGESTATUS.getName());
        
        if(meridianMessageType.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType()))
        {
            if(!Text.isBlank(messageStatus)&&!messageStatus.equalsIgnoreCase("U"))
            {
                setSentCreditTransferCancellationEvent(cancellationMessage,pacsAdditionalReason);
            }else
            {
                setUnSentCreditTransferCancellationEvent(cancellationMessage,pacsAdditionalReason);
            }
                
        }else if (meridianMessageType.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType()))
        {
            if(!Text.isBlank(messageStatus)&&!messageStatus.equalsIgnoreCase("U"))
            {
                setSentDirectDebitCancellationEvent(cancellationMessage, isCustomerInitiated, pacsAdditionalReason);
            }else
            {
                setUnSentDirectDebitCancellationEvent(originalCTorDD, cancellationMessage, isCustomerInitiated, pacsAdditionalReason);
            }
        }
        
    }

    /**
     * An unsent credit transfer gets the in-transit cancellation event.
     */
    private void setUnSentCreditTransferCancellationEvent(Message cancellationMessage, List<PacsAdditionalReason> pacsAdditionalReason) throws MeridianException
    {
        eventServiceImpl.populateMPMEvent(cancellationMessage, Event.CREDIT_TRANSFER_EVENT.INTRANSIT_CREDIT_TRANSFER_CANCELLATION_RECEIVED.name(), pacsAdditionalReason);
    }

    /**
     * A sent credit transfer gets the plain cancellation event; the reasons pass through
     * unchanged.
     */
    private void setSentCreditTransferCancellationEvent(Message cancellationMessage, List<PacsAdditionalReason> pacsAdditionalReason) throws MeridianException
    {
        eventServiceImpl.populateMPMEvent(cancellationMessage, Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_CANCELLATION_RECEIVED.name(), pacsAdditionalReason);
        
    }

    /**
     * Reasons change only when the original's QUEUE is listed as an in-transit cancellation node
     * for its NETWORK. A compliance-fail queue then gets a single compliance-failed reason, and an
     * authorise queue a single authorisation-rejected reason. Any other listed node sends null
     * reasons. For unlisted nodes the map-derived reasons pass through unchanged.
     */
    private void setUnSentDirectDebitCancellationEvent(Message originalCTorDD, Message cancellationMessage, boolean isCustomerInitiated, List<PacsAdditionalReason> pacsAdditionalReason) throws MeridianException
    {
        String network = originalCTorDD.getField(Fields.NETWORK.getName()).getString();
        String nodeName = originalCTorDD.getField(Fields.QUEUE.getName()).getString();
        
        PacsAdditionalReason newAdditionalReason = new PacsAdditionalReason();
        
        // Issues a database read keyed on network and queue on every unsent direct debit
        // cancellation.
        if(isIntransitCancellationNode(network, nodeName))
        {
            // The reason list is null when no error codes were supplied
            if(pacsAdditionalReason == null && (isQueueMPMComplianceFail(nodeName) || isQueueMPMAuthorise(nodeName)))
            {
                // A list is created only in the two cases that go on to call clear and add on it.
                pacsAdditionalReason = new ArrayList<PacsAdditionalReason>();
            }
            if(isQueueMPMComplianceFail(nodeName))
            {
                // Discards any map-derived reasons; the list is the one createAdditionalReason
                // built for this call, so no caller's data is affected.
                pacsAdditionalReason.clear();
                newAdditionalReason.setCode(Event.AdditionalReasonCode.MPM_COMPLIANCEFAILED.getAdditionalReasonCode());
                newAdditionalReason.setReason(Event.AdditionalReasonCode.MPM_COMPLIANCEFAILED.getAdditionalReasonDescription());
                pacsAdditionalReason.add(newAdditionalReason);
            }else if(isQueueMPMAuthorise(nodeName))
            {
                pacsAdditionalReason.clear();
                newAdditionalReason.setCode(Event.AdditionalReasonCode.MPM_AUTHORISATIONREJECTED.getAdditionalReasonCode());
                newAdditionalReason.setReason(Event.AdditionalReasonCode.MPM_AUTHORISATIONREJECTED.getAdditionalReasonDescription());
                pacsAdditionalReason.add(newAdditionalReason);
            }else
            {
                // A listed node that is neither compliance-fail nor authorise sends no additional
                // reasons at all.
                pacsAdditionalReason = null;
            }
        }
       
        // Whatever the queue, the in-transit event name depends only on whether the cancellation
        // is customer initiated.
        if(isCustomerInitiated)
        {
            eventServiceImpl.populateMPMEvent(cancellationMessage, Event.DIRECT_DEBIT_EVENT.INTRANSIT_DIRECT_DEBIT_CUSTOMER_CANCELLATION_CREATED.name(), pacsAdditionalReason);
        }else
        {
            eventServiceImpl.populateMPMEvent(cancellationMessage, Event.DIRECT_DEBIT_EVENT.INTRANSIT_DIRECT_DEBIT_CANCELLATION_CREATED.name(), pacsAdditionalReason);
        }
    }

    /**
     * A sent direct debit gets the manual cancellation event, in its customer variant when
     * isCustomerInitiated is true.
     */
    private void setSentDirectDebitCancellationEvent(Message cancellationMessage, boolean isCustomerInitiated, List<PacsAdditionalReason> pacsAdditionalReason) throws MeridianException
    {
        if(isCustomerInitiated)
        {
            eventServiceImpl.populateMPMEvent(cancellationMessage, Event.DIRECT_DEBIT_EVENT.MANUAL_DIRECT_DEBIT_CUSTOMER_CANCELLATION_CREATED.name(), pacsAdditionalReason);
        }else
        {
            eventServiceImpl.populateMPMEvent(cancellationMessage, Event.DIRECT_DEBIT_EVENT.MANUAL_DIRECT_DEBIT_CANCELLATION_CREATED.name(), pacsAdditionalReason);
        }
    }
    
    
    
    /**
     * Maps each entry to a reason, with the code taken from the key and the text from the value,
     * in the map's key iteration order. For example, {"E1" -> "Closed"} gives one reason with code
     * "E1" and reason "Closed". A null or empty map returns null, not an empty list.
     */
    private List<PacsAdditionalReason> createAdditionalReason(Map<String, String> errorCodesMap) 
    {
        
        if(errorCodesMap!=null&&!errorCodesMap.isEmpty())
        {
            Iterator<String> keyItr = errorCodesMap.keySet().iterator();
            
            List<PacsAdditionalReason> addtionalReasonList = new ArrayList<PacsAdditionalReason>();
            while(keyItr.hasNext())
            {
                String errorCode = keyItr.next();
                String description = errorCodesMap.get(errorCode);
                PacsAdditionalReason reason = new PacsAdditionalReason();
                reason.setCode(errorCode);
                reason.setReason(description);
                addtionalReasonList.add(reason);
            }
            return addtionalReasonList;
            
        }
        
        return null;
    }
    
  
    /**
     * An exact match that ignores case against the compliance-fail node name.
     */
    private boolean isQueueMPMComplianceFail(String queue)
    {
        return queue.equalsIgnoreCase(Queue.MPM_COMPLIANCE_FAIL.getNodeName());
    }
    
    /**
     * A prefix match that is case-sensitive, so any queue whose name begins with the authorise
     * node name counts.
     */
    private boolean isQueueMPMAuthorise(String queue)
    {
        return queue.startsWith(Queue.MPM_AUTHORISE.getNodeName());
    }
    
    /**
     * Builds a query-by-example on CSM name and node name and returns true when read returns a
     * record and false when it returns null.
     */
    private boolean isIntransitCancellationNode(String network, String nodeName)
    {
        QBECsmCancellationNodes qbe = new QBECsmCancellationNodes();
        qbe.setCsmName(network);
        qbe.setNodeName(nodeName);
        
        CsmCancellationNodes csmCancellationNodes = new CsmCancellationNodes();
        
        csmCancellationNodes = csmCancellationNodes.read(qbe);
        
        return csmCancellationNodes!=null?true:false;
    }
    
}

/*
 * Automatically builds a reject or return for incoming credit transfers and direct debits that
 * carry a mapped error code. execute passes the message through untouched; all work happens in
 * postWriteExecute. That method takes the first comma-separated error-detail entry that has an
 * auto reject/return mapping and maps it to a CSM error code. It then tries a reject, and a return
 * if no reject is possible, each gated by the network's supported message types and an open
 * release window. A created message is injected into the creation node and its id is written back
 * on the original. Alert lines and those ids make skipProcess ignore the message on later passes.
 */
package com.oblatro.meridian.runtime.filter.account;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.criteria.PaymentReleaseCriteriaImpl;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.payment.AbstractPaymentManagerFilter;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMStatusPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.RejectCreator;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacadeBean;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.BatchService;
import com.oblatro.meridian.runtime.userapi.pacs.MPMReturnDocumentFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.csm.event.EventService;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.dataaccess.csm.QBEAutoRejectReturn;
import com.oblatro.meridian.userapi.dataaccess.csm.QBECSMErrorCodeMapping;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSM;
import com.oblatro.meridian.userapi.domainobjects.csm.AutoRejectReturn;
import com.oblatro.meridian.userapi.domainobjects.csm.CSMErrorCodeMapping;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneService;
import com.oblatro.meridian.util.csm.CommonCSMService;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each lookup its own instance, so values set through setNamespace and
 * setRejectReturnCreationNode are not shared between workflow uses.
 */
@Component
@Scope("prototype")
public class AutoRejectReturnFilter extends AbstractPaymentManagerFilter {
    private static Logger LOGGER = LoggerFactory.getLogger(AutoRejectReturnFilter.class.getName());
    /**
     * Filter property keys read in postWriteExecute; a missing or empty value for either makes
     * that method throw FilterException before anything else runs.
     */
    public static final String KEY_REJECT_RETURN = "RejectReturnCreationNode";
    public static final String KEY_NAMESPACE = "Namespace";
    static final String INCOMING_POSTING_IN_PROGRESS_NODE = "PostingInProgress";
    public static final String NO_REJECTRETURNCREATIONNODE_SPECIFIED = "RejectReturnCreationNode has not been set on the filter properties in the work flow";
    public static final String NO_NAMESPACE_SPECIFIED = "Namespace has not been set on the filter properties in the work flow";

    /**
     * Substring the error details must contain before any mapping lookup is attempted.
     */
    private static final CharSequence MPM_TYPE_ERROR = "MPM_";
    private String rejectReturnCreationNode;
    /**
     * Set through setNamespace; used as the integration flow that selects the TX node for
     * injection and as the namespace when a blank status schema message is built.
     */
    private String namespace;
    @Autowired
    private TimeZoneService timeZoneServiceImpl;
    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
    @Autowired
    private CommonCSMService commonCSMServiceImpl;
    @Autowired
    private RejectCreator sepaRejectCreator;
    @Autowired
    private BatchService batchServiceImpl;
    @Autowired
    private EventService eventServiceImpl;

    /**
     * Leaves the message as is and reports result 0; auto reject/return runs after the write, in
     * postWriteExecute.
     */
    @Override
    public FilterResult execute(Message originalMsg, FilterContext context, SessionContext sessionContext)
            throws TransactionalException {
        LOGGER.debug("AutoRejectReturnFilter:execute() called");

        FilterResult fr = new FilterResult();
        fr.setResult(0);
        fr.setMessage(originalMsg);

        LOGGER.debug("AccountFeedbackFilter:execute() complete");
        return fr;
    }

    /**
     * Runs after the original message has been written. The original ends up on the manual
     * intervention queue after a failure alert, and also after a success alert when injection of
     * the new message succeeds. If no error code or CSM mapping is found, nothing is changed or
     * routed.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void postWriteExecute(Message originalMsg, FilterContext context, SessionContext sessionContext)
            throws TransactionalException {
        LOGGER.debug("AutoRejectReturnFilter: getting rejectReturnNode...");
        // The node name is taken from the filter properties on every call; this local hides the
        // field of the same name.
        String rejectReturnCreationNode = (String) props.get(KEY_REJECT_RETURN);
        LOGGER.debug("AutoRejectReturnFilter: got RejectReturnCreationNode - " + rejectReturnCreationNode);
        if ((rejectReturnCreationNode == null) || (rejectReturnCreationNode.length() == 0)) {
            throw new FilterException(NO_REJECTRETURNCREATIONNODE_SPECIFIED);
        }
        String integrationFlow = (String) props.get(KEY_NAMESPACE);
        if ((integrationFlow == null) || (integrationFlow.length() == 0)) {
            throw new FilterException(NO_NAMESPACE_SPECIFIED);
        }
        String meridianExternalMessageName = originalMsg.getField(Fields.EXTERNALMESSAGETYPE.getName()).getString();
        boolean creditTransfer = false;
        boolean directDebit = false;
        // Only the MPM payment and MPM debit external types set a flag; any other type leaves both
        // false and the whole method does nothing.
        if (meridianExternalMessageName.equals(PacsUtil.MeridianExternalMessageName.MPMPAYMENT.getType())) {
            creditTransfer = true;
        } else if (meridianExternalMessageName.equals(PacsUtil.MeridianExternalMessageName.MPMDEBIT.getType())) {
            directDebit = true;
        }

        // skipProcess stops a second reject/return when one was already created or already failed
        // for this message.
        if ((creditTransfer || directDebit) && !skipProcess(originalMsg)) {
            String direction = originalMsg.getString(Fields.DIRECTION.getName());
            LOGGER.debug("Checking direction is " + direction);
            // Only incoming payments are rejected or returned; a null or other direction ends
            // processing silently.
            if ((direction != null) && (direction.equals(Direction.INCOMING.getDirection()))) {
                String hostId = originalMsg.getString(Fields.HOSTID.getName());
                String mpmErrorCode = originalMsg.getString(Fields.ERRORDETAILS.getName());
                String network = originalMsg.getString(Fields.NETWORK.getName());
                boolean generateAutoRejectReturn = false;
                String foundErrorCode = "";
                // The marker test is on the whole string; single entries are not filtered or
                // trimmed. For "MPM_A,MPM_B" the lookups use "MPM_A", then "MPM_B", stopping at
                // the first that has a mapping. With "MPM_A, MPM_B" the second lookup uses "
                // MPM_B", leading space included.
                if (mpmErrorCode != null && mpmErrorCode.contains(MPM_TYPE_ERROR)) {
                    String[] errorList = mpmErrorCode.split(",");

                    for (int i = 0; (i < errorList.length) && !generateAutoRejectReturn; ++i) {
                        AutoRejectReturn mpmErrorCodeMapping = mpmErrorCodeLookup(originalMsg, direction,
                                hostId,
                                errorList[i],
                                network);
                        LOGGER.debug("Found the following mathcing FPM error code mapping: {}",
                                mpmErrorCodeMapping);
                        // The first entry with a mapping wins; later entries are never looked up.
                        if (mpmErrorCodeMapping != null) {
                            generateAutoRejectReturn = true;
                            foundErrorCode = errorList[i];
                            break;
                        }
                    }
                }
                if (generateAutoRejectReturn) {
                    // The matched error code is translated to the network's own error code; with
                    // no translation the message is left without an alert or routing.
                    CSMErrorCodeMapping csmErrorCodes = csmErrorCodeLookup(foundErrorCode, hostId, network);
                    if (csmErrorCodes != null) {
                        boolean windowIsOpen = false;
                        boolean isReject = false;
                        try {
                            LOGGER.debug("AutoRejectReturnFilter: found CSMError Code and window is open about to create reject/return");
                            Message rejectMsg = null;
                            // A reject is preferred: its window is checked only when the CSM lists
                            // reject as a supported type, otherwise windowIsOpen stays false and
                            // the return path is tried.
                            if (csmAllowsRejectOrReturn(network, meridianExternalMessageName, true)) {
                                windowIsOpen = checkWindowIsOpen(originalMsg, true);
                            }
                            if (windowIsOpen) {
                                LOGGER.debug("AutoRejectReturnFilter: found CSMError Code and window is open about to creating reject");
                                // Recorded so updateOriginalMessage writes the reject id field
                                // rather than the return id field.
                                isReject = true;
                                rejectMsg = createRejectReturn(csmErrorCodes,
                                        originalMsg,
                                        rejectReturnCreationNode,
                                        true,
                                        context,
                                        creditTransfer);
                            } else {
                                // Return path: reached when the CSM does not support rejects,
                                // rejects are disallowed for this message, or the reject window is
                                // closed.
                                if (csmAllowsRejectOrReturn(network, meridianExternalMessageName, false)) {
                                    windowIsOpen = checkWindowIsOpen(originalMsg, false);
                                    if (windowIsOpen) {
                                        LOGGER.debug("AutoRejectReturnFilter: found CSMError Code and window is open about to creating return");
                                        rejectMsg = createRejectReturn(csmErrorCodes,
                                                originalMsg,
                                                rejectReturnCreationNode,
                                                false,
                                                context,
                                                creditTransfer);
                                    }
                                }
                            }
                            // True here exactly when one of the two createRejectReturn calls ran
                            // and returned without throwing.
                            if (windowIsOpen) {
                                // The success alert is added before injection; its name in the
                                // error details is also what makes skipProcess skip this message
                                // later.
                                setErrorLineOnMessage(AlertType.AutoRejectReturnCreated, originalMsg);

                                // Injects the new message through the TX node of the namespace
                                // flow. A null result means lookup or injection failed (already
                                // logged), and then the original is neither updated nor routed.
                                rejectMsg = messageIn(rejectReturnCreationNode, namespace, rejectMsg, context);
                                if (rejectMsg != null) {
                                    // Stores the injected message's id on the original, which
                                    // skipProcess also checks.
                                    updateOriginalMessage(rejectMsg, originalMsg, isReject);
                                    messageIn(originalMsg, Queue.MANUAL_INTERVENTION_INCSM.getNodeName());

                                }
                            } else {
                                LOGGER.warn("auto reject/return failure - window not open");
                                setErrorLineOnMessage(AlertType.AutoRejectReturnFailure, originalMsg);
                                messageIn(originalMsg, Queue.MANUAL_INTERVENTION_INCSM.getNodeName());
                            }

                        } catch (Exception e) {
                            LOGGER.error("AutoRejectReturnFilter: Exception occured trying to create reject/return.",
                                    e);
                            setErrorLineOnMessage(AlertType.AutoRejectReturnFailure, originalMsg);
                            messageIn(originalMsg, Queue.MANUAL_INTERVENTION_INCSM.getNodeName());

                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when a reject or return id above zero is already stored, or when the error
     * details already name either auto reject/return alert type. Example: error details holding
     * the AutoRejectReturnFailure name cause a skip even though no id is set.
     */
    private boolean skipProcess(Message originalMsg) throws DataTypeException, MessageException {

        String errorDetails = originalMsg.getString(Fields.ERRORDETAILS.getName());

        // check if the reject/return has already been created by testing the MSGID
        // of original
        if (originalMsg.getDouble(Fields.SEPAREJECTMSGID.getName()) > 0) {
            return true;
        }
        if (originalMsg.getDouble(Fields.SEPARETURNMSGID.getName()) > 0) {
            return true;
        }
        if (errorDetails != null
                && (errorDetails.contains(
                        AlertType.AutoRejectReturnCreated.name()) || errorDetails.contains(
                                AlertType.AutoRejectReturnFailure.name()))) {
            LOGGER.debug("Skipping Automatic Creation due to error {}", errorDetails);
            return true;
        }

        return false;
    }

    /**
     * Reads the CSM configured for the network name and checks its supported type list for REJECT
     * or RETURN, as chosen by the flag. An unknown network and an unsupported type both give false
     * and the same warning.
     */
    private boolean csmAllowsRejectOrReturn(final String network, final String meridianExternalMessageName,
            final boolean reject) {

        QBECSM qbe = new QBECSM();
        qbe.setNetworkName(network);

        CSM objCSM = (CSM) CSM.read(qbe);
        if (objCSM != null) {
            List<String> msgTypes = objCSM.getCSMSupportedMessageTypesAsStringList();
            if (reject && msgTypes.contains(PacsUtil.MeridianExternalMessageName.REJECT.getType())) {
                return true;
            }
            if (!reject && msgTypes.contains(PacsUtil.MeridianExternalMessageName.RETURN.getType())) {
                return true;
            }
        }

        LOGGER.warn("The network CSM " + network + " Could not find support mesage type for reject/return ");
        return false;
    }

    /**
     * The id is kept as a double in the reject or return id field; skipProcess tests these same
     * fields for a value above zero.
     */
    private void updateOriginalMessage(Message rejectReturnMsg, Message message, boolean isRejected)
            throws DataTypeException, MessageException {

        double rejectReturnMsgId = rejectReturnMsg.getDouble(Fields.MESSAGEID.getName());
        if (isRejected) {
            message.setField(Fields.SEPAREJECTMSGID.getName(), rejectReturnMsgId);
        } else {
            message.setField(Fields.SEPARETURNMSGID.getName(), rejectReturnMsgId);
        }

    }

    /**
     * Finds the network-specific error code for one matched error code, keyed by host and network
     * as well.
     */
    private CSMErrorCodeMapping csmErrorCodeLookup(String mpmErrorCode, String hostId, String network)
            {
        LOGGER.debug("AutoRejectReturnFilter: found auto reject return error codes in the db ");
        QBECSMErrorCodeMapping qbeCsmErrorCode = new QBECSMErrorCodeMapping();
        qbeCsmErrorCode.setMpmErrorCode(mpmErrorCode);
        qbeCsmErrorCode.setHostId(hostId);
        qbeCsmErrorCode.setNetwork(network);
        LOGGER.debug("AutoRejectReturnFilter: looking up CSMError Code Mapping tabel for CSM Error Code ");
        return CSMErrorCodeMapping.read(qbeCsmErrorCode);
    }

    /**
     * The query matches direction, host, network, the message's external type and one error code,
     * and only mappings whose generate-reject flag is "1".
     */
    private AutoRejectReturn mpmErrorCodeLookup(Message originalMsg, String direction, String hostId,
            String mpmErrorCode, String network)
            throws DataTypeException, MessageException {

        QBEAutoRejectReturn qbe = new QBEAutoRejectReturn();
        qbe.setDirection(direction);
        qbe.setHostId(hostId);
        qbe.setGenerateReject("1");
        qbe.setNetwork(network);
        qbe.setMessageType(originalMsg.getString(Fields.EXTERNALMESSAGETYPE.getName()));
        qbe.setMpmErrorCode(mpmErrorCode);

        LOGGER.debug("AutoRejectReturnFilter: going to find any autop reject return error codes in the db using qbe - "
                + qbe.toString());
        return find(qbe);
    }

    /**
     * Several matching mappings are possible; the first returned is used. A null or empty result
     * gives null, which the caller reads as "no mapping".
     */
    private AutoRejectReturn find(QBEAutoRejectReturn qbe) {

        List<AutoRejectReturn> autoRejectReturnList = (List<AutoRejectReturn>) AutoRejectReturn.find(qbe);

        if ((autoRejectReturnList != null) && (autoRejectReturnList.size() > 0)) {
            return autoRejectReturnList.get(0);
        }

        return null;
    }

    /**
     * Reject windows for messages refused by isRejectAllowedForCsm are closed at once, before any
     * date work. Otherwise the value date is converted to the message's destination time zone, and
     * a conversion failure becomes a FilterException.
     */
    private boolean checkWindowIsOpen(Message msg, boolean reject)
            throws DataTypeException, MessageException, FilterException, RemoteException {

        // Check whether the csm to check allows the passed message type
        if (reject && (!isRejectAllowedForCsm(msg))) {
            return false;
        }

        String valueDateStr = msg.getString(Fields.VALUEDATE.getName());
        String destinationTimeZone = timeZoneServiceImpl.getTimeZone(msg);
        Calendar valueDateCalendar = null;
        try {
            LOGGER.debug("AutoRejectReturnFilter: Checking window is open - value date = " + valueDateStr);
            valueDateCalendar = timeZoneServiceImpl.getValueDateInTargetTimeZone(valueDateStr,
                    destinationTimeZone);
        } catch (Exception e) {
            LOGGER.error("Exception occured while trying to parse the value Date in the target timezone"
                    + valueDateStr + " target timezone " + destinationTimeZone, e);
            throw new FilterException(e);
        }

        // Release criteria describe the outgoing message to be created, not the incoming one, so
        // direction is "O". The customer id is fixed at 1, and the external type is REJECT or
        // RETURN to match the flag.
        PaymentReleaseCriteriaImpl criteria = new PaymentReleaseCriteriaImpl();
        criteria.setCurrency(msg.getString(Fields.CURRENCYCODE.getName()));
        criteria.setCustomerId(1L);
        criteria.setHostId(msg.getString(Fields.HOSTID.getName()));
        criteria.setNetwork(msg.getString(Fields.NETWORK.getName()));
        criteria.setDestinationAddress(msg.getString(Fields.DESTINATIONADDRESS.getName()));
        criteria.setDirection("O");

        PacsMessageAdapter messageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter(
                (XmlMessage) msg);
        criteria.setLocalInstrumentType(messageAdapter.getLocalInstrument());
        criteria.setSequenceType(messageAdapter.getSequenceType());

        String originalMessageExternalMessageType = msg.getString(Fields.EXTERNALMESSAGETYPE.getName());
        // The original's external type is passed as the transaction type, so windows can differ
        // between credit transfers and direct debits.
        criteria.setTransactionType(originalMessageExternalMessageType);

        if (reject) {
            criteria.setExternalMessageType(StatusType.REJECT.getType());
        } else {
            criteria.setExternalMessageType(StatusType.RETURN.getType());
        }
        RepositoryInstanceFacade repositoryInstanceFacadeBean = AppContextManager.getBean(
                RepositoryInstanceFacadeBean.class);
        // The repository facade is fetched from the application context on each call rather than
        // injected.
        return repositoryInstanceFacadeBean.checkWindowIsOpen(criteria, valueDateCalendar.getTime());
    }

    /**
     * Returns false only for messages named ISO20022_MPMPayment whose network passes the STEP2
     * check; all other messages may be rejected as far as this method is concerned.
     */
    private boolean isRejectAllowedForCsm(Message msg)
            throws DataTypeException, MessageException {
        String network = msg.getString(Fields.NETWORK.getName());
        String msgName = msg.getMessageName();

        if ("ISO20022_MPMPayment".equals(msgName) && CSMNetwork.STEP2.equals(network)) {
            return false;
        }
        return true;
    }

    /**
     * Builds, but does not send, the reject or return. Direct debits on STEP2 are built by the
     * SEPA reject creator from the original; everything else starts from a blank
     * ISO20022_MPMStatus schema message filled by setReturnRejectData. The creation-time parameter
     * holds the original's creation time, and pacsType names the original's pacs kind (003 for
     * direct debit, otherwise 008).
     */
    private Message createRejectReturn(CSMErrorCodeMapping csmErrorCodes, Message originalMsg,
            String rejectReturnCreationNode,
            boolean reject, FilterContext context, boolean creditTransfer)
            throws Exception {

        String pacsType = "";
        if (commonCSMServiceImpl.isMessageDirectDebit(originalMsg)) {
            pacsType = PacsUtil.PacsType.PACS_003_001_01MPM.getType();
        } else {
            pacsType = PacsUtil.PacsType.PACS_008_001_01MPM.getType();
        }
        Calendar creationDateTime = null;
        PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) originalMsg);
        creationDateTime = adapter.getCreationDateTime();

        LOGGER.debug("createAndSendNegativeResolution() - Adding reasons");
        Map<String, String> selectedReasons = null;
        // Holds a single reason: the mapped CSM error code with empty additional text;
        // LinkedHashMap keeps insertion order for the adapter.
        selectedReasons = new LinkedHashMap<String, String>();
        selectedReasons.put(csmErrorCodes.getCsmerrorcode(), "");
        String network = originalMsg.getString(Fields.NETWORK.getName());
        boolean isStep2 = (network != null) && CSMNetwork.STEP2.equals(network);
        Message rejectReturnMsg = null;
        if (commonCSMServiceImpl.isMessageDirectDebit(originalMsg) && isStep2) {
            rejectReturnMsg = sepaRejectCreator.createMessage(originalMsg);
            PacsMessageAdapter rejectAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter(
                    (XmlMessage) rejectReturnMsg);
            rejectAdapter.setReasonCodes(selectedReasons, network);
        } else {
            rejectReturnMsg = batchServiceImpl.getSchemaMessage("ISO20022_MPMStatus",
                    rejectReturnCreationNode,
                    namespace);
            setReturnRejectData(rejectReturnMsg, selectedReasons, originalMsg, pacsType,
                    creationDateTime, reject);
        }

        // Sender and destination are swapped so the new message goes back to the party that sent
        // the original.
        rejectReturnMsg.setField(Fields.SENDERADDRESS.getName(),
                originalMsg.getString(Fields.DESTINATIONADDRESS.getName()));
        rejectReturnMsg.setField(Fields.DESTINATIONADDRESS.getName(),
                originalMsg.getString(Fields.SENDERADDRESS.getName()));
        rejectReturnMsg.setField(Fields.HOSTID.getName(), originalMsg.getString(Fields.HOSTID.getName()));
        rejectReturnMsg.setField(Fields.NETWORK.getName(), originalMsg.getString(Fields.NETWORK.getName()));
        rejectReturnMsg.setField(Fields.AMOUNT.getName(), originalMsg.getDouble(Fields.AMOUNT.getName()));
        rejectReturnMsg.setField(Fields.VALUEDATE.getName(),
                originalMsg.getString(Fields.VALUEDATE.getName()));
        rejectReturnMsg.setField(Fields.CURRENCYCODE.getName(),
                originalMsg.getString(Fields.CURRENCYCODE.getName()));
        // The created message is outgoing, whatever the original's direction.
        rejectReturnMsg.setField(Fields.DIRECTION.getName(), "O");

        // Links the new message to the original's batch message id.
        rejectReturnMsg.setField(Fields.ORIGINALBATCHMESSAGEID.getName(),
                originalMsg.getString(Fields.BATCHMSGID.getName()));
        rejectReturnMsg.setField(Fields.USERACTIONS.getName(), "C");

        // Queue is set to the creation node the message is about to be injected into.
        rejectReturnMsg.setField(Fields.QUEUE.getName(), rejectReturnCreationNode);
        String postfix;
        if (reject) {
            postfix = "-RJT";
        } else {
            postfix = "-RTN";
        }
        // The transaction reference is derived from the original's; for example "ABC123" becomes
        // "ABC123-RJT" for a reject and "ABC123-RTN" for a return.
        String trno = originalMsg.getString(Fields.TRNO.getName()) + postfix;
        rejectReturnMsg.setField(Fields.TRNO.getName(), trno);
        // checkPostingMethod must run before isDualLegPosting, which reads the posting method it
        // determines for this original.
        checkPostingMethod(originalMsg);
        if (isDualLegPosting()) {

            // Events are added only for dual-leg posting; the event name depends on credit
            // transfer versus direct debit and on reject versus return.
            if (creditTransfer) {
                if (reject) {
                    eventServiceImpl.populateMPMEvent(rejectReturnMsg,
                            Event.CREDIT_TRANSFER_EVENT.AUTOMATIC_CREDIT_TRANSFER_REJECT_CREATED.name());
                } else {
                    eventServiceImpl.populateMPMEvent(rejectReturnMsg,
                            Event.CREDIT_TRANSFER_EVENT.AUTOMATIC_CREDIT_TRANSFER_RETURN_CREATED.name());
                }
            } else {
                if (reject) {
                    eventServiceImpl.populateMPMEvent(rejectReturnMsg,
                            Event.DIRECT_DEBIT_EVENT.AUTOMATIC_DIRECT_DEBIT_REJECT_CREATED.name());
                } else {
                    eventServiceImpl.populateMPMEvent(rejectReturnMsg,
                            Event.DIRECT_DEBIT_EVENT.AUTOMATIC_DIRECT_DEBIT_RETURN_CREATED.name());
                }
            }

        }

        return rejectReturnMsg;

    }

    /**
     * Adds SEPA group header and transaction info from the original payment to a return. The casts
     * need the original's adapter to be an MPM payment adapter and the factory's adapter to be an
     * MPM status adapter, else a ClassCastException follows. The same message object is returned.
     */
    private Message setAdditionalGroupHeaderForSEPAReturn(Message rejectReturnMsg, Message originalMsg)
            throws Exception {
        PacsMessageAdapter adapterCT = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter(
                (XmlMessage) originalMsg);

        MPMReturnDocumentFactory factory = new MPMReturnDocumentFactory(rejectReturnMsg);
        PacsDocumentAdapter pacsAdapter = factory.getPacsAdapter();
        factory.setAdditionalGroupHeaderForSEPA(pacsAdapter, (MPMPaymentPacsMessageAdapter) adapterCT);
        factory.setAdditionalTxInfForSEPA((MPMStatusPacsDocumentAdapter) pacsAdapter,
                (MPMPaymentPacsMessageAdapter) adapterCT);
        return rejectReturnMsg;
    }

    /**
     * Fills a blank status message for one transaction. Group status RJCT is set only for rejects,
     * yet the transaction status is RJCT in both cases. Original message id, pacs name and
     * creation time come from the original, the new creation time is now, and the single original
     * transaction id comes from TRANSACTIONID.
     */
    private void setReturnRejectData(Message rejectReturnMsg, Map<String, String> selectedReasons,
            Message originalMsg,
            String pacsType, Calendar creationDateTime, boolean reject)
            throws Exception {

        String network = originalMsg.getString(Fields.NETWORK.getName());
        PacsMessageAdapter rejectAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter(
                (XmlMessage) rejectReturnMsg);
        rejectAdapter.setMessageId("1");
        if (reject) {
            rejectAdapter.setGroupStatus("RJCT");
        }
        rejectAdapter.setCreationDateTime(Calendar.getInstance());
        rejectAdapter.setOriginalMessageId(originalMsg.getString(Fields.BATCHMSGID.getName()));
        rejectAdapter.setOriginalMessageNameId(pacsType);
        rejectAdapter.setOriginalMessageCreationDateTime(creationDateTime);
        rejectAdapter.addFirstTransactionStatus();
        rejectAdapter.setStatusId("1");

        String[] originalTxArray = { originalMsg.getString(Fields.TRANSACTIONID.getName()) };

        rejectAdapter.setOriginalTransactionIds(originalTxArray);
        rejectAdapter.setReasonCodes(selectedReasons, network);

        String[] txStatusArray = { "RJCT" };

        rejectAdapter.setTransactionStatus(txStatusArray);
        // The default external type; STEP2 returns change it to "Return" below.
        rejectReturnMsg.setField(Fields.EXTERNALMESSAGETYPE.getName(), "MPMStatus");
        if (CSMNetwork.STEP2.getName().equals(network)) {
            if (!reject) {
                // The returned object is the one passed in, so the caller's message carries the
                // added SEPA data.
                rejectReturnMsg = setAdditionalGroupHeaderForSEPAReturn(rejectReturnMsg, originalMsg);
                rejectReturnMsg.setField(Fields.EXTERNALMESSAGETYPE.getName(), "Return");
            } else {
                rejectReturnMsg.setField(Fields.EXTERNALMESSAGETYPE.getName(), "MPMStatus");
            }
        } else {
            // For EGACH returns the transaction status is changed to RTN, overriding the RJCT set
            // above.
            if (!reject && CSMNetwork.EGACH.getName().equals(network)) {
                // For EGACH, set Txn status to "RTN"
                setTxStsToRTN(rejectReturnMsg, originalMsg);
            }
        }

    }

    /**
     * Injects into a node of the default TX node. Every failure (no LookupUtil, no TX node,
     * exception on injection) is logged and turned into null, so callers cannot tell them apart.
     * The cast requires a MessageImpl.
     */
    private Message messageIn(Message msg, String nodeName) {

        LookupUtil util = null;
        try {
            util = LookupUtil.getInstance();

        } catch (RepositoryCacheException e) {
            LOGGER.error("Failed to get LookupUtil instance", e);
        }

        if (util != null) {
            String queue = "";
            try {

                TXNode txNode = util.getTXNode();
                if (txNode == null) {
                    LOGGER.info("Failed to get TxNode");
                    return null;
                }

                return txNode.messageIn(nodeName, (MessageImpl) msg);
            } catch (Exception e) {
                LOGGER.error("Failed to transmit message from " + queue, e);
            }
        }
        return null;

    }

    /**
     * Same as the other messageIn, but the TX node is chosen by integration flow, and the context
     * argument is not used.
     */
    private MessageImpl messageIn(String nodeName, String integrationFlow, Message msg, FilterContext context) {

        LookupUtil util = null;
        try {
            util = LookupUtil.getInstance();

        } catch (RepositoryCacheException e) {
            LOGGER.error("Failed to get LookupUtil instance", e);
        }

        if (util != null) {
            String queue = "";
            try {

                TXNode txNode = util.getTXNode(integrationFlow);
                if (txNode == null) {
                    LOGGER.info("Failed to get TxNode");
                    return null;
                }

                return txNode.messageIn(nodeName, (MessageImpl) msg);
            } catch (Exception e) {
                LOGGER.error("Failed to transmit message from " + queue, e);
            }
        }
        return null;

    }

    /**
     * Called while the filter is configured; must be set before postWriteExecute, which uses this
     * value to build and inject messages.
     */
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setRejectReturnCreationNode(String rejectReturnCreationNode) {
        this.rejectReturnCreationNode = rejectReturnCreationNode;
    }

    /**
     * Turns an EGACH return's status document into a return entry. It sets status RTN, one
     * transaction, settlement method CLRG and the pseudo message type RETURN. The returned
     * interbank settlement amount and currency are copied from the original payment.
     */
    private void setTxStsToRTN(Message returnMsg, Message originalMsg)
            throws DataTypeException, MessageException {

        PacsMessageAdapter originalMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter(
                (XmlMessage) originalMsg);

        PacsDocumentAdapter adapterRtn = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter(
                (XmlMessage) returnMsg);
        // The raw pacs document is wrapped in a new status document adapter so the return-specific
        // setters below can be called on it.
        XmlObject pacsMsg = adapterRtn.getPacsDocument();
        MPMStatusPacsDocumentAdapter pacsDocumentAdapter = new MPMStatusPacsDocumentAdapter(pacsMsg);

        pacsDocumentAdapter.setTxSts("RTN");
        pacsDocumentAdapter.setNoOfTransactions(1L);
        pacsDocumentAdapter.setSettlementMethod("CLRG");

        pacsDocumentAdapter.setRtrdIntrBkSttlmAmt(
                originalMessageAdapter.getInterBankSettlementAmtValue());
        pacsDocumentAdapter.setRtrdIntrBkSttlmAmtCcy(
                originalMessageAdapter.getInterBankSettlementAmtCcy());
        pacsDocumentAdapter.setUserDefinedFields(UserDefinedFields.PSEUDOMESSAGETYPE.getName(),
                StatusType.RETURN.getType());
    }
}

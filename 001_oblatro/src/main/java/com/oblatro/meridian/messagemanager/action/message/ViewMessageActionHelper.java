/*
 * Decides which manual actions the message viewer may offer for a payment message (return, reject,
 * positive or negative response, account update), checks whether a release window is open, and
 * runs GUI validation. Each gate reads fields from the Message, such as network, queue, direction,
 * type and rejected/returned status, and tests them against the static allow-lists of network
 * names and queue node names declared below. Apart from the Spring-injected error linking factory,
 * those fixed lists are the only state the methods share, so the gates can be called in any order.
 * Remote facades are consulted only for SEPA bulk data and the release window check.
 */
package com.oblatro.meridian.messagemanager.action.message;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.criteria.PaymentReleaseCriteriaImpl;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMGUIValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMValidatorFactory;
import com.oblatro.meridian.runtime.filter.csm.validation.ErrorLinking;
import com.oblatro.meridian.runtime.filter.csm.validation.ErrorLinkingFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.CanonicalMessageType;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMServiceImpl;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.OnUsUtil;
import com.oblatro.meridian.util.csm.RejectionReturnChecker;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ViewMessageActionHelper {
    
    /**
     * Injected by Spring and used only by validateMessage to choose how validation errors are
     * attached to the caller's error list.
     */
    @Autowired
    private ErrorLinkingFactory errorLinkingFactory;
    
    /**
     * Network allow-lists are matched in isNetworkAllowed against the raw NETWORK field, so the
     * stored value must equal a CSMNetwork name exactly, including case.
     */
    private static final List<String> allowedNetworksForResponse   = Arrays.asList(CSMNetwork.FED.getName());
    private static final List<String> allowedNetworksForResolution = Arrays.asList(CSMNetwork.FED.getName(), CSMNetwork.STEP2.getName());
    private static final List<String> allowedNetworksForReject     = Arrays.asList(CSMNetwork.EGACH.getName(), CSMNetwork.STEP2.getName(),CSMNetwork.QATCH.getName());

    /**
     * Per-network queue node names from which a message may be returned; they are matched against
     * the node name the caller passes in, not against the message's QUEUE field.
     */
    private static final List<String> allowedNodesForFEDCTReturn    = Arrays.asList(Queue.PROCESSEDINCOMINGCSM.getNodeName(), Queue.COMPLIANCE_FAILED_INCSM.getNodeName(), Queue.REDBUTTONHOLD_INCSM.getNodeName());
    private static final List<String> allowedNodesForSTEP2CTReturn  = Arrays.asList(Queue.COMPLIANCE_FAILED_INCSM.getNodeName(), Queue.REDBUTTONHOLD_INCSM.getNodeName());
    private static final List<String> allowedNodesForEGACHCTReturn  = Arrays.asList(Queue.COMPLIANCE_FAILED_INCSM.getNodeName(), Queue.REDBUTTONHOLD_INCSM.getNodeName());
    /**
     * The BACS list is shared by the direct debit and credit transfer return checks, and unlike
     * the others it also contains an outgoing red button hold node.
     */
    private static final List<String> allowedNodesForBACSReturn     = Arrays.asList(Queue.COMPLIANCE_FAILED_INCSM.getNodeName(), Queue.MANUAL_INTERVENTION_INCSM.getNodeName(), Queue.REDBUTTONHOLD_INCSM.getNodeName(), Queue.REDBUTTONHOLD_OUTCSM.getNodeName());
    /**
     * Used for STEP2 direct debits outside the on-us warehouse case and for every network that the
     * direct debit switch does not name.
     */
    private static final List<String> allowedNodesForDDReturn       = Arrays.asList(Queue.MANUAL_INTERVENTION_INCSM.getNodeName(), Queue.PROCESSEDINCOMINGCSM.getNodeName(), Queue.COMPLIANCE_FAILED_INCSM.getNodeName(), Queue.WAREHOUSE_INCSM.getNodeName(), Queue.REDBUTTONHOLD_INCSM.getNodeName());
    /**
     * A positive response can only come from the warehouse; a negative one is also allowed from
     * manual intervention, compliance failed and red button hold.
     */
    private static final List<String> allowedNodesForPositiveResponse = Arrays.asList(Queue.WAREHOUSE_INCSM.getNodeName());
    private static final List<String> allowedNodesForNegativeResponse = Arrays.asList(Queue.WAREHOUSE_INCSM.getNodeName(), Queue.MANUAL_INTERVENTION_INCSM.getNodeName(), Queue.COMPLIANCE_FAILED_INCSM.getNodeName(), Queue.REDBUTTONHOLD_INCSM.getNodeName());

    /**
     * Plain delegation to the facade, with the user passed first; any RemoteException reaches the
     * caller.
     */
    Map getSepaBulkIdsByBulkId(final String bulkId, MessageManagerFacade mmFacade, final User user) throws RemoteException{
        return mmFacade.getSepaBulkIdsDataByBulkId(user, bulkId);
    }

    /**
     * Expects the network already normalised by CSMNetwork.stringValueOfIgnoreCase. For example, a
     * STEP2 on-us message at the warehouse node depends only on the account check result, while a
     * STEP2 message that is not on-us at the same node is allowed because the warehouse node is in
     * the direct debit list.
     */
    private boolean isReturnEnabledForDD(final Message message, final String network, final String nodeName) throws MessageException {
        boolean isReturnEnable;
        switch (network){
            // FED and QATCH direct debits can never be returned, whatever the node.
            case "FED":
            case "QATCH":
                isReturnEnable = false;
                break;
            case "STEP2":
                //on-us messages in the warehouse can only be returned when the account check failed
                if(OnUsUtil.isOnUs(message) && nodeName.equals(Queue.WAREHOUSE_INCSM.getNodeName())) {
                    isReturnEnable = AccountCheckInformation.messageFailedCheck(message);
                }
                else {
                    isReturnEnable = allowedNodesForDDReturn.contains(nodeName);
                }
                break;
            case "BACS":
                isReturnEnable = allowedNodesForBACSReturn.contains(nodeName);
                break;
            // Covers EGACH and any network value not named above.
            default:
                isReturnEnable = allowedNodesForDDReturn.contains(nodeName);
        }
        return isReturnEnable;
    }

    /**
     * A failed account check takes priority over the node lists. QATCH credit transfers can never
     * be returned: a failed check yields false for QATCH, and without a failed check QATCH falls
     * to the default branch.
     */
    private boolean isReturnEnabledForCT(final Message message, final String network, final String nodeName) throws MessageException {

        // a failed account check allows a return on every network except QATCH
        if(AccountCheckInformation.messageFailedCheck(message)) {
            return !CSMNetwork.QATCH.getName().equals(network);
        }
        else {
        switch (network){
            case "FED":
                return allowedNodesForFEDCTReturn.contains(nodeName);
            case "STEP2":
                return allowedNodesForSTEP2CTReturn.contains(nodeName);
            case "EGACH":
                return allowedNodesForEGACHCTReturn.contains(nodeName);
            case "BACS":
                return allowedNodesForBACSReturn.contains(nodeName);
            default:
                return false;
        }
        }
    }

    /**
     * An UNKNOWN canonical type is refused before the network is read. The network is normalised
     * case-insensitively, then the direct debit or credit transfer rules are applied.
     */
    boolean isReturnAllowed(final Message message, final String nodeName) throws MessageException{
        final CanonicalMessageType canonicalMessageType = CommonCSMUtil.getCanonicalMessageType(message);
        if (canonicalMessageType == CanonicalMessageType.UNKNOWN) {
            return false;
        }

        final String network = message.getString(Fields.NETWORK.getName());
        final String csmNetwork = CSMNetwork.stringValueOfIgnoreCase(network);

        return CommonCSMUtil.isDirectDebit(message)?isReturnEnabledForDD(message, csmNetwork, nodeName):isReturnEnabledForCT(message, csmNetwork, nodeName);
    }

    /**
     * All three keys are always present in the returned map and start as false; they change only
     * when every precondition below holds. The queue setting is a comma-separated list split
     * without trimming, so "A, B" yields " B", which will not match a queue named "B". A blank
     * setting leaves the list empty, and no flag is set.
     */
    Map<String, Boolean> isRejectAllowed(final String csmManualInterventionQueue, boolean archived, Message message, boolean incomingDDAndCTHasPermission) throws Exception {
        Map<String, Boolean> map = new HashMap<>();
        List manualInterventionQueues = new ArrayList();
        final String direction = message.getString(Fields.DIRECTION.getName());
        final String type = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
        final String queue = message.getString(Fields.QUEUE.getName());
        final boolean returnedOrRejected = RejectionReturnChecker.messageRejectedOrReturned(message);
        final String rejectedId = message.getString(Fields.SEPAREJECTMSGID.getName());
        //network info
        final String network = message.getString(Fields.NETWORK.getName());
        map.put("displayManualReject", false);
        map.put("isCollectionInForReject", false);
        map.put("isCTInForReject", false);

        if (!Text.isBlank(csmManualInterventionQueue)) {
            manualInterventionQueues = Arrays.asList(csmManualInterventionQueue.split(","));
        }
        // Requires a live message whose direction, trimmed and compared case-insensitively, is
        // incoming, that is not already rejected or returned, that sits in one of the configured
        // queues, and whose reject message id is null, empty or the literal text "null".
        if (!archived && direction != null && direction.trim().toLowerCase().equals(Direction.INCOMING.getDirection().toLowerCase())
            && !returnedOrRejected && !manualInterventionQueues.isEmpty() && manualInterventionQueues.contains(queue) &&
            (rejectedId == null || rejectedId.equals("") || rejectedId.equals("null"))) {
            // The type is matched by lowercase substring. The debit types are checked first, so a
            // type that matches both a debit and a payment pattern is treated as a collection.
            // Both branches also require the permission flag.
            if (type != null && (type.trim().toLowerCase()
                .contains(PacsUtil.MeridianPacsType.ISO20022_DEBIT.getType().toLowerCase())
                || type.trim().toLowerCase().contains(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType().toLowerCase())) && incomingDDAndCTHasPermission) {
                map.put("isCollectionInForReject", true);
                map.put("displayManualReject", true);
            } else if (type != null && (type.trim().toLowerCase()
                .contains(PacsUtil.MeridianPacsType.ISO20022_PAYMENT.getType().toLowerCase()) ||
                type.trim().toLowerCase().contains(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType().toLowerCase())) && incomingDDAndCTHasPermission) {
                // A STEP2 incoming credit transfer is marked as rejectable, but the manual reject
                // control stays hidden. Every other network shows it.
                if (network.equalsIgnoreCase(CSMNetwork.STEP2.getName())) {
                    map.put("isCTInForReject", true);
                    map.put("displayManualReject", false);
                } else {
                    map.put("isCTInForReject", true);
                    map.put("displayManualReject", true);
                }
            }
        }
        return map;
    }

    /**
     * The network check always passes POSITIVERESPONSE, which gives the same result for a negative
     * request because both response types share one network list. The node check uses the
     * requested type. All four conditions must hold, and the UNKNOWN type is refused first.
     */
    boolean isResponseAllowed(final Message message, final MessageType messageType) throws TransactionalException, ParseException, RemoteException {
        final CanonicalMessageType canonicalMessageType = CommonCSMUtil.getCanonicalMessageType(message);
        if (canonicalMessageType == CanonicalMessageType.UNKNOWN) {
            return false;
        }

        final boolean isNetworkAllowedForResponse = isNetworkAllowed(MessageType.POSITIVERESPONSE, message);
        final boolean isIncomingDirectDebit = CommonCSMUtil.isIncomingDirectDebit(message);
        final boolean isNodeAllowed = isNodeAllowedForResponse(message, messageType);

        final boolean isRejectedOrReturned = RejectionReturnChecker.messageRejectedOrReturned(message);

        return isNetworkAllowedForResponse && isIncomingDirectDebit && !isRejectedOrReturned && isNodeAllowed;
    }

    /**
     * Compares the raw NETWORK field without normalising it. Any message type other than the five
     * listed is refused.
     */
    boolean isNetworkAllowed(final MessageType messageType, final Message message) throws MessageException {
        final String network = message.getString(Fields.NETWORK.getName());
        final boolean isAllowed;
        switch (messageType) {
            case POSITIVERESPONSE:
            case NEGATIVERESPONSE:
                isAllowed = allowedNetworksForResponse.contains(network);
                break;
            case POSITIVERESOLUTION:
            case NEGATIVERESOLUTION:
                isAllowed = allowedNetworksForResolution.contains(network);
                break;
            case REJECT:
                isAllowed = allowedNetworksForReject.contains(network);
                break;
            default:
                isAllowed = false;
        }
        return isAllowed;
    }

    /**
     * Any type whose isPositiveResponse is false, not only NEGATIVERESPONSE, is checked against
     * the negative-response node list.
     */
    private boolean isNodeAllowedForResponse(final Message message, final MessageType messageType) throws MessageException {
        final List<String> allowedNodes = messageType.isPositiveResponse() ?
                allowedNodesForPositiveResponse : allowedNodesForNegativeResponse;
        return allowedNodes.contains(message.getString(Fields.QUEUE.getName()));
    }

    /**
     * Builds release criteria describing an outgoing ("O") message of the requested response type,
     * taking currency, host, network, destination and transaction type from the original message.
     * The customer id is fixed at 1.
     */
    boolean isWindowOpen(final Message message, final MessageType type, final RepositoryInstanceFacade repFacade) throws MessageException, ParseException, RemoteException {
        boolean window = false;

        PaymentReleaseCriteriaImpl criteria = new PaymentReleaseCriteriaImpl();
        criteria.setCurrency(message.getString(Fields.CURRENCYCODE.getName()));
        criteria.setCustomerId(1L);
        criteria.setHostId(message.getString(Fields.HOSTID.getName()));
        criteria.setNetwork(message.getString(Fields.NETWORK.getName()));
        criteria.setDestinationAddress(message.getString(Fields.DESTINATIONADDRESS.getName()));
        criteria.setDirection("O");
        criteria.setTransactionType(message.getString(Fields.EXTERNALMESSAGETYPE.getName()));
        criteria.setExternalMessageType(type.getType());
        // The cast fails with ClassCastException for a Message that is not an XmlMessage. The
        // adapter supplies the local instrument and sequence type read from the message content.
        PacsMessageAdapter adapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
        criteria.setLocalInstrumentType(adapter.getLocalInstrument());
        criteria.setSequenceType(adapter.getSequenceType());
        criteria.setOptimize(true);

        // The value date must be in the eight-digit yyyyMMdd form, or parse throws ParseException
        // to the caller. SimpleDateFormat is lenient by default, so out-of-range parts roll over
        // instead of failing.
        SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyyMMdd");

        final String valueDateStr = message.getString(Fields.VALUEDATE.getName());
        // When the value date is blank, the method returns false without contacting the
        // repository.
        if (!Text.isBlank(valueDateStr)) {
            Date valueDate = isoDateFormat.parse(valueDateStr);
            window = repFacade.checkWindowIsOpen(criteria, valueDate);
        }
        return window;
    }
    /**
     * The validator and the error linking are both chosen per message. Linking also adds entries
     * to actionErrors, so the caller's list is changed as a side effect. An empty string comes
     * back when the validator reports no errors or returns null.
     */
    public String validateMessage(Message message,final User user, ErrorList actionErrors) throws TransactionalException{
        final CSMGUIValidator validator = CSMValidatorFactory.getCSMGUIValidator(message);
        final ErrorList validationErrors = validator.validateForGUI(message, user);
        final ErrorLinking errorLinking = errorLinkingFactory.getErrorLinking(message);

        String errorDetails = "";
        if (validationErrors != null && !validationErrors.isEmpty()) {
            // Only the first error's object decides the linking strategy for the whole list, so a
            // list that mixes alert types and field details is handled entirely by one strategy.
            Object errorObject = validationErrors.getObjectFieldAt(0);

            if (errorObject instanceof AlertType) {
                errorDetails = errorLinking.linkErrorDetailsByAlertType(validationErrors, actionErrors);
            } else {
                errorDetails = errorLinking.linkErrorDetailsByFieldDetails(validationErrors, actionErrors);
            }
        }
        
        return errorDetails;
    }


    /**
     * Account update is allowed only for the BACS network when messages are sent to the Manual Intervention In queue with a Posting Failed booking indicator
     *
     * @param message XML message
     * @param nodeName node name
     * @return isAccountUpdateAllowed
     * @throws MessageException MessageException
     */
    boolean isAccountUpdateAllowed(final Message message, final String nodeName) throws MessageException {
        // The service is fetched from the application context on each call rather than injected.
        final CommonCSMServiceImpl commonCSMService = AppContextManager.getBean(CommonCSMServiceImpl.class);

        final String bookingIndicator = message.getString(Fields.BOOKINGINDICATOR.getName());
        final String network = message.getString(Fields.NETWORK.getName());

        // The network and the booking indicator are both compared exactly and case-sensitively
        // against the raw fields. Because of short-circuit evaluation, the service call runs only
        // when every earlier condition holds.
        return network.equals(CSMNetwork.BACS.getName()) &&
                nodeName.equals(Queue.MANUAL_INTERVENTION_INCSM.getNodeName()) &&
                !Text.isBlank(bookingIndicator) && bookingIndicator.equals("Posting Failed") &&
                commonCSMService.isMessagePaymentOrDirectDebit(message);
    }

}

/*
 * Creates automatic responses for Immediate Payments messages and transmits them to the
 * PREPAREFORRELEASE node of the integration flow. For a payment, it calls a security login web
 * service and passes the returned token to a beneficiary lookup. The lookup status becomes an ACSP
 * or RJCT status message, or the payment is held when no usable status comes back. For reversals
 * and return-type status messages, it resends the earlier response when the message is flagged as
 * a possible duplicate, or builds a new ACSP response. After an accepted or rejected payment,
 * matching messages waiting in IP_AWAITING_WSRESPONSE are put to IP_DUPLICATE.
 */
package com.oblatro.fbpm.ukfps.filter;

import com.oblatro.fbpm.ukfps.webservices.BeneficiaryInquiryResponse;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.ImmediatePaymentsQueue;
import com.oblatro.meridian.paymentmanager.webservices.WebServiceClientInvoker;
import com.oblatro.meridian.paymentmanager.webservices.WebServiceClientInvokerCriteria;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.generator.MessageGeneratorService;
import com.oblatro.meridian.runtime.message.pacs.generator.StatusGenerator;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEOutcomeById;
import com.oblatro.meridian.userapi.domainobjects.Outcome;
import com.oblatro.meridian.userapi.domainobjects.OutcomeHeader;
import com.oblatro.meridian.userapi.domainobjects.Rules;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.BooleanAdaptatron;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.GroupStatus;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.webservices.common.mpm.MPMWebServiceException;
import com.oblatro.mpm.rules.MessageRulesEngineService;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/*
 * The webservice response status is handled as follows
 * S -> ACSP - Accepted Settlement In Process
 * E -> RJCT - Reject
 * anything else or no response -> hold the message
 */

@Component
@Scope("prototype")
public class ImmediatePaymentsAutoResponseCreatorFilter extends AbstractMessageFilter
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ImmediatePaymentsAutoResponseCreatorFilter.class);

    private static final String BENEFICIARY_LOOKUP_ALIAS = "BENEFICIARY_LOOKUP";
    private static final String LOGIN_SECURITY_ALIAS = "SECURITY_LOGIN";
    private static final String STATUS_ERROR = "E";
    private static final String STATUS_SUCCESS = "S";
    /**
     * Written into POSSIBLEDUPLICATE of redirected messages; the reversal branch parses this same
     * field with BooleanAdaptatron.
     */
    private static final String POSSIBLE_DUPLICATE_TRUE = "Y";
    /**
     * Rule type the rules engine matches to find a host id for reversals that have no original
     * credit transfer. System is the fallback when no rule or outcome applies.
     */
    private static final String HOST_ID_RULE_TYPE = "Host Identification";
    private static final String HOST_ID_SYSTEM = "System";

    @Autowired
    private MessageGeneratorService messageGeneratorService;

    @Autowired
    private FlowAgnosticNode flowAgnosticNode;

    /**
     * Both invokers share the WebServiceClientInvoker type. The security login invoker runs first
     * and supplies the token that the UKFPS lookup invoker receives.
     */
    @Autowired
    private WebServiceClientInvoker ukfpsWebServiceClientInvokerImpl;

    @Autowired
    private WebServiceClientInvoker securityLoginServiceInvokerImpl;

    @Autowired
    private MessageDA messageDA;

    @Autowired
    private StatusTypeIdentifierService statusTypeIdentifierServiceImpl;

    @Autowired
    private MessageRulesEngineService messageRulesEngineService;

    @Override
    public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext)
    throws TransactionalException {
    	// Read before the switch because the reversal branch decides between resending and
    	// creating a response on it.
    	String isDuplicate = message.getString(Fields.POSSIBLEDUPLICATE.getName());
        XmlMessage responseMessage = null;

        // The external message name picks the branch. Unlisted types produce no response and pass
        // with result 0.
        switch (PacsUtil.MeridianExternalMessageName.getMeridianPacsType(message)) {
        case MPMPAYMENT: 
            BeneficiaryInquiryResponse beneficiaryInquiryResponse = getWebServiceFeedback(message);
            // A null lookup response becomes an empty status, so both equals checks fail and the
            // hold branch is taken instead of a NullPointerException.
            final String status = Objects.nonNull(beneficiaryInquiryResponse) ? beneficiaryInquiryResponse.getStatus() : "";
            if (STATUS_SUCCESS.equals(status)) {
                StatusGenerator statusGenerator = messageGeneratorService.getStatusGenerator(
                        message.getString(Fields.NETWORK.getName()), GroupStatus.ACSP.getStatus());
                statusGenerator.setDataParameter(beneficiaryInquiryResponse);
                responseMessage = (XmlMessage) statusGenerator.createStatus(message);
                sendMessagesToIPDuplicate(message, flowAgnosticNode);
            } else if (STATUS_ERROR.equals(status)) {
                StatusGenerator statusGenerator = messageGeneratorService.getStatusGenerator(
                        message.getString(Fields.NETWORK.getName()), GroupStatus.RJCT.getStatus());
                statusGenerator.setDataParameter(beneficiaryInquiryResponse);
                responseMessage = (XmlMessage) statusGenerator.createStatus(message);
                // The payment itself gets the REJECT action, while the RJCT status goes out as a
                // separate response message.
                message.setAction(Action.REJECT.getAction());
                sendMessagesToIPDuplicate(message, flowAgnosticNode);
            }
            else{
                LOGGER.debug("No webservice response received. Message will remain in "
                        + message.getString(Fields.QUEUE.getName()) + " node.");
                // The hold path returns result 1 at once, so no response is transmitted and the
                // feedback fields stay unset.
                message.setAction(Action.HOLD.getAction());
                return new FilterResult(1, message);
            }
            // The payment records the response's TRNO as FEEDBACKTRANSACTIONID and the response's
            // message id as SEPAREJECTMSGID.
            message.setField(Fields.FEEDBACKTRANSACTIONID.getName(),
                    responseMessage.getField(Fields.TRNO.getName()));

            message.setField(Fields.SEPAREJECTMSGID.getName(), responseMessage.getMessageId());
            break;
        case MPMSTATUS:
            // Only RETURN status messages get a response: they fall through into the reversal
            // case, while other status types break out with nothing to send.
            if (!statusTypeIdentifierServiceImpl.getStatusType(message).equals(StatusType.RETURN)) {
                break;
            }
        case MPMREVERSAL:
        	// For a possible duplicate, the earlier response found through FEEDBACKTRANSACTIONID
        	// is resent rather than recreated, and this message gets the POSSIBLE_DUPLICATE
        	// action.
        	if (BooleanAdaptatron.parseBoolean(isDuplicate)) {
                String feedbackTxId = message.getString(Fields.FEEDBACKTRANSACTIONID.getName());
                responseMessage = (XmlMessage) messageDA.getByTransactionID(feedbackTxId);
                responseMessage.setAction(Action.RESEND.getAction());
                message.setAction(Action.POSSIBLE_DUPLICATE.getAction());
            }
            else {
                responseMessage = createNewResponseMessage(message);
            }
            break;
        default:
            break;
        }
        
        // Only a generated or retrieved response is transmitted. Any failure in transmission is
        // rethrown as CommonTransactionalException.
        if (responseMessage != null) {
            try {
                flowAgnosticNode.transmitMessage("ImmediatePayments.ImmediatePayments.IntegrationFlow",
                        ImmediatePaymentsQueue.PREPAREFORRELEASE.getNodeName(), responseMessage);
            }
            catch (Exception e) {
                throw new CommonTransactionalException(e);
            }
        }
        return new FilterResult(0, message);
    }

    /*
     * Creates a new ACSP response message for the original message, or for this message if no original exists.
     */
    private XmlMessage createNewResponseMessage(Message message) throws MessageException, CommonTransactionalException {
        // ORIGINALTRANSACTIONID names the original payment. When that payment is found, the ACSP
        // is built from it, using its network.
        String transactionId = message.getString(Fields.ORIGINALTRANSACTIONID.getName());
        Message originalMessage = messageDA.getByTransactionID(transactionId);
        XmlMessage responseMessage;
        if(originalMessage!=null)
        {
            StatusGenerator statusGenerator = messageGeneratorService.getStatusGenerator(
                    originalMessage.getString(Fields.NETWORK.getName()), GroupStatus.ACSP.getStatus());
            responseMessage = (XmlMessage)statusGenerator.createStatus(originalMessage);
        }
        else
        {
            // Without an original, the status is built from this message itself, so a host id is
            // assigned to it from the rules engine first.
            message.setField(Fields.HOSTID.getName(), getHostIdForReversalWithoutOriginalCT(message));
            StatusGenerator statusGenerator = messageGeneratorService.getStatusGenerator(
                    message.getString(Fields.NETWORK.getName()), GroupStatus.ACSP.getStatus());
            responseMessage = (XmlMessage)statusGenerator.createStatus(message);
        }

        // Links the two messages: this message records the response's transaction id, and the
        // response records this message's transaction id as its original.
        message.setField(Fields.FEEDBACKTRANSACTIONID.getName(),
                responseMessage.getField(Fields.TRANSACTIONID.getName()));
        responseMessage.setField(Fields.ORIGINALTRANSACTIONID.getName(),
                message.getField(Fields.TRANSACTIONID.getName()));

        return responseMessage;
    }

    private String getHostIdForReversalWithoutOriginalCT(Message message) throws MessageException {
        // A matched rule with a positive outcome id gives the host id from that outcome's header.
        // No rule, or an id of zero or less, gives System.
        Rules rules = messageRulesEngineService.match(message, HOST_ID_RULE_TYPE);
        if(rules == null) {
            return HOST_ID_SYSTEM;
        }
        int outcomeIdString = rules.getOutcomeId();
        if (outcomeIdString > 0) {
            Outcome outcome = getOutcome(rules.getOutcomeId());
            OutcomeHeader outcomeHeader = outcome.getOutcomeHeader();
            return outcomeHeader.getHostId();
        }
        return HOST_ID_SYSTEM;
    }

    private Outcome getOutcome(int outcomeId) {
        // Reads the outcome by a query-by-example on its id.
        QBEOutcomeById qbe = new QBEOutcomeById();
        qbe.setOutcomeId(outcomeId);
        return Outcome.read(qbe);
    }

    /*
     * Sends messages waiting in IP_AWAITING_WSRESPONSE with the same transaction id to IP_DUPLICATE
     */
    private void sendMessagesToIPDuplicate(Message message, FlowAgnosticNode flowAgnosticNode) {
        try {
            // Fetches the stored messages with this transaction id. Any failure is only logged, so
            // the caller still transmits its ACSP or RJCT response.
            List<Message> existingMessage = messageDA.getMessageListByTransactionId(message
                    .getString(Fields.TRANSACTIONID.getName()));
            for (int i = 0; i < existingMessage.size() - 1; i++) {
                Message transmitMessage = existingMessage.get(i);
                // Only messages waiting in IP_AWAITING_WSRESPONSE are changed. Each takes this
                // message's queue as RETURNQUEUE, is flagged as a possible duplicate with an error
                // detail, and is put to IP_DUPLICATE.
                if (transmitMessage.getString(Fields.QUEUE.getName()).equals(
                        ImmediatePaymentsQueue.IP_AWAITING_WSRESPONSE.getNodeName())) {
                    transmitMessage.setField(Fields.RETURNQUEUE.getName(),
                            message.getString(Fields.QUEUE.getName()));
                    transmitMessage.setField(Fields.POSSIBLEDUPLICATE.getName(), POSSIBLE_DUPLICATE_TRUE);
                    transmitMessage.setField(Fields.ERRORDETAILS.getName(), "PossibleDuplicate");
                    flowAgnosticNode.putMessage("ImmediatePayments.ImmediatePayments.IntegrationFlow",
                            ImmediatePaymentsQueue.IP_DUPLICATE.getNodeName(), transmitMessage);
                }
            }
        }
        catch (Exception e) {
            LOGGER.error("Failed to transmit duplicate messages", e);
        }
    }

    /*
     * Invokes the SECURITY_LOGIN webservice, then the beneficiary lookup
     */
    private BeneficiaryInquiryResponse getWebServiceFeedback(Message message) throws MessageException {
        // The login runs as a User with customer id 1, and the message's HOSTID selects the host.
        // The same criteria object is reused for the lookup with only the alias changed.
        User user = new User();
        user.setCustomerId(1L);
        WebServiceClientInvokerCriteria wsClientCriteria = new WebServiceClientInvokerCriteria();
        wsClientCriteria.setHostid(message.getString(Fields.HOSTID.getName()));
        wsClientCriteria.setWebServiceAliasName(LOGIN_SECURITY_ALIAS);
        String security = null;
        try {
            // A web service error becomes an unchecked exception. A NullPointerException, for
            // example from calling toString on a null reply, counts as no feedback and returns
            // null, which leads to the hold path.
            security = securityLoginServiceInvokerImpl.invoke(wsClientCriteria, user).toString();
        }
        catch (MPMWebServiceException e) {
            LOGGER.error("Error invoking webservice " + LOGIN_SECURITY_ALIAS + ".");
            throw new RuntimeException(e);
        }
        catch (NullPointerException e) {
            LOGGER.error("No webservice feedback received");
            return null;
        }
        return getBeneficiaryLookup(wsClientCriteria, message,user,security);
    }

    /*
     * Invokes the BENEFICIARY_LOOKUP webservice to get the webservice response
     */
    private BeneficiaryInquiryResponse getBeneficiaryLookup(WebServiceClientInvokerCriteria wsClientCriteria,
            Message message, User user, String security) {
        wsClientCriteria.setWebServiceAliasName(BENEFICIARY_LOOKUP_ALIAS);
        try
        {
            // The login result is passed as the security argument and the reply is cast to
            // BeneficiaryInquiryResponse. Errors are handled the same way as in the login step.
            BeneficiaryInquiryResponse beneficiaryInquiryResponse = (BeneficiaryInquiryResponse) ukfpsWebServiceClientInvokerImpl.invoke(wsClientCriteria, message, user, security);
            return beneficiaryInquiryResponse;
        }
        catch (MPMWebServiceException e)
        {
            LOGGER.error("Error invoking webservice " + BENEFICIARY_LOOKUP_ALIAS + ".");
            throw new RuntimeException(e);
        }
        catch (NullPointerException e)
        {
            LOGGER.error("No webservice feedback received");
            return null;
        }
    }
}

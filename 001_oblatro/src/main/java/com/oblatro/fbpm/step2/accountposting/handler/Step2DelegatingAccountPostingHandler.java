/*
 * Routes STEP2 MPMStatus messages to the posting handler that should process them. getDelegate
 * reads the transaction status, group status, reason codes and original transaction id through a
 * pacs adapter, then checks them in a fixed order. Settlement status types come first, then a PART
 * group status paired with a transaction status, then the group status alone, then reason codes
 * alone, and finally the direction of the original message. Any exception on the way is logged and
 * rethrown as AccountPostingRuntimeException.
 */
package com.oblatro.fbpm.step2.accountposting.handler;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DelegatingAccountPostingHandler;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Delegates account posting for the {@link com.oblatro.meridian.mpm.framework.constant.impl.MessageType#STEP2_MPMSTATUS
 * STEP2_MPMSTATUS} message of the {@code step2} network to a specific {@link AccountPostingHandler}.
 */
@Component
@AccountPostingSetting(network = "STEP2", messageTypes = "ISO20022_MPMStatus")
public class Step2DelegatingAccountPostingHandler extends DelegatingAccountPostingHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(Step2DelegatingAccountPostingHandler.class);

    /**
     * All eight handler fields share the AccountPostingHandler type, so Spring falls back to the
     * field name to choose among the candidate beans. Renaming a field changes which handler it
     * receives.
     */
    @Autowired
    private AccountPostingHandler defaultSettlementAccountPostingHandler;

    @Autowired
    private AccountPostingHandler defaultPositiveResolutionAccountPostingHandler;

    @Autowired
    private AccountPostingHandler acceptAccountPostingHandler;

    @Autowired
    private AccountPostingHandler partialAccountPostingHandler;

    @Autowired
    private AccountPostingHandler step2RejectAccountPostingHandler;

    @Autowired
    private AccountPostingHandler defaultStatusAccountPostingHandler;

    @Autowired
    private AccountPostingHandler step2ReturnAccountPostingHandler;

    @Autowired
    private AccountPostingHandler step2RecallAccountPostingHandler;

    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    @Autowired
    StatusTypeIdentifierService statusTypeIdentifierServiceImpl;

    /**
     * {@inheritDoc}
     * 
     * Use logic to determine the specific {@link AccountPostingHandler} required for the {@link
     * com.oblatro.meridian.mpm.framework.constant.impl.MessageType#STEP2_MPMSTATUS STEP2_MPMSTATUS} message of the {@code
     * step2} network.
     * 
     * @see com.oblatro.meridian.userapi.csm.accountposting.impl.DelegatingAccountPostingHandler#getDelegate(com.oblatro.meridian.userapi.Message)
     */
    @Override
    public AccountPostingHandler getDelegate(Message message) {
        try {
            // The message must be an XmlMessage; any other type fails the cast and ends in the
            // wrapped exception thrown below.
            PacsMessageAdapter messageAdaptor =
                    pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
            final String transactionStatus = messageAdaptor.getTransactionStatus();
            final String groupStatus = messageAdaptor.getGroupStatus();
            final String[] reasonInfo = messageAdaptor.getStatusInfoReasonCode();
            final String originalTransactionId = messageAdaptor.getOriginalTransactionId();
            LOGGER.debug("SEPAStatusPostingFactory.create() : transactionStatus : " + transactionStatus
                    + " : originalTransactionId : " + originalTransactionId);

            // Settlement outcomes win over every status code: a settlement-confirmed or
            // settlement-rejected message goes to the settlement handler whatever its group or
            // transaction status says.
            if (statusTypeIdentifierServiceImpl.getStatusType(message).equals(StatusType.SETTLEMENT_CONFIRMED)
                    || statusTypeIdentifierServiceImpl.getStatusType(message).equals(StatusType.SETTLEMENT_REJECTED)) {
                LOGGER.debug("SEPAStatusPostingFactory.create() : returning SettlementPosting() class");

                return defaultSettlementAccountPostingHandler;
            } else {
                LOGGER.debug("SEPAStatusPostingFactory.create() : Identifying posting class...");
                // Both statuses must be present here. A PART group status with a blank transaction
                // status skips this branch and falls to the group-status-only checks below, ending
                // at the default status handler.
                if (!Text.isBlank(groupStatus) && !Text.isBlank(transactionStatus)
                        && groupStatus.equalsIgnoreCase("PART")) {
                    // Example: group PART, transaction RJCT and first reason CANC go to positive
                    // resolution. With another first reason, a REJECT or REFUSAL status type goes
                    // to the STEP2 reject handler and anything else to the partial handler. Only
                    // the first reason code is examined, and an RJCT with no reason codes drops to
                    // the default status handler.
                    if (transactionStatus.equalsIgnoreCase("RJCT")) {
                        if (reasonInfo != null && reasonInfo.length > 0) {
                            if (reasonInfo[0].equalsIgnoreCase("CANC")) {
                                return defaultPositiveResolutionAccountPostingHandler;
                            } else if (statusTypeIdentifierServiceImpl.getStatusType(message).equals(StatusType.REJECT)
                                    || statusTypeIdentifierServiceImpl.getStatusType(message)
                                            .equals(StatusType.REFUSAL)) {
                                return step2RejectAccountPostingHandler;
                            } else {
                                return partialAccountPostingHandler;
                            }
                        }
                    } else if (transactionStatus.equalsIgnoreCase("PDNG")) {
                        // A pending transaction is treated as a recall only when its first reason
                        // code is RCLL; other pending statuses use the default status handler.
                        if (reasonInfo != null && reasonInfo.length > 0
                                && reasonInfo[0].equalsIgnoreCase("RCLL")) {
                            return step2RecallAccountPostingHandler;
                        }
                    }
                    return defaultStatusAccountPostingHandler;
                } else if (!Text.isBlank(groupStatus)) {
                    // Without a usable PART pair, the group status alone decides, compared
                    // case-insensitively: ACCP accepts, RJCT rejects, and any other value uses the
                    // default status handler.
                    if (groupStatus.equalsIgnoreCase("ACCP")) {
                        return acceptAccountPostingHandler;
                    } else if (groupStatus.equalsIgnoreCase("RJCT")) {
                        return step2RejectAccountPostingHandler;
                    } else {
                        return defaultStatusAccountPostingHandler;
                    }
                } else {
                    // With no group status at all, the first reason code decides: FOCR is a
                    // positive resolution and any other code is treated as a return.
                    if (reasonInfo != null && reasonInfo.length > 0) {
                        if (reasonInfo[0].equalsIgnoreCase("FOCR")) {
                            return defaultPositiveResolutionAccountPostingHandler;
                        } else {
                            return step2ReturnAccountPostingHandler;
                        }
                    } else {
                        // With neither a group status nor reason codes, the original message is
                        // fetched by its transaction id. If none is stored, the default status
                        // handler is used.
                        String originalTxId = messageAdaptor.getOriginalTransactionId();
                        Message originalMsg =
                                AppContextManager.getBean(MessageDA.class).getByTransactionID(originalTxId);
                        if (originalMsg == null) {
                            return defaultStatusAccountPostingHandler;
                        } else {
                            String direction = originalMsg.getString(Fields.DIRECTION.getName());
                            String origExtMsgType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());

                            // The direction comes from the original message, and the external
                            // message type comes from the status message being routed. Only an
                            // incoming direction combined with the payment or direct debit pacs
                            // type selects the return handler.
                            if (direction.equals("I") && (origExtMsgType
                                    .equals(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType())
                                    || origExtMsgType
                                            .equals(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType()))) {
                                return step2ReturnAccountPostingHandler;
                            } else {
                                return defaultStatusAccountPostingHandler;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Every exception, including one from a lookup or a missing field, is logged and
            // rethrown as AccountPostingRuntimeException so the caller sees a single failure type.
            String errorMessage = "Exception occured while trying to create a StatusPosting class ";
            LOGGER.error(errorMessage, e);
            throw new AccountPostingRuntimeException(errorMessage, e);
        }

    }
}

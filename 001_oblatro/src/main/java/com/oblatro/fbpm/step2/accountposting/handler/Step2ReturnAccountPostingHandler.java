/*
 * Posts STEP2 return messages, adding a direct-debit path in front of the inherited
 * credit-transfer handling. When the original message name contains pacs.003, it loads the
 * original debit, copies the event onto it and hands an incoming original back for back-office
 * posting. It then releases a handled status message held in incoming manual intervention if the
 * original failed or is stuck, and returns a result pairing the return with its original. Every
 * other return goes to the superclass's postBothWays, and any exception is rethrown naming the
 * message.
 */
package com.oblatro.fbpm.step2.accountposting.handler;

import com.google.common.collect.ImmutableList;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultReturnAccountPostingHandler;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.UserDefinedFieldsUtil;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Step2ReturnAccountPostingHandler extends DefaultReturnAccountPostingHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(Step2ReturnAccountPostingHandler.class);

    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    @Autowired
    private MessageDA messageDA;

    @Override
    protected AccountPostingResult postBothWays(Message returnMsg, AccountPostingContext context) {
        try {
            final PacsMessageAdapter pacsAdapter =
                    pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) returnMsg);
            final String originalMessageName = pacsAdapter.getOriginalMessageNameId();
            LOGGER.debug(getClass().getName() + ".postBothWays: originalMessageName " + originalMessageName);
            // A pacs.003 original marks a direct debit; a null name or any other name takes the
            // credit-transfer path at the end.
            if (originalMessageName != null && originalMessageName.contains("pacs.003")) {
                LOGGER.debug(getClass().getName() + ".postBothWays: processing return for SEPA DD");
                Message originalPaymentOrDebit = commonPostingHelper.getOriginalPaymentOrDebit(returnMsg);
                copyEvent(returnMsg, originalPaymentOrDebit);
                String originalMessageDirection =
                        originalPaymentOrDebit.getString(Fields.DIRECTION.getName());
                // Only an incoming original is rerouted: it gets the Generate Posting Event
                // booking action and the return's user-defined fields, then is placed on the
                // context's back-office posting node. Outgoing originals are left untouched here.
                if (originalMessageDirection.equalsIgnoreCase(Direction.INCOMING.getDirection())) {
                    originalPaymentOrDebit.setField(Fields.BOOKINGACTION.getName(),
                            "Generate Posting Event");
                    UserDefinedFieldsUtil.copyUserDefinedFields(returnMsg, originalPaymentOrDebit);
                    context.putMessage(context.getBackOfficePostingNode(), originalPaymentOrDebit);
                }

                // If the original failed posting or sits in manual intervention or compliance failed, release its
                // handled status message from manual intervention as returned/rejected.
                final String transactionId =
                        originalPaymentOrDebit.getString(Fields.TRANSACTIONID.getName());

                // The search is limited to handled statuses of the original transaction that sit
                // on the incoming manual intervention node; a null result means there is nothing
                // to release.
                String manualIntervention = context.getIncomingManualInterventionNode();
                Collection<String> acceptableQueues = ImmutableList.of(manualIntervention);
                Message settlementStatusMessages = messageDA.getByOriginalTransactionID(transactionId,
                        CSMFilterConstants.STATUSES_HANDLED, acceptableQueues);
                if (settlementStatusMessages != null) {
                    String settlementStatusMessageQueue =
                            settlementStatusMessages.getString(Fields.QUEUE.getName());
                    String bookingIndicator =
                            originalPaymentOrDebit.getString(Fields.BOOKINGINDICATOR.getName());
                    String queue = originalPaymentOrDebit.getString(Fields.QUEUE.getName());
                    // The status message is released when the original's booking indicator is
                    // Posting Failed or the original sits in incoming manual intervention or
                    // compliance failed. It is sent back to the queue it was found on with the
                    // returned/rejected action.
                    if ("Posting Failed".equals(bookingIndicator)
                            || queue.equals(Queue.MANUAL_INTERVENTION_INCSM.getNodeName())
                            || queue.equals(Queue.COMPLIANCE_FAILED_INCSM.getNodeName())) {

                        settlementStatusMessages.setAction("Original Message Returned/Rejected");
                        context.transmit(settlementStatusMessageQueue, settlementStatusMessages);
                    }
                }

                // The status comes from the inherited bypassAndSkip check on the return, and the
                // result holds both the return and its original debit.
                AccountPostingResult.Status status = super.bypassAndSkip(returnMsg);
                final AccountPostingResult result =
                        new AccountPostingResult(status, returnMsg, originalPaymentOrDebit);

                LOGGER.debug(
                        getClass().getName()
                                + ".postBothWays: set result values to status: {}; message: {}; original: {}",
                        result.getStatus(), result.getMessage().getMessageId(),
                        result.getOriginalMessage().getMessageId());

                return result;
            }
            LOGGER.debug(getClass().getName() + ".postBothWays: processing return for SEPA CT");
            return super.postBothWays(returnMsg, context);
        } catch (Exception e) {
            // Any failure, including a missing original or field, is wrapped with the return's
            // message name and id.
            throw new AccountPostingRuntimeException(
                    "Encountered an error in posting " + returnMsg.getMessageName() + " with messageId "
                            + returnMsg.getMessageId(),
                    e);
        }
    }

}

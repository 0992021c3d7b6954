/*
 * Handles account posting for STEP2 direct debit messages without building any posting itself.
 * Incoming and outgoing posting share one routine that may mark the message for charge-and-delete
 * and then reports the posting as skipped. The context argument is never used, and afterPost only
 * logs a warning and returns null.
 */
package com.oblatro.fbpm.step2.accountposting.handler;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingAction;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Handles account posting for the incoming and outgoing {@link
 * com.oblatro.meridian.mpm.framework.constant.impl.MessageType#STEP2_MPMDEBIT MPMDebit} message of the STEP2 network.
 */
@Component
@AccountPostingSetting(network = "STEP2", messageTypes = { "ISO20022_MPMDebit" })
public class Step2DirectDebitAccountPostingHandler implements AccountPostingHandler {

    /** The Logger for this class. */
    private static final Logger LOGGER = LoggerFactory.getLogger(Step2DirectDebitAccountPostingHandler.class);

    /**
     * {@inheritDoc}
     * 
     * @see com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler#postIncoming(com.oblatro.meridian.userapi.Message,
     *      com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext)
     */
    @Override
    public AccountPostingResult postIncoming(Message message, AccountPostingContext context) {
        return commonPost(message);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler#postOutgoing(com.oblatro.meridian.userapi.Message,
     *      com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext)
     */
    @Override
    public AccountPostingResult postOutgoing(Message message, AccountPostingContext context) {
        return commonPost(message);
    }

    @Override
    public AccountPostingResult afterPost(Message message, AccountPostingContext context) {
        LOGGER.warn("Account posting called but not allowed for SEPA Direct Debit");
        return null;
    }

    /**
     * Function to handle post both incoming & outgoing.
     * 
     * @param message
     *            direct debit message
     * @return AccountPostingResult
     */
    private AccountPostingResult commonPost(Message message) {

        try {
            LOGGER.debug("Sepa Direct Debit Posting ");
            // The charge-and-delete action is set only when the booking action equals "Generate
            // Posting Event" exactly and the cancel flag is Y in either case.
            // Step2ReturnAccountPostingHandler sets that same booking action on incoming original
            // debits it hands to back-office posting.
            String bookingAction = message.getString(Fields.BOOKINGACTION.getName());
            String cancel = message.getString(Fields.CANCEL.getName());

            if (!Text.isBlank(bookingAction) && bookingAction.equals("Generate Posting Event")
                    && !Text.isBlank(cancel) && cancel.equalsIgnoreCase("Y")) {
                // Only the message's action changes here; the result returned below does not
                // reflect it.
                message.setAction(AccountPostingAction.POST_CHARGE_AND_DELETE.getAction());
            }

            // Whether or not the action was set above, the result is always SKIPPED and carries no
            // message.
            AccountPostingResult result = new AccountPostingResult();
            result.setStatus(AccountPostingResult.Status.SKIPPED);
            return result;
        } catch (Exception e) {
            // Any failure reading the fields or setting the action is logged and rethrown as
            // AccountPostingRuntimeException.
            LOGGER.error("Exception occured while trying to process a Direct Debit Message", e);
            throw new AccountPostingRuntimeException(
                    "Exception occured while trying to process a Direct Debit Message", e);
        }

    }
}

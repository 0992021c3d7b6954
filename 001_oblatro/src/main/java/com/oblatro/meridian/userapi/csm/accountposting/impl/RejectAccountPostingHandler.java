/*
 * Abstract base for handling rejection messages in account posting. Its collaborators are injected
 * through setters marked required, and the common posting helper is autowired. Incoming and
 * outgoing rejections take one path: bulk rejections go to bulk rejection posting. For any other
 * rejection, the original transaction id from the pacs content is set on a clone, which is used to
 * find the original message before the helper processes the posting. afterPost delegates to the
 * reject after-post service, and each failure is rethrown as an AccountPostingRuntimeException
 * that carries the message id.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AfterPostService;
import com.oblatro.meridian.userapi.csm.accountposting.reject.AbstractRejectPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.BulkRejectionPosting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingFactory;
import com.oblatro.meridian.userapi.csm.accountposting.reject.RejectPostingHelper;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

/**
 * Declared abstract, so only subclasses are instantiated as handlers.
 */
public abstract class RejectAccountPostingHandler implements AccountPostingHandler {

    private Logger LOGGER = LoggerFactory.getLogger(AbstractRejectPosting.class);

    @Autowired
    private CommonPostingHelper commonPostingHelper;

    private RejectPostingFactory rejectPostingFactory;

    private BulkRejectionPosting bulkRejectionPosting;

    private RejectPostingHelper rejectPostingHelper;

    private AfterPostService rejectAfterPostService;

    @Required
    public void setRejectPostingFactory(RejectPostingFactory rejectPostingFactory) {
        this.rejectPostingFactory = rejectPostingFactory;
    }

    @Required
    public void setBulkRejectionPosting(BulkRejectionPosting bulkRejectionPosting) {
        this.bulkRejectionPosting = bulkRejectionPosting;
    }

    @Required
    public void setRejectPostingHelper(RejectPostingHelper rejectPostingHelper) {
        this.rejectPostingHelper = rejectPostingHelper;
    }

    @Required
    public void setRejectAfterPostService(AfterPostService rejectAfterPostService) {
        this.rejectAfterPostService = rejectAfterPostService;
    }

    @Override
    public AccountPostingResult postOutgoing(Message rejectionMessage, AccountPostingContext context) {
        return commonPost(rejectionMessage, context);
    }

    @Override
    public AccountPostingResult postIncoming(Message rejectionMessage, AccountPostingContext context) {

        return commonPost(rejectionMessage, context);
    }

    /**
     * Getting the {@link String} for Original Transaction ID from {@link Message}.
     *
     * @param rejectionMessage
     *            for {@link Message}
     * @return {@link String} Original Transaction ID
     * @throws MessageException
     */
    private String getOriginalTxId(Message rejectionMessage) throws MessageException {
        // parsing pacs message
        PacsMessageAdapter pacsRejection =
                PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) rejectionMessage);
        String orgnlTxId = pacsRejection.getOriginalTransactionId();
        return orgnlTxId;
    }

    private AccountPostingResult commonPost(Message rejectionMessage, AccountPostingContext context) {
        // Starts at zero so the error text still has a value if reading the id fails; such a
        // failure reports message id 0.
        long messageId = 0l;
        try {
            // The id is read as a double and cast, which truncates any fraction; for example, 42.0
            // becomes 42.
            messageId = (long) rejectionMessage.getDouble(Fields.MESSAGEID.getName());
            if (rejectPostingHelper.isBulkReject(rejectionMessage)) {
                // Bulk rejection posting receives null for the original message, since no single
                // original is looked up on this path.
                return bulkRejectionPosting.doPosting(rejectionMessage, null, context);
            } else {
                // Get the original transaction Id
                String originalTxId = rejectionMessage.getString(Fields.ORIGINALTRANSACTIONID.getName());

                LOGGER.debug("commonPost() Original TransactionId in rejection : " + originalTxId);

                // set the original transaction id
                Message clonedRejection = rejectionMessage.cloneMessage();
                String orgnlTxId = getOriginalTxId(rejectionMessage);
                clonedRejection.setField(Fields.ORIGINALTRANSACTIONID.getName(), orgnlTxId);
                LOGGER.debug("commonPost() Original TransactionId set to : " + orgnlTxId);

                // The lookup reads the clone, so it uses the transaction id parsed from the pacs
                // content.
                Message originalMessage = commonPostingHelper.getOriginalMessage(clonedRejection);
                return rejectPostingHelper.processPosting(rejectionMessage, originalMessage, context,
                        rejectPostingFactory);
            }
        } catch (Exception e) {
            ((MessageImpl) rejectionMessage).dump();
            throw new AccountPostingRuntimeException(
                    "Exception occured while trying to perform RejectPosting for the MessageId " + messageId, e);
        }
    }

    @Override
    public AccountPostingResult afterPost(Message backOfficePaymentMsg, AccountPostingContext context) {
        // Starts empty so the error text can still be built if reading the id throws.
        String messageId = "";
        try {
            // The id is read only for the exception text; the after-post service receives the
            // message itself.
            messageId = backOfficePaymentMsg.getString(Fields.MESSAGEID.getName());
            return rejectAfterPostService.afterPost(backOfficePaymentMsg, context);
        } catch (Exception e) {
            throw new AccountPostingRuntimeException(
                    "Exception occured while trying to perform RejectPosting for the MessageId " + messageId, e);
        }
    }
}

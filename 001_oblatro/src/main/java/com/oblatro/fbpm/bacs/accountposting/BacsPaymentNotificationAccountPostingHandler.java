/*
 * Posts incoming BACS payment notifications to the back office and turns the back office's
 * feedback into a posting result. postIncoming clears earlier results, marks the message for
 * posting, puts it on the back-office posting node and reports SUBMITTED. afterPost later reads
 * the validation status the back office wrote back. A blank status gives UNKNOWN, a VALID status
 * goes to processValidFeedback, and any other status goes to processInvalidFeedback. Each helper
 * sets the booking fields, moves the message to the success or failure node, and returns SUCCESS
 * or FAILED.
 */
package com.oblatro.fbpm.bacs.accountposting;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.Posting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.csm.event.EventService;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The AccountPostingSetting annotation binds this handler to BACS messages of the
 * MPMPaymentNotification type.
 */
@Component
@AccountPostingSetting(network = "BACS", messageTypes = "ISO20022_MPMPaymentNotification")
public class BacsPaymentNotificationAccountPostingHandler
        implements AccountPostingHandler {
	
    Logger LOGGER = LoggerFactory.getLogger(BacsPaymentNotificationAccountPostingHandler.class);
	
    @Autowired
	private CommonPostingHelper commonPostingHelper;
    
    @Autowired
	private EventService eventServiceImpl;
    
    @Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    /**
     * Any failure while clearing, setting or queuing is logged, then rethrown wrapped in
     * AccountPostingRuntimeException, so a caller never gets a SUBMITTED result for a message that
     * was not queued.
     */
    @Override
    public AccountPostingResult postIncoming(final Message message, final AccountPostingContext context) {

        final AccountPostingResult result;
        try {
            // VALIDATIONSTATUS must be cleared before queuing because afterPost treats a blank
            // status as UNKNOWN. Without this, a value left from an earlier attempt would be read
            // as fresh feedback.
            clearMessageDetails(message);
            message.setField(Fields.BOOKINGACTION.getName(), "Generate Posting");
            context.putMessage(context.getBackOfficePostingNode(), message);
            result = new AccountPostingResult(AccountPostingResult.Status.SUBMITTED, message);
        } catch (Exception exception) {
            final String errorMessage = "Error encountered while processing MPMPaymentNotification";
            LOGGER.error(errorMessage, exception);
            throw new AccountPostingRuntimeException(errorMessage, exception);
        }
      
        return result;
    }

    @Override
    public AccountPostingResult postOutgoing(final Message message, final AccountPostingContext context) {
        throw new UnsupportedOperationException("BACS does not support outgoing MPMPaymentNotification posting.");
    }

    /**
     * If reading the id or status, or setting FORCEPOST, throws, the exception is only logged and
     * null is returned. The two helpers behave the same way.
     */
    @Override
    public AccountPostingResult afterPost(final Message message, final AccountPostingContext context) {
        AccountPostingResult result = null;
        long messageId =0L;
        try {
        	// MESSAGEID is read as a double and cast to long (1234.0 becomes 1234). It is used
        	// only in the log text.
        	messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
            final String validationStatus = message.getString(Fields.VALIDATIONSTATUS.getName());
            if (Text.isBlank(validationStatus)) {
            result = new AccountPostingResult(AccountPostingResult.Status.UNKNOWN, message);
            } else {
        		// FORCEPOST is cleared once any feedback is present, before the valid or invalid
        		// branch is chosen.
        		message.setField(Fields.FORCEPOST.getName(), "");
	        	// The comparison ignores case and is made against the VALID posting status text.
	        	// Every other non-blank status is treated as invalid, whatever it says.
	        	if(validationStatus.equalsIgnoreCase(Posting.BACK_OFFICE_POSTING_STATUS.VALID.getValue())) {
	        		result = processValidFeedback(context, message);
                } else
                	result = processInvalidFeedback(context, message);
            }
        } catch (Exception exception) {
            final String errorMessage = "Exception occured while trying to perform PaymentNotification for the MessageId "+messageId;
            LOGGER.error(errorMessage);
        }
        return result;
    }
    
	/**
	 * Marks the notification as failed posting and puts it on the incoming posting-failed node
	 * with status FAILED. On an exception it logs and returns null.
	 */
	private AccountPostingResult processInvalidFeedback(AccountPostingContext context, Message message) {
    	AccountPostingResult result = null;
        long messageId =0L;
		try {
			messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
	    	message.setField(Fields.BOOKINGINDICATOR.getName(), "Posting Failed");
	    	message.setAction("PostingFailed");
			context.putMessage(context.getIncomingPostingFailedNode(), message);
			result = new AccountPostingResult(AccountPostingResult.Status.FAILED, message);
	    } catch (Exception e) {
	    	LOGGER.error("Exception occured while trying to perform PaymentNotification for the messageId "+messageId);
	    }
		return result;

	}
	
	/**
	 * Marks the notification as Booked and puts it on the incoming posting-success node with
	 * status SUCCESS. On an exception it logs and returns null.
	 */
	private AccountPostingResult processValidFeedback(AccountPostingContext context, Message message) {
		AccountPostingResult result = null;
        long messageId =0L;
		try {
			messageId = (long) message.getDouble(Fields.MESSAGEID.getName());

			// An MPM event is raised only when the helper reports a retry. The message is cast to
			// XmlMessage for the PACS adapter, so a message of another type throws
			// ClassCastException and ends in the null return.
			if(commonPostingHelper.isRetry(message)) {
				PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
				String familyCode = pacsMessageAdapter.getNotificationEntryBankTransactionCodeFamilyCode();

				// Family code ICDT raises the credit-transfer payment-notification event. Any
				// other code, including lower-case 'icdt', raises the return payment-notification
				// event.
				if (familyCode.equals("ICDT")) {
					eventServiceImpl.populateMPMEvent(message, Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_PAYMENT_NOTIFICATION_RECEIVED.name());
				} else {
					eventServiceImpl.populateMPMEvent(message, Event.CREDIT_TRANSFER_EVENT.RETURN_PAYMENT_NOTIFICATION_RECEIVED.name());
				}
			}

	        message.setField(Fields.BOOKINGINDICATOR.getName(), "Booked");
	    	message.setAction("PostingSuccess");
			context.putMessage(context.getIncomingPostingSuccessNode(), message);
			result = new AccountPostingResult(AccountPostingResult.Status.SUCCESS, message);
	    } catch (Exception e) {
	    	LOGGER.error("Exception occured while trying to perform PaymentNotification for the messageId "+messageId);
	    }
		return result;
	}

    /**
     * Blanks the three result fields that afterPost and its helpers later read or write.
     */
    private void clearMessageDetails(final Message message) throws MessageException {
        message.setField(Fields.BOOKINGINDICATOR.getName(), "");
        message.setField(Fields.VALIDATIONSTATUS.getName(), "");
        message.setField(Fields.ERRORDETAILS.getName(), "");
    }

}

package com.oblatro.meridian.runtime.filter.account;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.filter.message.FilterService;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.RejectionReturnChecker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Class AccountCheckServiceHelper. 
 */
@Component
public class AccountCheckServiceHelper {
    private Logger logger = LoggerFactory.getLogger(AccountCheckServiceHelper.class);

    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    @Autowired
    private AccountCheckInformation accountCheckInformation;

    /** 
     * Checks to see if the message is allowed to be reversed 
     * Checks the original message that relates to the CSM message recieved to see if it is booked
     * 
     *  @param msg the message
     *  @param original the original message
     * @param isReverse
     * @return indicator that lets us know that the original message is booked
     *  @throws TransactionalException
     */
    public boolean isAllowedForReversal(Message msg, Message original, boolean isReverse)
            throws TransactionalException
    {
        // Get the Cancellation Reason Code from the pacs adapter
        PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)msg);
        // The pacs adapter supplies the cancellation reason codes that decide whether the original
        // counts as rejected or returned.
        String[] cancellationErrorList = pacsMessageAdapter.getCancellationInfoReasonCode();
        boolean performReversal = false;
        
        if (!RejectionReturnChecker.messageRejectedOrReturned(original, cancellationErrorList))
        {
            boolean originalIsBooked = AccountCheckInformation.messageIsNonBackOfficeBooked(original);
            boolean originalBookingReversed = AccountCheckInformation.bookingReversed(original);
            boolean cancellationBookingReversed = AccountCheckInformation.originalBookingReversed(msg);
            boolean cancellationRejected = RejectionReturnChecker.messageRejectedOrReturned(msg);
            boolean originalIsBackOfficeBooked = AccountCheckInformation.messageIsBackOfficeBooked(original);
            String userActions = msg.getString(Fields.USERACTIONS.getName());
            // indexOf("C") > 0 ignores a "C" in the first position, so only a "C" later in the
            // user actions counts as a manual cancellation.
            boolean manualCancellation = userActions != null && userActions.indexOf("C") > 0 ? true : false;
            boolean cancellationDeleted = isReverse;

            logger.debug("originalIsBooked = " + originalIsBooked);
            logger.debug("originalBookingReversed = " + originalBookingReversed);
            logger.debug("cancellationRejected = " + cancellationRejected);
            logger.debug("cancellationDeleted = " + cancellationDeleted);
            logger.debug("cancellationBookingReversed = " + cancellationBookingReversed);

            // Reversal is allowed when the original is booked outside the back office, when it is
            // back-office booked and cancelled manually, or when both bookings were already
            // reversed and the cancellation was rejected or deleted.
            performReversal = originalIsBooked ||
                    (originalIsBackOfficeBooked && manualCancellation) ||
                    ((originalBookingReversed && (cancellationRejected || cancellationDeleted)) && cancellationBookingReversed);
        }
        else
        {
            logger.debug("Original message rejected or returned");
            // When the original was returned or rejected, this method only sets the action and
            // returns false.
            msg.setAction("Original Message Returned/Rejected");
        }
        return performReversal;
    }

    /** Performs the reversal on the original message
     * 
     * The booking indicator is checked to see if the original message needs to be flagged with a reverse; if so a reverse is flagged
     * Updates the cancellation message to say that the original has been cancelled
     * 
     * @param msg the message
     * @param original the original message
     *  @throws TransactionalException
     */
    public void performReversalOnMessage(Message msg, Message original)
            throws TransactionalException
    {
        String cancDirection = msg.getString(Fields.DIRECTION.getName());
        // A cancellation with no direction takes its direction from the original.
        if (cancDirection == null || cancDirection.trim().length() == 0){ 
            String direction = original.getString(Fields.DIRECTION.getName());
            msg.setField(Fields.DIRECTION.getName(), direction);
        }

        // The original is flagged for reversal only when it is already booked.
        if (AccountCheckInformation.messageIsBooked(original))
        {
            original.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
        }
        // Move the original message to the appropriate return queue
        final String queue = original.getString(Fields.QUEUE.getName());
        // The original's return queue is set to its current queue, so it goes back to where it is
        // now.
        original.setField(Fields.RETURNQUEUE.getName(), queue);
        
        // Record the last action on the return queue field of the original message
        Field field = original.getField(Fields.RETURNQUEUE.getName());
        try
        {
            // A failure to record the last action is logged and does not stop the reversal.
            field.setAttribute(Fields.LASTACTION.getName(), "Return to return queue");
        }
        catch (MeridianException e)
        {
            logger.warn("Failed to set attribute 'LastAction'");
        }


        final String bookingIndicator = msg.getString(Fields.BOOKINGINDICATOR.getName());
        logger.debug("Setting action on original message based on cancellation bookingIndicator = " + bookingIndicator);

        final boolean originalReversed = AccountCheckInformation.originalBookingReversed(msg);

        // The first pass marks the cancellation "Original Booking Reversed"; a second pass finds
        // that marker, clears it and ends the cancellation.
        if (!originalReversed)
        {
            original.setAction("Cancellation Requested");
            /*
            * Set a Booking indicator flag on the cancellation message
            * to say that the original booking was reversed
            */
            msg.setField(Fields.BOOKINGINDICATOR.getName(),
                    "Original Booking Reversed");
        }
        else
        {
            final String originalCancTxId = original.getString(Fields.CANCELLATIONTRANSACTIONID.getName());
            final String txId = msg.getString(Fields.TRANSACTIONID.getName());
            // A cancellation with the same transaction id as the one stored on the original is
            // treated as rejected; any other is treated as deleted.
            if (originalCancTxId != null && originalCancTxId.equals(txId))
            {
                original.setAction("Cancellation Rejected");
            }
            else
            {
                original.setAction("Cancellation Deleted");
            }
            msg.setField(Fields.BOOKINGINDICATOR.getName(), "");
        }
    }
    
    /** Verify to see if the cancellation should be held 
     * 
     * @param msg - current cancellation message
     * @param accountCheckEnabled - indicator to let us know if Account Check is enabled
     * @param isReverse - indicator from AccountCheckService to let us know if the message needs to be reversed
     * @return indicator that lets us know to hold the cancellation
     * @throws TransactionalException
     */
    public boolean holdCancellation(Message msg, boolean accountCheckEnabled, boolean isReverse)
            throws TransactionalException
    {
        boolean holdCancellation = false;

        // Holding applies only to cancellations with account check on; everything else returns
        // false.
        if (accountCheckEnabled && FilterService.getCancellationMsgTypes().contains(msg.getMessageName()))
        {
            final String originalTxId = msg.getString(Fields.ORIGINALTRANSACTIONID.getName());

            MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
            // The original transaction id is not checked for blank here, and the result of the
            // lookup is not checked for null.
            Message original = messageDA.getByTransactionID(originalTxId);

            // Get the Cancellation Reason Code from the pacs adapter
            PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage)msg);
            String[] cancellationErrorList = pacsMessageAdapter.getCancellationInfoReasonCode();
            
            if (!RejectionReturnChecker.messageRejectedOrReturned(original, cancellationErrorList))
            {
                boolean originalIsBooked = AccountCheckInformation.messageIsNonBackOfficeBooked(original);
                boolean originalBookingReversed = AccountCheckInformation.bookingReversed(original);
                boolean cancellationBookingReversed = AccountCheckInformation.originalBookingReversed(msg);
                boolean cancellationRejected = RejectionReturnChecker.messageRejectedOrReturned(msg);
                boolean originalIsBackOfficeBooked = AccountCheckInformation.messageIsBackOfficeBooked(original);
                String userActions = msg.getString(Fields.USERACTIONS.getName());
                // The decision matches isAllowedForReversal, so a cancellation is held exactly
                // when a reversal would be allowed.
                boolean manualCancellation = userActions != null && userActions.indexOf("C") > 0 ? true : false;
                boolean cancellationDeleted = isReverse;

                logger.debug("originalIsBooked = " + originalIsBooked);
                logger.debug("originalBookingReversed = " + originalBookingReversed);
                logger.debug("cancellationRejected = " + cancellationRejected);
                logger.debug("cancellationDeleted = " + cancellationDeleted);
                logger.debug("cancellationBookingReversed = " + cancellationBookingReversed);

                holdCancellation = originalIsBooked ||
                        (originalIsBackOfficeBooked && manualCancellation) ||
                        ((originalBookingReversed && (cancellationRejected || cancellationDeleted)) && cancellationBookingReversed);
            }
            else
            {
                logger.debug("Original message rejected or returned");
                // This action is checked by the caller to skip the bypass step.
                msg.setAction("Original Message Returned/Rejected");
            }
        }

        logger.debug("holdCancellation returning " + holdCancellation);
        return holdCancellation;
    }
    
    
    
    /** Marks the cancellation as original returned/rejected when the original
     * message was settled internally
     * 
     * @param msg - current cancellation message
     * @throws TransactionalException
     */
    public void isOriginalMsgProcessedInternally(Message msg)
            throws TransactionalException
    {
        String originalTxId = msg.getString(Fields.ORIGINALTRANSACTIONID.getName());
        logger.debug("originalRef (ORIGINALTRANSACTIONID) is " + originalTxId);
        if (!Text.isBlank(originalTxId))
        {

            MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
            Message original = messageDA.getByTransactionID(originalTxId);
            if (original != null)
            {
                String internalProcessing = original.getString(Fields.INTERNALPROCESSING.getName());
                String queue = original.getString(Fields.QUEUE.getName());
                // Only an original with internal processing set to "Y" and sitting on the
                // PaymentSettledInternally queue marks the cancellation.
                if(!Text.isBlank(internalProcessing) && internalProcessing.equals("Y") && !Text.isBlank(queue) && queue.equals("PaymentSettledInternally")){
                    msg.setAction("Original Message Returned/Rejected");
                }
            }
        }
    }

    /** Verify to see if the original booking needs to be reversed.
     * 
     * If so call the performReversal method and insert the original message into the next node 
     * Otherwise do nothing 
     * 
     * @param msg - current cancellation message
     * @param isReverse - indicator from AccountCheckService to let us know if the message needs to be reversed
     * @param acctCheckNode - name of the account check node
     * @throws TransactionalException
     */
    public void reverseOriginalPosting(Message msg,
            boolean isReverse,
            String acctCheckNode)
                    throws TransactionalException
    {
        String originalTxId = msg.getString(Fields.ORIGINALTRANSACTIONID.getName());
        logger.debug("originalRef (ORIGINALTRANSACTIONID) is " + originalTxId);
        if (!Text.isBlank(originalTxId))
        {

            MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
            Message original = messageDA.getByTransactionID(originalTxId);
            if (original != null)
            {
                boolean shouldPerformReversal = isAllowedForReversal(msg, original,isReverse);
                // if messages is booked or the booking should be reversed, then take the appropriate actions
                if (shouldPerformReversal)
                {
                    // perform the reversal, then insert the original message into the account check node
                    performReversalOnMessage(msg, original);

                    // The original is put back into the account check node only after its reversal
                    // flags and actions have been set.
                    FilterService.insertMessage(original, acctCheckNode);

                }
                else
                {
                    logger.debug("Not performing a reversal");
                }
            }
            else
            {
                // A missing original is only logged, and the cancellation continues without a
                // reversal.
                logger.warn("Attempting to process a CSM cancellation message, failed to " +
                        "locate original message with transaction id (ORIGINALTRANSACTIONID = " + originalTxId + ").");
            }
        }
    }
    
}

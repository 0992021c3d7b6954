/*
 * Handles cancellations when delayed posting is on for them. A cancellation whose booking
 * indicator is "A/C Check Failed" is rejected to the manual intervention node. One marked "Delayed
 * Booking" either starts a reversal of the original booking or is passed on with action "Delayed
 * Posting" or "Returned". Outgoing cancellations request the reversal by tagging the message and
 * inserting it on the account checking node. For other cancellations, processOriginalMessage loads
 * the original payment, marks it "Cancel", updates its error details from the cancellation and
 * transmits it when AccountCheckInformation allows. Other messages pass through with result 0.
 */
package com.oblatro.meridian.runtime.filter.account;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class DelayedPostingFilter extends AbstractMessageFilter
{


    public static final String _revision = "$Id: DelayedPostingFilter.java,v 1.12 2014-10-09 09:34:22 jdoe Exp $";
    private static Logger LOGGER = LoggerFactory.getLogger(DelayedPostingFilter.class.getName());

    /**
     * Node names default to empty and are set from outside; accountCheckingNode and
     * manualInterventionNode are insert targets in execute.
     */
    private String accountCheckingNode = "";
    private String manualInterventionNode = "";
    private String returnNode = "";
    @Autowired
	private CommonCSMService commonCSMService;
	@Autowired
    private  MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    /**
     * @param msg - incoming/outgoing message
     * @param context - context
     * @param sessionContext - session context
     * @return FilterResult
     */
    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
            throws TransactionalException
    {
        LOGGER.debug("DelayedPostingFilter() called ");
        FilterResult fr = new FilterResult();
        fr.setResult(0);
        fr.setMessage(msg);

        // A blank return node is replaced by the current node name, and the filled value stays on
        // this instance for later calls.
        if (returnNode == null || returnNode.trim().length() == 0)
        {
            returnNode = context.getNodeName();
        }
        // Determine whether delayed posting is enabled
        boolean delayedPostingEnabled = false;
        // If the lookup throws, the flag stays false, so the cancellation branches are skipped and
        // the message passes on unchanged.
        try {
			delayedPostingEnabled = commonCSMService.isDelayedPosting(msg);
        LOGGER.debug("execute() delayPostingEnabled = " + delayedPostingEnabled);
		} catch (MeridianException e) {
			LOGGER.warn("Failed to retrieve switchable feature information for account checking");
		}
        LOGGER.debug("execute() CT = " + msg.getMessageName());

        String bookingIndicator = msg.getString(Fields.BOOKINGINDICATOR.getName());
        boolean delayedPosting = false;
        // The action is captured before any branch changes it, so the later tests see the action
        // the message arrived with.
        String action = msg.getAction();

        // For cancellation and delayed posting is enabled
        if (msg != null && CANCELLATION_MSG_TYPES.contains(msg.getMessageName()) && delayedPostingEnabled)
        {
        	if (!Text.isBlank(bookingIndicator))
            {
                // The comparisons are exact and case-sensitive; any other indicator leaves
                // delayedPosting false and the message is returned as it came.
                if (bookingIndicator.equals("Delayed Booking"))
                {
                    // cancel booking

                    delayedPosting = true;
                }
                else if (bookingIndicator.equals("A/C Check Failed"))
                {
                    // we need to reject cancellation and send to manual intervention

                    msg.setAction("Cancellation Rejected");
                    // The cancellation itself, with its new action, goes to manual intervention;
                    // the result then carries no message and result 2.
                    insertMessage(msg, context, getManualInterventionNode());
                    fr.setMessage(null);
                    fr.setResult(2);
                    return fr;
                }
            }
        }

        // delayedPosting is true only for a cancellation marked "Delayed Booking" with the feature
        // on.
        if (delayedPosting)
        {
            // original booking not yet reversed and a reverse posting is required
            if (!AccountCheckInformation.originalBookingReversed(msg) 
                    && AccountCheckInformation.messageRequiresReversePosting(msg))
            {
                LOGGER.debug("Delayed Posting : got a Status that is CANC or a Positive Answer ");
                // The direction string is parsed into the enum so the comparison below is by
                // constant.
                Direction direction = Direction.fromString(msg.getString(Fields.DIRECTION.getName()));
                if (direction == Direction.OUTGOING)
                {
                    msg.setField(Fields.BOOKINGINDICATOR.getName(), "");
                    msg.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
                    // The queue the message is on now is recorded as its return queue. If setting
                    // the LastAction attribute on that field fails, the failure is only logged and
                    // the insert still happens.
                    msg.setField(Fields.RETURNQUEUE.getName(), msg.getString(Fields.QUEUE.getName()));
                    Field field = msg.getField(Fields.RETURNQUEUE.getName());
                    try {
						field.setAttribute(Fields.LASTACTION.getName(), "Return to return queue");
					} catch (MeridianException e) {
						LOGGER.warn("Failed to set attribute 'LastAction'");
					}
                    insertMessage(msg, context, getAccountCheckingNode());
                }
                else
                {
                    // not outgoing: process the original payment of the cancellation
                    processOriginalMessage(msg, context);
                }
                // Both reversal paths end with no message in the result and result 2.
                fr.setMessage(null);
                fr.setResult(2);

            }
            else if (action != null && action.equals("Delayed Posting"))
            {

                msg.setAction("Delayed Posting");
                fr.setMessage(msg);
                fr.setResult(0);

            }
            else if (action != null && action.equals("Return"))
            {

                msg.setAction("Returned");
                fr.setMessage(msg);
                fr.setResult(0);

            }
        }
        
        // This is a cancellation Delayed Booking but the original payment has been reversed already
        if (delayedPosting && AccountCheckInformation.originalBookingReversed(msg))
        {

            msg.setAction("Delayed Posting");
            fr.setMessage(msg);
            fr.setResult(0);
            
        }

        LOGGER.debug("******** Delayed posting : " + msg.getMessageName());

        return fr;
    }

    /**
     * @param msg cancellation message
     * @param context context
     */
    private void processOriginalMessage(Message msg, FilterContext context)
            throws TransactionalException
    {

        // The action changes on the cancellation even when no original is found.
        msg.setAction("Process Cancellation");
        String originalID = msg.getString(Fields.ORIGINALTRANSACTIONID.getName());
        MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
        // The original is found by the cancellation's original transaction ID; if null, nothing
        // else is done.
        Message original = messageDA.getByTransactionID(originalID);
        if (original != null)
        {
            String cancellationID = msg.getString(Fields.TRANSACTIONID.getName());
            LOGGER.debug("TransactionID of the Cancellation is " + cancellationID);
            // Links the original to the cancellation through the cancellation's own transaction
            // ID.
            original.setField("CancellationTransactionID", cancellationID);
            String bookingIndicator = original.getString(Fields.BOOKINGINDICATOR.getName());
            if (!Text.isBlank(bookingIndicator))
            {
                // Only an original marked "Booked" is set to "Cancel"; any other indicator leaves
                // it with just the linking field added.
                if (bookingIndicator.equals("Booked"))
                {
                    LOGGER.debug("About to transmit message " + original.getMessageName() + " " + original.getDouble("MessageID"));
                    original.setAction("Cancel");
                    //reset error details if any
                    updateErrorDetails(original, msg);
                    // The transmit is gated on the cancellation, not the original, being marked
                    // for delayed booking.
                    if(AccountCheckInformation.messageForDelayedBooking(msg))
                    {
                        transmitMessage(original, context);
                    }

                }

            }
        }
    }

    /**
     * @param originalMsg original payment
     * @param cancellation cancellation message
     * @throws MessageException 
     */
    private void updateErrorDetails(Message originalMsg, Message cancellation) throws MessageException
    {
        // The cast requires the cancellation to be an XmlMessage; any other Message type raises
        // ClassCastException.
        PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) cancellation);
        // Delegates to the inherited overload, marked as a cancellation so the details are taken
        // from the cancellation's adapter.
        updateErrorDetails(originalMsg, pacsMessageAdapter, MessageNatureEnum.CANCELLATION);
    }

    public String getAccountCheckingNode()
    {
        // Target of the insert for outgoing reversals.
        return accountCheckingNode;
    }

    public void setAccountCheckingNode(String accountCheckingNode)
    {
        this.accountCheckingNode = accountCheckingNode;
    }

    public String getManualInterventionNode()
    {
        // Target of the insert for cancellations rejected after a failed account check.
        return manualInterventionNode;
    }

    public void setManualInterventionNode(String manualInterventionNode)
    {
        this.manualInterventionNode = manualInterventionNode;
    }

    public String getReturnNode()
    {
        // Filled from the context's node name by execute when it is blank.
        return returnNode;
    }

    public void setReturnNode(String returnNode)
    {
        this.returnNode = returnNode;
    }


}

/*
 * Sends incoming direct debits through account validation before they are released. execute marks
 * such a message with booking action "Validate Account" and inserts a copy on the back-office
 * posting node, where AccountValidationFeedbackFilter later reacts to that marker.
 * postWriteExecute then transmits every message except direct debits with validation enabled,
 * which it does not transmit. Null and outgoing messages pass through execute unchanged.
 */
package com.oblatro.meridian.runtime.filter.account;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

@SuppressWarnings("PMD.CommentRequired")
public class AccountValidationFilter extends AbstractMessageFilter
{


    /**
     * Default target node for the validation copy; the setter can replace it, and execute uses
     * whatever value is held at call time.
     */
    private String backOfficePostingNode = "PostingToBackOffice";

    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
            throws TransactionalException
    {
        FilterResult result = new FilterResult();
        result.setMessage(msg);
        // Result 1 is returned on every path, whether or not a copy was inserted.
        result.setResult(1);

        if(msg == null)
        {
            return result;
        }
        
        boolean isIncoming = isIncoming(msg);
        if(!isIncoming)
        {
            return result;
        }
        
        // The ID is held as a double and the cast truncates it, e.g. 4711.0 gives 4711; it is only
        // used in log text.
        long messageId = (long)msg.getDouble(Fields.MESSAGEID.getName());
        if (isDirectDebit(msg) && isAccountValidationEnabled(msg))
        {
            // The marker is set before the insert so the copy on the back-office node carries
            // "Validate Account".
            msg.setField(Fields.BOOKINGACTION.getName(), "Validate Account");
            logger.debug("Putting a copy of the incoming direct debit message with id " 
                    + messageId + " on the back-office posting node for account validation.");
            insertMessage(msg, context, backOfficePostingNode);
        }
        
        return result;
    }

    public String getBackOfficePostingNode()
    {
        return this.backOfficePostingNode;
    }

    public void setBackOfficePostingNode(String postingNode)
    {
        this.backOfficePostingNode = postingNode;
    }

    @Override
    public void postWriteExecute(Message msg,
            FilterContext context,
            SessionContext sessionContext)
                    throws TransactionalException
    {
        // No direction check is made here, unlike execute, so outgoing messages also reach the
        // transmit branches below.
        long messageId = (long)msg.getDouble(Fields.MESSAGEID.getName());
        if (isDirectDebit(msg))
        {
            // A direct debit with validation enabled is not transmitted here.
            if (!isAccountValidationEnabled(msg))
            {
                String queue = msg.getString(Fields.QUEUE.getName());
                logger.debug("Transmitting incoming direct debit message with id " 
                        + messageId + " from node " + queue + ". Host feature 'Account Validation' is disabled.");
                transmitMessage(msg, context);
            }
        }
        else
        {
            String queue = msg.getString(Fields.QUEUE.getName());
            logger.debug("Transmitting incoming message with id " 
                    + messageId + " from node " + queue + ".");
            transmitMessage(msg, context);
        }        
    }

}

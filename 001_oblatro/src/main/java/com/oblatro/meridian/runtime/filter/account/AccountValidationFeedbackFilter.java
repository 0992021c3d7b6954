/*
 * Processes the feedback to an account validation request. When the feedback carries the booking
 * action "Validate Account", which AccountValidationFilter sets before it inserts a copy on the
 * back-office posting node, the filter reloads the stored original by message ID. It then records
 * success or failure as the original's action, rewrites the original's error details and clears
 * its booking action. Last, it transmits the original unless that original is an incoming
 * non-payment whose CSM status is "RJCT".
 */
package com.oblatro.meridian.runtime.filter.account;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.OnUsUtil;

import org.apache.log4j.Logger;

public class AccountValidationFeedbackFilter extends AccountFeedbackFilter{
    
    private static Logger logger = Logger.getLogger(AccountValidationFeedbackFilter.class.getName());

    /**
     * Queue name that, for an on-us message, makes execute return at once with nothing changed and
     * no lookup done.
     */
    private String onUsCheckInProgress = "OnUsCheckInProgress";
    @Override
    public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext)
            throws TransactionalException {

        // Every path returns result 0 with the feedback message untouched; all edits go to the
        // reloaded original.
        debug("AccountValidationFeedbackFilter execute() called");
        FilterResult result = new FilterResult();
        result.setMessage(message);
        result.setResult(0);
        String recentQueue = message.getString(Fields.QUEUE.getName());
        // The queue comparison ignores case, so "onuscheckinprogress" matches too; a null queue
        // never matches.
        if(OnUsUtil.isOnUs(message) && onUsCheckInProgress.equalsIgnoreCase(recentQueue))
        {
        	result.setMessage(message);
        	return result;
        }
        String bookingAction = message.getString(Fields.BOOKINGACTION.getName());
        debug("Booking Action = " +bookingAction);
        if("Validate Account".equals(bookingAction))
        {
            String validationStatus = message.getString(Fields.VALIDATIONSTATUS.getName());
            String direction = message.getString(Fields.DIRECTION.getName());
  
            debug("Validation Status = " +validationStatus);
            Message originalMsg = getOriginalMessage(message);
            String status = originalMsg.getString(Fields.CSMSTATUS.getName());
            String errorDetails = originalMsg.getString(Fields.ERRORDETAILS.getName());
            // Earlier account validation errors are stripped first, so a new failure replaces them
            // rather than piling up, and a success can remove them.
            String updatedErrorDetails = removeAccountValidationErrors(errorDetails);
            
            String action = "Account Validation Successful";
            // Only the exact value "I" means failure; null or any other status counts as a
            // successful validation.
            if(validationStatus != null && validationStatus.equals("I"))
            {
                action = "Account Validation Failed";
                errorDetails = includeNewErrorDetails(message, updatedErrorDetails);
                originalMsg.setField(Fields.ERRORDETAILS.getName(), errorDetails);
            }
            else
            {
                // Trimmed texts are compared so only a real change, not extra whitespace, rewrites
                // the field; null details are left alone.
                if(errorDetails != null && !errorDetails.trim().equals(updatedErrorDetails.trim())) 
                {
                    debug("Updating error details - removing account check errors");
                    originalMsg.setField(Fields.ERRORDETAILS.getName(), updatedErrorDetails);
                }
            }
            
            originalMsg.setAction(action);
            // Clearing the marker means the original no longer matches the "Validate Account" test
            // above if it passes through this filter again.
            originalMsg.setField(Fields.BOOKINGACTION.getName(), "");

            // Direction comes from the feedback and status from the original. Example: incoming,
            // not a payment, status "RJCT" is not transmitted; the same with status "ACCP", or an
            // outgoing one with "RJCT", is transmitted.
            if(CommonCSMUtil.isPayment(originalMsg) || 
                    Direction.OUTGOING.getDirection().equals(direction) || 
                    !"RJCT".equals(status))
            {
                transmitMessage(originalMsg, context);
            }
        }
                
        return result;
        
    }

    private Message getOriginalMessage(Message message) throws DataTypeException, MessageException
    {
        // The bean is looked up on each call; the feedback shares its message ID with the stored
        // original, so this returns the stored version.
        MessageDA da = AppContextManager.getBean(MessageDA.class);
        return da.getByMessageID(message.getMessageId());
    }
    
    private void debug(String s)
    {
        if(logger.isDebugEnabled())
            logger.debug(s);
    }

}

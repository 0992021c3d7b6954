/*
 * Marks a payment invalid when the duplicate service reports it as a duplicate, but only for
 * configured message types, then raises an alert if the rule's configuration asks for one.
 * Failures in the lookup or in updating the message are logged and rethrown as RuleException, so
 * the engine flags the message as errored.
 */
package com.oblatro.meridian.mpm.framework.rule.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.mpm.framework.constant.impl.ValidationStatus;
import com.oblatro.meridian.mpm.framework.rule.exception.RuleException;
import com.oblatro.meridian.mpm.framework.service.DuplicateService;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

public class CheckForDuplicates extends AbstractPaymentRule 
{
    
    //******************************************************************************
    //LOGGER INITIALIZATION
    //******************************************************************************
    private static final Logger	LOGGER = Logger.getLogger(CheckForDuplicates.class);
        
    //******************************************************************************
    //BEAN PROPERTIES
    //******************************************************************************
    private DuplicateService duplicateService;

    //******************************************************************************
    //BEAN PROPERTIES SETTERS/GETTERS
    //******************************************************************************
    //------------------------------------------------------------------------------
    public void setDuplicateService(DuplicateService duplicateService) 
    {
        // Must be set before applyRule runs on an applicable message.
        this.duplicateService = duplicateService;
    }


    //******************************************************************************
    //RULE INTERFACE IMPLEMENTATION METHODS
    //******************************************************************************
    //------------------------------------------------------------------------------
    public Message applyRule(Message sourceMsg, boolean alertRequired, String alertTypeRequired) throws RuleException 
    {          
        // Because the condition below short-circuits, the duplicate service is only queried for
        // message types in the configured list.
        try
        {   
            // Check message is of the type for which checks are enabled
            if(isApplicableMessageType(sourceMsg.getString(Fields.EXTERNALMESSAGETYPE.getName())) &&
               duplicateService.isDuplicate(sourceMsg))
            {
                sourceMsg.setField(Fields.ERRORDETAILS.getName(), MPMUtil.formatErrorDetails(ErrorDetails.DUPLICATE_PAYMENT, sourceMsg));
                sourceMsg.setField(Fields.VALIDATIONSTATUS.getName(), ValidationStatus.INVALID.getValidationStatus());
                // The alert is sent only after both fields are set, so the message passed to it
                // already holds the duplicate detail and the INVALID status.
                generateAlert(alertRequired, alertTypeRequired, sourceMsg);
            }

            return sourceMsg;
        }
        catch (Exception exception)
        {
            // Logged here with the stack trace; the RuleException constructor logs the message
            // again, and the engine logs it a third time.
            LOGGER.error("Unable to apply rule CheckForDuplicates: ", exception);
            throw new RuleException(exception);
        }
    }
}

/*
 * For configured message types, asks the working day service whether the value date counts as
 * prior value for the host, and if so marks the message invalid and optionally alerts. It never
 * throws. Any failure marks the message invalid with an unable-to-check detail, so the engine
 * never sees a rule failure from it.
 */
package com.oblatro.meridian.mpm.framework.rule.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.mpm.framework.constant.impl.ValidationStatus;
import com.oblatro.meridian.mpm.framework.rule.exception.RuleException;
import com.oblatro.meridian.mpm.framework.service.WorkingDayService;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

public class PriorValueCheck extends AbstractPaymentRule 
{
    /*************************************************
     * LOGGER
     *************************************************/
    private static final Logger LOGGER = Logger.getLogger(PriorValueCheck.class);

    /***************************************************
     * MEMBERS
     ***************************************************/
    private WorkingDayService workingDayService;

    /**************************************************
     * SETTERS
     **************************************************/
    public void setWorkingDayService(WorkingDayService workingDayService) 
    {
        // Needed before any applicable message arrives; a null service ends in the catch block
        // below.
        this.workingDayService = workingDayService;
    }

    /***************************************************
     * IMPL
     ***************************************************/   
    @Override
    public Message applyRule(Message msg, 
                             boolean alertRequired, 
                             String alertTypeRequired) throws RuleException 
    {   
        try
        {   
            // Check message is of the type for which checks are enabled
            if(isApplicableMessageType(msg.getString(Fields.EXTERNALMESSAGETYPE.getName())))
            {
                // Check whether the payment value date is prior value for the host.
                if (workingDayService.isPriorValue(msg.getString(Fields.HOSTID.getName()),
                                                   msg.getString(Fields.VALUEDATE.getName())))
                {
                    // Status and detail go through setErrorDetails, which swallows its own
                    // exceptions.
                    setErrorDetails(msg, ValidationStatus.INVALID, ErrorDetails.PRIOR_VALUE);
                    // The alert is sent only for prior-value messages and only when the flag is
                    // set.
                    generateAlert(alertRequired, alertTypeRequired, msg);
                }
            }
        }
        catch (Exception exception)
        {
            LOGGER.error("Unable to apply PriorValueCheck: ", exception);
            // When it cannot decide, the rule still marks the message invalid instead of passing
            // it.
            setErrorDetails(msg, ValidationStatus.INVALID, ErrorDetails.UNABLE_TO_CHECK_FOR_PRIOR_VALUE);
        }
        
        // The message is returned on every path, including after an exception.
        return msg;
    }
}

/*
 * For configured message types, asks the working day service whether the destination is on a
 * non-working day and, if so, marks the message invalid and optionally alerts. Unlike most rules
 * here, it never throws. Any failure marks the message invalid with an unable-to-check detail
 * instead, so the engine never counts it as a rule failure.
 */
package com.oblatro.meridian.mpm.framework.rule.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.mpm.framework.constant.impl.ValidationStatus;
import com.oblatro.meridian.mpm.framework.rule.exception.RuleException;
import com.oblatro.meridian.mpm.framework.service.WorkingDayService;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

public class NonWorkingDayCheck extends AbstractPaymentRule 
{
    /*************************************************
     * LOGGER
     *************************************************/
    private static final Logger LOGGER = Logger.getLogger(NonWorkingDayCheck.class);

    /***************************************************
     * MEMBERS
     ***************************************************/
    private WorkingDayService workingDayService;

    /**************************************************
     * SETTERS
     **************************************************/
    public void setWorkingDayService(WorkingDayService workingDayService) 
    {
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
                // Check the payment non working day
                if (workingDayService.isDestinationNonWorkingDay(msg))
                {
                    // setErrorDetails swallows its own errors, so a failed update here does not
                    // reach the catch block.
                    setErrorDetails(msg, ValidationStatus.INVALID, ErrorDetails.NON_WORKING_DAY_CHECK_FAILED);
                    generateAlert(alertRequired, alertTypeRequired, msg);
                }
            }
        }
        catch (Exception exception)
        {
            LOGGER.error("Unable to apply NonWorkingDayCheck: ", exception);
            // The check could not be made, so the message is still treated as invalid rather than
            // being let through.
            setErrorDetails(msg, ValidationStatus.INVALID, ErrorDetails.UNABLE_TO_CHECK_FOR_NON_WORKING_DAY);
        }
        
        // The message is returned on every path, including after an exception.
        return msg;
    }
}

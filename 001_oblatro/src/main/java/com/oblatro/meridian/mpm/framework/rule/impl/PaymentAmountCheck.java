/*
 * Checks, for configured message types only, whether the payment amount lies within the limit of
 * the type a subclass names, using the amount check service. On failure it logs the result and
 * writes an error detail chosen by limit type; on success it only logs. The validation status is
 * never changed and both alert arguments are unused. Exceptions are wrapped in RuleException so
 * that the engine marks the message as errored.
 */
package com.oblatro.meridian.mpm.framework.rule.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.mpm.framework.domain.Limit;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.mpm.framework.rule.exception.RuleException;
import com.oblatro.meridian.mpm.framework.service.AmountCheckService;
import com.oblatro.meridian.mpm.framework.service.exception.ProcessException;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

public abstract class PaymentAmountCheck extends AbstractPaymentRule 
{
    //******************************************************************************
    //LOGGER INITIALIZATION
    //******************************************************************************
    private static final Logger	LOGGER = Logger.getLogger(PaymentAmountCheck.class);
    
    //******************************************************************************
    //BEAN PROPERTIES
    //******************************************************************************
    private AmountCheckService amountCheck;
        
    //******************************************************************************
    //BEAN PROPERTIES SETTERS/GETTERS
    //******************************************************************************
    //------------------------------------------------------------------------------
    public void setAmountCheckService(AmountCheckService amountCheck)
    {
        // Must be set before applyRule meets an applicable message.
        this.amountCheck = amountCheck;
    }
    
    //******************************************************************************
    //RULE INTERFACE IMPLEMENTATION METHODS
    //******************************************************************************
    //------------------------------------------------------------------------------
    @Override
    public Message applyRule(Message sourceMsg,
                             boolean alertRequired,
                             String alertTypeRequired) throws RuleException 
    {
        // Exceptions from the type lookup, the service or the field updates all end in the catch
        // below.
        try
        {   
            // Check message is of the type for which checks are enabled
            if(isApplicableMessageType(sourceMsg.getString(Fields.EXTERNALMESSAGETYPE.getName())))
            {
                // Messages of other types skip the service call entirely.
                checkPaymentAmount(sourceMsg);
            }
            
            return sourceMsg;
        }
        catch (Exception exception)
        {
            // The exception is wrapped without logging here; the RuleException constructor writes
            // the log entry.
            throw new RuleException(exception);
        }
    }
    
    //******************************************************************************
    //HELPER METHODS
    //******************************************************************************
    //------------------------------------------------------------------------------
    private void checkPaymentAmount(Message sourceMsg) throws MeridianException, 
                                                                ProcessException
    {
        // Check if the amount for the payment is within
        // the applicable limit
        if(!amountCheck.isWithinLimit(sourceMsg, getLimitType()))
        {   
            // The log text says "above" for either limit type, and " limit" is appended to the
            // string logRuleResult returns rather than inside its message argument.
            LOGGER.info(MPMLogger.logRuleResult(getClass().getName(),                                       
                                                "FAILED: Payment amount for message: " + sourceMsg.getDouble(Fields.MESSAGEID.getName()) + " is above " + getLimitType().getLimitType()) + " limit");
            
            // Only LOWER_LIMIT and UPPER_LIMIT set a detail; should getLimitType return another
            // value, the failure is only logged.
            if (Limit.LimitType.LOWER_LIMIT.equals(getLimitType()))
            {
                // getLimitType is called afresh for each comparison, so a subclass must return the
                // same value every time for the branches to agree.
                sourceMsg.setField(Fields.ERRORDETAILS.getName(),
                                   MPMUtil.formatErrorDetails(ErrorDetails.LOWER_LIMIT_CHECK_FAILED, sourceMsg));
            }
            else if (Limit.LimitType.UPPER_LIMIT.equals(getLimitType()))
            {
                sourceMsg.setField(Fields.ERRORDETAILS.getName(),
                                   MPMUtil.formatErrorDetails(ErrorDetails.UPPER_LIMIT_CHECK_FAILED, sourceMsg));    
            }
        }
        else
        {
            // The text says "below" for both limit types, with " limit" again added outside the
            // formatted result.
            LOGGER.info(MPMLogger.logRuleResult(getClass().getName(),                                       
                                                "PASSED: Payment amount for message: " + sourceMsg.getDouble(Fields.MESSAGEID.getName()) + " is below " + getLimitType().getLimitType()) + " limit");
        }
    }
    
    //******************************************************************************
    //ABSTRACT METHODS
    //******************************************************************************
    //------------------------------------------------------------------------------
    public abstract Limit.LimitType getLimitType();
}

/*
 * Checks, for configured message types only, whether the destination service allows the message's
 * destination for its currency, and writes a failure detail onto the message when it does not. The
 * outcome of each check is logged as PASSED or FAILED with the message ID. A failing check changes
 * only the error details: no validation status is set and no alert is raised, since both alert
 * arguments go unused. Exceptions from the service or the field access become RuleException, which
 * the engine counts as a rule failure.
 */
package com.oblatro.meridian.mpm.framework.rule.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.mpm.framework.rule.exception.RuleException;
import com.oblatro.meridian.mpm.framework.service.DestinationCurrencyService;
import com.oblatro.meridian.mpm.framework.service.exception.ProcessException;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

public class CurrencyDestinationCheck extends AbstractPaymentRule
{
    //******************************************************************************
    //LOGGER INITIALIZATION
    //******************************************************************************
    private static final Logger	LOGGER = Logger.getLogger(CurrencyDestinationCheck.class);
    
    //******************************************************************************
    //BEAN PROPERTIES
    //******************************************************************************
    private DestinationCurrencyService destCcyService;
        
    //******************************************************************************
    //BEAN PROPERTIES SETTERS/GETTERS
    //******************************************************************************
    //------------------------------------------------------------------------------
    public void setDestinationCurrencyService(DestinationCurrencyService destCcyService)
    {
        // Must be injected before the first applicable message arrives.
        this.destCcyService = destCcyService;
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
        // Any exception in the type lookup or the check, including one from reading the message
        // type, is caught below.
        try
        {   
            // Check message is of the type for which checks are enabled
            if(isApplicableMessageType(sourceMsg.getString(Fields.EXTERNALMESSAGETYPE.getName())))
            {
                // Messages of other types pass through unchanged.
                checkDestinationCurrency(sourceMsg);
            }
            
            return sourceMsg;
        }
        catch (Exception exception)
        {   
            // The stack trace is logged here; the RuleException constructor then logs the message
            // once more.
            LOGGER.error(MPMLogger.logRuleProcessingFailure(exception.getMessage()),
                                                            exception);
            throw new RuleException(exception); 
        }
    }
    
    //******************************************************************************
    //HELPER METHODS
    //******************************************************************************
    //------------------------------------------------------------------------------
    private void checkDestinationCurrency(Message sourceMsg) throws MeridianException, 
                                                                    ProcessException
    {
        // Check if the destination & currency combo 
        // is allowable
        if(!destCcyService.isAllowableDestForCcy(sourceMsg))
        {
            sourceMsg.setField(Fields.ERRORDETAILS.getName(), 
                               MPMUtil.formatErrorDetails(ErrorDetails.CURRENCY_DESTINATION_CHECK_FAILURE, sourceMsg));
            
            // The message ID is read with getDouble, so it is printed in double form, such as
            // 12345.0.
            LOGGER.info(MPMLogger.logRuleResult(getClass().getName(),                                       
                                                "FAILED: Destination & currency for message: " + sourceMsg.getDouble(Fields.MESSAGEID.getName()) + " do not match"));
        }
        else
        {
            // A pass is logged at info level but leaves the message untouched.
            LOGGER.info(MPMLogger.logRuleResult(getClass().getName(),                                       
                                                "PASSED: Destination & currency for message: " + sourceMsg.getDouble(Fields.MESSAGEID.getName()) + " match"));
        }
    }
}

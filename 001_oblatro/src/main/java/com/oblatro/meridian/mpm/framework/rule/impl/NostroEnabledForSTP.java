/*
 * For configured message types, asks the nostro service whether the message's nostro is enabled
 * for STP, logs PASSED or FAILED, and on failure writes a NOSTRO_NOT_ENABLED_FOR_STP error detail.
 * The alert step runs after the check whatever its result, so with alerts configured every
 * applicable message triggers one. Any exception becomes a RuleException, which the engine treats
 * as a rule failure.
 */
package com.oblatro.meridian.mpm.framework.rule.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.mpm.framework.rule.exception.RuleException;
import com.oblatro.meridian.mpm.framework.service.NostroService;
import com.oblatro.meridian.mpm.framework.service.exception.ProcessException;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

public class NostroEnabledForSTP extends AbstractPaymentRule 
{
    //******************************************************************************
    //LOGGER INITIALIZATION
    //******************************************************************************
    private static final Logger	LOGGER = Logger.getLogger(NostroEnabledForSTP.class);
    
    //******************************************************************************
    //BEAN PROPERTIES
    //******************************************************************************
    private NostroService nostroService;
    
    //******************************************************************************
    //BEAN PROPERTIES SETTERS/GETTERS
    //******************************************************************************
    //------------------------------------------------------------------------------
    public void setNostroService(NostroService nostroService) 
    {
        this.nostroService = nostroService;
    }
    
    //------------------------------------------------------------------------------
    public NostroService getNostroService()
    {
        // Exposes the injected service, which is null until the setter is called.
        return this.nostroService;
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
        try 
        {        
            // Check message is of the type for which checks are enabled
            if(isApplicableMessageType(sourceMsg.getString(Fields.EXTERNALMESSAGETYPE.getName())))
            {
                // A failing check only records error details; it does not stop the alert below.
                checkNostroEnabledForSTP(sourceMsg);
                // Called on pass and fail alike, so the alert depends only on the flag and the
                // message type.
                generateAlert(alertRequired, alertTypeRequired, sourceMsg);
            }
            
            return sourceMsg;
        } 
        catch (Exception exception) 
        {
            // There is no log call here: the RuleException constructor logs the message, and the
            // engine logs it again.
            throw new RuleException(exception);
        }
    }

    //******************************************************************************
    //HELPER METHODS
    //******************************************************************************
    //------------------------------------------------------------------------------
    private void checkNostroEnabledForSTP(Message sourceMsg) throws MeridianException, 
                                                                    ProcessException 
    {
        if (!nostroService.isNostroEnabledForSTP(sourceMsg)) 
        {
            // Logged before the detail is written, so the entry appears even if formatting the
            // detail then throws.
            LOGGER.info(MPMLogger.logRuleResult(getClass().getName(),
                                                "FAILED: Nostro for message ID: " + sourceMsg.getDouble(Fields.MESSAGEID.getName()) + " is not enabled for STP"));
            // Only error details change; the validation status is left as it was.
            sourceMsg.setField(Fields.ERRORDETAILS.getName(),
                               MPMUtil.formatErrorDetails(ErrorDetails.NOSTRO_NOT_ENABLED_FOR_STP, sourceMsg));
        }
        else
        {
            // The message ID is read with getDouble and prints in double form.
            LOGGER.info(MPMLogger.logRuleResult(getClass().getName(),
                                                "PASSED: Nostro for message ID: " + sourceMsg.getDouble(Fields.MESSAGEID.getName()) + " is enabled for STP"));
        }
    }
}

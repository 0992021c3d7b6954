/*
 * Marks every message it receives with an STP_DISABLED error detail and alerts when configured,
 * with no message type or other condition. Which messages it touches depends solely on the host
 * and network the engine has it configured for.
 */
package com.oblatro.meridian.mpm.framework.rule.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.mpm.framework.rule.exception.RuleException;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

public class STPEmbargoCheck extends AbstractPaymentRule 
{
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
            //Set the error details and trigger an alert         
            sourceMsg.setField(Fields.ERRORDETAILS.getName(),
                               MPMUtil.formatErrorDetails(ErrorDetails.STP_DISABLED, sourceMsg));
            
            // No isApplicableMessageType check is made, unlike the other AbstractPaymentRule
            // subclasses.
            generateAlert(alertRequired, alertTypeRequired, sourceMsg);
            
            return sourceMsg;
        } 
        catch (Exception exception) 
        {
            // A failure to format or set the detail becomes a RuleException, which the engine
            // counts as a rule failure.
            throw new RuleException(exception);
        }
    }
}

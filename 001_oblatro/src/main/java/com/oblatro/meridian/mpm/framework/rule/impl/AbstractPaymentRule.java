/*
 * Base for configurable payment rules: it holds the message types a rule applies to as one string,
 * plus an alert service, and offers helpers that subclasses call from applyRule. A subclass
 * typically tests isApplicableMessageType on the external message type first, then runs its check
 * and, on failure, records error details and calls generateAlert. Both properties are injected
 * through setters and have no defaults, so they must be set before the helpers that read them run.
 */
package com.oblatro.meridian.mpm.framework.rule.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.mpm.framework.constant.impl.ValidationStatus;
import com.oblatro.meridian.mpm.framework.rule.Rule;
import com.oblatro.meridian.mpm.framework.rule.exception.RuleException;
import com.oblatro.meridian.mpm.framework.service.AlertService;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

public abstract class AbstractPaymentRule implements Rule
{
    //******************************************************************************
    //BEAN PROPERTIES
    //******************************************************************************
    private String applicableMessageTypes;
    /**
     * Read only by generateAlert, and only when an alert is required.
     */
    private AlertService alerter;
    
    //******************************************************************************
    //LOGGER INITIALIZATION
    //******************************************************************************
    private static final Logger	LOGGER = Logger.getLogger(AbstractPaymentRule.class);
        
    //******************************************************************************
    //RULE INTERFACE IMPLEMENTATION METHODS
    //******************************************************************************
    //------------------------------------------------------------------------------
    public abstract Message applyRule(Message sourceMsg,
                                      boolean alertRequired, 
                                      String alertTypeRequired)                                      
                                      throws RuleException;
  

    //******************************************************************************
    //HELPER METHODS
    //******************************************************************************
    //------------------------------------------------------------------------------
    public void setAlertService(AlertService alerter)
    {
        this.alerter = alerter;
    }
    
    //------------------------------------------------------------------------------
    public void setApplicableMessageTypes(String applicableMessageTypes)
    {
        this.applicableMessageTypes = applicableMessageTypes;
    }
    
    //------------------------------------------------------------------------------
    public String getApplicableMessageTypes()
    {
        return this.applicableMessageTypes;
    }
    
    //------------------------------------------------------------------------------
    protected boolean isApplicableMessageType(String msgType)
    {
        // The guard skips building the debug strings when debug logging is off.
        if(LOGGER.isDebugEnabled())
        {
            LOGGER.debug("isApplicableMessageType() - list of message types is: " + this.applicableMessageTypes);
            LOGGER.debug("isApplicableMessageType() - checking message type: " + msgType);
        }
        
        // This is a plain substring search, not a token match: with a list of "103,202", type "10"
        // matches at index 0 and returns true, and an empty type always matches. A null type or a
        // null list makes indexOf throw NullPointerException.
        if(this.applicableMessageTypes.indexOf(msgType) != -1)       
        { 
            return true;
        }
            
        return false;
    }
    
    //------------------------------------------------------------------------------
    protected void generateAlert(boolean alertRequired,
                                 String alertTypeRequired, 
                                 Message msg)
    {
        // When no alert is required nothing is sent and the alert type is ignored.
        if(alertRequired)
        {
            alerter.sendAlert(msg, alertTypeRequired, AlertService.AlertRequestType.ASYNCHRONOUS); 
        }
    }

    //------------------------------------------------------------------------------
    /*
    /* Update the relevant status fields on the message as required.
    /* Only the status and error details are updated currently.
    */
    protected void setErrorDetails(Message msg, ValidationStatus status, ErrorDetails error)
    {
        // Any exception from either update is swallowed, so callers never see a failure here.
        // Because the status is written first, a failure while formatting the details can leave
        // the new status without matching error details.
        try
        {
            msg.setField(Fields.VALIDATIONSTATUS.getName(), status.getValidationStatus());
            msg.setField(Fields.ERRORDETAILS.getName(), MPMUtil.formatErrorDetails(error, msg));
        }
        catch (Exception exception) { }        
    }
}

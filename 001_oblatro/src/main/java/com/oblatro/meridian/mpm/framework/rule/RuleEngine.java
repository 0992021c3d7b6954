package com.oblatro.meridian.mpm.framework.rule;

import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.mpm.framework.constant.impl.ValidationStatus;
import com.oblatro.meridian.mpm.framework.dao.RuleConfigDAO;
import com.oblatro.meridian.mpm.framework.domain.RuleConfig;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.mpm.framework.rule.exception.RuleException;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import java.util.List;

import org.apache.log4j.Logger;

//******************************************************************************
//RULE ENGINE
//******************************************************************************
//General engine that is used to process a message. The rules configured 
//for the message's host and network are applied in turn.
//------------------------------------------------------------------------------ 
public class RuleEngine 
{   
	private static final Logger	LOGGER = Logger.getLogger(RuleEngine.class);
    private RuleConfigDAO dao;
    
    public void setRuleConfigDAO(RuleConfigDAO dao) 
    {
        this.dao = dao;
    }
    
    public void applyRules(Message sourceMsg) 
    {   
        boolean ruleFailure = false;
        
        try
        {   
            // Rules are looked up by the message's host ID and network, and are applied in the
            // order the list is returned. An empty list leaves the message untouched.
            List<RuleConfig> ruleConfigs = dao.getRulesByHostAndNetwork(sourceMsg.getString(Fields.HOSTID.getName()),
                                                                        sourceMsg.getString(Fields.NETWORK.getName()));

            for(RuleConfig ruleConfig : ruleConfigs)
            {
                // The rule name in the configuration must match a name known to the locator; the
                // result is used without a null check.
                Rule rule = RuleLocator.getRuleLocator().getRule(ruleConfig.getRuleName());
                boolean alertRequired = ruleConfig.getAlertRequired();
                String alertTypeRequired = ruleConfig.getAlertTypeRequired();

                LOGGER.info(MPMLogger.logRuleExecution(ruleConfig.getRuleName()));
                
                //Catch any exceptions thrown by the rule. If it is a failure, the message
                //will have its status set to Error Validating later. If it is a pass, 
                //or an alert-only rule, no action will be taken.
                try
                {
                    // Each rule receives the message returned by the one before, so rule order
                    // decides which field values a later rule sees.
                    sourceMsg = rule.applyRule(sourceMsg, alertRequired, alertTypeRequired);
                }
                catch (RuleException ruleException)
                {
                    LOGGER.error(MPMLogger.logRuleProcessingFailure(ruleException.getMessage()), ruleException);
                    // A failure does not stop the loop; every remaining rule is still applied, and
                    // the status is set once after all have run.
                    ruleFailure = true;
                }
            }
            
            //Update status of message if required.
            if (ruleFailure)
            {
                // This overwrites any validation status and error details that individual rules
                // set, so a thrown RuleException always ends as Error Validating.
                sourceMsg.setField(Fields.VALIDATIONSTATUS.getName(), ValidationStatus.ERROR_VALIDATING.getValidationStatus());
                sourceMsg.setField(Fields.ERRORDETAILS.getName(), MPMUtil.formatErrorDetails(ErrorDetails.VALIDATION_FAILURE, sourceMsg));
            }
        }
        catch (Exception exception)
        {
            // Anything outside the per-rule catch, such as a DAO failure or an unknown rule name,
            // is only logged, and processing of this message ends without a status change.
            LOGGER.error(MPMLogger.logRuleProcessingFailure(exception.getMessage()), exception);
        }
    }
}

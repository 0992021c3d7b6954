/*
 * Flags a payment as past settlement cutoff when its external message type is applicable to this
 * rule. The injected cutoff service decides whether the message is after cutoff. If it is, the
 * rule writes formatted error details and raises an alert according to the caller's flags. Any
 * exception is logged and recorded as an INVALID status with a separate "unable to check" detail
 * rather than rethrown, so the message is always returned.
 */
package com.oblatro.meridian.mpm.framework.rule.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.mpm.framework.constant.impl.ValidationStatus;
import com.oblatro.meridian.mpm.framework.rule.exception.RuleException;
import com.oblatro.meridian.mpm.framework.service.SettlementCutoffService;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

/**
 * 
 * Rule implementation which checks if the payment is after settlement cutoff
 * 
 *
 */
public class SettlementCutoffCheck extends AbstractPaymentRule{
	
	private static final Logger LOGGER = Logger
			.getLogger(SettlementCutoffCheck.class);
	
	private SettlementCutoffService cutoffService;
	
	/**
	 * @param cutoffService the cutoffService to set
	 */
	public void setSettlementCutoffService(SettlementCutoffService cutoffService) {
		this.cutoffService = cutoffService;
	}
	
	
	@Override
	public Message applyRule(Message msg, boolean alertRequired, String alertTypeRequired)
			throws RuleException {
		try {
			final String messageType = msg.getString(Fields.EXTERNALMESSAGETYPE.getName());
		    final boolean isApplicable = isApplicableMessageType(messageType);
		    if(isApplicable){
		    	final boolean isAfterCutoff = cutoffService.isAfterCutoff(msg);
			    if(isAfterCutoff){
			    	msg.setField(
							Fields.ERRORDETAILS.getName(),
							MPMUtil.formatErrorDetails(
									ErrorDetails.AFTER_SETTLEMENT_CUTOFF, msg));
	    			
	    			//Generate alert
	    			generateAlert(alertRequired, alertTypeRequired, msg);
				}
		    }
		} catch (final Exception e) {
			LOGGER.error("Unable to apply rule SettlementCutoffCheck: ",e);
    		// Rule failures end here instead of propagating a RuleException to the caller.
    		setErrorDetails(msg, ValidationStatus.INVALID, ErrorDetails.UNABLE_TO_CHECK_FOR_SETTLEMENT_CUTOFF);
		}
		
		return msg;
	}

}

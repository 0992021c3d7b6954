/*
 * Wraps a message as a generic payment and, only on the "AuthorisationCheck" node, runs the
 * authorisation rules over it through RulesEngine. Exceptions from building the payment or running
 * the rules are caught and logged, and the message is then passed on unchanged with result 0.
 */
package com.oblatro.mpm.rules;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.mpm.message.GenericPayment;
import com.oblatro.mpm.model.Payment;
import com.oblatro.mpm.model.impl.PaymentImpl;

import org.apache.log4j.Logger;

public class RuleFilter extends Filter {

	private Logger log = Logger.getLogger(getClass());

	@Override
	public FilterResult execute(Message sourceMsg, FilterContext fCtx, SessionContext sCtx) throws TransactionalException {

	    // Execute the rules and then query the results
	    
		try {
			log.debug("RuleFilter got message type:" + sourceMsg.getMessageName());
			log.debug("RuleFilter got queue:" + fCtx.getNodeName());
			Payment payment = new PaymentImpl (new GenericPayment(sourceMsg));
	        // A fresh engine is made for each message, so its rule-base cache starts empty and the
	        // rule base comes from a new rule agent every time.
	        RulesEngine engine = new RulesEngine();
	        
	        if ("AuthorisationCheck".equals(fCtx.getNodeName())) {
	               engine.applyRules(payment, RuleCategory.AUTHORISATION);
	        }
	        // The action is read only for this log line.
	        log.debug("RuleFilter got back payment with action="+payment.getAction());
    	} catch (Exception e1) {
			// Only the exception's text is logged, and control then falls through so the message
			// still continues.
			log.error("RuleFilter exception: " + e1);
		}
		
		FilterResult fr = new FilterResult(); 
		fr.setMessage(sourceMsg); 
		fr.setResult(0); 	// continue
		return fr; 
	}
}

/*
 * Turns an incoming message into a credit-transfer payment and, depending on the filter node name,
 * runs the authorisation or embargo rule package over it through CTRulesEngine. Any other node
 * name applies no rules. The rules act only on the payment object, and the original message is
 * passed on unchanged with result 0.
 */
package com.oblatro.mpm.rules;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.mpm.message.CreditTransfer;
import com.oblatro.mpm.model.CTPayment;
import com.oblatro.mpm.model.impl.CTPaymentImpl;

import org.apache.log4j.Logger;

public class CTRulesFilter extends Filter {

    private Logger log = Logger.getLogger(getClass());

   @Override
   public FilterResult execute(Message sourceMsg, FilterContext fCtx, SessionContext sCtx) throws TransactionalException {

       CTPayment payment = null; 
       // A new engine is built for each message, so its rule-base map starts empty and the rule
       // base for the category is loaded again on every call.
       CTRulesEngine engine = new CTRulesEngine();

       try {
           log.debug("RuleFilter got message type:" + sourceMsg.getMessageName());
           log.debug("RuleFilter got queue:" + fCtx.getNodeName());
           // A failure here is only logged and not rethrown, so payment stays null.
           payment = new CTPaymentImpl(new CreditTransfer(sourceMsg));

       } catch (Exception e1) {
           log.error("RuleFilter exception: " + e1);
       }


       // The node name picks the package: "AuthorisationCheck" gives "AuthorisationRules", and
       // "EmbargoCheck" gives "EmbargoRules".
       if ("AuthorisationCheck".equals(fCtx.getNodeName())) {
           log.debug("RuleFilter applying rule " + fCtx.getNodeName());
           engine.applyRules(payment, RuleCategory.AUTHORISATION);
       }
       else if ("EmbargoCheck".equals(fCtx.getNodeName())) {
           log.debug("RuleFilter applying rule " + fCtx.getNodeName());
           engine.applyRules(payment, RuleCategory.EMBARGO);
       }

       // The action the rules set is read here only for logging and does not change the filter
       // result.
       log.debug("RuleFilter got back payment with action="+payment.getAction());

       FilterResult fr = new FilterResult(); 
       fr.setMessage(sourceMsg); 
       fr.setResult(0);     // continue
       return fr; 
   }
}

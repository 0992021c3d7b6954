/*
 * Marks a payment as a third party payment when its external message type is applicable to this
 * rule. The decision itself comes from the injected ThirdPartyPaymentService. A positive result
 * writes formatted error details into the message and logs a failure line. A negative result
 * leaves the message unchanged and logs a pass line. Unlike the settlement cutoff rule, any
 * exception here, including ProcessException from the service, is wrapped and rethrown as
 * RuleException, so callers must handle it.
 */
package com.oblatro.meridian.mpm.framework.rule.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.mpm.framework.rule.exception.RuleException;
import com.oblatro.meridian.mpm.framework.service.ThirdPartyPaymentService;
import com.oblatro.meridian.mpm.framework.service.exception.ProcessException;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

/**
 * Rule that checks if a payment is a third party payment.
 *
 */
public class ThirdPartyPaymentCheck extends AbstractPaymentRule {
    /**
     * logging class.
     */
    private static final Logger LOGGER = Logger
            .getLogger(ThirdPartyPaymentCheck.class);

    /**
     * third party payment service.
     */
    private ThirdPartyPaymentService thirdPartyPaymentService;

    /**
     * @param thirdPartyPaymentService
     *            set thirdPartyPaymentService to thirdPartyPaymentService
     */
    public void setThirdPartyPaymentService(
            final ThirdPartyPaymentService thirdPartyPaymentService) {
        // Required before applyRule. If it is unset, checkForThirdPartyPayment throws
        // NullPointerException, which reaches the caller wrapped in RuleException.
        this.thirdPartyPaymentService = thirdPartyPaymentService;
    }

    @Override
    public Message applyRule(final Message sourceMsg, boolean alertRequired , String alertTypeRequired) throws RuleException {
        try {
            // Messages whose type is not applicable skip the service call and are returned
            // untouched.
            if (isApplicableMessageType(sourceMsg
                    .getString(Fields.EXTERNALMESSAGETYPE.getName()))) {
                checkForThirdPartyPayment(sourceMsg);
            }
        } catch (Exception e) {
            
            throw new RuleException(e);
        }
        return sourceMsg;

    }

    /**
     * Checks for third party payment.
     * 
     * @param sourceMsg
     *            source message to check
     * @throws MeridianException
     *             merdian exception.
     */
    private void checkForThirdPartyPayment(final Message sourceMsg)
            throws MeridianException, ProcessException {
        // The service's answer is the only input; this method computes nothing itself.
        if (thirdPartyPaymentService.isThirdPartyPayment(sourceMsg)) {
            sourceMsg.setField(
                    Fields.ERRORDETAILS.getName(),
                    MPMUtil.formatErrorDetails(
                            ErrorDetails.THIRD_PARTY_PAYMENT, sourceMsg));

            // The message ID is read as a double, and the " is a third party payment" suffix is
            // appended after logRuleResult returns, not passed into it.
            LOGGER.info(MPMLogger.logRuleResult(this.getClass().getName(),
                    "FAILED: Payment ID: "
                            + sourceMsg.getDouble(Fields.MESSAGEID.getName()))
                    + " is a third party payment");

        } else {
            LOGGER.info(MPMLogger.logRuleResult(this.getClass().getName(),
                    "PASSED: Payment ID: "
                            + sourceMsg.getDouble(Fields.MESSAGEID.getName()))
                    + " is not a third party payment");
        }
    }
}

/*
 * Adds a criteria-based lookup to PaymentReleaseManager and keeps the inherited Message-based one.
 * The criteria must pass isValid before the PaymentReleaseConfigurationManager bean is fetched and
 * searched. Lookup exceptions are logged and turned into a null result. Invalid criteria instead
 * raise an exception to the caller.
 */
package com.oblatro.meridian.runtime.userapi.chain.payment.paymentrelease;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.config.PaymentReleaseConfigurationManager;
import com.oblatro.meridian.runtime.criteria.PaymentReleaseCriteriaImpl;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CriteriaPaymentReleaseManager extends PaymentReleaseManager {

    private static final Logger logger = LoggerFactory.getLogger(CriteriaPaymentReleaseManager.class);

    public PaymentRelease findMatchingPaymentRelease(PaymentReleaseCriteriaImpl criteria) {
        // This check happens before the try block, so the RuntimeException for invalid criteria is
        // not caught here and reaches the caller, unlike lookup errors.
        if (!criteria.isValid()) {
            throw new RuntimeException(
                    "The Payment Release Criteria is invalid. All fields needs to contain values to get best fit PaymentRelease");
        }
        ConfigurationManager paymentReleaseConfigurationManager = AppContextManager
                .getBean(PaymentReleaseConfigurationManager.class);
        PaymentRelease paymentRelease = null;
        try {
            paymentRelease = (PaymentRelease)paymentReleaseConfigurationManager.findByCriteria(criteria);
            // A successful lookup returns here. The debug line below is reached only through the
            // catch, with paymentRelease still null.
            return paymentRelease;
        } catch (Exception e) {
            logger.error("Exception occured while trying to execute Payment Release Chain of Command ", e);
        }
        logger.debug("About to return the following PaymentRelease object: "
                + (paymentRelease != null ? paymentRelease.toString() : "null"));
        return paymentRelease;
    }

    @Override
    public ChainResult executeChain(Object... args) throws CommandException {
        throw new UnsupportedOperationException("No longer supports chain of command. See Class documentation for more information.");
    }

}

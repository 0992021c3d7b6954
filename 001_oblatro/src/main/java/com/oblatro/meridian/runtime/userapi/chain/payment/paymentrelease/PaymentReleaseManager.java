/*
 * Finds the PaymentRelease that matches a message. It asks the PaymentReleaseConfigurationManager
 * bean, fetched from AppContextManager on each call. The Spring prototype scope gives each request
 * for this bean a new instance. executeChain is kept only to satisfy CommandChainManager and
 * always throws UnsupportedOperationException. CriteriaPaymentReleaseManager extends this class
 * with a lookup by criteria.
 */
package com.oblatro.meridian.runtime.userapi.chain.payment.paymentrelease;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.config.PaymentReleaseConfigurationManager;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandChainManager;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This class is deprecated as a CommandChainManager. The executeChain method now throws an
 * UnsupportedOperationException; payment release lookups are delegated to
 * {@link com.oblatro.meridian.runtime.config.PaymentReleaseConfigurationManager}.
 */
@Component
@Scope("prototype")
@Deprecated
public class PaymentReleaseManager extends CommandChainManager {

	private static Logger logger = LoggerFactory.getLogger(PaymentReleaseManager.class);

	/**
	 * Never throws for a lookup error. Exceptions from findByMessage, or from a result that is not
	 * a PaymentRelease, are logged and the method returns null.
	 */
	public PaymentRelease findMatchingPaymentRelease(Message msg) {
		ConfigurationManager paymentReleaseConfigurationManager = AppContextManager
				.getBean(PaymentReleaseConfigurationManager.class);
		PaymentRelease paymentRelease = null;
		try {
			paymentRelease = (PaymentRelease) paymentReleaseConfigurationManager
					.findByMessage(msg);
			// Success returns immediately, so the debug log below runs only after an exception and
			// always reports "null".
			return paymentRelease;
		} catch (Exception e) {
			logger.error(
					"Exception occured while trying to execute Payment Release Chain of Command ",
					e);
		}
		logger.debug("About to return the following PaymentRelease object: "
				+ (paymentRelease != null ? paymentRelease.toString() : "null"));
		return paymentRelease;
	}

	@Override
	public ChainResult executeChain(Object... args) throws CommandException {
		throw new UnsupportedOperationException(
				"No longer supports chain of command. See Class documentation for more information.");
	}
}

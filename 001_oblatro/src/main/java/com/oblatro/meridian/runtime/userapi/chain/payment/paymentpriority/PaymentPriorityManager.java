/*
 * Resolves a message's payment priority through the PaymentPriorityConfigurationManager bean,
 * which is fetched from AppContextManager on each call. Chain execution is disabled: executeChain
 * always throws UnsupportedOperationException. Lookup failures never propagate from findPriority,
 * because it falls back to the default priority.
 */
package com.oblatro.meridian.runtime.userapi.chain.payment.paymentpriority;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.config.PaymentPriorityConfigurationManager;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandChainManager;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentPriority;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @deprecated Refactored from Command Chain to Configuration Manager.
 * 			See {@link com.oblatro.meridian.runtime.config.PaymentPriorityConfigurationManager}
 */
@Deprecated
public class PaymentPriorityManager extends CommandChainManager {
	
	private static Logger LOGGER = LoggerFactory.getLogger(PaymentPriorityManager.class);

	public long findPriority(Message msg) {
		try {
			ConfigurationManager paymentPriorityConfigurationManager = AppContextManager
					.getBean(PaymentPriorityConfigurationManager.class);
			// If findByMessage returns null, getPriority throws a NullPointerException, and the
			// catch then supplies the default.
			return ((PaymentPriority) paymentPriorityConfigurationManager
					.findByMessage(msg)).getPriority();
		} catch (Exception e) {
			LOGGER.error(
					"Exception occured while trying to execute Payment Priority Chain of Command ",
					e);
		// Any failure falls back to DEFAULT_PRIORITY's value instead of throwing: a missing bean,
		// a lookup error or a result of the wrong type.
		return  PaymentPriority.DEFAULT_PRIORITY.getPriority();
		}
	}

	@Override
	public ChainResult executeChain(Object... args) throws CommandException {
		throw new UnsupportedOperationException("No longer supports chain of command. See Class documentation for more information.");
	}

}

/*
 * Chain step that validates a message's IBAN data through the CSMIBANValidator bean and, when the
 * validator reports a problem, stops the chain with that problem as the alert. validateIBAN stores
 * the outcome in the error field and execute then reads it, so the two must run in that order on
 * one instance.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.sepa;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.accountNumber.AccountNumberValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.accountNumber.CSMIBANValidator;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import org.apache.log4j.Logger;

/**
 * @Summary This class validates IBAN
 *
 */
public class ValidateIBAN extends AbstractCommand {

	private static final Logger logger = Logger.getLogger(ValidateIBAN.class);
	private static final String IBAN_VALIDATION_FAILURE = "IBAN_VALIDATION_FAILURE";

	/**
	 * Holds the alert from the latest validation; null means the IBAN passed.
	 */
	private AlertType error;

	@Override
	public ChainResult execute(Object... args) throws CommandException {

		final ChainResult chainResult = new ChainResult();
		final Message msg = (Message) args[0];
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
		if (!validateIBAN(msg)) {
			chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			chainResult.add(IBAN_VALIDATION_FAILURE, error);

		}
		return chainResult;
	}

	/**
	 * @apiNote This method validates IBAN.
	 *
	 * @param msg
	 * @return
	 * @throws CommandException 
	 */
	private boolean validateIBAN(Message msg) throws CommandException {
		// The validator is fetched from the application context on every call, because this class
		// carries no component annotation and gets nothing injected.
		final AccountNumberValidator validator = AppContextManager.getBean(CSMIBANValidator.class);

		try {
			error = validator.validate(msg);
			if (error == null) {
				return true;
			}
		} catch (TransactionalException e) {
			final String errMsg = "Exception occured during SEPA DD IBAN Validation ";
			logger.error(errMsg);
			throw new CommandException(errMsg, e);
		}

		return false;
	}
}

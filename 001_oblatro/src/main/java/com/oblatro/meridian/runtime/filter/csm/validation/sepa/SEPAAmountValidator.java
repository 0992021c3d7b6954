/*
 * Chain command that picks an amount validator for the first argument through
 * AmountValidator.Factory and runs it once. A returned AlertType is stored under
 * AMOUNT_VALIDATION_FAILURE and stops the chain, while a null result leaves status NEXT. Lookup or
 * validation exceptions are logged at info level and also stop the chain, but add no alert, so
 * callers see STOP with an empty result.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.sepa;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.amount.AmountValidator;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Validates amount attributes of a canonical message.
 *
 */
@Component
@Scope("prototype")
public class SEPAAmountValidator extends AbstractCommand {

	public static final Logger LOGGER = Logger.getLogger(SEPAAmountValidator.class);

	private static final String AMOUNT_VALIDATION_FAILURE = "AMOUNT_VALIDATION_FAILURE";

	/**
	 * Executes the amount validations.
	 * 
	 * @throws CommandException
	 */
	@Override
	public ChainResult execute(Object... args) throws CommandException {
		// Status starts as NEXT so a message that passes lets the chain continue.
		ChainResult chainResult = new ChainResult();
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
		Message canonicalMessage = (Message) args[0];

		AmountValidator validator;
		try {
			// The factory chooses the validator from the message itself, so the rules applied
			// depend on the message passed in.
			validator = AmountValidator.Factory.createValidator(canonicalMessage);
			AlertType error = validator.validateAmount(canonicalMessage);

			if (error != null) {
				chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
				chainResult.add(AMOUNT_VALIDATION_FAILURE, error);
			}
		} catch (MessageException e) {
			LOGGER.info("Error encountered while retrieving amount validator instance.", e);
			chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
		} catch (CommonTransactionalException e) {
			LOGGER.info("Error encountered while retrieving amount validator instance.", e);
			chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
		}

		return chainResult;
	}

}

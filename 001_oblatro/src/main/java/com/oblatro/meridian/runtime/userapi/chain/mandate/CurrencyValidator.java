/*
 * Checks that the message's currency code equals the mandate's currency, ignoring case, and lets
 * the chain continue only on a match; the message is args[0] and the mandate is args[1].
 */
package com.oblatro.meridian.runtime.userapi.chain.mandate;

import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult.ChainStatus;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class CurrencyValidator extends AbstractMandateValidator {

	private static final Logger logger = Logger.getLogger(CurrencyValidator.class);

	
	@Override
	public ChainResult execute(Object... args) throws CommandException {
		ChainResult result = new ChainResult();

		try {
			Message message = (Message) args[0];
			Mandate mandate = (Mandate) args[1];

			String currency = message.getString(Fields.CURRENCYCODE.getName());
			String mandateCurrency = mandate.getCurrency();
			// "eur" against "EUR" passes. A null currency on the message throws here and is
			// rethrown as CommandException, while a null mandate currency fails the match and
			// stops the chain.
			if(!currency.equalsIgnoreCase(mandateCurrency)){
				result.setChainStatus(ChainStatus.STOP);
			}else{
				result.setChainStatus(ChainStatus.NEXT);
			}
		} catch (Exception e) {
			logger.error("Exception occured while trying to validate the Mandate Currency for the message ", e);
			throw new CommandException(e);
		}

		return result;
	}

	/**
	 * Returns the same name whether or not the check failed, so it only tells the caller something
	 * after a STOP.
	 */
	@Override
	public String getValidationName() {
		return "Currency";
	}

}

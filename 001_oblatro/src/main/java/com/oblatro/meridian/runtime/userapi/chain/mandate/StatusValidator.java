/*
 * Heads the mandate validation chain by passing only mandates whose status is ACTIVE. It reads the
 * mandate from the second argument and ignores the first. It returns STOP for any other status and
 * NEXT for ACTIVE. Any failure, such as a null mandate or too few arguments, is wrapped in a
 * CommandException.
 */
package com.oblatro.meridian.runtime.userapi.chain.mandate;

import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class StatusValidator extends AbstractMandateValidator {

	private static Logger LOGGER = LoggerFactory.getLogger(StatusValidator.class);
	
	@Override
	public ChainResult execute(final Object... args) throws CommandException {
		
		ChainResult result = new ChainResult();
		try {
			
			Mandate mandate = (Mandate) args[1];
			// A null status also counts as not ACTIVE and stops the chain.
			if (mandate.getMandateStatus() != MandateStatus.ACTIVE) {

				result.setChainStatus(ChainResult.ChainStatus.STOP);
			} else {
				
				result.setChainStatus(ChainResult.ChainStatus.NEXT);
			}			
		} catch (final Exception e) {
			
			LOGGER.error("Exception occured while trying to validate the Mandate Status for the message ", e);
			throw new CommandException(e);
		} 
		
		return result;
	}

	@Override
	public String getValidationName() {
		
		return "Status";
	}
}

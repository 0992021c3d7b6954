/*
 * Validates a message against its mandate, using a chain that the factory builds for that message.
 * It loads the mandate through the service and runs the chain with the message and the mandate as
 * arguments. A NEXT outcome means valid; any other outcome means invalid, and the failing
 * validator's name is recorded.
 */
package com.oblatro.meridian.runtime.userapi.chain.mandate;

import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.Command;
import com.oblatro.meridian.runtime.userapi.mandate.MandateService;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class MandateValidator {

	private static Logger LOGGER = LoggerFactory.getLogger(MandateValidator.class);

	@Autowired
	private MandateService mandateServiceImpl;

	@Autowired
	private MandateValidatorFactory mandateValidatorFactory;
		
	public MandateValidationResult validate(final Message message) throws MessageException{

		// This call sits outside the try, so a MessageException from building the chain reaches
		// the caller instead of being logged.
		Command command = mandateValidatorFactory.create(message);
		
		MandateValidationResult validationResult = new MandateValidationResult();
		try {
			 
			Mandate mandate = mandateServiceImpl.getMandate(message);
			
			if (mandate != null) {
				
				ChainResult result = command.executeChain(message, mandate);
				
				if (result.getChainStatus() == ChainResult.ChainStatus.NEXT) {
					
					validationResult.setValid(true);
				} else {
					
					validationResult.setValid(false);
					validationResult.setFailedValidatorName((String) result.get("ValidatorName"));
				}
			} else {
				
				validationResult.setValid(false);
				validationResult.setFailedValidatorName("No Mandate Found");
			}
		} catch (final Exception e) {
			
			// Errors during lookup or execution are only logged, and the caller receives
			// valid=false with no failed validator name.
			LOGGER.error("Exception occured while trying to execute NonWorkingDay Chain of Command ", e);
		}
		
		return validationResult;
	}
}

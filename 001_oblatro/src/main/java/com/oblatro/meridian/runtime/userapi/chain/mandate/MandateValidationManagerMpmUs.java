/*
 * Validates one incoming message against its stored mandate by running a fixed chain of six
 * validators, then turns the chain's outcome into a MandateValidationResult. The constructor takes
 * each validator from the application context and appends it to the status validator, which heads
 * the chain. isValidCollectionForRequest loads the mandate through the service and passes the
 * message and the mandate to the chain. It then records whether the chain passed or which
 * validator stopped it.
 */
package com.oblatro.meridian.runtime.userapi.chain.mandate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.Command;
import com.oblatro.meridian.runtime.userapi.chain.CommandChainManager;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.runtime.userapi.mandate.MandateService;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class MandateValidationManagerMpmUs extends CommandChainManager {
	
	private static Logger LOGGER = LoggerFactory.getLogger(MandateValidationManagerMpmUs.class);

	private final Command chain ;
	
	@Autowired
	private MandateService mandateServiceImpl;
	
	/**
	 * The validators come from the context rather than from injection because the chain is built
	 * in the constructor, and Spring fills the autowired service field only after construction.
	 */
	public MandateValidationManagerMpmUs() {
		chain = AppContextManager.getBean(StatusValidator.class);
		chain.append(AppContextManager.getBean(MandateExpiryValidator.class));
		chain.append(AppContextManager.getBean(CurrencyValidator.class));
		chain.append(AppContextManager.getBean(CreditorValidator.class));
		chain.append(AppContextManager.getBean(DebtorValidator.class));
		chain.append(AppContextManager.getBean(AmountValidator.class));
	}

	/**
	 * A missing mandate, a stopped chain and a thrown exception all give valid=false. Only the
	 * exception case leaves the failed validator name null.
	 */
	public MandateValidationResult isValidCollectionForRequest(final Message message) {
		
		MandateValidationResult validationResult = new MandateValidationResult();
		try {

			Mandate mandate = mandateServiceImpl.getMandateMpmUs(message);
			if (mandate != null) {
				
				ChainResult result = executeChain(message, mandate);
				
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
			
			LOGGER.error("Exception occured while trying to execute NonWorkingDay Chain of Command ", e);
		}
		
		return validationResult;
	}
	
	@Override
	public ChainResult executeChain(Object... args) throws CommandException {
		
		return chain.executeChain(args);
	}
}

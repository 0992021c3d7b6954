/*
 * Validates a message against its stored mandate by running a fixed chain of validators and
 * turning the chain's outcome into a MandateValidationResult. The constructor links the validators
 * in order: status, expiry, collection date, currency, creditor, debtor, amount.
 * isValidCollectionForRequest looks up the mandate for the message and passes the message and
 * mandate to the chain in the order the validators cast them. It reports valid only when the chain
 * ends with NEXT.
 */
package com.oblatro.meridian.runtime.userapi.chain.mandate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult.ChainStatus;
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
public class MandateValidationManager extends CommandChainManager {
	
	private static Logger LOGGER = LoggerFactory.getLogger(MandateValidationManager.class);
	
	private final Command chain;
	
	@Autowired
	private MandateService mandateServiceImpl;
	
	/**
	 * The beans are fetched from the application context directly. Because the validators are
	 * prototype-scoped, each getBean call gives this manager fresh instances. The first bean is
	 * the head of the chain, and the rest are appended behind it in run order.
	 */
	public MandateValidationManager() {
		chain = AppContextManager.getBean(StatusValidator.class);
		chain.append(AppContextManager.getBean(MandateExpiryValidator.class));
		chain.append(AppContextManager.getBean(CollectionDateValidator.class));
		chain.append(AppContextManager.getBean(CurrencyValidator.class));
		chain.append(AppContextManager.getBean(CreditorValidator.class));
		chain.append(AppContextManager.getBean(DebtorValidator.class));
		chain.append(AppContextManager.getBean(AmountValidator.class));
	}
	
	public MandateValidationResult isValidCollectionForRequest(Message message){
		
		MandateValidationResult validationResult = new MandateValidationResult();
		try {
			
			Mandate mandate = mandateServiceImpl.getMandate(message);

			if(mandate != null){
				// The message goes first and the mandate second, matching args[0] and args[1] in
				// every validator.
				ChainResult result = executeChain(message, mandate);
				if(result.getChainStatus()==ChainStatus.NEXT){
					validationResult.setValid(true);
				}else{
					validationResult.setValid(false);
					// The failing validator's name is read from the chain result under the key
					// ValidatorName.
					validationResult.setFailedValidatorName((String) result.get("ValidatorName"));
				}
			}else{
				validationResult.setValid(false);
				// A missing mandate is reported as an invalid result with this fixed name, not as
				// an exception.
				validationResult.setFailedValidatorName("No Mandate Found");
			}
			
		} catch (Exception e) {
			// Exceptions, including a CommandException from any validator, are logged and not
			// rethrown; the result is returned as it stood before the failure.
			LOGGER.error("Exception occured while trying to execute NonWorkingDay Chain of Command ", e);
		}

		return validationResult;
	}

	@Override
	public ChainResult executeChain(Object... context) throws CommandException {
		return chain.executeChain(context);
	}

}

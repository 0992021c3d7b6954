/*
 * Chain command that checks the STEP2-converted copy of a message, passed as the second argument,
 * against its schema through CSMValidatorHelper, adding an InvalidBySchema alert under
 * SCHEME_VALIDATION_FAILURE when the check fails.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.sepa;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMValidatorHelper;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class SEPAValidateSchema extends AbstractCommand {

	private final Logger LOGGER = LoggerFactory.getLogger(SEPAValidateSchema.class);
	public static final String SCHEME_VALIDATION_FAILURE = "SCHEME_VALIDATION_FAILURE";
	
	private CSMValidatorHelper helper;
	
	/**
	 * The flag goes to setIsEnabled from AbstractCommand, and each instance builds its own helper.
	 */
	public SEPAValidateSchema(boolean isEnabled){
		helper = new CSMValidatorHelper();
		setIsEnabled(isEnabled);
	}

	@Override
	public ChainResult execute(Object... args) throws CommandException {

		ChainResult chainResult = new ChainResult();
		// Only the second argument is read; the original message in args[0] is not schema-checked.
		Message step2Message = (Message) args[1];

		if (!helper.isValidBySchema(step2Message)) {

			LOGGER.debug("Message {} is invalid by schema", step2Message.getMessageId());
			
			chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			chainResult.add(SCHEME_VALIDATION_FAILURE, AlertType.InvalidBySchema);
		}
	
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
		return chainResult;
	}

}

/*
 * Runs the BACS validation chain built by BacsValidatorFactory for a message and turns the outcome
 * into either alert types or a GUI error list. Both methods build a chain, execute it, and read
 * the complete result only when the status is ERROR or STOP. Any other status gives an empty list
 * or ErrorList. Entries are picked by type, so their keys play no part.
 */
package com.oblatro.fbpm.bacs.validation;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMGUIValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.CSMValidator;
import com.oblatro.meridian.runtime.filter.csm.validation.ChainResultHolder;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.Command;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class BacsValidator implements CSMValidator, CSMGUIValidator {

	/**
	 * Fetched from AppContextManager when the validator is constructed, not injected.
	 */
	private BacsValidatorFactory bacsValidatorFactory = AppContextManager.getBean(BacsValidatorFactory.class);

	@Override
	public List<AlertType> validate(final Message message) throws TransactionalException {
		final Command command = bacsValidatorFactory.create(message);
		final ChainResult chainResult = command.executeChain(message);
		ChainResult.ChainStatus chainStatus = chainResult.getChainStatus();

		final List<AlertType> alertTypeList = new ArrayList<>();
		if (chainStatus == ChainResult.ChainStatus.ERROR || chainStatus == ChainResult.ChainStatus.STOP) {
			// A ChainResultHolder contributes its alert type, a bare AlertType value is added as
			// is, and any other value is ignored. For example, a STOP from the mandatory-field
			// check yields one FieldMandatory alert.
			chainResult.getCompleteResult().forEach((key, value) -> {
				if (value instanceof ChainResultHolder) {
					ChainResultHolder chainResultHolder = (ChainResultHolder) value;
					alertTypeList.add(chainResultHolder.getAlertType());
				} else if (value instanceof AlertType) {
					alertTypeList.add((AlertType) value);
				}
			});
		}

		return alertTypeList;
	}

	@Override
	public ErrorList validateForGUI(final Message message, final User user) throws TransactionalException {
		final ErrorList errorList = new ErrorList();
		final Command validator = bacsValidatorFactory.create(message);
		final ChainResult chainResult = validator.executeChain(message);
		if (chainResult.getChainStatus() == ChainResult.ChainStatus.ERROR || chainResult.getChainStatus() == ChainResult.ChainStatus.STOP) {
			final Map<String, Object> result = chainResult.getCompleteResult();
			// Mirrors validate but merges error lists, both those inside holders and any bare
			// ErrorList values.
			result.forEach((key, value) -> {
				if (value instanceof ChainResultHolder) {
					ChainResultHolder chainResultHolder = (ChainResultHolder) value;
					errorList.addErrorsWithObjectField(chainResultHolder.getErrorList());
				} else if (value instanceof ErrorList) {
					errorList.addErrorsWithObjectField((ErrorList) value);
				}
			});
		}
		return errorList;
	}
}

/*
 * Checks that an MPM cancellation message carries only permitted fields, and stops the command
 * chain when it does not. execute casts the first argument to a Message and builds a pacs adapter
 * from it. It then stores the adapter, the user-defined field map and the business function code
 * in fields. doValidation hands those values to one FedPermittedFieldsValidator, runs ten checks
 * on it and copies back its error list. execute turns that list into a STOP result carrying a
 * FieldNotPermitted alert.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.permitted;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.ChainResultHolder;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMCancellationPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.csm.CommonCSMUtil;

import java.util.Map;

public class FedMPMCancellationPermittedFieldsValidator extends AbstractCommand {

	/* List to handle errors for all validators in actual class */
	private ErrorList errorList = new ErrorList();

	/* Adapter that will be used by validators */
	private MPMCancellationPacsMessageAdapter adapter;

	/* Initialized the global declarations needed by validators */
	private Map<String, String> userDefinedMap;
	private String businessFunctionCode;

	/* Validator to be used */
	private FedPermittedFieldsValidator permittedFieldsValidator = new FedPermittedFieldsValidator();

	@Override
	public ChainResult execute(Object... args) throws CommandException {
		// Only the first argument is read, and it must also be an XmlMessage, since
		// initializeGlobalDeclarations casts it again.
		Message message = (Message) args[0];
		ChainResult chainResult = new ChainResult();
		// NEXT is the default, so a message that yields no errors lets the chain continue.
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);

		// Must run before doValidation, which reads the adapter, map and code that this call
		// stores.
		initializeGlobalDeclarations(message);
		doValidation();

		// A null or empty list leaves the result at NEXT.
		if (errorList != null && !errorList.isEmpty()) {
			ChainResultHolder chainResultHolder = new ChainResultHolder();

			// The holder is the only payload; it is stored under the key ChainResultHolder
			// together with the alert type and the collected errors.
			chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			chainResult.add("ChainResultHolder", chainResultHolder);

			chainResultHolder.setAlertType(AlertType.FieldNotPermitted);
			chainResultHolder.setErrorList(errorList);
		}
		return chainResult;
	}

	private void initializeGlobalDeclarations(Message message) throws CommandException {
		try {
			// The cast expects the factory to return the cancellation adapter for this message;
			// any other adapter type raises ClassCastException.
			adapter = (MPMCancellationPacsMessageAdapter) PacsMessageAdapterFactory
					.getPacsMessageAdapter((XmlMessage) message);
		} catch (MessageException e) {
			// A MessageException is reported as a CommandException whose text names this class.
			throw new CommandException(
					"Unable to get PacsMessageAdapter; cannot " + "validate using " + getClass().getName());
		}

		userDefinedMap = CommonCSMUtil.getUserDefinedFieldsDefinitionMap(adapter);
		businessFunctionCode = FedMessageUtil.getBusinessFunctionCode(adapter);
	}

	/**
	 * Being public, this can be called outside execute, but it then works with whatever the last
	 * initializeGlobalDeclarations left, or with nulls before the first run.
	 */
	public void doValidation() {
		permittedFieldsValidator.setBusinessFunctionCode(businessFunctionCode);
		permittedFieldsValidator.setUserDefinedMap(userDefinedMap);

		permittedFieldsValidator.checkLocalInstrumentCode();
		permittedFieldsValidator.checkPaymentNotification();
		permittedFieldsValidator.checkInstructedAmount(adapter);
		permittedFieldsValidator.checkExchangeRate();
		permittedFieldsValidator.checkDrawdownDebitAccountAdviceInformation();
		permittedFieldsValidator.checkUnstructedAddendaInformation();
		permittedFieldsValidator.checkBusinessFunction(adapter);
		permittedFieldsValidator.checkCharges(adapter);
		permittedFieldsValidator.checkBeneficiary(adapter);
		permittedFieldsValidator.checkOriginator(adapter);

		// The field is replaced, not merged, so execute sees exactly the list the validator holds
		// after these checks.
		errorList = permittedFieldsValidator.getErrorList();
	}

	/**
	 * Delegates to the shared validator, so the answer reflects the checks run by the last
	 * doValidation.
	 */
	public boolean hasError(String fieldName) {
		return permittedFieldsValidator.hasError(fieldName);
	}
}

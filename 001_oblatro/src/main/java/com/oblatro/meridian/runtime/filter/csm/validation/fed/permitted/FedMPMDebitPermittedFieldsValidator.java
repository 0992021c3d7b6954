/*
 * Checks that an MPM direct debit message carries only permitted fields, and stops the command
 * chain with a FieldNotPermitted alert when any check fails. The adapter factory and the CSM
 * service come from AppContextManager beans, resolved when the command is constructed. execute
 * stores the adapter, the user-defined field map and the business function code in fields.
 * doValidation passes them to one FedPermittedFieldsValidator and runs only the business function,
 * beneficiary and originator checks. execute then turns the resulting error list into the chain
 * status.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.permitted;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.ChainResultHolder;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonCSMServiceImpl;

import java.util.Map;

public class FedMPMDebitPermittedFieldsValidator extends AbstractCommand {

	/* List to handle errors for all validators in actual class */
	private ErrorList errorList = new ErrorList();

	/* Adapter that will be used by validators */
	private MPMDirectDebitPacsMessageAdapter adapter;

	/* Initialized the global declarations needed by validators */
	private Map<String, String> userDefinedMap;
	private String businessFunctionCode;

	/* Validator to be used */
	private FedPermittedFieldsValidator permittedFieldsValidator = new FedPermittedFieldsValidator();

	/**
	 * Both beans are looked up once per instance at construction, so AppContextManager must be
	 * able to supply them before this command is created.
	 */
	private CommonCSMService commonCSMService = AppContextManager.getBean(CommonCSMServiceImpl.class);

	private MessageAdapterFactory pacsMessageAdapterFactoryImpl = AppContextManager
			.getBean(PacsMessageAdapterFactoryImpl.class);

	@Override
	public ChainResult execute(Object... args) throws CommandException {
		// Only the first argument is used, and it must also be an XmlMessage for the adapter
		// lookup.
		Message message = (Message) args[0];
		ChainResult chainResult = new ChainResult();
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);

		initializeGlobalDeclarations(message);
		doValidation();

		// No errors, or a null list, keeps the NEXT status set above.
		if (errorList != null && !errorList.isEmpty()) {
			ChainResultHolder chainResultHolder = new ChainResultHolder();

			chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			chainResult.add("ChainResultHolder", chainResultHolder);

			chainResultHolder.setAlertType(AlertType.FieldNotPermitted);
			chainResultHolder.setErrorList(errorList);
		}
		return chainResult;
	}

	private void initializeGlobalDeclarations(Message message) throws CommandException {
		try {
			// The factory is called through the bean instance, and the result is cast to the
			// direct debit adapter, so a different adapter type fails with ClassCastException.
			adapter = (MPMDirectDebitPacsMessageAdapter) pacsMessageAdapterFactoryImpl
					.getPacsMessageAdapter((XmlMessage) message);
		} catch (MessageException e) {
			// Turns a MessageException into a CommandException whose text names this class.
			throw new CommandException(
					"Unable to get PacsMessageAdapter; cannot " + "validate using " + getClass().getName());
		}

		userDefinedMap = commonCSMService.getUserDefinedFieldsDefinitionMap(adapter);
		businessFunctionCode = FedMessageUtil.getBusinessFunctionCode(adapter);
	}

	/**
	 * Relies on initializeGlobalDeclarations having filled the fields; on a fresh instance the
	 * values passed here are null.
	 */
	public void doValidation() {
		permittedFieldsValidator.setBusinessFunctionCode(businessFunctionCode);
		permittedFieldsValidator.setUserDefinedMap(userDefinedMap);

		permittedFieldsValidator.checkBusinessFunction(adapter);
		permittedFieldsValidator.checkBeneficiary(adapter);
		permittedFieldsValidator.checkOriginator(adapter);

		// Replaces the field with the validator's list, which execute then inspects to choose NEXT
		// or STOP.
		errorList = permittedFieldsValidator.getErrorList();
	}

	/**
	 * Answers from the shared validator, so it reflects the last validation run.
	 */
	public boolean hasError(String fieldName) {
		return permittedFieldsValidator.hasError(fieldName);
	}

}

/*
 * Checks that an MPM payment message carries only permitted fields, and stops the command chain
 * with a FieldNotPermitted alert when it does not. execute builds a pacs adapter from the message
 * and stores it with the user-defined field map and the business function code. It makes sure a
 * map exists, then calls doValidation. That method configures one FedPermittedFieldsValidator and
 * runs sixteen checks, the widest set among these validators. The validator's error list decides
 * whether the result stays NEXT or becomes STOP.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.permitted;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.ChainResultHolder;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.csm.CommonCSMUtil;

import java.util.Map;

public class FedMPMPaymentPermittedFieldsValidator extends AbstractCommand {

	/* List to handle errors for all validators in actual class */
	private ErrorList errorList = new ErrorList();

	/* Adapter that will be used by validators */
	private MPMPaymentPacsMessageAdapter adapter;

	/* Initialized the global declarations needed by validators */
	private Map<String, String> userDefinedMap;
	private String businessFunctionCode;

	/* Validator to be used */
	private FedPermittedFieldsValidator permittedFieldsValidator = new FedPermittedFieldsValidator();

	@Override
	public ChainResult execute(Object... args) throws CommandException {
		// The first argument must be an XmlMessage as well, because initializeGlobalDeclarations
		// casts it.
		Message message = (Message) args[0];
		ChainResult chainResult = new ChainResult();
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);

		initializeGlobalDeclarations(message);
		// create the UDF map if none is defined
		userDefinedMap = FedMessageUtil.createUDFMapIfNotExists(userDefinedMap);
		doValidation();

		// A null or empty error list means the message passes and the chain continues.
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
			// The cast expects the payment adapter; any other adapter type raises
			// ClassCastException.
			adapter = (MPMPaymentPacsMessageAdapter) PacsMessageAdapterFactory
					.getPacsMessageAdapter((XmlMessage) message);
		} catch (MessageException e) {
			// A failed adapter lookup becomes a CommandException whose text names this class.
			throw new CommandException(
					"Unable to get PacsMessageAdapter; cannot " + "validate using " + getClass().getName());
		}

		userDefinedMap = CommonCSMUtil.getUserDefinedFieldsDefinitionMap(adapter);
		businessFunctionCode = FedMessageUtil.getBusinessFunctionCode(adapter);
	}

	/**
	 * If called outside execute, this uses whatever the fields hold, without the map step that
	 * execute applies first.
	 */
	public void doValidation() {
		permittedFieldsValidator.setBusinessFunctionCode(businessFunctionCode);
		permittedFieldsValidator.setUserDefinedMap(userDefinedMap);

		permittedFieldsValidator.checkLocalInstrumentCode();
		permittedFieldsValidator.checkPaymentNotification();
		permittedFieldsValidator.checkBusinessFunction(adapter);
		permittedFieldsValidator.checkCharges(adapter);
		permittedFieldsValidator.checkInstructedAmount(adapter);
		// This call passes the adapter, while the cancellation and status validators call the
		// no-argument form.
		permittedFieldsValidator.checkExchangeRate(adapter);
		permittedFieldsValidator.checkBeneficiary(adapter);
		permittedFieldsValidator.checkOriginator(adapter);
		permittedFieldsValidator.checkCurrencyInstructedAmount(adapter);
		permittedFieldsValidator.checkOrderingCustomer(adapter);
		permittedFieldsValidator.checkOrderingInstitution(adapter);
		permittedFieldsValidator.checkIntermediaryInstitution(adapter);
		permittedFieldsValidator.checkAccountWithInstitution(adapter);
		permittedFieldsValidator.checkBeneficiaryCustomer(adapter);
		permittedFieldsValidator.checkRemittanceInformation(adapter);
		permittedFieldsValidator.checkSenderToReceiverInformation(adapter);

		// execute reads this replaced field to choose the chain status.
		errorList = permittedFieldsValidator.getErrorList();
	}

	/**
	 * Delegates to the shared validator, so the answer reflects the last doValidation.
	 */
	public boolean hasError(String fieldName) {
		return permittedFieldsValidator.hasError(fieldName);
	}
}

/*
 * Checks that an MPM status message carries only permitted fields, and stops the command chain
 * with a FieldNotPermitted alert when it does not. Messages that FedMessageUtil classes as ack or
 * nack pass through untouched. For all other messages, execute builds a pacs adapter and stores it
 * with the user-defined field map and the business function code. doValidation picks the check set
 * from two of those values: a drawdown response whose business function code is DRB, DRC or DRW
 * gets three checks, and anything else gets ten. The validator's error list then decides between
 * NEXT and STOP.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.permitted;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.ChainResultHolder;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.csm.CommonCSMUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FedMPMStatusPermittedFieldsValidator extends AbstractCommand {

	/**
	 * Business function codes that, together with a drawdown response subtype, select the reduced
	 * check set.
	 */
	private final List<String> DRAWDOWN_RESPONSE_CODES = Arrays.asList("DRB", "DRC", "DRW");
	/**
	 * Either of these subtype values marks the message as a drawdown response in doValidation,
	 * compared by exact string equality.
	 */
	private final String POSITIVE_RESPONSE = "32";
	private final String NEGATIVE_RESPONSE = "33";
	private final String EMPTY_STRING = "";

	/* List to handle errors for all validators in actual class */
	private ErrorList errorList = new ErrorList();

	/* Adapter that will be used by validators */
	private MPMStatusPacsMessageAdapter adapter;

	/* Initialized the global declarations needed by validators */
	private Map<String, String> userDefinedMap;
	private String businessFunctionCode;

	/* Validator to be used */
	private FedPermittedFieldsValidator permittedFieldsValidator = new FedPermittedFieldsValidator();

	@Override
	public ChainResult execute(Object... args) throws CommandException {
		Message message = (Message) args[0];
		ChainResult chainResult = new ChainResult();
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);

		// Ack and nack messages return NEXT before any adapter is built, so the fields keep the
		// values from any earlier run.
		if(FedMessageUtil.isAckOrNackMessage(message)) {
			return chainResult;
		}

		initializeGlobalDeclarations(message);
		doValidation();

		// A null or empty error list keeps the NEXT status.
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
			// The cast expects the status adapter; any other adapter type raises
			// ClassCastException.
			adapter = (MPMStatusPacsMessageAdapter) PacsMessageAdapterFactory
					.getPacsMessageAdapter((XmlMessage) message);
		} catch (MessageException e) {
			// A failed adapter lookup is reported as a CommandException whose text names this
			// class.
			throw new CommandException(
					"Unable to get PacsMessageAdapter; cannot " + "validate using " + getClass().getName());
		}

		userDefinedMap = CommonCSMUtil.getUserDefinedFieldsDefinitionMap(adapter);
		businessFunctionCode = FedMessageUtil.getBusinessFunctionCode(adapter);
	}

	public void doValidation() {
		// get is called on the map directly, so this needs the non-null map that
		// initializeGlobalDeclarations stored; unlike the payment validator, no empty map is
		// created here.
		String subtypeDrawdownResponse = userDefinedMap.get(UserDefinedFields.FED_1510_SUBTYPE.getName());

		// A subtype that Text.isBlank reports as blank becomes the empty string, which matches
		// neither response value.
		if (Text.isBlank(subtypeDrawdownResponse)) {
			subtypeDrawdownResponse = EMPTY_STRING;
		}

		// Example: a subtype of "33" or "32" gives true; any other value, or a blank one, gives
		// false.
		boolean isDrawdownResponse = subtypeDrawdownResponse.equals(POSITIVE_RESPONSE)
				|| subtypeDrawdownResponse.equals(NEGATIVE_RESPONSE);

		permittedFieldsValidator.setUserDefinedMap(userDefinedMap);
		permittedFieldsValidator.setBusinessFunctionCode(businessFunctionCode);

		// Both conditions are needed. Business function code DRW with subtype 32 runs three
		// checks, while DRW with a blank subtype, or subtype 32 with a code outside the list, runs
		// all ten below.
		if (DRAWDOWN_RESPONSE_CODES.contains(businessFunctionCode) && isDrawdownResponse) {
		/* If Business Function code is one of DRB, DRC, DRW and the message is a drawdown response, apply only these three validators */
			permittedFieldsValidator.checkBusinessFunction(adapter);
			permittedFieldsValidator.checkBeneficiary(adapter);
			permittedFieldsValidator.checkOriginator(adapter);
		}
		else {
			// The full set matches the cancellation validator's checks in content and order.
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
		}

		// Whichever branch ran, the field is replaced by the validator's list for execute to
		// inspect.
		errorList = permittedFieldsValidator.getErrorList();
	}

	/**
	 * Delegates to the shared validator, so the answer reflects the last doValidation.
	 */
	public boolean hasError(String fieldName) {
		return permittedFieldsValidator.hasError(fieldName);
	}
}

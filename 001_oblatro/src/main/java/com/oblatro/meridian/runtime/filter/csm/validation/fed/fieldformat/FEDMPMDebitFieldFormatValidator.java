/*
 * Runs a fixed sequence of field-format checks over a direct-debit message through its pacs
 * adapter. Each check on the shared FedFieldFormatValidator writes failures into one ErrorList.
 * execute must run first, since it resolves the adapter and builds the validator that doValidation
 * uses. A non-empty error list turns the chain result to STOP and attaches the errors under the
 * FieldFormatError alert type.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.fieldformat;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.ChainResultHolder;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;

public class FEDMPMDebitFieldFormatValidator extends AbstractCommand {

	protected Message message;
	protected MPMDirectDebitPacsMessageAdapter adapter;
	/**
	 * These three objects are created once per instance and never reset by execute. A second
	 * execute on the same instance starts with the errors and status left by the first.
	 */
	protected ErrorList errorList = new ErrorList();
	protected ChainResult chainResult = new ChainResult();
	protected ChainResultHolder chainResultHolder = new ChainResultHolder();
	protected FedFieldFormatValidator validator;

	@Override
	public ChainResult execute(Object... args) throws CommandException {

		try {

			message = (Message) args[0];
			// The factory result is cast to the direct-debit adapter. Another adapter type raises
			// ClassCastException, which the MessageException handler does not catch.
			adapter = (MPMDirectDebitPacsMessageAdapter) PacsMessageAdapterFactory
					.getPacsMessageAdapter((XmlMessage) message);

			// The validator gets the same ErrorList this command later inspects, which is how its
			// findings reach the chain result.
			validator = new FedFieldFormatValidator(errorList);

			chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);

			doValidation();

			if (errorList != null && !errorList.isEmpty()) {

				chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
				chainResultHolder.setAlertType(AlertType.FieldFormatError);
				chainResultHolder.setErrorList(errorList);
				chainResult.add("ChainResultHolder", chainResultHolder);
			}

		} catch (MessageException e) {

			// Only MessageException is translated into a CommandException, and its cause is not
			// kept.
			throw new CommandException("Error is encountered while executing FEDMPMDebitFieldFormatValidator.");
		}

		return chainResult;
	}
	
	/**
	 * Checks run in this order and errors are appended in the same order. Unlike the payment and
	 * cancellation commands, this sequence includes the drawdown debited and credited account
	 * checks. Calling this before execute fails on the null validator.
	 */
	public void doValidation() {
		validator.validateTypeSubtypeCode(adapter);

		validator.validateAmount(adapter);

		validator.validateSenderDI(adapter);

		validator.validateReceiverDI(adapter);

		validator.validateBusinessFunctionCode(adapter);

		validator.validateSenderReference(adapter);

		validator.validatePreviousMessageIdentifier(adapter);

		validator.validateIntermediaryFI(adapter);

		validator.validateBeneficiaryFI(adapter);

		validator.validateBeneficiary(adapter);

		validator.validateReferenceForBeneficiary(adapter);

		validator.validateAcctDebitedInDrawdown(adapter);

		validator.validateOriginator(adapter);
		
		validator.validateOriginatorFI(adapter);

		validator.validateInstructingFI(adapter);

		validator.validateAcctCreditedInDrawdown(adapter);

		validator.validateOriginatorToBenefInfo(adapter);

		validator.validateReceiverFiInfo(adapter);

		validator.validateDrwDebitAcctAdviceInfo(adapter);
		
		validator.validateIntermediaryFIInfo(adapter);

		validator.validateIntermediaryFIAdviceInfo(adapter);

		validator.validateBeneficiaryFIInfo(adapter);

		validator.validateBeneficiaryFiAdviceInfo(adapter);

		validator.validateBeneficiaryInfo(adapter);

		validator.validateBeneficiaryAdviceInfo(adapter);

		validator.validateBeneficiaryMethodOfPayment(adapter);

		validator.validateFIToFIInformation(adapter);
		
		// The business function code is compared with the type and subtype last, after each
		// individual field has been checked.
		validator.checkIfBusinessFunctionPermitsType(adapter);

		validator.checkIfBusinessFunctionPermitsSubtype(adapter);
	}

	/**
	 * Returns null until execute has run.
	 */
	public FedFieldFormatValidator getFedFieldFormatValidator() {
		return validator;
	}
}

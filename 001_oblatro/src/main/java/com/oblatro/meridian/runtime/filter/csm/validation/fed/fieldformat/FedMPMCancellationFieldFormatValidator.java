/*
 * Runs the cancellation set of field-format checks against a message through its pacs adapter,
 * with all findings written to one shared ErrorList. execute resolves the adapter, creates the
 * FedFieldFormatValidator on that list, and runs doValidation. It then stops the chain with a
 * FieldFormatError alert if anything was recorded, and otherwise leaves the status at NEXT.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.fieldformat;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.ChainResultHolder;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMCancellationPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;

public class FedMPMCancellationFieldFormatValidator extends AbstractCommand {
	
	protected Message message;
	protected MPMCancellationPacsMessageAdapter adapter;
	/**
	 * Initialised once per instance and never cleared, so repeated execute calls on one instance
	 * accumulate errors and reuse the same holder.
	 */
	protected ErrorList errorList = new ErrorList();
	protected ChainResult chainResult = new ChainResult();
	protected ChainResultHolder chainResultHolder = new ChainResultHolder();
	protected FedFieldFormatValidator validator;
	
	@Override
	public ChainResult execute(Object... args) throws CommandException {
		
		try{

			message = (Message)args[0];
			// Requires the factory to return a cancellation adapter for this message. Any other
			// adapter type throws ClassCastException, which is not caught here.
			adapter = (MPMCancellationPacsMessageAdapter)PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage)message);
			
			// The validator is built on this command's errorList, so its checks fill the same list
			// tested below.
			validator = new FedFieldFormatValidator(errorList);
			
			chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);

			doValidation();

			if(errorList != null && !errorList.isEmpty()){

				chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
				chainResultHolder.setAlertType(AlertType.FieldFormatError);
				chainResultHolder.setErrorList(errorList);
				chainResult.add("ChainResultHolder", chainResultHolder);
			}

		} catch (MessageException e) {

			// Translates only MessageException, with a fixed text and no cause attached.
			throw new CommandException("Error is encountered while executing FedMPMCancellationFieldFormatValidator.");
		}

		 return chainResult;
	}
	
	/**
	 * Needs adapter and validator from execute. Errors appear in the list in call order. Compared
	 * with the debit command, this set adds local instrument, payment notification, charges,
	 * instructed amount and exchange rate, and leaves out the drawdown account checks.
	 */
	public void doValidation() {
		
		validator.validateTypeSubtypeCode(adapter);
		
		validator.validateAmount(adapter);
		
		validator.validateSenderDI(adapter);
		
		validator.validateReceiverDI(adapter);
		
		validator.validateBusinessFunctionCode(adapter);
		
		validator.validateSenderReference(adapter);
		
		validator.validatePreviousMessageIdentifier(adapter);
		
		// These five checks cover the amount and settlement details that the debit sequence does
		// not check.
		validator.validateLocalInstrument(adapter);
		
		validator.validatePaymentNotification(adapter);
		
		validator.validateCharges(adapter);
		
		validator.validateInstructedAmount(adapter);
		
		validator.validateExchangeRate(adapter);
		
		validator.validateIntermediaryFI(adapter);
		
		validator.validateBeneficiaryFI(adapter);
		
		validator.validateBeneficiary(adapter);
		
		validator.validateReferenceForBeneficiary(adapter);
		
		validator.validateOriginator(adapter);
		
		validator.validateOriginatorFI(adapter);
		
		validator.validateInstructingFI(adapter);
		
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
		
		// The type and subtype permission checks come last, after the individual fields have been
		// checked.
		validator.checkIfBusinessFunctionPermitsType(adapter);
		
		validator.checkIfBusinessFunctionPermitsSubtype(adapter);
	}
}

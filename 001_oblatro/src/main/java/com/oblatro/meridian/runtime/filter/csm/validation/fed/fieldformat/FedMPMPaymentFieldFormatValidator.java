/*
 * Runs the payment set of field-format checks on a message through its pacs adapter. It follows
 * the same command flow as the debit and cancellation validators: resolve the adapter, build a
 * FedFieldFormatValidator on the shared ErrorList, run doValidation, then set STOP with a
 * FieldFormatError alert if any error was recorded.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.fieldformat;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.ChainResultHolder;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;

public class FedMPMPaymentFieldFormatValidator extends AbstractCommand {
	
	protected Message message;
	protected MPMPaymentPacsMessageAdapter adapter;
	/**
	 * Created with the instance and reused across execute calls, so errors and status from an
	 * earlier run persist.
	 */
	protected ErrorList errorList = new ErrorList();
	protected ChainResult chainResult = new ChainResult();
	protected ChainResultHolder chainResultHolder = new ChainResultHolder();
	protected FedFieldFormatValidator validator;
	
	@Override
	public ChainResult execute(Object... args) throws CommandException {
		
		try{

			message = (Message)args[0];
			// A non-payment adapter from the factory causes a ClassCastException, which escapes
			// execute.
			adapter = (MPMPaymentPacsMessageAdapter)PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage)message);
			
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

			// Any MessageException becomes a CommandException carrying only this text.
			throw new CommandException("Error is encountered while executing FEDMPMPaymentFieldFormatValidation.");
		}

		 return chainResult;
	}
	
	/**
	 * Must run after execute has set the adapter and validator. This is the shortest of the three
	 * sequences: it has no previous message identifier and none of the intermediary,
	 * beneficiary-detail, drawdown-advice, method-of-payment or FI-to-FI information checks.
	 */
	public void doValidation() {
		
		validator.validateTypeSubtypeCode(adapter);
		
		validator.validateAmount(adapter);
		
		validator.validateSenderDI(adapter);
		
		validator.validateReceiverDI(adapter);
		
		validator.validateBusinessFunctionCode(adapter);
		
		validator.validateSenderReference(adapter);
		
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
		
		validator.validateBeneficiaryFiAdviceInfo(adapter);
		
		// The permission checks run last here as in the other two commands, so their errors follow
		// all field errors.
		validator.checkIfBusinessFunctionPermitsType(adapter);
		
		validator.checkIfBusinessFunctionPermitsSubtype(adapter);
	}
}

/*
 * Checks the field format of an MPM status message and tells the command chain whether to
 * continue. execute casts the first argument to a Message and gets its MPM status adapter.
 * Acknowledgement and negative-acknowledgement messages skip validation. Every other message goes
 * through doValidation, which passes the adapter through a fixed series of FedFieldFormatValidator
 * checks. Those checks share errorList with execute, and execute switches the chain to STOP when
 * that list holds any error.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.fieldformat;

import com.oblatro.meridian.devtools.ErrorList;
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

/**
 * This class implements MPM Field Format Validation.
 */
public class FedMPMStatusFieldFormatValidator extends AbstractCommand {

	/**
	 * These fields hold per-call state. execute sets message, adapter and validator before it
	 * calls doValidation, so doValidation must only run after execute has set them.
	 */
	protected Message message;
	protected MPMStatusPacsMessageAdapter adapter;
	/**
	 * Created once with the instance and handed to each new FedFieldFormatValidator that execute
	 * builds. After doValidation, execute reads it to decide whether to stop the chain.
	 */
	protected ErrorList errorList = new ErrorList();
	protected ChainResult chainResult = new ChainResult();
	protected ChainResultHolder chainResultHolder = new ChainResultHolder();

    /** validator for fed field format validation */
    protected FedFieldFormatValidator validator;

    @Override
    public ChainResult execute(Object... args) throws CommandException {
        try{
             // args[0] must be an XML message whose factory adapter is the MPM status kind.
             // Otherwise a cast throws ClassCastException, which the MessageException handler
             // below does not catch.
             message= (Message) args[0];
             adapter = (MPMStatusPacsMessageAdapter) PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);

             validator = new FedFieldFormatValidator(errorList);

             // NEXT is set first, so both the ack/nack early return and a run with no errors let
             // the chain continue.
             chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);
             if(FedMessageUtil.isAckOrNackMessage(message)){
                 return chainResult;
             }
             doValidation();
			// If any error was recorded, the chain switches to STOP and the errors are attached
			// under the key "ChainResultHolder", tagged FieldFormatError.
			if (errorList != null && ! errorList.isEmpty()) {
			    chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			    chainResultHolder.setAlertType(AlertType.FieldFormatError);
			    chainResultHolder.setErrorList(errorList);
			    chainResult.add("ChainResultHolder", chainResultHolder);
			}

        }catch (MessageException e) {
            // A MessageException from the factory or the ack/nack check is rethrown as a
            // CommandException with a fixed message.
            throw new CommandException("Error is encountered while executing FEDMPMPaymentFieldFormatValidation.");
        }
		return chainResult;
    }
	
	/**
	 * Runs each field check against the adapter in turn. None of them returns a value here, so
	 * results reach execute only through the error list that the validator was built with.
	 */
	public void doValidation() {
		
		// Computed once and used in two places: it steers the type/subtype and business function
		// checks, and it decides at the end whether the drawdown account checks run.
		boolean isStatusFromDirectDebit = CommonCSMUtil.isStatusFromDebit(message);
		
		/* Start validating message fields */
		
        //type subtype code
        validator.validateTypeSubtypeCode(adapter, isStatusFromDirectDebit);

        //business function
        validator.validateBusinessFunctionCode(adapter, isStatusFromDirectDebit);

        //local instrument
        validator.validateLocalInstrument(adapter);

        validator.validateBeneficiaryFI(adapter);

        validator.validateOriginatorFI(adapter);

        validator.validateBeneficiary(adapter);

        validator.validateOriginator(adapter);

        validator.validateAmount(adapter);

        validator.validateSenderDI(adapter);

        validator.validateReceiverDI(adapter);

        validator.validateSenderReference(adapter);

        validator.validatePreviousMessageIdentifier(adapter);

        validator.validatePaymentNotification(adapter);

         validator.validateCharges(adapter);

         validator.validateInstructedAmount(adapter);

        validator.validateExchangeRate(adapter);
        
        validator.validateIntermediaryFI(adapter);

        validator.validateReferenceForBeneficiary(adapter);

        validator.validateInstructingFI(adapter);

        validator.validateOriginatorToBenefInfo(adapter);

        //sub-message receiver FI info
        validator.validateReceiverFiInfo(adapter);

        //sub-message beneficiary FI info
        validator.validateBeneficiaryFIInfo(adapter);

        //sub-message beneficiary FI advice info
        validator.validateBeneficiaryFiAdviceInfo(adapter);

        //sub-message drawdown debit advice information
        validator.validateDrwDebitAcctAdviceInfo(adapter);

        //sub-message intermediary information
        validator.validateIntermediaryFIInfo(adapter);

        //sub-message intermediary bank advice information
        validator.validateIntermediaryFIAdviceInfo(adapter);

        validator.validateBeneficiaryInfo(adapter);

        validator.validateBeneficiaryAdviceInfo(adapter);

        validator.validateBeneficiaryMethodOfPayment(adapter);

        validator.validateFIToFIInformation(adapter);

        //check if permitted v. actual match the business function type
        validator.checkIfBusinessFunctionPermitsType(adapter);

        //check if permitted v. actual match the business function subtype
        validator.checkIfBusinessFunctionPermitsSubtype(adapter);

        // The drawdown credited and debited account checks run only for statuses that come from a
        // direct debit.
        if (isStatusFromDirectDebit) {
            //drawdown account credited
            validator.validateAcctCreditedInDrawdown(adapter);

            //drawdown account debited
            validator.validateAcctDebitedInDrawdown(adapter);
        }
	}
	
}

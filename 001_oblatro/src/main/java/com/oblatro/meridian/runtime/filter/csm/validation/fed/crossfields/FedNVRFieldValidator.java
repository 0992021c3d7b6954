/*
 * Runs the NVR cross-field checks on one transformed message as a chain command. execute wraps the
 * message in a helper that shares this command's error list. It runs every helper check in a fixed
 * sequence through doValidation, then turns any recorded errors into a stopped chain result with
 * an Error alert.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.crossfields;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.ChainResultHolder;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;

/**
 * Command to be executed for Fed validation
 * 
 *
 */
public class FedNVRFieldValidator extends AbstractCommand {

	private NVRValidatorHelper nvrValidatorHelper;
    
	/**
	 * Handed to the helper by reference in execute, so the errors the helper records land here and
	 * are read back after doValidation.
	 */
	private ErrorList errorList = new ErrorList();

	/**
	 * ChainResult will be updated in case of errors/alerts using the
	 * ErrorList.
	 * 
	 * @see [com.oblatro.meridian.runtime.userapi.chain.Command#execute(java.lang.Object[])]
	 * 
	 * @param args
	 *            The input arguments form chain
	 * @return Update chain results
	 * @throws com.oblatro.meridian.runtime.userapi.chain.CommandException
	 */
	@Override
	public ChainResult execute(Object... args) throws CommandException {

		// The first chain argument must be the transformed message; any other type fails this cast
		// with ClassCastException.
		Message transformedMessage = (Message) args[0];
		ChainResult chainResult = new ChainResult();
		ChainResultHolder chainResultHolder = new ChainResultHolder();

		nvrValidatorHelper = new NVRValidatorHelper(transformedMessage);
		nvrValidatorHelper.setErrorList(errorList);

		// Defaults to letting the chain continue; only a non-empty error list below switches it to
		// STOP.
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);

		doValidation();

		if (!errorList.isEmpty()) {
			chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
			chainResultHolder.setAlertType(AlertType.Error);
			chainResultHolder.setErrorList(errorList);
			// Stored under the key "ChainResultHolder" only when errors exist, so a passing
			// message returns a result with no holder.
			chainResult.add("ChainResultHolder",
					chainResultHolder);
		}

		return chainResult;
	}

	/**
	 * Needs execute to have built the helper first; each check only adds to the shared error list,
	 * so one failing rule does not stop the rest.
	 */
	public void doValidation() {
		
		nvrValidatorHelper.checkExchangeRate();

		nvrValidatorHelper.checkIntermediaryFI();

		nvrValidatorHelper.checkBeneficiaryFI();

		nvrValidatorHelper.checkOriginatorFI();

		nvrValidatorHelper.checkInstructingFI();

		nvrValidatorHelper.checkReceiverFiInfo();

		nvrValidatorHelper.checkIntermidiaryFiInfo();

		nvrValidatorHelper.checkIntermidiaryFiAdviceInfo();

		nvrValidatorHelper.checkBeneficiaryFiInfo();

		nvrValidatorHelper.checkBeneficiaryFiAdviceInfo();

		nvrValidatorHelper.checkBeneficiaryInfo();

		nvrValidatorHelper.checkBeneficiaryAdviceInfo();
		
		nvrValidatorHelper.checkMethodOfPayment();
	}
	
	

}

package com.oblatro.fbpm.bacs.mandate;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.filter.csm.validation.modulo.ModuloValidator;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.mandate.MandateAlertType;
import com.oblatro.meridian.userapi.csm.mandate.MandateErrorResult;
import com.oblatro.meridian.util.MandateFields;

/**
 * The Class has methods to validate Fields in Bacs mandate message. It has
 * validateXXX methods for validating the respective fields and adding the
 * errors found to the ErrorList.
 */
public class BacsMandateValidatorHelper {
	
	/**
	 * Replaced by the constructor argument; this initial list is only used until then.
	 */
	private ErrorList errorList = new ErrorList();
	
	private static final String BACS_CURRENCY = "GBP";

	private ModuloValidator moduloValidator = AppContextManager.getBean(ModuloValidator.class);

	/**
	 * Holds the most recently added error; addError replaces it each time.
	 */
	MandateErrorResult error = new MandateErrorResult();

	public BacsMandateValidatorHelper(ErrorList errorList) {
		this.errorList = errorList;
	}
	
	
	/**
	 * Records the alert in two places: as an entry in the shared error list and in the message's
	 * error details field.
	 */
	private void addError(MandateAlertType mandateAlertType, Message message) throws MessageException{
		error = new MandateErrorResult();
		error.setMandateAlertType(mandateAlertType);
		setErrorLineOnMessage(mandateAlertType, message);
		errorList.add(error);
	}

	/**
	 * 1. Validation For Destination Account Number and sort code by Modulo
	 * Validation;
	 * @throws MessageException 
	 */

	public void validateDestinationAccountNumberAndSortCode(
			MandateMessageAdapter adapter, Message message) throws MessageException {
		String accountNumber = adapter.getDebtorAccountOthrId();
		String sortingCode = adapter.getDebtorAgentClearingSystemMemberIdMemberId();
		// The modulus check runs before the length and format checks, so an over-long or
		// non-numeric account can produce both a checksum error and a length or format error.
		if (!moduloValidator.validate(sortingCode, accountNumber)) {
			addError(MandateAlertType.InvalidDebtorCreditorAccountNumberByChecksum, message);
		}
		// Only an upper bound is enforced here: accounts may be at most 8 characters and sort
		// codes at most 6.
		if(accountNumber.length() > 8){
			addError(MandateAlertType.InvalidDebtorAccountNumberLength, message);
		}
		if(!Text.isNumeric(accountNumber)){
			addError(MandateAlertType.InvalidDebtorAccountFormat, message);
		}
		if(sortingCode.length() > 6){
			addError(MandateAlertType.InvalidDebtorBankIdLength, message);
		}
	}

	/**
	 * 2.Validation For originator Account Number and sort code by Modulus
	 * Check;
	 * @throws MessageException 
	 */
	public void validateOriginatorAccountNumberAndSortCode(
			MandateMessageAdapter adapter, Message message) throws MessageException {
		String accountNumber = adapter.getCreditorAccountOthrId();
		String sortingCode = adapter.getCreditorAgentClearingSystemMemberIdMemberId();
		// Uses the same checksum alert type as the debtor side, so the alert alone does not tell
		// which party failed.
		if (!moduloValidator.validate(sortingCode, accountNumber)) {
			addError(MandateAlertType.InvalidDebtorCreditorAccountNumberByChecksum, message);
		}
		if(accountNumber.length() > 8){
			addError(MandateAlertType.InvalidCreditorAccountNumberLength, message);
		}
		if(!Text.isNumeric(accountNumber)){
			addError(MandateAlertType.InvalidCreditorAccountFormat, message);
		}
		if(sortingCode.length() > 6){
			addError(MandateAlertType.InvalidCreditorBankIdLength, message);
		}
	}

	/**
	 * 3. Validation For #CollectionAmount value to be zero and #CollectionCurrency to be GBP
	 * @throws MessageException 
	 */
	public void validateAmount(MandateMessageAdapter adapter,
			Message message) throws MessageException {
        // The amount is parsed as a double, so "0", "0.00" and "0E-2" are all accepted as zero.
        String colltnAmtValue = adapter.getCollectionAmount().toString();
        String currency = adapter.getCollectionCurrency();
        double value = Double.parseDouble(colltnAmtValue);
        if (value != 0 || Text.isBlank(colltnAmtValue)) {
			addError(MandateAlertType.Amount, message);
			// The currency check sits inside the amount branch, so it runs only when the amount is
			// not zero.
			if (!BACS_CURRENCY.equals(currency) || Text.isBlank(currency)) {
				addError(MandateAlertType.Currency, message);	
			}
		}
	}

	/**
	 * 4. Validation for Service User Name(#CreditorName) to be not blank and
	 * not more than 18 characters long;
	 * @throws MessageException 
	 */
	public void validateServiceUserName(MandateMessageAdapter adapter, Message message) throws MessageException {
		String cdtrNm = adapter.getCreditorName();
		// Blank or longer than 18 characters fails; exactly 18 characters passes.
		if (Text.isBlank(cdtrNm) || cdtrNm.length() > 18) { 
			addError(MandateAlertType.CreditorName, message);
		}
	}
	
	/**
	 * 5. Validation for Service User Reference (#MandateRequisitionID and MandateID) 
	 * to contain at least 6 alphanumeric characters, not all of them the same;
	 * @throws MessageException 
	 */
	public void validateServiceUserReference(MandateMessageAdapter adapter,
			Message message) throws MessageException {
		// Both references are checked independently, so each can raise its own alert.
		String mandateReqId = adapter.getMandateRequisitionId();
		if(!validateServiceUserRef(mandateReqId)){
			addError(MandateAlertType.InvalidMandateRequisitionId, message);
		}
		String mandateId = adapter.getMandateId();
		if(!validateServiceUserRef(mandateId)){
			addError(MandateAlertType.InvalidMandateId, message);
		}
	}

	/**
	 * 6.Validation for Destination Account Name (#DebtorName) to be not blank and
	 * not more than 18 characters long;
	 * @throws MessageException 
	 */
	public void validateDestinationAccountName(MandateMessageAdapter adapter,
			Message message) throws MessageException {
		String dbtrNm = adapter.getDebtorName();
		if (Text.isBlank(dbtrNm) || dbtrNm.length() > 18) { 
			addError(MandateAlertType.DebtorName, message);
		}
	}
	
	/**
	 * Counts only letters and digits, so separators are ignored. For example, "AB-1234" keeps
	 * "AB1234": six characters that are not all the same, so it passes. "11-1111" has six, but all
	 * are '1', so it fails. An empty string gives zero and fails without calling charAt.
	 */
	public boolean validateServiceUserRef(String serviceUserRef){
		int countForAlpha = 0, countForSame = 0;
		String alphanumericChars = "";
		for(char c : serviceUserRef.toCharArray()){
			if(Character.isAlphabetic(c) || Character.isDigit(c)){
				countForAlpha++;
				alphanumericChars = alphanumericChars + c;
			}
		}
		for(char c : alphanumericChars.toCharArray()){
			// Compares every kept character with the first one; if all match, the count equals the
			// length and the reference is rejected.
			if(c == alphanumericChars.charAt(0)){
				countForSame++;
			}
		}
		if(countForAlpha >= 6 && countForSame < alphanumericChars.length()){
			return true;
		}
		else{
			return false;
		}
	}
	
    /**
     * This method sets an error code in the Message.
     * @param alertType
     * @param msg
     */
    private void setErrorLineOnMessage(final MandateAlertType alertType, final Message msg) throws MessageException {
        String alertError = alertType.toString();
        setErrorLineOnMessage(alertError, msg);
    }

    /**
     * This method sets an error code in the Message.
     * @param alertError
     * @param msg
     */
    private void setErrorLineOnMessage(final String alertError, final Message msg) throws MessageException {

        String alertErrorStr = alertError;
        // Error details is a comma-separated list of alert codes; new codes are appended to the
        // end.
        String currentErrorDetails = msg.getString(MandateFields.ERROR_DETAILS.getName());
        if (currentErrorDetails != null && currentErrorDetails.trim().length() > 0) {
            String[] errorCodeArray = currentErrorDetails.split(",");
            boolean alreadyContainsThisErrorCode = false;
            if (errorCodeArray != null && errorCodeArray.length > 0) {
                for (int i = 0; i < errorCodeArray.length; i++) {
                    String errorCode = errorCodeArray[i];
                    // The match is by substring, so an existing entry that contains this code
                    // counts as already present and nothing is appended.
                    if (errorCode != null && errorCode.trim().length() > 0 && errorCode.indexOf(alertErrorStr) >= 0) {
                        alreadyContainsThisErrorCode = true;
                        break;
                    }
                }
            }
            if (!alreadyContainsThisErrorCode) {
                alertErrorStr = currentErrorDetails + "," + alertErrorStr;
            } else {
                alertErrorStr = currentErrorDetails;
            }
        }
        // Written on every call, even when the code was already present, in which case the
        // existing value is written back unchanged.
        msg.setField(MandateFields.ERROR_DETAILS.getName(), alertErrorStr);
    }
	
}

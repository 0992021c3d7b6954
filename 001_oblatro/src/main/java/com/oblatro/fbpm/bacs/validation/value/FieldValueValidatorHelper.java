/*
 * Checks payment field values read through a PACS adapter and appends each failure to an ErrorList
 * supplied by the caller. Each public method reads one field, applies a rule that may depend on
 * the message type, and calls addError at most once. Debit messages accept purpose codes 01, 17,
 * 18 and 19, while all other types accept only 99. The private validateServiceUserRef supplies the
 * alphanumeric rule used for the instructor ID.
 */
package com.oblatro.fbpm.bacs.validation.value;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.FieldDetails;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.util.csm.XmlFieldsDetail;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * This class perform Field Value Validation.
 *
 */
public class FieldValueValidatorHelper {
	
	private ErrorList errorList = new ErrorList();

	private String allowedCodesForCredit = "99";
	
	/**
	 * Used only for ISO20022_MPMDebit messages; every other message type is compared against
	 * allowedCodesForCredit.
	 */
	private List<String> allowedCodesForDebit = Arrays.asList("01","17","18","19");
	
	private String numericOnly = "Must be numeric.";
	
	private String validTransCode = "Must be valid Transaction Code.";
	
	private String numberAndNotZero = "Must be numeric, but not all zeros.";
	
	private String validateServiceUser = "Must contain at least six alphanumeric characters and all alphanumeric characters must not be the same.";
	
	/**
	 * Accepts digits optionally followed by one character from the class and more digits; for
	 * example, "12.50" and "100" match, while "-5" does not.
	 */
	private String regex = "^[0-9]+([\\\\.]{1}[0-9]+)?$";

	public FieldValueValidatorHelper(ErrorList errorList) {
		this.errorList = errorList;
	}
	
	private void addError (final XmlFieldsDetail fieldName, final String value, final String message) {
		String errorLocation = fieldName.getXmlFieldName();
		FieldDetails fieldDetails = new FieldDetails(fieldName.getXmlParentFieldName(),fieldName.getXmlFieldName(),value);
		errorList.addError(fieldDetails, message, "Error occurred while validating field " + errorLocation + ".");
	}

	
	/**
	 * Validate the value of Proprietary Account ID
	 * Field : dbtrAcct
	 * XML Field : <id><PrtryAcctId></PrtryAcctId></id>
	 * @param pacsMessageAdapter
	 */
	public void validateDbtrAcctIdPrtryAcctId(PacsMessageAdapter pacsMessageAdapter) {
		
		String prtryAcctId = pacsMessageAdapter.getDbtrAcctIdPrtryAcctId();
		
		// isNumericSpace also accepts spaces, so "1234 5678" passes here. The explicit empty check
		// is needed because this Commons Lang version reports "" as numeric.
		if(prtryAcctId.equals("")|| !StringUtils.isNumericSpace(prtryAcctId)) {
			addError(XmlFieldsDetail.PRTRYACCTID, prtryAcctId, numericOnly);
		}		
	}
	
	/**
	 * Validate the value of Proprietary Account ID
	 * Field : cdtrAcct
	 * XML Field : <id><PrtryAcctId></PrtryAcctId></id>
	 * @param pacsMessageAdapter
	 */
	public void validateCdtrAcctIdPrtryAcctId(PacsMessageAdapter pacsMessageAdapter) {
		
		String prtryAcctId = pacsMessageAdapter.getCdtrAcctIdPrtryAcctId();
		
		// Unlike the debtor check, this uses isNumeric, so an account ID containing a space fails;
		// the empty check is still needed because isNumeric("") returns true.
		if(prtryAcctId.equals("") || !StringUtils.isNumeric(prtryAcctId)) {
			addError(XmlFieldsDetail.PRTRYACCTID, prtryAcctId, numericOnly);
		}		
	}
	
	/**
	 * Validate the value of Purpose
	 * Field : PaymentTypeInfcode
	 * XML Field : <Purp><Cd></Cd></Purp>
	 * @param pacsMessageAdapter
	 */
	public void validatePurposeCode(PacsMessageAdapter pacsMessageAdapter, String meridianMessageType) {
		
		boolean valueExist = false;
		String purposeCode = pacsMessageAdapter.getPurposeCode();
		
		// A null or unlisted code leaves valueExist false; for example, "99" passes for credits
		// but fails for debits.
		if(meridianMessageType.equals("ISO20022_MPMDebit")) {
			if(allowedCodesForDebit.contains(purposeCode)) {
				valueExist = true;
			}
		}
		
		else if(allowedCodesForCredit.equals(purposeCode)) {
			valueExist = true;
		}
		if(!valueExist) {
			addError(XmlFieldsDetail.PURP, purposeCode, validTransCode);
		}		
	}
	
	/**
	 * Validate the value of Amount
	 * Field : Value
	 * XML Field : <IntrBkSttlmAmt><Amt></Amt></IntrBkSttlmAmt>
	 * @param pacsMessageAdapter
	 * @param meridianMessageType 
	 */
	public void validateInterBankSettlementAmtValue(PacsMessageAdapter pacsMessageAdapter, String meridianMessageType) {
		XmlFieldsDetail fieldName = XmlFieldsDetail.INTERBANK_SETTLEMENT_AMOUNT;
		if(meridianMessageType.equals("ISO20022_MPMDebit"))
		{
			fieldName = XmlFieldsDetail.INTERBANK_SETTLEMENT_AMOUNT_FOR_DBTR;
		}
		String interBankSettlementAmtValue = pacsMessageAdapter.getInterBankSettlementAmtValue().toString();
		// Parsing runs before the regex, so a value Double cannot parse throws
		// NumberFormatException instead of adding an error. Values such as "0.00" parse to 0.0 and
		// are rejected.
		double checkZero = Double.parseDouble(interBankSettlementAmtValue);
		if(checkZero == 0.0 || !interBankSettlementAmtValue.matches(regex)) {
			addError(fieldName, interBankSettlementAmtValue, numberAndNotZero);
		}		
	}
	
	/**
	 * validate the value of Payment Instructor ID.
	 * Field : instructorId
	 * XML Field : <InitgPty></InitgPty>
	 * @param pacsMessageAdapter
	 * @param meridianMessageType 
	 */
	public void validatePaymentInstructorId(PacsMessageAdapter pacsMessageAdapter, String meridianMessageType) {
		
		String paymentInstructorId = pacsMessageAdapter.getPaymentInstructorId();
		boolean valueExist = validateServiceUserRef(paymentInstructorId);
		// && binds tighter than ||: the alphanumeric rule applies only to debit messages, while
		// the 18-character limit applies to every type.
		if(meridianMessageType.equals("ISO20022_MPMDebit") && !valueExist || paymentInstructorId.length() > 18) {
			addError(XmlFieldsDetail.INSTRUCTOR_ID, paymentInstructorId,validateServiceUser);
		}		
	}

	/**
	 * Checks for at least six alphanumeric characters that are not all the same.
	 */
	private boolean validateServiceUserRef(String paymentInstructorId) {
		boolean isValid = false;
		int countForAlpha = 0;
		int countForSame = 0;
		String alphanumericChars="";
		
		// Keeps only letters and digits; for example, "AB-12 34" yields "AB1234", with
		// countForAlpha equal to 6.
		for (char c : paymentInstructorId.toCharArray())
		{
		    if (Character.isAlphabetic(c) || Character.isDigit(c)) {
		    	countForAlpha++;
		    	alphanumericChars += c;
		    }
		}
		
		// Counts how many kept characters equal the first one; an empty string skips the loop, so
		// charAt(0) is never reached.
		for (char c : alphanumericChars.toCharArray())
		{
		    if (c == alphanumericChars.charAt(0)) {
		    	countForSame++;
		    }
		}
		// Both conditions must hold: "ABC123" is valid, while "AAAAAA" fails because countForSame
		// equals the length, and "AB12" fails with only 4 characters.
		if(countForAlpha>=6 && countForSame<alphanumericChars.length()) {
			isValid = true;
		}
		
		return isValid;
	}

}

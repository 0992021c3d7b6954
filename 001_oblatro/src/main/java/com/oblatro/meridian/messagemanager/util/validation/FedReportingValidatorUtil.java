package com.oblatro.meridian.messagemanager.util.validation;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.util.validation.pages.FedReportingPage;
import com.oblatro.meridian.util.csm.FedFieldType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;

public class FedReportingValidatorUtil {

	private static final String MANDATORY_FIELD = "Mandatory Field";
	private static final String INVALID_DATE = "Invalid Date";
	private static final String DATE_FORMAT = "MMddyy";
	private static final String DATE_FORMAT_ALT = "yyyyMMdd";
	private static final String CURRENT_DATE = "000000";
	private static final String INVALID_ENTRY = "Invalid Entry";
	/**
	 * This pattern matches a value of exactly six zeros.
	 */
	private static final String INVALID_RANGE = "0{6}";
	private static final int MAX_RANGE = 50;
	/**
	 * The number of working days before today that a cycle date may fall on, besides today itself.
	 */
	private static final int CYCLE_DATE_PRIOR = 2;

	/**
	 * Validates the difference between the start and stop sequence number
	 *
	 * @param request
	 * @param errors
	 */
	public static void validateSequenceRange(HttpServletRequest request, ErrorList errors) {
		
		FedReportingFields startSequenceField = FedReportingFields.START_SEQUENCE_NUMBER;
		FedReportingFields stopSequenceField = FedReportingFields.STOP_SEQUENCE_NUMBER;
		
		String startSequence = request.getParameter(startSequenceField.getParameterName());
		String stopSequence = request.getParameter(stopSequenceField.getParameterName());
		
		// This assumes the start sequence was already validated as an integer; a blank or
		// non-numeric value throws NumberFormatException.
		int startSeq = Integer.parseInt(startSequence);
		// A blank stop value means a single-number range.
		int stopSeq = Text.isBlank(stopSequence) ? startSeq : Integer.parseInt(stopSequence);

		if (startSeq > stopSeq) {
			errors.addError(startSequenceField.getName(), INVALID_ENTRY,
					"The value for field '" + startSequenceField.getName() + "' must not be greater than '"
							+ stopSequenceField.getName() + "'.");
		}

		// The range is an end-to-end difference, so 1 to 50 is a difference of 49 and is accepted,
		// while 1 to 51 is rejected.
		if (stopSeq - startSeq >= MAX_RANGE) {
			errors.addError(stopSequenceField.getName(), INVALID_ENTRY, "The sequence number range must not exceed "
					+ MAX_RANGE + ".");
		}
		
		if (startSequence.matches(INVALID_RANGE)) {
			errors.addError(startSequenceField.getName(), INVALID_ENTRY, "The value for field '" + startSequenceField.getName()
				+ "' must be within the range of 000001-999999");
		}
		
		// A null stop sequence would throw here.
		if (stopSequence.matches(INVALID_RANGE)) {
			errors.addError(stopSequenceField.getName(), INVALID_ENTRY, "The value for field '" + stopSequenceField.getName()
				+ "' must be within the range of 000001-999999");
		}

	}

	/**
	 * Validates the Cycle Date Field
	 *
	 * @param request
	 * @param errors
	 */
	public static void validateCycleDate(HttpServletRequest request, ErrorList errors, FedReportingFields cycleDateField) {

		FedDatesValidationHelper helper = new FedDatesValidationHelper();
		Date currentDate = helper.getCurrentDate();
		Date cycleDate = helper.getCycleDateFromRequest(request, cycleDateField);
		// This gives today plus the two previous working days, which means three accepted dates in
		// all.
		List<Date> allowedDates = helper.getAllowedDates(currentDate, CYCLE_DATE_PRIOR);
		boolean isWorkingDay = helper.isWorkingDay(cycleDate);

		// An unparseable input has already become today, so it passes whenever today is a working
		// day.
		if (!isWorkingDay || !allowedDates.contains(cycleDate)) {
			errors.addError(cycleDateField.getName(), INVALID_ENTRY,
					"The value for field '" + cycleDateField.getName()
							+ "' must be a valid working date and cannot be more than " + CYCLE_DATE_PRIOR
							+ " days prior the current date.");
		}
	}

	/**
	 * Validates the inputted value in Beneficiary Identifier Field based on the value of the Beneficiary ID Code Field
	 *
	 * @param request
	 * @param errors
	 */
	public static void validateIdentifier(HttpServletRequest request, ErrorList errors) {

		String beneficiaryIdCode = StringEscapeUtils.unescapeHtml(request.getParameter("beneficiaryIdCode"));
		String beneficiaryIdentifier = StringEscapeUtils.unescapeHtml(request.getParameter("beneficiaryIdentifier"));

		// A missing beneficiaryIdCode parameter would throw here, because trim is called before
		// the blank check.
		if (Text.isBlank(beneficiaryIdCode.trim()) && Text.isBlank(beneficiaryIdentifier)) {
			return;
		}

		if (Text.isBlank(beneficiaryIdCode.trim()) && !Text.isBlank(beneficiaryIdentifier)) {
			errors.addError(FedReportingFields.IDENTIFIER_CODE.getName(), MANDATORY_FIELD, "The '"
					+ FedReportingFields.IDENTIFIER_CODE.getName() + "' is mandatory when the '"
					+ FedReportingFields.IDENTIFIER.getName() + "' has value.");
			return;
		}
		
		// The code is not trimmed, so " C" finds no match and the regex is null.
		String regex = getBeneficiaryIdCodeRegex(beneficiaryIdCode);
	
		if (Text.isBlank(beneficiaryIdentifier)) {
			errors.addError(FedReportingFields.IDENTIFIER.getName(), MANDATORY_FIELD, "The '"
					+ FedReportingFields.IDENTIFIER.getName() + "' is mandatory.");
		} else {
			// A code outside the switch leaves the regex null, and matches then throws.
			if (!beneficiaryIdentifier.matches(regex)) {
				errors.addError(FedReportingFields.IDENTIFIER.getName(), INVALID_ENTRY,
						"The value for '" + FedReportingFields.IDENTIFIER.getName() + "' has an invalid format.");
			}
		}
	}

	/**
	 * Validates that the first bank to bank information line has a value when any of the other bank to bank
	 * information lines has one.
	 *
	 * @param request
	 * @param errors
	 */
	public static void validateBankToBankInfo(HttpServletRequest request, ErrorList errors) {
		
		ArrayList<String> unescapedBankFieldsArray = getUnescapedBankFields(request);			

		int index = 0;
		for (String unescapedBankField : unescapedBankFieldsArray) {			
			// If line 1 is blank, each of lines 2 to 6 that has a value adds an error, and
			// duplicates are removed later by the validator.
			if(index == 0 && Text.isBlank(unescapedBankField)) {
				index++;
				continue;
			}
			
			// A filled line 1 satisfies the rule, so the remaining lines are not checked.
			if(index == 0 && !Text.isBlank(unescapedBankField)) {
				break;
			}
			
			if(!Text.isBlank(unescapedBankField)) {
				errors.addError(
					FedReportingFields.BANK_TO_BANK_INFORMATION1.getName(), 
					MANDATORY_FIELD, "The 'Bank to Bank Infomation Line 1' is mandatory when there is value between "
					+ "'" + "Bank to Bank Information Lines 2-6" + "'.");
			}
		}					
	}
	
	/**
	 * Gets all the Bank to Bank fields with unescaped html
	 *
	 * @param request
	 * @return ArrayList containing the unescaped bank to bank fields
	 */
	private static ArrayList<String> getUnescapedBankFields(HttpServletRequest request){
		ArrayList<String> bankToBankFieldsArray = new ArrayList<>();
		
		bankToBankFieldsArray.add(request.getParameter(FedReportingFields.BANK_TO_BANK_INFORMATION1.getParameterName()));
		bankToBankFieldsArray.add(request.getParameter(FedReportingFields.BANK_TO_BANK_INFORMATION2.getParameterName()));
		bankToBankFieldsArray.add(request.getParameter(FedReportingFields.BANK_TO_BANK_INFORMATION3.getParameterName()));
		bankToBankFieldsArray.add(request.getParameter(FedReportingFields.BANK_TO_BANK_INFORMATION4.getParameterName()));
		bankToBankFieldsArray.add(request.getParameter(FedReportingFields.BANK_TO_BANK_INFORMATION5.getParameterName()));
		bankToBankFieldsArray.add(request.getParameter(FedReportingFields.BANK_TO_BANK_INFORMATION6.getParameterName()));
		
		ArrayList<String> unescapedBankFieldsArray = new ArrayList<>();

		for(String bankField : bankToBankFieldsArray) {
			// Null parameters pass through the unescaping as null, and Text.isBlank is used to
			// handle them.
			unescapedBankFieldsArray.add(StringEscapeUtils.unescapeHtml(bankField));
		}
		
		return unescapedBankFieldsArray;
	}
	
	/**
	 * Returns the Beneficiary Identifier Code regex based on the value input in the Beneficiary ID Code Field
	 * 
	 * @param beneficiaryIdCode
	 * @return String containing the beneficiary identifier regex, or null for an unknown code
	 */
	private static String getBeneficiaryIdCodeRegex(String beneficiaryIdCode) {
		String regex = null;
		
		// A null code throws NullPointerException in this switch.
		switch (beneficiaryIdCode) {
		case "C":
			regex = "\\d{4}";
			break;
		case "F":
			regex = "\\d{9}";
			break;
		case "D":
			regex = "^[a-zA-Z0-9]{1,34}$";
			break;
		case "U":
			regex = "\\d{6}";
			break;
		case "B":
			regex = "^[a-zA-Z0-9]{8,11}$";
			break;
		case "1":
			regex = "^[a-zA-Z0-9]{1,34}$";
			break;
		case "2":
			regex = "^[a-zA-Z0-9]{1,34}$";
			break;
		case "3":
			regex = "^[a-zA-Z0-9]{1,34}$";
			break;
		case "4":
			regex = "^[a-zA-Z0-9]{1,34}$";
			break;
		case "5":
			regex = "^[a-zA-Z0-9]{1,34}$";
			break;
		case "9":
			regex = "^[a-zA-Z0-9]{1,34}$";
			break;
		}
		
		return regex;
		
	}

	/**
	 * Validates a specified Fed Report Field according to its field type
	 * 
	 * @param parameter
	 *            property to be validated
	 * @param field
	 *            information for on property to be validated
	 * @param errors
	 *            ErrorList containing the errors found
	 * @param page
	 *            FedReportingPage containing the field to be validated
	 */
	public static void validateParameter(String parameter, FedReportingFields field, ErrorList errors, FedReportingPage page) {
		if (!validateMandatoryFields(parameter, field, errors, page)) {
			return;
		}

		FedFieldType fieldType = FedFieldType.getType(field.getType());

		// An unknown type skips format validation entirely.
		if (fieldType == null) {
			return;
		}

		switch (fieldType) {
		case DATE:
			validateDate(parameter, field, errors);
			break;
		default:
			validatePattern(parameter, field, errors);
			break;
		}

	}

	/**
	 * Overloaded method checking if a property is mandatory
	 * 
	 * @param parameter
	 *            property to be validated
	 * @param field
	 *            information for on property to be validated
	 * @param errors
	 *            ErrorList containing the errors found
	 * 
	 * @return false if the field is blank and mandatory, true otherwise
	 */
	public static boolean validateMandatoryFields(String parameter, FedReportingFields field, ErrorList errors) {
		return validateMandatoryFields(parameter, field, errors, null);
	}
	
	/**
	 * Checks if a property is mandatory or not
	 * 
	 * @param value
	 *            property to be validated
	 * @param field
	 *            information for on property to be validated
	 * @param errors
	 *            ErrorList containing the errors found
	 * @param page
	 *            FedReportingPage containing the field to be validated
	 * 
	 * @return false if the field is blank and mandatory, true otherwise
	 */
	public static boolean validateMandatoryFields(String value, FedReportingFields field, ErrorList errors, FedReportingPage page) {

		if (Text.isBlank(value)) {

			// Passing a null page means a blank value is always reported as mandatory.
			if (page != null && !page.isFieldMandatory(field)) {
				return true;
			}
			
			errors.addError(field.getName(), MANDATORY_FIELD, "The '" + field.getName() + "' is mandatory.");
			return false;
		}
		return true;
	}

	/**
	 * Validates that a property follows a specified regular expression
	 * 
	 * @param value
	 *            property to be validated
	 * @param field
	 *            information for on property to be validated
	 * @param errors
	 *            ErrorList containing the errors found
	 */
	public static void validatePattern(String value, FedReportingFields field, ErrorList errors) {
		// A blank value of an optional field reaches this check, so it must be accepted by the
		// field's regex; for example, {0,35} accepts it.
		if (!value.matches(field.getRegex())) {
			errors.addError(field.getName(), INVALID_ENTRY, getCorrectSentence(field));
		}
	}	

	/**
	 * Validates a specified Fed Report Date Field
	 * 
	 * @param date
	 *            property to be validated
	 * @param field
	 *            information for on property to be validated
	 * @param errors
	 *            ErrorList containing the errors found
	 */
	public static void validateDate(String date, FedReportingFields field, ErrorList errors) {

		// A null date would throw here; callers only pass values that have already passed the
		// mandatory check.
		date = date.trim();
		boolean shouldCheck = !Text.isBlank(date);
		String dateFormatCheck;

		if (field.equals(FedReportingFields.CYCLE_DATE)) {
			// Six zeros would already pass the blank check, so this alternative adds nothing, and
			// "000000" then fails the strict MMddyy parse.
			shouldCheck = shouldCheck || date.equals(CURRENT_DATE);
			dateFormatCheck = DATE_FORMAT;
		} else {
			dateFormatCheck = DATE_FORMAT_ALT;
		}

		if (shouldCheck) {
			if (!date.matches(field.getRegex())) {
				errors.addError(field.getName(), INVALID_DATE, "The value for '" + field.getName()
						+ "' should be a valid " + field.getType() + " following the format "
						+ dateFormatCheck.toUpperCase() + ".");
				return;
			}

			SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatCheck);
			dateFormat.setLenient(false);

			try {
				dateFormat.parse(date);
			} catch (Exception e) {
				errors.addError(field.getName(), INVALID_DATE, "The value for '" + field.getName()
						+ "' should be a valid " + field.getType() + " following the format "
						+ dateFormatCheck.toUpperCase() + ".");

			}
		}
	}

	/**
	 * Builds the correct error message for a specified Fed Report Field when it does not follow a regular expression
	 * 
	 * @param field
	 *            information for on property to be validated
	 * 
	 * @return String containing the correct error message
	 */
	private static String getCorrectSentence(FedReportingFields field) {
		String correctSentence = null;
		
		// Range types report a maximum length, and all other types report a fixed length.
		boolean fieldHasRange = field.getType().equals(FedFieldType.ALPHANUMERIC_RANGE.getType()) 
				|| field.getType().equals(FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER_RANGE.getType());

		if (fieldHasRange) {
			correctSentence = new StringBuilder()
					.append("The value for '")
					.append(field.getName())
					.append("'")
					.append(" must only contain ")
					.append(field.getType()).append(" ")
					.append(field.getLength())
					.append(" characters.")
					.toString();
		} else {
			correctSentence = "The value for '" + field.getName() + "' must be a fixed length of "
					+ field.getLength() + " " + field.getType() + " characters.";
		}

		return correctSentence;
	}

}

/*
 * Checks one transformed FED message against cross-field rules. When a trigger submessage is
 * present and non-empty, the submessages it depends on must not be empty, some must be absent, and
 * some must differ from a routing number. Each public check fetches its trigger through
 * getFedSubMessage and queues dependent names in requiredSubmessageList. It then hands them to
 * checkIfRequiredSubmessageExist or checkNotAllowedSubmessage, which record at most one error and
 * clear the list. Errors go into the ErrorList given by setErrorList, which must be called before
 * any check; the checks can run in any order because every path that fills the list empties it.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.crossfields;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FedSubtypes;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.FieldDetails;
import com.oblatro.meridian.runtime.format.FedMessageUtil;
import com.oblatro.meridian.runtime.message.fed.FedSubMessage;
import com.oblatro.meridian.runtime.message.fed.impl.FedSubMessageImpl;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Helper class for NVR validation, containing all the required methods for
 * validating cross fields
 * 
 *
 */
public class NVRValidatorHelper {

	/**
	 * Keyed on the runtime class, so a subclass logs under its own name.
	 */
	protected Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Error Message
	 */
	private final String LONG_DESCRIPTION = "Other fields is/are required.";

	/**
	 * The letter 'F' in string value
	 */
	private final String F_FED_ROUTING_NUMBER = "F";

	/**
	 * Transformed FED Message
	 */
	private Message fedMessage;

	/**
	 * List of required submessages
	 */
	private List<String> requiredSubmessageList = new ArrayList<String>();

	/**
	 * Error Log
	 */
	private ErrorList errorList;

	/**
	 * Constructor for a Helper
	 * 
	 * @param fedMessage
	 *            Transformed FED Message
	 */
	public NVRValidatorHelper(Message fedMessage) {
		this.fedMessage = fedMessage;
	}

	/**
	 * Set barebone Error List object
	 * 
	 * @param errorList
	 *            Error List
	 */
	protected void setErrorList(ErrorList errorList) {
		// Keeps the caller's list rather than a copy, so errors recorded here reach the caller;
		// without this call errorList stays null and addError throws NullPointerException.
		this.errorList = errorList;
	}

	/**
	 * Adds a required field error by invoking
	 * {@link #addError(NVRFieldDetails, boolean)} with false.
	 * 
	 * @param nvrFieldDetails
	 *            NVR Field Details Enumeration
	 * 
	 */
	private void addError(NVRFieldDetails nvrFieldDetails) {
		addError(nvrFieldDetails, false);
	}

	/**
	 * 
	 * Adds Error into error msg list with appropriate values set
	 * 
	 * 
	 * The boolean selects between the message for a field that is not
	 * allowed and the message for fields that are required.
	 * 
	 * 
	 * @param nvrFieldDetails
	 *            NVR Field details Enumeration
	 * @param hasFieldNotAllowed
	 *            Boolean indicating if it is a not allowed or required field
	 *            check
	 */
	private void addError(NVRFieldDetails nvrFieldDetails,
			boolean hasFieldNotAllowed) {
		String fieldName = nvrFieldDetails.getElementName();
		String errorMsg = nvrFieldDetails.getErrorMsg();
		FieldDetails fieldDetails = new FieldDetails(fieldName, errorMsg);

		// Not-allowed errors use fixed wording. Required errors pick the verb from errorMsg:
		// INTERMEDIARYBANK's text contains "and" and yields "If {0} is present, then {1} are
		// required.", while BENEFICIARYBANK's text yields "is required.".
		if (hasFieldNotAllowed) {
			errorList.addError(fieldDetails, "If {0} is present, then {1} should not be present.",
					LONG_DESCRIPTION);
		} else {
			errorList.addError(fieldDetails,
					"If {0} is present, then {1} "
							+ (errorMsg.contains("and") ? "are" : "is")
							+ " required.", LONG_DESCRIPTION);
		}
	}

	/**
	 * Check whether the required fields are found
	 * 
	 * @param nvrFieldDetails
	 *            NVR Field Details enumeration
	 */
	private void checkIfRequiredSubmessageExist(NVRFieldDetails nvrFieldDetails) {
		// Stops at the first queued submessage that exists but is empty, so several missing fields
		// still give one error; a name whose lookup returns null is passed over.
		for (String field : requiredSubmessageList) {
			FedSubMessage fedSubMessage = getFedSubMessage(field);
			if (fedSubMessage != null && fedSubMessage.isEmpty()) {
				addError(nvrFieldDetails);
				break;
			}
		}
		// Clearing here keeps this call's names from leaking into the next check, which reuses the
		// list.
		requiredSubmessageList.clear();
	}

	/**
	 * Check whether any of the not allowed fields are found
	 * 
	 * @param nvrFieldDetails
	 *            NVR Field Details enumeration
	 */
	private void checkNotAllowedSubmessage(NVRFieldDetails nvrFieldDetails) {
		// Mirror of the required check: the first queued submessage that exists and has content
		// records one not-allowed error.
		for (String field : requiredSubmessageList) {
			FedSubMessage fedSubMessage = getFedSubMessage(field);
			if (fedSubMessage != null && !fedSubMessage.isEmpty()) {
				addError(nvrFieldDetails, true);
				break;
			}
		}
		requiredSubmessageList.clear();
	}

	/**
	 * Validation of field whether they are different or not.
	 * 
	 * @param referenceSubmessageName
	 *            Submessage Name
	 * @param relatedSubmessageName
	 *            Related submessage name
	 */
	private void validateFieldValueIfDifferent(String referenceSubmessageName,
			String relatedSubmessageName) {
		FedSubMessage referenceSubmessage = getFedSubMessage(referenceSubmessageName);
		FedSubMessage relatedSubmessage = getFedSubMessage(relatedSubmessageName);

		// Nothing is compared unless both submessages can be fetched.
		if (referenceSubmessage != null && relatedSubmessage != null) {
			try {
				String idCode = referenceSubmessage
						.getString(FedFields.ID_CODE.getName());
				// Only an ID code of "F" marks the identifier as a routing number to compare
				// against the related ABA.
				if (F_FED_ROUTING_NUMBER.equals(idCode)) {
					double aba = relatedSubmessage.getDouble(FedFields.ABA
							.getName());
					// The ABA is read as a double and zero-padded to nine digits, so 21000021.0
					// becomes "021000021" and matches an identifier written with its leading zero.
					String fedRoutingNumber = String.format("%09d",
							new Double(aba).intValue());
					String identifier = referenceSubmessage
							.getString(FedFields.IDENTIFIER.getName());

					if (identifier.equals(fedRoutingNumber)) {
						final String BENEFICIARY_BANK = "BeneficiaryBank";
						// The reported pair follows the reference name, not the related
						// submessage: "BeneficiaryBank" in any case reports SENDER_DI, and every
						// other reference reports RECEIVER_DI.
						NVRFieldDetails nvrFieldDetails = BENEFICIARY_BANK
								.equalsIgnoreCase(referenceSubmessageName) ? NVRFieldDetails.SENDER_DI
								: NVRFieldDetails.RECEIVER_DI;
						FieldDetails fieldDetails = new FieldDetails();
						fieldDetails.setFieldName(nvrFieldDetails
								.getElementName());
						fieldDetails.setValue(nvrFieldDetails.getErrorMsg());
						errorList.addError(fieldDetails,
								"The values of {0} and {1} must be different.",
								LONG_DESCRIPTION);

					}
				}
			} catch (MessageException me) {
				// A read failure on either field is logged at debug level and swallowed, so it
				// records no error.
				logger.debug(me);
			}
		}
	}

	/**
	 * This method is for wrapping a Message Object into FED Submessage which
	 * has more functionality.
	 * 
	 * @param fieldName
	 *            FED Field Name
	 * @return FED {@link com.oblatro.meridian.runtime.message.fed.FedSubMessage}
	 */
	private FedSubMessage getFedSubMessage(String fieldName) {
		FedSubMessage fedSubMessage;
		try {
			// A null return means the named submessage could not be read; every caller treats that
			// as absent and skips its rule.
			fedSubMessage = new FedSubMessageImpl(
					fedMessage.getMessage(fieldName));
			return fedSubMessage;
		} catch (MessageException e) {
			logger.debug(
					"Field " + fieldName + " does not exist in submessage.", e);
			return null;
		}
	}

	public void checkExchangeRate() {

		String subMessageName = FtmSubMessages.EXCHANGE_RATE.getName();

		FedSubMessage fedSubMessage = getFedSubMessage(subMessageName);

		// A rule fires only when its trigger exists and has content; an empty or unreadable
		// trigger leaves that rule unchecked.
		if (fedSubMessage != null && !fedSubMessage.isEmpty()) {
			requiredSubmessageList.add(FtmSubMessages.INSTRUCTED_AMOUNT
					.getName());
			checkIfRequiredSubmessageExist(NVRFieldDetails.EXCHANGE_RATE);
		}

	}

	public void checkIntermediaryFI() {
		String subMessageName = FtmSubMessages.INTERMEDIARYBANK.getName();

		FedSubMessage fedSubMessage = getFedSubMessage(subMessageName);

		if (fedSubMessage != null && !fedSubMessage.isEmpty()) {

			// An intermediary bank needs both the beneficiary bank and the beneficiary.
			requiredSubmessageList.add(FtmSubMessages.BENEFICIARYBANK.getName());

			requiredSubmessageList.add(FtmSubMessages.BENEFICIARY.getName());

			checkIfRequiredSubmessageExist(NVRFieldDetails.INTERMEDIARYBANK);
		}

	}

	public void checkBeneficiaryFI() {
		String subMessageName = FtmSubMessages.BENEFICIARYBANK.getName();
		
		FedSubMessage fedSubMessage = getFedSubMessage(subMessageName);

		if (fedSubMessage != null && !fedSubMessage.isEmpty()) {

			requiredSubmessageList.add(FtmSubMessages.BENEFICIARY.getName());

			checkIfRequiredSubmessageExist(NVRFieldDetails.BENEFICIARYBANK);

			// The subtype decides which DI the beneficiary bank must differ from: Fed DD responses
			// and CT statuses compare it with SENDER_DI, and all other subtypes compare it with
			// RECEIVER_DI.
			String subtype = FedMessageUtil
					.getFedSubtypeFromFedSubMessage((fedMessage));
			if (FedSubtypes.forSubtype(subtype).isFedDDResponse()
					|| FedSubtypes.forSubtype(subtype).isFedCTStatus())
				validateFieldValueIfDifferent(subMessageName,
						FtmSubMessages.SENDER_DI.getName());
			else {
				validateFieldValueIfDifferent(subMessageName,
						FtmSubMessages.RECEIVER_DI.getName());
			}
		}

	}

	public void checkOriginatorFI() {
		String subMessageName = FtmSubMessages.ORIGINATORBANK.getName();
		FedSubMessage fedSubMessage = getFedSubMessage(subMessageName);

		if (fedSubMessage != null && !fedSubMessage.isEmpty()) {

			requiredSubmessageList.add(FtmSubMessages.ORIGINATOR.getName());

			checkIfRequiredSubmessageExist(NVRFieldDetails.ORIGINATORBANK);

			String subtype = FedMessageUtil
					.getFedSubtypeFromFedSubMessage((fedMessage));
			// Reversed from checkBeneficiaryFI: DD responses and CT statuses compare the
			// originator bank with RECEIVER_DI, and all other subtypes compare it with SENDER_DI.
			if (FedSubtypes.forSubtype(subtype).isFedDDResponse()
					|| FedSubtypes.forSubtype(subtype).isFedCTStatus())
				validateFieldValueIfDifferent(subMessageName,
						FtmSubMessages.RECEIVER_DI.getName());
			else {
				validateFieldValueIfDifferent(subMessageName,
						FtmSubMessages.SENDER_DI.getName());
			}
		}

	}

	public void checkInstructingFI() {
		String subMessageName = FtmSubMessages.INSTRUCTINGBANK.getName();

		FedSubMessage fedSubMessage = getFedSubMessage(subMessageName);

		if (fedSubMessage != null && !fedSubMessage.isEmpty()) {

			// An instructing bank needs both the originator and the originator bank.
			requiredSubmessageList.add(FtmSubMessages.ORIGINATOR.getName());

			requiredSubmessageList.add(FtmSubMessages.ORIGINATORBANK.getName());

			checkIfRequiredSubmessageExist(NVRFieldDetails.INSTRUCTINGBANK);
		}
	}

	public void checkReceiverFiInfo() {
		String subMessageName = FtmSubMessages.ORIGINATOR_TO_BENEFICIARY_INFORMATION
				.getName();

		FedSubMessage fedSubMessage = getFedSubMessage(subMessageName);

		if (fedSubMessage != null && !fedSubMessage.isEmpty()) {

			// The trigger is originator-to-beneficiary information, which needs both the
			// beneficiary and the originator.
			requiredSubmessageList.add(FtmSubMessages.BENEFICIARY.getName());

			requiredSubmessageList.add(FtmSubMessages.ORIGINATOR.getName());

			checkIfRequiredSubmessageExist(NVRFieldDetails.ORIGINATOR_TO_BENEFICIARY_INFORMATION);
		}

	}

	public void checkIntermidiaryFiInfo() {
		String subMessageName = FtmSubMessages.INTERMEDIARY_BANK_INFORMATION
				.getName();
		FedSubMessage fedSubMessage = getFedSubMessage(subMessageName);

		if (fedSubMessage != null && !fedSubMessage.isEmpty()) {

			// Intermediary bank information needs the whole chain down to the beneficiary: the
			// intermediary bank, the beneficiary bank and the beneficiary.
			requiredSubmessageList.add(FtmSubMessages.INTERMEDIARYBANK
					.getName());

			requiredSubmessageList.add(FtmSubMessages.BENEFICIARYBANK.getName());

			requiredSubmessageList.add(FtmSubMessages.BENEFICIARY.getName());

			checkIfRequiredSubmessageExist(NVRFieldDetails.INTERMEDIARY_BANK_INFORMATION);
		}

	}

	public void checkIntermidiaryFiAdviceInfo() {
		String subMessageName = FtmSubMessages.INTERMEDIARY_BANK_ADVICE_INFORMATION
				.getName();
		FedSubMessage fedSubMessage = getFedSubMessage(subMessageName);

		if (fedSubMessage != null && !fedSubMessage.isEmpty()) {

			// Same three requirements as checkIntermidiaryFiInfo, reported under the advice entry.
			requiredSubmessageList.add(FtmSubMessages.INTERMEDIARYBANK
					.getName());

			requiredSubmessageList.add(FtmSubMessages.BENEFICIARYBANK.getName());

			requiredSubmessageList.add(FtmSubMessages.BENEFICIARY.getName());

			checkIfRequiredSubmessageExist(NVRFieldDetails.INTERMEDIARY_BANK_ADVICE_INFORMATION);
		}

	}

	public void checkBeneficiaryFiInfo() {
		String subMessageName = FtmSubMessages.BENEFICIARY_BANK_INFORMATION
				.getName();
		FedSubMessage fedSubMessage = getFedSubMessage(subMessageName);

		if (fedSubMessage != null && !fedSubMessage.isEmpty()) {
			requiredSubmessageList.add(FtmSubMessages.BENEFICIARYBANK.getName());

			requiredSubmessageList.add(FtmSubMessages.BENEFICIARY.getName());

			checkIfRequiredSubmessageExist(NVRFieldDetails.BENEFICIARY_BANK_INFORMATION);

			// Queued only after the required check has cleared the list, so the intermediary bank
			// is tested for absence, not emptiness. If it is present with content, a second error
			// of the not-allowed kind is added.
			requiredSubmessageList.add(FtmSubMessages.INTERMEDIARYBANK
					.getName());

			checkNotAllowedSubmessage(NVRFieldDetails.BENEFICIARY_BANK_INFORMATION_NOT_ALLOWED);

		}

	}

	public void checkBeneficiaryFiAdviceInfo() {
		String subMessageName = FtmSubMessages.BENEFICIARY_BANK_ADVICE_INFORMATION
				.getName();

		FedSubMessage fedSubMessage = getFedSubMessage(subMessageName);

		if (fedSubMessage != null && !fedSubMessage.isEmpty()) {

			requiredSubmessageList.add(FtmSubMessages.BENEFICIARYBANK.getName());

			requiredSubmessageList.add(FtmSubMessages.BENEFICIARY.getName());

			checkIfRequiredSubmessageExist(NVRFieldDetails.BENEFICIARY_BANK_ADVICE_INFORMATION);

			// Same two-step order as checkBeneficiaryFiInfo: the required fields are checked
			// first, and then the intermediary bank must be absent or empty.
			requiredSubmessageList.add(FtmSubMessages.INTERMEDIARYBANK
					.getName());

			checkNotAllowedSubmessage(NVRFieldDetails.BENEFICIARY_BANK_ADVICE_INFORMATION_NOT_ALLOWED);

		}

	}

	public void checkBeneficiaryInfo() {
		String subMessageName = FtmSubMessages.BENEFICIARY_INFORMATION
				.getName();

		FedSubMessage fedSubMessage = getFedSubMessage(subMessageName);

		if (fedSubMessage != null && !fedSubMessage.isEmpty()) {

			// Beneficiary information needs only the beneficiary.
			requiredSubmessageList.add(FtmSubMessages.BENEFICIARY.getName());

			checkIfRequiredSubmessageExist(NVRFieldDetails.BENEFICIARY_INFORMATION);
		}
	}

	public void checkBeneficiaryAdviceInfo() {
		String subMessageName = FtmSubMessages.BENEFICIARY_ADVICE_INFORMATION
				.getName();

		FedSubMessage fedSubMessage = getFedSubMessage(subMessageName);

		if (fedSubMessage != null && !fedSubMessage.isEmpty()) {

			// Same single requirement as checkBeneficiaryInfo, reported under the advice entry.
			requiredSubmessageList.add(FtmSubMessages.BENEFICIARY.getName());

			checkIfRequiredSubmessageExist(NVRFieldDetails.BENEFICIARY_ADVICE_INFORMATION);

		}

	}

	public void checkMethodOfPayment() {
		String subMessageName = FtmSubMessages.METHOD_OF_PAYMENT.getName();
		FedSubMessage fedSubMessage = getFedSubMessage(subMessageName);

		if (fedSubMessage != null && !fedSubMessage.isEmpty()) {

			// A method of payment needs both beneficiary advice information and the beneficiary,
			// so it can fail here even when checkBeneficiaryAdviceInfo never triggered.
			requiredSubmessageList
					.add(FtmSubMessages.BENEFICIARY_ADVICE_INFORMATION
							.getName());
			requiredSubmessageList.add(FtmSubMessages.BENEFICIARY.getName());
			checkIfRequiredSubmessageExist(NVRFieldDetails.METHOD_OF_PAYMENT);
		}

	}

}

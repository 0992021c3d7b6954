/*
 * Handles back-office validation feedback for a mandate. The original mandate is looked up by the
 * feedback's MANDATE_REF_ID, with BackOfficeValidationHold as the queue. If it is still on that
 * hold, it is transmitted with a success or failure action; otherwise it is updated with an
 * outdated-feedback action. On failure, the feedback's error details are appended to the
 * original's; on success, earlier creditor and debtor back-office errors are stripped. The
 * returned result always carries the incoming feedback message with result 0, and feedback without
 * VALIDATIONSTATUS changes nothing.
 */
package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.MandateFields;

import org.apache.log4j.Logger;

/**
 * Filter to handle the Back-Office Mandate Validation Feedback.
 * 
 * If the original mandate is still on BackOfficeValidationHold, it is transmitted with the validation outcome as
 * action. Otherwise it is updated with an outdated validation action.
 * 
 * The message must contain a field 'VALIDATIONSTATUS'; the value 'I' signifies a negative Validation Feedback.
 * 
 */
public class BackOfficeEMandateFeedbackFilter extends AbstractEMandateFilter {

	private Logger logger = Logger.getLogger(getClass().getName());

	@Override
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
			throws TransactionalException {

		debug("BackOfficeEMandateFeedbackFilter execute() called");

		FilterResult fr = new FilterResult();
		fr.setMessage(msg);
		fr.setResult(0);

		if (msg.fieldExists(MandateFields.VALIDATIONSTATUS.getName())) {

			String validationStatus = msg.getString(MandateFields.VALIDATIONSTATUS.getName());
			debug("Validation Status = %s", validationStatus);

			Message originalMandate = getOriginalMandate(msg, context);

			if (originalMandate != null) {

				String queue = originalMandate.getString(MandateFields.QUEUE.getName());
				debug("Matching mandate found on %s", queue);

				// Only a mandate still on the hold queue is transmitted onward. On any other queue
				// it is updated in place, so it keeps its position.
				if ("BackOfficeValidationHold".equals(queue)) {

					String action = "BackOfficeValidationSuccessful";

					// Only the exact value "I" counts as negative; null, lowercase "i" or any
					// other value is treated as successful.
					if ((validationStatus != null && validationStatus.equals("I"))) {
						action = "BackOfficeValidationFailed";
						// Need to update ErrorDetails field with new errors.
						String updatedErrorDetails = modifyErrorDetails(msg, originalMandate);
						originalMandate.setField(MandateFields.ERROR_DETAILS.getName(), updatedErrorDetails);
					} else {
						// if successful, remove previous Back-Office Mandate Validation listings from Error Details
						clearPreviousErrors(originalMandate);
					}
					debug("Setting action to  = %s", action);
					originalMandate.setAction(action);
					debug("Transmitting original mandate in the flow...");
					transmitMessage(originalMandate, context);
					debug("Original mandate transmitted");

				} else {
					logger.warn(
							"Validation Feedback received from Back-Office but mandate is no longer awaiting feedback");
					String action = "OutdatedPositiveValidationReceived";
					if ((validationStatus != null && validationStatus.equals("I"))) {
						action = "OutdatedNegativeValidationReceived";
					}
					debug("Setting action to  = %s", action);
					originalMandate.setAction(action);
					updateMessage(originalMandate, context);
					debug("Original mandate updated");
				}
			} else {
				// if original mandate could not be found
				logger.warn("Original mandate not found");
			}
		}

		return fr;
	}

	/**
	 * Each prefix is checked against the unmodified string. The field is rewritten only when the
	 * trimmed result differs, and null error details leave the mandate untouched.
	 */
	protected void clearPreviousErrors(Message originalMandate) 
			throws DataTypeException, MessageException {

		String errorDetails = originalMandate.getString(MandateFields.ERROR_DETAILS.getName());
		String originalErrorDetails = errorDetails;

		if (originalErrorDetails != null) {
			String errorToRemove = "MPM_MNDT_CDT_"; // creditor error list
			if (originalErrorDetails.contains(errorToRemove)) {
				errorDetails = clearPreviousBackOfficeValidationErrors(errorDetails, errorToRemove);
			}

			errorToRemove = "MPM_MNDT_DBT_"; // debtor error list
			if (originalErrorDetails.contains(errorToRemove)) {
				errorDetails = clearPreviousBackOfficeValidationErrors(errorDetails, errorToRemove);
			}

			if (!originalErrorDetails.trim().equals(errorDetails.trim())) {
				debug("Updating error details - removing Back Office Mandate Validation errors");
				originalMandate.setField(MandateFields.ERROR_DETAILS.getName(), errorDetails);
			}
		}
	}

	/**
	 * Splits on commas, drops entries whose trimmed text starts with the prefix and rejoins the
	 * rest trimmed. For example, "MPM_MNDT_CDT_01, X1 ,MPM_MNDT_DBT_02" with the CDT prefix
	 * becomes "X1,MPM_MNDT_DBT_02"; if every entry is dropped, the result is an empty string.
	 */
	private String clearPreviousBackOfficeValidationErrors(String errorDetails, String errorToRemove)
			throws DataTypeException, MessageException {

		debug("ErrorDetails (before) = '%s'", errorDetails);
		if (errorDetails != null && errorDetails.contains(errorToRemove)) {
			String[] errorList = errorDetails.split(",");
			errorDetails = "";
			for (int i = 0; i < errorList.length; i++) {
				String error = errorList[i];
				if (!error.trim().startsWith(errorToRemove)) {
					if (errorDetails.length() > 0) {
						errorDetails += "," + error.trim();
					} else {
						errorDetails = error.trim();
					}
				}
			}
		}

		debug("ErrorDetails (after) = '%s'", errorDetails);
		return errorDetails;
	}

	/**
	 * The new details are appended only if they are not already a substring of the existing ones,
	 * e.g. "E1" plus "E2" gives "E1,E2", while "E1,E2" plus "E2" is unchanged. Blank existing
	 * details are replaced outright.
	 */
	private String modifyErrorDetails(Message msg, Message originalMandate)
			throws DataTypeException, MessageException {
		String newErrorDetails = msg.getString(MandateFields.ERROR_DETAILS.getName());
		String errorDetails = originalMandate.getString(MandateFields.ERROR_DETAILS.getName());

		if (errorDetails != null && errorDetails.trim().length() > 0) {
			if (!errorDetails.contains(newErrorDetails)) {
				errorDetails += "," + newErrorDetails;
			}
		} else {
			errorDetails = newErrorDetails;
		}
		return errorDetails;
	}

	private Message getOriginalMandate(Message msg, FilterContext context) throws TransactionalException {
		// The reference id is read as a double and converted to a long before being used as the
		// message id.
		long mandateRefId = convertToLong(msg.getDouble(MandateFields.MANDATE_REF_ID.getName()));
		String queue = "BackOfficeValidationHold";
		return getMandateById(String.valueOf(mandateRefId), queue, context);
	}

	/**
	 * String.format is used only when arguments are given, so a message containing a literal % and
	 * no arguments is logged as is.
	 */
	private void debug(String s, Object... vals) {
		if (vals != null && vals.length > 0) {
			logger.debug(String.format(s, vals));
		} else {
			logger.debug(s);
		}
	}

}

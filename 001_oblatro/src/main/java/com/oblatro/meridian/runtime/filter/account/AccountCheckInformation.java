package com.oblatro.meridian.runtime.filter.account;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Interface which captures all the booking actions and booking indicators used by the MPM account checking processes.
 * 
 * <br>
 * <b>Note:</b> This interface does not declare all MPM constants as some are specific to functionality outside account checking processing. 
 */
public interface AccountCheckInformation {
	
	/**
	 * The logger is named after AccountFeedbackFilter, so entries from these helpers appear under
	 * that category.
	 */
	static Logger LOGGER = LoggerFactory.getLogger(AccountFeedbackFilter.class.getName());
	
	public static final String BOOKING_ACTION_NONE = "";
	public static final String BOOKING_ACTION_CHECK_ACCOUNT = "Check Account";
	public static final String BOOKING_ACTION_CHECK_ACCOUNT_CONTRA = "Check Account Contra";
	public static final String BOOKING_ACTION_GENERATE_POSTING = "Generate Posting";
	public static final String BOOKING_ACTION_GENERATE_POSTING_EVENT = "Generate Posting Event";
	public static final String BOOKING_ACTION_BYPASS_CHECK = "Bypass Account Check";
	public static final String BOOKING_ACTION_GENERATE_POSTING_AND_HOLD = "Generate Posting and Hold";
	public static final String BOOKING_ACTION_RELEASE_HELD_POSTING = "Release Hold";
	public static final String BOOKING_ACTION_HOLD_POSTING = "Hold Posting";
	public static final String BOOKING_ACTION_BOOKED_AND_FUND_HELD = "Booked and Fund Held";
	public static final String BOOKING_ACTION_VALIDATE_ACCOUNT = "Validate Account";
	
	public static final String BOOKING_INDICATOR_NONE = "";
	public static final String BOOKING_INDICATOR_BOOKED = "Booked";
	public static final String BOOKING_INDICATOR_BACKOFFICE_BOOKED = "Back Office Booked";
	public static final String BOOKING_INDICATOR_NOT_BOOKED = "Not Booked";
	public static final String BOOKING_INDICATOR_BOOKING_REVERSED = "Booking Reversed";
	public static final String BOOKING_INDICATOR_ORIGINAL_BOOKING_REVERSED = "Original Booking Reversed";
	public static final String BOOKING_INDICATOR_ORIGINAL_BOOKING_REBOOKED = "Original Booking Rebooked";
	public static final String BOOKING_INDICATOR_ORIGINAL_POSTING_FAILED = "Original Posting Failed";
	public static final String BOOKING_INDICATOR_AWAITING_ORIGINAL_BOOKING_REVERSAL = "Await Original Booking Reversal";
	public static final String BOOKING_INDICATOR_AWAITING_ORIGINAL_BOOKING_REBOOK = "Await Original Booking Rebook";
	public static final String BOOKING_INDICATOR_AWAITING_BOOKING_REVERSAL = "Awaiting Booking Reversal";
	public static final String BOOKING_INDICATOR_CHECK_FAILED = "A/C Check Failed";
	public static final String BOOKING_INDICATOR_POSTING_FAILED = "Posting Failed";
	public static final String BOOKING_INDICATOR_AWAITING_ACCOUNT_CHECK = "Awaiting A/C Check";
	public static final String BOOKING_INDICATOR_DELAYED_POSTING = "Delayed Booking";
	
	public static final String REVERSAL_INDICATOR_REVERSE = "Reverse";
	public static final String REVERSAL_INDICATOR_NONE = "";
	
	public static final String ACCOUNT_CHECK_SUCCESS = "Account Check Successful";
	public static final String ACCOUNT_CHECK_FAILURE = "Account Check Failed";
	public static final String INVALID_PURPOSE_CODE = "Invalid Purpose Code";
	
	public static final String VALIDATE_ACCOUNT_SUCCESS = "Account Validation Successful";
	public static final String VALIDATE_ACCOUNT_FAILURE = "Account Validation Failed";
	
	public static final String ACTION_RETURN_TO_RETURN_QUEUE = "Return to return queue";
	public static final String ACTION_CANCELLATION_REQUESTED = "Cancellation Requested";
	public static final String ACTION_CANCELLATION_REJECTED =  "Cancellation Rejected";
	public static final String ACTION_CANCELLATION_DELETED =  "Cancellation Deleted";
	public static final String ACTION_AWAIT_ACCOUNT_CHECK = "Await A/C Check";
	public static final String ACTION_GENERATE_POSTING = "Generate Posting";
	public static final String ACTION_CHECK_ACCOUNT = "Check Account";
	public static final String ACTION_ORIGINAL_MSG_RETURNED_REJECTED = "Original Message Returned/Rejected";
	public static final String ACTION_GENERATE_POSTING_AND_HOLD="Generate Posting and Hold";
	public static final String ACTION_RELEASE_HELD_POSTING = "Release Hold";
	public static final String ACTION_REPAIR_BENEFICIARY_ACCT = "Repair Beneficiary Account Number and Release";
	public static final String ACTION_MODIFY_BENEFICIARY_ACCT = "Modify Account Number";
	public static final String ACTION_DELETE_MESSAGE = "Delete";
	public static final String ACTION_DELETE_AND_SETTLE_MANUALLY_MESSAGE = "Delete and Settle Manually";
	public static final String ACTION_HOLD_POSTING = "Hold Posting";
	public static final String ACTION_RELEASE_HOLD_MANUALLY= "Release Hold Manually";
	
	public static final String ACTION_DUAL_LEG_POSTING="Dual Leg Posting";
	public static final String ACTION_DELAYED_POSTING = "Delayed Posting";
	
	public static final String POSTING_METHOD_DUAL_LEG="Dual Leg";
	public static final String POSTING_METHOD_SINGLE_LEG="Single Leg";
	
	public final static String MPM_ACCOUNT_CHECK_ERROR = "MPM_AC_";
	public final static String MPM_ACCOUNT_CHECK_ERROR_FOR_REPAIR = "MPM_AC_RPR_";
		
	
	
	/**
	 * Utility method for all implementations. 
	 * @param msg			Message
	 * @return boolean		true if message has been booked in actual ledgers or by back office 
	 * 								bookingIndicator value is "Booked" or "Back Office Booked" 
	 * @throws MessageException if there is an error getting values from the message
	 */
	public static boolean messageIsBooked(Message msg) throws MessageException {
		
		boolean isBooked = false;
		if(msg.fieldExists(Fields.BOOKINGINDICATOR.getName())) {
			String bookingIndicator = msg.getString(Fields.BOOKINGINDICATOR.getName());
			if (bookingIndicator != null) {
				// The match ignores letter case, so "booked" also counts; a missing field or a
				// null value counts as not booked.
				isBooked = bookingIndicator.equalsIgnoreCase(BOOKING_INDICATOR_BOOKED) || 
							  bookingIndicator.equalsIgnoreCase(BOOKING_INDICATOR_BACKOFFICE_BOOKED);
			}
		}
		
		return isBooked;		
	}
	
	/**
	 * Utility method for all implementations. 
	 * @param msg			Message
	 * @return boolean		true if the booking of the message has been reversed 
	 * @throws MessageException if there is an error getting values from the message
	 */
	public static boolean bookingReversed(Message msg) throws MessageException {
		
		boolean bookingReversed = false;
		if(msg.fieldExists(Fields.BOOKINGINDICATOR.getName())) {
			String bookingIndicator = msg.getString(Fields.BOOKINGINDICATOR.getName());
			if (bookingIndicator != null) {
				bookingReversed = bookingIndicator.equalsIgnoreCase(BOOKING_INDICATOR_BOOKING_REVERSED);
			}
		}
		
		return bookingReversed;		
	}
	
	/**
	 * Utility method for all implementations. 
	 * @param msg			Message
	 * @return boolean		true if the original booking has been reversed 
	 * @throws MessageException if there is an error getting values from the message
	 */
	public static boolean originalBookingReversed(Message msg) throws MessageException {
		
		boolean originalBookingReversed = false;
		if(msg.fieldExists(Fields.BOOKINGINDICATOR.getName())) {
			String bookingIndicator = msg.getString(Fields.BOOKINGINDICATOR.getName());
			if (bookingIndicator != null) {
				originalBookingReversed = bookingIndicator.equalsIgnoreCase(BOOKING_INDICATOR_ORIGINAL_BOOKING_REVERSED);
			}
		}
		
		return originalBookingReversed;		
	}
	
	/**
	 * @param msg			Message
	 * @return boolean		true if message has been booked in actual ledgers 
	 * @throws MessageException if there is an error getting values from the message
	 */
	public static boolean messageIsNonBackOfficeBooked(Message msg) throws MessageException {

		boolean isBooked = false;
		if(msg.fieldExists(Fields.BOOKINGINDICATOR.getName())) {
			String bookingIndicator = msg.getString(Fields.BOOKINGINDICATOR.getName());
			if (bookingIndicator != null) {
				isBooked = bookingIndicator.equalsIgnoreCase(BOOKING_INDICATOR_BOOKED);
			}
		}

		return isBooked;
	}

	/**
	 * @param msg			Message
	 * @return boolean		true if message has been booked in Back Office 
	 * @throws MessageException if there is an error getting values from the message
	 */
	public static boolean messageIsBackOfficeBooked(Message msg) throws MessageException {

		boolean isBooked = false;
		if(msg.fieldExists(Fields.BOOKINGINDICATOR.getName())) {
			String bookingIndicator = msg.getString(Fields.BOOKINGINDICATOR.getName());
			if (bookingIndicator != null) {
				isBooked = bookingIndicator.equalsIgnoreCase(BOOKING_INDICATOR_BACKOFFICE_BOOKED);
			}
		}

		return isBooked;
	}

	/**
	 * @param msg			Message
	 * @return boolean		true if message has been booked in actual ledgers or booking is reversed 
	 * @throws MessageException if there is an error getting values from the message
	 */
	public static boolean isMessageBookedOrBookingReversed(Message msg) throws MessageException {

		boolean bookedOrBookingReversed = false;
		if(msg.fieldExists(Fields.BOOKINGINDICATOR.getName())) {
			String bookingIndicator = msg.getString(Fields.BOOKINGINDICATOR.getName());
			// Unlike the other checks, a blank value is also excluded here, although a blank value
			// could not match either constant anyway.
			if (!Text.isBlank(bookingIndicator)) {
				bookedOrBookingReversed = bookingIndicator.equalsIgnoreCase(BOOKING_INDICATOR_BOOKED) ||
						bookingIndicator.equalsIgnoreCase(BOOKING_INDICATOR_BOOKING_REVERSED);
			}
		}

		return bookedOrBookingReversed;
	}
	
	/**
	 * @param msg			Message
	 * @return boolean		true if A/C check or posting failed
	 * @throws MessageException if there is an error getting values from the message
	 */
	public static boolean messageFailedCheck(Message msg) throws MessageException {
		
		boolean failedCheck = false;
		if(msg.fieldExists(Fields.BOOKINGINDICATOR.getName())) {
			String bookingIndicator = msg.getString(Fields.BOOKINGINDICATOR.getName());
			if (bookingIndicator != null) {
				failedCheck = bookingIndicator.equalsIgnoreCase(BOOKING_INDICATOR_CHECK_FAILED) ||
								  bookingIndicator.equalsIgnoreCase(BOOKING_INDICATOR_POSTING_FAILED);
			}
		}
		
		return failedCheck;		
	}
	
	
	/**
	 * @param msg			Message
	 * @return boolean		true if original message posting has failed
	 * @throws MessageException if there is an error getting values from the message
	 */
	public static boolean originalMessageFailedPosting(Message msg) throws MessageException {
		
		boolean failedPosting = false;
		if(msg.fieldExists(Fields.BOOKINGINDICATOR.getName())) {
			String bookingIndicator = msg.getString(Fields.BOOKINGINDICATOR.getName());
			if (bookingIndicator != null) {
				failedPosting = bookingIndicator.equalsIgnoreCase(BOOKING_INDICATOR_ORIGINAL_POSTING_FAILED);
			}
		}
		
		return failedPosting;		
	}
	
	/**
	 * @param msg			Message
	 * @return boolean		true if reversal posting is required
	 * @throws MessageException if there is an error getting values from the message
	 */
	public static boolean messageRequiresReversePosting(Message msg) throws MessageException {
		
		boolean reversePosting = false;
		if(msg.fieldExists(Fields.REVERSALINDICATOR.getName())) {
			String reversalIndicator = msg.getString(Fields.REVERSALINDICATOR.getName());
			if (reversalIndicator != null) {
				// Unlike the booking indicator checks, this comparison is case-sensitive, so only
				// the exact value "Reverse" requires a reversal.
				reversePosting = reversalIndicator.equals(REVERSAL_INDICATOR_REVERSE);
			}
		}
		
		return reversePosting;		
	}
	
	/**
	 * Returns the text string representation of the Booking Indicator of the
	 * Message 
	 * @param msg
	 * @return booking indicator
	 * @throws MessageException 
	 */
	public static String getBookingIndicatorValue(Message msg) throws MessageException {
		// Returns "" when the field is absent, but returns whatever getString gives, including
		// null, when the field exists.
		String bookingIndicatorValue = BOOKING_INDICATOR_NONE;
		if(msg.fieldExists(Fields.BOOKINGINDICATOR.getName())) {
			bookingIndicatorValue = msg.getString(Fields.BOOKINGINDICATOR.getName());
		}
		return bookingIndicatorValue;	
	}
	
	/**
	 * @param msg			Message
	 * @return boolean		true if delayed booking
	 * @throws MessageException if there is an error getting values from the message
	 */
	public static boolean messageForDelayedBooking(Message msg) throws MessageException {
		
		boolean delayedBooking= false;
		if(msg.fieldExists(Fields.BOOKINGINDICATOR.getName())) {
			String bookingIndicator = msg.getString(Fields.BOOKINGINDICATOR.getName());
			if (bookingIndicator != null) {
				delayedBooking = bookingIndicator.equalsIgnoreCase(BOOKING_INDICATOR_DELAYED_POSTING);
			}
		}
		return delayedBooking;
	}
	
	/**
	 * Method to Check whether a CSM Status is Rejection Status or not
	 * @param msg			Message
	 * @return boolean		true if rejection status
	 * @throws MessageException if there is an error getting values from the message
	 */
	public static boolean rejectStatusChecker(Message msg) throws MessageException {
		
		if(msg.fieldExists(Fields.CSMSTATUS.getName())) {
			String status = msg.getString(Fields.CSMSTATUS.getName());
		
			// A CSM status of "RJCT" is treated as a rejection, in any letter case.
			if (status != null && status.equalsIgnoreCase("RJCT")) {
				return true;
			}
		}
		return false;		
	}
	
	/**
	 * Method to Check whether  a POSTING_METHOD field is DUAL_LEG
	 * @param msg			Message
	 * @return boolean		true if dual leg posting method
	 * @throws DataTypeException 
	 * @throws MessageException if there is an error getting values from the message
	 */
	public static boolean checkIfDualLegPostingMethod(Message msg) throws DataTypeException, MessageException {

		if (msg.fieldExists(Fields.POSTINGMETHOD.getName())) {
			String postingMethod = msg.getString(Fields.POSTINGMETHOD.getName());
			// Case-sensitive, so only the exact value "Dual Leg" counts as dual leg.
			if (!Text.isBlank(postingMethod) && postingMethod.equals(POSTING_METHOD_DUAL_LEG)) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * 
	 * @param errorDetails
	 * @return the errorDetails string without any account check errors
	 */
	public static String removeAccountCheckErrors(String errorDetails) {

		LOGGER.debug("ErrorDetails (before) = " + errorDetails);

		// The string is only rebuilt when it contains "MPM_AC_"; otherwise it is returned
		// unchanged, including null.
		if (errorDetails != null && errorDetails.contains(MPM_ACCOUNT_CHECK_ERROR)) {

			// Items are split on commas without trimming, so an item with a leading space such as
			// " MPM_AC_X" is kept.
			String[] errorList = errorDetails.split(",");

			errorDetails = "";

			for (int i = 0; i < errorList.length; i++) {

				String error = errorList[i];
				// Items starting with "MPM_AC_", including "MPM_AC_RPR_" items, are dropped. For
				// example, "E1,MPM_AC_2,E3" becomes "E1,E3", and "MPM_AC_1" alone becomes "".
				if (!error.startsWith(MPM_ACCOUNT_CHECK_ERROR)) {

					// Empty items are also skipped whenever the result is still empty, so
					// "MPM_AC_1,,E2" becomes "E2".
					if (errorDetails.length() > 0) {
						errorDetails += "," + error;
					} else {
						errorDetails = error;
					}
				}
			}
		}

		LOGGER.debug("ErrorDetails (after) = " + errorDetails);

		return errorDetails;
	}
	
	/**
	 * Method to check whether the feature is ON or OFF
	 * @param featureRef
	 * @param hostId
	 * @param customerId
	 * @return is the feature ON or OFF
	 * @throws MeridianException
	 */
	public boolean featureIsOn(String featureRef, String hostId, Long customerId) throws MeridianException;

}

/*
 * Holds the shared string constants that CSM filters compare against message names, actions and
 * external types, plus immutable Guava lists that group those names for membership tests. Most
 * protocol names come in pairs: an "ISO20022_" form and the same name without the prefix. Every
 * list here includes both forms of each pair it lists, so a contains check matches either
 * spelling. All fields are static and final and the lists reject changes, so they act as fixed
 * shared state. Both contains and equals are exact, case-sensitive matches.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.google.common.collect.ImmutableList;

import java.util.Collection;

/**
 * Class containing common message names, message types and common actions used in CSM filters
 */
public class CSMFilterConstants {

	//Message Types
	public final static String CSMMessageType = "CSMMessageType";

	//Message actions

	//Actions common to inbound / outbound
	public final static String CANCELLED_BY_BACK_OFFICE = "CancelledByBackOffice";
	public final static String QUEUE_FOR_BATCHING = "QueueForBatching";
	public final static String MANUAL_INTERVENTION = "SendToManualInterventionQueue";
	public final static String DISCARD = "Discard";

	//Error messages to be used for CSM Error handling
	public final static String RETURNED_OR_REJECTED = "OriginalMessageReturnedOrRejected";
	public final static String ORIGINAL_MESSAGE_CANCELLED = "OriginalMessageCancelled";
	public final static String REVERSAL_NOT_VALID_FOR_UNSENT_MESSAGE ="ReversalNotValidForUnsentMessage";
	public final static String REVERSAL_NOT_VALID_FOR_FUTURE_DATED_MESSAGE = "ReversalNotValidForFutureDatedMessage";
	public final static String VALIDATION_SUCCESSFUL ="ValidationSuccessful";
	//  Business validation failures are stored in the msg action
	public final static String BLOCKED_BY_LIMIT = "BlockedByValidator";
	public final static String MESSAGE_NOT_BOOKED = "MessageNotBooked";  
	// Set when a possible duplicate error is reported by a remote CSM
	public final static String POSSIBLE_DUPLICATE = "Possible Duplicate";
	/**
	 * Differs from POSSIBLE_DUPLICATE only by the missing space ("PossibleDuplicate" against
	 * "Possible Duplicate"), so exact comparisons treat the two as different values.
	 */
	public final static String POSSIBLE_DUPLICATE_ERROR = "PossibleDuplicate";
	
	//Process messages
	public final static String PROCESS_RSF_FEEDBACK = "Process RSF Feedback";
	public final static String PROCESS_FEEDBACK = "Process Feedback";
	public final static String PROCESS_STATUS_REQUEST = "Process Status Request";
	public final static String PROCESS_MESSAGE = "Process Message";
	public final static String PROCESS_CANCELLATION = "Process Cancellation";
	/**
	 * The value "Cancellation Attempted" does not follow the "Process ..." form of its neighbours,
	 * so matching code must use this exact text.
	 */
	public final static String PROCESS_CANCELLATION_ATTEMPT = "Cancellation Attempted";

	
	
	//Message status action
	public final static String CREATE_MESSAGE = "Create";
	public final static String CANCEL_MESSAGE = "Cancel";
	public final static String RSF_CANCEL_MESSAGE = "RSFCancel";
	/**
	 * CSMLinkedMsgDeletionFilter tests a cancellation's action against this value with equals.
	 * Only an exact "Delete" takes the path that resets the original message's cancellation links.
	 */
	public final static String DELETE_MESSAGE = "Delete";
	public final static String RESUBMIT_MESSAGE = "Resubmit";
	public final static String FORCE_POST = "Force Post";
	public final static String RETRY_MESSAGE = "Retry";

	//Action generated during outbound processing
	public final static String MARKED_FOR_CANCELLATION = "Marked For Cancellation";
	/**
	 * CSMLinkedMsgDeletionFilter sets this as the original message's action after clearing its
	 * cancellation flag, both when the cancellation is deleted before reversing the booking and
	 * after.
	 */
	public final static String CANCELLATION_DELETED = "Cancellation Deleted";
	public final static String ORIGINAL_NOT_FOUND = "No Original Message Found for Cancellation";
	public final static String CANCELLATION_CREATED = "Cancellation created";
	public final static String RETURN_CREATED = "Return created";
	public final static String REJECT_CREATED = "Reject created";
	/**
	 * CSMLinkedMsgDeletionFilter sets this as the original's action when it handles a status-type
	 * message and nulls the original's SEPA return id.
	 */
	public final static String RETURN_DELETED = "Return Deleted";
	public final static String REVERSALCREATED = "Reversal created";
	
	//MPM Specific
	public final static String ACTION_METADATA_TARGET_NODE= "ActionTargetNode";
	public final static String ACTION_MPMEVENT_UPDATED = "MPMEvent Updated";

	//Meridian protocol message type
	public final static String CREDIT_TRANSFER = "ISO20022_CreditTransfer";
	public final static String CREDIT_TRANSFER_NO_PREFIX = "CreditTransfer";
	public final static String DIRECT_DEBIT = "ISO20022_DirectDebit";
	public final static String DIRECT_DEBIT_NO_PREFIX = "DirectDebit";
	public final static String MPM_DEBIT = "ISO20022_MPMDebit";
	public final static String MPM_DEBIT_NO_PREFIX = "MPMDebit";
	public final static String DEBIT_01 = "ISO20022_Debit_01";
	public final static String DEBIT_01_NO_PREFIX = "Debit_01";
	/**
	 * COLLECTION, STATUS_02, STATUS, CANCELLATION_01, CANCELLATION, RETURN and POSITIVE_ANSWER
	 * have no prefixed twin, so the lists carry them in this single form.
	 */
	public final static String COLLECTION = "Collection";
	public final static String PAYMENT = "ISO20022_Payment";
	public final static String PAYMENT_NO_PREFIX = "Payment";
	public final static String MPM_PAYMENT = "ISO20022_MPMPayment";
	/**
	 * This pair appears in none of the lists below, so contains checks on those lists never match
	 * it. The same holds for the MPM_REVERSAL pair and MPM_PAYMENT_STATUS_REQUEST_NO_PREFIX.
	 */
	public final static String MPM_PAYMENT_NOTIFICATION = "ISO20022_MPMPaymentNotification";
	public final static String MPM_PAYMENT_NO_PREFIX = "MPMPayment";
	public final static String MPM_PAYMENT_NOTIFICATION_NO_PREFIX = "MPMPaymentNotification";
	public final static String PAYMENT_01 = "ISO20022_Payment_01";
	public final static String PAYMENT_01_NO_PREFIX = "Payment_01";
	public final static String STATUS_02 = "Status_02";
    public final static String STATUS = "Status";
	public final static String MPM_STATUS = "ISO20022_MPMStatus";
	public final static String MPM_STATUS_NO_PREFIX = "MPMStatus";	
	public final static String MPM_REVERSAL = "ISO20022_MPMReversal";
	public final static String MPM_REVERSAL_NO_PREFIX = "MPMReversal";	
	public final static String CANCELLATION_01 = "Cancellation_01";
	public final static String CANCELLATION = "Cancellation";
	public final static String MPM_CANCELLATION_NO_PREFIX  = "MPMCancellation";	
	public final static String MPM_CANCELLATION = "ISO20022_MPMCancellation";
	public final static String MPM_RESOLUTION = "ISO20022_MPMResolution";
	public final static String MPM_RESOLUTION_NO_PREFIX = "MPMResolution";
	/**
	 * CSMLinkedMsgDeletionFilter compares this value with equalsIgnoreCase against the external
	 * message type field, so any casing of "PositiveAnswer" matches there. The contains checks on
	 * the lists that hold it are exact.
	 */
	public final static String POSITIVE_ANSWER = "PositiveAnswer" ;
	
	// SEPA Direct Debit specific message names
	public final static String RETURN = "Return";
	/**
	 * The SEPA names belong to ALL_CT_DD, ALL_CT and ALL_DD, but not to ALL_KNOWN_MESSAGES or
	 * MESSAGES_FULLY_VALIDATED.
	 */
	public final static String SEPA_PAYMENT = "ISO20022_SEPAPayment";
	public final static String SEPA_PAYMENT_NO_PREFIX = "SEPAPayment";
	public final static String SEPA_DEBIT = "ISO20022_SEPADebit";
	public final static String SEPA_DEBIT_NO_PREFIX = "SEPADebit";
    public final static String MPM_PAYMENT_STATUS_REQUEST_NO_PREFIX = "MPMPaymentStatusRequest";
	
	public final static String REJECT_MESSAGE = "Reject";
	/**
	 * Has the same value as RETURN, so a message named "Return" matches either constant and
	 * RETURN_HANDLED.
	 */
	public final static String RETURN_MESSAGE = "Return";
	public final static String REFUND_MESSAGE = "Refund";	
	public final static String DELAYED_POSTING = "Delayed Posting";

	//All CSM-specific messages known to Meridian
	public final static Collection<String> ALL_KNOWN_MESSAGES = ImmutableList.of(
				CREDIT_TRANSFER,
				DIRECT_DEBIT,
				PAYMENT,
				PAYMENT_NO_PREFIX,
				CREDIT_TRANSFER_NO_PREFIX,
				DIRECT_DEBIT_NO_PREFIX,
				PAYMENT_01,
				PAYMENT_01_NO_PREFIX,
				DEBIT_01,				
				DEBIT_01_NO_PREFIX,
				STATUS_02,
				CANCELLATION_01,
				COLLECTION,
				CANCELLATION,
				MPM_CANCELLATION,
				STATUS,
				MPM_STATUS,
				MPM_DEBIT,
				MPM_DEBIT_NO_PREFIX,
				MPM_PAYMENT,
				MPM_PAYMENT_NO_PREFIX,
				MPM_CANCELLATION_NO_PREFIX,
				MPM_RESOLUTION,
				MPM_RESOLUTION_NO_PREFIX,
				MPM_STATUS_NO_PREFIX,
				RETURN,
				POSITIVE_ANSWER);
				
	/**
	 * Holds exactly the first fourteen names of ALL_CT_DD: every credit transfer and direct debit
	 * name except the four SEPA ones.
	 */
	public final static Collection<String> MESSAGES_FULLY_VALIDATED = ImmutableList.of(
				CSMFilterConstants.CREDIT_TRANSFER, 
				CSMFilterConstants.DIRECT_DEBIT, 
				CSMFilterConstants.PAYMENT,
				CSMFilterConstants.PAYMENT_NO_PREFIX,
				CSMFilterConstants.CREDIT_TRANSFER_NO_PREFIX,
				CSMFilterConstants.DIRECT_DEBIT_NO_PREFIX,
				CSMFilterConstants.PAYMENT_01,
				CSMFilterConstants.PAYMENT_01_NO_PREFIX,
				CSMFilterConstants.DEBIT_01,				
				CSMFilterConstants.DEBIT_01_NO_PREFIX,
				CSMFilterConstants.MPM_DEBIT,
				CSMFilterConstants.MPM_DEBIT_NO_PREFIX,
				CSMFilterConstants.MPM_PAYMENT,
				CSMFilterConstants.MPM_PAYMENT_NO_PREFIX);
			
	/**
	 * The union of ALL_CT (10 names) and ALL_DD (8 names), which share no entry, gives 18 names.
	 * Any name here belongs to exactly one of those two lists.
	 */
	public final static Collection<String> ALL_CT_DD = ImmutableList.of(
					CREDIT_TRANSFER,
					DIRECT_DEBIT,
					PAYMENT,
					PAYMENT_NO_PREFIX,
					CREDIT_TRANSFER_NO_PREFIX,
					DIRECT_DEBIT_NO_PREFIX,
					PAYMENT_01,
					PAYMENT_01_NO_PREFIX,
					DEBIT_01,				
					DEBIT_01_NO_PREFIX,
					MPM_DEBIT,
					MPM_DEBIT_NO_PREFIX,
					MPM_PAYMENT,
					MPM_PAYMENT_NO_PREFIX,
					SEPA_PAYMENT,
					SEPA_PAYMENT_NO_PREFIX,
					SEPA_DEBIT,
					SEPA_DEBIT_NO_PREFIX
					);
	
	public final static Collection<String> ALL_CT = ImmutableList.of(
					CREDIT_TRANSFER,					
					PAYMENT,
					PAYMENT_NO_PREFIX,
					CREDIT_TRANSFER_NO_PREFIX,
					PAYMENT_01,
					PAYMENT_01_NO_PREFIX,
					MPM_PAYMENT,
					MPM_PAYMENT_NO_PREFIX,
					SEPA_PAYMENT,
					SEPA_PAYMENT_NO_PREFIX
					);

	public final static Collection<String> ALL_DD = ImmutableList.of(
					DIRECT_DEBIT,
					DIRECT_DEBIT_NO_PREFIX,
					DEBIT_01,				
					DEBIT_01_NO_PREFIX,
					MPM_DEBIT,
					MPM_DEBIT_NO_PREFIX,
					SEPA_DEBIT,
					SEPA_DEBIT_NO_PREFIX
					);
	
		
	public final static Collection<String> CANCELLATIONS_HANDLED = ImmutableList.of(
				CANCELLATION_01,
				CANCELLATION,
				MPM_CANCELLATION_NO_PREFIX,
				MPM_CANCELLATION
				);

	/**
	 * MPM_STATUS and its unprefixed twin are also in RETURN_HANDLED, POSITIVE_RESOLUTIONS_HANDLED
	 * and ORIGINAL_MESSAGE_AVAILABLE. An "MPMStatus" message therefore matches all four lists, so
	 * code that picks a branch by these lists decides by the order of its checks.
	 */
	public final static Collection<String> STATUSES_HANDLED = ImmutableList.of(
				STATUS, 
				STATUS_02,
				MPM_STATUS,
				MPM_STATUS_NO_PREFIX
				);
	
	/**
	 * Apart from the MPM status pair, this list holds only RETURN. For example, "Return" matches
	 * here but not STATUSES_HANDLED.
	 */
	public final static Collection<String> RETURN_HANDLED = ImmutableList.of(
				RETURN, 
				MPM_STATUS,
				MPM_STATUS_NO_PREFIX
				);

	/**
	 * The match is by exact name, so "PositiveAnswer" counts but "positiveanswer" does not.
	 */
	public final static Collection<String> POSITIVE_RESOLUTIONS_HANDLED = ImmutableList.of(
			MPM_STATUS,
			MPM_STATUS_NO_PREFIX,
			POSITIVE_ANSWER
			);

	/**
	 * Holds the MPM cancellation, status and resolution names in both forms. No credit transfer or
	 * direct debit name is in it.
	 */
	public final static Collection<String> ORIGINAL_MESSAGE_AVAILABLE = ImmutableList.of(
				MPM_CANCELLATION_NO_PREFIX,
				MPM_CANCELLATION,
				MPM_STATUS,
				MPM_STATUS_NO_PREFIX,
				MPM_RESOLUTION,
				MPM_RESOLUTION_NO_PREFIX
				);
	
	// MPM Specific
	public final static String REVERSE_ACCOUNT_CHECK_NODE = "MPM_ReverseAccountCheck";
	/**
	 * This constant, CANCELLATION_FOR_INACTIVE_MANDATE, DIRECT_DEBIT_MESSAGE_WITHOUT_MANDATE,
	 * BLOCKED_BY_LIMIT and the literal "Account Validation Failed" make up
	 * VALIDATION_ERROR_ACTIONS. VALID_REQUEST_FOR_COLLECTION and the two collection history
	 * results are not in it.
	 */
	public final static String INVALID_REQUEST_FOR_COLLECTION = "InvalidRequestForCollection";
	public final static String CANCELLATION_FOR_INACTIVE_MANDATE = "CancellationForInactiveMandate";
	/**
	 * The value starts with a lower-case letter, unlike its neighbours, so an exact comparison
	 * needs "validRequestForCollection" as written.
	 */
	public final static String VALID_REQUEST_FOR_COLLECTION = "validRequestForCollection";
	public final static String NON_DIRECT_DEBIT_MESSAGE = "NonDirectDebitMessage";
	public final static String DIRECT_DEBIT_MESSAGE_WITHOUT_MANDATE = "DirectDebitMessageWithOutMandate";
	public final static String MANDATE_COLLECTION_HISTORY_RECORD_PASSED = "MandateCollectionHistoryRecordPassed";
	public final static String MANDATE_COLLECTION_HISTORY_RECORD_FAILED = "MandateCollectionHistoryRecordFailed";	
	public final static String BYPASS_MANDATE_CHECK = "BypassMandateCheck";
	public final static String MANDATE_NOT_FOUND = "MPM_MND_001";
	public final static String MANDATE_VALIDATION_FAILURE = "MPM_MND_002";

	//Strings used by Chips CSM
	public final static String STORED_AT_CLEARING_HOUSE = "StoredAtClearingHouse";
	public final static String DELETED = "Deleted";
	public final static String SAVE_ACTION = "Save";
	public final static String RESEND_ACTION = "Resend";
	public final static String LOST_ACK = "LostAck";
	/**
	 * Has the same value as STORED_AT_CLEARING_HOUSE, so either constant matches the same text.
	 */
	public final static String STORED_AT_CLEARING_HOUSE_NODE = "StoredAtClearingHouse";
	public final static String OUT_OF_SEQUENCE_ALERT_TYPE = "OutOfSequence";
	public final static String INVALID_MESSAGE_ALERT_TYPE = "InvalidMessage";
	public final static String CHIPS_COMMS_FAILURE_ALERT_TYPE = "ChipsCommsFailure";
	public final static String MESSAGE_CANCELLED = "MessageCancelled";	
	/**
	 * Membership is an exact single-character match, so a lower-case "c" or a padded value such as
	 * " C" is not counted as unsent.
	 */
	public final static Collection<String> UNSENT_STATUSES = ImmutableList.of("C", "Q", "U");

	//Strings associated with mandate validation failures - actions used to identify 
	public final static Collection<String> VALIDATION_ERROR_ACTIONS = ImmutableList.of(INVALID_REQUEST_FOR_COLLECTION,
																			CANCELLATION_FOR_INACTIVE_MANDATE,
																			DIRECT_DEBIT_MESSAGE_WITHOUT_MANDATE,
																			BLOCKED_BY_LIMIT,
																			"Account Validation Failed");

}

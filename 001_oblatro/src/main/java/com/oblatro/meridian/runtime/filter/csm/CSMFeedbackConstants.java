package com.oblatro.meridian.runtime.filter.csm;

/**
 * Interface constants feedback processing actions performed by CSM
 */
public interface CSMFeedbackConstants {

	//Field values for Feedback Adapter ClearingSystem/Status Conditions element 
	final String EGACH_CSM = "EGACH"; // Euro Gate
	/**
	 * Clearing system codes as they appear in the Feedback Adapter ClearingSystem/Status
	 * Conditions element.
	 */
	final String QATCH_CSM = "QATCH"; // EBA (Euro One)
	final String STEP2_CSM = "STEP2"; // EBA (Step2 - SEPA)
	final String FED_CSM = "FED"; // Federal Reserve

	//Field values for Feedback Adapter Status Conditions element 
	//Euro Gate
	final String STATUS_REJECT = "RJCT";                  // Cancellation heard back from Gap but rejected
	//EBA (Euro One / Step2 - SEPA)
	final String STATUS_RETURN = "RTRN";
	/**
	 * Status values are compared as exact strings, so case and spelling must match the feedback
	 * exactly.
	 */
	final String STATUS_ACCEPT = "ACTC";                  // Accepted

	//EBA / Fed (Status_02)
	final String STATUS_PARTIAL = "PART";                 // Partial
	//Euro Gate
	final String STATUS_PENDING = "PDNG";                 // Gap has accepted original message, pending further information
	final String STATUS_RECEIVED = "RCVD";                // Message received and accepted by Gap

	//EBA (Domestic / EBA Step2) / Euro Gate 
	final String STATUS_CANCELLED = "CANC";               // Cancellation successful
	final String STATUS_RECALL = "RCLL";                  // Cancellation requested and accepted
	final String STATUS_CANCEL_REQUEST = "FOCR";          // Cancellation request accepted
	/**
	 * Status codes with no comment are listed under the clearing system named in the heading above
	 * them.
	 */
	final String STATUS_RJCR = "RJCR";

	//EBO / FED (Status_02)
	final String STATUS_FRAUD = "FRAD";

	//Fed
	final String STATUS_ACCEPTED = "ACCP";

	//STEP2
	final String STATUS_RETURN_01 = "RTN";
	/**
	 * STATUS_RETURN_01 is a three-letter code and is a different value from STATUS_RETURN.
	 */
	final String STATUS_AUTO = "AUTO";

	//Batch processin criteria
	final String ACTION_ACCEPTED = "Accepted";            // Batch accepted
	/**
	 * Batch actions are mixed-case words, not four-letter status codes, so they cannot be confused
	 * with the statuses above.
	 */
	final String ACTION_RETURNED = "Returned";            // Items in batch to be returned
	final String ACTION_REJECTED = "Rejected";            // Items in batch to be rejected

	/**
	 * Declared public static final explicitly; interface fields are implicitly so anyway, so it
	 * behaves like its neighbours.
	 */
	public final static String STATUS_SETTLEMENT_CONFIRMED = "ACSC";

	//Error on Batch reponse
	final String RESPONSE_REJECTED_BY_CSM = "Response rejected by CSM";
	/**
	 * Error texts stored on a batch response; any match on them depends on this exact wording.
	 */
	final String RETURN_REJECTED_BY_CSM ="Return rejected by CSM";
	final String REJECT_REJECTED_BY_CSM ="Reject rejected by CSM";
	final String CANCELLATION_REJECTED_BY_CSM ="Cancellation rejected by CSM";
	final String CANCELLATION_REJECTED_BY_CPTY ="Cancellation rejected by CPTY";
	final String RESOLUTION_REJECTED_BY_CSM ="Resolution rejected by CSM";

}

package com.oblatro.meridian.runtime.userPromptable.batchfile;

import java.text.MessageFormat;

/**
 * 
 * This class provides a repository of error messages used in BatchFile module.
 */
public enum BatchFileError {
	
	/**
	 * Exception occured while performing per split validation for the batch file {0} for profile id {1}.
	 */
	PRE_SPLIT_VALIDATION(	"Exception occured while performing per split validation for the "
						  + "batch file {0} for profile id {1}."),
	
	/**
	 * Exception occured while purging batch file and related alerts
	 */
	PURGING("Exception occured while purging batch file and related alerts."),
	
	/**
	 * Exception occured while clearing the Rejection alert for the BatchFile Id {0} 
	 * whose rejection message id is {1}
	 */
	CLEAR_REJECTION("Exception occured while clearing the Rejection alert for the BatchFile "
			              + "Id {0} whose rejection message id is {1}."),
	
	/**
	 * Encountered a problem while trying to parse the rejection MessageId {0} into a long value.
	 */
	PARSE_REJECTION("Encountered a problem while trying to parse the rejection MessageId {0} into a long value."),
	
	/**
	 * Exception occured while rejecting the batch file {0}. This is auto/system rejection for 
	 * batchFile id {1} 
	 */
	REJECTING("Exception occured while rejecting the batch file {0}. This is auto/system rejection for "
			        + "batchFile id {1}."),
	
	/**
	 * Attempt to reject a already rejected batchfile {0} with batch file id {1}
	 */
	REJECTING_WARN("Attempt to reject a already rejected batchfile {0} with batch file id {1}."),
	
	/**
	 * Exception occured while transmitting Batch file validation Error information for profile id {0}
	 */
	TRANSMITTING("Exception occured while transmitting Batch file validation Error information for profile id {0}."),
	
	/**
	 * Exception occured while transforming the individual message from CSM to MPM canonical format.
	 */
	TRANSFORMATION("Exception occured while transforming the individual message from CSM to MPM canonical format."),
	
	/**
	 * Exception occured while validating the individual message and promoting the message to batched node
	 */
	POST_VALIDATION("Exception occured while validating the individual message and promoting the message to batched node."),
	
	/**
	 * Exception occured while trying to serialize and store unbatched pacs message in splitholder table.
	 */
	SERIALIZE("Exception occured while trying to serialize and store unbatched pacs message in splitholder table."),
	
	/**
	 * Unable to retrieve original messages before writing canonical bulk file
	 */
	RETRIEVE_ORIGINAL("Unable to retrieve original messages before writing canonical bulk file."),
	
	/**
	 * Exception occured while batching pacs message for the profile {0}
	 */
	BATCHING_PACS("Exception occured while batching pacs message for the profile {0}"),
	
	/**
	 * Exception occured while trying to read the content of the pacs message file
	 */
	READ_CONTENT("Exception occured while trying to read the content of the pacs message file"),
	
	/**
	 * Exception occured while trying to delete canonical batchfile
	 */
	DELETE_CANONICAL("Exception occured while trying to delete canonical batchfile."),
	
	/**
	 * Failed to delete back-office batch file {0}.
	 */
	DELETE_BO_FILE("Failed to delete back-office batch file {0}."),
	
	/**
	 * Failed to create back-office batch file for incoming batch file with id: {0} on path {1}.
	 */
	CREATE_BO_FILE_INCOMING("Failed to create back-office batch file for incoming batch file with id: {0} on path {1}."),
	
	/**
	 * Failed to create back-office batch file for batch file with id: {0}.
	 */
	CREATE_BO_FILE_OUTGOING("Failed to create back-office batch file for batch file with id: {0}."),
	
	/**
	 * Failed to move back-office batch file to processed folder from {0}.
	 */
	MOVE_BO_FILE("Failed to move back-office batch file to processed folder from {0}."),
	
	/**
	 * Failed to move batch file to processed folder from {0}
	 */
	MOVE_BATCH_FILE("Failed to move batch file to processed folder from {0}"),
	
	/**
	 * Unable to move the batchfile {0} to the temp path {1}.
	 */
	MOVE_TO_TEMP("Unable to move the batchfile {0} to the temp path {1}."),
	
	/**
	 * Exception occured while moving the batched messages to the rejected node for batchfile id {0}.
	 */
	MOVE_TO_REJECTED("Exception occured while moving the batched messages to the rejected node for batchfile id {0}."),
	
	/**
	 * Exception occured while trying to parse the split PACS message and build PacsDocumentAdapter.
	 */
	SPLIT_PACS("Exception occured while trying to parse the split PACS message and build PacsDocumentAdapter."),
	
	/**
	 * Exception occured while trying to parse the split non pacs messages.
	 */
	SPLIT_NON_PACS("Exception occured while trying to parse the split non pacs messages."),
	
	/**
	 * Exception occured while trying to parse the split mandate and build MandateDocumentAdapter.
	 */
	SPLIT_PAIN("Exception occured while trying to parse the split mandate and build MandateDocumentAdapter."),
	
	/**
	 * Rejecting batch file {0}. Settlement currencies differ between messages in batch.
	 */
	REJECT_CURR_DIFF("Rejecting batch file {0}. Settlement currencies differ between messages in batch."),
	
	/**
	 * Rejecting batch file {0}. Settlement currency not set on message:\n{1}
	 */
	REJECT_CURR_NOT_SET("Rejecting batch file {0}. Settlement currency not set on message:\n{1}"),
	
	/**
	 * Rejecting batch file {0}. Transaction ID not set on message:\n{1}
	 */
	REJECT_TID_NOT_SET("Rejecting batch file {0}. Transaction ID not set on message:\n{1}"),
	
	/**
	 * Rejecting batch file {0}. The backoffice file is not created:\n{1}
	 */
	REJECT_BO_FILE_NOT_CREATED("Rejecting batch file {0}. The backoffice file is not created:\n{1}"),
	
	/**
	 * Rejecting batch file {0}. Invalidated by the schema file:\n{1}
	 */
	REJECT_INVALID_SCHEMA("Rejecting batch file {0}. Invalidated by the schema file:\n{1}"),
	
	/**
	 * Rejecting batch file {0}. Message has not been promoted:\n{1}
	 */
	REJECT_NOT_PROMOTED("Rejecting batch file {0}. Message has not been promoted:\n{1}"),

	/**
	 * Rejecting batch file {0}. Invalid Bulk Payment:\n{1}
	 */
	REJECT_BULK_PAYMENT("Rejecting batch file {0}. Invalid Bulk Payment:\n{1}"),
	
	/**
	 * Rejecting batch file {0}. Invalid Bulk Cancellation:\n{1}
	 */
	REJECT_BULK_CANCELLATION("Rejecting batch file {0}. Invalid Bulk Cancellation:\n{1}"),
	
	/**
	 * Rejecting batch file {0}. Invalid Bulk Return:\n{1}
	 */
	REJECT_BULK_RETURN("Rejecting batch file {0}. Invalid Bulk Return:\n{1}"),

	/**
	 * Rejecting batch file {0}. Invalid Bulk Resolution:\n{1}
	 */
	REJECT_BULK_RESOLUTION("Rejecting batch file {0}. Invalid Bulk Resolution:\n{1}"),
	
	/**
	 * Rejecting batch file {0}. Invalid Bulk Payment Status Request:\n{1}
	 */
	REJECT_BULK_PAYMENTSTATUSREQUEST("Rejecting batch file {0}. Invalid Bulk Payment Status Request:\n{1}");

	/**
	 * Each constant keeps one MessageFormat pattern; {0}, {1} are filled in order from the
	 * arguments given to getMessage, so changing the placeholder order in a pattern changes which
	 * argument lands where.
	 */
	private BatchFileError(String message) {
	    this.message = message;
	}
	
	/**
	 * Set once by the constructor and never reassigned in the shown code, so a constant always
	 * formats the same pattern.
	 */
	private String message;
	
	/**
	 * Arguments fill {0}, {1} by position. Extra arguments are ignored and an absent one leaves
	 * its placeholder as literal text, e.g. PURGING takes none and REJECT_CURR_NOT_SET takes two.
	 */
	public String getMessage(Object... args) {
		// MessageFormat treats a single quote as an escape character, so an apostrophe added to
		// any pattern above has to be written as two quotes or the placeholders after it print
		// literally; numbers passed as arguments come out with locale grouping, e.g. 12345 as
		// "12,345".
		return MessageFormat.format(this.message, args); 
	}

}

/*
 * Fixed error-key strings for batch-file failure cases, of the kind
 * BatchFileErrorCode.getBatchFileErrorCode takes; each needs a matching ERRORKEY row in
 * BATCHFILEERRORCODE or that lookup throws.
 */
package com.oblatro.meridian.runtime.userapi.batchfile;

/**
 * Batch file error Key Constants
 * 
 */
public class BatchFileErrorKeyConstants {
	
	public static final String INVALID_MESSAGE_IN_BATCH_FILE = "InvalidMessageInBatchFile";

	public static final String UNPARSABLE_MESSAGE_IN_BATCH_FILE = "UnParsableMessageInBatchFile";

	public static final String APPLICATION_ERROR ="ApplicationError";

	public static final String DUPLICATE_BATCH_FILE = "DuplicateBatchFile";

	public static final String EMPTY_BATCH_FILE = "EmptyBatchFile";

	public static final String EXCEEDS_MAX_MESSAGES = "ExceedsMaxMessages";

	public static final String EXCEEDS_MAX_FILE_SIZE = "ExceedsMaxFileSize";
	
	public static final String USER_REJECTION = "UserRejection";
	
	public static final String NO_RESPONSE = "NoResponse";
	
	public static final String FAILED_RESPONSE = "FailedResponse";

	/**
	 * Private so the class serves only as a holder of constants.
	 */
	private BatchFileErrorKeyConstants() {}
}

/*
 * Holds an error key and description pair, plus string constants laid out as KEY and KEY_DESC
 * pairs for filling one. A caller passes a constant and its _DESC partner to the two-argument
 * constructor, as in new ErrorCode(INPUT_VALIDATION_FAILED, INPUT_VALIDATION_FAILED_DESC).
 * CancellationInitiationResultX exposes an instance as its errorDetailMap element. The class
 * carries no JAXB annotations, so as a plain bean its getter and setter pairs decide which values
 * are written.
 */
package com.oblatro.meridian.webservices.mpm.xmldomainobjects;

public class ErrorCode {

	public final static String CANNOT_FIND_ORIGINAL_TRANSACTION = "Cannot find original transaction";
	
	public final static String CANNOT_FIND_ORIGINAL_TRANSACTION_DESC = "Cannot find original transaction";
	
	public final static String INPUT_VALIDATION_FAILED = "Input validation failed";
	
	public final static String INPUT_VALIDATION_FAILED_DESC = "Input validation failed";
	
	public final static String REVERSAL_CANCELLATION_WINDOW_CLOSED = "Reversal, Cancellation windows closed";
	
	public final static String REVERSAL_CANCELLATION_WINDOW_CLOSED_DESC = "Reversal, Cancellation windows closed";
	
	public final static String CSMERRORCODE_NOT_FOUND = "CSM error code not found";
	
	public final static String CSMERRORCODE_NOT_FOUND_DESC = "CSM error code not found";
	
	/**
	 * The only key here with no _DESC partner.
	 */
	public final static String SUCCESS = "Success";
	
	/**
	 * One of the few pairs whose description differs from its key; in most pairs both texts match.
	 */
	public final static String ORIGINAL_TRANSACTION_NOT_IN_CANCELLATION_STATE_DESC = 
		"The original transaction cannot be cancelled in its current state in the workflow";
	
	public final static String ORIGINAL_TRANSACTION_NOT_IN_CANCELLATION_STATE = "Cancellation not allowed";
	
	public final static String INPUT_VALIDATION_FAILURE_HOSTREFERENCEID = "Invalid Host Reference Id";
	
	public final static String INPUT_VALIDATION_FAILURE_HOSTREFERENCEID_DESC = "Invalid Host Reference Id";
	
	public final static String INPUT_VALIDATION_FAILURE_ERRORCODE = "Invalid Error Code";
	
	public final static String INPUT_VALIDATION_FAILURE_ERRORCODE_DESC = "Invalid Erro code supplied";
	
	public final static String INPUT_VALIDATION_FAILURE_ERRORCODEDESC = "Invalid Error Code Desceription";
	
	public final static String INPUT_VALIDATION_FAILURE_ERRORCODEDESC_DESC = "Invalid error code description supplied";
	
	/**
	 * Package-private fields with public accessors; both stay null after the no-arg constructor.
	 */
	String errorCodeKey;
	
	String errorCodeDescription;

	
	public ErrorCode(){
	}
	
	/**
	 * The first argument is stored as errorCodeKey, so the key and description keep the order of
	 * the constant pairs above.
	 */
	public ErrorCode(String errorCode,String errorCodeDescription){
		this.errorCodeKey = errorCode;
		this.errorCodeDescription = errorCodeDescription;
	}

	public String getErrorCodeKey() {
		return errorCodeKey;
	}

	public void setErrorCodeKey(String errorCodeKey) {
		this.errorCodeKey = errorCodeKey;
	}

	public String getErrorCodeDescription() {
		return errorCodeDescription;
	}

	public void setErrorCodeDescription(String errorCodeDescription) {
		this.errorCodeDescription = errorCodeDescription;
	}
	
	
	
}

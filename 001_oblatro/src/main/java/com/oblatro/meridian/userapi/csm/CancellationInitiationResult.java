/*
 * Carries the outcome of a cancellation initiation: a SUCCESS or FAILED result, the cancellation
 * message text and an ErrorCode.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.webservices.mpm.xmldomainobjects.ErrorCode;

/**
 * A processing result for the cancellation initiation process.
 */
public class CancellationInitiationResult {

	public enum Result {
		SUCCESS, FAILED;
	}

	private Result result;

	private String cancellationMessage;

	private ErrorCode errorCode;

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public String getCancellationMessage() {
		return cancellationMessage;
	}

	public void setCancellationMessage(String cancellationMessage) {
		this.cancellationMessage = cancellationMessage;
	}

	/**
	 * Returns the ErrorCode stored through setErrorCode.
	 */
	public ErrorCode getErrorDetailMap() {
		return errorCode;
	}

	public void setErrorCode(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}

}

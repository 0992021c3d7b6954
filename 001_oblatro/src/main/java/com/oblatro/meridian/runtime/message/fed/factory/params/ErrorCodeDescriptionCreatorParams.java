/*
 * Holds the interface code, URC and error code for an error-code description request; all three
 * are set in the constructor and can be replaced through setters.
 */
package com.oblatro.meridian.runtime.message.fed.factory.params;

public class ErrorCodeDescriptionCreatorParams {

	private String urc;
	private String interfaceCode;
	private String errorCode;

	/**
	 * Arguments come in the order interfaceCode, urc, errorCode, which differs from the field
	 * declaration order.
	 */
	public ErrorCodeDescriptionCreatorParams(String interfaceCode, String urc,
			String errorCode) {
		super();
		this.interfaceCode = interfaceCode;
		this.urc = urc;
		this.errorCode = errorCode;
	}

	public void setInterfaceCode(String interfaceCode) {
		this.interfaceCode = interfaceCode;
	}

	public String getInterfaceCode() {
		return this.interfaceCode;
	}

	public void setUrc(String urc) {
		this.urc = urc;
	}

	public String getUrc() {
		return this.urc;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return this.errorCode;
	}

}

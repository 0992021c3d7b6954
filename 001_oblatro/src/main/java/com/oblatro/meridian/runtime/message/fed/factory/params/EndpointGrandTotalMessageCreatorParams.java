package com.oblatro.meridian.runtime.message.fed.factory.params;

/**
 * A plain holder with no defaults. Any value not set stays null.
 */
public class EndpointGrandTotalMessageCreatorParams {

	private String interfaceCode;
	private String userRequestCorrelation;

	/**
	 * @return the interfaceCode
	 */
	public String getInterfaceCode() {
		return interfaceCode;
	}

	/**
	 * @param interfaceCode
	 *            the interfaceCode to set
	 */
	public void setInterfaceCode(String interfaceCode) {
		this.interfaceCode = interfaceCode;
	}

	/**
	 * @return the userRequestCorrelation
	 */
	public String getUserRequestCorrelation() {
		return userRequestCorrelation;
	}

	/**
	 * @param userRequestCorrelation
	 *            the userRequestCorrelation to set
	 */
	public void setUserRequestCorrelation(String userRequestCorrelation) {
		this.userRequestCorrelation = userRequestCorrelation;
	}

	private String endpointId;

	/**
	 * @return the endpointId
	 */
	public String getEndpointId() {
		return endpointId;
	}

	/**
	 * @param endpointId
	 *            the endpointId to set
	 */
	public void setEndpointId(String endpointId) {
		this.endpointId = endpointId;
	}

}

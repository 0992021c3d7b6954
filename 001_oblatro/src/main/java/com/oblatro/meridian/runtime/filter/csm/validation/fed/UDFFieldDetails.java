package com.oblatro.meridian.runtime.filter.csm.validation.fed;

/**
 * Description of this class : Meridian domain object to hold the UDF value and its name
 */
public class UDFFieldDetails {

	/**
	 * Both fields may be null, because the constructor and setters accept any value.
	 */
	private String udfName;
	private String value;
	
	public UDFFieldDetails(String udfName, String value) {
		this.udfName = udfName;
		this.value = value;
	}

	public String getUdfName() {
		return udfName;
	}

	public void setUdfName(String udfName) {
		this.udfName = udfName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

/*
 * Holds one validated field: its XML field detail, the error details to report for it, and its
 * value, set through the constructor or the setters.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed;

import com.oblatro.meridian.userapi.library.ErrorDetails;
import com.oblatro.meridian.util.csm.XmlFieldsDetail;

public class SWIFTFieldDetails {
	private ErrorDetails errorDetails;
	private String value;
	private XmlFieldsDetail xmlFieldsDetail;
	
	public SWIFTFieldDetails () {
		
	}
	
	public SWIFTFieldDetails(XmlFieldsDetail xmlFieldsDetail, final ErrorDetails errorDetails, final String value) {
		this.xmlFieldsDetail = xmlFieldsDetail;
		this.errorDetails = errorDetails;
		this.value = value;
	}

	public XmlFieldsDetail getXmlFieldsDetail() {
		return xmlFieldsDetail;
	}

	public void setXmlFieldsDetail(XmlFieldsDetail xmlFieldsDetail) {
		this.xmlFieldsDetail = xmlFieldsDetail;
	}

	public String getValue() {
		// A null value is returned as an empty string, so callers can check length or content
		// without a null test.
		return value == null ? "" : value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public ErrorDetails getErrorDetails() {
		return errorDetails;
	}

	public void setErrorDetails(ErrorDetails errorDetails) {
		this.errorDetails = errorDetails;
	}
}

/*
 * Defines a page whose one field, the error code, is also its one mandatory field; it has no
 * page-specific rules, so performCustomPageValidation leaves request and errors alone.
 */
package com.oblatro.meridian.messagemanager.util.validation.pages;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.util.validation.FedReportingFields;

import javax.servlet.http.HttpServletRequest;

public class ErrorCodeDescriptionRequestPage extends FedReportingPage {

	public ErrorCodeDescriptionRequestPage() {
		super();
	}

	protected void populateFields() {
		this.fields.add(FedReportingFields.ERROR_CODE);
	}

	protected void populateMandatoryFields() {
		this.mandatoryFields.add(FedReportingFields.ERROR_CODE);
	}

	public void performCustomPageValidation(HttpServletRequest request, ErrorList errors) {		
		// NO OP
	}
}

/*
 * Defines a page with one optional field, the alternate cycle date. No field is added as
 * mandatory, so isFieldMandatory returns false for every field. Page-specific validation runs the
 * shared cycle-date check against CYCLE_DATE_ALT.
 */
package com.oblatro.meridian.messagemanager.util.validation.pages;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.util.validation.FedReportingFields;
import com.oblatro.meridian.messagemanager.util.validation.FedReportingValidatorUtil;

import javax.servlet.http.HttpServletRequest;

public class RetrievalRequestSeqNumbers extends FedReportingPage {

	public RetrievalRequestSeqNumbers() {
		super();
	}

	protected void populateFields() {
		this.fields.add(FedReportingFields.CYCLE_DATE_ALT);
	}

	protected void populateMandatoryFields() {
		// NO OP
	}

	@Override
	public void performCustomPageValidation(HttpServletRequest request, ErrorList errors) {		
		FedReportingValidatorUtil.validateCycleDate(request, errors, FedReportingFields.CYCLE_DATE_ALT);
	}

}

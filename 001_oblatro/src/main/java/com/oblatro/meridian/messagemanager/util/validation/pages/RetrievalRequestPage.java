/*
 * Defines a retrieval request page with start and stop sequence numbers and a cycle date, of which
 * only the start sequence number is mandatory. Page-specific validation runs the shared
 * sequence-range check, then the cycle-date check on CYCLE_DATE, both with the same request and
 * error list.
 */
package com.oblatro.meridian.messagemanager.util.validation.pages;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.util.validation.FedReportingFields;
import com.oblatro.meridian.messagemanager.util.validation.FedReportingValidatorUtil;

import javax.servlet.http.HttpServletRequest;

public class RetrievalRequestPage extends FedReportingPage {

	public RetrievalRequestPage() {
		super();
	}
	
	protected void populateFields() {
		this.fields.add(FedReportingFields.START_SEQUENCE_NUMBER);
		this.fields.add(FedReportingFields.STOP_SEQUENCE_NUMBER);
		this.fields.add(FedReportingFields.CYCLE_DATE);
	}
	
	protected void populateMandatoryFields() {
		this.mandatoryFields.add(FedReportingFields.START_SEQUENCE_NUMBER);
	}

	public void performCustomPageValidation(HttpServletRequest request, ErrorList errors) {		
		FedReportingValidatorUtil.validateSequenceRange(request, errors);
		FedReportingValidatorUtil.validateCycleDate(request, errors, FedReportingFields.CYCLE_DATE);
	}
}

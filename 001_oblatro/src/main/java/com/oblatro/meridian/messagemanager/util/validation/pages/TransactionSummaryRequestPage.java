/*
 * Defines a transaction summary request page with start and stop sequence numbers, where only the
 * start is mandatory. Page-specific validation runs the shared sequence-range check, with no cycle
 * date to check.
 */
package com.oblatro.meridian.messagemanager.util.validation.pages;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.util.validation.FedReportingFields;
import com.oblatro.meridian.messagemanager.util.validation.FedReportingValidatorUtil;

import javax.servlet.http.HttpServletRequest;

public class TransactionSummaryRequestPage extends FedReportingPage {

	public TransactionSummaryRequestPage() {
		super();
	}

	protected void populateFields() {
		this.fields.add(FedReportingFields.START_SEQUENCE_NUMBER);
		this.fields.add(FedReportingFields.STOP_SEQUENCE_NUMBER);
	}

	protected void populateMandatoryFields() {
		this.mandatoryFields.add(FedReportingFields.START_SEQUENCE_NUMBER);
	}

	public void performCustomPageValidation(HttpServletRequest request, ErrorList errors) {		
		FedReportingValidatorUtil.validateSequenceRange(request, errors);
	}
}

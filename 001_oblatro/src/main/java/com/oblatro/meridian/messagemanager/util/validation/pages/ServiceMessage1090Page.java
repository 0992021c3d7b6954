/*
 * Defines the service message 1090 page: fifteen fields, of which amount, sender reference,
 * receiver DI and free formatted text are mandatory. The beneficiary name, three address lines,
 * reference for beneficiary and six bank-to-bank lines are optional. Page-specific validation runs
 * the shared identifier check, then the bank-to-bank information check.
 */
package com.oblatro.meridian.messagemanager.util.validation.pages;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.util.validation.FedReportingFields;
import com.oblatro.meridian.messagemanager.util.validation.FedReportingValidatorUtil;

import javax.servlet.http.HttpServletRequest;

public class ServiceMessage1090Page extends FedReportingPage {

	public ServiceMessage1090Page() {
		super();
	}

	/**
	 * Runs from the FedReportingPage constructor, and insertion order here is the order getFields
	 * returns.
	 */
	protected void populateFields() {
		this.fields.add(FedReportingFields.AMOUNT);
		this.fields.add(FedReportingFields.SENDER_REFERENCE);
		this.fields.add(FedReportingFields.RECEIVER_DI);
		this.fields.add(FedReportingFields.NAME);
		this.fields.add(FedReportingFields.BENEFICIARY_ADDRESS1);
		this.fields.add(FedReportingFields.BENEFICIARY_ADDRESS2);
		this.fields.add(FedReportingFields.BENEFICIARY_ADDRESS3);
		this.fields.add(FedReportingFields.REFERENCE_FOR_BENEFICIARY);
		this.fields.add(FedReportingFields.BANK_TO_BANK_INFORMATION1);
		this.fields.add(FedReportingFields.BANK_TO_BANK_INFORMATION2);
		this.fields.add(FedReportingFields.BANK_TO_BANK_INFORMATION3);
		this.fields.add(FedReportingFields.BANK_TO_BANK_INFORMATION4);
		this.fields.add(FedReportingFields.BANK_TO_BANK_INFORMATION5);
		this.fields.add(FedReportingFields.BANK_TO_BANK_INFORMATION6);
		this.fields.add(FedReportingFields.FREE_FORMATTED_TEXT);
	}

	/**
	 * isFieldMandatory tests membership in this list alone, so a field left out here counts as
	 * optional even if listed above.
	 */
	protected void populateMandatoryFields() {
		this.mandatoryFields.add(FedReportingFields.AMOUNT);
		this.mandatoryFields.add(FedReportingFields.SENDER_REFERENCE);
		this.mandatoryFields.add(FedReportingFields.RECEIVER_DI);
		this.mandatoryFields.add(FedReportingFields.FREE_FORMATTED_TEXT);
	}

	public void performCustomPageValidation(HttpServletRequest request, ErrorList errors) {		
		FedReportingValidatorUtil.validateIdentifier(request, errors);
		FedReportingValidatorUtil.validateBankToBankInfo(request, errors);
	}
}

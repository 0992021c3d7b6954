package com.oblatro.meridian.messagemanager.util.validation.pages;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.util.validation.FedReportingFields;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * Fed Reporting Validation Page base class representing a single client 
 * screen/page.
 */
public abstract class FedReportingPage {
	
	/**
	 * List of fields that appear on the client page.
	 */
	protected ArrayList<FedReportingFields> fields;
	
	/**
	 * List of mandatory fields that appear on the client page.
	 */
	protected ArrayList<FedReportingFields> mandatoryFields; 
	
	/**
	 * Package-private, so only page classes in this package can extend it. The lists are created
	 * before the abstract populate hooks run, because subclasses add to them during this super()
	 * call, before their own field initialisers have run.
	 */
	FedReportingPage() {
		this.fields = new ArrayList<FedReportingFields>();
		this.mandatoryFields = new ArrayList<FedReportingFields>();
		populateFields();
		populateMandatoryFields();
	}
	
	/**
	 * Populate the fields that appear on the client page.
	 */
	protected abstract void populateFields();
	
	/**
	 * Populate the mandatory fields that appear on the client page.
	 */
	protected abstract void populateMandatoryFields();
	
	/**
	 * Validate any page specific business rules.
	 * @param request HttpServletRequest
	 * @param errors ErrorList
	 */
	public abstract void performCustomPageValidation(HttpServletRequest request, ErrorList errors);
	
	/**
	 * Find out whether the specified field is mandatory on this page.
	 * @param field The field to check.
	 * @return True if the field is mandatory, false otherwise.
	 */
	public boolean isFieldMandatory(FedReportingFields field) {
		// Fields are enum-like constants, so contains compares by equality. A field missing from
		// the mandatory list is optional, even if it is not on this page.
		return this.mandatoryFields.contains(field);
	}
	
	/**
	 * Return the list of fields on this page.
	 * @return The list of fields.
	 */
	public ArrayList<FedReportingFields> getFields() {
		// Returns the live list, not a copy, so changes by callers affect this page.
		return this.fields;
		
	}
}

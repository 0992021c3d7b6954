package com.oblatro.meridian.messagemanager.util.validation;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.messagemanager.util.validation.pages.FedReportingPage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;

public class FedReportingValidator {

	private FedReportingPage page;
	private HttpServletRequest request;

	public FedReportingValidator() {
	};

	public FedReportingValidator(FedReportingPage page, HttpServletRequest request) {		
		this.page = page;
		this.request = request;		
	}

	/**
	 * Validates the properties of the passed FedReportPage
	 * 
	 * @return ErrorList containing the errors found
	 */
	public ErrorList validateFedReportingPage() {
		ErrorList errors = new ErrorList();		
		ArrayList<FedReportingFields> fields = page.getFields();

		for (FedReportingFields field : fields) {
			// The value is unescaped before validation, and the unescaped form is stored back as a
			// request attribute so the page can show it again.
			String parameter = StringEscapeUtils.unescapeHtml(this.request.getParameter(field.getParameterName()));
			FedReportingValidatorUtil.validateParameter(parameter, field, errors, this.page);
			
			this.request.setAttribute(field.getParameterName(), parameter);
		}

		// Page-specific checks only run after every field passes its own validation, so they can
		// rely on parsed values being present and well formed.
		if (errors.isEmpty()) {
			this.page.performCustomPageValidation(request, errors);
		}

		errors = getErrorsWithNoDuplicates(errors);
		return errors;
	}

	/**
	 * Checks and removes error duplicates to avoid repeated warnings
	 * 
	 * @param errors
	 *            ErrorList containing the found errors
	 * @return ErrorList with no duplicates
	 */
	private ErrorList getErrorsWithNoDuplicates(ErrorList errors) {
		if (errors.isEmpty()) {
			return errors;
		}
		
		// A LinkedHashSet keeps the first occurrence of each error and preserves the order in
		// which errors were reported.
		Set<String> errorsSet = new LinkedHashSet<String>(errors);
		ErrorList errorsWithNoDuplicates = new ErrorList();
		errorsWithNoDuplicates.addAll(errorsSet);
		return errorsWithNoDuplicates;
	}

	/**
	 * Validates a specified Fed Report Page Property
	 * 
	 * @param field
	 *            enum containing the property to be validated
	 * @return ErrorList containing the errors found
	 */
	public ErrorList validateFedReportingPageProperty(String parameter, FedReportingFields field) {		
		ErrorList errors = new ErrorList();			
		// With no page given, any blank value counts as mandatory.
		if (FedReportingValidatorUtil.validateMandatoryFields(parameter, field, errors)) { 
			FedReportingValidatorUtil.validatePattern(parameter, field, errors); 
		}
		return errors;
	}	

}

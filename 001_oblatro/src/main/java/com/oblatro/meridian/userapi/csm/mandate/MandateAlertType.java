package com.oblatro.meridian.userapi.csm.mandate;

import com.oblatro.meridian.runtime.alerts.AlertType;

/**
 * Enumeration of Mandate Alert Types with a description corresponding to each one.
 */
public enum MandateAlertType {
	
	/** The Active Currency alert type. */
	ActiveCurrency("Invalid currency. Currency is not found in the Currencies page."),
	
	/** The Any BIC alert type. */
	AnyBIC("Invalid BIC. BIC is not found in the CSM-specific Bank Directory or in Bank Directory Plus."),
	
	/** The BICFI alert type. */
	BICFI("Invalid BIC. BIC is not found in the CSM-specific Bank Directory or in Bank Directory Plus."),
	
	/** The Country alert type. */
	Country("Invalid country. Country is not found in the Country Maintenance page."),
	
	/** The IBAN alert type. */
	IBAN("Invalid IBAN. Given IBAN is invalid according to format."),
	
	/** The UltimateCreditor guideline alert type. */
	UltimateCreditorGuideline("UltimateCreditor may only be present if different from Creditor."),
	
	/** The UltimateDebtor guideline alert type. */
	UltimateDebtorGuideline("UltimateDebtor may only be present if different from Debtor."),
	
	/** The InvalidBICFormat. */
	InvalidBICFormat("Invalid BIC. BIC is invalid according to format."), 
	
	/** The Invalid Mandate alert type. */
	InvalidMandate("Invalid Mandate"),
	
	/** The InvalidLocalInstrumentCode. */
	InvalidLocalInstrumentCode("Invalid STEP-2 local instrument code. The local Instrument code must be one of B2B, CORE, or COR1."), 
	
	/** The CreditorSchemeIdValidationFailure. */
	CreditorSchemeIdValidationFailure("Invalid Creditor Scheme Id"), 
	
	/** The InvalidByIBAN. */
	InvalidByIBAN("Invalid by IBAN"),	

	/** The InvalidCreditorAccountNumberByChecksum. */
	InvalidCreditorAccountNumberByChecksum("Checksum Validation of Creditor Account Number failure"),	
	
	/** The InvalidDebtorAccountNumberByChecksum. */
	InvalidDebtorAccountNumberByChecksum("Checksum Validation of Debtor Account Number failure"),	
	
	/** The InvalidDebtorAccountNumberByIBANRegistry. */
	InvalidDebtorAccountNumberByIBANRegistry("IBAN Registry Validation of Debtor Account Number failure"),	
	
	/** The InvalidCreditorAccountNumberByIBANRegistry. */
	InvalidCreditorAccountNumberByIBANRegistry("IBAN Registry Validation of Creditor Account Number failure"),	
	
	/** The InvalidDebtorCreditorAccountNumberByChecksum. */
	InvalidDebtorCreditorAccountNumberByChecksum("Invalid debtor and creditor account number by checksum"),
		
	/** The InvalidDebtorCreditorAccountNumberByIBANRegistry. */
	InvalidDebtorCreditorAccountNumberByIBANRegistry("Invalid debtor and creditor account number by IBAN Registry"),

	/** The InvalidDebtorByChecksumAndCreditorByIBANRegistry. */
	InvalidDebtorByChecksumAndCreditorByIBANRegistry("Invalid debtor account number by checksum and invalid creditor account number by iban registry"),
	
	/** The InvalidDebtorByIBANRegistryAndCreditorByChecksum. */
	InvalidDebtorByIBANRegistryAndCreditorByChecksum("Invalid debtor account number by iban registry and invalid creditor account number by checksum"),
	
	/** The ValidToIsPastDated. */
	ValidToIsPastDated("Valid To date must not be in the past."), 
	
	/** The Amount. */
	Amount("Invalid Amount. Amout must be equal to 0."), 
	
	/** The Currency Alert Type. */
	Currency("Collection Amout Currency must be GBP"), 
	
	/** The Creditor Name Alert Type. */
	CreditorName("Invalid Creditor Name. Creditor Name must not exceed 18 characters."), 
	
	/** The Debtor Name Type. */
	DebtorName("Invalid Debtor Name. Debtor Name must not exceed 18 characters."), 
	
	/** The Creditor Account Alert Type. */
	InvalidCreditorAccountNumberLength("Creditor Account Number must not exceed 8 characters."), 
	
	/** The Debtor Account Alert Type. */
	InvalidDebtorAccountNumberLength("Debtor Account Number must not exceed 8 characters."), 
	
	/** The Creditor Bank ID Alert Type. */
	InvalidCreditorBankIdLength("Creditor Bank ID must not exceed 6 characters."),
	
	/** The Debtor Bank ID Alert Type. */
	InvalidDebtorBankIdLength("Debtor Bank ID must not exceed 6 characters."), 
	
	/** The Invalid Mandate Id Alert Type. */
	InvalidMandateId("Invalid Mandate Id."),
	
	/** The Invalid Mandate Requisition Id. */
	InvalidMandateRequisitionId("Invalid Mandate Requisition Id."),
	
	/** The Creditor Account Format Alert Type. */
	InvalidCreditorAccountFormat("Creditor Account must be numeric."), 
	
	/** The Debtor Account Format Alert Type. */
	InvalidDebtorAccountFormat("Debtor Account must be numeric."),
	
	/** The Unpaired Mandate Alert Type. */
	UnpairedMandate("Unable to locate original mandate"),
	
	/** The Missing Request Type. */
	MissingRequestType("Mandate request type is mandatory");
	
	/** The description. */
	private String description;	
	
	/**
	 * Instantiates a new mandate alert type with the specified description.
	 *
	 * @param description the description of the mandate alert type
	 */
	private MandateAlertType(String description){
		// Descriptions are fixed per constant, and several are duplicated: AnyBIC and BICFI share
		// the same text. Callers that need to tell alerts apart should compare the constant, not
		// the description.
		this.description = description;
	}

	/**
	 * Gets the description.
	 *
	 * @return the description
	 */
	public String getDescription() {
		// The text returned is user-facing, so changing it changes what is reported for every
		// alert of this type.
		return description;
	}
	
	/**
	 * Maps the AlertType object to the MandateAlertType enum.
	 *
	 * @param alertType the alert type
	 * @return MandateAlertType the Mandate alert type enum.
	 */
	public static MandateAlertType forAlertType(AlertType alertType){
		
	
		// Each listed AlertType constant maps to the MandateAlertType of the same name. A null
		// alertType makes the switch throw NullPointerException before any case is tested.
		switch(alertType){
			case InvalidCreditorAccountNumberByChecksum: return InvalidCreditorAccountNumberByChecksum;
			case InvalidDebtorAccountNumberByChecksum: return InvalidDebtorAccountNumberByChecksum;
			case InvalidDebtorAccountNumberByIBANRegistry: return InvalidDebtorAccountNumberByIBANRegistry;
			case InvalidCreditorAccountNumberByIBANRegistry: return InvalidCreditorAccountNumberByIBANRegistry;
			case InvalidDebtorCreditorAccountNumberByChecksum: return InvalidDebtorCreditorAccountNumberByChecksum;
			case InvalidDebtorCreditorAccountNumberByIBANRegistry: return InvalidDebtorCreditorAccountNumberByIBANRegistry;
			case InvalidDebtorByChecksumAndCreditorByIBANRegistry: return InvalidDebtorByChecksumAndCreditorByIBANRegistry; 
			case InvalidDebtorByIBANRegistryAndCreditorByChecksum: return  InvalidDebtorByIBANRegistryAndCreditorByChecksum;
			case ValidToIsPastDated: return ValidToIsPastDated;
			case MissingRequestType: return MissingRequestType;
			case UnpairedMandate: return UnpairedMandate;
			// Every other AlertType, including ones with a same-named constant here such as IBAN
			// or Country, falls back to InvalidByIBAN. A new mapping needs its own case above this
			// line.
			default: return InvalidByIBAN;
			
		}
	}
	
}

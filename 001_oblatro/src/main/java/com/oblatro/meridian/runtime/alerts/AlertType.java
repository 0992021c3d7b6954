/*
 * Defines the fixed set of alert categories the runtime can raise, each paired with readable text
 * for display. Every constant passes its text to the private constructor, which stores it in the
 * description field, and getDescription returns it unchanged. The enum holds no logic beyond that
 * lookup. The rules written into several descriptions, such as length limits or amount ranges, are
 * only text here and are neither checked nor applied by this code.
 */
package com.oblatro.meridian.runtime.alerts;

/**
 * Declaration order sets each constant's ordinal() and the order used by values(), compareTo and
 * EnumMap. Inserting a constant in the middle shifts the ordinals of everything after it, so
 * anything that stores ordinals would read different alerts afterwards.
 */
public enum AlertType {
	/**
	 * valueOf and name() use the exact identifier, including underscores and case. For example,
	 * valueOf("Validation_Failure") resolves this constant, but "ValidationFailure" throws
	 * IllegalArgumentException. Renaming an identifier therefore breaks lookups by name, while
	 * editing the quoted text changes only what getDescription returns.
	 */
	Validation_Failure("Validation Failure"), MappingFailure("Mapping Failure"),
	RepairAuthorisation("Repair Authorisation"),
	RepairVerification("Repair Verification"),
	RepairValidation("Repair Validation"),
	RepairDuplicate("Repair Duplicate"),
	RepairEmbargo("Repair Embargo"),
	RepairHolidayValidation("Repair Holiday Validation"),
	SettlementCutOffProximity("Settlement Cut Off Proximity"),
	CSMValidation("CSM Validation"),
	RepairCSMValidation("Repair CSM Validation"),
	HolidayValidation("Holiday Validation"), 
	STPFailure("STP Failure"),
	DuplicateFailure("Duplicate Failure"),
	EmbargoFailure("Embargo Failure"),
	SettlementCutOffBreach("Settlement Cut Off Breach"),
	/**
	 * The SWIFT_NAK_Received constant starts on this line, and its description argument continues
	 * on the next.
	 */
	ComplianceFailure("Compliance Failure"), SWIFT_NAK_Received(
			"SWIFT NAK Received"), SWIFTACKNotReceived("SWIFT ACK Not Received"), 
	AuthorisationRequired("Authorisation Required"),
	VerificationRequired("Verification Required"),
	QueryNotification("Query Notification"),
	SettlementDateFailure("Settlement Date Failure"),
	StaticDataAuthorisationRequired("Static Data Authorisation Required"),
	/**
	 * The quoted text can differ from the identifier in more than spacing, so callers that need
	 * readable wording must call getDescription rather than name() or toString().
	 */
	MessageInPendingNodeAlert("Message arrived in Pending IntegrationFacadeImpl Alert"),
	GenericAlert("Generic Alert"),
	ShadowAccountLowerThresholdBreach("Shadow Account lower threshhold limit breach"),
	NostroAccountReconciliationError("Nostro Account Reconciliation Error"),
	BlockedByCSMLimit("Blocked by CSM Limit"),
	MessageNotBooked("Cancellation attempted but Message not booked"),
	AccountCheckFailure("Account Check Failure"),
	InactiveBIC("Inactive BIC address"),
	UnReachableBIC("Unreachable BIC address"),
	InsufficientNoticeDays("Insufficient Notice Days"),
	InvalidBySchema("Invalid by the message schema"),
	InvalidBySchemaSMNDAOnly("Invalid by the message schema - OrglDbtrAcct should only contain 'SMNDA'"),
	AutoRejectReturnFailure("Auto Reject/Return could not be generated, possibly window is closed"),
	InvalidCSMCurrency("Currency not allowed for the CSM"),
	InvalidCurrency("Invalid currency for limit type"),
	InvalidByOverride("Invalid by a local schema override"),
	InvalidByIBAN("Invalid by IBAN"),
	MessageTransformationFailure("Message transformation failure."),
	InvalidDebtorAccountNumber("Invalid debtor account Number"),
	InvalidCreditorAccountNumber("Invalid creditor account Number"),
	InvalidAccountNumber("Invalid account Number"),
	CSMCustomValidationFailure("Custom CSM Validation Failure"),
	CSMIdentificationFailure("CSM Identification Faliure"),
	BankDirectoryValidationFailure("Bank Directory Validation Failure"),
	InvalidCreditorAccountNumberByChecksum("Checksum Validation of Creditor Account Number failure"),
	InvalidDebtorAccountNumberByChecksum("Checksum Validation of Debtor Account Number failure"),
	InvalidDebtorAccountNumberByIBANRegistry("IBAN Registry Validation of Debtor Account Number failure"),
	InvalidCreditorAccountNumberByIBANRegistry("IBAN Registry Validation of Creditor Account Number failure"),
	InvalidDebtorCreditorAccountNumberByChecksum("Invalid debtor and creditor account number by checksum"),
	InvalidDebtorCreditorAccountNumberByIBANRegistry("Invalid debtor and creditor account number by IBAN Registry"),
	InvalidDebtorByChecksumAndCreditorByIBANRegistry("Invalid debtor account number by checksum and invalid creditor account number by iban registry"),
	InvalidDebtorByIBANRegistryAndCreditorByChecksum("Invalid debtor account number by iban registry and invalid creditor account number by checksum"),
	AutoRejectReturnCreated("Auto Reject/Return has been created"),
	DebtorCreditorAgentValidationFailure("Debtor/Creditor Agent Validation Failure"),
	DebtorAgentValidationFailure("Debtor Agent Validation Failure"),
	CreditorAgentValidationFailure("Creditor Agent Validation Failure"),
	InstructingAgentValidationFailure("Instructing Agent Validation Failure"),
	CountryValidationFailure("Invalid Country, Country not supported"),
	CreditorCountryValidationFailure("Invalid Creditor Postal Address Country"),
	CreditorSchemeIdValidationFailure("Invalid Creditor Scheme Id"),
	SettlementDateValidationFailure("Invalid Settlement Date"),
	RequestedCollectionDateValidationFailure("Requested Collection Date Validation Failure"),
	/**
	 * Wording such as "greater than zero" only describes the condition for whoever reads the
	 * alert. Any code that tests the amount has to apply the rule itself.
	 */
	InterbankSettlementAmountInvalid("Interbank Settlement Amount must be greater than zero"),
	InvalidLocalInstrumentCode("Invalid Local Instrument Code"),
	InvalidServiceLevel("Invalid Service Level"),
	MandateAmendmentValueDoesNotExist("At least one Mandate Amendment value field must exist"),
	NoMandateAmendmentFieldShouldBePresent("No Mandate Amendment value fields can be present when Mandate Amendment is false"),
	/**
	 * This text and several nearby ones quote literal field values such as 'SMNDA' and 'FRST'
	 * inside single quotes, and the quotes are part of the stored description.
	 */
	InvalidSequenceTypeForOriginalDebtor("When Original Debtor is 'SMNDA', Sequence Type must be 'FRST'"),
	InvalidStructuredRemittanceInfoLength("Structured Remittance Information can be no longer than 140 characters") ,
	InvalidRemittanceInfo ("Only one of Structured and Unstructured Remittance Information may be provided"),
	DebtorBicIbanComboValidationFailure("Debtor Bic Iban Combo Validation Failure"),
	CreditorBicIbanComboValidationFailure("Creditor Bic Iban Combo Validation Failure"),
	InsufficientMinimumNoticeDays("Insufficient Miniumum Notice Days"),
	FutureDatedTransactionNotSupported("Future Dated Transaction Not Supported"),
	ReversalNotSupportedForFutureDatedTransaction("Reversal Not Supported For Future Dated Transaction"),
	ResolutionNotSupportedForFutureDatedTransaction("Resolution Not Supported For Future Dated Transaction"),
	InvalidMandate("Invalid Mandate"),
	ValidToIsPastDated("Valid To date must not be in the past."),
	BicBanValidationFailure("Invalid agent for supplied account number")	,
	InvalidAccountNumberByIBANRegistry("Invalid account number by IBAN Registry"),
	InvalidAccountNumberByChecksum("Invalid account number by checksum"),
	NoAccountNumberSpecified("No Account Number Validator is specifed for clearing system"),
	AccountNumberIsMandatory("Account Number is mandatory for the validateAccount web service"),
	CsmNameIsMandatory("CSM Name is mandatory for the validateAccount web service"),
	HostIdIsMandatory("Host Id is mandatory for validateAccount web service"),
	RedButtonHold("Red Button Hold"),
	OutOfSequence("Out of Sequence"),
	FieldFormatError("Field Format error is encountered."),
	FieldNotPermitted("Field is not permitted."),
	FieldMandatory("Field is mandatory"),
	FedMessageLengthError("Fed Message length is too long"),
	FedLineLimitsError("Line limit error encountered"),
	/**
	 * This constant shares its simple name with java.lang.Error, but constants and types live in
	 * separate namespaces. AlertType.Error selects the constant, while a bare Error used as a type
	 * in other code still means java.lang.Error.
	 */
	Error("Error is encountered."),
	ElementRuleValidation("Message failed the Element Rule Validation."),
	ThresholdBreach("Threshold Breach"),
	LicenseBreach("License Breach"),
	VolumePublishingFailure("Volume Publishing Failure"),
	FieldShouldNotBeUsed("Field should not be used with SMNDA value in the Original Debtor Account Identifier"), 
	AmountValidationFailure("Amount must be between 0.01 and 999999999.99"),
	UnpairedMandate("Unable to locate original mandate"),
	MissingRequestType("Mandate request type is mandatory"),
	BatchFileRejectAlert("Batch file Rejection/Deletion Alert"),
	BatchFileChunkRejectAlert("Batch file Chunk Rejection Alert"),
	TechnicalException("Technical Exception Node"),
	NodeSuspend("Node Suspension Alert"),
	/**
	 * The semicolon after the last constant is required because fields and a constructor follow
	 * the constant list.
	 */
	UnpairedMessageAlert("Unpaired Message Alert");


	/**
	 * Assigned only in the constructor and never written anywhere else in this enum, so each
	 * constant keeps the text it was declared with for the life of the JVM.
	 */
	private String description;
	/**
	 * Runs once per constant during class initialisation, in declaration order, before any code
	 * can use AlertType. An enum constructor is private whether or not the modifier is written.
	 */
	private AlertType(String description){
		this.description = description;
	}

	/**
	 * Returns the readable label passed at declaration, for example "Repair Duplicate" for
	 * RepairDuplicate. No constant passes null, so the result is never null.
	 */
	public String getDescription(){
		return description;
	}
}

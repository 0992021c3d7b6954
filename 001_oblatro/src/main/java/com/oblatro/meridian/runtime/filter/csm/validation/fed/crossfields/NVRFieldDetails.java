/*
 * Pairs each NVR cross-field rule with two texts: the field whose presence triggers the rule, and
 * the fields that rule requires or forbids. The helper copies both texts into a FieldDetails and
 * picks an error template, so the wording of errorMsg also decides the verb of a required-field
 * message.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.crossfields;

/**
 * List of required and non-required fields when the FED message is an NVR
 * 
 *
 */
public enum NVRFieldDetails {

	/**
	 * Used only by the different-value check: a BeneficiaryBank reference reports SENDER_DI, and
	 * any other reference reports RECEIVER_DI.
	 */
	SENDER_DI("CdtrAgt(or CdtrAgtAcct)", "InstdAgt"),
	RECEIVER_DI("DbtrAgt(or DbtrAgtAcct)", "InstgAgt"),
	EXCHANGE_RATE("XchgRate", "InstdAmt"),
	INTERMEDIARYBANK("IntrmyAgt1(or IntrmyAgt1Acct)",
			"CdtrAgt(or CdtrAgtAcct) and Cdtr(or CdtrAcct)"),
	BENEFICIARYBANK("CdtrAgt(or CdtrAgtAcct)", "Cdtr(or CdtrAcct)"),
	ORIGINATORBANK("DbtrAgt(or DbtrAgtAcct)", "Dbtr(or DbtrAcct)"),
	INSTRUCTINGBANK("PrvsInstgAgt(or PrvsInstgAgtAcct or UDF: Instructing FI)",
			"DbtrAgt(or DbtrAgtAcct) and Dbtr(or DbtrAcct)"),
	/**
	 * An errorMsg containing "and" makes the required-field message read "are required", while
	 * "Cdtr(or CdtrAcct)" alone gives "is required".
	 */
	ORIGINATOR_TO_BENEFICIARY_INFORMATION("RmtInf.Ustrd",
			"Cdtr(or CdtrAcct) and Dbtr(or DbtrAcct)"),
	INTERMEDIARY_BANK_INFORMATION("InstrForNxtAgt.InstrInf",
			"IntrmyAgt1(or IntrmyAgt1Acct), CdtrAgt(or CdtrAgtAcct) and Cdtr(or CdtrAcct)"),
	INTERMEDIARY_BANK_ADVICE_INFORMATION("InstrForNxtAgt.InstrInf",
			"IntrmyAgt1(or IntrmyAgt1Acct), CdtrAgt(or CdtrAgtAcct) and Cdtr(or CdtrAcct"),
	BENEFICIARY_BANK_INFORMATION("InstrForNxtAgt.InstrInf",
			"CdtrAgt(or CdtrAgtAcct) and Cdtr(or CdtrAcct)"),
	/**
	 * The NOT_ALLOWED entries go through the not-allowed template, so their errorMsg names a field
	 * that must be absent rather than one that is required.
	 */
	BENEFICIARY_BANK_INFORMATION_NOT_ALLOWED("InstrForNxtAgt.InstrInf",
			"IntrmyAgt1(or IntrmyAgt1Acct)"),
	BENEFICIARY_BANK_ADVICE_INFORMATION("InstrForCdtrAgt",
			"CdtrAgt(or CdtrAgtAcct) and Cdtr(or CdtrAcct)"),
	BENEFICIARY_BANK_ADVICE_INFORMATION_NOT_ALLOWED("InstrForCdtrAgt",
			"IntrmyAgt1(or IntrmyAgt1Acct)"),
	BENEFICIARY_INFORMATION("InstrForCdtrAgt", "Cdtr(or CdtrAcct)"),
	BENEFICIARY_ADVICE_INFORMATION("InstrForCdtrAgt", "Cdtr(or CdtrAcct)"),
	METHOD_OF_PAYMENT("InstrForCdtrAgt",
			"InstrForCdtrAgt and Cdtr(or CdtrAcct)"),
	BUSINESS_FUNCTION_SUBTYPE("Subtype", "BusinessFunction"),
	BUSINESS_FUNCTION_TYPE("Type", "BusinessFunction");
	
	/**
	 * Field name
	 **/
	private String elementName;

	/**
	 * Error message name
	 **/
	private String errorMsg;
	

	/**
	 * Getter for Element Name
	 * 
	 * @return Element Name
	 */
	public String getElementName() {
		return elementName;
	}

	/**
	 * Getter for Error Message
	 * 
	 * @return Error Message
	 */
	public String getErrorMsg() {
		return errorMsg;
	}
	/**
	 * Both texts are fixed at declaration, and no setter is shown, so each constant keeps the
	 * texts it was declared with.
	 */
	NVRFieldDetails(String elementName,  String errorMsg) {
		this.elementName = elementName;
		this.errorMsg = errorMsg;
	}
}

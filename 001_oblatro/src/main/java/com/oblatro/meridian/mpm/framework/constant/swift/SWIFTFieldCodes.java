package com.oblatro.meridian.mpm.framework.constant.swift;

/**
 * This enumeration represents the specific code tag which is included within a field.
 */
public enum SWIFTFieldCodes {
	/**
	 * Invoice Detail
	 */
	INDA("INDA", "/INDA/"),
	/**
	 * Invoice Detail : 4*35x : to be processed in the range of 4 lines, data between 2 slashes
	 * (up to 35x in total)
	 */
	INGA("INGA", "/INGA/"),
	/**
	 * Invoice Detail : 4*35x : to be processed in the range of 4 lines, data between 2 slashes up
	 * to 17 characters & remittance info on the next 3 rows
	 */
	SDVA("SDVA", "/SDVA/"),
	/**
	 * Intermediary : /8a/4*35x : flag width bank and free text, to be processed in the range of 4
	 * lines, data between 2 slashes
	 */
	INTC("INTC", "/INTC/"),
	/**
	 * Institution Codes
	 */
	CORT("CORT", "/CORT/"),
	/**
	 * The account number
	 */
	ACC("ACC", "/ACC/"),
	/**
	 * Seems to be BIC the existence of which may mean the INFO is a BIC.
	 */
	INS("INS", "/INS/"),
	/**
	 * Beneficiary Institution.
	 */
	REC("REC", "/REC/"),
	/**
	 * SWIFT Credit specific
	 */
	CRED("CRED", "/CRED/"),
	/**
	 * SWIFT Credit specific
	 */
	ROC("ROC", "/ROC/"),
	/**
	 * SWIFT Credit specific
	 */
	SNDTIME("SNDTIME", "/SNDTIME/"),
	/**
	 * SWIFT Credit specific
	 */
	RNCTIME("RNCTIME", "/RNCTIME/"),
	/**
	 * SWIFT Credit specific
	 */
	CLSTIME("CLSTIME", "/CLSTIME/"),
	/**
	 * SWIFT Credit specific
	 */
	DEBT("DEBT", "/DEBT/"),
	/**
	 * SWIFT Credit specific
	 */
	SHAR("SHAR", "/SHAR/"),
	/**
	 * SWIFT Credit specific
	 */
	SLEV("SLEV", "/SLEV/"),
	/**
	 * Ordered Means of Pay (option C only)
	 */
	OUR("OUR", "/OUR/"),
	/**
	 * Ordered Means of Pay (option C only)
	 */
	BEN("BEN", "/BEN/"),
	/**
	 * Ordered Means of Pay (option C only)
	 */
	SHA("SHA", "/SHA/"),
	/**
	 * Cheque Reference Number
	 */
	CHQB("CHQB", "/CHQB/"),
	/**
	 * Cheque Reference Number
	 */
	HOLD("HOLD", "/HOLD/"),
	/**
	 * Contact Detail
	 */
	PHOA("PHOA", "/PHOA/"),
	/**
	 * Contact Detail
	 */
	PHOB("PHOB", "/PHOB/"),
	/**
	 * Contact Detail
	 */
	PHOI("PHOI", "/PHOI/"),
	/**
	 * Contact Detail
	 */
	PHON("PHON", "/PHON/"),
	/**
	 * Telecommunication Code
	 */
	TELA("TELA", "/TELA/"),
	/**
	 * Telecommunication Code
	 */
	TELB("TELB", "/TELB/"),
	/**
	 * Telecommunication Code
	 */
	TELE("TELE", "/TELE/"),
	/**
	 * Telecommunication Code
	 */
	TELI("TELI", "/TELI/"),
	/**
	 * Beneficiary Customer Clearing Code
	 */
	RUCBC("RUCBC", "/RUCBC/"),
	/**
	 * Beneficiary Customer Clearing Code
	 */
	CHBCC("CHBCC", "/CHBCC/"),
	/**
	 * Beneficiary Customer Clearing Code
	 */
	CHSIC("CHSIC", "/CHSIC/"),
	/**
	 * Beneficiary Customer Clearing Code
	 */
	USPID("USPID", "/USPID/"),
	/**
	 * Associated Invoices
	 */
	CINV("CINV", "/CINV/"),
	/**
	 * Associated Invoices
	 */
	INV("INV", "/INV/"),
	/**
	 * Associated Invoices
	 */
	RFB("RFB", "/RFB/"),
	/**
	 * Associated Invoices
	 */
	IBEI("IBEI", "/IBEI/"),
	/**
	 * Party Identifier
	 */
	CUST("CUST", "/CUST/"),
	/**
	 * Party Identifier
	 */
	TXID("TXID", "/TXID/"),
	/**
	 * Party Identifier
	 */
	EANGLN("EANGLN", "/EANGLN/"),
	/**
	 * Party Identifier
	 */
	TCH("TCH", "/TCH/"),
	/**
	 * Party Identifier
	 */
	DUNS("DUNS", "/DUNS/"),
	/**
	 * Party Identifier
	 */
	DRLC("DRLC", "/DRLC/"),
	/**
	 * Party Identifier
	 */
	SOSE("SOSE", "/SOSE/"),
	/**
	 * Party Identifier
	 */
	ARNU("ARNU", "/ARNU/"),
	/**
	 * Party Identifier
	 */
	CCPT("CCPT", "/CCPT/"),
	/**
	 * Party Identifier
	 */
	NIDN("NIDN", "/NIDN/"),
	/**
	 * Party Identifier
	 */
	EMPL("EMPL", "/EMPL/"),

	/**
	 * Trailing semicolon after the last constant lets new codes be appended with a comma without
	 * touching this line.
	 */
	;

	/**
	 * Constructs a Field that has a name and a code.
	 * 
	 * @param name
	 * @param code
	 */
	private SWIFTFieldCodes(final String name, final String code) {
		// The name is the bare code and the code is the same text wrapped in slashes, for example
		// "INDA" and "/INDA/", matching how the tag appears inside field text.
		this.name = name;
		this.code = code;
	}

	/**
	 * 
	 * @return code
	 */
	public String getCode() {
		// Returns the slash-delimited form, suitable for searching field content; use getName for
		// the bare code.
		return code;
	}

	/**
	 * 
	 * @return name
	 */
	public String getName() {
		// This field shadows the enum's built-in name(); getName returns the constructor argument,
		// which here equals the constant's identifier but is not guaranteed to for new constants.
		return name;
	}

	/**
	 * Set once in the constructor and never reassigned.
	 */
	private String name;
	private String code;

}

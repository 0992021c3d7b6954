/*
 * Holds the validation rules for PACS XML message fields: each constant pairs an XmlFieldsDetail
 * field with a regular expression kept as a plain string, plus either a readable list of allowed
 * values or a length text and a FedFieldType name. Code-list rules use the three-argument
 * constructor and leave length and type null; format rules use the four-argument one and leave
 * expectedValues null. Callers read a constant through its getters and apply the pattern
 * themselves, since nothing here compiles or runs it. Each constant is a single shared instance,
 * so setRegex and setCountry change the rule for every user of that constant.
 */
package com.oblatro.meridian.util.csm;

/**
 * PACS XML RULE FORMAT
 */
public enum PacsFieldFormat {
	/**
	 * Code-list rules anchor an alternation at both ends, so "15" matches UDF_TYPE but "150" and
	 * "1" do not. Many constants share XmlFieldsDetail.UDF, so the field alone does not pick a
	 * rule; the caller must choose the constant.
	 */
	UDF_TYPE(XmlFieldsDetail.UDF, "^(10|15|16)$", "10, 15, 16"),
	UDF_TYPE_DD(XmlFieldsDetail.UDF, "^(10|16)$", "10, 16"),
	UDF_SUBTYPE_DD(XmlFieldsDetail.UDF, "^(31)$", "31"),
	UDF_SUBTYPE_STATUS(XmlFieldsDetail.UDF, "^(02|08)$", "02 or 08"),
	UDF_SUBTYPE_STATUS_DD(XmlFieldsDetail.UDF, "^(32|33)$", "32 or 33"),
	UDF_SUBTYPE_CANC(XmlFieldsDetail.UDF, "^(01|07)$", "01 or 07"),
	UDF_SUBTYPE(XmlFieldsDetail.UDF, "^(00)$", "00"),
	/**
	 * The value is one leading digit followed by up to six optional segments, each closed by a
	 * literal '*', allowing at most 2048, 140, 35, 35, 35 and 35 characters in that order. For
	 * example "3ABC*DEF*" is indicator 3 with two segments, and "3**" is valid because a segment
	 * may be empty.
	 */
	UDF_PAYMENT_NOTIFICATION(XmlFieldsDetail.UDF,"^[0-9]{1}([A-Za-z\\d=+%#$></\\/()~`\"\'/&@_:;,!?.\\s-]{0,2048}\\*)??([A-Za-z\\d=+%#$></\\/()~`\"\'/&@_:;,!?.\\s-]{0,140}\\*)??([A-Za-z\\d=+%#$></\\/()~`\"\'/&@_:;,!?.\\s-]{0,35}\\*)??([A-Za-z\\d=+%#$></\\/()~`\"\'/&@_:;,!?.\\s-]{0,35}\\*)??([A-Za-z\\d=+%#$></\\/()~`\"\'/&@_:;,!?.\\s-]{0,35}\\*)??([A-Za-z\\d=+%#$></\\/()~`\"\'/&@_:;,!?.\\s-]{0,35}\\*)??$"," must contain the following: 1 indicator, and/or 0-2048 ANS, and/or 0-140 ANS, and/or 0-35 ANS, and/or 0-35 ANS, and/or 0-35 ANS, and/or 0-35 ANS"),
	/**
	 * Exactly one digit; an empty value or "12" fails.
	 */
	UDF_INDICATOR(XmlFieldsDetail.UDF, "^[0-9]$", "1", FedFieldType.NUMERIC),
	UDF_LOCAL_INSTRUMENT(XmlFieldsDetail.UDF, "^(ANSI|COVS|GXML|IXML|NARR|PROP|RMTS|S820|SWIF|UEDI)$", "ANSI, COVS, GXML, IXML, NARR, PROP, RMTS, S820, SWIF, UEDI "),
	UDF_PROPRIETARY_CODE(XmlFieldsDetail.UDF, "^[A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35}$", "0-35", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	
	/**
	 * Either 1 to 10 whole digits with an optional dot and up to two decimals, or a bare dot with
	 * one or two decimals. For example "1234.5" and ".75" match, while "12345678901" (11 digits)
	 * and "1.234" fail.
	 */
	INTERBANK_SETTLEMENT_AMOUNT(XmlFieldsDetail.INTERBANK_SETTLEMENT_AMOUNT, "^((\\d{1,10}(\\.\\d{0,2})?)|(\\.\\d{1,2}))$", "atleast 1 numeric and must not exceed 10 numeric ", FedFieldType.NUMERIC),
	ORIGINAL_INTERBANK_SETTLEMENT_AMOUNT(XmlFieldsDetail.ORIGINAL_INTERBANK_SETTLEMENT_AMOUNT, "^((\\d{1,10}(\\.\\d{0,2})?)|(\\.\\d{1,2}))$", "1-10 WHOLE NUMBER or 1-2 DECIMAL", FedFieldType.NUMERIC),
	/**
	 * Only the exact upper-case text "USD" is accepted.
	 */
	CURRENCY_CODE(XmlFieldsDetail.CURRENCY, "^(USD)$", "USD"),
	/**
	 * Exactly nine digits, so an eight-digit value fails.
	 */
	CLEARING_SYSTEM_MEMBER_ID(XmlFieldsDetail.CLEARING_SYSTEM_MEMBER_ID, "^\\d{9}$", "9", FedFieldType.NUMERIC),
	COMBINED_ID_NAME(XmlFieldsDetail.COMBINED_ID_NAME, "^[A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,18}$", "0-18", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	
	LOCAL_INSTRUMENT(XmlFieldsDetail.LOCAL_INSTRUMENT, "^(BTR|CTR|CTP|DRB|DRC|DRW)$", "BTR, CTR, CTP, DRB, DRC, DRW"),
	LOCAL_INSTRUMENT_CANC(XmlFieldsDetail.LOCAL_INSTRUMENT, "^(CTP|SVC)$", "CTP or SVC"),
	LOCAL_INSTRUMENT_DD(XmlFieldsDetail.LOCAL_INSTRUMENT, "^(DRB|DRC)$", "DRB or DRC"),
	LOCAL_INSTRUMENT_STATUS_DD(XmlFieldsDetail.LOCAL_INSTRUMENT, "^(DRB|DRC|DRW)$", "DRB, DRC, DRW"),
	
	INSTRUCTOR_ID(XmlFieldsDetail.INSTRUCTOR_ID, "^[a-zA-Z\\d\\s]{0,16}$", "0-16", FedFieldType.ALPHANUMERIC),
	ORIGINAL_INSTRUCTOR_ID(XmlFieldsDetail.ORIGINAL_INSTRUCTOR_ID, "^[a-zA-Z\\d\\s]{0,16}$", "0-16", FedFieldType.ALPHANUMERIC),
	ORIGINAL_INSTRUCTOR_ID_STATUS(XmlFieldsDetail.ORIGINAL_INSTRUCTOR_ID_STATUS, "^[a-zA-Z\\d\\s]{0,16}$", "0-16", FedFieldType.ALPHANUMERIC),
	CXL_ID(XmlFieldsDetail.CXL_ID, "^[a-zA-Z\\d\\s]{0,16}$", "0-16", FedFieldType.ALPHANUMERIC),
	
	/**
	 * The doubled parentheses only group, so the rule matches exactly CRED, SHAR or SLEV.
	 */
	CHARGE_BEARER(XmlFieldsDetail.CHARGE_BEARER, "^((CRED|SHAR|SLEV))$", "CRED, SHAR, SLEV"),
	CHARGE_BEARER_STATUS(XmlFieldsDetail.CHARGE_BEARER_STATUS, "^((CRED|SHAR|SLEV))$", "CRED, SHAR, SLEV"),
	UDF_CHARGE_BEARER(XmlFieldsDetail.UDF, "^((CRED|SHAR|SLEV))$", "CRED, SHAR, SLEV"),
	/**
	 * Zero to three letters of either case, so an empty currency passes; ORIGINAL_INSTRUCTED_CCY
	 * below accepts only upper case.
	 */
	CHARGES_AMOUNT_CURRENCY(XmlFieldsDetail.CHARGES_AMOUNT, "^[a-zA-Z]{0,3}$", "0-3", FedFieldType.ALPHABET),
	/**
	 * First branch takes 1 to 18 plain digits such as "12345"; second branch repeats a digit
	 * optionally followed by a dot and one digit, so "7.5" matches there.
	 */
	CHARGES_AMOUNT(XmlFieldsDetail.CHARGES_AMOUNT, "^([0-9]{1,18}|((\\d(\\.\\d)?){1,16}))$", "atleast 1 numeric and must not exceed 18 numeric ", FedFieldType.NUMERIC),
	UDF_CHARGES_AMOUNT(XmlFieldsDetail.UDF, "^(\\d{1,9}(\\.\\d{0,2})?)|(\\.\\d{1,2})$", "1-9 WHOLE NUMBER or 1-2 DECIMAL", FedFieldType.NUMERIC),
	
	INSTRUCTED_AMOUNT(XmlFieldsDetail.INSTRUCTED_AMOUNT, "^([0-9]{1,18}|((\\d(\\.\\d)?){1,16}))$", "atleast 1 numeric and must not exceed 18 numeric ", FedFieldType.NUMERIC),
	INSTRUCTED_AMOUNT_CURRENCY(XmlFieldsDetail.INSTRUCTED_AMOUNT, "^[a-zA-Z]{0,3}$", "0-3", FedFieldType.ALPHABET),
	ORIGINAL_INSTRUCTED_AMOUNT(XmlFieldsDetail.ORIGINAL_INSTRUCTED_AMOUNT, "^([0-9]{1,18}|((\\d(\\.\\d)?){1,16}))$", "atleast 1 numeric and must not exceed 18 numeric ", FedFieldType.NUMERIC),
	ORIGINAL_INSTRUCTED_AMOUNT_STATUS(XmlFieldsDetail.ORIGINAL_INSTRUCTED_AMOUNT_STATUS, "^([0-9]{1,18}|((\\d(\\.\\d)?){1,16}))$", "atleast 1 numeric and must not exceed 18 numeric ", FedFieldType.NUMERIC),
	ORIGINAL_INSTRUCTED_CCY(XmlFieldsDetail.ORIGINAL_INSTRUCTED_AMOUNT_CURRENCY, "^[A-Z]{0,3}$", "0-3", FedFieldType.ALPHABET),
	/**
	 * Exactly 22 characters from the allowed set; neither shorter nor longer values pass.
	 */
	ORIGINAL_MESSAGE_ID(XmlFieldsDetail.ORIGINAL_MESSAGE_ID, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{22})$", "22", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	ORIGINAL_MESSAGE_ID_STATUS(XmlFieldsDetail.ORIGINAL_MESSAGE_ID_STATUS, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{22})$", "22", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	UDF_ACCOUNT_CREDITED_IN_DRAWDOWN(XmlFieldsDetail.UDF, "^\\d{9}$", "9", FedFieldType.NUMERIC),
	EXCHANGE_RATE(XmlFieldsDetail.EXCHANGE_RATE, "^([0-9]{1,18}|((\\d(\\.\\d)?){1,16}))$", "atleast 1 numeric and must not exceed 18 numeric ", FedFieldType.NUMERIC),
	/**
	 * A lookahead first requires at least two digit-or-comma characters at the start, then 1 to 11
	 * digits, a comma, up to 10 digits and a closing '*'. For example "1,25*" matches, while
	 * "125*" fails for lack of a comma.
	 */
	UDF_EXCHANGE_RATE(XmlFieldsDetail.UDF, "^((?=[0-9,]{2,12})([0-9]{1,11}\\,[0-9]{0,10}))\\*$", "atleast 1 numeric, 1 decimal comma and must not exceed 11 numeric ", FedFieldType.NUMERIC),
	REMITTANCE_INFO_USTRD(XmlFieldsDetail.REMITTANCE_INFO_USTRD, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35})$", "0-35", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	
	NEXT_AGENT_INSTR_INFO(XmlFieldsDetail.NEXT_AGENT_INSTR_INFO, "^[A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,195}$", "0-195", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	UDF_NEXT_AGENT_INSTR_INFO(XmlFieldsDetail.UDF, "^[A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,195}$", "0-195", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	NEXT_AGENT_INSTR_CODE(XmlFieldsDetail.NEXT_AGENT_INSTR_CODE, "^(PHOA|TELA)$", "PHOA, TELA"),
	UDF_NEXT_AGENT_INSTR_CODE(XmlFieldsDetail.UDF, "^(PHOA|TELA)$", "PHOA, TELA"),
	
	CDTR_AGENT_INSTR_INFO(XmlFieldsDetail.CDTR_AGENT_INSTR_INFO, "^[A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,195}$", "0-195", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	UDF_CDTR_AGENT_INSTR_INFO(XmlFieldsDetail.UDF, "^[A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,195}$", "0-195", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	CDTR_AGENT_INSTR_CODE(XmlFieldsDetail.CDTR_AGENT_INSTR_CODE, "^(CHQB|HOLD|PHOB|TELB)$", "CHQB, HOLD, PHOB, TELB"),
	UDF_CDTR_AGENT_INSTR_CODE(XmlFieldsDetail.UDF, "^(CHQB|HOLD|PHOB|TELB)$", "CHQB, HOLD, PHOB, TELB"),
	UDF_DETAILS_OF_CHARGES(XmlFieldsDetail.UDF, "^(B|S)$", "atleast 1 numeric and must not exceed 9 numeric ", FedFieldType.NUMERIC),
	/**
	 * Three upper-case letters, then digits, a decimal comma and more digits; "USD10,50" matches
	 * and "USD1050" fails because the comma is required.
	 */
	UDF_SENDERS_CHARGES(XmlFieldsDetail.UDF, "^([A-Z]{3}(?=[0-9,]{2,15})([0-9]{1,15}\\,[0-9]{0,13}))$", "an alpha non-space currency code (e.g, USD), atleast 1 numeric and a decimal comma, and must not exceed 14 numeric ", FedFieldType.ALPHANUMERIC),
	
	/**
	 * Six letters, two letters or digits, and an optional three-character branch part, so 8 or 11
	 * characters pass and 9 or 10 fail.
	 */
	FI_BIC(XmlFieldsDetail.FI_BIC, "^([A-Z]{6}[A-Z\\d]{2}([A-Z\\d]{3})?)$", "8 or 11", FedFieldType.BIC),
	/**
	 * Exactly 4, 6 or 9 digits; a 5-digit value matches none of the branches.
	 */
	FI_CLRSYSMMBID(XmlFieldsDetail.FI_CLRSYSMMBID, "^(\\d{4}|\\d{9}|\\d{6})$", "4, 6, or 9", FedFieldType.NUMERIC),
	FI_PRTRYACCT_ID(XmlFieldsDetail.FI_PRTRY_ACCT_ID, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,34})$", "0-34", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	
	FI_CMBNDID_NAME(XmlFieldsDetail.FI_CMBNDID_NM, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35})$", "0-35", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	FI_CMBNDID_PSTLADR_ADRLINE(XmlFieldsDetail.FI_PSTLADR_ADRLINE, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35})$", "0-35", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	/**
	 * Exactly two upper-case letters, so "us" or "USA" fail.
	 */
	FI_CMBNDID_PSTLADR_CTRY(XmlFieldsDetail.FI_PSTLADR_CTRY, "^([A-Z]{2})$", "2", FedFieldType.ALPHABET),
	
	/**
	 * The inner '?' makes the code optional, so an empty value matches here, unlike
	 * UDF_BENEFICIARY_FI_CODE.
	 */
	UDF_INSTITUTION_CODE(XmlFieldsDetail.UDF, "^((B|C|D|F|U)?)$", "B, C, D, F, or U"),
	UDF_INSTITUTION_CODE_ACCTDEBITED(XmlFieldsDetail.UDF, "^(D)$", "D"),
	UDF_INSTITUTION_NAME(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35})$", "0-35", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	UDF_INSTITUTION_PSTLADR_ADRLINE(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35})$", "0-35", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	UDF_IDCODE_B_SWIFTBIC(XmlFieldsDetail.UDF, "^([A-Z]{6}[A-Z\\d]{2}([A-Z\\d]{3})?)$", "8 or 11", FedFieldType.BIC),
	UDF_IDCODE_C_CHIPS(XmlFieldsDetail.UDF, "^(\\d{4})$", "4", FedFieldType.NUMERIC),
	UDF_IDCODE_D_DDA(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,34})$", "0-34", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	UDF_IDCODE_D_DDA_ACCTDEBITED(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,34})$", "0-34", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	UDF_IDCODE_F_FEDROUTING(XmlFieldsDetail.UDF, "^(\\d{9})$", "9", FedFieldType.NUMERIC),
	UDF_IDCODE_U_CHIPS(XmlFieldsDetail.UDF, "^(\\d{6})$", "6", FedFieldType.NUMERIC),
	
	/**
	 * Exactly one of the five letters; empty fails.
	 */
	UDF_BENEFICIARY_FI_CODE(XmlFieldsDetail.UDF, "^(B|C|D|F|U)$", "B, C, D, F, or U"),
	UDF_BENEFICIARY_FI_ID(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,34})$", "0-34", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	UDF_BENEFICIARY_FI_CMBNDID_NAME(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35})$", "0-35", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	UDF_BENEFICIARY_FI_CMBNDID_PSTLADR_ADRLINE(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35})$", "0-35", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	
	UDF_INSTRUCTING_FI_CODE(XmlFieldsDetail.UDF, "^(B|C|D|F|U)$", "B, C, D, F, or U"),
	
	UDF_INSTRUCTING_FI_ID(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,34})$", "0-34", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	UDF_INSTRUCTING_FI_CMBNDID_NAME(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35})$", "0-35", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	UDF_INSTRUCTING_FI_CMBNDID_PSTLADR_ADRLINE(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35})$", "0-35", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	
	/**
	 * Single-character identifier code that mixes letters and digits; "9" matches, "6" and "BB"
	 * fail.
	 */
	UDF_BENEFICIARY_CODE(XmlFieldsDetail.UDF, "^(B|C|D|F|T|U|1|2|3|4|5|9)$", "IDENTIFIER CODES: B, C, D, F, T, U, 1, 2, 3, 4, 5, 9"),
	UDF_BENEFICIARY_ID(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,34})$", "0-34", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	UDF_BENEFICIARY_NAME(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35})$", "0-35", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	UDF_BENEFICIARY_PSTLADR_ADRLINE(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35})$", "0-35", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),

	BIC(XmlFieldsDetail.BIC, "^([A-Z]{6}[A-Z\\d]{2}([A-Z\\d]{3})?)$", "8 or 11", FedFieldType.BIC),
	/**
	 * Both branches allow zero characters, so an empty proprietary ID passes.
	 */
	PRTRY_ID(XmlFieldsDetail.PRTRY_ID, "^((\\d{0,4})|([a-zA-Z\\d\\s]{0,34}))$", "0-34", FedFieldType.ALPHANUMERIC),
	DUNS(XmlFieldsDetail.DUNS, "^(\\d{0,9})$", "0-9", FedFieldType.NUMERIC),
	/**
	 * Requires the literal prefix "CH" followed by up to eight digits, so "CH" alone matches and
	 * "CH123456789" fails.
	 */
	USCHU(XmlFieldsDetail.USCHU, "^(CH\\d{0,8})$", "0-8", FedFieldType.NUMERIC),
	PSSPTNB(XmlFieldsDetail.PSSPTNB, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,34})$", "0-34", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	TAXID(XmlFieldsDetail.TAXID, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,34})$", "0-34", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	DRVRS_LIC_NB(XmlFieldsDetail.DRVRS_LIC_NB, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,34})$", "0-34", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	ALNREGN(XmlFieldsDetail.ALNREGN, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,34})$", "0-34", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	MPLYRID(XmlFieldsDetail.MPLYRID, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,34})$", "0-34", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	OTHRID(XmlFieldsDetail.OTHRID, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,34})$", "0-34", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	PRTRYACCTID(XmlFieldsDetail.PRTRYACCTID, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,34})$", "0-34", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	/**
	 * The NAME, CDTR_NAME and DBTR_NAME patterns carry no ^ or $ anchors, unlike their neighbours.
	 */
	NAME(XmlFieldsDetail.NAME, "([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35})", "0-35", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	
	CDTR_NAME(XmlFieldsDetail.CDTR_NAME, "([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35})", "0-35", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	DBTR_NAME(XmlFieldsDetail.DBTR_NAME, "([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35})", "0-35", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	
	PSTLADR_ADRLINE(XmlFieldsDetail.PSTLADR_ADRLINE, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35})$", "0-35", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	PSTLADR_CTRY(XmlFieldsDetail.PSTLADR_CTRY, "^([A-Z]{2})$", "2", FedFieldType.ALPHABET),
	
	UDF_ORIGINATOR_CODE(XmlFieldsDetail.UDF, "^(B|C|D|F|T|U|1|2|3|4|5|9)$", "IDENTIFIER CODES: B, C, D, F, T, U, 1, 2, 3, 4, 5, 9"),
	UDF_ORIGINATOR_ID(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,34})$", "0-34", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	UDF_ORIGINATOR_NAME(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35})$", "0-35", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	UDF_ORIGINATOR_PSTLADR_ADRLINE(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35})$", "0-35", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	
	/**
	 * Minimum of 1 here, so an empty reference is rejected, unlike the 0-to-N text rules above.
	 */
	REFERENCE_FOR_BENEFICIARY(XmlFieldsDetail.REFERENCE_FOR_BENEFICIARY, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{1,16})$", "1-16", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	ORIGINAL_REFERENCE_FOR_BENEFICIARY(XmlFieldsDetail.ORIGINAL_REFERENCE_FOR_BENEFICIARY, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{1,16})$", "1-16", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	ORIGINAL_REFERENCE_FOR_BENEFICIARY_STATUS(XmlFieldsDetail.ORIGINAL_REFERENCE_FOR_BENEFICIARY_STATUS, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{1,16})$", "1-16", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	/**
	 * MAX30 and MAX35 require at least one character, while MAX26 accepts an empty line.
	 */
	UDF_LINE1_MAX30(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{1,30})$", "1-30", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	UDF_LINE1_MAX26(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,26})$", "0-26", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	UDF_LINE1_MAX35(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{1,35})$", "1-35", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	UDF_ADDITIONAL_INFO_MAX33(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,33})$","0-33", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	UDF_ADDITIONAL_INFO_MAX35(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35})$","0-35", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	
	UDF_BENEFICIARYFI_ADVICE_LINE1(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,26})$","0-26", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),	
	UDF_BENEFICIARYFI_ADVICE_ADDITIONAL_INFO(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,33})$","0-33", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER),
	
	/**
	 * UDF_ADVICE_CODE_HLD is the same list with HLD added; the readable text keeps a leading
	 * space.
	 */
	UDF_ADVICE_CODE(XmlFieldsDetail.UDF, "^(LTR|PHN|TLX|WRE)$", " LTR, PHN, TLX, WRE"),
	UDF_ADVICE_CODE_HLD(XmlFieldsDetail.UDF, "^(LTR|PHN|TLX|WRE|HLD)$", " LTR, PHN, TLX, WRE, HLD"),
	
	/**
	 * Only the exact upper-case word "CHECK" is accepted.
	 */
	UDF_METHOD_OF_PAYMENT(XmlFieldsDetail.UDF, "^(CHECK)$", "CHECK"),
	UDF_ADDITIONAL_INFORMATION(XmlFieldsDetail.UDF, "^([A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,30})$","0-30", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER);	
	
	/**
	 * Set by both constructors and replaceable later through setRegex.
	 */
	private String regEx;
	/**
	 * Null for constants built with the three-argument constructor.
	 */
	private String length;
	/**
	 * Holds the name produced by FedFieldType.toString(), not the FedFieldType itself.
	 */
	private String type;
	/**
	 * Null for constants built with the four-argument constructor.
	 */
	private String expectedValues;
	private XmlFieldsDetail field;
	/**
	 * No constructor sets this, so it stays null until setCountry is called.
	 */
	private String country;
	
	public String getRegEx(){
		return regEx;
	}
	
	public String getLength(){
		return length;
	}
	
	/**
	 * Returns the stored string form, so callers comparing against FedFieldType must compare text.
	 */
	public String getType(){
		return type;
	}
	
	public String getExpectedValues() {
		return expectedValues;
	}
	
	public XmlFieldsDetail getField() {
		return field;
	}
	
	public String getCountry() {
		return country;
	}

	/**
	 * Replaces the pattern on the shared enum constant, so every later getRegEx call on that
	 * constant, from any caller, sees the new value.
	 */
	public void setRegex(String regEx) {
		this.regEx = regEx;
	}
	
	/**
	 * Stores the value on the shared constant, so it is visible to every holder of that constant.
	 */
	public void setCountry(String country) {
		this.country = country;
	}
	
	/**
	 * Used for fixed code lists; length and type remain null.
	 */
	PacsFieldFormat(XmlFieldsDetail field, String regEx, String expectedValues){
		this.field = field;
		this.regEx = regEx;
		this.expectedValues = expectedValues;
	}
	
	/**
	 * Calls type.toString(), so a null type would throw NullPointerException; every four-argument
	 * constant above passes a FedFieldType value.
	 */
	PacsFieldFormat(XmlFieldsDetail field, String regEx, String length, FedFieldType type){
		this.field = field;
		this.regEx = regEx;
		this.length = length;
		this.type = type.toString();
	}

}

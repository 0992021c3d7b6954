/*
 * An enum that describes each input field of the Fed reporting pages by its label, its request
 * parameter name, a regex, a field type string and a length string. The validators read each
 * field's value through its parameter name and match it against its regex. The type picks date or
 * pattern checking in validateParameter and chooses the wording in getCorrectSentence. The label,
 * type and length go into the error messages.
 */
package com.oblatro.meridian.messagemanager.util.validation;

import com.oblatro.meridian.util.csm.FedFieldType;

public enum FedReportingFields {

	ENDPOINT_GRAND_TOTAL("Endpoint ID", "ENDPOINTID", "^[a-zA-Z0-9\\s]{8}$", FedFieldType.ALPHANUMERIC.getType(), "8"),
	/**
	 * Besides this pattern, validateSequenceRange compares start and stop. Start must not exceed
	 * stop, the span must stay under 50, and "000000" is rejected.
	 */
	START_SEQUENCE_NUMBER("Start Sequence Number", "startSeq", " *\\d* *{6}", FedFieldType.NUMERIC.getType(), "6"),
	STOP_SEQUENCE_NUMBER("Stop Sequence Number", "stopSeq", " *\\d* *{6}", FedFieldType.NUMERIC.getType(), "6"),
	/**
	 * Both cycle date entries share the parameter "cycleDate". The 6-digit form pairs with the
	 * MMddyy format and the 8-digit form with yyyyMMdd. For example, "031524" passes this regex
	 * before the strict, non-lenient parse.
	 */
	CYCLE_DATE("Cycle Date", "cycleDate", "[0-9]{6}", FedFieldType.DATE.getType(), "6"),
	CYCLE_DATE_ALT("Cycle Date", "cycleDate", "[0-9]{8}", FedFieldType.DATE.getType(), "8"),
	ERROR_CODE("Error Code", "errorCode", "^[a-zA-Z0-9\\s]{4}$", FedFieldType.ALPHANUMERIC.getType(), "4"),
	INQUIRY_ABA("Inquiry Aba", "INQUIRYABA", "^[0-9]{9}$", FedFieldType.NUMERIC.getType(), "9"),
	AMOUNT("Amount", "amount", "\\d{12}", FedFieldType.NUMERIC.getType(), "12"),
	/**
	 * The ALPHANUMERIC_RANGE type makes getCorrectSentence use the "must only contain" wording
	 * instead of the fixed-length message.
	 */
	SENDER_REFERENCE("Sender Reference", "senderRef", "^[a-zA-Z0-9]{1,16}$", FedFieldType.ALPHANUMERIC_RANGE.getType(), "16"),
	RECEIVER_DI("Receiver", "receiverDi", "\\d{9}", FedFieldType.NUMERIC.getType(), "9"),
	/**
	 * validateIdentifier also checks the identifier's value, using a regex picked by this code's
	 * letter or digit.
	 */
	IDENTIFIER_CODE("ID Code", "beneficiaryIdCode", "^[a-zA-Z0-9]$", FedFieldType.ALPHANUMERIC.getType(), "1"),
	IDENTIFIER("Identifier", "beneficiaryIdentifier", "^[a-zA-Z0-9]$", FedFieldType.ALPHANUMERIC.getType(), "34"),
	/**
	 * The 35 here appears only in messages; the {0,35} in the regex is what enforces the limit.
	 */
	NAME("Name", "beneficiaryName", "^[A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35}$", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER_RANGE.getType(), "35"),	
	BENEFICIARY_ADDRESS1("Address 1", "beneficiaryAddress1", "^[A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35}$", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER_RANGE.getType(), "35"),
	BENEFICIARY_ADDRESS2("Address 2", "beneficiaryAddress2", "^[A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35}$", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER_RANGE.getType(), "35"),
	BENEFICIARY_ADDRESS3("Address 3", "beneficiaryAddress3", "^[A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35}$", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER_RANGE.getType(), "35"),
	REFERENCE_FOR_BENEFICIARY("Reference for Beneficiary", "beneRef", "^[A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,16}$", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER_RANGE.getType(), "16"),
	BANK_TO_BANK_INFORMATION1("Bank to Bank Information Lines", "fiToFi1", "^[A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35}$", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER_RANGE.getType(), "35"),
	BANK_TO_BANK_INFORMATION2("Bank to Bank Information Lines", "fiToFi2", "^[A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35}$", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER_RANGE.getType(), "35"),
	BANK_TO_BANK_INFORMATION3("Bank to Bank Information Lines", "fiToFi3", "^[A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35}$", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER_RANGE.getType(), "35"),
	BANK_TO_BANK_INFORMATION4("Bank to Bank Information Lines", "fiToFi4", "^[A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35}$", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER_RANGE.getType(), "35"),
	BANK_TO_BANK_INFORMATION5("Bank to Bank Information Lines", "fiToFi5", "^[A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35}$", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER_RANGE.getType(), "35"),
	BANK_TO_BANK_INFORMATION6("Bank to Bank Information Lines", "fiToFi6", "^[A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{0,35}$", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER_RANGE.getType(), "35"),
	/**
	 * This is the only free-text entry whose regex rejects an empty value, by requiring 1 to 420
	 * characters.
	 */
	FREE_FORMATTED_TEXT("Free Formatted Text", "ffText", "^[A-Za-z\\d=+%#$></\\/()-~`\"\'/&@_:;,!?.\\s]{1,420}$", FedFieldType.ALPHANUMERIC_AND_SPECIAL_CHARACTER_RANGE.getType(), "420");
	
	private String name;
	private String parameterName;
	private String regex;
	private String type;
	/**
	 * The length is kept as a String because it is only concatenated into error text.
	 */
	private String length;

	public String getName() {
		return name;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getRegex() {
		return regex;
	}

	public String getType() {
		return type;
	}

	public String getLength() {
		return length;
	}

	/**
	 * The arguments are read by position as name, parameterName, regex, type and length. An entry
	 * with fewer than five arguments throws when the enum is initialised.
	 */
	FedReportingFields(String... args) {
		this.name = args[0];
		this.parameterName = args[1];
		this.regex = args[2];
		this.type = args[3];
		this.length = args[4];
	}
}

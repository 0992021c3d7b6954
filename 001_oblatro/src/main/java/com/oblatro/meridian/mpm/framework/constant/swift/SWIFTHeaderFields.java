package com.oblatro.meridian.mpm.framework.constant.swift;

/**
 * This enumeration represents the swift header fields.
 */
public enum SWIFTHeaderFields {
	/**
	 * SWIFT_ERROR_CODE
	 */
	SWIFT_ERROR_CODE("SWIFTErrorCode"),

	/**
	 * SWIFT_ERROR_LINE
	 */
	SWIFT_ERROR_LINE("SWIFTErrorLine"),

	/**
	 * B1AppID
	 */
	B1_APP_ID("B1AppID"),

	/**
	 * B1Service
	 */
	B1_SERVICE_ID("B1ServiceID"),

	/**
	 * B1Session
	 */
	B1_SESSION("B1Session"),

	/**
	 * B1Sequence
	 */
	B1_SEQUENCE("B1Sequence"),

	B2_I_DELIVERY_MONITORING("B2IDeliveryMonitoring"),

	B2_I_OBSOLESCENCE_PERIOD("B2IObsolescencePeriod"),

	B2_O_INPUT_TIME("B2OInputTime"),

	B2_O_MIR("B2OMIR"),

	B2_O_MOR("B2OMOR"),

	B2_O_OUTPUTDATE("B2OOutputDate"),

	B2_O_OUTPUTTIME("B2OOutputTime"),

	B3_SERVICE_ID("B3ServiceId"),

	B3_BANKING_PRIORITY("B3BankingPriority"),

	B3_MUR("B3MUR"),

	B3_VALIDATION("B3Validation"),

	B3_BALANCE_CHECKPOINT("B3BalanceCheckpoint"),

	B3_MESSAGE_INPUT_REFERENCE("B3MessageInputReference"),

	B3_RELATED_REFERENCE("B3RelatedReference"),

	B3_SERVICE_TYPE_ID("B3ServiceTypeId"),

	/**
	 * The name keeps the digit "2" in "End2End", so lookups must use that exact spelling.
	 */
	B3_END2END_TXNREF("B3End2EndTxnRef"),

	B3_ADDRESSEE_INFO("B3AddresseeInfo"),

	/**
	 * Payment Release Information Receiver
	 */
	B3_PAYMENT_RELEASE_INFO_RECEIVER("B3PaymentReleaseInfoRcvr"),

	/**
	 * Sanctions Screening Information in Receiver A First message sent by receiver about
	 * status of sanctions screening its receiver. Repeatable at start of message or subsequent
	 * screening status message on the network.
	 */
	B3_SANCTIONS_SCREENING_INFO("B3SanctionsScreeningInfo"),

	/**
	 * B5content
	 */
	B5_CONTENT("B5content"),

	/**
	 * CLSAction
	 */
	CLS_ACTION("CLSAction"),

	/**
	 * CLSStatus
	 */
	CLS_STATUS("CLSStatus"),

	/**
	 * S-Block
	 */
	S_BLOCK("SBlock");

	/**
	 * Construct
	 *
	 * @param name
	 */
	private SWIFTHeaderFields(final String name) {
		// The name is the external key for the header value and differs in spelling from the
		// constant, for example B1_SERVICE_ID maps to "B1ServiceID".
		this.name = name;
	}

	/**
	 * getName.
	 *
	 * @return name
	 */
	public String getName() {
		// Callers should key on this name, not on the enum's name(), because the two differ.
		return name;
	}

	private String name;
}

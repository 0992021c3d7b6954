/*
 * Deprecated set of header field-name strings such as "Amount", "MessageID" and "ValueDate"; it
 * declares only constants. TRN maps to "TRNO" and STATUS to "MessageStatus", so constant names and
 * field names differ.
 */
package com.oblatro.mpm.message;

@Deprecated
public final class MessageHeader {

	public static final String AMOUNT = "Amount";
	public static final String CURRENCY = "CurrencyCode";
	public static final String DIRECTION = "Direction";
	public static final String HOST_ID = "HostID";
	public static final String NETWORK = "Network";
	public static final String EXTERNAL_MESSAGE_TYPE = "ExternalMessageType";
	public static final String INTERNAL_MESSAGE_TYPE = "InternalMessageType";
	public static final String MERIDIAN_MESSAGE_TYPE = "MeridianMessageType";
	public static final String MESSAGE_ID = "MessageID";
	public static final String QUEUE = "Queue";
	public static final String STATUS = "MessageStatus";
	public static final String TRN = "TRNO";
	public static final String VALIDATION_STATUS = "ValidationStatus";
	public static final String VALUE_DATE = "ValueDate";

}

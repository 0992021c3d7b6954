/*
 * Defines the set of message fields, each constant carrying a field name, an alternative name and
 * a default value. The private constructor takes one to three strings and fills in whatever is
 * left out or null. A missing alternative name is derived from the name through
 * Text.initialCharToLowerCase, and a missing default becomes an empty string. The getters return
 * these values as stored, except that two constants override getDefaultValue to return null.
 */
package com.oblatro.meridian.util;

import com.oblatro.meridian.devtools.Text;

public enum Fields {

	/**
	 * Most constants pass only a name. MESSAGEID also passes an explicit alternative name,
	 * messageId. Where a default is needed without an explicit alternative name, as in
	 * MESSAGESTART, null fills the second slot, so the derived alternative name is kept and the
	 * default becomes ISO. RETURNMESSAGEID and SEPARETURNMSGID both use the name
	 * SepaReturnMessageID, so a lookup by that name string can match either constant.
	 */
	MESSAGEID("MessageID", "messageId"), CUSTOMERID("CustomerID"), MERIDIANMESSAGETYPE("MeridianMessageType"), EXTERNALMESSAGETYPE("ExternalMessageType"), INTERNALMESSAGE("InternalMessageType"), HOSTTYPE("HostType"), HOSTID("HostID"), HOSTREFERNCE("HostReference"), TRNO("TRNO"), DIRECTION("Direction"), TRANSACTIONREFERENCE("TransactionReference"), QUEUE("Queue"), VALUEDATE(
			"ValueDate"), CURRENCYCODE("CurrencyCode"), NETWORK("Network"), NETWORKEXCHANGETIME("NetworkExchangeTime"), AMOUNT("Amount"), SENDERADDRESS("SenderAddress"), DESTINATIONADDRESS("DestinationAddress"), RETURNMESSAGEID("SepaReturnMessageID"), PAYMENTMESSAGEID("SepaPaymentMessageID"), BATCHFILEID("BatchFileID"
					), BATCHMSGID("BatchMsgID"), TRANSACTIONID("TransactionID"), ORIGINALPAYMENTID("OriginalPaymentId"), ORIGINALTRANSACTIONID("OriginalTransactionID"), CANCELLATIONTRANSACTIONID("CancellationTransactionID"), ORIGINALBATCHMESSAGEID("OriginalBatchMsgID"), FEEDBACKTRANSACTIONID("FeedbackTransactionID"), RETURNQUEUE(
							"ReturnQueue"), LASTACTION("LastAction"), WINDOWID("WindowID"), BOOKINGACTION("BookingAction"), BOOKINGINDICATOR("BookingIndicator"), REVERSALINDICATOR("ReversalIndicator"), VALIDATIONSTATUS("ValidationStatus"), BATCHMESSAGESTATUS("BatchMessageStatus"), MESSAGESTATUS("MessageStatus"), ERRORDETAILS(
									"ErrorDetails"), INTERNALREFERENCE("InternalReference"), MANDATEREFID("MandateRefID"), SYSTEMARRIVALTIME("SystemArrivalTime"), MANDATEID("MandateID"), USERACTIONS("UserActions"), SEPAREJECTMSGID("SepaRejectMessageID"), SEPARETURNMSGID("SepaReturnMessageID"), POSSIBLEDUPLICATE("PossibleDuplicate"), PRIORITY(
											"Priority"), CANCEL("Cancel"), INTRANSIT("Intransit"), NOTES("Notes"), BUSINESSENTITY("BusinessEntity"), INTERNALPROCESSING("InternalProcessing"), MESSAGESTART("MessageStart", null,
													"ISO"), PAYMENTBENEFICIARY("PaymentBeneficiary"), PAYMENTPRIORITY("PaymentPriority"), INITIATIONTYPE("InitiationType"), CSMSTATUS("CSMStatus"), PRODUCTINDICATOR("ProductIndicator", null,
															"01"), RELEASENUMBER("ReleaseNumber", null, "80"), STATUS("Status", null, "000"), ORIGINATORCODE("OriginatorCode", null, "1"), RESPONDERCODE(
																	"ResponderCode", null, "0"), VERSION("Version", null, "2"), MTI("MTI"), DATETORELEASE("DateToRelease") {
																		// Returns null instead of the empty string the
																		// constructor stored for this constant.
																		@Override
																		public String getDefaultValue() {
																			return null;
																		}
																	}, PRIMARYBITMAP("PrimaryBitMap") {
																		// Same as DATETORELEASE: callers get null, not the
																		// stored empty string.
																		@Override
																		public String getDefaultValue() {
																			return null;
																		}
																	}, POSTINGMETHOD("PostingMethod"), SECONDARYBITMAP("SecondaryBitMap", null, "0000000000000000"), LINEOFBUSINESS(
																			"LineOfBusiness"), NETWORKDEVICE("NetworkDevice"), FORCEPOST("ForcePost"), PAYMENTSUBTYPE("PaymentSubtype"), NOSTROACCOUNT("NostroAccount"), LOCALINSTRUMENTTYPE("LocalInstrumentType"), TRANSACTIONTYPE(
																					"TransactionType"), TRANSACTION_SUBTYPE("TransactionSubType"), DELIVERY_STATUS("DeliveryStatus"), ISNOSNSEQUENCE(
																							"ISNOSNSequence"), COVERSTATUS("CoverStatus"), PAYMENTCUSTOMER("PaymentCustomer"), SETTLEMENTACCOUNT("SettlementAccount"), MESSAGESEQUENCEID("MessageSequenceId"), ONUS(
																									"OnUs"), RESENDINDICATOR("ResendIndicator"), COUNTERPARTYTXID(
																											"CounterpartyTxID"), WORKFLOW("Workflow"), MULTIPLEMESSAGESTAUS("MultipleMessageStatus"), MULTIPLEMESSAGEID(
																													"MultipleMessageID"), MULTIPLEMESSAGEMATCHKEY("MultipleMessageMatchKey"), BANKOPERATIONCODE(
																															"BankOperationCode"), RELATEDREFERENCE("RelatedReference"), 
	/**
	 * BATCHMSGSTATUS further down reuses the name BatchMessageStatus, which BATCHMESSAGESTATUS
	 * already holds.
	 */
	CORRELATIONID(
																													"CorrelationId"), ACCEPT_REJECT(
																															"AcceptReject"), REJECTION_REASON(
																																	"RejectionReason"), FEEDBACK(
																																			"Feedback"), EMBEDDED_MESSAGE(
																																					"EmbeddedMessage"), INFORMATION(
																																							"Information"), MUR(
																																									"MUR"), ORIGINAL_MESSAGE_ID(
																																											"OriginalMessageID"), BATCHMSGSTATUS(
																																													"BatchMessageStatus"), CANCELLATION_ACTION(
																																															"CancellationAction"), RESEND_COUNT(
																																																	"ResendCount"), UNDERLYING_MESSAGE(
																																																			"UnderlyingMessage")
	;

	/**
	 * The first constructor argument; every constant here passes a non-null string literal for it.
	 */
	private String name;
	/**
	 * Either the explicit second argument or a value derived from name.
	 */
	private String altName;
	/**
	 * Either the explicit third argument or an empty string.
	 */
	private String defaultValue;

	// constructor with variable arguments: name, optional alternative name, optional default value
	private Fields(String... args) {
		// args[0] is read unconditionally, so every constant must pass at least the name; an empty
		// argument list would throw ArrayIndexOutOfBoundsException.
		name = args[0]; 
		// The length check comes before the null check, so one-argument constants such as
		// CUSTOMERID never index past the array.
		if (args.length > 1 && args[1] != null) {
			altName = args[1];

		} else {
			// Fallback used when no alternative name, or null, is given; for CUSTOMERID this is
			// Text.initialCharToLowerCase applied to "CustomerID".
			altName = Text.initialCharToLowerCase(name);
		}
		if (args.length > 2 && args[2] != null) {
			defaultValue = args[2];
		} else {
			// With this fallback, getDefaultValue is non-null for every constant except the two
			// that override it.
			defaultValue = "";
		}

	}

	
	public String getName() {
		return name;
	}

	public String getAltName() {
		return altName;
	}

	/**
	 * DATETORELEASE and PRIMARYBITMAP override this; for example, SECONDARYBITMAP returns sixteen
	 * zeros and PRODUCTINDICATOR returns 01.
	 */
	public String getDefaultValue() {
		return defaultValue;
	}
}

package com.oblatro.meridian.mpm.framework.constant.swift;

/**
 * This enumeration represents the fixed tag which relates to several values.
 */
public enum SWIFTFields {

	/**
	 * Time Indication : {/8c/} : Code Time(HHMM) Sign UTC Time Indication
	 */
	F13("TimeIndication", ":13C:"),
	/**
	 * MT_Date_OriginalMsgS : 6n (YYMMDD) Message Input Reference (MIR) used to identify the
	 * original message
	 */
	F11S("MT_Date_OriginalMsgS", ":11S:"),

	/**
	 * Sender's Reference : 16x The sender of the MT 103 or the MT 203 assigns the reference. It
	 * must not be all spaces and must not start or end with a "/".
	 */
	F20("SendersRef", ":20:"),
	/**
	 * Sender's Reference
	 */
	F20_103("SendersRef", ":20:"),
	/**
	 * TRN
	 */
	F20_202("TRN", ":20:"),
	/**
	 * Related Reference : 16x sender's references of the related messages (e.g. instruction letter
	 * number, contract number, invoice number or customer reference number). Mandatory in sequence
	 * B. It must not be all spaces and must not start or end with a "/"
	 */
	F21("RelatedReference", ":21:"),
	/**
	 * Bank Operation Code : 4!c
	 */
	F23B("BankOperationCode", ":23B:"),
	/**
	 * Instruction Code : 4!c{/30c/}
	 */
	F23E("InstructionCode", ":23E:"),
	/**
	 * Transaction Type : [/]4!c Indicates the nature of the transaction. Must be filled with valid
	 * ISO transaction type.
	 */
	F26T("TransactionTypeCode", ":26T:"),
	/**
	 * Value Date, Currency, Interbank Settled Amount : 6!n3!a15d The interbank settlement amount in
	 * the settlement currency, as well as the value date of the transaction are specified.
	 * Mandatory when the currency and amount are not included in field 32C of sequence B. Do not
	 * include all spaces or start or end with a "/".
	 */
	F32A("ValueDateCcyInterbankSettledAmt", ":32A:"),
	/**
	 * ValueDateCcyAmount
	 */
	F32A_202("ValueDateCcyAmount", ":32A:"),
	/**
	 * Currency/Instructed Amount : 3!a15d The currency and amount originally ordered by the
	 * ordering customer. Different from the currency in field 32A if there was exchange rate. Not
	 * allowed if currency is the same as the currency in field 32A (i.e., no exchange rate). Do not
	 * include all spaces or start or end with a "/".
	 */
	F33B("CurrencyInstructedAmount", ":33B:"),
	/**
	 * Exchange Rate : "/"12d The exchange rate agreed between the sender of the MT 103 and the
	 * receiver. Message User Reference : 34x Present if agreed between the financial institutions.
	 * Not all spaces. No "/" at start or end.
	 */
	F36("ExchangeRate", ":36:"),
	/**
	 * Ordering Customer : {/1a/34x} 4!a2!a2!c{3!c} : Code BIC 8-AN Code Country 2-A Identifier
	 * Code
	 */
	F50A("OrderingCustomerA", ":50A:"),
	/**
	 * Ordering Customer
	 */
	F50K("OrderingCustomerK", ":50K:"),
	/**
	 * Ordering Customer : [/34x] This field contains information about the ordering customer.
	 */
	F50F("OrderingCustomerF", ":50F:"),
	/**
	 * Sending Institution : [/1a/] : Code 4*35x BIC 8-AN 4*35x
	 */
	F51A("SendingInstitution", ":51A:"),
	/**
	 * Ordering Institution : [/1a/] 4!a2!a2!c{3!c} : Party Identifier Code BIC 8-AN 4*35x Name
	 * and Address
	 */
	F52A("OrderingInstitutionA", ":52A:"),
	/**
	 * Ordering Institution : [/1a/] 4*35x : {4!a2!a2!c[3!c]/][35z]} Code BIC 8-AN Name and Address
	 * (up to 30x) Party Identifier
	 */
	F52D("OrderingInstitutionD", ":52D:"),
	/**
	 * Sender's Correspondent : [/1a/] 4!a2!a2!c{3!c} : Party Identifier Code BIC Identifier Code
	 * 8-AN
	 */
	F53A("SendersCorrespondentA", ":53A:"),
	/**
	 * Sender's Correspondent : [/1a/] 35x : {/1章/34x|/1!a/} : Code Party Identifier Account 34x
	 */
	F53B("SendersCorrespondentB", ":53B:"),
	/**
	 * Sender's Correspondent : [/1a/] 4*35x : {4!a2!a2!c{3!c]/][34z]} : Party Identifier Code BIC
	 * Name and Address (up to 30x)
	 */
	F53D("SendersCorrespondentD", ":53D:"),
	/**
	 * Receiver's Correspondent : [/1a/] 4!a2!a 2!c{3!c} : Party Identifier Code BIC 8-AN
	 */
	F54A("ReceiversCorrespondentA", ":54A:"),
	/**
	 * Receiver's Correspondent : [/1a/] 35x : {/1章/34x|/1!a/} : Code Party Identifier Account 34x
	 */
	F54B("ReceiversCorrespondentB", ":54B:"),
	/**
	 * Receiver's Correspondent : [/1a/] 4*35x : {4!a2!a2!c{3!c]/][34z]} : Party Identifier Code BIC
	 * Name and Address (up to 30x) Optional
	 */
	F54D("ReceiversCorrespondentD", ":54D:"),
	/**
	 * Third Reimbursement Institution : [/1a/] 4!a2!a2!c{3!c} : Party Identifier, Code BIC 8-AN
	 */
	F55A("ThirdReimbursementInstitutionA", ":55A:"),
	/**
	 * Third Reimbursement Institution : [/1a/] 35x : {/1章/34x|/1!a/} : Code Party Identifier
	 * Account 34x .
	 */
	F55B("ThirdReimbursementInstitutionB", ":55B:"),
	/**
	 * Third Reimbursement Institution : [/1a/] 4*35x : {4!a2!a2!c[3!c]/][35z]} : Party Identifier
	 * Party Identifier, Code BIC 8-AN Name and Address (x35)
	 */
	F55D("ThirdReimbursementInstitutionD", ":55D:"),
	/**
	 * Intermediary Institution : [/1a/] 4!a2!a2!c{3!c} : Code BIC 8-AN Optional
	 */
	F56A("IntermediaryInstitutionA", ":56A:"),
	/**
	 * Intermediary Institution : [/1a/] 35x : :/1a/} : Code Party Identifier Account 34x
	 */
	F56C("IntermediaryInstitutionC", ":56C:"),
	/**
	 * Intermediary Institution : [/1a/] 4*35x : {4!a2!a2!c[3!c]/][35z]} : Party Identifier Party
	 * Identifier BIC 8-AN Name and Address (x35)
	 */
	F56D("IntermediaryInstitutionD", ":56D:"),
	/**
	 * Account With Institution : [/1a/] 4!a2!a2!c{3!c} : Party Identifier Code BIC 8-AN Optional
	 * sequence B. It must not be all spaces and must not start or end with a "/".
	 */
	F57A("AccountWithInstitutionA", ":57A:"),
	/**
	 * Account With Institution : [/1a/] 35x {/1章/34x/1!a} : Code Party Identifier Account 34x
	 * Optional : [/1a/] 4*(1!a2!a2!c[3!c]!x) 4*35x : Party Identifier Name, Address, and Domicile
	 */
	F57B("AccountWithInstitutionB", ":57B:"),
	/**
	 * Account With Institution : [/1a/] 4!a2!a2!c{3!c} : Party Identifier Code BIC 8-AN Optional
	 * sequence B. It must not be all spaces and must not start or end with a "/".
	 */
	F57C("AccountWithInstitutionC", ":57C:"),
	/**
	 * Account With Institution : [/1a/] 35x {/1章/34x/1!a} : Code Party Identifier Account 34x
	 * Optional : [/1a/] 4*(1!a2!a2!c[3!c]!x) 4*35x : Party Identifier Name, Address, and Domicile
	 */
	F57D("AccountWithInstitutionD", ":57D:"),
	/**
	 * Beneficiary : [/1a/] 4!a2!a2!c{3!c} : Code (BIC 8-AN) Optional
	 */
	F58A("BeneficiaryA", ":58A:"),
	/**
	 * Beneficiary : [/1a/] 4*35x : /1号/34x/1!a : Party Identifier Account (34x) Optional
	 */
	F58D("BeneficiaryD", ":58D:"),
	/**
	 * Beneficiary _Customer : [/34x] 4*35x : :/1号/34x/1!a Party Identifier Account (34x) Name and
	 * Address (x35) Optional
	 */
	F59("BeneficiaryCustomer", ":59:"),
	/**
	 * Beneficiary Customer : [/34x] [/1a/] 4!a2!a2!c{3!c} : Party Identifier Code (BIC 8-AN) Option
	 */
	F59A("BeneficiaryCustomerA", ":59A:"),
	/**
	 * Beneficiary Customer : [/34x] 4*35x - Party Identifier Optional. Name and Address (4 x35)
	 */
	F59F("BeneficiaryCustomerF", ":59F:"),
	/**
	 * Remittance Information : 4*35x te:/INDA/..... or /INGA/..... : Free format Optional
	 */
	F70("RemittanceInfo", ":70:"),
	/**
	 * Details of Charges :3!a Code (OUR, BEN, SHA) Mandatory
	 */
	F71A("DetailsOfCharges", ":71A:"),
	/**
	 * Sender's Charges : 3!a15d Senders Charges (3!a = Currency 15d = Amount) Optional
	 */
	F71F("SendersCharges", ":71F:"),
	/**
	 * Receiver's Charges : 3!a15d Currency Amount Optional
	 */
	F71G("ReceiversCharges", ":71G:"),
	/**
	 * Sender to Receiver Information : 6*35x : This field contains information on the identification
	 * of the senders sender-to-receivers information. If the message is used for Intracompany payment,
	 * /BNF/ and /ULT/ must be coded. Else these codes should not be used.
	 */
	F72("SenderToReceiverInfo", ":72:"),
	/**
	 * Regulatory Reporting : [NREF//3*35x] [CBT//2n3!a2!a27x{/2n3!a2! a27x}] 
	 * [CNT//2n3!a2!a27x{/2n3!a2!a27x}] 
	 * : NREF is used to specify the Regulatory Authoritys 
	 * reference of the transaction. NREF and the code/narrative combinations may be repeated 
	 * CBT is used to indicate the country of the beneficiary by entering a 2-letter country 
	 * code, followed by the code for the regulatory reporting subject classification code and 
	 * a 27-character free text CNT is used to indicate the country by entering a 2-letter 
	 * country code, followed by the code for the regulatory reporting subject classification 
	 * code and a 27-character free text 
	 * Qualifiers CBT and CNT may possibly be repeated.
	 */
	F77B("RegulatoryReporting", ":77B:"),
	/**
	 * Envelope Contents : 50x 
	 * Thecontentofthisfieldwillbeidentified as letter content.
	 */
	F77T("EnvelopeContents", ":77T:"),
	/**
	 * Narrative : ([/35x]Narrative n*35x: {/1号}[8c001702]{4!c//35x}) : Free format. Additional
	 * information to be forwarded/ returned
	 */
	F79("Narrative_OriginalMsg", ":79:"),
	/**
	 * MIR
	 */
	F106("MIR", ":106:"),
	/**
	 * MUR
	 */
	F108("MUR", ":108:"),
	/**
	 * Several constants share one tag (":20:", ":32A:", ":102:", ":175:"), so a tag alone cannot
	 * identify a constant; reverse lookups by tag must pick among duplicates by message type or by
	 * name.
	 */
	F431("MsgStatus", ":431:"),
	/**
	 * Latest SWIFT address when pagination occurs.
	 */
	F102("SwiftAddress", ":102:"),
	/**
	 * Shares the ":102:" tag with F102 and differs from it only in the letter case of its name, so
	 * name comparisons must be case-sensitive to tell them apart.
	 */
	F102_MT019("SWIFTAddress", ":102:"),
	/**
	 * Message Priority Latest message priority when pagination occurs.
	 */
	F104("MsgPriority", ":104:"),

	/**
	 * Time
	 */
	F175("Time", ":175:"),
	/**
	 * Input Time
	 */
	F175_MT011_In("InputTime", ":175:"),
	/**
	 * Output Time
	 */
	F175_MT011_Out("OutputTime", ":175:"),
	/**
	 * Will contain the service code ( STP settlement service, Paper settlement service ). This is
	 * only relevant for inbound messages.
	 */
	F103("ServiceCode", ":103:"),
	/**
	 * PaymentReleaseInformationSender : [/crypto type/crypto sender key name/cryptographic checksum]
	 * Crypto Type, Crypto Sender Key Name and Crypto checksum [CCC checksum] CCC Checksum . 3!h
	 * {crypto type/crypto sender key name/cryptographic checksum [CCC checksum]} where 3!h is a
	 * 3-digit hexadecimal number, and . crypto type/crypto sender key name/cryptographic checksums
	 * .[ccc checksum] 2*(3!h/3!h/35x [/3!h]})
	 */
	F114("PaymentReleaseInformationSender", ":114:"),
	/**
	 * Month, Year Message .
	 */
	F107("MOR", ":107:"),
	/**
	 * AbortReason
	 */
	F432("AbortReason", ":432:"),
	/**
	 * VASCode
	 */
	F619("VASCode", ":619:"),
	/**
	 * DateTime
	 */
	F177("DateTime", ":177:"),
	/**
	 * AcceptReject
	 */
	F451("AcceptReject", ":451:"),
	/**
	 * RejectionReason
	 */
	F405("RejectionReason", ":405:"),
	/**
	 * Fields_OriginalMsg
	 */
	FOrgnlMsg_n92("Fields_OriginalMsg", "@"),
	/**
	 * EmbeddedMessage
	 */
	FEmbdMsg_AckNak("EmbeddedMessage", "");

	/**
	 * Constructs a Field that has a name and a tag.
	 *
	 * @param name
	 * @param tag
	 */
	private SWIFTFields(final String name, final String tag) {
		// The name is the logical field key, which is distinct from the enum identifier and is not
		// unique: F20 and F20_103 both use "SendersRef".
		this.name = name;
		// Tags include the surrounding colons, for example ":32A:"; FOrgnlMsg_n92 uses "@" and
		// FEmbdMsg_AckNak uses an empty string, so code matching tags by prefix or containment
		// must handle these two specially.
		this.tag = tag;
	}

	/**
	 * getName.
	 *
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * getTag.
	 *
	 * @return tag
	 */
	public String getTag() {
		// Returns the colon-wrapped tag exactly as given to the constructor.
		return tag;
	}

	/**
	 * Both fields are assigned only in the constructor.
	 */
	private String name;

	private String tag;
}

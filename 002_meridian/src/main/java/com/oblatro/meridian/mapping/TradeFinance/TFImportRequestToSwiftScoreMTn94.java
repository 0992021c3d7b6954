package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Mapping TF -> Swift Score MT 794 (Request for Payment of Undertaking)
 */
public class TFImportRequestToSwiftScoreMTn94  extends AbstractMapping implements Mapping {
	public static final String _revision = "$Id: TFImportRequestToSwiftScoreMTn94.java,v 1.2.2.1 2013-11-26 15:37:40 jsmith Exp $";

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.mapping.Mapping#doMapping(com.oblatro.meridian.userapi.Message,
	 *      com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.ScriptContext)
	 */
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException {
		// MT794 shares the header and transport layout with the other mappings. The body adds
		// issuing and advising bank parties and a credit amount.
		targetMsg.setField("ExternalMessageType", "MT794");
		
		// Msg specific related field
		targetMsg.setField("TRNO", sourceMsg.getString("MasterRef"));
		// These header and transport constants are the same for every message built here.
		targetMsg.setField("Direction", "O");
		targetMsg.setField("Priority", "N");

		// Transport
		targetMsg.setField("Network", "SWIFT");
		// Sender and destination addresses use the same conversion as the bank fields below.
		targetMsg.setField("SenderAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"), context));
		targetMsg.setField("DestinationAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("DestinationBIC"), context));
		targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
		targetMsg.setField("B2IDeliveryMonitoring", "0");
		// A single-part message is always declared.
		targetMsg.setField("MessageIndexAndTotal", "1/1");
		
		// Main Body 
		
		// Field Name: BankReferenceNumber
		//Mandatory: Yes 
		//Score tag: 20
		//TI path: EventRef
		targetMsg.setField("BankReferenceNumber", sourceMsg.getString("EventRef"));
		
		//Field Name: DocReferenceNo 
		//Mandatory: Yes
		//Score tag: 21
		//TI path: MasterRef
		targetMsg.setField("DocReferenceNo", sourceMsg.getString("MasterRef"));
		
		// Field Name: CustomerReferenceNumber
		// Mandatory: yes
		// TI path: ApplicantRef 
		//Score tag: 21
		targetMsg.setField("CustomerReferenceNumber", sourceMsg.getString("ApplicantRef"));
		
		// Field Name: DateOfIssue 
		//Mandatory: no
		//Score tag: 30
		// TI path: IssueDate
		String DateOfIssue = sourceMsg.getString("IssueDate");
		// The date conversion runs on whatever the source holds, including null or empty.
		targetMsg.setField("DateOfIssue", Swift_Date1(DateOfIssue));
		
		// Field Name: CreationDateTime
		String creationDate = new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
		// The stamp is minute precision in the JVM default time zone, built with a fresh formatter
		// each call.
		targetMsg.setField("CreationDateTime",creationDate);
		
		// Field Name: IssuingBankA 
		//Mandatory: yes 
		//Score tag: 51A or 51D
		// TI path: IssuingBankBIC
		targetMsg.setField("IssuingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), context));
		// Fall back to option D when no BIC address is available
		String IssuingBankA = targetMsg.getString("IssuingBankA");
		// The value is read back from the target after conversion, so option D is used only when
		// no usable BIC results. The A field is written either way, possibly empty.
		if (IssuingBankA == null || IssuingBankA.trim().length() == 0) {
			// Field Name: IssuingBankD
			// Mandatory: no
			// TI path: IssuingBankParty
			targetMsg.setField("IssuingBankD", sourceMsg.getString("IssuingBankParty"));
		}
		
		// Field Name: IssuingBankContact
		// Mandatory: no
		// TI path: IssuingBankContact
		// This is a free format multiline text, needs to be broken down into separated line of 35 characters.
		String IssuingBankContact = sourceMsg.getString("IssuingBankContact");
		// The contact text is limited to 4 lines of 35 characters; the advising bank contact uses
		// the same limits.
		targetMsg.setField("IssuingBankContact", formatMultiLineField(context, IssuingBankContact, 4, 35));
				
		// Field Name: AdvisingBankA
		// Mandatory: yes
		// Score tag: 55A or 55D 
		// TI path: AvailableWithBankBIC
		targetMsg.setField("AdvisingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("AvailableWithBankBIC"), context));
		// Fall back to option D when no BIC address is available
		String AdvisingBankA = targetMsg.getString("AdvisingBankA");
		// The advising bank follows the same A-then-D rule as the issuing bank. Its party text
		// comes from the same source fields MT755 uses for its nominated bank.
		if (AdvisingBankA == null || AdvisingBankA.trim().length() == 0) {
			// Field Name: AdvisingBankD
			// Mandatory: no
			// TI path: AvailableWithBankParty
			targetMsg.setField("AdvisingBankD", sourceMsg.getString("AvailableWithBankParty"));
		}
		
		// Field Name: AdvisingBankContact
		// Mandatory: no
		// TI path: AvailableWithBankContact
		// This is a free format multiline text, needs to be broken down into separated line of 35 characters.
		String AvailableWithBankContact = sourceMsg.getString("AvailableWithBankContact");
		targetMsg.setField("AdvisingBankContact", formatMultiLineField(context, AvailableWithBankContact, 4, 35));
		
		// Field Name: CreditAmount
		// Mandatory: yes
		// TI path: MasterAmount
		//Score tag: 32B 
		String MasterAmount = sourceMsg.getString("MasterAmount");
		// This message takes the master amount for 32B, where MT755 takes the principal amount
		// paid. Output is the currency code followed by the formatted amount.
		String MasterAmountCurrency = sourceMsg.getString("MasterAmountCurrency");
		// CreditAmount is omitted when the master amount is null or empty, even though it is
		// marked mandatory.
		if (MasterAmount != null && !MasterAmount.equals("")) {
				targetMsg.setField("CreditAmount", MasterAmountCurrency + formatSWIFTAmount(MasterAmount, MasterAmountCurrency));
			}
		
		// Field Name: BankToCorporateInformation
		// Mandatory: no
		// TI path: BankToCorporateInfo
		// This is a free format multiline text, needs to be broken down into separated line of 35 characters.
		//Score tag: 72Z
		String BankToCorporateInformation = sourceMsg.getString("BankToCorporateInfo");
		// Bank-to-corporate text is wrapped to 6 lines of 35 characters, as in the other mappings.
		targetMsg.setField("BankToCorporateInformation",formatMultiLineField(context, BankToCorporateInformation, 6, 35));
		
		// Additional mapping
		
		// Field Name: CustomerIdentifier 
		//Mandatory: No 
		//Score tag: FIDN
		// TI path: CustomerIdentifier
		targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
		
		// Field Name: ProcessingBankIdentifier
		//Mandatory: Yes
		//Score tag: PRBK 
		//TI path: ProcessingBankIdentifier
		targetMsg.setField("ProcessingBankIdentifier", getSwiftAddressFromTIAddress(sourceMsg.getString("ProcessingBankIdentifier"), context));
		
		// Field Name: LeadBankIdentifier
		//Mandatory: No
		//Score tag: WHOM 
		//TI path: LeadBankIdentifier
		targetMsg.setField("LeadBankIdentifier", getSwiftAddressFromTIAddress(sourceMsg.getString("LeadBankIdentifier"), context));
		
		// Field Name: AdditionalBankReference
		//Mandatory: Yes
		//Score tag: ADDBR
		//TI path: AdditionalBankReference
		targetMsg.setField("AdditionalBankReference", sourceMsg.getString("AdditionalBankReference"));
		
		// Field Name: AdditionalCustomerReference
		//Mandatory: Yes
		//Score tag: ADDCR
		//TI path: AdditionalCustomerReference
		targetMsg.setField("AdditionalCustomerReference", sourceMsg.getString("AdditionalCustomerReference"));
		
		// Field Name: FileIdentification 
		//Mandatory: yes 
		//Score tag: 28E 
		// TI path: FileIdentification
		targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));
	}
}

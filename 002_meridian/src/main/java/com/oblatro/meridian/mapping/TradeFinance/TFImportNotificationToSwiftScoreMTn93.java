package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Mapping TF -> Swift Score MT 793 (Advice of Undertaking Activity or Events)
 */
public class TFImportNotificationToSwiftScoreMTn93  extends AbstractMapping implements Mapping {
	public static final String _revision = "$Id: TFImportNotificationToSwiftScoreMTn93.java,v 1.2.2.1 2013-11-26 15:37:40 jsmith Exp $";

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.mapping.Mapping#doMapping(com.oblatro.meridian.userapi.Message,
	 *      com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.ScriptContext)
	 */
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException {
		// Only the type code and the body fields set below distinguish this MT793 from the other
		// mappings. The header and transport block is the same.
		targetMsg.setField("ExternalMessageType", "MT793");
		
		// Msg specific related field
		targetMsg.setField("TRNO", sourceMsg.getString("MasterRef"));
		// These are constant header values: an outgoing message at normal priority.
		targetMsg.setField("Direction", "O");
		targetMsg.setField("Priority", "N");

		// Transport
		targetMsg.setField("Network", "SWIFT");
		// Addresses pass through the same conversion used for the bank identifiers further down.
		targetMsg.setField("SenderAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"), context));
		targetMsg.setField("DestinationAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("DestinationBIC"), context));
		targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
		targetMsg.setField("B2IDeliveryMonitoring", "0");
		// The index is always "1/1", so this mapping never produces a multi-part message.
		targetMsg.setField("MessageIndexAndTotal", "1/1");
		
		// Body
		// Field Name: BankReferenceNumber
		// Mandatory: yes
		// TI path: EventRef
		// Score tag: 20

		targetMsg.setField("BankReferenceNumber", sourceMsg.getString("EventRef"));
		
		// Field Name: UndertakingNumber
		// Mandatory: yes
		// TI path: MasterRef
		// Score tag: 21
		targetMsg.setField("UndertakingNumber",sourceMsg.getString("MasterRef"));
		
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
		// Swift_Date1 is applied to the raw source value, with no check for null or empty.
		targetMsg.setField("DateOfIssue", Swift_Date1(DateOfIssue));
		
		// Field Name: CreationDateTime
		String creationDate = new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
		// The stamp is 12 digits in the JVM default time zone with minute precision. The formatter
		// is a local instance because SimpleDateFormat is not meant to be shared across threads.
		targetMsg.setField("CreationDateTime",creationDate);
		
		// Field Name: BankToCorporateInformation
		// Mandatory: no
		// TI path: BankToCorporateInfo
		// This is a free format multiline text, needs to be broken down into separated line of 35 characters.
		//Score tag: 72Z
		String BankToCorporateInformation = sourceMsg.getString("BankToCorporateInfo");
		// The text is wrapped to at most 6 lines of 35 characters, per the call arguments.
		targetMsg.setField("BankToCorporateInformation",formatMultiLineField(context, BankToCorporateInformation, 6, 35));
		
		// Field Name: FileIdentification 
		//Mandatory: yes 
		//Score tag: 28E 
		// TI path: FileIdentification
		targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));
		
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
		
		// Field Name: AddtlBankReference
		//Mandatory: Yes
		//Score tag: ADDBR
		//TI path: AdditionalBankReference
		targetMsg.setField("AddtlBankReference", sourceMsg.getString("AdditionalBankReference"));
		
		// Field Name: AddtlCustomerReference
		//Mandatory: Yes
		//Score tag: ADDCR
		//TI path: AdditionalCustomerReference
		targetMsg.setField("AddtlCustomerReference", sourceMsg.getString("AdditionalCustomerReference"));
	}
}

/*
 * Maps an inbound MT749 message into a trade-finance import-payment service request. doMapping
 * writes a few top-level fields on the target, adds one ServiceRequest element with a fixed
 * request header, then rebinds targetMsg to that element's ImportPaymentBody so that every later
 * field lands in the body. Most body fields are copied only when the source value is non-null.
 * Some target fields are written twice in a set order, so a later source value replaces an earlier
 * one.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;

public class SwiftScoreMT749ToTFImportPayment extends
		AbstractMapping implements Mapping {

	public static final String _revision = "$Id: SwiftScoreMT749ToTFImportPayment.java,v 1.2.2.1 2013/11/26 15:37:40 user01 Exp $";

	public void doMapping(Message sourceMsg, Message targetMsg,
			ScriptContext context) throws MessageException {

		//Fixed Fields
		targetMsg.setField("LineOfBusiness", "MT749");
		
				
		//Copy over Sender and Destination Address
		targetMsg.setField("SenderAddress", sourceMsg.getString("SenderAddress"));
		targetMsg.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));

		// MessageSequence
		targetMsg.setField("MessageSequence", sourceMsg.getString("MessageIndexAndTotal"));
		
		
		
		

		// One ServiceRequest element is added, and the request header and body below are both read
		// from this block.
		RepeatBlock target_ServiceRequest = targetMsg.getRepeatBlock("ServiceRequest");
		target_ServiceRequest.addElement();
		Message target_ServiceRequest_RequestHeader = target_ServiceRequest.getMessage("RequestHeader");
		target_ServiceRequest_RequestHeader.setField("Service", "TI");
		target_ServiceRequest_RequestHeader.setField("Operation", "TFILCPYR");
		RepeatBlock target_Credentials = target_ServiceRequest_RequestHeader.getRepeatBlock("Credentials");
		target_Credentials.addElement();
		// Both the name and the password credentials take the value returned by
		// GetEnvVariableGWUser; certificate and digest are fixed values.
		target_Credentials.setField("Name", GetEnvVariableGWUser());
		target_Credentials.setField("Password", GetEnvVariableGWUser());
		target_Credentials.setField("Certificate", "XXX");
		target_Credentials.setField("Digest", "XXX");
		target_ServiceRequest_RequestHeader.setField("ReplyFormat", "NONE");
		target_ServiceRequest_RequestHeader.setField("NoRepair", "N");
		target_ServiceRequest_RequestHeader.setField("NoOverride", "N");
		target_ServiceRequest_RequestHeader.setField("CorrelationId", "NONE");
		target_ServiceRequest_RequestHeader.setField("TransactionControl", "NONE");

		// From here on targetMsg refers to the ImportPaymentBody of the service request, not to
		// the top-level message. Every later setField on targetMsg writes into the body.
		targetMsg = target_ServiceRequest.getMessage("ImportPaymentBody");
		Message target_Context = targetMsg.getMessage("Context");
		
		// OurReference starts as the documentary credit number. It is replaced further down when
		// the customer identifier carries an OTHR reference.
		String source_DocCreditNo = sourceMsg.getString("DocCreditNo");
		if( source_DocCreditNo != null )
			target_Context.setField("OurReference", source_DocCreditNo);
		
		target_Context.setField("BehalfOfBranchSwiftAddress",
				formatSWIFTBIC(sourceMsg.getString("DestinationAddress")));
		target_Context.setField("CustomerSwiftAddress",
				formatSWIFTBIC(sourceMsg.getString("SenderAddress")));
		
		
		String source_Reference = sourceMsg.getString("BankReferenceNumber");
		if (source_Reference != null) {
		targetMsg.setField("ClaimId", source_Reference);
		}
		
		// For an identifier such as "OTHR/ACME REF123", the first space after index 5 is at 9, so
		// customer becomes "ACME" and ourRef becomes "REF123". The split depends on a space
		// following the five-character prefix.
		String source_CustomerIdentifier = sourceMsg.getString("CustomerIdentifier");
		String ourRef = null;
		String customer = null;
		if (source_CustomerIdentifier != null) {
			targetMsg.setField("CustomerIdentifier", source_CustomerIdentifier);
			if(source_CustomerIdentifier.startsWith("OTHR"))
			{
				// Format "OTHR/<customer> <reference>"
				int spacePos = source_CustomerIdentifier.indexOf(" ",5);
				ourRef = source_CustomerIdentifier.substring(spacePos+1);
				customer = source_CustomerIdentifier.substring(5, spacePos);
			}
			
		}
		
	    // This write comes after the DocCreditNo write, so a reference parsed from an OTHR
	    // identifier takes precedence.
	    if( ourRef != null )
	    	target_Context.setField("OurReference", ourRef);
		  

		Message target_Sender = targetMsg.getMessage("Sender");
		String source_SenderAddress = sourceMsg.getString("SenderAddress");
		// Builds an 11-character code from the first 8 and the last 3 characters of the sender
		// address. For example, "ABCDEFGHXJKL" becomes "ABCDEFGHJKL". The sender address must be
		// at least 8 characters long.
		String bicSuffix = source_SenderAddress.substring(source_SenderAddress.length()-3, source_SenderAddress.length());
		String bicPrefix = source_SenderAddress.substring(0, 8);
		source_SenderAddress = bicPrefix + bicSuffix;
		if (source_SenderAddress != null) {
			target_Sender.setField("Customer", source_SenderAddress);
		}
	    
		
		// A customer parsed from an OTHR identifier replaces the customer derived from the sender
		// address.
		if( customer != null )
			target_Sender.setField("Customer", customer);
	
		
		source_Reference = sourceMsg.getString("CustomerReferenceNumber");
		if( source_Reference != null )
			target_Sender.setField("Reference", source_Reference);
	
		
		String source_Contact = sourceMsg.getString("CustomerContact");
		if( source_Contact != null )
			target_Sender.setField("Contact", formatNewline(source_Contact));
		
		
		String source_AddtnlCustRef = sourceMsg.getString("AdditionalCustomerReference");
		if( source_AddtnlCustRef != null )
			target_Sender.setField("AdditionalCustomerReference", source_AddtnlCustRef);
		
		
		String source_WaiverInstructions = sourceMsg.getString("WaiverInstructions");
		if( source_WaiverInstructions != null )
		{
			// REFU maps to R and AUTH maps to A. Any other value leaves ResponseType unset.
			if(source_WaiverInstructions.equals("REFU"))
				targetMsg.setField("ResponseType", "R");
			else if(source_WaiverInstructions.equals("AUTH"))
				targetMsg.setField("ResponseType", "A");
			
		}
		
		
		String corporateToBankInformation = sourceMsg.getString("CorporateToBankInformation");
        // Unlike most fields, ResponseDetails is written without a null check on the source value.
        targetMsg.setField("ResponseDetails", formatNewline(corporateToBankInformation));
        
        
		// The master reference comes from the source TRNO, and the event reference is the fixed
		// message type number.
		targetMsg.setField("eBankMasterRef", sourceMsg.getString("TRNO"));
		targetMsg.setField("eBankEventRef", "749");
		
		
		
		targetMsg.setField("TradeCode", "ILC");
			
		String source_DateOfIssue = sourceMsg.getString("DateOfIssue");
		if( source_DateOfIssue != null )
			targetMsg.setField("DateOfIssue", source_DateOfIssue);
		
		String source_DateOfDocumentsRcpt = sourceMsg.getString("DateOfDocumentsRcpt");
		if( source_DateOfDocumentsRcpt != null )
			targetMsg.setField("DateOfDocumentsRcpt", source_DateOfDocumentsRcpt);
		
		
		
		
		String source_CreationDateTime = sourceMsg.getString("CreationDateTime");
		if( source_CreationDateTime != null )
			targetMsg.setField("CreationDateTime", source_CreationDateTime);
		
		
		
		String source_FileIdentification = sourceMsg.getString("FileIdentification");
		if( source_FileIdentification != null )
			targetMsg.setField("FileIdentification", source_FileIdentification);
		
		
		
		String source_PrincipalAmount = sourceMsg.getString("PrincipalAmount");
		if( source_PrincipalAmount != null )
			targetMsg.setField("PrincipalAmount", source_PrincipalAmount);
		
		
		
		String source_AmountOfCommisionCharges = sourceMsg.getString("AmountOfCommisionCharges");
		if( source_AmountOfCommisionCharges != null )
			targetMsg.setField("AmountOfCommisionCharges", source_AmountOfCommisionCharges);
		
		
		
		String source_TotalAmountToBePaid = sourceMsg.getString("TotalAmountToBePaid");
		if( source_TotalAmountToBePaid != null )
			targetMsg.setField("TotalAmountToBePaid", source_TotalAmountToBePaid);
		
		
		String source_ValueDateOfPrincipal = sourceMsg.getString("ValueDateOfPrincipal");
		if( source_ValueDateOfPrincipal != null )
			targetMsg.setField("ValueDateOfPrincipal", source_ValueDateOfPrincipal);
		
		
		// Handle alternatives to Account With Bank
		String source_AccountWithBank = sourceMsg.getString("AccountWithBankA");
		// Only the first present option among A, B and D is copied, each into its own target
		// field. If none is present, no account-with-bank field is written.
		if (source_AccountWithBank != null) {
			targetMsg.setField("AccountWithBankBIC", source_AccountWithBank);
		} else {
			source_AccountWithBank = sourceMsg.getString("AccountWithBankB");
			if (source_AccountWithBank != null) {
				targetMsg.setField("AccountWithBankBranch", source_AccountWithBank);
			} else {
				source_AccountWithBank = sourceMsg.getString("AccountWithBankD");
				if (source_AccountWithBank != null) {
					targetMsg.setField("AccountWithBankParty", source_AccountWithBank);
				}
			}
		}
		
		

		// The source's SettlementAccountNo is stored under the shorter target name
		// SettlementAccount.
		String source_SettlementAccount = sourceMsg.getString("SettlementAccountNo");
		if( source_SettlementAccount != null )
			targetMsg.setField("SettlementAccount", source_SettlementAccount);
		
		
		String source_AlternativeChargesAccount = sourceMsg.getString("AlternativeChargesAccount");
		if( source_AlternativeChargesAccount != null )
			targetMsg.setField("AlternativeChargesAccount", source_AlternativeChargesAccount);
		
		
		String source_ProcessingBankIdentifier = sourceMsg.getString("ProcessingBankIdentifier");
		if( source_ProcessingBankIdentifier != null )
			targetMsg.setField("ProcessingBankIdentifier", source_ProcessingBankIdentifier);
		
		
		String source_LeadBankIdentifier = sourceMsg.getString("LeadBankIdentifier");
		if( source_LeadBankIdentifier != null )
			targetMsg.setField("LeadBankIdentifier", source_LeadBankIdentifier);
		
		
		String source_AddtnlBankRef = sourceMsg.getString("AdditionalBankReference");
		if( source_AddtnlBankRef != null )
			targetMsg.setField("AdditionalBankReference", source_AddtnlBankRef);
		
		
		// The remaining bank and presentation references are copied under the same names, and only
		// when present.
		String source_PresentationRefNum = sourceMsg.getString("PresentationReferenceNumber");
		if( source_PresentationRefNum != null )
			targetMsg.setField("PresentationReferenceNumber", source_PresentationRefNum);
		
		
	}
}

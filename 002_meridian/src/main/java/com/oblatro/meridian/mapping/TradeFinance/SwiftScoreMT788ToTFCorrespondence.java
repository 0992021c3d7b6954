/*
 * Maps an inbound SWIFT MT788 message into a trade finance correspondence service request.
 * doMapping first picks a trade code and service operation from the product type read out of
 * BankReferenceNumber. It then fills the outer message's generic header, adds one ServiceRequest
 * element, fills that element's RequestHeader and finally its CorrespondenceBody. The body is
 * filled through setContext, setSender and setFieldForTFMessage, which copy source values only
 * when they are non-null. The header has to be written before targetMessage is reassigned to the
 * body, because after that every setField lands in the body.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;

import org.springframework.stereotype.Component;

@Component
public class SwiftScoreMT788ToTFCorrespondence extends AbstractMapping implements Mapping {

	
	public static final String _revision = "$Id: SwiftScoreMT788ToTFCorrespondence.java,v 1.2.2.1 2013/11/26 15:37:40 devuser1 Exp $";

	public SwiftScoreMT788ToTFCorrespondence() {
				
	}

	public void doMapping(Message srcMessage, Message targetMessage,
			ScriptContext context) throws MessageException {

		
		// Temp variable to hold values from the source message 
		String source_TRNO = srcMessage.getString("BankReferenceNumber");
		
		// Default case: we don't know the product type so we invoke IGT service
		String tradeCode = "IGT";
		// These defaults hold when BankReferenceNumber is null or yields no type. A known type
		// other than ILC, ISB or ESB keeps TFIGTCOR but still replaces the trade code: type ELC
		// gives TradeCode ELC with Operation TFIGTCOR.
		String serviceOperation = "TFIGTCOR";
		
		if (source_TRNO != null){
			
			String type = getProductTypeFromMasterRef(source_TRNO);
			
			// A null or whitespace-only type leaves both defaults in place.
			if ((type != null) && (type.trim().length() > 0)){
				
				// We know the product type encoded in the masterRef
				tradeCode = type;
				
					if (type.equals("ILC")){
					
						// As it's an LC we invoke TFILCCOR here
						serviceOperation = "TFILCCOR";
				
					}else if (type.equals("ISB")){
						
						 // As it's an ISB we invoke TFISBCOR here
						serviceOperation = "TFISBCOR";
						
					}else if (type.equals("ESB")){
						
						// As it's an ESB we invoke TFESBCOR here
						serviceOperation = "TFESBCOR";
						
					}
				
			}
		}
			
		// Set first part of the content: generic message header
		setGenericHeaderFields(targetMessage, srcMessage);

		// Second part of the content: request header 
		RepeatBlock targetMessage_ServiceRequestHeader = targetMessage.getRepeatBlock("ServiceRequest");
		// Both the request header and the correspondence body are read from the element added by
		// this call, so it has to come first.
		targetMessage_ServiceRequestHeader.addElement();
		Message targetMessage_RequestHeader = targetMessage_ServiceRequestHeader.getMessage("RequestHeader");

		// Need to know which service to identify here
		setRequestHeaderFields(targetMessage_RequestHeader, serviceOperation);
		
		// Third part of the content: the correspondence body
		targetMessage = targetMessage_ServiceRequestHeader.getMessage("CorrespondenceBody");
		
		// OurReference here is the bank reference number itself; the MT797 mapping cuts it out of
		// the customer identifier instead.
		setContext(targetMessage, srcMessage, source_TRNO);
		
		// Temp variable to deal with customer
		String src_CustomerIdentifier = srcMessage.getString("CustomerIdentifier");
		// Stays null unless the identifier starts with OTHR or BICC; setSender writes Sender
		// Customer only when it is set.
		String customer = null;
				
		if (src_CustomerIdentifier != null) {
			targetMessage.setField("CustomerIdentifier", src_CustomerIdentifier);
			// The customer can be identified with an OTHR/XXXXXXXXXXXXX or a BICC/XXXXXXXX
			if (src_CustomerIdentifier.startsWith("OTHR") || src_CustomerIdentifier.startsWith("BICC")){
				// customer spans from index 5 up to the next space
				int spacePos = src_CustomerIdentifier.indexOf(" ", 5);
				// Needs a space after position 5. For OTHR/ABC123 REF9 the space is at index 11,
				// so substring(5, 11) gives ABC123.
				customer = src_CustomerIdentifier.substring(5, spacePos);
			}
		}
		setSender(targetMessage, srcMessage, customer);
				
		// targetMessage now points at CorrespondenceBody, so these fields land there.
		// eBankMasterRef comes from TRNO, not from the BankReferenceNumber used for the product
		// type.
		targetMessage.setField("TradeCode", tradeCode);
		targetMessage.setField("CorresType", "G");
		targetMessage.setField("eBankMasterRef", srcMessage.getString("TRNO"));
		targetMessage.setField("eBankEventRef", "788");
		
		// Each call copies one source field to a target field that may be renamed, for example
		// CorporateToBankInformation becomes MessageText. A null source value leaves the target
		// field unset.
		setFieldForTFMessage(targetMessage, srcMessage, "CorporateToBankInformation", "MessageText");
		setFieldForTFMessage(targetMessage, srcMessage, "CreationDateTime", "CreationDateTime");
		setFieldForTFMessage(targetMessage, srcMessage, "FileIdentification", "FileIdentification");
		setFieldForTFMessage(targetMessage, srcMessage, "CustomerIdentifier", "CustomerIdentifier");
		setFieldForTFMessage(targetMessage, srcMessage, "ProcessingBankIdentifier", "ProcessingBankIdentifier");
		setFieldForTFMessage(targetMessage, srcMessage, "LeadBankIdentifier", "LeadBankIdentifier");
		

		setFieldForTFMessage(targetMessage, srcMessage, "AddtlBankRef", "AdditionalBankReference");

	}

	// Set source sender
	private void setSender(Message targetMessage, Message srcMessage,
			String customer) throws MessageException {

		// Fills the body's Sender sub-message and writes each optional value only when it is
		// non-null, including the customer parsed in doMapping. Here the additional reference is
		// read from AddtlCustRef and the contact from CustomerContact.
		Message targetMessage_Sender = targetMessage.getMessage("Sender");

		String src_SenderAddress = srcMessage.getString("SenderAddress");
		String src_SenderReference = srcMessage
				.getString("CustomerReferenceNumber");
		String src_AdditionalCustomerReference = srcMessage
				.getString("AddtlCustRef");
		String src_CustomerContact = srcMessage.getString("CustomerContact");

		// Keeps the first 8 and the last 3 characters, so the address needs at least 8. A
		// 12-character AAAABBCCDXXX becomes AAAABBCCXXX, dropping the character at index 8.
		String bicSuffix = src_SenderAddress.substring(
				src_SenderAddress.length() - 3, src_SenderAddress.length());
		String bicPrefix = src_SenderAddress.substring(0, 8);
		src_SenderAddress = bicPrefix + bicSuffix;

		if (src_SenderAddress != null) {
			targetMessage_Sender.setField("SwiftAddress", src_SenderAddress);
		}
		if (customer != null) {
			targetMessage_Sender.setField("Customer", customer);
		}
		if (src_SenderReference != null) {
			targetMessage_Sender.setField("Reference", src_SenderReference);
		}
		if (src_AdditionalCustomerReference != null) {
			targetMessage_Sender.setField("AdditionalCustomerReference",
					src_AdditionalCustomerReference);
		}

		if (src_CustomerContact != null) {
			targetMessage_Sender.setField("Contact", src_CustomerContact);
		}

	}

	// Utility methods to set fields for TF
	private void setFieldForTFMessage(Message targetMessage,
			Message srcMessage, String fieldName, String tfFieldName)
			throws MessageException {
		// A null source value is skipped rather than written, so absent fields stay unset in the
		// target.
		String src_FieldValue = srcMessage.getString(fieldName);
		if (src_FieldValue != null) {
			targetMessage.setField(tfFieldName, src_FieldValue);
		}
	}

	// Message context
	private void setContext(Message targetMessage, Message srcMessage, String bankReferenceNumber) throws MessageException {
		Message targetMessage_Context = targetMessage.getMessage("Context");

		if (bankReferenceNumber != null){
			targetMessage_Context.setField("OurReference", bankReferenceNumber);
		}
		
		// Both SWIFT addresses pass through formatSWIFTBIC here, while the generic header copies
		// them as received.
		targetMessage_Context.setField("BehalfOfBranchSwiftAddress", formatSWIFTBIC(srcMessage.getString("DestinationAddress")));
		targetMessage_Context.setField("CustomerSwiftAddress", formatSWIFTBIC(srcMessage.getString("SenderAddress")));
	}

	// Generic header
	private void setGenericHeaderFields(Message genericHeader,
			Message srcMessage) throws MessageException {
		// Written on the outer message before doMapping switches to the body; MessageSequence
		// takes the source's MessageIndexAndTotal.
		genericHeader.setField("LineOfBusiness", "MT788");
		genericHeader.setField("SenderAddress", srcMessage.getString("SenderAddress"));
		genericHeader.setField("DestinationAddress", srcMessage.getString("DestinationAddress"));
		genericHeader.setField("MessageSequence", srcMessage.getString("MessageIndexAndTotal"));
	}

	// Request header
	private void setRequestHeaderFields(Message requestHeader, String serviceOperation) throws MessageException {
		// All values here are fixed for the TI service except Operation, which is the
		// product-specific choice made at the start of doMapping.
		requestHeader.setField("Service", "TI");
		requestHeader.setField("Operation", serviceOperation);
		requestHeader.setField("ReplyFormat", "NONE");
		requestHeader.setField("NoRepair", "N");
		requestHeader.setField("NoOverride", "N");
		requestHeader.setField("CorrelationId", "NONE");
		requestHeader.setField("TransactionControl", "NONE");
		
		// Repeat block containing credentials
		RepeatBlock credentials = requestHeader.getRepeatBlock("Credentials");
		// Adds a single credentials element, filled from GetEnvVariableGWUser and fixed strings.
		credentials.addElement();
		credentials.setField("Name", GetEnvVariableGWUser()); 
		credentials.setField("Password", GetEnvVariableGWUser());
		credentials.setField("Certificate", "XXX");
		credentials.setField("Digest", "XXX");
	}

}

/*
 * Maps an inbound SWIFT MT797 message into a trade finance cancellation request. doMapping writes
 * the generic header on the outer message, adds one ServiceRequest element and fills its
 * RequestHeader with the TFCANREQ operation. It then switches targetMessage to
 * CancellationRequestBody, so every later field lands in the body. The customer identifier is
 * parsed once: its reference part goes to the Context through setContext, and its customer part
 * goes to the Sender through setSender. Other body fields are copied only when present, and three
 * free-text fields pass through formatNewline when they are not blank.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;

public class SwiftScoreMT797ToTFCancellationRequest extends AbstractMapping implements Mapping {
	
	public static final String _revision = "$Id: SwiftScoreMT797ToTFCancellationRequest.java,v 1.2.2.1 2018/07/13 15:17:00 devuser2 Exp $";

	public SwiftScoreMT797ToTFCancellationRequest() {
		
	}
	
	public void doMapping(Message srcMessage, Message targetMessage, ScriptContext context) throws MessageException {

		// header
		setGenericHeaderFields(targetMessage, srcMessage);
		// request header
		
		RepeatBlock targetMessage_ServiceRequestHeader = targetMessage.getRepeatBlock("ServiceRequest");
		// RequestHeader and CancellationRequestBody are both read from the element this call adds,
		// so it must come first.
		targetMessage_ServiceRequestHeader.addElement();
		Message targetMessage_RequestHeader = targetMessage_ServiceRequestHeader.getMessage("RequestHeader");
		setRequestHeaderFields(targetMessage_RequestHeader);
		// cancellation request body
		targetMessage = targetMessage_ServiceRequestHeader.getMessage("CancellationRequestBody");

		// Temp. variable to deal with customer
		String src_CustomerIdentifier = srcMessage.getString("CustomerIdentifier");
		// Both stay null unless the identifier starts with OTHR or BICC. A null ourReference
		// leaves Context OurReference unset.
		String ourReference = null;
		String customer = null;
		
		if (src_CustomerIdentifier != null) {
			targetMessage.setField("CustomerIdentifier", src_CustomerIdentifier);
			// The customer can be identified with an OTHR/XXXXXXXXXXXXX or a BICC/XXXXXXXX
			if (src_CustomerIdentifier.startsWith("OTHR") || src_CustomerIdentifier.startsWith("BICC")){
				
				// Our reference spans from after the space to the end
				int spacePos = src_CustomerIdentifier.indexOf(" ", 5);
				// Splits at the first space from index 5, which must exist. For OTHR/ABC123 REF9
				// the space is at index 11, so ourReference is REF9 and customer is ABC123.
				ourReference = src_CustomerIdentifier.substring(spacePos + 1);
				// customer spans from index 5 up to the space
				customer = src_CustomerIdentifier.substring(5, spacePos);
			}
		}
		
		// Unlike the MT788 mapping, OurReference is the tail of the customer identifier.
		// BankReferenceNumber goes to MasterRef instead.
		setContext(targetMessage, srcMessage, ourReference);
		
		setSender(targetMessage, srcMessage, customer);

		// The trade code here is always ILC, with no product type lookup.
		targetMessage.setField("TradeCode", "ILC");
		
		// Retrieve the Issuing bank 'A' tag if not null, otherwise the 'D' tag
		String issuingBankA = srcMessage.getString("IssuingBankA");
		String issuingBankD = srcMessage.getString("IssuingBankD");
		
		// The A option is written whenever it is non-null. D is used only when A is null, and when
		// both are null IssuingBank stays unset.
		if (issuingBankA != null)
			targetMessage.setField("IssuingBank", issuingBankA);
		else if (issuingBankD != null)
			targetMessage.setField("IssuingBank", issuingBankD);
		
		// These copies skip null source values and rename fields, for example
		// MessageCreationDateTime becomes CreationDateTime and BankReferenceNumber becomes
		// MasterRef.
		setFieldForTFMessage(targetMessage, srcMessage, "BankReferenceNumber", "MasterRef");
		setFieldForTFMessage(targetMessage, srcMessage, "AdditionalBankReference", "AdditionalBankReference");
		setFieldForTFMessage(targetMessage, srcMessage, "MessageCreationDateTime", "CreationDateTime");
		setFieldForTFMessage(targetMessage, srcMessage, "OriginalTxnReferenceNumber", "OriginalTransactionReferenceNumber");
	
		// Keep the newlines of the original message sub-message type and date
        String originalMsgSubMsgTypeAndDate = srcMessage.getString("OriginalMsgSubMsgTypeAndDate");
		// The formatNewline call runs only when Text.isBlank rejects the value, so blank text
		// leaves the target field unset instead of writing a formatted empty value.
		if (!Text.isBlank(originalMsgSubMsgTypeAndDate))
		{
		    targetMessage.setField("OriginalMessageSubMessageTypeData", formatNewline(originalMsgSubMsgTypeAndDate));
		}
		
        // Keep the newlines of the narrative description of the original message
        String narrativeDescOfOriginalMsg = srcMessage.getString("NarrativeDescOfOriginalMsg");
        if (!Text.isBlank(narrativeDescOfOriginalMsg))
        {
            targetMessage.setField("NarrativeDescriptionOfOriginalMessage", formatNewline(narrativeDescOfOriginalMsg));
        }

        setFieldForTFMessage(targetMessage, srcMessage, "KindOfUndertaking", "KindOfUndertaking");
        setFieldForTFMessage(targetMessage, srcMessage, "NumberOfAmendment", "NumberOfAmendment");
        
		// Keep the newlines of the corporate to bank information
        String corporateToBankInformation = srcMessage.getString("CorporateToBankInformation");
		if (!Text.isBlank(corporateToBankInformation))
		{
		    targetMessage.setField("CorporateToBankInformation", formatNewline(corporateToBankInformation));
		}
		
		setFieldForTFMessage(targetMessage, srcMessage, "FileIdentification", "FileIdentification");
		setFieldForTFMessage(targetMessage, srcMessage, "CustomerIdentifier", "CustomerIdentifier");
		setFieldForTFMessage(targetMessage, srcMessage, "ProcessingBankIdentifier", "ProcessingBankIdentifier");
		setFieldForTFMessage(targetMessage, srcMessage, "LeadBankIdentifier", "LeadBankIdentifier");
		

	}

	// Set source sender
	private void setSender(Message targetMessage, Message srcMessage, String customer) throws MessageException {
		// Fills the Sender sub-message. Unlike the MT788 mapping, it reads
		// AdditionalCustomerReference and sets no Contact.
		Message targetMessage_Sender = targetMessage.getMessage("Sender");

		String src_SenderAddress = srcMessage.getString("SenderAddress");
		String src_SenderReference = srcMessage.getString("CustomerReferenceNumber");
		String src_AdditionalCustomerReference = srcMessage.getString("AdditionalCustomerReference");

		// Uses the same trimming as the MT788 mapping, the first 8 plus the last 3 characters, so
		// AAAABBCCDXXX becomes AAAABBCCXXX.
		String bicSuffix = src_SenderAddress.substring(src_SenderAddress.length() - 3, src_SenderAddress.length());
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
			targetMessage_Sender.setField("AdditionalCustomerReference", src_AdditionalCustomerReference);
		}

	}

	// Utility methods to set fields for TF
	private void setFieldForTFMessage(Message targetMessage, Message srcMessage, String fieldName, String tfFieldName)
			throws MessageException {
		// The target field is set only when the source carries a non-null value.
		String src_FieldValue = srcMessage.getString(fieldName);

		if (src_FieldValue != null) {
			targetMessage.setField(tfFieldName, src_FieldValue);
		}

	}

	// Message context
	private void setContext(Message targetMessage, Message srcMessage, String ourReference) throws MessageException {
		Message targetMessage_Context = targetMessage.getMessage("Context");

		if (ourReference != null) {
			targetMessage_Context.setField("OurReference", ourReference);
		}
		// Both addresses are normalised by formatSWIFTBIC here, while the generic header keeps
		// them as received.
		targetMessage_Context.setField("BehalfOfBranchSwiftAddress",
				formatSWIFTBIC(srcMessage.getString("DestinationAddress")));
		targetMessage_Context.setField("CustomerSwiftAddress", formatSWIFTBIC(srcMessage.getString("SenderAddress")));
	}

	// Generic header
	private void setGenericHeaderFields(Message genericHeader, Message srcMessage) throws MessageException {
		// Set on the outer message before the switch to the body; MessageSequence carries
		// MessageIndexAndTotal.
		genericHeader.setField("LineOfBusiness", "MT797");
		genericHeader.setField("SenderAddress", srcMessage.getString("SenderAddress"));
		genericHeader.setField("DestinationAddress", srcMessage.getString("DestinationAddress"));
		genericHeader.setField("MessageSequence", srcMessage.getString("MessageIndexAndTotal"));
	}

	// Request header
	private void setRequestHeaderFields(Message requestHeader) throws MessageException {
		requestHeader.setField("Service", "TI");
		// Only Operation differs from the MT788 request header; the other values are fixed for the
		// TI service.
		requestHeader.setField("Operation", "TFCANREQ");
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

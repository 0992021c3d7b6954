/*
 * Turns an MT772 source message into an import amendment request, in the same outer steps as the
 * MT770 mapping: routing fields, one ServiceRequest element, a RequestHeader with operation
 * TFILCAMN, then targetMsg rebound to ImportAmendmentBody. Context also receives OurReference from
 * DocCreditNo, and the Applicant gets a Customer value built from the sender address. Instructions
 * and charge text are copied without formatNewline, and the only method-of-issue codes recognised
 * are TELE, PSTW and COUW.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;

import org.springframework.stereotype.Component;

@Component
public class SwiftScoreMT772ToTFImportAmendment extends AbstractMapping implements
		Mapping {

	public static final String _revision = "$Id: SwiftScoreMT772ToTFImportAmendment.java,v 1.2.2.1 2013/11/26 15:37:40 devuser2 Exp $";

	// -------------------------------------------------------------------------
	// Method
	// -------------------------------------------------------------------------

	public void doMapping(Message sourceMsg, Message targetMsg,
			ScriptContext context) throws MessageException {

		// This tag is written as the outer LineOfBusiness.
		String DOCUMS = "MT772";

		String source_DocCreditNo;
		String source_Reference;
		String source_Contact;
		String source_AddtnlCustRef;
		String source_AppInstructions;
		String source_NumberOfAmendment;
		String source_MethodOfIssue;
		String target_IssueBy = null;
		String source_AmendmentChargeBearer;
		String target_TargetBearer = null;
		String source_ChargesInformation;
		String source_SenderAddress, source_AddressPortion1, source_AddressPortion2;
		String source_CreationDateTime;
		String source_FileIdentification;
		String source_CustomerIdentifier;
		String source_ProcessingBankIdentifier;
		String source_LeadBankIdentifier;

		targetMsg.setField("LineOfBusiness", DOCUMS);
		targetMsg.setField("SenderAddress", sourceMsg
				.getString("SenderAddress"));
		targetMsg.setField("DestinationAddress", sourceMsg
				.getString("DestinationAddress"));
		targetMsg.setField("MessageSequence", sourceMsg
				.getString("MessageIndexAndTotal"));

		// Add a new service request
		RepeatBlock target_ServiceRequest = targetMsg.getRepeatBlock("ServiceRequest");
		// The element must exist before the RequestHeader and ImportAmendmentBody are fetched from
		// this block.
		target_ServiceRequest.addElement();

		// In that service request, configure a new Request Header
		Message target_ServiceRequest_RequestHeader = target_ServiceRequest.getMessage("RequestHeader");
		target_ServiceRequest_RequestHeader.setField("Service", "TI");
		target_ServiceRequest_RequestHeader.setField("Operation", "TFILCAMN");
		RepeatBlock target_Credentials = target_ServiceRequest_RequestHeader.getRepeatBlock("Credentials");
		target_Credentials.addElement();
		target_Credentials.setField("Name", GetEnvVariableGWUser());
		target_Credentials.setField("Password", GetEnvVariableGWUser());
		target_Credentials.setField("Certificate", "XXX");
		target_Credentials.setField("Digest", "XXX");
		target_ServiceRequest_RequestHeader.setField("ReplyFormat", "NONE");
		target_ServiceRequest_RequestHeader.setField("NoRepair", "N");
		target_ServiceRequest_RequestHeader.setField("NoOverride", "N");
		target_ServiceRequest_RequestHeader.setField("CorrelationId", "NONE");
		target_ServiceRequest_RequestHeader.setField("TransactionControl", "NONE");

		// Now in that service request configure a new application body
		targetMsg = target_ServiceRequest.getMessage("ImportAmendmentBody");

		// Now set up the context and fill in some details there.
		Message target_Context = targetMsg.getMessage("Context");
		// targetMsg is now the amendment body. OurReference in its Context is set only when
		// DocCreditNo is present.
		source_DocCreditNo = sourceMsg.getString("DocCreditNo");

		if (null != source_DocCreditNo)
			target_Context.setField("OurReference", source_DocCreditNo);

		target_Context.setField("BehalfOfBranchSwiftAddress",
				formatSWIFTBIC(sourceMsg.getString("DestinationAddress")));
		target_Context.setField("CustomerSwiftAddress",
				formatSWIFTBIC(sourceMsg.getString("SenderAddress")));

		// Applicant: first 8 characters of the sender BIC plus its 3-character branch code
		Message target_Applicant = targetMsg.getMessage("Applicant");
		source_SenderAddress = sourceMsg.getString("SenderAddress");
		// The last three characters are appended to the first eight. For a 12-character address
		// this drops position 8, giving positions 0 to 7 followed by 9 to 11. An 11-character
		// address comes out unchanged. Any address shorter than 8 characters makes substring throw
		// StringIndexOutOfBoundsException.
		source_AddressPortion1 = source_SenderAddress.substring(
				source_SenderAddress.length() - 3, source_SenderAddress
						.length());
		source_AddressPortion2 = source_SenderAddress.substring(0, 8);
		source_SenderAddress = source_AddressPortion2 + source_AddressPortion1;

		if (null != source_SenderAddress)
			target_Applicant.setField("Customer", source_SenderAddress);

		source_Reference = sourceMsg.getString("CustomerReferenceNumber");
		if (null != source_Reference)
			target_Applicant.setField("Reference", source_Reference);

		source_Contact = sourceMsg.getString("CustomerContact");
		if (null != source_Contact)
			target_Applicant.setField("Contact", source_Contact);

		source_AddtnlCustRef = sourceMsg.getString("AddtlCustomerReference");
		if (null != source_AddtnlCustRef)
			target_Applicant.setField("AdditionalCustomerReference",
					source_AddtnlCustRef);

		source_AppInstructions = sourceMsg
				.getString("CorporateToBankInformation");
		// The text is stored as received, with no newline formatting.
		if (null != source_AppInstructions)
			targetMsg.setField("ApplicantInstructions", source_AppInstructions);

		source_MethodOfIssue = sourceMsg.getString("MethodOfIssue");
		// TELE maps to IssueBy 4, and PSTW or COUW map to 1. Other values, including an empty
		// string, leave IssueBy unset, and PreAdvise is never written here.
		if (null != source_MethodOfIssue) {
			if (source_MethodOfIssue.equals("TELE")) {
				target_IssueBy = "4";
				targetMsg.setField("IssueBy", target_IssueBy);
			} else if (source_MethodOfIssue.equals("PSTW") ||
					source_MethodOfIssue.equals("COUW")) {
				target_IssueBy = "1";
				targetMsg.setField("IssueBy", target_IssueBy);
			}
		}

		source_AmendmentChargeBearer = sourceMsg.getString("AmendmentBankChargesPayableBy");
			// OUR maps to A and BEN maps to B. Other bearer values leave IssuanceChgsFor unset.
			if (null != source_AmendmentChargeBearer) {
				if (source_AmendmentChargeBearer.equals("OUR")) {
					target_TargetBearer = "A";
					targetMsg.setField("IssuanceChgsFor", target_TargetBearer);
				} else if (source_AmendmentChargeBearer.equals("BEN")) {
					target_TargetBearer = "B";
					targetMsg.setField("IssuanceChgsFor", target_TargetBearer);
			}
		}
		String chargeText = "";
		// A SHA bearer becomes a "SHA\r\n" prefix, so SHA plus information X stores "SHA\r\nX".
		// Without non-empty ChargesInformation, nothing is written.
		if ("SHA".equals(source_AmendmentChargeBearer))
			chargeText = source_AmendmentChargeBearer + "\r\n";

		source_ChargesInformation = sourceMsg.getString("ChargesInformation");
		if (null != source_ChargesInformation
				&& !source_ChargesInformation.equals(""))
			targetMsg.setField("ChargeText", chargeText+ source_ChargesInformation);

		// TRNO is copied unconditionally as the master reference, and the event number is fixed at
		// 772.
		targetMsg.setField("eBankMasterRef", sourceMsg.getString("TRNO"));
		targetMsg.setField("eBankEvent", "772");

		targetMsg.setField("TradeCode", "ILC");

		source_CreationDateTime = sourceMsg.getString("CreationDateTime");
		if (null != source_CreationDateTime)
			targetMsg.setField("CreationDateTime", source_CreationDateTime);

		source_FileIdentification = sourceMsg.getString("FileIdentification");
		if (null != source_FileIdentification)
			targetMsg.setField("FileIdentification", source_FileIdentification);

		// The source field NumberOfAmendment is written under the target name NoOfAmend.
		source_NumberOfAmendment = sourceMsg.getString("NumberOfAmendment");
		if (null != source_NumberOfAmendment)
			targetMsg.setField("NoOfAmend", source_NumberOfAmendment);

		// The remaining identifiers are copied under their own names only when non-null, and empty
		// strings are still copied.
		source_CustomerIdentifier = sourceMsg.getString("CustomerIdentifier");
		if (null != source_CustomerIdentifier)
			targetMsg.setField("CustomerIdentifier", source_CustomerIdentifier);

		source_ProcessingBankIdentifier = sourceMsg
				.getString("ProcessingBankIdentifier");
		if (null != source_ProcessingBankIdentifier)
			targetMsg.setField("ProcessingBankIdentifier",
					source_ProcessingBankIdentifier);

		source_LeadBankIdentifier = sourceMsg.getString("LeadBankIdentifier");
		if (null != source_LeadBankIdentifier)
			targetMsg
					.setField("LeadBankIdentifier", source_LeadBankIdentifier);

	}
}

/*
 * Builds a trade-finance service request from an inbound MT786 source message, using the same
 * request shape as the MT784 application mapping but with operation TFISBAMN and an
 * ImportAmendmentBody. Routing fields go onto the root target, one ServiceRequest element and one
 * credentials entry are added, and then targetMsg is reassigned to the body. As a result, every
 * later unqualified setField call fills the amendment body. The body carries the credit number as
 * our reference, a customer derived from the sender address, separate increase and decrease
 * amounts, new tolerance and expiry data, renewal notice days and delivery details.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;

/**
 * Perform import amendment mapping
 * 
 */
public class SwiftScoreMT786ToTFImportAmendment extends AbstractMapping
		implements Mapping {

	public static final String _revision = "$Id: SwiftScoreMT786ToTFImportAmendment.java,v 1.2.2.1 2013/11/26 15:37:40 devuser1 Exp $";

	public void doMapping(Message sourceMsg, Message targetMsg,
			ScriptContext context) throws MessageException {

		// Fixed literal written to the root target before targetMsg is repointed to the body.
		targetMsg.setField("LineOfBusiness", "MT786");
		targetMsg.setField("SenderAddress",
				sourceMsg.getString("SenderAddress"));

		targetMsg.setField("DestinationAddress",
				sourceMsg.getString("DestinationAddress"));
		targetMsg.setField("MessageSequence",
				sourceMsg.getString("MessageIndexAndTotal"));

		// Create a repeat block for target element ServiceRequest

		RepeatBlock target_ServiceRequest = targetMsg
				.getRepeatBlock("ServiceRequest");
		// Added once, before the header and the body are fetched from this block, the same order
		// as in the application mapping.
		target_ServiceRequest.addElement();

		// Create Message target REQUEST Header

		Message target_ServiceRequest_RequestHeader = target_ServiceRequest
				.getMessage("RequestHeader");

		target_ServiceRequest_RequestHeader.setField("Service", "TI");
		// Amendment operation code; Service and all the other header flags match the application
		// mapping.
		target_ServiceRequest_RequestHeader.setField("Operation", "TFISBAMN");

		// Create a repeat block for target element Credentials

		RepeatBlock target_Credentials = target_ServiceRequest_RequestHeader
				.getRepeatBlock("Credentials");
		// The credentials block gets one element before its fields are written.
		target_Credentials.addElement();

		target_Credentials.setField("Name", GetEnvVariableGWUser());
		target_Credentials.setField("Password", GetEnvVariableGWUser());
		target_Credentials.setField("Certificate", "XXX");
		target_Credentials.setField("Digest", "XXX");

		target_ServiceRequest_RequestHeader.setField("ReplyFormat", "NONE");
		target_ServiceRequest_RequestHeader.setField("NoRepair", "N");
		target_ServiceRequest_RequestHeader.setField("NoOverride", "N");
		target_ServiceRequest_RequestHeader
				.setField("CorrelationId", "NONE");
		target_ServiceRequest_RequestHeader.setField("TransactionControl",
				"NONE");

		// Use the contents of ImportAmendmentBody

		targetMsg = target_ServiceRequest.getMessage("ImportAmendmentBody");
		// targetMsg now refers to ImportAmendmentBody, reassigned just above, so the root routing
		// fields can no longer be reached through it.
		Message target_Context = targetMsg.getMessage("Context");
		String source_Credit = sourceMsg.getString("CreditNumber");
		// The credit number becomes OurReference only when present.
		if (source_Credit != null){
			target_Context.setField("OurReference", source_Credit);
		}

		target_Context.setField("BehalfOfBranchSwiftAddress",
				formatSWIFTBIC(sourceMsg.getString("DestinationAddress")));

		target_Context.setField("CustomerSwiftAddress",
				formatSWIFTBIC(sourceMsg.getString("SenderAddress")));

		Message target_Applicant = targetMsg.getMessage("Applicant");
		// The customer is the first 8 characters of the sender address
		// followed by its last 3 characters (the branch code).
		String source_SenderAddress = sourceMsg.getString("SenderAddress");
		// Keeps the first 8 and last 3 characters of the sender address, e.g. "AAAABBCC1FFF"
		// becomes "AAAABBCC" + "FFF" = "AAAABBCCFFF". A null sender, or one shorter than 8
		// characters, makes substring throw here, before any later body field is set.
		String bicSuffix = source_SenderAddress.substring(source_SenderAddress.length()-3, source_SenderAddress.length());
		String bicPrefix = source_SenderAddress.substring(0, 8);
		source_SenderAddress = bicPrefix + bicSuffix;
		if (source_SenderAddress != null){
			target_Applicant.setField("Customer", source_SenderAddress);
		}

		String source_Reference = sourceMsg
				.getString("CustomerReferenceNumber");
		if (source_Reference != null){
			target_Applicant.setField("Reference", source_Reference);
		}

		String customerContact = sourceMsg.getString("CustomerContact");
		// Contact is written without a null check, as in the application mapping.
		target_Applicant.setField("Contact", customerContact);

		String source_MethodOfTransmission = sourceMsg
				.getString("MethodOfTransmission");
		// Only TELE ("4") and COUR ("1") are recognised; any other value, including MAIL, leaves
		// IssueBy unset.
		if (source_MethodOfTransmission != null) {
			if (source_MethodOfTransmission.equals("TELE")) {
				targetMsg.setField("IssueBy", "4");
			} else if (source_MethodOfTransmission.equals("COUR")) {
				targetMsg.setField("IssueBy", "1");
			}
		}

		String source_IncreaseOfCreditAmount = sourceMsg
				.getString("IncreaseOfCreditAmount");
		Message target_IncAmount = targetMsg.getMessage("IncreaseAmount");

		// Increase and decrease are split independently into a three-letter currency and the rest,
		// e.g. "EUR250,00" gives "EUR" and "250,00", so a message can fill both targets. A value
		// of three characters or fewer fills neither.
		if (source_IncreaseOfCreditAmount != null
				&& source_IncreaseOfCreditAmount.length() > 3) {
			target_IncAmount.setField("Currency",
					source_IncreaseOfCreditAmount.substring(0, 3));

			target_IncAmount.setField("Amount",
					source_IncreaseOfCreditAmount.substring(3,
							source_IncreaseOfCreditAmount.length()));
		}

		String source_DecreaseOfCreditAmount = sourceMsg
				.getString("DecreaseOfCreditAmount");
		Message target_DecAmount = targetMsg.getMessage("DecreaseAmount");

		if (source_DecreaseOfCreditAmount != null
				&& source_DecreaseOfCreditAmount.length() > 3) {
			target_DecAmount.setField("Currency",
					source_DecreaseOfCreditAmount.substring(0, 3));

			target_DecAmount.setField("Amount",
					source_DecreaseOfCreditAmount.substring(3,
							source_DecreaseOfCreditAmount.length()));
		}

		String source_NewPercentageCrAmountTolerance = sourceMsg
				.getString("NewPercentageCrAmountTolerance");
		Message target_LCAmountSpec = targetMsg.getMessage("LCAmountSpec");
		if (source_NewPercentageCrAmountTolerance != null) {

			int slashLoc = source_NewPercentageCrAmountTolerance.indexOf("/");
			// Any slash qualifies. "10/5" gives Max "10" and Min "5", while "10/" gives Max "10"
			// and an empty Min.
			if (slashLoc > -1
					&& slashLoc < source_NewPercentageCrAmountTolerance
							.length()) {

				String max = source_NewPercentageCrAmountTolerance.substring(0,
						slashLoc);
				String min = source_NewPercentageCrAmountTolerance.substring(
						slashLoc + 1,
						source_NewPercentageCrAmountTolerance.length());

				target_LCAmountSpec.setField("Max", max);
				target_LCAmountSpec.setField("Min", min);
			}
		}

		String source_Expiry = sourceMsg.getString("NewValidityExpiryDate");
		if (source_Expiry != null){
			// The new expiry date is converted through TI_Date.
			targetMsg.setField("ExpiryDate", TI_Date(source_Expiry));
		}

		String source_AppInstructions = sourceMsg
				.getString("CorporateToBankInformation");
		if (source_AppInstructions != null) {
			targetMsg.setField("ApplicantInstructions",
					source_AppInstructions);
		}

		String source_NewAutomaticExtensionEndNoticeDays = sourceMsg
				.getString("NewAutomaticExtensionEndNoticeDays");
		Message target_Renewal = targetMsg.getMessage("Renewal");
		// When notice days are present, Advise is set to "Y" alongside them; when they are absent,
		// Renewal is left untouched.
		if (source_NewAutomaticExtensionEndNoticeDays != null) {
			target_Renewal.setField("Advise","Y");
			target_Renewal.setField("AdviseNoticeDays",
					source_NewAutomaticExtensionEndNoticeDays);
		}

		// TRNO is copied without a null check, and the event code is a fixed "786".
		targetMsg.setField("eBankMasterRef", sourceMsg.getString("TRNO"));

		targetMsg.setField("eBankEvent", "786");

		String source_NewSpecificationOfExpiry = sourceMsg
				.getString("NewSpecificationOfExpiry");
		if (source_NewSpecificationOfExpiry != null) {
			targetMsg.setField("NewSpecificationOfExpiry", source_NewSpecificationOfExpiry);
		}

		String source_NewAutomaticExtensionPeriod = sourceMsg
				.getString("NewAutomaticExtensionPeriod");
		if (source_NewAutomaticExtensionPeriod != null) {
			targetMsg.setField("NewAutomaticExtensionPeriod", source_NewAutomaticExtensionPeriod);
		}

		String source_DeliveryOfOriginalAmendment = sourceMsg
				.getString("DeliveryOfOriginalAmendment");
		if (source_DeliveryOfOriginalAmendment != null) {
			targetMsg.setField("DeliveryOfOriginalAmendment", source_DeliveryOfOriginalAmendment);
		}

		String source_DeliveryTo = sourceMsg.getString("DeliveryTo");
		if (source_DeliveryTo != null) {
			targetMsg.setField("DeliveryTo", source_DeliveryTo);
		}

		String source_DeliveryAddress = sourceMsg.getString("DeliveryAddress");
		if (source_DeliveryAddress != null) {
			targetMsg.setField("DeliveryAddress", source_DeliveryAddress);
		}

		// Same constant trade code as the application mapping.
		targetMsg.setField("TradeCode", "ISB");

		String source_CreationDateTime = sourceMsg.getString("CreationDateTime");
		if (source_CreationDateTime != null) {
			targetMsg.setField("CreationDateTime", source_CreationDateTime);
		}

		String source_NewAutomaticExtensionFinalExpiryDate = sourceMsg
				.getString("NewAutomaticExtensionFinalExpiryDate");
		if (source_NewAutomaticExtensionFinalExpiryDate != null) {
			targetMsg.setField("NewAutomaticExtensionFinalExpiryDate", source_NewAutomaticExtensionFinalExpiryDate);
		}

		String source_FileIdentification = sourceMsg.getString("FileIdentification");
		if (source_FileIdentification != null) {
			targetMsg.setField("FileIdentification", source_FileIdentification);
		}

		String source_NumberOfAmendment = sourceMsg.getString("NumberOfAmendment");
		if (source_NumberOfAmendment != null) {
			// The amendment number is stored under the shorter target name NoOfAmend.
			targetMsg.setField("NoOfAmend", source_NumberOfAmendment);
		}

		// The remaining identifiers are straight copies, each written only when present.
		String source_CustomerIdentifier = sourceMsg.getString("CustomerIdentifier");
		if (source_CustomerIdentifier != null) {
			targetMsg.setField("CustomerIdentifier", source_CustomerIdentifier);
		}

		String source_ProcessingBankIdentifier = sourceMsg.getString("ProcessingBankIdentifier");
		if (source_ProcessingBankIdentifier != null) {
			targetMsg.setField("ProcessingBankIdentifier", source_ProcessingBankIdentifier);
		}

		String source_LeadBankIdentifier = sourceMsg.getString("LeadBankIdentifier");
		if (source_LeadBankIdentifier != null) {
			targetMsg.setField("LeadBankIdentifier", source_LeadBankIdentifier);
		}

	}
}

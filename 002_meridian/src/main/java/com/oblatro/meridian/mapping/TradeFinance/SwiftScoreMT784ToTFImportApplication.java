/*
 * Builds a trade-finance service request from an inbound MT784 source message. It copies the
 * routing fields onto the root target, adds one ServiceRequest element with a fixed request header
 * and one credentials entry, and then fills the ImportApplicationBody with applicant, beneficiary,
 * amount, tolerance, confirmation, expiry, delivery and bank data. doMapping only reads the source
 * and only writes the target. Once the header is built, the targetMsg parameter is reassigned to
 * the body message, so every later unqualified targetMsg.setField call writes into
 * ImportApplicationBody rather than the root. Most source fields are copied only when non-null,
 * and a few coded values are translated into short target codes.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;

/**
 * Perform import application mapping
 * 
 */
public class SwiftScoreMT784ToTFImportApplication extends AbstractMapping
		implements Mapping {

	public static final String _revision = "$Id: SwiftScoreMT784ToTFImportApplication.java,v 1.2.2.1 2013/11/26 15:37:40 devuser1 Exp $";

	public void doMapping(Message sourceMsg, Message targetMsg,
			ScriptContext context) throws MessageException {

		// Fixed literal written to the root target before targetMsg is repointed; the MT786
		// amendment mapping writes its own value in the same place.
		targetMsg.setField("LineOfBusiness", "MT784");
		targetMsg.setField("SenderAddress",
				sourceMsg.getString("SenderAddress"));

		targetMsg.setField("DestinationAddress",
				sourceMsg.getString("DestinationAddress"));
		// The combined index-and-total value is copied unchanged into MessageSequence.
		targetMsg.setField("MessageSequence",
				sourceMsg.getString("MessageIndexAndTotal"));

		// Create a repeat block for target element ServiceRequest

		RepeatBlock target_ServiceRequest = targetMsg
				.getRepeatBlock("ServiceRequest");
		// Called once, before the request header and the body are fetched from this block, so both
		// are read from the block after it holds the new element.
		target_ServiceRequest.addElement();

		// Create Message target REQUEST Header

		Message target_ServiceRequest_RequestHeader = target_ServiceRequest
				.getMessage("RequestHeader");

		target_ServiceRequest_RequestHeader.setField("Service", "TI");
		// Operation code for the application; the amendment mapping sends a different code with
		// the same Service.
		target_ServiceRequest_RequestHeader.setField("Operation", "TFISBAPP");

		// Create a repeat block for target element Credentials

		RepeatBlock target_Credentials = target_ServiceRequest_RequestHeader
				.getRepeatBlock("Credentials");
		// The credentials block gets its own single element before its fields are written,
		// following the same add-then-fill order as ServiceRequest.
		target_Credentials.addElement();

		target_Credentials.setField("Name", GetEnvVariableGWUser());
		target_Credentials.setField("Password", GetEnvVariableGWUser());
		target_Credentials.setField("Certificate", "XXX");
		target_Credentials.setField("Digest", "XXX");

		// The remaining header flags are constants and do not depend on anything in the source
		// message.
		target_ServiceRequest_RequestHeader.setField("ReplyFormat", "NONE");
		target_ServiceRequest_RequestHeader.setField("NoRepair", "N");
		target_ServiceRequest_RequestHeader.setField("NoOverride", "N");
		target_ServiceRequest_RequestHeader
				.setField("CorrelationId", "NONE");
		target_ServiceRequest_RequestHeader.setField("TransactionControl",
				"NONE");

		// Use the contents of ImportApplicationBody

		targetMsg = target_ServiceRequest.getMessage("ImportApplicationBody");
		// From here on targetMsg means ImportApplicationBody, because it was reassigned just
		// above; the root target set up earlier is no longer reachable through this variable.
		Message target_Context = targetMsg.getMessage("Context");

		// The parties are swapped: the message's destination becomes the branch acting on behalf,
		// and its sender becomes the customer; both are passed through formatSWIFTBIC.
		target_Context.setField("BehalfOfBranchSwiftAddress",
				formatSWIFTBIC(sourceMsg.getString("DestinationAddress")));

		target_Context.setField("CustomerSwiftAddress",
				formatSWIFTBIC(sourceMsg.getString("SenderAddress")));

		Message target_Applicant = targetMsg.getMessage("Applicant");

		// only map the first line of the user's details, at most 23 characters
		String applicant = sourceMsg.getString("Applicant");
		// A null applicant leaves Customer unset. Otherwise the two-character sequence backslash-n
		// is turned into CRLF and the text is cut at the first break, e.g. "ACME CORP\nLONDON"
		// becomes "ACME CORP\r\nLONDON", the break is found at index 9, and the result is "ACME
		// CORP".
		if (applicant != null) {
			applicant = applicant.replace("\\n", "\r\n");
			int newlineLoc = applicant.indexOf("\r\n");
			// A break at index 0 fails this test, so a value that starts with a line break is not
			// cut here and only the 23-character cap below applies to the whole string.
			if (newlineLoc > 0) {
				applicant = applicant.substring(0, newlineLoc);
			}
			// A single 30-character line keeps only its first 23 characters; shorter values pass
			// through unchanged.
			if (applicant.length() > 23) {
				applicant = applicant.substring(0, 23);
			}
			target_Applicant.setField("Customer", applicant);
		}

		String source_Reference = sourceMsg
				.getString("CustomerReferenceNumber");
		if (source_Reference != null){
			target_Applicant.setField("Reference", source_Reference);
		}

		String customerContact = sourceMsg.getString("CustomerContact");

		// Unlike the neighbouring fields, Contact is written without a null check, so it is set
		// whatever getString returned.
		target_Applicant.setField("Contact", customerContact);

		Message target_Beneficiary = targetMsg.getMessage("Beneficiary");

		// the beneficiary is only mapped when it spans more than one line
		String source_Beneficiary = sourceMsg.getString("Beneficiary");
		// After the same backslash-n to CRLF conversion, NameAddress is set only if a break occurs
		// after index 0. The full multi-line text is stored, not just the first line; single-line
		// values and values starting with a break leave it unset.
		if (source_Beneficiary != null) {
			source_Beneficiary = source_Beneficiary.replace("\\n", "\r\n");
			int idx = source_Beneficiary.indexOf("\r\n");
			if (idx > 0) {
				target_Beneficiary.setField("NameAddress", source_Beneficiary);
			}
		}

		String source_Contact = sourceMsg.getString("BeneficiaryContact");
		if ( source_Contact != null) {
			target_Beneficiary.setField("Contact", source_Contact);
		}

		String source_MethodOfTransmission = sourceMsg
				.getString("MethodOfTransmission");
		// TELE maps to "4", MAIL or COUR map to "1"; any other non-null value leaves IssueBy
		// unset.
		if (source_MethodOfTransmission != null) {
			if (source_MethodOfTransmission.equals("TELE")) {
				targetMsg.setField("IssueBy", "4");
			} else if (source_MethodOfTransmission.equals("MAIL")
					|| source_MethodOfTransmission.equals("COUR")) {
				targetMsg.setField("IssueBy", "1");
			}
		}

		String source_CreditAmount = sourceMsg.getString("CreditAmount");
		Message target_LCAmount = targetMsg.getMessage("LCAmount");

		// The first three characters are the currency and the rest is the amount, e.g.
		// "USD1500,00" gives Currency "USD" and Amount "1500,00". A value of three characters or
		// fewer sets neither field.
		if (source_CreditAmount != null && source_CreditAmount.length() > 3) {
			target_LCAmount.setField("Currency",
					source_CreditAmount.substring(0, 3));

			target_LCAmount.setField("Amount", source_CreditAmount.substring(3,
					source_CreditAmount.length()));
		}

		Message target_LCAmountSpec = targetMsg.getMessage("LCAmountSpec");

		String source_MaxCrAmount = sourceMsg.getString("MaxCrAmount");
		if (source_MaxCrAmount != null) {
			// Only the exact text "NOT EXCEEDING" sets Qualifier to "N"; any other value leaves it
			// unset.
			if (source_MaxCrAmount.equals("NOT EXCEEDING")) {
				target_LCAmountSpec.setField("Qualifier", "N");
			}
		}

		String source_PercentageCrAmountTolerance = sourceMsg
				.getString("PercentageCrAmountTolerance");
		if (source_PercentageCrAmountTolerance != null) {

			int slashLoc = source_PercentageCrAmountTolerance.indexOf("/");
			// Requires a slash with at least one character after it. "10/5" gives Max "10" and Min
			// "5"; "/5" gives an empty Max and Min "5"; "10/" or a value with no slash sets
			// neither.
			if (slashLoc > -1
					&& slashLoc + 1 < source_PercentageCrAmountTolerance
							.length()) {

				String max = source_PercentageCrAmountTolerance.substring(0,
						slashLoc);
				String min = source_PercentageCrAmountTolerance.substring(
						slashLoc + 1,
						source_PercentageCrAmountTolerance.length());

				target_LCAmountSpec.setField("Max", max);
				target_LCAmountSpec.setField("Min", min);
			}
		}

		String source_ConfirmationIndicator = sourceMsg
				.getString("ConfirmationIndicator");
		// WITHOUT, CONFIRM and MAY ADD map to W, C and M; any other value leaves Confirmation
		// unset.
		if (source_ConfirmationIndicator != null) {
			if (source_ConfirmationIndicator.equals("WITHOUT")) {
				targetMsg.setField("Confirmation", "W");
			} else if (source_ConfirmationIndicator.equals("CONFIRM")) {
				targetMsg.setField("Confirmation", "C");
			} else if (source_ConfirmationIndicator.equals("MAY ADD")) {
				targetMsg.setField("Confirmation", "M");
			}
		}

		String source_FormOfCredit = sourceMsg.getString("FormOfCredit");
		if (source_FormOfCredit != null) {
			// Matches "TRANS" anywhere in the text, so "IRREVOCABLE TRANSFERABLE" gives "Y"; every
			// other non-null value gives "N", and a null value leaves the field unset.
			if (source_FormOfCredit.indexOf("TRANS") > -1) {
				targetMsg.setField("Transferable", "Y");
			} else {
				targetMsg.setField("Transferable", "N");
			}
		}

		String source_Expiry = sourceMsg.getString("ValidityExpiryDate");
		if (source_Expiry != null) {
			// The expiry date is passed through TI_Date before it is stored.
			targetMsg.setField("ExpiryDate", TI_Date(source_Expiry));
		}

		String source_Documents = sourceMsg.getString("DrawingRequirements");
		if (source_Documents != null) {
			// Drawing requirements are stored under Documents, and the credit purpose below is
			// stored under AdditionalConditions; both are copied as they are.
			targetMsg.setField("Documents", source_Documents);
		}

		String source_CreditPurpose = sourceMsg.getString("CreditPurpose");
		if (source_CreditPurpose != null) {
			targetMsg
					.setField("AdditionalConditions", source_CreditPurpose);
		}

		String source_ChargeAccount = sourceMsg.getString("ChargesAccount");
		if (source_ChargeAccount != null) {
			targetMsg.setField("ChargeAccount", source_ChargeAccount);
		}

		// Handle 46A and 46D separately

		Message target_AdvisingBank = targetMsg.getMessage("AdvisingBank");

		/*
		 * if both 46A and 46D are provided, the following code will set the
		 * 46A value first then the 46D value
		 */
		String advisingBankA = sourceMsg.getString("AdvisingBankA");
		String advisingBankD = sourceMsg.getString("AdvisingBankD");
		// The two advising-bank forms are handled independently, so both fields can be set at
		// once; neither acts as a fallback for the other, unlike the issuing bank below.
		if( advisingBankA != null ){
			target_AdvisingBank.setField("SwiftAddress", advisingBankA );
		}
		if( advisingBankD != null ){
			target_AdvisingBank.setField("NameAddress", advisingBankD );
		}

		String source_AppInstructions = sourceMsg
				.getString("CorporateToBankInformation");
		if (source_AppInstructions != null) {
			targetMsg.setField("ApplicantInstructions",
					source_AppInstructions);
		}

		String source_DrawingMode = sourceMsg.getString("DrawingMode");
		// Any non-empty value, whatever its text, sets "Y"; null or empty leaves the field unset,
		// and "N" is never written.
		if (source_DrawingMode != null && !source_DrawingMode.equals("")) {
			targetMsg.setField("PartialDrawingsAllowed", "Y");
		}

		String source_AutomaticExtensionPeriod = sourceMsg
				.getString("AutomaticExtensionPeriod");
		if (source_AutomaticExtensionPeriod != null) {
			targetMsg.setField("AutomaticExtensionPeriod",
					source_AutomaticExtensionPeriod);
		}

		String source_AutomaticExtensionEndNoticeDays = sourceMsg
				.getString("AutomaticExtensionEndNoticeDays");
		if (source_AutomaticExtensionEndNoticeDays != null) {
			targetMsg.setField("AutomaticExtensionEndNoticeDays",
					source_AutomaticExtensionEndNoticeDays);
		}

		// TRNO is copied without a null check, and the event code next to it is a fixed "784".
		targetMsg.setField("eBankMasterRef", sourceMsg.getString("TRNO"));

		targetMsg.setField("eBankEvent", "784");

		String source_UltimateObligor = sourceMsg.getString("UltimateObligor");
		if (source_UltimateObligor != null) {
			targetMsg.setField("UltimateObligor",
					source_UltimateObligor);
		}

		String source_SpecificationOfExpiry = sourceMsg
				.getString("SpecificationOfExpiry");
		if (source_SpecificationOfExpiry != null) {
			targetMsg.setField("SpecificationOfExpiry",
					source_SpecificationOfExpiry);
		}

		String source_AutomaticExtensionFinalExpiryDate = sourceMsg
				.getString("AutomaticExtensionFinalExpiryDate");
		if (source_AutomaticExtensionFinalExpiryDate != null) {
			targetMsg.setField("AutomaticExtensionFinalExpiryDate",
					source_AutomaticExtensionFinalExpiryDate);
		}

		String source_DeliveryOfOriginalCredit = sourceMsg
				.getString("DeliveryOfOriginalCredit");
		if (source_DeliveryOfOriginalCredit != null) {
			targetMsg.setField("DeliveryOfOriginalCredit",
					source_DeliveryOfOriginalCredit);
		}

		String source_DeliveryTo = sourceMsg.getString("DeliveryTo");
		if (source_DeliveryTo != null) {
			targetMsg.setField("DeliveryTo", source_DeliveryTo);
		}

		String source_DeliveryAddress = sourceMsg.getString("DeliveryAddress");
		if (source_DeliveryAddress != null) {
			targetMsg.setField("DeliveryAddress",
					source_DeliveryAddress);
		}

		String source_SecondaryCreditBeneficiary = sourceMsg
				.getString("SecondaryCreditBeneficiary");
		if (source_SecondaryCreditBeneficiary != null) {
			targetMsg.setField("SecondaryCreditBeneficiary",
					source_SecondaryCreditBeneficiary);
		}

		String source_SecondaryCreditContactName = sourceMsg
				.getString("SecondaryCreditContactName");
		if (source_SecondaryCreditContactName != null) {
			targetMsg.setField("SecondaryCreditContactName",
					source_SecondaryCreditContactName);
		}

		String source_SecondaryCreditType = sourceMsg
				.getString("SecondaryCreditType");
		if (source_SecondaryCreditType != null) {
			targetMsg.setField("SecondaryCreditType",
					source_SecondaryCreditType);
		}

		String source_SecondaryCreditAmount = sourceMsg
				.getString("SecondaryCreditAmount");
		if (source_SecondaryCreditAmount != null) {
			targetMsg.setField("SecondaryCreditAmount",
					source_SecondaryCreditAmount);
		}

		String source_SecondaryCreditValidityExpiryDate = sourceMsg
				.getString("SecondaryCreditValidityExpiryDate");
		if (source_SecondaryCreditValidityExpiryDate != null) {
			targetMsg.setField("SecondaryCreditValidityExpiryDate",
					source_SecondaryCreditValidityExpiryDate);
		}

		/*
		 * Issuing bank: 52A is mapped to IssuingBankBIC; only when it is
		 * absent is 52D mapped to IssuingBankParty.
		 */

		String issuingBank = sourceMsg.getString("IssuingBankA");
		// IssuingBankD is read only when IssuingBankA is null, so at most one of IssuingBankBIC
		// and IssuingBankParty is written.
		if ( issuingBank != null ){
			targetMsg.setField("IssuingBankBIC", issuingBank);
		} else {
			issuingBank = sourceMsg.getString("IssuingBankD");
			if (issuingBank != null) {
				targetMsg.setField("IssuingBankParty", issuingBank);
			}
		}

		// TradeCode is the same constant for every message handled by this mapping.
		targetMsg.setField("TradeCode", "ISB");

		// The remaining fields are straight copies under the same names, each written only when
		// present.
		String source_CreationDateTime = sourceMsg.getString("CreationDateTime");
		if (source_CreationDateTime != null) {
			targetMsg.setField("CreationDateTime", source_CreationDateTime);
		}

		String source_FileIdentification = sourceMsg.getString("FileIdentification");
		if (source_FileIdentification != null) {
			targetMsg.setField("FileIdentification", source_FileIdentification);
		}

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

		String source_BankReferenceNumber = sourceMsg.getString("BankReferenceNumber");
		if (source_BankReferenceNumber != null) {
			targetMsg.setField("BankReferenceNumber", source_BankReferenceNumber);
		}

	}
}

/*
 * Turns an MT770 source message into an import application request. Routing fields are stamped on
 * the outer target, one ServiceRequest element is added, and its RequestHeader is filled with
 * fixed service values and credentials. Then targetMsg is rebound to that element's
 * ImportApplicationBody, so every later setField writes into the body. Coded source values for
 * method of issue and charge bearers become single-character target codes, and most other fields
 * are copied only when getString returns non-null.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;

public class SwiftScoreMT770ToTFImportApplication extends AbstractMapping implements Mapping {

	public static final String _revision = "$Id: SwiftScoreMT770ToTFImportApplication.java,v 1.2.2.1 2013/11/26 15:37:40 devuser2 Exp $";

	// -------------------------------------------------------------------------
	// Method
	// -------------------------------------------------------------------------

	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context)
			throws MessageException {

		// This tag is written as the outer LineOfBusiness.
		String DOCUMS = "MT770";

		String source_Reference;
		String source_AppInstructions;
		String source_MethodOfIssue;
		String target_IssueBy = null;
		String source_ChargeBearer;
		String source_ConfChargeBearer;
		String target_TargetBearer = null;
		String source_ChargeAccount;
		String forwardContractReferenceNumber;
		String source_DebitAccountNumber;
		String source_TransportMode;
		String source_ApplicantUndertaking;
		String source_ChargesInformation;
		String source_SenderToReceiverInfo;
		String source_AdditionalCustomerReference;

		String source_CreationDateTime;
		String source_FileIdentification;
		String source_CustomerIdentifier;
		String source_ProcessingBankIdentifier;
		String source_LeadBankIdentifier;
		String source_BankReferenceNumber;
		String source_AdditionalBankReference;

		targetMsg.setField("LineOfBusiness", DOCUMS);
		targetMsg.setField("SenderAddress", sourceMsg.getString("SenderAddress"));
		targetMsg.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));
		// The source field MessageIndexAndTotal is written under the different target name
		// MessageSequence.
		targetMsg.setField("MessageSequence", sourceMsg.getString("MessageIndexAndTotal"));

		// Add a new service request
		RepeatBlock target_ServiceRequest = targetMsg.getRepeatBlock("ServiceRequest");
		// addElement runs before any getMessage call on this block, so an element exists to hold
		// the header and body written below.
		target_ServiceRequest.addElement();

		// In that service request, configure a new Request Header
		Message target_ServiceRequest_RequestHeader = target_ServiceRequest.getMessage("RequestHeader");
		target_ServiceRequest_RequestHeader.setField("Service", "TI");
		target_ServiceRequest_RequestHeader.setField("Operation", "TFILCAPP");
		RepeatBlock target_Credentials = target_ServiceRequest_RequestHeader.getRepeatBlock("Credentials");
		// Credentials is a repeat block as well, so it gets an element before its fields are set.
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
		targetMsg = target_ServiceRequest.getMessage("ImportApplicationBody");

		// Now set up the context and fill in some details there.
		Message target_Context = targetMsg.getMessage("Context");
		// From here on targetMsg is the ImportApplicationBody. In the Context, the message's
		// destination becomes the branch and its sender becomes the customer, and both pass
		// through formatSWIFTBIC.
		target_Context.setField("BehalfOfBranchSwiftAddress", formatSWIFTBIC(sourceMsg
				.getString("DestinationAddress")));
		target_Context.setField("CustomerSwiftAddress", formatSWIFTBIC(sourceMsg
				.getString("SenderAddress")));

		// Applicant

		Message target_Applicant = targetMsg.getMessage("Applicant");
		source_Reference = sourceMsg.getString("CustomerReferenceNumber");
		if (null != source_Reference) {
			target_Applicant.setField("Reference", source_Reference);
		}
		String customerContact = sourceMsg.getString("CustomerContact");
		// Contact is set even when getString returns null, unlike the guarded Reference above it.
		target_Applicant.setField("Contact", customerContact);
		source_AdditionalCustomerReference = sourceMsg.getString("AdditionalCustomerReference");

		if (null != source_AdditionalCustomerReference) {
			target_Applicant.setField("AdditionalCustomerReference", source_AdditionalCustomerReference);
		}

		source_AppInstructions = sourceMsg.getString("CorporateToBankInformation");
		// The instructions text passes through formatNewline before it is stored.
		if (null != source_AppInstructions)
			targetMsg.setField("ApplicantInstructions", formatNewline(source_AppInstructions));

		source_MethodOfIssue = sourceMsg.getString("MethodOfIssue");
		// TELE maps to IssueBy 4. PSTP and COUP map to 1 and also set PreAdvise to Y, while PSTW
		// and COUW map to 1 without PreAdvise. Any other value, or an empty one, leaves IssueBy
		// unset.
		if ((null != source_MethodOfIssue) && (!source_MethodOfIssue.equals(""))) {
			if (source_MethodOfIssue.equals("TELE")) {
				target_IssueBy = "4";
				targetMsg.setField("IssueBy", target_IssueBy);
			} else if (source_MethodOfIssue.equals("PSTP") || source_MethodOfIssue.equals("COUP")) {
				target_IssueBy = "1";
				targetMsg.setField("IssueBy", target_IssueBy);
				targetMsg.setField("PreAdvise", "Y");
			} else if (source_MethodOfIssue.equals("PSTW") || source_MethodOfIssue.equals("COUW")) {
				target_IssueBy = "1";
				targetMsg.setField("IssueBy", target_IssueBy);
			}
		}

		source_ChargeBearer = sourceMsg.getString("BankChargesPayableBy");
		// OUR maps to A and BEN maps to B in IssuanceChgsFor. Any other value, SHA included,
		// writes nothing here and is handled by the ChargeText step below.
		if ((null != source_ChargeBearer) && (!source_ChargeBearer.equals(""))) {
			if (source_ChargeBearer.equals("OUR")) {
				target_TargetBearer = "A";
				targetMsg.setField("IssuanceChgsFor", target_TargetBearer);
			} else if (source_ChargeBearer.equals("BEN")) {
				target_TargetBearer = "B";
				targetMsg.setField("IssuanceChgsFor", target_TargetBearer);
			}
		}

		source_ConfChargeBearer = sourceMsg.getString("ConfirmationChargesPayableBy");
		// APPL maps to A and BENE maps to B in OverseasChgsFor. Note that these codes differ from
		// the OUR and BEN codes used for issuance charges.
		if ((null != source_ConfChargeBearer) && (!source_ConfChargeBearer.equals(""))) {
			if (source_ConfChargeBearer.equals("APPL")) {
				String Target_ConfirmationBearer = "A";
				targetMsg.setField("OverseasChgsFor", Target_ConfirmationBearer);
			} else if (source_ConfChargeBearer.equals("BENE")) {
				String Target_ConfirmationBearer = "B";
				targetMsg.setField("OverseasChgsFor", Target_ConfirmationBearer);
			}
		}

		source_ChargesInformation = sourceMsg.getString("ChargesInformation");
		String chargeText = "";
		// The call is written as "SHA".equals so that a null bearer simply fails the test. For
		// example, bearer SHA with ChargesInformation X gives "SHA\r\nX" before formatNewline. If
		// ChargesInformation is null or empty, no ChargeText is written, even when the bearer is
		// SHA.
		if ("SHA".equals(source_ChargeBearer))
			chargeText = source_ChargeBearer + "\r\n";
		if (null != source_ChargesInformation && !source_ChargesInformation.equals("")) {
			targetMsg.setField("ChargeText", formatNewline(chargeText + source_ChargesInformation));
		}

		source_ChargeAccount = sourceMsg.getString("ChargesDebitAccountNumber");
		if (null != source_ChargeAccount)
			targetMsg.setField("ChargeAccount", source_ChargeAccount);

		forwardContractReferenceNumber = sourceMsg.getString("ForwardContractReferenceNumber");
		if (null != forwardContractReferenceNumber) {
			// Only the first 20 characters are kept. A 25-character reference keeps positions 0 to
			// 19, and a reference of 20 characters or fewer passes through unchanged.
			if (forwardContractReferenceNumber.length() > 20) {
				forwardContractReferenceNumber = forwardContractReferenceNumber.substring(0, 20);
			}
			targetMsg.setField("FXOptDealRef", forwardContractReferenceNumber);
		}

		Message target_AdvisingBank = targetMsg.getMessage("AdvisingBank");
		String advisingBankA = sourceMsg.getString("AdvisingBankA");
		String advisingBankD = sourceMsg.getString("AdvisingBankD");
		// AdvisingBankA and AdvisingBankD are checked independently, so both SwiftAddress and
		// NameAddress may be set.
		if (null != advisingBankA)
			target_AdvisingBank.setField("SwiftAddress", advisingBankA);
		if (null != advisingBankD)
			target_AdvisingBank.setField("NameAddress", advisingBankD);

		// TRNO is copied unconditionally as the master reference, and the event number is fixed at
		// 770.
		targetMsg.setField("eBankMasterRef", sourceMsg.getString("TRNO"));
		targetMsg.setField("eBankEvent", "770");

		source_DebitAccountNumber = sourceMsg.getString("DebitAccountNumber");
		if (null != source_DebitAccountNumber)
			targetMsg.setField("DebitAccountNumber", source_DebitAccountNumber);

		source_TransportMode = sourceMsg.getString("TransportMode");
		if (null != source_TransportMode)
			targetMsg.setField("TransportMode", source_TransportMode);

		source_ApplicantUndertaking = sourceMsg.getString("ApplicantUndertaking");
		if (null != source_ApplicantUndertaking)
			targetMsg.setField("ApplicantUndertaking", source_ApplicantUndertaking);

		// TradeCode is always ILC for this mapping.
		targetMsg.setField("TradeCode", "ILC");

		// From here to the end, each field is copied under its own name only when non-null. An
		// empty string still counts as present and is copied.
		source_CreationDateTime = sourceMsg.getString("CreationDateTime");
		if (null != source_CreationDateTime)
			targetMsg.setField("CreationDateTime", source_CreationDateTime);

		source_FileIdentification = sourceMsg.getString("FileIdentification");
		if (null != source_FileIdentification)
			targetMsg.setField("FileIdentification", source_FileIdentification);

		source_CustomerIdentifier = sourceMsg.getString("CustomerIdentifier");
		if (null != source_CustomerIdentifier)
			targetMsg.setField("CustomerIdentifier", source_CustomerIdentifier);

		source_ProcessingBankIdentifier = sourceMsg.getString("ProcessingBankIdentifier");
		if (null != source_ProcessingBankIdentifier)
			targetMsg.setField("ProcessingBankIdentifier", source_ProcessingBankIdentifier);

		source_LeadBankIdentifier = sourceMsg.getString("LeadBankIdentifier");
		if (null != source_LeadBankIdentifier)
			targetMsg.setField("LeadBankIdentifier", source_LeadBankIdentifier);

		source_BankReferenceNumber = sourceMsg.getString("BankReferenceNumber");
		if (null != source_BankReferenceNumber)
			targetMsg.setField("BankReferenceNumber", source_BankReferenceNumber);

		source_AdditionalBankReference = sourceMsg.getString("AdditionalBankReference");
		if (null != source_AdditionalBankReference)
			targetMsg.setField("AdditionalBankReference", source_AdditionalBankReference);

		// The source field TextPurpose is written to the target field of the same name.
		source_SenderToReceiverInfo = sourceMsg.getString("TextPurpose");
		if (null != source_SenderToReceiverInfo)
			targetMsg.setField("TextPurpose", source_SenderToReceiverInfo);

	}
}

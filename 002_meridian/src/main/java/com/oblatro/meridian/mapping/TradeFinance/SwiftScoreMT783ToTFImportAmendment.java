/*
 * Converts an inbound MT783 message into an import amendment service request for a reduction or
 * release. doMapping picks the amendment operation and trade code from the product type of the
 * guarantee number and sets routing fields on the outer message. It then appends one
 * ServiceRequest entry with header and credentials and fills that entry's ImportAmendmentBody. The
 * body gets the context references, the applicant, a decrease amount split into currency and
 * amount, and an amendment narrative built from the reduction reason.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;

public class SwiftScoreMT783ToTFImportAmendment extends AbstractMapping implements Mapping
{
  public static final String _revision = "$Id: SwiftScoreMT783ToTFImportAmendment.java,v 1.2.2.1 2013/11/26 15:37:40 devuser1 Exp $";

// -------------------------------------------------------------
/**
* This method performs the mapping
*
* @param sourceMsg  the message containing the source data
* @param targetMsg  the mpa where target data should go
* @param context    a ScriptContext in which to run the script
* @exception MessageException the method can throw any message exception that occurs
*/
// -------------------------------------------------------------

public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context)
throws MessageException
{
	// A null guarantee number means no lookup, and the IGT defaults stay.
	final String source_TRNO = sourceMsg.getString("GuaranteeAndCreditNumber");

	String tradeCode = "IGT"; // default
	String serviceOperation = "TFIGTAMN"; // default
      

	if (source_TRNO != null) {
		// Only an ISB result switches the operation to TFISBAMN and the trade code to ISB.
		String productType = getProductTypeFromMasterRef(source_TRNO);
		if (productType != null && productType.equals("ISB")) {
			serviceOperation = "TFISBAMN";
			tradeCode = productType;
		}
	} 

	// Set on the outer message, before targetMsg is reassigned to the body.
	targetMsg.setField("LineOfBusiness", "MT783");

	targetMsg.setField("SenderAddress", sourceMsg.getString("SenderAddress"));
	targetMsg.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));
	targetMsg.setField("MessageSequence", sourceMsg.getString("MessageIndexAndTotal"));

	RepeatBlock target_ServiceRequest = targetMsg.getRepeatBlock("ServiceRequest");
	target_ServiceRequest.addElement();
	Message target_ServiceRequest_RequestHeader = target_ServiceRequest.getMessage("RequestHeader");
	target_ServiceRequest_RequestHeader.setField("Service", "TI");
	target_ServiceRequest_RequestHeader.setField("Operation", serviceOperation);

	RepeatBlock target_Credentials = target_ServiceRequest_RequestHeader.getRepeatBlock("Credentials");
	target_Credentials.addElement();
	target_Credentials.setField("Name", GetEnvVariableGWUser());
	target_Credentials.setField("Password", GetEnvVariableGWUser());
	target_Credentials.setField("Certificate", "XXX");
	target_Credentials.setField("Digest", "XXX");
	target_ServiceRequest_RequestHeader.setField("ReplyFormat", "NONE");
	target_ServiceRequest_RequestHeader.setField("NoRepair","N");
	target_ServiceRequest_RequestHeader.setField("NoOverride","N");
	target_ServiceRequest_RequestHeader.setField("CorrelationId","NONE");
	target_ServiceRequest_RequestHeader.setField("TransactionControl","NONE");

	// Every setField call after this point writes into the ImportAmendmentBody of the new request
	// entry.
	targetMsg = target_ServiceRequest.getMessage("ImportAmendmentBody");
	Message target_Context = targetMsg.getMessage("Context");
      
      final String source_GteeNumber = sourceMsg.getString("GuaranteeAndCreditNumber");
      if (source_GteeNumber != null)
      {
        target_Context.setField("OurReference", source_GteeNumber);
      }
      target_Context.setField("BehalfOfBranchSwiftAddress", formatSWIFTBIC(sourceMsg.getString("DestinationAddress")));
      target_Context.setField("CustomerSwiftAddress", formatSWIFTBIC(sourceMsg.getString("SenderAddress")));
      
      Message target_Applicant = targetMsg.getMessage("Applicant");
      
      String source_SenderAddress = sourceMsg.getString("SenderAddress");
      // Keeps the first eight and last three characters of the sender address; a null address, or
      // one under eight characters, throws here.
      String bicSuffix = source_SenderAddress.substring(source_SenderAddress.length()-3, source_SenderAddress.length());
      String bicPrefix = source_SenderAddress.substring(0, 8);
      source_SenderAddress = bicPrefix + bicSuffix;
      if (source_SenderAddress != null)
      {
        target_Applicant.setField("Customer", source_SenderAddress);
      }
      
      final String source_CustomerContact = sourceMsg.getString("CustomerContact");
      if (source_CustomerContact != null)
      {
        target_Applicant.setField("Contact", source_CustomerContact);
      }
      
      final String source_Reference = sourceMsg.getString("CustomerReferenceNumber");
      if (source_Reference != null)
      {
        target_Applicant.setField("Reference", source_Reference);
      }
      
      final String source_AppInstructions = sourceMsg.getString("CorporateToBankInformation");
      if (source_AppInstructions != null)
      {
        targetMsg.setField("ApplicantInstructions", source_AppInstructions);
      }
      final String source_DecreaseOfGuaranteeAmount = sourceMsg.getString("AmountReducedOrReleased");
      // DecreaseAmount is fetched whether or not an amount follows; fields are written into it
      // only in the branch below.
      Message target_DecAmount = targetMsg.getMessage("DecreaseAmount");
      
      // The reduced amount is split only when it is longer than three characters: the first three
      // are the currency and the rest the amount, so EUR1500,00 gives EUR and 1500,00. A value of
      // three characters or fewer sets no fields on DecreaseAmount.
      if (source_DecreaseOfGuaranteeAmount != null && source_DecreaseOfGuaranteeAmount.length() > 3)
      {
        target_DecAmount.setField("Currency", source_DecreaseOfGuaranteeAmount.substring(0, 3));
        target_DecAmount.setField("Amount", source_DecreaseOfGuaranteeAmount.substring(3, source_DecreaseOfGuaranteeAmount.length()));
      }
      
      final String source_ReasonForReductionRelease = sourceMsg.getString("ReasonForReductionRelease");
      final String source_OtherReasonForReductionRelease = sourceMsg.getString("OtherReasonForReductionRelease");
      if (source_ReasonForReductionRelease != null)
      {
        // A reason other than OTHR is stored as it stands; OTHR is joined to the other-reason text
        // with a hyphen, for example OTHR-EXPIRED. No reason means no narrative.
        if (!source_ReasonForReductionRelease.equals("OTHR"))
        {
          targetMsg.setField("AmendmentNarrative", source_ReasonForReductionRelease);
        }
        else
        {
          String narr = source_ReasonForReductionRelease + "-" + source_OtherReasonForReductionRelease;
          targetMsg.setField("AmendmentNarrative", narr);
        }
      }
      targetMsg.setField("eBankMasterRef", sourceMsg.getString("TRNO"));
      // The event code is fixed at 783, and the master reference comes from the TRNO source field.
      targetMsg.setField("eBankEvent", "783");
      // tradeCode is always IGT or ISB at this point.
      targetMsg.setField("TradeCode", tradeCode);
      
      
      final String source_CreationDateTime = sourceMsg.getString("CreationDateTime");
      if (source_CreationDateTime != null)
      {
        targetMsg.setField("CreationDateTime", source_CreationDateTime);
      }
      
      final String source_FileIdentification = sourceMsg.getString("FileIdentification");
      if (source_FileIdentification != null)
      {
        targetMsg.setField("FileIdentification", source_FileIdentification);
      }
      
      // The identifiers are copied one to one, each only when present.
      final String source_CustomerIdentifier = sourceMsg.getString("CustomerIdentifier");
      if (source_CustomerIdentifier != null)
      {
        targetMsg.setField("CustomerIdentifier", source_CustomerIdentifier);
      }
      
      final String source_ProcessingBankIdentifier = sourceMsg.getString("ProcessingBankIdentifier");
      if (source_ProcessingBankIdentifier != null)
      {
        targetMsg.setField("ProcessingBankIdentifier", source_ProcessingBankIdentifier);
      }
      
      final String source_LeadBankIdentifier = sourceMsg.getString("LeadBankIdentifier");
      if (source_LeadBankIdentifier != null)
      {
        targetMsg.setField("LeadBankIdentifier", source_LeadBankIdentifier);
      }
}
}

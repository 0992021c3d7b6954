/*
 * Converts an inbound MT778 message into an import amendment service request. doMapping chooses
 * the amendment operation and trade code from the product type of the guarantee number and sets
 * routing fields on the outer message. It then appends one ServiceRequest entry with header and
 * credentials and writes everything else into that entry's ImportAmendmentBody. Each claim field
 * from the source lands in its own body field, and most optional fields are written only when
 * present.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;

public class SwiftScoreMT778ToTFImportAmendment extends AbstractMapping implements Mapping
{
  public static final String _revision = "$Id: SwiftScoreMT778ToTFImportAmendment.java,v 1.2.2.1 2013/11/26 15:37:40 devuser1 Exp $";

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
	// A null guarantee number skips the lookup and keeps the IGT defaults.
	final String source_TRNO = sourceMsg.getString("GuaranteeAndCreditNumber");

	String tradeCode = "IGT"; // default
	String serviceOperation = "TFIGTAMN"; // default
      

	if (source_TRNO != null) {
		// Only an ISB result switches to TFISBAMN and trade code ISB; anything else, null
		// included, leaves TFIGTAMN and IGT.
		String productType = getProductTypeFromMasterRef(source_TRNO);
		if (productType != null && productType.equals("ISB")) {
			serviceOperation = "TFISBAMN";
			tradeCode = productType;
		}
	} 

	// Written on the outer message, before targetMsg is reassigned to the amendment body.
	targetMsg.setField("LineOfBusiness", "MT778");

	targetMsg.setField("SenderAddress", sourceMsg.getString("SenderAddress"));
	targetMsg.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));
	targetMsg.setField("MessageSequence", sourceMsg.getString("MessageIndexAndTotal"));

	RepeatBlock target_ServiceRequest = targetMsg.getRepeatBlock("ServiceRequest");
	// The new element must exist before its RequestHeader is fetched and filled.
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

	// targetMsg now points at ImportAmendmentBody, so all later writes go there.
	targetMsg = target_ServiceRequest.getMessage("ImportAmendmentBody");
	Message target_Context = targetMsg.getMessage("Context");
      
      // OurReference is written without a null check, unlike most optional fields in this method.
      target_Context.setField("OurReference", sourceMsg.getString("GuaranteeAndCreditNumber"));
      target_Context.setField("BehalfOfBranchSwiftAddress", formatSWIFTBIC(sourceMsg.getString("DestinationAddress")));
      target_Context.setField("CustomerSwiftAddress", formatSWIFTBIC(sourceMsg.getString("SenderAddress")));
      
      Message target_Applicant = targetMsg.getMessage("Applicant");
      
      String source_SenderAddress = sourceMsg.getString("SenderAddress");
      // Shortens the sender address to its first eight plus last three characters, so AAAABBCCXDDD
      // gives AAAABBCCDDD. A null address, or one under eight characters, throws here.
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
      
      // The free corporate-to-bank text becomes the applicant instructions on the body.
      final String source_AppInstructions = sourceMsg.getString("CorporateToBankInformation");
      if (source_AppInstructions != null)
      {
        targetMsg.setField("ApplicantInstructions", source_AppInstructions);
      }
      
      final String source_Expiry = sourceMsg.getString("NewValidityExpiryDate");
      if (source_Expiry != null)
      {
        // The new expiry date passes through the inherited TI_Date conversion before it is stored
        // as ExpiryDate.
        targetMsg.setField("ExpiryDate", TI_Date(source_Expiry));
      }
      
      // eBankMasterRef comes from the TRNO source field, and the event code is fixed at 778 for
      // this message type.
      targetMsg.setField("eBankMasterRef", sourceMsg.getString("TRNO"));
      targetMsg.setField("eBankEvent", "778");
      // The claim fields (request date, settlement and charges accounts, amount, instructions) are
      // copied unchanged, each only when present.
      final String source_DateOfExtendOrPayRequest = sourceMsg.getString("DateOfExtendOrPayRequest");
      if (source_DateOfExtendOrPayRequest != null)
      {
        targetMsg.setField("DateOfExtendOrPayRequest", source_DateOfExtendOrPayRequest);
      }
      
      final String source_SettlementAccount = sourceMsg.getString("SettlementAccountNo");
      if (source_SettlementAccount != null)
      {
        targetMsg.setField("SettlementAccount", source_SettlementAccount);
      }
      
      final String source_AlternativeChargesAccount = sourceMsg.getString("AlternativeChargesAccount");
      if (source_AlternativeChargesAccount != null)
      {
        targetMsg.setField("AlternativeChargesAccount", source_AlternativeChargesAccount);
      }
      
      // Written whatever the lookup returned, so the body always carries IGT or ISB.
      targetMsg.setField("TradeCode", tradeCode);
      
      final String source_CreationDateTime = sourceMsg.getString("CreationDateTime");
      if (source_CreationDateTime != null)
      {
        targetMsg.setField("CreationDateTime", source_CreationDateTime);
      }
      
      final String source_AmountClaimed = sourceMsg.getString("AmountClaimed");
      if (source_AmountClaimed != null)
      {
        targetMsg.setField("AmountClaimed", source_AmountClaimed);
      }
      
      final String source_ExtendOrPayInstructions = sourceMsg.getString("ExtendOrPayInstructions");
      if (source_ExtendOrPayInstructions != null)
      {
        targetMsg.setField("ExtendOrPayInstructions", source_ExtendOrPayInstructions);
      }
      
      final String source_FileIdentification = sourceMsg.getString("FileIdentification");
      if (source_FileIdentification != null)
      {
        targetMsg.setField("FileIdentification", source_FileIdentification);
      }
      
      final String source_CustomerIdentifier = sourceMsg.getString("CustomerIdentifier");
      if (source_CustomerIdentifier != null)
      {
        targetMsg.setField("CustomerIdentifier", source_CustomerIdentifier);
      }
      
      // Bank identifiers are passed through as they are; absent ones leave the fields unset.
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

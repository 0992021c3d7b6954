/*
 * Converts an MT763 guarantee amendment into a TI service request with operation TFIGTAMN,
 * following the same shape as the MT761 application mapping. It writes routing fields on the top
 * level, one ServiceRequest entry with a credentialed RequestHeader, and all amendment data in
 * that entry's ImportAmendmentBody. Besides copying the fields that are present, it takes the
 * guarantee number as our reference and builds the applicant customer from the sender address. It
 * also converts the new expiry date with TI_Date and splits the increase and decrease amounts into
 * currency and amount.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;

/**
 * 
 * This mapping is to map ScoresSwift Import Guarantee Amendment MT763 to ESB Trade Import Guarantee Amendment 
 * 
 */
public class SwiftScoreMT763ToTFImportAmendment extends AbstractMapping implements Mapping 
{

	public static final String _revision = "$Id: SwiftScoreMT763ToTFImportAmendment.java,v 1.2.2.1 2013/11/26 15:37:40 jdoe Exp $";

	/**
	 * Single pass from sourceMsg to targetMsg. Most copied fields are guarded by null checks, but
	 * some, such as the applicant contact and eBankMasterRef, are written whatever getString
	 * returns.
	 */
	public void doMapping(Message sourceMsg , Message targetMsg , ScriptContext context) throws MessageException 
	{
		
		/*Message Mapping*/
	
		targetMsg.setField("LineOfBusiness", "MT763");
		targetMsg.setField("SenderAddress", sourceMsg.getString("SenderAddress"));   
		targetMsg.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));
		targetMsg.setField("MessageSequence", sourceMsg.getString("MessageIndexAndTotal"));
        
	
		RepeatBlock  target_ServiceRequest = targetMsg.getRepeatBlock("ServiceRequest");
		target_ServiceRequest.addElement();
		Message target_ServiceRequest_RequestHeader = target_ServiceRequest.getMessage("RequestHeader");
		target_ServiceRequest_RequestHeader.setField("Service", "TI");
		// The operation code differs from the MT761 mapping's TFIGTAPP; the rest of the header is
		// filled the same way.
		target_ServiceRequest_RequestHeader.setField("Operation", "TFIGTAMN");
		RepeatBlock target_Credentials = target_ServiceRequest_RequestHeader.getRepeatBlock("Credentials");
		target_Credentials.addElement();
		// Get the USER Name / Password
		target_Credentials.setField("Name", GetEnvVariableGWUser());
		target_Credentials.setField("Password", GetEnvVariableGWUser());
		target_Credentials.setField("Certificate", "XXX");
		target_Credentials.setField("Digest", "XXX");
		target_ServiceRequest_RequestHeader.setField("ReplyFormat", "NONE");
		target_ServiceRequest_RequestHeader.setField("NoRepair", "N");
		target_ServiceRequest_RequestHeader.setField("NoOverride", "N");
		target_ServiceRequest_RequestHeader.setField("CorrelationId", "NONE");
		target_ServiceRequest_RequestHeader.setField("TransactionControl", "NONE");
		
		// From here on targetMsg refers to ImportAmendmentBody, so every later setField goes into
		// the body; top-level and header fields must be written above this line.
		targetMsg = target_ServiceRequest.getMessage("ImportAmendmentBody");
		
		
		//Context Block			
		Message target_Context = targetMsg.getMessage("Context");
		// The guarantee number fills the Context's OurReference, which the application mapping
		// does not set.
		String source_GteeNumber = sourceMsg.getString("GuaranteeNumber");
		if( source_GteeNumber != null ){
			target_Context.setField( "OurReference", source_GteeNumber );
		}
		target_Context.setField("BehalfOfBranchSwiftAddress", formatSWIFTBIC(sourceMsg.getString("DestinationAddress")));
		target_Context.setField("CustomerSwiftAddress", formatSWIFTBIC(sourceMsg.getString("SenderAddress")));
		
		//Applicant Block
		Message target_Applicant = targetMsg.getMessage("Applicant");
		
		//Applicant
		String source_SenderAddress = sourceMsg.getString("SenderAddress");
		// The customer code keeps the first eight and last three characters of the sender address,
		// e.g. a 12-character AAAABBCCXDDD becomes AAAABBCCDDD. The address needs at least eight
		// characters, or these substring calls throw.
		String bicSuffix = source_SenderAddress.substring( source_SenderAddress.length() - 3, source_SenderAddress.length() );
		String bicPrefix = source_SenderAddress.substring( 0, 8 );
		source_SenderAddress = bicPrefix + bicSuffix;
		if( source_SenderAddress != null ){
			target_Applicant.setField("Customer", source_SenderAddress );
		}
		
		//Applicant Reference
		String source_Reference = sourceMsg.getString("CustomerReferenceNumber");
		if(source_Reference != null ){
			target_Applicant.setField("Reference", source_Reference);
		}

		// Applicant Contact
		String customerContact = sourceMsg.getString("CustomerContact");
		// Set with no null check, so the target receives whatever getString returned.
		target_Applicant.setField("Contact",customerContact);

	
		// Method Of Transmission
		String source_MethodOfTransmission = sourceMsg.getString("MethodOfTransmission");
		if (source_MethodOfTransmission != null) {
			if (source_MethodOfTransmission.equals("TELE")) {
				targetMsg.setField("IssueBy", "4");
			} else if (source_MethodOfTransmission.equals("COUR")) {
				targetMsg.setField("IssueBy", "1");
			}
		}
		
		// Expiry Date
		String source_Expiry = sourceMsg.getString("NewValidityExpiryDate");
		// NewValidityExpiryDate replaces ExpiryDate after TI_Date conversion;
		// NewApproximateExpiryDate below is copied as text.
		if(source_Expiry != null ){
			targetMsg.setField("ExpiryDate", TI_Date(source_Expiry) );
		
		}
		
		//ApplicantInstructions
		String source_AppInstructions = sourceMsg.getString("CorporateToBankInformation");
		if( source_AppInstructions != null ){
			targetMsg.setField("ApplicantInstructions", source_AppInstructions);
		}
		
		//IncreaseOfGuaranteeAmount
		String source_IncreaseOfGuaranteeAmount = sourceMsg.getString("IncreaseOfGuaranteeAmount");
		Message target_IncAmount = targetMsg.getMessage("IncreaseAmount");
		// The first three characters are taken as the currency and the rest as the amount, e.g.
		// EUR1500,00 gives Currency EUR and Amount 1500,00. A value of three characters or fewer
		// is skipped, though the IncreaseAmount block has already been fetched above.
		if(source_IncreaseOfGuaranteeAmount !=null  && source_IncreaseOfGuaranteeAmount.length() > 3 )
		{
			target_IncAmount.setField("Currency", source_IncreaseOfGuaranteeAmount.substring(0, 3));
			target_IncAmount.setField("Amount", source_IncreaseOfGuaranteeAmount.substring(3, source_IncreaseOfGuaranteeAmount.length()));
		}
		
		//DecreaseOfGuaranteeAmount
		String source_DecreaseOfGuaranteeAmount = sourceMsg.getString("DecreaseOfGuaranteeAmount");
		Message target_DecAmount = targetMsg.getMessage("DecreaseAmount");
		// Same currency-and-amount split as for the increase, written to DecreaseAmount.
		if(source_DecreaseOfGuaranteeAmount !=null  && source_DecreaseOfGuaranteeAmount.length() > 3 )
		{
			target_DecAmount.setField("Currency", source_DecreaseOfGuaranteeAmount.substring(0, 3));
			target_DecAmount.setField("Amount", source_DecreaseOfGuaranteeAmount.substring(3, source_DecreaseOfGuaranteeAmount.length()));
		}
		
		//eBankMasterRef
		targetMsg.setField("eBankMasterRef", sourceMsg.getString("TRNO"));
		
		//eBankEvent
		targetMsg.setField("eBankEvent", "763");
		
		//NewValidityType
		String source_NewValidityType = sourceMsg.getString("NewValidityType");
		if(source_NewValidityType != null){
			 targetMsg.setField("NewValidityType", source_NewValidityType);
		}
		
		//NewApproximateExpiryDate
		String source_NewApproximateExpiryDate = sourceMsg.getString("NewApproximateExpiryDate");
		if(source_NewApproximateExpiryDate != null){
			 targetMsg.setField("NewApproximateExpiryDate", source_NewApproximateExpiryDate);
		}
		
		//DeliveryOfOriginalAmendment
		String source_DeliveryOfOriginalAmendment = sourceMsg.getString("DeliveryOfOriginalAmendment");
		if(source_DeliveryOfOriginalAmendment != null){
			 targetMsg.setField("DeliveryOfOriginalAmendment", source_DeliveryOfOriginalAmendment);
		}
		
		//DeliveryTo
		String source_DeliveryTo = sourceMsg.getString("DeliveryTo");
		if(source_DeliveryTo != null){
			 targetMsg.setField("DeliveryTo", source_DeliveryTo);
		}
		
		//DeliveryAddress
		String source_DeliveryAddress = sourceMsg.getString("DeliveryAddress");
		if(source_DeliveryAddress != null){
			 targetMsg.setField("DeliveryAddress", source_DeliveryAddress);
		}
		
		// TradeCode 
		targetMsg.setField("TradeCode", "IGT"); 
		
		// CreationDate Time
		String source_CreationDateTime = sourceMsg.getString("CreationDateTime");
		// CreationDateTime is copied as text, without TI_Date.
		if(source_CreationDateTime != null){
			 targetMsg.setField("CreationDateTime", source_CreationDateTime);
		}
		
		// FileIdentification
		String source_FileIdentification = sourceMsg.getString("FileIdentification");
		if(source_FileIdentification != null){
			 targetMsg.setField("FileIdentification", source_FileIdentification);
		}
		
		// NoOfAmend
		String source_NumberOfAmendment = sourceMsg.getString("NumberOfAmendment");
		// NumberOfAmendment is stored under the shorter target name NoOfAmend, unchanged.
		if(source_NumberOfAmendment != null){
			 targetMsg.setField("NoOfAmend", source_NumberOfAmendment);
		}
				
		// CustomerIdentifier
		String source_CustomerIdentifier = sourceMsg.getString("CustomerIdentifier");
		if(source_CustomerIdentifier != null){
			 targetMsg.setField("CustomerIdentifier", source_CustomerIdentifier);
		}
		
		// ProcessingBankIdentifier
		String source_ProcessingBankIdentifier = sourceMsg.getString("ProcessingBankIdentifier");
		if(source_ProcessingBankIdentifier != null){
			 targetMsg.setField("ProcessingBankIdentifier", source_ProcessingBankIdentifier);
		}
		
		// LeadBankIdentifier
		String source_LeadBankIdentifier = sourceMsg.getString("LeadBankIdentifier");
		// LeadBankIdentifier is the last field mapped; the result exists only in the target
		// message, since nothing is returned.
		if(source_LeadBankIdentifier != null){
			 targetMsg.setField("LeadBankIdentifier", source_LeadBankIdentifier);
		}

		
	}
}

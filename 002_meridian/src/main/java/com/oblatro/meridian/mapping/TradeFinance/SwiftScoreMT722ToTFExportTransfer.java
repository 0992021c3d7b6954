/*
 * Converts an MT722 transfer message into a service request whose body is ExportTransferBody. The
 * header part matches the other trade-finance mappings: routing fields, one ServiceRequest
 * element, a fixed RequestHeader and one Credentials entry, after which targetMsg is rebound to
 * the body. The body takes the customer and our reference from an OTHR identifier and splits the
 * transfer amount into currency and value. It fills the Context, Sender and SecondBeneficiary
 * sub-messages and copies a long list of optional fields, choosing between A and D option fields
 * where the source offers both. Most copies skip null values, and several also skip blank ones.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;

public class SwiftScoreMT722ToTFExportTransfer extends AbstractMapping implements Mapping
{

	/**
	 * Source code revision
	 */
	public static final String _revision = "$Id: SwiftScoreMT722ToTFExportTransfer.java,v 1.2.2.1 2013/11/26 15:37:40 devuser Exp $";
	
	@Override
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException
	{

		// Header
		targetMsg.setField("LineOfBusiness", "MT722");
		targetMsg.setField("SenderAddress", sourceMsg.getString("SenderAddress"));
		targetMsg.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));
		targetMsg.setField("MessageSequence", sourceMsg.getString("MessageIndexAndTotal"));

		RepeatBlock target_ServiceRequest = targetMsg.getRepeatBlock("ServiceRequest");
		// The single ServiceRequest element must exist before RequestHeader and ExportTransferBody
		// are fetched from the block.
		target_ServiceRequest.addElement();
		Message target_ServiceRequest_RequestHeader = target_ServiceRequest.getMessage("RequestHeader");
		target_ServiceRequest_RequestHeader.setField("Service", "TI");
		// The operation code is the only header value that differs from the MT719 mapping.
		target_ServiceRequest_RequestHeader.setField("Operation", "TFELCTRF");

		RepeatBlock target_Credentials = target_ServiceRequest_RequestHeader.getRepeatBlock("Credentials");
		// One Credentials element is added before its fields are set.
		target_Credentials.addElement();
		target_Credentials.setField("Name", GetEnvVariableGWUser());
		target_Credentials.setField("Password", GetEnvVariableGWUser());
		target_Credentials.setField("Certificate", "XXX");
		target_Credentials.setField("Digest", "XXX");

		// The remaining header fields are fixed literals independent of the source.
		target_ServiceRequest_RequestHeader.setField("ReplyFormat", "NONE");
		target_ServiceRequest_RequestHeader.setField("NoRepair", "N");
		target_ServiceRequest_RequestHeader.setField("NoOverride", "N");
		target_ServiceRequest_RequestHeader.setField("CorrelationId", "NONE");
		target_ServiceRequest_RequestHeader.setField("TransactionControl", "NONE");

		// Body
		targetMsg = target_ServiceRequest.getMessage("ExportTransferBody");

		// After the reassignment above, targetMsg refers to ExportTransferBody, so every following
		// setField writes into the body; this source field is named CustomerIdentifier, not
		// CustomerIdentification as in the MT719 mapping.
		String source_CustomerIdentifier = sourceMsg.getString("CustomerIdentifier");
		String ourRef = null;
		String customer = null;

		// Customer
		if (source_CustomerIdentifier != null) {
			targetMsg.setField("CustomerIdentifier", source_CustomerIdentifier);
			if(source_CustomerIdentifier.startsWith("OTHR")){  // customer up to the first space, our reference after it
				// The search for the space starts at index 5, after the four-letter code and one
				// separator. Example: OTHR/ABC123 REF9 gives spacePos 11, customer ABC123 and
				// ourRef REF9. Without a space, spacePos is -1 and substring(5, -1) throws, so an
				// OTHR identifier must contain a space at or after index 5.
				int spacePos = source_CustomerIdentifier.indexOf(" ", 5);
				ourRef = source_CustomerIdentifier.substring(spacePos+1);
				customer = source_CustomerIdentifier.substring(5, spacePos);
			} 
		} 
		
		String nonBankIssuer = sourceMsg.getString("NonBankIssuer");
		// For these optional fields, a blank value is skipped just like a null one.
		if(nonBankIssuer != null && !nonBankIssuer.trim().equals(""))
		{
			targetMsg.setField("NonBankIssuer", formatNewline(nonBankIssuer));
		}
		
		String datePlaceExpiry = sourceMsg.getString("NewDateExpiry");
		if(datePlaceExpiry != null && !datePlaceExpiry.trim().equals(""))
		{
			targetMsg.setField("NewDateAndPlaceOfExpiry", datePlaceExpiry);
		}
		
		// Option A is preferred, and the D value is read only when A is null or blank, so at most
		// one of AvailableWithByCode and AvailableWithByName is set.
		String availableWithByA = sourceMsg.getString("AvailableWithByA");
		if(availableWithByA != null && !availableWithByA.trim().equals(""))
		{
			targetMsg.setField("AvailableWithByCode", formatNewline(availableWithByA));
		}
		else
		{
			String availableWithByD = sourceMsg.getString("AvailableWithByD");
			if(availableWithByD != null && !availableWithByD.trim().equals(""))
			{
				targetMsg.setField("AvailableWithByName", availableWithByD);
			}
		}
		
		// Context
		Message target_Context = targetMsg.getMessage("Context");
		// ourRef is non-null only when the identifier started with OTHR.
		if (ourRef != null) {
			target_Context.setField("OurReference", ourRef);
		}
		target_Context.setField("BehalfOfBranchSwiftAddress", formatSWIFTBIC(sourceMsg.getString("DestinationAddress")));
        target_Context.setField("CustomerSwiftAddress", formatSWIFTBIC(sourceMsg.getString("SenderAddress")));

		String source_Credit = sourceMsg.getString("DocCreditNo");
		// The documentary credit number is stored in the Context as TheirReference, not in the
		// body.
		if (source_Credit != null) {
			target_Context.setField("TheirReference",source_Credit);
		}

		// Amount
		String source_TransferCreditAmount = sourceMsg.getString("TransferCreditAmount");
		Message target_Amount = targetMsg.getMessage("Amount");
		// The first three characters are taken as currency and the rest as the amount. Example:
		// EUR1500, gives Currency EUR and Amount 1500,. A value of three characters or fewer
		// leaves the Amount block empty.
		if (source_TransferCreditAmount != null && source_TransferCreditAmount.length() > 3){
			target_Amount.setField("Currency",source_TransferCreditAmount.substring(0,3));
			target_Amount.setField("Amount",source_TransferCreditAmount.substring(3,source_TransferCreditAmount.length()));
		}

		// Sender
		Message target_Sender = targetMsg.getMessage("Sender");
		String source_SenderAddress = sourceMsg.getString("SenderAddress");
		// Needs a non-null sender address of at least 8 characters, otherwise substring throws.
		// Example: AAAABBCCXDDD becomes AAAABBCCDDD, the first 8 plus the last 3 characters.
		String bicSuffix = source_SenderAddress.substring(source_SenderAddress.length()-3, source_SenderAddress.length());
		String bicPrefix = source_SenderAddress.substring(0, 8);
		source_SenderAddress = bicPrefix+ bicSuffix;
		if (source_SenderAddress != null) {			
			// Customer comes from the OTHR identifier parsed above and may be null.
			target_Sender.setField("Customer", customer);
		}

		String source_SenReference = sourceMsg.getString("CustomerReferenceNumber");
		if (source_SenReference != null) {
			target_Sender.setField("Reference", source_SenReference);
		}
		// First beneficiary contact
		String customerContact = sourceMsg.getString("FirstBeneficiaryCustomerContact");
	    // The contact is stored only when Text.isBlank rejects it, and it is reformatted with
	    // formatNewline.
	    if (!Text.isBlank(customerContact)) {
	        target_Sender.setField("Contact", formatNewline(customerContact));
	    }

		String addtlCustomerReference = sourceMsg.getString("AddtlCustomerReference");
        if (addtlCustomerReference != null && !addtlCustomerReference.trim().equals(""))
        {
            target_Sender.setField("AdditionalCustomerReference", addtlCustomerReference);
        }
		
		// Second Beneficiary
		Message target_SecondBeneficiary = targetMsg.getMessage("SecondBeneficiary");
		
		// Contact
        String customerContact2 = sourceMsg.getString("SecondBeneficiaryCustomerContact");
        if (!Text.isBlank(customerContact2)) {
            target_SecondBeneficiary.setField("Contact", formatNewline(customerContact2));
        }
		
		String secondBeneficiary = sourceMsg.getString("SecondBeneficiary");
		if(secondBeneficiary != null)
		{
		    // A value starting with a slash has an account line before the name and address. Only
		    // the part after the first line break is stored as NameAddress.
		    if(secondBeneficiary.startsWith("/"))
		    {
    			// The two-character sequence backslash plus n, not a real newline character, is
    			// what marks line breaks in this source value.
    			String lineBreak = "\\n";
    
    			int lineBreakPos = secondBeneficiary.indexOf(lineBreak);
    			// If no such marker is found, NameAddress is not set for a slash-prefixed value.
    			// Example: /12345 followed by the marker and NAME gives position 6, and the
    			// substring from index 8 is NAME.
    			if(lineBreakPos > 0)
    			{
    				secondBeneficiary = secondBeneficiary.substring(lineBreakPos+lineBreak.length());
    
    				target_SecondBeneficiary.setField("NameAddress", formatNewline(secondBeneficiary));
    			}
		    }
		    else
		    {
		        target_SecondBeneficiary.setField("NameAddress", formatNewline(secondBeneficiary));
		    }
		}
		
		String source_Instructions = sourceMsg.getString("OtherTransferTermsAndConditions");
		if (source_Instructions != null) {
			targetMsg.setField("Instructions", formatNewline(source_Instructions));
		}

		// The master reference comes from TRNO, and the event reference and trade code are fixed
		// literals.
		targetMsg.setField("eBankMasterRef", sourceMsg.getString("TRNO"));
		targetMsg.setField("eBankEventRef", "722");
		targetMsg.setField("TradeCode", "ELC");

		String source_TransferRequestChannel = sourceMsg.getString("TransferRequestChannel");
		if ( source_TransferRequestChannel != null ) {
			// The transfer request channel is stored under FileIdentification.
			targetMsg.setField("FileIdentification", source_TransferRequestChannel);
		}
		
		String source_CreationDateTime = sourceMsg.getString("CreationDateTime");
				if (source_CreationDateTime != null) {
						targetMsg.setField("CreationDateTime", source_CreationDateTime);
				}

		String source_DateOfIssue = sourceMsg.getString("DateOfIssue"); 
		if(source_DateOfIssue != null){
			targetMsg.setField("DateOfIssue", source_DateOfIssue);
		}

		String source_FirstBeneficiary = sourceMsg.getString("FirstBeneficiary");
		if(source_FirstBeneficiary != null)
		{
			targetMsg.setField("FirstBeneficiary", formatNewline(source_FirstBeneficiary));
		}

		// Issuing Bank
        String issuingBank = sourceMsg.getString("IssuingBankA");
        // Unlike AvailableWithBy above, only null sends the lookup on to option D; an empty A
        // value is still written as the BIC.
        if(issuingBank != null)
        	targetMsg.setField("IssuingBankBIC", formatNewline(issuingBank));
        else
        {
        	 issuingBank = sourceMsg.getString("IssuingBankD");
             if(issuingBank != null)
             	targetMsg.setField("IssuingBankParty", issuingBank);
        }

        // Second Beneficiary Advising Bank
        String secondBeneAdvisingBank = sourceMsg.getString("SecondBeneAdvisingBankA");
        // The same A-then-D fallback applies to the advising bank, and the D value is stored
        // without formatNewline.
        if(secondBeneAdvisingBank != null)
        	targetMsg.setField("SecondBeneAdvisingBankBIC", secondBeneAdvisingBank);
        else
        {
        	secondBeneAdvisingBank = sourceMsg.getString("SecondBeneAdvisingBankD");
             if(secondBeneAdvisingBank != null)
             	targetMsg.setField("SecondBeneAdvisingBankParty", secondBeneAdvisingBank);
        }

        // SecondBeneficiary is read again because the local variable may have been cut above.
        // SecondBeneficiaryName therefore gets the full value, including any account line.
        secondBeneficiary = sourceMsg.getString("SecondBeneficiary");
        if(secondBeneficiary != null)
        	targetMsg.setField("SecondBeneficiaryName", formatNewline(secondBeneficiary));
        
        // The remaining optional fields are copied only when non-null, and the multi-line ones go
        // through formatNewline.
        String newPeriodForPresentation = sourceMsg.getString("NewPeriodForPresentation");
        if(newPeriodForPresentation != null)
            targetMsg.setField("NewPeriodForPresentation", formatNewline(newPeriodForPresentation));
        
        String newPercentageCreditAmountTolerance = sourceMsg.getString("NewPercentageCreditAmountTolerance");
        if(newPercentageCreditAmountTolerance != null)
            targetMsg.setField("NewPercentageCreditAmountTolerance", newPercentageCreditAmountTolerance);
        
        String newLatestDateOfShipment = sourceMsg.getString("NewLatestDateOfShipment");
        if(newLatestDateOfShipment != null)
            targetMsg.setField("NewLatestDateOfShipment", newLatestDateOfShipment);
        
        String newShipmentPeriod = sourceMsg.getString("NewShipmentPeriod");
        if(newShipmentPeriod != null)
            targetMsg.setField("NewShipmentPeriod", formatNewline(newShipmentPeriod));
        
        String newInsuranceInPercent = sourceMsg.getString("NewInsuranceInPercent");
        if(newInsuranceInPercent != null)
            targetMsg.setField("NewInsuranceInPercent", newInsuranceInPercent);
        
        String corporateToBankInformation = sourceMsg.getString("CorporateToBankInformation");
        if(corporateToBankInformation != null)
            targetMsg.setField("CorporateToBankInformation", formatNewline(corporateToBankInformation)); 
        
		String source_ProcessingBankIdentifier = sourceMsg.getString("ProcessingBankIdentifier");     
		if ( source_ProcessingBankIdentifier != null ) {
			targetMsg.setField("ProcessingBankIdentifier", source_ProcessingBankIdentifier);
		} 

		String source_LeadBankIdentifier = sourceMsg.getString("LeadBankIdentifier");     
	     if ( source_LeadBankIdentifier != null ) {
	    	targetMsg.setField("LeadBankIdentifier", source_LeadBankIdentifier);
	     	}   	
		return;
	}

}

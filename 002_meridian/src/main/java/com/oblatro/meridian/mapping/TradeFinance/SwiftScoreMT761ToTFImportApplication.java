/*
 * Converts an MT761 guarantee application into an import application request for the TI service
 * with operation TFIGTAPP, all in one pass through doMapping. Routing fields go on the top level
 * of the target. One ServiceRequest entry then gets a RequestHeader with credentials and fixed
 * control flags, and every remaining field is written into that entry's ImportApplicationBody.
 * Most source fields are copied unchanged and only when present. A few are reshaped on the way:
 * the applicant is cut to its first line and 23 characters, the transmission method, confirmation
 * and guarantee type codes are translated to short target codes, and the expiry and reference
 * dates pass through TI_Date.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;

import org.springframework.stereotype.Component;

/**
* This mapping is to map ScoresSwift Guarantee Application MT761 to 
* ESB Trade Import Application TFIGTAPP
* 
*/

@Component
public class SwiftScoreMT761ToTFImportApplication extends AbstractMapping implements Mapping{ 

	public static final String _revision = "$Id: SwiftScoreMT761ToTFImportApplication.java,v 1.2.2.1 2013/11/26 15:37:40 jdoe Exp $";

	/**
	 * Each source field is read by name with getString and written at a fixed target path. Order
	 * matters only around the switch of targetMessage to the body: top-level and header fields
	 * must be set before that switch.
	 */
	@Override
	public void doMapping(Message sourceMsg , Message targetMessage , ScriptContext context) throws MessageException {

		
		/*Message Mapping*/
		targetMessage.setField("LineOfBusiness", "MT761");
		targetMessage.setField("SenderAddress", sourceMsg.getString("SenderAddress"));   
		targetMessage.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));
		// MessageIndexAndTotal is carried over under the target name MessageSequence, with its
		// value unchanged.
		targetMessage.setField("MessageSequence", sourceMsg.getString("MessageIndexAndTotal"));

		RepeatBlock  target_ServiceRequest = targetMessage.getRepeatBlock("ServiceRequest");
		// addElement runs before getMessage, so the request header is taken from a newly added
		// ServiceRequest entry; the Credentials block below follows the same add-then-fill order.
		target_ServiceRequest.addElement();
		Message target_ServiceRequest_RequestHeader = target_ServiceRequest.getMessage("RequestHeader");
		target_ServiceRequest_RequestHeader.setField("Service", "TI");
		target_ServiceRequest_RequestHeader.setField("Operation", "TFIGTAPP");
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
		
		// From here on targetMessage refers to the ImportApplicationBody of the ServiceRequest
		// entry, so every later setField lands in the body; anything meant for the top level or
		// the header must stay above this reassignment.
		targetMessage = target_ServiceRequest.getMessage("ImportApplicationBody");
		
		
		//Context Block	
		Message target_Context = targetMessage.getMessage("Context");
		// The message's destination fills BehalfOfBranchSwiftAddress and its sender fills
		// CustomerSwiftAddress, the reverse of the order they are read above; both go through
		// formatSWIFTBIC first.
		target_Context.setField("BehalfOfBranchSwiftAddress", formatSWIFTBIC(sourceMsg.getString("DestinationAddress")));
		target_Context.setField("CustomerSwiftAddress", formatSWIFTBIC(sourceMsg.getString("SenderAddress")));		
		

		//Applicant Block
		Message target_Applicant = targetMessage.getMessage("Applicant");
		
		// Applicant
		String applicant = sourceMsg.getString("Applicant");
		if (applicant != null) {
			// The two-character text backslash-n becomes a real CRLF, then only the first line is
			// kept and cut to 23 characters, e.g. ACME TRADING LTD\nLONDON becomes ACME TRADING
			// LTD. A break at index 0 does not count (newlineLoc > 0), so such text is kept whole
			// and only the 23-character limit applies.
			applicant = applicant.replace("\\n", "\r\n");
			int newlineLoc = applicant.indexOf("\r\n");
			if(newlineLoc > 0) {
				applicant = applicant.substring(0,newlineLoc);
			}
			if (applicant.length() > 23) {
				applicant = applicant.substring(0,23);
			}
			target_Applicant.setField("Customer",applicant);	
		}
		
		//Applicant Reference
		String source_Reference = sourceMsg.getString("CustomerReferenceNumber");
		if (source_Reference != null ){
			target_Applicant.setField("Reference", source_Reference);
		}
		
		// Applicant Contact
		String customerContact = sourceMsg.getString("CustomerContact");
		// Written without a null check, unlike the surrounding fields, so the target receives
		// whatever getString returned.
		target_Applicant.setField("Contact",customerContact);
		
		//Beneficiary Block	
		Message target_Beneficiary = targetMessage.getMessage("Beneficiary");
		
		// Beneficiary NameAddress
		String source_Beneficiary = sourceMsg.getString("Beneficiary");
		// NameAddress is written only when the text, after backslash-n becomes CRLF, has a line
		// break after its first character; a one-line beneficiary leaves NameAddress unset. Unlike
		// the applicant, every line is kept.
		if(source_Beneficiary != null){
			source_Beneficiary = source_Beneficiary.replace("\\n", "\r\n");
			int idx   = source_Beneficiary.indexOf("\r\n");
			if(idx > 0) {
				target_Beneficiary.setField("NameAddress", source_Beneficiary);
			}
		}
		
		//Beneficiary Contact
		String source_Contact = sourceMsg.getString("BeneficiaryContact");
		if(source_Contact != null){
			target_Beneficiary.setField("Contact", source_Contact);
		}
		
		//Method Of Transmission
		String source_MethodOfTransmission = sourceMsg.getString("MethodOfTransmission");
		if(source_MethodOfTransmission != null){
			// The comparison is exact and case-sensitive: TELE gives IssueBy 4, COUR gives 1, and
			// any other value leaves IssueBy unset.
			if(source_MethodOfTransmission.equals("TELE")){
				targetMessage.setField("IssueBy", "4"); 
			}else if(source_MethodOfTransmission.equals("COUR")){
				targetMessage.setField("IssueBy", "1"); 
			}		  		
		}
		
		//Confirmation Indicator
		String source_ConfirmationIndicator = sourceMsg.getString("ConfirmationIndicator");
		if(source_ConfirmationIndicator != null){
			// WITHOUT becomes W and CONFIRM becomes C; other values, including lower-case ones,
			// leave Confirmation unset.
			if(source_ConfirmationIndicator.equals("WITHOUT")){			 		
				targetMessage.setField("Confirmation", "W"); 
			}else if(source_ConfirmationIndicator.equals("CONFIRM")){
				targetMessage.setField("Confirmation", "C"); 
			}		  		
		}
		
		//Expiry Date
		String source_Expiry = sourceMsg.getString("ValidityExpiryDate");
		if(source_Expiry != null){
			// The expiry date is converted with TI_Date before storing, whereas
			// ApproximateExpiryDate further down is copied as text.
			targetMessage.setField("ExpiryDate", TI_Date(source_Expiry)); 
			
		}

		
		//Additional Amount Text
		String source_AdditionalAmounts = sourceMsg.getString("AdditionalAmounts");
		if(source_AdditionalAmounts != null ){
			targetMessage.setField("AddAmountText", source_AdditionalAmounts);
		}
		
		// Charge Account
		String source_ChargeAccount = sourceMsg.getString("ChargesAccount");
		if(source_ChargeAccount != null){
			targetMessage.setField("ChargeAccount", source_ChargeAccount);
		}
		
		//Type Of Guarantee
		String source_TypeOfGuarantee = sourceMsg.getString("TypeOfGuarantee");
		// Only the first four characters choose the product type, so anything after the code is
		// ignored: PGDO followed by any text yields PRD. The length check keeps substring from
		// throwing on shorter values, and an unlisted code leaves ProductType unset.
		if(source_TypeOfGuarantee != null && source_TypeOfGuarantee.length() >= 4){
			String type = source_TypeOfGuarantee.substring(0, 4);
			if(type.equals("TEND")){
				targetMessage.setField("ProductType", "TDR");
			}else if(type.equals("ADVP")){
				targetMessage.setField("ProductType", "ADV");
			}else if(type.equals("BIDB")){
				targetMessage.setField("ProductType", "BID");
			}else if(type.equals("PGDO")){
				targetMessage.setField("ProductType", "PRD");
			}else if(type.equals("PGWO")){
				targetMessage.setField("ProductType", "MNT");
			}else if(type.equals("PGCO")){
				targetMessage.setField("ProductType", "PRF");
			}else if(type.equals("PAYM")){
				targetMessage.setField("ProductType", "RPY");
			}else if(type.equals("CRED")){
				targetMessage.setField("ProductType", "CRD");
			}else if(type.equals("BILL")){
				targetMessage.setField("ProductType", "SHP");
			}else if(type.equals("LEAS")){
				targetMessage.setField("ProductType", "LSE");
			}else if(type.equals("CUST")){
				targetMessage.setField("ProductType", "CUS");
			}else if(type.equals("OTHR")){
				targetMessage.setField("ProductType", "OTH");
			}		
			
		}
		
			
		//Advising Bank
		Message target_AdvisingBank = targetMessage.getMessage("AdvisingBank");
			
		// The A and D variants are handled independently: A fills SwiftAddress, D fills
		// NameAddress, and both can be set in the same message.
		String advisingBankA = sourceMsg.getString("AdvisingBankA");
		String advisingBankD = sourceMsg.getString("AdvisingBankD");
	
		if(advisingBankA != null)
			target_AdvisingBank.setField("SwiftAddress", advisingBankA);
		if(advisingBankD != null)
			target_AdvisingBank.setField("NameAddress", advisingBankD);
		
		// Applicant Instruction
		targetMessage.setField("ApplicantInstructions", sourceMsg.getString("CorporateToBankInformation"));

		//Counter Guarantee Issuing Bank
		Message target_CounterGteeIssBank = targetMessage.getMessage("CounterGuaranteeIssBank");
		
		String issuingBankA = sourceMsg.getString("IssuingBankA");
		String issuingBankD = sourceMsg.getString("IssuingBankD");
		
		if(issuingBankA != null)
			target_CounterGteeIssBank.setField("SwiftAddress", issuingBankA);
		if(issuingBankD != null)
			target_CounterGteeIssBank.setField("NameAddress", issuingBankD); 
		
		// CounterGteeIdentifier becomes R only when IssuingBankA is present and non-empty; an
		// issuing bank given only through IssuingBankD leaves it unset.
		if (issuingBankA != null && !issuingBankA.equals(""))
			targetMessage.setField("CounterGteeIdentifier", "R");
		
		
		// Guarantee Amount
		String source_GuaranteeAmount = sourceMsg.getString("GuaranteeAmount");
		if(source_GuaranteeAmount != null){
			targetMessage.setField("GuaranteeAmount", source_GuaranteeAmount);		
		}
		
		// Applicant TRN
		targetMessage.setField("eBankMasterRef", sourceMsg.getString("TRNO"));
		
		//eBank Event
		targetMessage.setField("eBankEvent", "761");
		
		//Kind of Guarantee
		String source_KindOfGuarantee = sourceMsg.getString("KindOfGuarantee");
		if(source_KindOfGuarantee != null)
		{	
			targetMessage.setField("KindOfGuarantee", source_KindOfGuarantee); 
		}
		
		//WordingOfGuarantee
		String source_WordingOfGuarantee = sourceMsg.getString("WordingOfGuarantee");
		if(source_WordingOfGuarantee != null){
			 targetMessage.setField("WordingOfGuarantee", source_WordingOfGuarantee);
		}
		
		//SpecialTerms
		String source_SpecialTerms = sourceMsg.getString("SpecialTerms");
		if(source_SpecialTerms != null){
			 targetMessage.setField("SpecialTerms", source_SpecialTerms);
		}
		
		//LanguageOfStandardWording 
		String source_LanguageOfStandardWording = sourceMsg.getString("LanguageOfStandardWording");
		if(source_LanguageOfStandardWording != null){
			 targetMessage.setField("LanguageOfStandardWording", source_LanguageOfStandardWording);
		}
		
		//AlternativeApplicant
		String source_AlternativeApplicant = sourceMsg.getString("AlternativeApplicant");
		if(source_AlternativeApplicant != null){
			 targetMessage.setField("AlternativeApplicant", source_AlternativeApplicant);
		}
		
		//ValidityType
		String source_ValidityType = sourceMsg.getString("ValidityType");
		if(source_ValidityType != null){
			 targetMessage.setField("ValidityType", source_ValidityType);
		}
		
		//ApproximateExpiryDate
		String source_ApproximateExpiryDate = sourceMsg.getString("ApproximateExpiryDate");
		if(source_ApproximateExpiryDate != null){
			 targetMessage.setField("ApproximateExpiryDate", source_ApproximateExpiryDate);
		}
		
		//SpecificationOfExpiry
		String source_SpecificationOfExpiry = sourceMsg.getString("SpecificationOfExpiry");
		if(source_SpecificationOfExpiry != null){
			 targetMessage.setField("SpecificationOfExpiry", source_SpecificationOfExpiry);
		}
		
		//DeliveryOfOriginalGuarantee
		String source_DeliveryOfOriginalGuarantee = sourceMsg.getString("DeliveryOfOriginalGuarantee");
		if(source_DeliveryOfOriginalGuarantee != null){
			 targetMessage.setField("DeliveryOfOriginalGuarantee", source_DeliveryOfOriginalGuarantee);
		}
		
		//DeliveryTo
		String source_DeliveryTo = sourceMsg.getString("DeliveryTo");
		if(source_DeliveryTo != null){
			 targetMessage.setField("DeliveryTo", source_DeliveryTo);
		}
		
		//DeliveryAddress
		String source_DeliveryAddress = sourceMsg.getString("DeliveryAddress");
		if(source_DeliveryAddress != null){
			 targetMessage.setField("DeliveryAddress", source_DeliveryAddress);
		}
		
		//LiabilityAccount
		String source_LiabilityAccount = sourceMsg.getString("LiabilityAccount");
		if(source_LiabilityAccount != null){
			 targetMessage.setField("LiabilityAccount", source_LiabilityAccount);
		}
		
		//LiabilityDetails
		String source_LiabilityDetails = sourceMsg.getString("LiabilityDetails");
		if(source_LiabilityDetails != null){
			 targetMessage.setField("LiabilityDetails", source_LiabilityDetails);
		}
		
		//Reference
		source_Reference = sourceMsg.getString("Reference");
		if(source_Reference != null){
			 targetMessage.setField("Reference", source_Reference);
		}
		
		//ReferenceDate 
		String source_ReferenceDate = sourceMsg.getString("ReferenceDate");
		if(source_ReferenceDate != null){
			// A value with a slash is treated as two dates, each converted with TI_Date and
			// rejoined with a slash, e.g. A/B becomes TI_Date(A)/TI_Date(B). Anything after a
			// second slash is dropped, and text is needed after the first slash for date[1] to
			// exist, because split drops trailing empty parts.
			if( source_ReferenceDate.contains("/")){
				String[] date = source_ReferenceDate.split("/"); 
				source_ReferenceDate = TI_Date(date[0]) + "/" + TI_Date(date[1]);
			}else{
				// Without a slash the whole value is one date and goes through TI_Date alone.
				source_ReferenceDate = TI_Date(source_ReferenceDate);
			}
			 targetMessage.setField("ReferenceDate", source_ReferenceDate);
		}
		
		//TotalOrderContractAmount
		String source_TotalOrderContractAmount = sourceMsg.getString("TotalOrderContractAmount");
		if(source_TotalOrderContractAmount != null){
			 targetMessage.setField("TotalOrderContractAmount", source_TotalOrderContractAmount);
		}
		
		//PercentageGuaranteeValue
		String source_PercentageGuaranteeValue = sourceMsg.getString("PercentageGuaranteeValue");
		if(source_PercentageGuaranteeValue != null){
			 targetMessage.setField("PercentageGuaranteeValue", source_PercentageGuaranteeValue);
		}
		
		// TradeCode 
		targetMessage.setField("TradeCode", "IGT");
		
		// CreationDate Time
		String source_CreationDateTime = sourceMsg.getString("CreationDateTime");
		// CreationDateTime is copied as text, unlike the expiry and reference dates, which are
		// converted.
		if(source_CreationDateTime != null){
			 targetMessage.setField("CreationDateTime", source_CreationDateTime);
		}
		
		// FormOfGuarantee
		String source_FormOfGuarantee = sourceMsg.getString("FormOfGuarantee");
		if(source_FormOfGuarantee != null){
			 targetMessage.setField("FormOfGuarantee", source_FormOfGuarantee);
		}
		
		// IndicatorOfAlternativeBeneficiaryOwner
		String source_IndicatorOfAlternativeBeneficiaryOwner = sourceMsg.getString("IndicatorOfAlternativeBeneficiaryOwner");
		if(source_IndicatorOfAlternativeBeneficiaryOwner != null){
			 targetMessage.setField("IndicatorOfAlternativeBeneficiaryOwner", source_IndicatorOfAlternativeBeneficiaryOwner);
		}
		
		// FileIdentification
		String source_FileIdentification = sourceMsg.getString("FileIdentification");
		if(source_FileIdentification != null){
			 targetMessage.setField("FileIdentification", source_FileIdentification);
		}
		
		// CustomerIdentifier
		String source_CustomerIdentifier = sourceMsg.getString("CustomerIdentifier");
		if(source_CustomerIdentifier != null){
			 targetMessage.setField("CustomerIdentifier", source_CustomerIdentifier);
		}
		
		// ProcessingBankIdentifier
		String source_ProcessingBankIdentifier = sourceMsg.getString("ProcessingBankIdentifier");
		if(source_ProcessingBankIdentifier != null){
			 targetMessage.setField("ProcessingBankIdentifier", source_ProcessingBankIdentifier);
		}
		
		// LeadBankIdentifier
		String source_LeadBankIdentifier = sourceMsg.getString("LeadBankIdentifier");
		if(source_LeadBankIdentifier != null){
			 targetMessage.setField("LeadBankIdentifier", source_LeadBankIdentifier);
		}
		
		//BankReferenceNumber
		String source_BankReferenceNumber = sourceMsg.getString("BankReferenceNumber");
		// BankReferenceNumber is the last field mapped; doMapping returns nothing, so the whole
		// result exists only in the target message.
		if(source_BankReferenceNumber != null){
			 targetMessage.setField("BankReferenceNumber", source_BankReferenceNumber);
		}
		
	}

}

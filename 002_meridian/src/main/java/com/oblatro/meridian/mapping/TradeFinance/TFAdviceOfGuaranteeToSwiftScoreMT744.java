/*
 * Builds an outgoing MT744 target message from an advice-of-guarantee source message in a single
 * doMapping pass. Fixed trace values come first. References are copied next, with ApplicantRef
 * replaced by NONREF when blank. The issuing bank and the advising or confirming bank are written
 * as A from an address lookup, with D added when the stored lookup result is blank. The applicant
 * lines are joined into one field and the bank comment goes through an inherited formatter. Only
 * the two messages and the context are used.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 
 * Mapping class for Advice Of Guarantee to SWIFT Score MT744
 */
public class TFAdviceOfGuaranteeToSwiftScoreMT744 extends AbstractMapping implements Mapping {

	public static final String _revision = "$Id: TFAdviceOfGuaranteeToSwiftScoreMT744.java,v 1.2.2.1 2013/11/26 15:37:40 devuser Exp $";
	

	/**
	 * Writes to targetMsg only. The fallback checks read A fields written just above them, so each
	 * write must come before its check. A MessageException from any call ends the mapping mid-way.
	 */
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException {

		/****************************/
		/* Trace Information */
		/****************************/
		targetMsg.setField("ExternalMessageType","MT744");
		// TRNO and BankReferenceNumber share MasterRef as their source.
		targetMsg.setField("TRNO", sourceMsg.getString("MasterRef"));		
		targetMsg.setField("Direction","O");
		targetMsg.setField("Priority","N");
		targetMsg.setField("Network","SWIFT");
		
		/****************************/
		/*	Mapping section	*/
		/****************************/
		targetMsg.setField("SenderAddress",getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"), context)); 			
		targetMsg.setField("DestinationAddress",getSwiftAddressFromTIAddress(sourceMsg.getString("DestinationBIC"), context));
		
		String source_ProductType = sourceMsg.getString("ProductType");
		targetMsg.setField("LineOfBusiness",source_ProductType);

		targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference")); 	
		targetMsg.setField("B2IDeliveryMonitoring", "0");			
		// Constant value, not derived from the source.
		targetMsg.setField("MessageIndexAndTotal", "1/1"); 
		
		targetMsg.setField("BankReferenceNumber", sourceMsg.getString("MasterRef")); 	
		// CreditNumber is filled from the issuing bank's reference.
		targetMsg.setField("CreditNumber", sourceMsg.getString("IssuingBankRef"));

		String applicantRef = sourceMsg.getString("ApplicantRef");
		// Null, empty and whitespace-only references are all replaced by NONREF because the value
		// is trimmed before the comparison. Text is stored as received, spaces included.
		if (applicantRef == null || applicantRef.trim().equals("")) {
			applicantRef = "NONREF";
		}

		targetMsg.setField("CustomerReferenceNumber", applicantRef); 

		targetMsg.setField("DateOfIssue", Swift_Date1(sourceMsg.getString("IssueDate")));
		
		// Creation time taken from the local clock
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		// A new formatter per call, since SimpleDateFormat is not thread-safe. The pattern gives
		// 12 digits (year, month, day, 24-hour hour, minute), taken in the JVM default time zone.
		targetMsg.setField("CreationDateTime",dateFormat.format(new Date()));
		
		targetMsg.setField("IssuingGuarantorBankA",getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), context));
		// D is written only when the stored A value is null, empty or all spaces. The A field
		// itself is set whatever the lookup returned.
		String issuingBank = targetMsg.getString("IssuingGuarantorBankA");
		if (issuingBank == null || issuingBank.trim().length() == 0) {
			targetMsg.setField("IssuingGuarantorBankD",sourceMsg.getString("IssuingBankParty"));
		}
		targetMsg.setField("IssuingGuarantorBankContact", sourceMsg.getString("IssuingBankContact")); 	

		
		targetMsg.setField("AdvisingConfirmingBankA",getSwiftAddressFromTIAddress(sourceMsg.getString("AdvisingBankBIC"), context));
		// The advising bank fills the AdvisingConfirmingBank fields but reads the same
		// AdvisingBankBIC, AdvisingBankNameAddress and AdvisingBankContact sources, with the same
		// A-then-D rule.
		String advisingBank = targetMsg.getString("AdvisingConfirmingBankA");
		if (advisingBank == null || advisingBank.trim().length() == 0) {
			targetMsg.setField("AdvisingConfirmingBankD",sourceMsg.getString("AdvisingBankNameAddress"));
		}
		targetMsg.setField("AdvisingConfirmingBankContact", sourceMsg.getString("AdvisingBankContact")); 

		String source_ApplicantName = sourceMsg.getString("ApplicantName"); 	
		String source_ApplicantAdr2 = sourceMsg.getString("ApplicantAdr2"); 	
		String source_ApplicantAdr3 = sourceMsg.getString("ApplicantAdr3");	
		String source_ApplicantAdr4 = sourceMsg.getString("ApplicantAdr4");						
		
		// Join the non-empty applicant lines with CRLF
		String applicant = "";
		String newln = "";

		// The separator starts empty and becomes CRLF once any line is present, so lines are
		// joined without a leading break. For example, Adr2 "A" and Adr4 "B" alone give "A\r\nB".
		// If no line is present the field is set to "". Whitespace-only lines count as present,
		// because they are compared with "" untrimmed.
		if (source_ApplicantName != null && !source_ApplicantName.equals("")) {
			applicant = source_ApplicantName;
			newln = "\r\n";
		}
		if (source_ApplicantAdr2 != null && !source_ApplicantAdr2.equals("")) {
			applicant = applicant + newln + source_ApplicantAdr2;
			newln = "\r\n";
		}
		if (source_ApplicantAdr3 != null && !source_ApplicantAdr3.equals("")) {
			applicant = applicant + newln + source_ApplicantAdr3;
			newln = "\r\n";
		}
		if (source_ApplicantAdr4 != null && !source_ApplicantAdr4.equals("")) {
			applicant = applicant + newln + source_ApplicantAdr4;
			newln = "\r\n";
		}

		targetMsg.setField("Applicant", applicant);
		targetMsg.setField("InstructionsFromTheBank",  sourceMsg.getString("NotesFromBank"));
		
		String	source_BankComment = sourceMsg.getString("BankComment");						
		// The two numbers are passed to the inherited formatter as given.
		targetMsg.setField("BankToCorporateInformation", formatMultiLineField(context, source_BankComment, 6, 35)); 
				
		targetMsg.setField("FileIdentification",sourceMsg.getString("FileIdentification"));
		// The amendment number is copied from AmendNo without change.
		targetMsg.setField("NumberOfAmendment",sourceMsg.getString("AmendNo"));
		targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier")); 	
		targetMsg.setField("ProcessingBankIdentifier", sourceMsg.getString("ProcessingBankIdentifier")); 	
		targetMsg.setField("LeadBankIdentifier", sourceMsg.getString("LeadBankIdentifier")); 	

	}
}

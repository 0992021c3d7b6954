/*
 * Builds an outgoing MT743 target message from an advice-of-guarantee source message in one
 * doMapping pass. It writes fixed trace values, then copies references. ApplicantRef is replaced
 * by NONREF when blank. The issuing and advising banks go out as A from an address lookup, with D
 * added when that stored value is blank. The applicant name and address lines are merged into one
 * multi-line field, and the bank comment is passed through an inherited formatter. Nothing is kept
 * between calls.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/* 
 * Mapping class for Advice of Guarantee to SWIFT Score MT743
 */
public class TFAdviceOfGuaranteeToSwiftScoreMT743 extends AbstractMapping implements Mapping {

	public static final String _revision = "$Id: TFAdviceOfGuaranteeToSwiftScoreMT743.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";
	

	/**
	 * Writes only to targetMsg. Each bank fallback reads back an A field set just before it, so
	 * that order matters. Any MessageException stops the pass, leaving earlier fields set.
	 */
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException {
		
		/****************************/
		/* Trace Information */
		/****************************/
		targetMsg.setField("ExternalMessageType","MT743");
		// TRNO and BankReferenceNumber are both taken from MasterRef.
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
		// Fixed value, independent of the source.
		targetMsg.setField("MessageIndexAndTotal", "1/1"); 			
		targetMsg.setField("BankReferenceNumber", sourceMsg.getString("MasterRef")); 
		// The guarantee number comes from the issuing bank's reference, not from MasterRef.
		targetMsg.setField("GuaranteeNumber", sourceMsg.getString("IssuingBankRef"));

		String applicantRef = sourceMsg.getString("ApplicantRef");
		// Blank is tested after trimming, so null, "" and "   " all become NONREF. A value with
		// text is kept untrimmed.
		if (applicantRef == null || applicantRef.trim().equals("")) {
			applicantRef = "NONREF";
		}

		targetMsg.setField("CustomerReferenceNumber", applicantRef); 

		targetMsg.setField("DateOfIssue", Swift_Date1(sourceMsg.getString("IssueDate")));
		
		// Creation time taken from the local clock
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		// A per-call formatter, since SimpleDateFormat is not thread-safe. The output is 12 digits
		// (year, month, day, 24-hour hour, minute) in the JVM default zone.
		targetMsg.setField("CreationDateTime",dateFormat.format(new Date()));
		
		targetMsg.setField("IssuingGuarantorBankA",getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), context));
		// The test uses the stored lookup result, so IssuingGuarantorBankD is added only when that
		// result is null, empty or whitespace. The A field is written in every case.
		String issuingBank = targetMsg.getString("IssuingGuarantorBankA");
		if (issuingBank == null || issuingBank.trim().length() == 0) {
			targetMsg.setField("IssuingGuarantorBankD",sourceMsg.getString("IssuingBankParty"));
		}
		targetMsg.setField("IssuingGuarantorBankContact", sourceMsg.getString("IssuingBankContact")); 	

		targetMsg.setField("AdvisingBankA",getSwiftAddressFromTIAddress(sourceMsg.getString("AdvisingBankBIC"), context));
		String advisingBank = targetMsg.getString("AdvisingBankA");
		if (advisingBank == null || advisingBank.trim().length() == 0) {
			targetMsg.setField("AdvisingBankD",sourceMsg.getString("AdvisingBankNameAddress"));
		}
		targetMsg.setField("AdvisingBankContact", sourceMsg.getString("AdvisingBankContact")); 

		String source_ApplicantName = sourceMsg.getString("ApplicantName"); 	
		String source_ApplicantAdr2 = sourceMsg.getString("ApplicantAdr2"); 	
		String source_ApplicantAdr3 = sourceMsg.getString("ApplicantAdr3");	
		String source_ApplicantAdr4 = sourceMsg.getString("ApplicantAdr4");						
		
		// Join the non-empty applicant lines with CRLF
		String applicant = "";
		String newln = "";
		// newln stays empty until the first present line is appended, so CRLF goes only between
		// lines and never at the start. For example, name "X", Adr2 null and Adr3 "Y" give
		// "X\r\nY", and all four absent give "". Lines are compared with "" without trimming, so a
		// line of spaces is kept.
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
		// Both numbers go to the inherited formatter unchanged.
		targetMsg.setField("BankToCorporateInformation", formatMultiLineField(context, source_BankComment, 6, 35)); 

		targetMsg.setField("FileIdentification",sourceMsg.getString("FileIdentification"));
		targetMsg.setField("NumberOfAmendment",sourceMsg.getString("AmendNo"));
		targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier")); 	
		targetMsg.setField("ProcessingBankIdentifier", sourceMsg.getString("ProcessingBankIdentifier")); 	
		targetMsg.setField("LeadBankIdentifier", sourceMsg.getString("LeadBankIdentifier")); 	

	}
}

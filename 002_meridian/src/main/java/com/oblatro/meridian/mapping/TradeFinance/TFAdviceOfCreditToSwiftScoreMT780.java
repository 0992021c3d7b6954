/*
 * Builds an outgoing MT780 target message from an advice-of-credit source message in a single
 * doMapping pass. Fixed trace values come first. Most remaining fields are copied under new names.
 * Each bank party first tries the A option from an address lookup and falls back to D, and for the
 * first advising bank then to C, when the stored result is blank. The issue date and bank comment
 * go through inherited helpers, and the confirmation flag through a Y/N table; no state is held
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
 * Mapping class for Advice of Credit to SWIFT Score MT780
 */
public class TFAdviceOfCreditToSwiftScoreMT780 extends AbstractMapping implements Mapping {

	public static final String _revision = "$Id: TFAdviceOfCreditToSwiftScoreMT780.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";
	

	/**
	 * Only writes to targetMsg and only reads sourceMsg. Each party's A field must be written
	 * before its fallback check, because that check reads the field back from the target. A
	 * MessageException from any call stops the mapping, and doMapping itself undoes none of the
	 * fields already set.
	 */
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException {

		/****************************/
		/* Trace Information */
		/****************************/
		targetMsg.setField("ExternalMessageType","MT780");
		// TRNO and BankReferenceNumber, further down, are both set from MasterRef.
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
		// Fixed constant, never taken from the source.
		targetMsg.setField("B2IDeliveryMonitoring", "0");			
		targetMsg.setField("BankReferenceNumber", sourceMsg.getString("MasterRef")); 
		targetMsg.setField("AdditionalBankReference", sourceMsg.getString("AdditionalBankReference")); 

		// Creation time taken from the local clock
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		// A new formatter is made per call because SimpleDateFormat keeps internal state and is
		// not thread-safe. The pattern yields 12 digits: four for the year, then two each for
		// month, day, 24-hour hour and minute. There are no seconds, and the JVM default time zone
		// is used.
		targetMsg.setField("CreationDateTime",dateFormat.format(new Date()));
		
		targetMsg.setField("DateOfIssue", Swift_Date1(sourceMsg.getString("IssueDate")));

		targetMsg.setField("IssuingBankA",getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), context));
		// The check reads what the lookup stored, not the raw BIC. If the stored value is null,
		// empty or all spaces, the issuing bank also goes out as D from IssuingBankParty, while
		// IssuingBankA is written in every case.
		String issuingBank = targetMsg.getString("IssuingBankA");
		if (issuingBank == null || issuingBank.trim().length() == 0) {
			targetMsg.setField("IssuingBankD",sourceMsg.getString("IssuingBankParty"));
		}

		targetMsg.setField("AdvisingBankA",getSwiftAddressFromTIAddress(sourceMsg.getString("AdvisingBankBIC"), context));
		String advisingBank = targetMsg.getString("AdvisingBankA");
		if (advisingBank == null || advisingBank.trim().length() == 0) {
			targetMsg.setField("AdvisingBankD", sourceMsg.getString("AdvisingBankNameAddress"));
		}
		targetMsg.setField("AdvisingBankContact", sourceMsg.getString("BankContact")); 
		
		targetMsg.setField("FirstAdvisingBankA",getSwiftAddressFromTIAddress(sourceMsg.getString("FirstAdvisingBankBIC"), context));
		// Up to three options are tried in turn: A from the BIC lookup, then D from the name and
		// address, then C from FirstAdvisingBankParty. For example, a blank lookup with a
		// non-blank name and address ends at D, and C is not set.
		String firstAdvisingBank = targetMsg.getString("FirstAdvisingBankA");
		if (firstAdvisingBank == null || firstAdvisingBank.trim().length() == 0) {
			targetMsg.setField("FirstAdvisingBankD", sourceMsg.getString("FirstAdvisingBankNameAddress"));
			firstAdvisingBank = targetMsg.getString("FirstAdvisingBankD");
			if (firstAdvisingBank == null || firstAdvisingBank.trim().length() == 0) {
				targetMsg.setField("FirstAdvisingBankC", sourceMsg.getString("FirstAdvisingBankParty"));
			}
		}

		targetMsg.setField("FirstAdvisingBankRefNumber", sourceMsg.getString("FirstAdvisingBankRef")); 	
		targetMsg.setField("CustomerReferenceNumber", sourceMsg.getString("CustomerReferenceNumber")); 
		targetMsg.setField("AdditionalCustomerReference", sourceMsg.getString("AdditionalCustomerReference")); 

		String source_Confirmation = sourceMsg.getString("Confirmation");
		// Only the exact, case-sensitive strings Y and N set ConfirmationIndicator. Null, "y", "
		// Y" or any other value leaves it unset, and the null test must come first because equals
		// is called on the source value.
		if (source_Confirmation != null) {
			if (source_Confirmation.equals("Y")) {
				targetMsg.setField("ConfirmationIndicator","CONFIRM"); 
			}			
			else if (source_Confirmation.equals("N")) {
				targetMsg.setField("ConfirmationIndicator","WITHOUT"); 
			}
		}
		targetMsg.setField("ConfirmationInformation", sourceMsg.getString("ConfirmationInformation")); 	
		targetMsg.setField("ChargesInformation", sourceMsg.getString("ChargeText")); 

		String source_BankComment = sourceMsg.getString("BankComment");					
		// Both numbers are passed to the inherited formatter as they stand.
		targetMsg.setField("AdvisingBankInformation", formatMultiLineField(context, source_BankComment, 100, 65)); 

			
		targetMsg.setField("FileIdentification",sourceMsg.getString("FileIdentification"));
		targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier")); 	
		targetMsg.setField("ProcessingBankIdentifier", sourceMsg.getString("ProcessingBankIdentifier")); 	
		targetMsg.setField("LeadBankIdentifier", sourceMsg.getString("LeadBankIdentifier")); 	
	}
    
}

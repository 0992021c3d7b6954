/*
 * Builds an outgoing MT782 target message from an advice-of-credit source message in one doMapping
 * call. Fixed trace values are set first, then source fields are copied across. Each bank party is
 * written as an A option from an address lookup, with D, and for the transferring bank then B,
 * used only when the earlier option came out blank. The two additional references are copied only
 * when they hold text. Only the two messages and the context are used.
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
 * Mapping class for Advice of Credit to SWIFT Score MT782
 */
public class TFAdviceOfCreditToSwiftScoreMT782 extends AbstractMapping implements Mapping {

	public static final String _revision = "$Id: TFAdviceOfCreditToSwiftScoreMT782.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";
	

	/**
	 * Only targetMsg is modified. The fallback tests read target fields written just before them,
	 * so that write order must be kept. Any MessageException ends the call part-way.
	 */
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException {

		/****************************/
		/* Trace Information */
		/****************************/
		targetMsg.setField("ExternalMessageType","MT782");
		// MasterRef feeds both TRNO and BankReferenceNumber.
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
		targetMsg.setField("BankReferenceNumber", sourceMsg.getString("MasterRef")); 

		String addtlBankReference = sourceMsg.getString("AdditionalBankReference");
		// A null, empty or all-space reference leaves AdditionalBankReference unwritten rather
		// than set blank. A value with text is stored untrimmed, so " R1 " keeps its spaces.
		if (addtlBankReference != null && !addtlBankReference.trim().equals("")) {
			targetMsg.setField("AdditionalBankReference", addtlBankReference);
		}

		// Creation time taken from the local clock
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		// A fresh formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
		// The result is 12 digits (year, month, day, 24-hour hour, minute) in the JVM default time
		// zone.
		targetMsg.setField("CreationDateTime",dateFormat.format(new Date()));
		
		targetMsg.setField("AdvisingBankA",getSwiftAddressFromTIAddress(sourceMsg.getString("AdvisingBankBIC"), context));
		// The test reads AdvisingBankA back, so D is added only when the lookup stored null, empty
		// or whitespace; A is set either way.
		String advisingBank = targetMsg.getString("AdvisingBankA");
		if (advisingBank == null || advisingBank.trim().length() == 0) {
			targetMsg.setField("AdvisingBankD", sourceMsg.getString("AdvisingBankNameAddress"));
		}
		targetMsg.setField("AdvisingBankContact", sourceMsg.getString("BankContact")); 
		
		targetMsg.setField("TransferringBankA",getSwiftAddressFromTIAddress(sourceMsg.getString("TransferringBankBIC"), context));
		// Three-step fallback: A from the BIC lookup; if it is blank, D from
		// TransferringBankNameAddress; if D as stored is also blank, B from
		// TransferringBankLocation. A filled A stops the chain, and neither D nor B is set.
		String transferringBank = targetMsg.getString("TransferringBankA");
		if (transferringBank == null || transferringBank.trim().length() == 0) {
			targetMsg.setField("TransferringBankD", sourceMsg.getString("TransferringBankNameAddress"));
			transferringBank = targetMsg.getString("TransferringBankD");
			if (transferringBank == null || transferringBank.trim().length() == 0) {
				targetMsg.setField("TransferringBankB", sourceMsg.getString("TransferringBankLocation"));
			}
		}

		targetMsg.setField("TransferringBankRefNumber", sourceMsg.getString("TransferringBankRef")); 
		targetMsg.setField("CustomerReferenceNumber", sourceMsg.getString("CustomerReferenceNumber")); 
		
		String addtlCustomerReference = sourceMsg.getString("AdditionalCustomerReference");
		// This follows the same rule as the additional bank reference: only text that is non-blank
		// after trimming is written.
		if (addtlCustomerReference != null && !addtlCustomerReference.trim().equals("")) {
			targetMsg.setField("AdditionalCustomerReference", addtlCustomerReference);
		}

		String source_Confirmation = sourceMsg.getString("Confirmation");
		// Only the exact case-sensitive codes Y and N map, to CONFIRM and WITHOUT. Any other
		// value, or null, sets no indicator.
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
		targetMsg.setField("AdvisingBankInformation", formatMultiLineField(context, source_BankComment, 100, 65)); 

			
		targetMsg.setField("FileIdentification",sourceMsg.getString("FileIdentification"));
		targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier")); 	
		targetMsg.setField("ProcessingBankIdentifier", sourceMsg.getString("ProcessingBankIdentifier")); 	
		targetMsg.setField("LeadBankIdentifier", sourceMsg.getString("LeadBankIdentifier")); 	
	}
    
}

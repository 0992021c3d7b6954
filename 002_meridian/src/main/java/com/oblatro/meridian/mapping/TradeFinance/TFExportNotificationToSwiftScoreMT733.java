/*
 * Builds an outbound SWIFT MT733 export notification from a source message in one doMapping call.
 * The header, references, issue date, creation stamp and credit amount are written first. Issuing
 * and nominated confirming bank addresses are then resolved and read back from the target; when an
 * address is blank, the party value is written to the matching D field instead. Bank-to-corporate
 * text is split by MessageHandlerHelper line counts between two fields. File, customer and bank
 * identifiers close the message, with the bank identifiers resolved as SWIFT addresses.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.runtime.filter.TradeFinance.handler.MessageHandlerHelper;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Note. This mapping sets the "ExternalMessageType"
 * to out-bound message
 */
public class TFExportNotificationToSwiftScoreMT733 extends AbstractMapping implements Mapping {     
	
    public static final String _revision = "$Id: TFExportNotificationToSwiftScoreMT733.java,v 1.2.2.1 2013-11-26 15:37:40 devuser1 Exp $";
	private static final Logger LOGGER =
			LoggerFactory.getLogger(TFExportNotificationToSwiftScoreMT733.class);
    
    public void doMapping(Message source, Message target, ScriptContext context)
			throws MessageException {
    	
    	target.setField("ExternalMessageType", "MT733");
    	target.setField("TRNO", source.getString("MasterRef"));
    	target.setField("Direction", "O");
    	target.setField("Priority", "N");
    	target.setField("Network", "SWIFT");
	    target.setField("SenderAddress", 
    		getSwiftAddressFromTIAddress(source.getString("SenderBIC"), context));
        target.setField("DestinationAddress",   
        	getSwiftAddressFromTIAddress(source.getString("DestinationBIC"), context));
    	target.setField("InternalReference", 
    		source.getString("InternalReference"));
    	target.setField("B2IDeliveryMonitoring", "0");
    	target.setField("MessageIndexAndTotal", "1/1"); 
    	// MasterRef fills both TRNO and BankReferenceNumber; DocCreditNo carries the issuing
    	// bank's reference instead.
    	target.setField("BankReferenceNumber", source.getString("MasterRef"));
    	target.setField("DocCreditNo", source.getString("IssuingBankReference"));
    	target.setField("CustomerReferenceNumber", source.getString("BeneficiaryRef"));
    	target.setField("DateOfIssue", 
    			Swift_Date1(source.getString("IssueDate"))); 
        // A per-call formatter turns the current time into a 12-digit year-month-day-hour-minute
        // stamp.
        DateFormat date = new SimpleDateFormat("yyyyMMddHHmm");
 		Date date1 = new Date();            
	    target.setField("CreationDateTime", date.format(date1));
 
       String masterAmount = source.getString("MasterAmount");
       String masterAmountCurrency=source.getString("MasterAmountCurrency");
      // CreditAmount is set only for a non-empty master amount, as the currency code followed
      // directly by the formatted amount.
      if (masterAmount != null && !masterAmount.equals("")){
        target.setField("CreditAmount", 
        	masterAmountCurrency + 
        	formatSWIFTAmount(masterAmount,masterAmountCurrency));
       }
      target.setField("IssuingBankA", 
    		getSwiftAddressFromTIAddress(source.getString("IssuingBankBIC"), context));
      
      // The resolved address is read back from the target. A null or blank result makes the
      // issuing bank party value go to IssuingBankD.
      String issuingBankA = target.getString("IssuingBankA");
	    if(issuingBankA == null || issuingBankA.trim().length()==0){
	    target.setField("IssuingBankD", source.getString("IssuingBankParty"));
	    }
	    
	    String issuingBankContact = source.getString("IssuingBankContact");
	    target.setField("IssuingBankContact", 
	    formatMultiLineField(context, issuingBankContact, 4, 35));

	    target.setField("NominatedConfirmingBankA", 
	    getSwiftAddressFromTIAddress(source.getString("AvailableWithBankBIC"), context));
	    
	    // The same fallback applies to the nominated or confirming bank, using
	    // AvailableWithBankParty.
	    String nominatedConfirmingBank = target.getString("NominatedConfirmingBankA");
	    if(nominatedConfirmingBank == null || nominatedConfirmingBank.trim().length()==0){
	    target.setField("NominatedConfirmingBankD", source.getString("AvailableWithBankParty"));
	    }

	    String availableWithBankContact = source.getString("AvailableWithBankContact");
	    target.setField("NominatedConfirmingBankContact",
	        formatMultiLineField(context, availableWithBankContact, 4, 35));
	 
	    String bankToCorporateInfo = source.getString("BankToCorporateInfo");
	    // The text is formatted with 60 rather than the 4 used for the contact fields, and the
	    // resulting line count decides the split below.
	    String formattedLine=formatMultiLineField(context, bankToCorporateInfo, 60, 35);
	   
	    try {
	        int numLines= MessageHandlerHelper.getNumOfLines(formattedLine);
	    
	    	// Above six lines, the first six stay in BankToCorporateInformation. The helper's
	    	// selection from index 7 to numLines is flattened and reformatted with 50 and 65 into
	    	// InstructionsFromTheBank. Six lines or fewer are copied whole.
	    	if (numLines > 6) {
	    		 target.setField("BankToCorporateInformation",  MessageHandlerHelper.getSelectedLines(formattedLine, 0, 6));
	    		 String instruction=MessageHandlerHelper.getSelectedLines(formattedLine, 7, numLines);
	    		 instruction = replaceNewline(instruction);
	    		 target.setField("InstructionsFromTheBank", formatMultiLineField(context, instruction, 50, 65));
	    	} else {
	    		 target.setField("BankToCorporateInformation", formattedLine);
	    	}
	    } catch (IOException e) {
        	// A helper IOException is only logged, so mapping of the remaining identifiers and
        	// references still goes ahead.
        	LOGGER.error("Exception encountered mapping field to BankToCorporateInformation / InstructionsFromBank", e.getMessage());
        }
	    
	    target.setField("FileIdentification", 
	    		source.getString("FileIdentification"));
	    target.setField("CustomerIdentifier", 
	    		source.getString("CustomerIdentifier"));
	    // Both bank identifiers are passed through the SWIFT address lookup rather than copied as
	    // read.
	    target.setField("ProcessingBankIdentifier", 
	    		getSwiftAddressFromTIAddress(source.getString("ProcessingBankIdentifier"), context));
	    target.setField("LeadBankIdentifier", 
	    		getSwiftAddressFromTIAddress(source.getString("LeadBankIdentifier"), context));
	    target.setField("AdditionalBankReference", 
	    		source.getString("AdditionalBankReference"));
	    target.setField("AdditionalCustomerReference", 
	    		(source.getString("AdditionalCustomerReference")));
	    target.setField("PresentationReferenceNumber",
	    		source.getString("PresentationReferenceNumber"));

	}
}

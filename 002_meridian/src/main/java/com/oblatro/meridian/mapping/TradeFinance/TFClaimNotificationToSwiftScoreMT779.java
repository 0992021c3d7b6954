/*
 * Builds an outbound SWIFT MT779 claim notification from a source message in one doMapping call,
 * copying and reformatting its fields into the target message. Fixed header values are written
 * first: message type, direction, priority, network, delivery monitoring and a 1/1 message count.
 * Sender and destination addresses then come from the inherited getSwiftAddressFromTIAddress
 * lookup, followed by references, dates, the claimed amount and the free-text fields. Nothing is
 * kept between calls; all state lives in the two messages.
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
 * Note. This mapping sets the "ExternalMessageType"
 * to out-bound message
 */
public class TFClaimNotificationToSwiftScoreMT779 extends AbstractMapping implements Mapping {     
	
    public static final String _revision = "$Id: TFClaimNotificationToSwiftScoreMT779.java,v 1.2.2.1 2013-11-26 15:37:40 devuser1 Exp $";

    public void doMapping(Message source, Message target, ScriptContext context)
			throws MessageException {
    	
    	target.setField("ExternalMessageType", "MT779");
    	// MasterRef fills both TRNO and GuaranteeAndCreditNumber further down.
    	target.setField("TRNO", source.getString("MasterRef"));
    	target.setField("Direction", "O");
    	target.setField("Priority", "N");
    	target.setField("Network", "SWIFT"); 	
	   
    	target.setField("SenderAddress", getSwiftAddressFromTIAddress(source.getString("SenderBIC"), context));
        target.setField("DestinationAddress", getSwiftAddressFromTIAddress(source.getString("DestinationBIC"), context));
    	target.setField("InternalReference", source.getString("InternalReference"));
    	target.setField("B2IDeliveryMonitoring", "0");
    	target.setField("MessageIndexAndTotal", "1/1");
    	String applicantRef = source.getString("ApplicantRef");
    	// A null, empty or all-blank applicant reference becomes NONREF, so
    	// CustomerReferenceNumber is always given a non-empty value.
    	if(applicantRef == null || applicantRef.trim().equals("")){
    		applicantRef = "NONREF";
    	}
    	target.setField("CustomerReferenceNumber", applicantRef);
    	target.setField("GuaranteeAndCreditNumber", source.getString("MasterRef"));

        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads; the pattern gives a 12-digit stamp of year, month, day, 24-hour hour and minute
        // from the current clock.
        DateFormat date = new SimpleDateFormat("yyyyMMddHHmm");    	
 
 		Date date1 = new Date();            
	    target.setField("CreationDateTime", date.format(date1));
 
	    target.setField("DateOfClaimForPayment", 
	    		Swift_Date1(source.getString("PresentationDate")));

		String source_AmountClm = source.getString("AmountClm");
       	// AmountClaimed is left unset when the source has no claim amount.
       	if (source_AmountClm != null)
       	{
           // The claim amount is read as currency, a space, then the amount. "EUR 1500.00" splits
           // at index 3 into "EUR" and "1500.00", and the currency is then prefixed to the
           // formatted amount with no separator.
           int idx = source_AmountClm.indexOf(" ");
           String ccy= source_AmountClm.substring(0, idx);
           String amount = source_AmountClm.substring(idx+1, source_AmountClm.length());
		   String amountFormat = ccy+formatSWIFTAmount(amount,ccy);
           target.setField("AmountClaimed", amountFormat);
        }                       

		target.setField("TextOfClaimForPayment", source.getString("NotesForCustomer"));
	    target.setField("InstructionsFromTheBank", 
	    		source.getString("NotesFromBank"));	    
	    target.setField("BankContact", source.getString("BankContact"));
	    
	    String source_BankComment = source.getString("BankComment");
	    // Bank comment text goes through the shared multi-line formatter with 6 and 35 as its
	    // limits.
	    target.setField("BankToCorporateInformation",
	        formatMultiLineField(context, source_BankComment, 6, 35));
 
	    target.setField("FileIdentification", source.getString("FileIdentification"));
    	target.setField("CustomerIdentifier", source.getString("CustomerIdentifier"));
    	target.setField("ProcessingBankIdentifier",source.getString("ProcessingBankIdentifier"));
    	target.setField("LeadBankIdentifier", source.getString("LeadBankIdentifier"));
 
	}	
}

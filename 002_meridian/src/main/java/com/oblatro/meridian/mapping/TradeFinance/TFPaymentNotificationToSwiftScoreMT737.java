/*
 * Builds an outgoing MT737 target message from a trade-finance payment notification in a single
 * doMapping pass. Fixed header values are set first. Each remaining target field is then copied
 * from a source field or passed through helpers inherited from AbstractMapping for addresses,
 * dates, multi-line text and amounts. The target is also read back during the mapping, so each
 * A-option bank field must be written before its D-option check. No state is kept between calls,
 * and the creation time comes from the clock on each call.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TFPaymentNotificationToSwiftScoreMT737 extends AbstractMapping implements Mapping {
    public static final String _revision = "$Id: TFPaymentNotificationToSwiftScoreMT737.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";

    /**
     * Every target field is set whether or not its source is present, with whatever getString
     * returns; only the two D-option bank fields are set conditionally.
     */
    public void doMapping(Message sourceMsg, Message targetMsg,
                          ScriptContext context) throws MessageException {

        targetMsg.setField("ExternalMessageType", "MT737");

        // Header fields
        targetMsg.setField("TRNO", sourceMsg.getString("MasterRef"));
        targetMsg.setField("Direction", "O");
        targetMsg.setField("Priority", "N");
        targetMsg.setField("Network", "SWIFT");
        targetMsg.setField("SenderAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"), context));
        targetMsg.setField("DestinationAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("DestinationBIC"), context));
        targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
        targetMsg.setField("B2IDeliveryMonitoring", "0");
        targetMsg.setField("MessageIndexAndTotal", "1/1");
        targetMsg.setField("BankReferenceNumber", sourceMsg.getString("MasterRef"));
        
        // If issuing bank's ref then send it else send NONREF
        String temp = sourceMsg.getString("IssuingBankRef");
        // A null, empty or whitespace-only reference becomes NONREF. Any other value is cut to its
        // first 16 characters without trimming, so a 20-character reference keeps characters 1 to
        // 16 and " AB" stays " AB".
        if(temp != null && !temp.trim().equals("")) {
        	if(temp != null && temp.length() > 16)
        		temp = temp.substring(0, 16);
        }
        else
        	temp = "NONREF";
        targetMsg.setField("DocCreditNo", temp);

        // If applicant reference then send it else send NONREF
        String customerRef = sourceMsg.getString("PresenterReference");
        // Same rule as DocCreditNo: a null or blank value gives NONREF, and longer values are cut
        // to 16 characters.
        if(customerRef != null && !customerRef.trim().equals("")) {
	       if (customerRef != null && customerRef.length() > 16) {
	        	customerRef = customerRef.substring(0, 16);
        	}
        }
        else
        	customerRef = "NONREF";
        targetMsg.setField("CustomerReferenceNumber", customerRef);
        targetMsg.setField("DateOfIssue", Swift_Date1(sourceMsg.getString("IssueDate")));
        // The stamp is a 12-digit year-month-day-hour-minute string from the current time in the
        // default time zone, so a time of 14:05 gives a string ending in 1405.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));
        // The converted address is read back from the target, and the free-text party goes to
        // IssuingBankD only when that address came out null or blank.
        targetMsg.setField("IssuingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), context));
        temp = targetMsg.getString("IssuingBankA");
        if (temp == null ||
                temp.trim().length() == 0) {
            targetMsg.setField("IssuingBankD", sourceMsg.getString("IssuingBankParty"));
        }
        // Same A-then-D fallback for the available-with bank, using AvailableWithBankParty.
        targetMsg.setField("NominatedConfirmingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("AvailableWithBankBIC"), context));
        temp = targetMsg.getString("NominatedConfirmingBankA");
        if (temp == null ||
                temp.trim().length() == 0) {
            targetMsg.setField("NominatedConfirmingBankD", sourceMsg.getString("AvailableWithBankParty"));
        }
        temp = sourceMsg.getString("AvailableWithBankContact");
        targetMsg.setField("NominatedConfirmingBankContact", formatMultiLineField(context, temp, 4, 35));
        targetMsg.setField("DateOfPresentation", Swift_Date1(sourceMsg.getString("PresentationDate")));
	    targetMsg.setField("DispatchOfDocuments",		sourceMsg.getString("DispatchOfDocuments"));
   
	    // Discrepancies, formatted as a multi-line field
	    temp = sourceMsg.getString("Discrepancies");
	    targetMsg.setField("Discrepancies", formatMultiLineField(context, temp, 70, 50));
	    
	    // Instructions from the bank, formatted as a multi-line field
	    temp = sourceMsg.getString("BankInstructions"); 
	    targetMsg.setField("InstructionsFromTheBank", formatMultiLineField(context, temp, 50, 65));

	    targetMsg.setField("BankToCorporateInformation", 
	    		formatMultiLineField(context, sourceMsg.getString("BankToCorporateInfo"), 6, 35));
	    targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));
	    targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
	    // The processing and lead bank identifiers go through the same address conversion as the
	    // sender and destination BICs.
	    targetMsg.setField("ProcessingBankIdentifier", 
	    		getSwiftAddressFromTIAddress(sourceMsg.getString("ProcessingBankIdentifier"), context));
	    targetMsg.setField("LeadBankIdentifier", 
	    		getSwiftAddressFromTIAddress(sourceMsg.getString("LeadBankIdentifier"), context));
	    // The currency code is put in front of formatSWIFTAmount's result for the same currency,
	    // so a currency of "EUR" gives "EUR" followed by that formatted amount.
	    String amount = sourceMsg.getString("PresentationAmount");
	    String amountCcy = sourceMsg.getString("PresentationAmountCurrency");
	    targetMsg.setField("PresentationAmount", amountCcy + 
	    			formatSWIFTAmount(amount, amountCcy));
	    targetMsg.setField("PresentationReferenceNumber", sourceMsg.getString("PresentationReferenceNumber"));
	    targetMsg.setField("DocumentsSentDate", Swift_Date1(sourceMsg.getString("DocumentsSentDate")));
	    targetMsg.setField("AdditionalBankReference", sourceMsg.getString("AdditionalBankReference"));
	    targetMsg.setField("AdditionalCustomerReference", sourceMsg.getString("AdditionalCustomerReference"));
	    targetMsg.setField("AcceptanceNotification", sourceMsg.getString("AcceptanceNotification"));
    }
}

/*
 * Builds an outgoing MT777 SWIFT message from a source Message in one doMapping call. It sets
 * fixed header values, the resolved sender and destination addresses, and the product type as
 * LineOfBusiness. Most remaining values are copied as they are; only the request date, the
 * creation timestamp and the bank comment go through helpers.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.stereotype.Component;

@Component
public class TFImportGeneralToSwiftScoreMT777 extends AbstractMapping implements Mapping{
	public TFImportGeneralToSwiftScoreMT777(){}
	public static final String _revision = "$Id: TFImportGeneralToSwiftScoreMT777.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";
	@Override
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException{
        targetMsg.setField("ExternalMessageType", "MT777");
        targetMsg.setField("TRNO", sourceMsg.getString("MasterRef"));
        targetMsg.setField("Direction", "O");
        targetMsg.setField("Priority", "N");
        targetMsg.setField("Network", "SWIFT");
        targetMsg.setField("SenderAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"), context));
        targetMsg.setField("DestinationAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("DestinationBIC"), context));
        
        
		final String productType = sourceMsg.getString("ProductType");
		targetMsg.setField("LineOfBusiness", productType);
        
        targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
        targetMsg.setField("B2IDeliveryMonitoring", "0");

		targetMsg.setField("MessageIndexAndTotal", "1/1");
		
		// A null or blank ApplicantRef is replaced by the literal NONREF, so
		// CustomerReferenceNumber always gets a non-blank value.
		String applicantRef=sourceMsg.getString("ApplicantRef");
		if (applicantRef==null || applicantRef.trim().equals("")) applicantRef="NONREF";
		targetMsg.setField("CustomerReferenceNumber", applicantRef);
	    targetMsg.setField("GuaranteeAndCreditNumber", sourceMsg.getString("MasterRef"));
		
	    // The creation timestamp is 12 digits of the current time in the default time zone; a
	    // fresh formatter per call keeps the non-thread-safe SimpleDateFormat unshared.
	    DateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", df.format(new Date()));
		// The request date goes through Swift_Date2, not the Swift_Date1 used for MT758, and only
		// when the source date is non-null. An empty string is still passed to it.
		final String date = sourceMsg.getString("Date");
		if (date!=null) targetMsg.setField("DateOfExtendOrPayRequest",Swift_Date2(date));
		
		// The amount, expiry date, request text, instructions and reply date are copied without
		// formatting or null checks.
		targetMsg.setField("AmountClaimed", sourceMsg.getString("AmountClaimed"));
		targetMsg.setField("NewValidityExpiryDate", sourceMsg.getString("NewValidityExpiryDate"));
		targetMsg.setField("TextOfExtendOrPayRequest", sourceMsg.getString("MessageText"));
		
	    targetMsg.setField("InstructionsFromTheBank", sourceMsg.getString("BankInstructions"));
	    targetMsg.setField("LatestDateForReply", sourceMsg.getString("LatestDateForReply"));
	    targetMsg.setField("BankContact", sourceMsg.getString("BankContact"));
        
        final String bankComment = sourceMsg.getString("BankComment");
        // The bank comment is formatted with limits 6 and 35 with no blank check, unlike the MT789
        // mapping.
        targetMsg.setField("BankToCorporateInformation", formatMultiLineField(context, bankComment, 6, 35));
		targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));
		targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
		targetMsg.setField("ProcessingBankIdentifier", sourceMsg.getString("ProcessingBankIdentifier"));
		targetMsg.setField("LeadBankIdentifier", sourceMsg.getString("LeadBankIdentifier"));
		

	}
}

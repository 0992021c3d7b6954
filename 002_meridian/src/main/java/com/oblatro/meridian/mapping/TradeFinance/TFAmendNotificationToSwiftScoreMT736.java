/*
 * Builds an outgoing SWIFT MT736 amendment notification on the target message from a source
 * message. Unlike the advice mappings, it uses AmendRef as the bank reference and MasterRef as the
 * credit number. It also caps the customer reference length and translates a Y/N acceptance flag
 * into a code. Addresses, dates and wrapped text come from the inherited helpers, and the issuing
 * bank's text field is used only when its converted BIC is blank.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TFAmendNotificationToSwiftScoreMT736 extends AbstractMapping implements Mapping 
{
    public static final String _revision = "$Id: TFAmendNotificationToSwiftScoreMT736.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";
	
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException
	{
		// Message Type
        targetMsg.setField("ExternalMessageType", "MT736");
        
        // MasterRef is both TRNO and DocCreditNo, while AmendRef supplies BankReferenceNumber.
        targetMsg.setField("TRNO", sourceMsg.getString("MasterRef"));
        targetMsg.setField("Direction","O");
        targetMsg.setField("Priority","N");
        targetMsg.setField("Network","SWIFT");
        
        // Map BIC to SWIFT address
        targetMsg.setField("SenderAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"), context));
        targetMsg.setField("DestinationAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("DestinationBIC"), context));

        targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
        targetMsg.setField("B2IDeliveryMonitoring", "0");
        
        targetMsg.setField("MessageIndexAndTotal", "1/1");

        // 20 Bank Reference Number (AmendRef)
        targetMsg.setField("BankReferenceNumber", sourceMsg.getString("AmendRef"));
        
        //21 Doc Credit number (Amend applies to MasterRef)
        targetMsg.setField("DocCreditNo", sourceMsg.getString("MasterRef"));

        String applicantRef = sourceMsg.getString("ApplicantRef");
        // A blank value becomes NONREF; otherwise only values longer than 16 characters are cut,
        // so a 20-character reference keeps its first 16 and one of exactly 16 is unchanged.
        // Surrounding spaces count towards the 16.
        if (applicantRef == null || applicantRef.trim().equals(""))
            applicantRef = "NONREF";
        else
        	if(applicantRef.length() > 16)
        		applicantRef = applicantRef.substring(0,16);
        
        targetMsg.setField("CustomerReferenceNumber", applicantRef);
        
        //Date of Issue
        targetMsg.setField("DateOfIssue", Swift_Date1(sourceMsg.getString("IssueDate")));
        
        //Creation Date
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        // A new formatter is made on each call and gives the current time in the default time zone
        // as 12 digits, from year down to minute.
        targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));
        
        // Create SWIFT address for IssuingBankA
        targetMsg.setField("IssuingBankA",getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), context)); 

        // if Issuer BIC is empty, use IssuingBankParty
        String issuingBankA = targetMsg.getString("IssuingBankA");
        // The value is read back from the target, so IssuingBankD is filled only when the
        // converted address came out null or blank.
        if(issuingBankA == null || issuingBankA.trim().length() == 0)
        	targetMsg.setField("IssuingBankD",sourceMsg.getString("IssuingBankParty"));
        
        //IssuingBankContact
        targetMsg.setField("IssuingBankContact", sourceMsg.getString("IssuingBankContact"));

        //DateOfAmendment
        targetMsg.setField("DateOfAmendment", Swift_Date1(sourceMsg.getString("AmendDate")));
        
        //NumberOfAmendment
        if(sourceMsg.getString("NumberOfAmendment") != null)
        targetMsg.setField("NumberOfAmendment", sourceMsg.getString("NumberOfAmendment"));
        
        //AcceptanceNotification
        String source_AcceptanceNotification = sourceMsg.getString("AcceptanceNotification");
        // Only the exact strings "Y" and "N" set the field, to ACCP and REFU; null, "y", "" or any
        // other value leave AcceptanceNotification unset.
        if(source_AcceptanceNotification != null) {
	        if (source_AcceptanceNotification.equals("Y"))
	            targetMsg.setField("AcceptanceNotification","ACCP");
	        else if (source_AcceptanceNotification.equals("N"))
	            targetMsg.setField("AcceptanceNotification","REFU");
        }

        // BankToCorpInfo - 72
        String source_NotesToApplicant = sourceMsg.getString("BankToCorporateInfo");
        // The text here comes from BankToCorporateInfo, not from BankComment as in the advice
        // mappings.
        targetMsg.setField("BankToCorporateInformation",formatMultiLineField(context, source_NotesToApplicant, 6, 35));
        
        targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));
        targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
        targetMsg.setField("ProcessingBankIdentifier", sourceMsg.getString("ProcessingBankIdentifier"));
        targetMsg.setField("LeadBankIdentifier", sourceMsg.getString("LeadBankIdentifier"));
        // The two additional references are copied even when null or blank.
        targetMsg.setField("AdditionalBankReference", sourceMsg.getString("AdditionalBankReference"));
        targetMsg.setField("AdditionalCustomerReference", sourceMsg.getString("AdditionalCustomerReference"));
	}
}

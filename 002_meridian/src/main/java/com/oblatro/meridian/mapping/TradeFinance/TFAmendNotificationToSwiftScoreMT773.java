/*
 * Fills an outgoing SWIFT MT773 on the target message from a source message. It differs from the
 * other mappings here in four ways: it takes BankReferenceNumber from its own source field, writes
 * the two additional references only when non-blank, falls back from BankToCorporateInfo to
 * BankComment, and converts the processing and lead bank identifiers through the address helper.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TFAmendNotificationToSwiftScoreMT773 extends AbstractMapping implements Mapping
{
	public static final String _revision = "$Id: TFAmendNotificationToSwiftScoreMT773.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";
	
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException
	{
        // Message Type
        targetMsg.setField("ExternalMessageType", "MT773");
        
        // MasterRef supplies both TRNO and DocCreditNo.
        targetMsg.setField("TRNO", sourceMsg.getString("MasterRef"));
        targetMsg.setField("Direction", "O");
        targetMsg.setField("Priority", "N");
        targetMsg.setField("Network", "SWIFT");
        
        // Map BIC to SWIFT address
        targetMsg.setField("SenderAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"), context));
        targetMsg.setField("DestinationAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("DestinationBIC"), context));
        
        targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
        targetMsg.setField("B2IDeliveryMonitoring", "0");

        String applicantRef = sourceMsg.getString("ApplicantRef");
        if (applicantRef == null || applicantRef.trim().equals(""))
            applicantRef = "NONREF";
        targetMsg.setField("CustomerReferenceNumber", applicantRef);
        
        //AdditionalCustomerReference
        String addtlCustomerRef = sourceMsg.getString("AdditionalCustomerReference");
        // This field is optional: a null, empty or whitespace-only value leaves
        // AdditionalCustomerReference unset instead of writing it. The same rule applies to
        // AdditionalBankReference below.
        if (addtlCustomerRef != null && !addtlCustomerRef.trim().equals("")) {
        	targetMsg.setField("AdditionalCustomerReference", addtlCustomerRef);
        }
        
        // Copied from the source's own BankReferenceNumber, not from MasterRef.
        targetMsg.setField("BankReferenceNumber", sourceMsg.getString("BankReferenceNumber"));
        
        //AdditionalBankReference
        String addtlBankRef = sourceMsg.getString("AdditionalBankReference");
        if (addtlBankRef != null && !addtlBankRef.trim().equals("")) {
        	targetMsg.setField("AdditionalBankReference", addtlBankRef);
        }
        
        // L/C Number (MasterRef)
        targetMsg.setField("DocCreditNo", sourceMsg.getString("MasterRef"));
        
        //Creation Date
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        // Current time in the JVM default time zone, formatted by a per-call SimpleDateFormat.
        targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));
        
        // BankContact - 84
        targetMsg.setField("BankContact", sourceMsg.getString("BankContact"));
        
        // BankToCorporateInformation - 72
        String source_BankToCorporateInfo = sourceMsg.getString("BankToCorporateInfo");
        // The code falls back to BankComment only when Text.isBlank reports the primary text
        // blank. The fallback itself is not checked, so it may also be blank or null.
        if (Text.isBlank(source_BankToCorporateInfo))
        	source_BankToCorporateInfo = sourceMsg.getString("BankComment");
        
       targetMsg.setField("BankToCorporateInformation",formatMultiLineField(context, source_BankToCorporateInfo, 6, 35));

        targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));
       
        // A present but empty NumberOfAmendment is still copied; only null skips it.
        if(sourceMsg.getString("NumberOfAmendment") != null){
        	targetMsg.setField("NumberOfAmendment", sourceMsg.getString("NumberOfAmendment"));
        }
        targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
        // These two identifiers go through the address converter with the context, where the other
        // mappings in this package copy them raw.
        targetMsg.setField("ProcessingBankIdentifier", getSwiftAddressFromTIAddress(sourceMsg.getString("ProcessingBankIdentifier"), context));
        targetMsg.setField("LeadBankIdentifier", getSwiftAddressFromTIAddress(sourceMsg.getString("LeadBankIdentifier"), context));
	}
}

/*
 * Builds an outgoing MT766 SWIFT message from a source Message. It writes fixed header values and
 * resolved sender and destination addresses, then the applicant reference (NONREF when blank) and
 * the guarantee number taken from MasterRef. It finishes with a creation timestamp and the bank
 * contact, comment and identifier fields. Unlike the MT777 and MT789 mappings, it sets neither
 * LineOfBusiness nor MessageIndexAndTotal.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TFImportGuaranteeToSwiftScoreMT766 extends AbstractMapping implements Mapping{
	public TFImportGuaranteeToSwiftScoreMT766(){}
	public static final String _revision = "$Id: TFImportGuaranteeToSwiftScoreMT766.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException{
        targetMsg.setField("ExternalMessageType", "MT766");
        targetMsg.setField("TRNO", sourceMsg.getString("MasterRef"));
        targetMsg.setField("Direction", "O");
        targetMsg.setField("Priority", "N");
        targetMsg.setField("Network", "SWIFT");
        targetMsg.setField("SenderAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"), context));
        targetMsg.setField("DestinationAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("DestinationBIC"), context));
        
        targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
        targetMsg.setField("B2IDeliveryMonitoring", "0");
        

		// A null or blank ApplicantRef is replaced by the literal NONREF.
		String applicantRef=sourceMsg.getString("ApplicantRef");
		if (applicantRef==null || applicantRef.trim().equals("")) applicantRef="NONREF";
		targetMsg.setField("CustomerReferenceNumber", applicantRef);
	    targetMsg.setField("GuaranteeCreditNumber", sourceMsg.getString("MasterRef"));
		
		// The timestamp is 12 digits (year to minute) from the current clock in the default time
		// zone, using a per-call formatter.
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", df.format(new Date()));
		targetMsg.setField("BankContact", sourceMsg.getString("BankContact"));
        final String bankComment = sourceMsg.getString("BankComment");
        // The formatted comment, with limits 6 and 35, goes under the key
        // BanktoCorporateInformation with a lower-case t, and anything reading the target must use
        // that exact key.
        targetMsg.setField("BanktoCorporateInformation", formatMultiLineField(context, bankComment, 6, 35));
		targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));
		targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
		targetMsg.setField("ProcessingBankIdentifier", sourceMsg.getString("ProcessingBankIdentifier"));
		targetMsg.setField("LeadBankIdentifier", sourceMsg.getString("LeadBankIdentifier"));
		
	}
}

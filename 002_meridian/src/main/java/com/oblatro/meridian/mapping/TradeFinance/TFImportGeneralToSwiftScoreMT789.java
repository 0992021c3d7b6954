/*
 * Builds an outgoing MT789 SWIFT message from a source Message. It uses similar header, reference
 * and identifier fields to the MT777 mapping, but has no request date, amounts or instructions and
 * puts MasterRef into BankReferenceNumber. Optional references and the bank comment are written
 * only when Text.isBlank reports them as not blank, so the target may lack those fields entirely.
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

public class TFImportGeneralToSwiftScoreMT789 extends AbstractMapping implements Mapping{
	public TFImportGeneralToSwiftScoreMT789(){}
	public static final String _revision = "$Id: TFImportGeneralToSwiftScoreMT789.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException{
        targetMsg.setField("ExternalMessageType", "MT789");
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

		// This is fixed at "1/2", where the MT758 and MT777 mappings set "1/1".
		targetMsg.setField("MessageIndexAndTotal", "1/2");
		
		// A null or blank ApplicantRef becomes the literal NONREF, so CustomerReferenceNumber is
		// never blank.
		String applicantRef=sourceMsg.getString("ApplicantRef");
		if (applicantRef==null || applicantRef.trim().equals("")) applicantRef="NONREF";
		targetMsg.setField("CustomerReferenceNumber", applicantRef);
		targetMsg.setField("BankReferenceNumber", sourceMsg.getString("MasterRef"));
		
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmm");  
		targetMsg.setField("CreationDateTime", df.format(new Date()));
		
		targetMsg.setField("BankContact", sourceMsg.getString("BankContact"));
		targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));
		targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
		targetMsg.setField("ProcessingBankIdentifier", sourceMsg.getString("ProcessingBankIdentifier"));
		targetMsg.setField("LeadBankIdentifier", sourceMsg.getString("LeadBankIdentifier"));
		
        // Optional references are copied only when non-blank; otherwise the target fields stay
        // unset rather than being written empty.
        String additionalCustomerReference = sourceMsg.getString("AdditionalCustomerReference");
        if (!Text.isBlank(additionalCustomerReference)) {
        	targetMsg.setField("AdditionalCustomerReference", additionalCustomerReference);
        }

        String additionalBankReference = sourceMsg.getString("AdditionalBankReference");
        if (!Text.isBlank(additionalBankReference)) {
        	targetMsg.setField("AdditionalBankReference", additionalBankReference);
        }
		
        // The bank comment is formatted with limits 6 and 35 only when it is non-blank. A blank
        // comment leaves BankToCorporateInformation unset, where the MT777 mapping would still
        // call the formatter.
        final String bankComment = sourceMsg.getString("BankComment");
        if (!Text.isBlank(bankComment)) {
	        targetMsg.setField("BankToCorporateInformation", formatMultiLineField(context, bankComment, 6, 35));
        }
	}
}

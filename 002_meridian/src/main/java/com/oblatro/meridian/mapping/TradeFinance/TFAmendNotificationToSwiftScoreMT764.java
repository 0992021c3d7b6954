/*
 * Produces an outgoing SWIFT MT764 guarantee amendment on the target message from a source
 * message, and is the only mapping here registered as a Spring component. Besides the usual header
 * and reference copies, it builds each amount field by prefixing the currency to the inherited
 * formatSWIFTAmount result. It chooses a validity type from the two expiry dates, and flattens the
 * additional conditions with removeCrLf before wrapping them. doMapping calls removeCrLf only
 * after checking that the conditions are not blank.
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

import org.springframework.stereotype.Component;

/**
 * The annotation lets Spring detect this class as a bean; the mapping itself keeps no state.
 */
@Component
public class TFAmendNotificationToSwiftScoreMT764 extends AbstractMapping implements Mapping
{
	public static final String _revision = "$Id: TFAmendNotificationToSwiftScoreMT764.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";
	
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException
	{
        // Message Type
        targetMsg.setField("ExternalMessageType", "MT764");
        
        targetMsg.setField("TRNO", sourceMsg.getString("MasterRef"));
        targetMsg.setField("Direction", "O");
        targetMsg.setField("Priority", "N");
        targetMsg.setField("Network", "SWIFT");
        
        // Map BIC to SWIFT address
        targetMsg.setField("SenderAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"), context));
        targetMsg.setField("DestinationAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("DestinationBIC"), context));
        
        targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
        targetMsg.setField("B2IDeliveryMonitoring", "0");

        // NONREF replaces a null, empty or whitespace-only ApplicantRef; other values are kept as
        // read.
        String applicantRef = sourceMsg.getString("ApplicantRef");
        if (applicantRef == null || applicantRef.trim().equals(""))
            applicantRef = "NONREF";
        targetMsg.setField("CustomerReferenceNumber", applicantRef);
        
        // Guarantee Number (MasterRef)
        targetMsg.setField("GuaranteeNumber", sourceMsg.getString("MasterRef"));
        
        //Creation Date
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));
        
        String source_IncreaseAmount = sourceMsg.getString("IncreaseAmount");
        
        // Each amount field is written only when its amount is non-null and non-empty. The value
        // is the currency code followed directly by the formatted amount, and the same currency is
        // also passed to the formatter.
        if(source_IncreaseAmount != null && !source_IncreaseAmount.equals(""))
        	targetMsg.setField("IncreaseOfGuaranteeAmount", sourceMsg.getString("IncreaseCurrency") + 
        			formatSWIFTAmount(source_IncreaseAmount, sourceMsg.getString("IncreaseCurrency")));
        
        String source_DecreaseAmount = sourceMsg.getString("DecreaseAmount");        
        if(source_DecreaseAmount != null && !source_DecreaseAmount.equals(""))
        	targetMsg.setField("DecreaseOfGuaranteeAmount", sourceMsg.getString("DecreaseCurrency") +             		
            		formatSWIFTAmount(source_DecreaseAmount, sourceMsg.getString("DecreaseCurrency")));
            
        String source_NewAmount = sourceMsg.getString("NewAmount");
        if(source_NewAmount != null && !source_NewAmount.equals(""))
        	targetMsg.setField("NewGuaranteeAmountAfterAmendment", sourceMsg.getString("NewCurrency") +
        			formatSWIFTAmount(source_NewAmount, sourceMsg.getString("NewCurrency")));
        
        String source_ExpiryDate = sourceMsg.getString("ExpiryDate");
        String source_NewExpiry = sourceMsg.getString("NewExpiry");
        
        // Nulls become empty strings so the test below needs only equals. Both empty gives UNLM
        // and either date present gives LIMT, so ExpiryDate set with NewExpiry empty still yields
        // LIMT.
        if(source_ExpiryDate == null) source_ExpiryDate = "";
        if(source_NewExpiry == null) source_NewExpiry = "";
        
        if(source_ExpiryDate.equals("") && source_NewExpiry.equals(""))
        	targetMsg.setField("NewValidityType", "UNLM");
        else
        	targetMsg.setField("NewValidityType", "LIMT");

        // NewExpiry is read again rather than reusing the normalised local, so Swift_Date1 gets
        // null, not the empty string, when it is absent.
        String source_Datentry = sourceMsg.getString("NewExpiry");
        targetMsg.setField("NewValidityExpiryDate", Swift_Date1(source_Datentry));

        //NewApproximateExpiryDate
        targetMsg.setField("NewApproximateExpiryDate", sourceMsg.getString("NewApproximateExpiryDate"));

        //SpecialAgreements - 47A
        // If any <crlf> exists in the additional conds, replace them with spaces
 		if(!Text.isBlank(sourceMsg.getString("AdditionalConditions"))) {
            // Line breaks are turned into spaces first, so the formatter receives one continuous
            // line, here with 50 and 65 as its arguments.
            String specialAgreements = removeCrLf(sourceMsg.getString("AdditionalConditions"));
            targetMsg.setField("SpecialAgreements",formatMultiLineField(context, specialAgreements, 50, 65));
        }
 		
        // BankContact - 84
        targetMsg.setField("BankContact", sourceMsg.getString("BankContact"));
        
        // BankToCorpInfo - 72
        String source_BankComment = sourceMsg.getString("BankComment");
        targetMsg.setField("BankToCorporateInformation",formatMultiLineField(context, source_BankComment, 6, 35));

        targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));
        // NumberOfAmendment is skipped only when null; an empty string is still copied.
        if(sourceMsg.getString("NumberOfAmendment") != null){
        	targetMsg.setField("NumberOfAmendment", sourceMsg.getString("NumberOfAmendment"));
        }
        targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
        targetMsg.setField("ProcessingBankIdentifier", sourceMsg.getString("ProcessingBankIdentifier"));
        targetMsg.setField("LeadBankIdentifier", sourceMsg.getString("LeadBankIdentifier"));
	}
	
	/** 
     *   Given a SWIFT field data with multiple lines separated by 
     *   carriage return, line feed, remove them and replace them with single spaces.
     */
    private String removeCrLf(String fieldValue) {
    	// First, replace <LF> with <SP>, then <CR> with <SP>
    	String formatted = fieldValue.replace("\n", " ");
    	// Each character is replaced on its own, so "A\r\nB" becomes "A  B" with two spaces, one
    	// for each removed character.
    	formatted = formatted.replace("\r", " ");
    	
    	return formatted;
    }
}

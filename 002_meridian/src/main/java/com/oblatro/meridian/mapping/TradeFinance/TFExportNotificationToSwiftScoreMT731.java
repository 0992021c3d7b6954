/*
 * Builds an outbound SWIFT MT731 export notification from a source message in a single doMapping
 * pass. It writes header fields, resolved SWIFT addresses, references, bank party details,
 * amounts, payment terms and free text into the target. For each bank party the address is written
 * first and then read back from the target, so the party-name fallback depends on what the address
 * lookup returned. Amounts are prefixed with their currency code, and bank-to-corporate text is
 * split between two target fields by MessageHandlerHelper line counting. An IOException from that
 * helper is logged, and the remaining fields are still mapped.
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
public class TFExportNotificationToSwiftScoreMT731 extends AbstractMapping implements Mapping {     
	
    public static final String _revision = "$Id: TFExportNotificationToSwiftScoreMT731.java,v 1.2.2.1 2013-11-26 15:37:40 devuser1 Exp $";
 	private static final Logger LOGGER =
 			LoggerFactory.getLogger(TFExportNotificationToSwiftScoreMT731.class);
  
    public void doMapping(Message source, Message target, ScriptContext context)
			throws MessageException {
    	
    	target.setField("ExternalMessageType", "MT731");
    	target.setField("TRNO", source.getString("MasterRef"));
    	target.setField("Direction", "O");
    	target.setField("Priority", "N");
    	target.setField("Network", "SWIFT");
    	target.setField("SenderAddress", getSwiftAddressFromTIAddress(source.getString("SenderBIC"), context));
        target.setField("DestinationAddress", getSwiftAddressFromTIAddress(source.getString("DestinationBIC"), context));
    	target.setField("InternalReference", source.getString("InternalReference"));
    	target.setField("B2IDeliveryMonitoring", "0");
    	target.setField("MessageIndexAndTotal", "1/1"); 
    	// MasterRef feeds both TRNO and BankReferenceNumber, while DocCreditNo below takes the
    	// issuing bank's own reference.
    	target.setField("BankReferenceNumber", source.getString("MasterRef"));
    	target.setField("DocCreditNo", source.getString("IssuingBankReference"));
    	target.setField("CustomerReferenceNumber", source.getString("BeneficiaryRef"));
    	target.setField("DateOfIssue", 
    			Swift_Date1(source.getString("IssueDate"))); 
        // A fresh formatter is built per call and stamps the current time as a 12-digit
        // year-month-day-hour-minute string.
        DateFormat date = new SimpleDateFormat("yyyyMMddHHmm");
 		Date date1 = new Date();            
	    target.setField("CreationDateTime", date.format(date1));
 
	    target.setField("IssuingBankA", getSwiftAddressFromTIAddress(source.getString("IssuingBankBIC"), context));
	    // The lookup result is read back from the target. Only when it is null or blank is the
	    // IssuingBankParty value written to IssuingBankD.
	    String issuingBankA = target.getString("IssuingBankA");
	    if(issuingBankA == null || issuingBankA.trim().length()==0){
	    target.setField("IssuingBankD", source.getString("IssuingBankParty"));
	    }
	    
	    String issuingBankContact = source.getString("IssuingBankContact");
	    target.setField("IssuingBankContact", 
	    formatMultiLineField(context, issuingBankContact, 4, 35));
	    
	    target.setField("NominatedConfirmingBankA", getSwiftAddressFromTIAddress(source.getString("AvailableWithBankBIC"), context));
	    // Same fallback for the nominated or confirming bank: AvailableWithBankParty goes to
	    // NominatedConfirmingBankD only when the resolved address is null or blank.
	    String nominatedConfirmingBank = target.getString("NominatedConfirmingBankA");
	    if(nominatedConfirmingBank == null || nominatedConfirmingBank.trim().length()==0){
	    target.setField("NominatedConfirmingBankD", source.getString("AvailableWithBankParty"));
	    }
	    
	    String availableWithBankContact = source.getString("AvailableWithBankContact");
	    target.setField("NominatedConfirmingBankContact",
	        formatMultiLineField(context, availableWithBankContact, 4, 35));
	 

       String masterAmount = source.getString("MasterAmount");
       String masterAmountCurrency=source.getString("MasterAmountCurrency");
       // Each amount field is written only when its source amount is non-null and non-empty. With
       // currency "GBP", for example, the value is "GBP" followed directly by the
       // formatSWIFTAmount result.
       if (masterAmount != null && !masterAmount.equals(""))
       {
         target.setField("CreditAmount", 
        	masterAmountCurrency + 
        	formatSWIFTAmount(masterAmount,masterAmountCurrency));
        }
       String presentationAmount = source.getString("PresentationAmount");
       String presentationAmountCurrency=source.getString("PresentationAmountCurrency");
       if (presentationAmount != null && !presentationAmount.equals(""))
       {
              target.setField("DrawingAmount", 
            		  presentationAmountCurrency + 
            	formatSWIFTAmount(presentationAmount,presentationAmountCurrency));
       }
       String totalOfCharges = source.getString("TotalOfCharges");
       String totalOfChargesCurrency=source.getString("TotalOfChargesCurrency");
       if (totalOfCharges != null && !totalOfCharges.equals(""))
       {
            target.setField("AmountOfCommisionCharges", 
            		totalOfChargesCurrency + 
            		formatSWIFTAmount(totalOfCharges,totalOfChargesCurrency));
       }					
      String netPayAmount = source.getString("NetPayAmount");
      String netPayAmountCurrency=source.getString("NetPayAmountCurrency");
      String netPayAmountValueDate=source.getString("NetPayAmountValueDate");
      // A non-empty net payment amount goes to exactly one of two fields. With a non-empty value
      // date it becomes NetAmountA: the formatted date, currency and amount joined with no
      // separators. With a null or empty value date it becomes NetAmountB: currency and amount
      // only. An empty net amount sets neither field.
      if (netPayAmount != null && !netPayAmount.equals("")
       	&& netPayAmountValueDate != null && !netPayAmountValueDate.equals(""))
      {
         target.setField("NetAmountA",
        		Swift_Date1(netPayAmountValueDate) +
    			     netPayAmountCurrency+formatSWIFTAmount(netPayAmount,netPayAmountCurrency));          
      }
      if (netPayAmount != null && !netPayAmount.equals("")
           && (netPayAmountValueDate == null || netPayAmountValueDate.equals("")))
      {
            target.setField("NetAmountB", 
            netPayAmountCurrency+formatSWIFTAmount(netPayAmount,netPayAmountCurrency));
       }
       
       String paymentTerms =source.getString("PaymentType");
       // Values of four characters or fewer are copied as read, and longer ones are trimmed of
       // surrounding whitespace; null is passed through to the target.
       if (null != paymentTerms && paymentTerms.length() > 4) {
    	   paymentTerms = paymentTerms.trim();
       }
       target.setField("PaymentTerms", paymentTerms);
       String paymentLiability =source.getString("PaymentLiability");
       if (null != paymentLiability && paymentLiability.length() > 4) {
    	   paymentLiability = paymentLiability.trim();
       }
       target.setField("PaymentLiability", paymentLiability);

       //Field: Bank To Corporate Information
       // Max 6 lines of 35 characters
       
       String bankToCorporateInfo = source.getString("BankToCorporateInfo");
       // The text is formatted with 60 where the other multi-line fields use 4 or 6, and its line
       // count then decides how it is split.
       String formattedLine=formatMultiLineField(context, bankToCorporateInfo, 60, 35);
       try {
    	   int numLines= MessageHandlerHelper.getNumOfLines(formattedLine);
    	   // Above six lines, the first six go to BankToCorporateInformation. The helper's
    	   // selection from index 6 to numLines is flattened by replaceNewline and reformatted
    	   // with 50 and 65 into InstructionsFromBank. Six lines or fewer are copied whole.
    	   if (numLines > 6) {
    		    target.setField("BankToCorporateInformation",  MessageHandlerHelper.getSelectedLines(formattedLine, 0, 6));
    		    String instruction=MessageHandlerHelper.getSelectedLines(formattedLine, 6, numLines);
    		    instruction = replaceNewline(instruction);
    		    target.setField("InstructionsFromBank", formatMultiLineField(context, instruction, 50, 65));
    	   }else{
    		    target.setField("BankToCorporateInformation", formattedLine);
    	   }
        } catch (IOException e) {
        	LOGGER.error("Exception encountered mapping field to BankToCorporateInformation / InstructionsFromBank", e.getMessage());
        }
        target.setField("FileIdentification", source.getString("FileIdentification"));
	    target.setField("CustomerIdentifier", source.getString("CustomerIdentifier"));
	    // Processing and lead bank identifiers are resolved through the address lookup, while file
	    // and customer identifiers are copied as read.
	    target.setField("ProcessingBankIdentifier", getSwiftAddressFromTIAddress(source.getString("ProcessingBankIdentifier"), context));
	    target.setField("LeadBankIdentifier",getSwiftAddressFromTIAddress(source.getString("LeadBankIdentifier"), context));
	    target.setField("AdditionalBankReference", source.getString("AdditionalBankReference"));
	    target.setField("PresentationReferenceNumber", source.getString("PresentationReferenceNumber"));
	    target.setField("AdditionalCustomerReference", source.getString("AdditionalCustomerReference")); 
	} 



	 }

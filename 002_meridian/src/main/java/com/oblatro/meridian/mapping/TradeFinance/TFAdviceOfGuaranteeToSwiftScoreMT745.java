/*
 * Turns a source message for an advice of guarantee into the fields of an outgoing SWIFT MT745 on
 * the target message, all within doMapping. Most fields are plain copies of source strings or
 * fixed constants, while addresses, dates and long text go through helpers inherited from
 * AbstractMapping. For each bank party, the converted BIC is written first and then read back from
 * the target. A free-text party field is filled only when that result is blank, so those two steps
 * must stay in that order.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TFAdviceOfGuaranteeToSwiftScoreMT745 extends AbstractMapping implements Mapping
{
	public static final String _revision = "$Id: TFAdviceOfGuaranteeToSwiftScoreMT745.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";
	
	/**
	 * Works in one pass with no instance state; if any call throws MessageException, the fields
	 * already set stay on the target.
	 */
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException
	{
        // Message Type
        targetMsg.setField("ExternalMessageType", "MT745");
        
        // MasterRef feeds both the transaction number here and BankReferenceNumber further down.
        targetMsg.setField("TRNO", sourceMsg.getString("MasterRef"));
        targetMsg.setField("Direction", "O");
        targetMsg.setField("Priority", "N");
        targetMsg.setField("Network", "SWIFT");
        
        // Map BIC to SWIFT address
        targetMsg.setField("SenderAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"), context));
        targetMsg.setField("DestinationAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("DestinationBIC"), context));
 
        String source_ProductType=sourceMsg.getString("ProductType"); 
        targetMsg.setField("LineOfBusiness", source_ProductType);
        
        targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
        targetMsg.setField("B2IDeliveryMonitoring", "0");
        
        targetMsg.setField("MessageIndexAndTotal", "1/1");
        
        //Bank Reference Number
        targetMsg.setField("BankReferenceNumber", sourceMsg.getString("MasterRef"));
        
        //Map SendersRef
        targetMsg.setField("GuaranteeNumber", sourceMsg.getString("IssuingBankRef"));
        
        String applicantRef = sourceMsg.getString("ApplicantRef");
        // The trim only serves the test: a whitespace-only reference such as "   " becomes NONREF,
        // while a real one keeps its spaces, so " AB12 " is written as " AB12 ".
        if (applicantRef == null || applicantRef.trim().equals(""))
            applicantRef = "NONREF";
        
        targetMsg.setField("CustomerReferenceNumber", applicantRef); 
                      
        //Date of Issue
        targetMsg.setField("DateOfIssue", Swift_Date1(sourceMsg.getString("IssueDate")));
        
        //Creation Date
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");      
        // A fresh formatter per call means no SimpleDateFormat is shared between threads; the
        // stamp is the current time in the JVM default time zone as 12 digits: year, then month,
        // day, hour and minute.
        targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));
        
        
        // Create SWIFT address for IssuingGuarantorBankA
        targetMsg.setField("IssuingGuarantorBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), context));
        // if Issuer BIC is empty, use IssuingBankParty
        String issuingBank = targetMsg.getString("IssuingGuarantorBankA");
        // The test reads the converter's output, not the source BIC, so IssuingGuarantorBankD is
        // set whenever conversion returns null or blanks, even if a BIC was supplied.
        if(issuingBank == null || issuingBank.trim().length() == 0)
            targetMsg.setField("IssuingGuarantorBankD", sourceMsg.getString("IssuingBankParty"));

        // IssuingGuarantorBankContact
        targetMsg.setField("IssuingGuarantorBankContact", sourceMsg.getString("IssuingBankContact"));
        
        
        // Create SWIFT address for AdvisingBankA
        targetMsg.setField("AdvisingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("AdvisingBankBIC"), context));
        // if Advising Bank BIC is empty, use AdvisingBankNameAddress
        String advisingBank = targetMsg.getString("AdvisingBankA");
        if(advisingBank == null || advisingBank.trim().length() == 0)
            targetMsg.setField("AdvisingBankD",sourceMsg.getString("AdvisingBankNameAddress"));
       
        //AdvisingBankContact
        targetMsg.setField("AdvisingBankContact", sourceMsg.getString("AdvisingBankContact"));
        
        // Applicant
        String source_ApplicantName = sourceMsg.getString("ApplicantName");
        String source_ApplicantAdr2 = sourceMsg.getString("ApplicantAdr2");
        String source_ApplicantAdr3 = sourceMsg.getString("ApplicantAdr3");
        String source_ApplicantAdr4 = sourceMsg.getString("ApplicantAdr4");
        String applicant = "";
        // The separator starts empty so the first non-empty part gets no leading CRLF; once any
        // part is added it becomes CRLF.
        String newln = "";
        // if a field is null or empty, then don't add the field to the output field
        if (source_ApplicantName != null && !source_ApplicantName.equals("")) {
            applicant = source_ApplicantName;
            newln = "\r\n";
        }
        // For example, name "ACME", Adr2 empty and Adr3 "Main St" give "ACME\r\nMain St"; with no
        // name, the output starts straight at the first address line. The checks are not trimmed,
        // so a part of only spaces is still added.
        if (source_ApplicantAdr2 != null && !source_ApplicantAdr2.equals("")) {
            applicant += newln + source_ApplicantAdr2;
            newln = "\r\n";
        }
        if (source_ApplicantAdr3 != null && !source_ApplicantAdr3.equals("")) {
            applicant += newln + source_ApplicantAdr3;
            newln = "\r\n";
        }
        if (source_ApplicantAdr4 != null && !source_ApplicantAdr4.equals("")) {
            applicant += newln + source_ApplicantAdr4;
            newln = "\r\n";
        }
        // When all four parts are null or empty, the field is set to the empty string, not left
        // unset.
        targetMsg.setField("Applicant", applicant);
                
        //InstructionsFromTheBank 
        targetMsg.setField("InstructionsFromTheBank", sourceMsg.getString("NotesFromBank"));
        
        //BankToCorporateInformation	
        String source_BankComment = sourceMsg.getString("BankComment");
        // BankComment goes to the formatter as read, even when null.
        targetMsg.setField("BankToCorporateInformation", formatMultiLineField(context, source_BankComment, 6, 35));

        targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));
        targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
        targetMsg.setField("ProcessingBankIdentifier", sourceMsg.getString("ProcessingBankIdentifier"));
        targetMsg.setField("LeadBankIdentifier", sourceMsg.getString("LeadBankIdentifier"));	
	}
}

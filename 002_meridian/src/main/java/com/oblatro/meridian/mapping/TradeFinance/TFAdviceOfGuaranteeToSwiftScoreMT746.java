/*
 * Fills an outgoing SWIFT MT746 on the target message from a source advice message, mostly by
 * copying source strings and setting fixed header values. It follows the same steps as the MT745
 * mapping in this package, but writes the issuing bank reference to CreditNumber and puts the
 * advising bank into the AdvisingConfirmingBank fields. Bank parties are converted from BIC
 * through the inherited address helper, then read back from the target to decide whether the
 * name-and-address fallback field is needed.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TFAdviceOfGuaranteeToSwiftScoreMT746 extends AbstractMapping implements Mapping
{
	public static final String _revision = "$Id: TFAdviceOfGuaranteeToSwiftScoreMT746.java,v 1.2.2.1 2013/11/26 15:37:40 devuser Exp $";
	
	/**
	 * Only reads sourceMsg and only writes targetMsg, apart from reading back the two bank A
	 * fields it has just set.
	 */
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException
	{
        // Message Type
        targetMsg.setField("ExternalMessageType", "MT746");
        
        // TRNO and BankReferenceNumber both carry MasterRef.
        targetMsg.setField("TRNO", sourceMsg.getString("MasterRef"));
        // Direction, priority and network are constants, identical for every message this mapping
        // produces.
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
        
        // Always a single-part message; nothing here splits the output.
        targetMsg.setField("MessageIndexAndTotal", "1/1");
        //Map SendersRef
        targetMsg.setField("CreditNumber", sourceMsg.getString("IssuingBankRef"));
        
        String applicantRef = sourceMsg.getString("ApplicantRef");
        // A null, empty or whitespace-only ApplicantRef becomes NONREF; any other value passes
        // through untrimmed and unshortened.
        if (applicantRef == null || applicantRef.trim().equals(""))
            applicantRef = "NONREF";
        
        targetMsg.setField("CustomerReferenceNumber", applicantRef);
                  
        //Bank Reference Number
        targetMsg.setField("BankReferenceNumber", sourceMsg.getString("MasterRef"));
        
        //Date of Issue
        targetMsg.setField("DateOfIssue", Swift_Date1(sourceMsg.getString("IssueDate")));
        
        //Creation Date
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        // Stamped with the current time in the default time zone, so a time of 09:07 gives a
        // string ending in "0907".
        targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));
        
        // Create SWIFT address for IssuingGuarantorBankA
        targetMsg.setField("IssuingGuarantorBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), context));
        // if Issuer BIC is empty, use IssuingBankParty
        String issuingBank = targetMsg.getString("IssuingGuarantorBankA");
        if(issuingBank == null || issuingBank.trim().length() == 0)
            targetMsg.setField("IssuingGuarantorBankD", sourceMsg.getString("IssuingBankParty"));

        // IssuingGuarantorBankContact
        targetMsg.setField("IssuingGuarantorBankContact", sourceMsg.getString("IssuingBankContact"));
        
        // Create SWIFT address for AdvisingConfirmingBankA
        targetMsg.setField("AdvisingConfirmingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("AdvisingBankBIC"), context));
        // if Advising Bank BIC is empty, use AdvisingBankNameAddress
        String advisingBank = targetMsg.getString("AdvisingConfirmingBankA");
        // AdvisingConfirmingBankD is written only when the converted address in
        // AdvisingConfirmingBankA is null or blank; otherwise the D field stays unset.
        if(advisingBank == null || advisingBank.trim().length() == 0)
        	targetMsg.setField("AdvisingConfirmingBankD",sourceMsg.getString("AdvisingBankNameAddress"));
       
        //AdvisingConfirmingBankContact
        targetMsg.setField("AdvisingConfirmingBankContact", sourceMsg.getString("AdvisingBankContact"));
        
        // Applicant
        String source_ApplicantName = sourceMsg.getString("ApplicantName");
        String source_ApplicantAdr2 = sourceMsg.getString("ApplicantAdr2");
        String source_ApplicantAdr3 = sourceMsg.getString("ApplicantAdr3");
        String source_ApplicantAdr4 = sourceMsg.getString("ApplicantAdr4");
        String applicant = "";
        // newln holds the separator for the next part: empty until the first non-empty part is
        // added, then CRLF.
        String newln = "";
        // if a field is null or empty, then don't add the field to the output field
        if (source_ApplicantName != null && !source_ApplicantName.equals("")) {
            applicant = source_ApplicantName;
            newln = "\r\n";
        }
        // Each address part is appended only if non-null and not the empty string, so Adr2 "X"
        // alone yields "X", and name "N" with Adr4 "Z" yields "N\r\nZ".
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
        // All-empty input leaves Applicant set to an empty string.
        targetMsg.setField("Applicant", applicant);
        
        //InstructionsFromTheBank 
        targetMsg.setField("InstructionsFromTheBank", sourceMsg.getString("NotesFromBank"));
        
        //BankToCorporateInformation	
        String source_BankComment = sourceMsg.getString("BankComment");
        // The same 6 and 35 are passed for BankToCorporateInformation in each mapping in this
        // package.
        targetMsg.setField("BankToCorporateInformation",formatMultiLineField(context, source_BankComment, 6, 35));
        
        // The last four identifiers are copied without any null or blank check.
        targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));
        targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
        targetMsg.setField("ProcessingBankIdentifier", sourceMsg.getString("ProcessingBankIdentifier"));
        targetMsg.setField("LeadBankIdentifier", sourceMsg.getString("LeadBankIdentifier"));
	}
}

/*
 * Converts an incoming MT735 score message into an export amendment request for the TI service.
 * The routing fields are copied from the source onto the top level of the target. One
 * ServiceRequest element is then added, holding a RequestHeader with fixed operation and
 * credential values and an ExportAmendmentBody. From that point the target variable points at the
 * body, so every later field, including the Context and Sender sub-messages, lands inside it. Most
 * body fields are copied only when the source value is non-null.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;

/**
 * Score MT735 to TF export amendment conversion
 * 
 * 
 */
public class SwiftScoreMT735ToTFExportAmendment extends AbstractMapping //NOPMD
                                                                        implements
                                                                        Mapping
{
    public static final String _revision = "$Id: SwiftScoreMT735ToTFExportAmendment.java,v 1.2.2.1 2013/11/26 15:37:40 devuser1 Exp $";

    @Override
    public void doMapping(final Message sourceMsg, 
                          Message targetMsg,
                          final ScriptContext context) throws MessageException
    {

        // These four fields are written on the outer target message, before the variable is
        // redirected to the body below; MessageSequence takes its value from the source's
        // MessageIndexAndTotal.
        targetMsg.setField("LineOfBusiness", "MT735");
        targetMsg.setField("SenderAddress", sourceMsg
                .getString("SenderAddress"));
        targetMsg.setField("DestinationAddress", sourceMsg
                .getString("DestinationAddress"));
        targetMsg.setField("MessageSequence", sourceMsg
                .getString("MessageIndexAndTotal"));

        RepeatBlock crb = targetMsg.getRepeatBlock("ServiceRequest");

        // The element is added first, and RequestHeader and ExportAmendmentBody are then read from
        // the block, so both sit in the same request.
        crb.addElement();
        Message reqHead = crb.getMessage("RequestHeader");

        reqHead.setField("Service", "TI");
        
        reqHead.setField("Operation", "TFELCBMR");

        // One credentials element is added; Name and Password are both filled from
        // GetEnvVariableGWUser, and Certificate and Digest with fixed text.
        RepeatBlock credentials = reqHead.getRepeatBlock("Credentials");
        credentials.addElement();
        credentials.setField("Name", GetEnvVariableGWUser());
        credentials.setField("Password", GetEnvVariableGWUser());
        credentials.setField("Certificate", "XXX");
        credentials.setField("Digest", "XXX");
        
        reqHead.setField("ReplyFormat", "NONE");
        reqHead.setField("NoRepair", "N");
        reqHead.setField("NoOverride", "N");
        reqHead.setField("CorrelationId", "NONE");
        reqHead.setField("TransactionControl", "NONE");

        // Reassigning the parameter sends every following setField and getMessage to the body of
        // the service request; the top-level fields set above are not touched again.
        targetMsg = crb.getMessage("ExportAmendmentBody");
        
        // Customer and our reference follow the 5-character qualifier, separated by a space
        String customerID = sourceMsg.getString("CustomerIdentifier");
        String ourRef = null;
        String customer = null;
        // ourRef and customer stay null unless the identifier starts with OTHR, and only then is
        // it split. The split needs a space at or after index 5: for "OTHR/CUST01 REF9", spacePos
        // is 11, customer becomes "CUST01" and ourRef "REF9".
        if (customerID != null)
        {
            targetMsg.setField("CustomerIdentifier", customerID);
            if (customerID.startsWith("OTHR"))
            {
                int spacePos = customerID.indexOf(" ", 5);
                ourRef = customerID.substring(spacePos + 1);
                customer = customerID.substring(5, spacePos);
            }
        }
        
            // Context gets the two references and the two addresses passed through formatSWIFTBIC,
            // with DestinationAddress as the branch and SenderAddress as the customer.
            Message con = targetMsg.getMessage("Context");  
            if (ourRef != null) con.setField("OurReference", ourRef);
            
            // The documentary credit number is kept in newRef because it is written twice: as
            // TheirReference here and as DocCreditNo on the body further down.
            String newRef = sourceMsg.getString("DocCreditNo");
            if (newRef != null) con.setField("TheirReference", newRef);

            con.setField("BehalfOfBranchSwiftAddress", formatSWIFTBIC(sourceMsg
                    .getString("DestinationAddress")));
            con.setField("CustomerSwiftAddress", formatSWIFTBIC(sourceMsg
                    .getString("SenderAddress")));
            
            Message sen = targetMsg.getMessage("Sender");
                    
            // Keep the first 8 characters and the last 3 of the sender address
            String SWIFTAddress = sourceMsg.getString("SenderAddress");
            String lastPortion = SWIFTAddress.substring(SWIFTAddress.length()-3, SWIFTAddress.length());
            String first7Charac = SWIFTAddress.substring(0, 8);
            SWIFTAddress=first7Charac+lastPortion;
            if (SWIFTAddress != null) sen.setField("SwiftAddress", SWIFTAddress);
            if (customer != null)  sen.setField("Customer", customer);                    
            
            String ref = sourceMsg.getString("CustomerReferenceNumber");
            if (ref != null)  sen.setField("Reference", ref);
            
            String addtlRef = sourceMsg.getString("AddtlCustomerReference");
            if (addtlRef != null)  sen.setField("AdditionalCustomerReference", addtlRef);
           
            // The bank reference goes to AmendRef directly on the body, not under Sender.
            String bankRef = sourceMsg.getString("BankReferenceNumber");
            if (bankRef != null)  targetMsg.setField("AmendRef", bankRef);
           
            
            String accInstrs = sourceMsg.getString("AcceptanceInstructions");
           
            // Only the codes REFU and ACCP map to a ResponseType, as R and A; any other value, or
            // none, leaves ResponseType unset.
            if (accInstrs != null)
            {
                if (accInstrs.equals("REFU")) {
                	targetMsg.setField("ResponseType", "R");
                	}
                else if (accInstrs.equals("ACCP")) {
                	targetMsg.setField("ResponseType", "A");
                }
            }
           
            String ctrct_I = sourceMsg.getString("CustomerContact");
            sen.setField("Contact", formatNewline(ctrct_I));
           
            // The corporate-to-bank text becomes ResponseDetails on the body, passed through
            // formatNewline, and is skipped when absent.
            String infoFromBank = sourceMsg.getString("CorporateToBankInformation");
            if (infoFromBank != null)  targetMsg.setField("ResponseDetails", formatNewline(infoFromBank));
           
            // eBankMasterRef is copied from TRNO without a null check, while the event reference
            // and trade code are fixed values.
            targetMsg.setField("eBankMasterRef", sourceMsg.getString("TRNO"));
            targetMsg.setField("eBankEventRef", "735");
            targetMsg.setField("TradeCode", "ELC");

            if (newRef != null)  targetMsg.setField("DocCreditNo", newRef);
            
            String dateOfIssue = sourceMsg.getString("DateOfIssue");
            if (dateOfIssue != null)  targetMsg.setField("DateOfIssue", dateOfIssue);
            
            String creationDate = sourceMsg.getString("CreationDateTime");
            if (creationDate != null)  targetMsg.setField("CreationDateTime", creationDate);
            
            String fileID = sourceMsg.getString("FileIdentification");
            if (fileID != null)  targetMsg.setField("FileIdentification", fileID);
            
            String dateOfAmendment = sourceMsg.getString("DateOfAmendment");
            if (dateOfAmendment != null)  targetMsg.setField("DateOfAmendment", dateOfAmendment);
            
            String numberOfAmendment = sourceMsg.getString("NumberOfAmendment");
            if (numberOfAmendment != null)  targetMsg.setField("NumberOfAmendment", numberOfAmendment);
            
            // Option A of the issuing bank takes precedence and fills IssuingBankBIC; IssuingBankD
            // is read for IssuingBankParty only when A is absent, so at most one of the two target
            // fields is set.
            String issuingBank = sourceMsg.getString("IssuingBankA");
            if (issuingBank != null)
            {
                targetMsg.setField("IssuingBankBIC", issuingBank);
            }
            else
            {
                issuingBank = sourceMsg.getString("IssuingBankD");
                if (issuingBank != null)
                    targetMsg.setField("IssuingBankParty", issuingBank);
            }
                
            // The remaining bank identifiers and the additional bank reference are copied onto the
            // body, each only when present.
            String processingBankIdentifier = sourceMsg
            .getString("ProcessingBankIdentifier");
            if (processingBankIdentifier != null)
                targetMsg.setField("ProcessingBankIdentifier",
                        processingBankIdentifier);
            
            String leadBankIdentifier = sourceMsg
            .getString("LeadBankIdentifier");
            if (leadBankIdentifier != null)
                targetMsg.setField("LeadBankIdentifier",
                        leadBankIdentifier);
            
            
            String addtlBankRef = sourceMsg
            .getString("AddtlBankReference");
            if (addtlBankRef != null)
            targetMsg.setField("AdditionalBankReference",
                    addtlBankRef);
            
           
    }
    
 
}

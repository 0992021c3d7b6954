/*
 * Converts an incoming MT719 message into a trade-finance service request whose body is a
 * ResponseUndertakingBody. doMapping first writes the routing fields on the outer target message.
 * It then adds one ServiceRequest element carrying a fixed RequestHeader and one Credentials
 * entry, and rebinds targetMsg to the body so that every later write lands there. Body fields are
 * copied from same-named or renamed source fields, most of them only when present. Free text goes
 * through formatNewline, both SWIFT addresses go through formatSWIFTBIC, and the trade code is set
 * to ILC at the end.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component so the mapping can be picked up as a bean.
 */
@Component
public class SwiftScoreMT719ToTFResponseUndertaking extends AbstractMapping implements Mapping {
    @Override
    public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException
    {

        // Header
        targetMsg.setField("LineOfBusiness", "MT719");
        targetMsg.setField("SenderAddress", sourceMsg.getString("SenderAddress"));
        targetMsg.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));
        targetMsg.setField("MessageSequence", sourceMsg.getString("MessageIndexAndTotal"));

        // One element is added to the ServiceRequest block before RequestHeader and
        // ResponseUndertakingBody are fetched from it, so the header and the body hang off that
        // single entry.
        RepeatBlock target_ServiceRequest = targetMsg.getRepeatBlock("ServiceRequest");
        target_ServiceRequest.addElement();


        Message target_ServiceRequest_RequestHeader = target_ServiceRequest.getMessage("RequestHeader");
        target_ServiceRequest_RequestHeader.setField("Service", "TI");
        target_ServiceRequest_RequestHeader.setField("Operation", "TFILCDUI");

        // Credentials is a repeat block of its own and, like ServiceRequest, gets one element
        // added before any of its fields are written.
        RepeatBlock target_Credentials = target_ServiceRequest_RequestHeader.getRepeatBlock("Credentials");
        target_Credentials.addElement();
        target_Credentials.setField("Name", GetEnvVariableGWUser());
        target_Credentials.setField("Password", GetEnvVariableGWUser());
        target_Credentials.setField("Certificate", "XXX");
        target_Credentials.setField("Digest", "XXX");

        // The remaining header fields are fixed literals and do not depend on the source message.
        target_ServiceRequest_RequestHeader.setField("ReplyFormat", "NONE");
        target_ServiceRequest_RequestHeader.setField("NoRepair", "N");
        target_ServiceRequest_RequestHeader.setField("NoOverride", "N");
        target_ServiceRequest_RequestHeader.setField("CorrelationId", "NONE");
        target_ServiceRequest_RequestHeader.setField("TransactionControl", "NONE");

        // body
        targetMsg = target_ServiceRequest.getMessage("ResponseUndertakingBody");

        // From the reassignment above, targetMsg refers to ResponseUndertakingBody, so this and
        // every following setField writes into the body, not the outer message; header fields
        // moved below that point would end up in the body.
        String src_CustomerIdentifier = sourceMsg.getString("CustomerIdentification");
        String ourRef = null;
        String customer = null;

        if (src_CustomerIdentifier != null)
        {
            targetMsg.setField("CustomerIdentifier", src_CustomerIdentifier);
            // CustomerIdentifier is copied whenever it is present, but a customer is extracted
            // only from identifiers starting with OTHR; otherwise customer stays null.
            if (src_CustomerIdentifier.startsWith("OTHR"))  // customer follows the slash
            {
                // When there is no slash, indexOf returns -1 and substring(0) yields the whole
                // identifier. Example: OTHR/ABC123 gives a slash at index 4, so customer becomes
                // ABC123.
                int IDX_OURREF   = src_CustomerIdentifier.indexOf("/");
                customer = src_CustomerIdentifier.substring(IDX_OURREF + 1);
            }
        }

        // Sender
        Message target_Applicant = targetMsg.getMessage("Applicant");
        String source_SenderAddress = sourceMsg.getString("SenderAddress");
        // Needs a non-null address of at least 8 characters, otherwise substring throws. The first
        // 8 and the last 3 characters are joined, so a 12-character AAAABBCCXDDD becomes
        // AAAABBCCDDD.
        String bicSuffix = source_SenderAddress.substring(source_SenderAddress.length()-3, source_SenderAddress.length());
        String bicPrefix = source_SenderAddress.substring(0, 8);
        source_SenderAddress = bicPrefix+ bicSuffix;
        if (source_SenderAddress != null) {
            // Customer comes from the identifier parsed above and is null unless that identifier
            // started with OTHR.
            target_Applicant.setField("Customer", customer);
        }

        String customerReferenceNumber = sourceMsg.getString("CustomerReferenceNumber");
        // Reference is written even when the source value is absent, whereas the additional
        // reference below is written only when present.
        target_Applicant.setField("Reference", customerReferenceNumber);
        String addtlCustomerReference = sourceMsg.getString("AddtlCustomerReference");
        if (addtlCustomerReference != null)
        {
            target_Applicant.setField("AdditionalCustomerReference", addtlCustomerReference);
        }

        // Context
        Message target_Context = targetMsg.getMessage("Context");
        if (ourRef != null) {
                target_Context.setField("OurReference", ourRef);
        }
        // The destination becomes the branch address and the sender becomes the customer address,
        // both formatted by formatSWIFTBIC rather than by the prefix and suffix cut above.
        target_Context.setField("BehalfOfBranchSwiftAddress", formatSWIFTBIC(sourceMsg.getString("DestinationAddress")));
        target_Context.setField("CustomerSwiftAddress", formatSWIFTBIC(sourceMsg.getString("SenderAddress")));

        String BankReferenceNumber = sourceMsg.getString("BankReferenceNumber");
        // MasterRef, CreationDateTime and DraftTextVersion are written unconditionally; the other
        // body fields are written only for non-null source values.
        targetMsg.setField("MasterRef", BankReferenceNumber);
        String AddtlBankReference = sourceMsg.getString("AddtlBankReference");
        if (AddtlBankReference != null)
        {
            targetMsg.setField("AdditionalBankReference", AddtlBankReference);
        }
        String CreationDatetTime = sourceMsg.getString("MessageCreationDateTime");
        targetMsg.setField("CreationDateTime", CreationDatetTime);
        String DraftTextVersion = sourceMsg.getString("DraftTextVersion");
        targetMsg.setField("DraftTextVersion", DraftTextVersion);
        String ApprovalForIssuance = sourceMsg.getString("ApprovalForIssuance");
        if (ApprovalForIssuance != null)
        {
            targetMsg.setField("ApprovalForIssuance", ApprovalForIssuance);
        }

        // comments on draft undertaking/guarantee
        String DraftUndertaking = sourceMsg.getString("CommentsDraftUndertaking");
        // Both free-text blocks, the draft comments and the corporate-to-bank information, pass
        // through formatNewline before they are stored.
        if (DraftUndertaking != null)
        {
            targetMsg.setField("CommentsOnDraftUndertaking",  formatNewline(DraftUndertaking));
        }
        // corporate to bank info.
        String CorporateBankInfo = sourceMsg.getString("CorporateBankInformation");
        if (CorporateBankInfo != null)
        {
            targetMsg.setField("CorporateToBankInformation",  formatNewline(CorporateBankInfo));
        }
        // FileIdentification
        String FileIdentification = sourceMsg.getString("FileIdentification");
        if (FileIdentification != null)
        {
            targetMsg.setField("FileIdentification", FileIdentification);
        }
        // processing bank id.
        String ProcessingIdentifier = sourceMsg.getString("ProcessingBankIdentifier");
        if (ProcessingIdentifier != null)
        {
            targetMsg.setField("ProcessingBankIdentifier", ProcessingIdentifier);
        }
        // lead bank id.
        String leadBankIdentifier = sourceMsg.getString("LeadBankIdentifier");
        if (leadBankIdentifier != null)
        {
            targetMsg.setField("LeadBankIdentifier", leadBankIdentifier);
        }
        // The trade code is a fixed value written last, after all copied fields.
        targetMsg.setField("TradeCode", "ILC");
        return;
    }
}

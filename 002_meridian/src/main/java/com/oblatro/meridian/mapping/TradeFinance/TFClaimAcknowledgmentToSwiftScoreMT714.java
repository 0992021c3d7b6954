/*
 * Builds an outbound SWIFT MT714 message from a source message in one doMapping call. Fixed header
 * values and the resolved sender and destination addresses come first. Next come references, the
 * issue and claim dates converted with Swift_Date1, and the guarantee and claimed amounts. Each
 * amount arrives as a currency and an amount joined by a space, and is split and reformatted. The
 * product type becomes LineOfBusiness, the bank comment passes through formatMultiLineField, and
 * the closing bank identifiers are copied unchanged.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TFClaimAcknowledgmentToSwiftScoreMT714
        extends AbstractMapping
        implements Mapping
{
    public final static String _revision =
            "$Id: TFClaimAcknowledgmentToSwiftScoreMT714.java,v 1.2.2.1 2013/11/26 15:37:40 devuser1 Exp $";

    public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context)
            throws MessageException
    {
        targetMsg.setField("ExternalMessageType", "MT714");
        targetMsg.setField("TRNO", sourceMsg.getString("MasterRef"));
        targetMsg.setField("Direction", "O");
        targetMsg.setField("Priority", "N");
        targetMsg.setField("Network", "SWIFT");

        // Set Sender's Address
        targetMsg.setField("SenderAddress",
                        getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"),context));

        // Set Receiver's Address
        targetMsg.setField("DestinationAddress",
                        getSwiftAddressFromTIAddress(sourceMsg.getString("DestinationBIC"),context));
        String source_ProductType = sourceMsg.getString("ProductType");
        targetMsg.setField("LineOfBusiness", source_ProductType);
        targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
        targetMsg.setField("B2IDeliveryMonitoring", "0");
        targetMsg.setField("MessageIndexAndTotal", "1/1");
        targetMsg.setField("BankReferenceNumber", sourceMsg.getString("MasterRef"));
        targetMsg.setField("GuaranteeAndCreditNumber", sourceMsg.getString("IssuingBankRef"));

        String applicantRef = null;
        applicantRef = sourceMsg.getString("ApplicantRef");
        // The check trims, so a blank or missing ApplicantRef becomes NONREF.
        if (applicantRef == null || applicantRef.trim().equals(""))
            applicantRef = "NONREF";
        targetMsg.setField("CustomerReferenceNumber", applicantRef);

        targetMsg.setField("DateOfIssue", Swift_Date1(sourceMsg.getString("IssueDate")));
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        String creationDate = dateFormat.format(new Date());
        targetMsg.setField("CreationDateTime", creationDate);

        String source_GuaranteeAmount = sourceMsg.getString("GuaranteeAmount");
        // The value is expected as currency, space, amount, for example "EUR 1500.00". Here idx is
        // 3, which gives currency "EUR" and amount "1500.00", and the field becomes EUR followed
        // by formatSWIFTAmount's result. Only the first space splits the value, so the amount
        // keeps any later spaces.
        if (source_GuaranteeAmount != null)
        {
            int idx = source_GuaranteeAmount.indexOf(" ");
            String guaranteeCurr = source_GuaranteeAmount.substring(0, idx);
            String guaranteeAmount =
                    source_GuaranteeAmount.substring(idx + 1, source_GuaranteeAmount.length());
            String amountFormat = guaranteeCurr + formatSWIFTAmount(guaranteeAmount, guaranteeCurr);
            targetMsg.setField("GuaranteeAndCreditAmount", amountFormat);

        }
        targetMsg.setField("DateOfClaim", Swift_Date1(sourceMsg.getString("PresentationDate")));
        String source_AmountClm = sourceMsg.getString("AmountClm");
        // The claimed amount uses the same split at the first space; a null value leaves
        // AmountClaimed unset.
        if (source_AmountClm != null)
        {
            int idx = source_AmountClm.indexOf(" ");
            String ccy = source_AmountClm.substring(0, idx);
            String amount = source_AmountClm.substring(idx + 1, source_AmountClm.length());
            String amountFormat = ccy + formatSWIFTAmount(amount, ccy);
            targetMsg.setField("AmountClaimed", amountFormat);
        }
        targetMsg.setField("InstructionsFromTheBank", sourceMsg.getString("NotesFromBank"));
        targetMsg.setField("BankContact", sourceMsg.getString("BankContact"));
        String source_BankComment = sourceMsg.getString("BankComment");
        targetMsg.setField("BankToCorporateInformation",
                        formatMultiLineField(context, source_BankComment, 6, 35));
        targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));

        targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
        // The processing and lead bank identifiers are copied as they arrive, without address
        // resolution.
        targetMsg.setField("ProcessingBankIdentifier", sourceMsg.getString("ProcessingBankIdentifier"));
        targetMsg.setField("LeadBankIdentifier", sourceMsg.getString("LeadBankIdentifier"));
    }
}

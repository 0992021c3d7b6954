/*
 * Builds an outbound SWIFT MT776 target message from a source amendment notification in a single
 * doMapping pass. Fixed header values are set first. Sender and destination addresses are then
 * resolved through the inherited getSwiftAddressFromTIAddress, and the remaining fields are copied
 * or transformed one at a time. Blank bank references fall back to NONREF, and optional references
 * are set only when they have content. The issuing and advising banks fall back from a resolved
 * address to free-text details, and long texts pass through formatMultiLineField. No state is kept
 * between calls; the creation timestamp is the only time-dependent value.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TFAmendNotificationToSwiftScoreMT776
        extends AbstractMapping
        implements Mapping
{
    public final static String _revision =
            "$Id: TFAmendNotificationToSwiftScoreMT776.java,v 1.2.2.1 2013-11-26 15:37:40 devuser1 Exp $";

    /**
     * Fields are written straight onto targetMsg in order, with no rollback. A MessageException
     * from any setField call propagates and leaves the fields already set in place. Source values
     * are passed on exactly as getString returns them, except where a check below filters them.
     */
    public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context)
            throws MessageException
    {
        // These header values are constants, the same for every message this class produces; only
        // TRNO comes from the source reference.
        targetMsg.setField("ExternalMessageType", "MT776");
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
        targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
        targetMsg.setField("B2IDeliveryMonitoring", "0");

        String msdRef = null;
        msdRef = sourceMsg.getString("MasterRef");
        // The check trims, so a reference of only spaces such as "  " becomes NONREF. A reference
        // like " AB1 " passes the check and is stored untrimmed as " AB1 ".
        if (msdRef == null || msdRef.trim().equals(""))
            msdRef = "NONREF";

        targetMsg.setField("BankReferenceNumber", msdRef);

        String source_AdditionalBankReference =
                sourceMsg.getString("AdditionalBankReference");
        // The field is set only when the value has non-space content; otherwise it is left
        // untouched rather than set to null or blank.
        if (source_AdditionalBankReference != null
                && !source_AdditionalBankReference.trim().equals(""))
        {
            targetMsg.setField("AdditionalBankReference", source_AdditionalBankReference);
        }
        targetMsg.setField("DocCreditNo", sourceMsg.getString("IssuingBankRef"));
        // The SimpleDateFormat is created locally so it is never shared, since that class is not
        // thread-safe. The pattern gives 12 digits, year through minute, in the JVM default time
        // zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        String creationDate = dateFormat.format(new Date());
        targetMsg.setField("CreationDateTime", creationDate);
        targetMsg.setField("DateOfIssue", Swift_Date1(sourceMsg.getString("IssueDate")));
        targetMsg.setField("IssuingBankA", 
        		getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), context));
        // The value is read back from the target so the check sees the address exactly as
        // getSwiftAddressFromTIAddress produced it. When that address is null or blank, the
        // free-text IssuingBankParty is sent as IssuingBankD instead.
        String IssuingBankA = targetMsg.getString("IssuingBankA");
        if(IssuingBankA == null || IssuingBankA.trim().length() == 0) {
        	targetMsg.setField("IssuingBankD", sourceMsg.getString("IssuingBankParty"));
        }
        targetMsg.setField("AdvisingBankA", 
        		getSwiftAddressFromTIAddress(sourceMsg.getString("AdvisingBankBIC"), context));
        // The advising bank uses the same address-then-free-text fallback, taking
        // AdvisingBankNameAddress when no address is produced.
        String AdvisingBankA = targetMsg.getString("AdvisingBankA");
        if(AdvisingBankA == null || AdvisingBankA.trim().length() == 0) {
        	targetMsg.setField("AdvisingBankD", sourceMsg.getString("AdvisingBankNameAddress"));
        }
        targetMsg.setField("AdvisingBankContact", sourceMsg.getString("BankContact"));
        targetMsg.setField("CustomerReferenceNumber",
                        sourceMsg.getString("CustomerReferenceNumber"));

        String source_AdditionalCustomerReference =
                sourceMsg.getString("AdditionalCustomerReference");
        if (source_AdditionalCustomerReference != null
                && !source_AdditionalCustomerReference.trim().equals(""))
        {
            targetMsg.setField("AdditionalCustomerReference", source_AdditionalCustomerReference);
        }
        String source_Confirmation = sourceMsg.getString("Confirmation");

        // Only the exact values Y and N are mapped. Any other value, including lower case or null,
        // leaves ConfirmationIndicator unset.
        if (source_Confirmation != null)
        {
            if (source_Confirmation.equals("Y"))
            {
                targetMsg.setField("ConfirmationIndicator", "CONFIRM");
            }
            else if (source_Confirmation.equals("N"))
            {
                targetMsg.setField("ConfirmationIndicator", "WITHOUT");
            }
        }
        String source_ConfirmationInformation = sourceMsg.getString("ConfirmationInformation");
        // All three free-text blocks go through formatMultiLineField with the script context.
        // AdvisingBankInformation receives a larger first limit (100) than the other two (50).
        targetMsg.setField("ConfirmationInformation",
                        formatMultiLineField(context, source_ConfirmationInformation, 50, 65));

        // Charges Information
        String source_ChargeText = sourceMsg.getString("ChargeText");
        targetMsg.setField("ChargesInformation",
                        formatMultiLineField(context, source_ChargeText, 50, 65));
        // Bank Information
        String source_BankComment = sourceMsg.getString("BankComment");
        targetMsg.setField("AdvisingBankInformation",
                        formatMultiLineField(context, source_BankComment, 100, 65));
        targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));
        // A null count leaves the field unset, but an empty string is still copied.
        if (sourceMsg.getString("NumberOfAmendment") != null)
        {
            targetMsg.setField("NumberOfAmendment", sourceMsg.getString("NumberOfAmendment"));
        }
        targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
        targetMsg.setField("ProcessingBankIdentifier",
                        sourceMsg.getString("ProcessingBankIdentifier"));
        targetMsg.setField("LeadBankIdentifier", sourceMsg.getString("LeadBankIdentifier"));
    }
}

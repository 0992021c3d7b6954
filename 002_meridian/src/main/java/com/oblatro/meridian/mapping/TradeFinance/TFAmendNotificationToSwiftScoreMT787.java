/*
 * Builds an outbound SWIFT MT787 amendment message from a source notification in one doMapping
 * call. After the fixed header and the resolved sender and destination addresses, it maps
 * references, currency-prefixed amounts, tolerance, expiry and renewal details, transmission
 * method and delivery data. Each optional part is set only when its source values are present.
 * Last, it parses the free-text AdditionalInformation field as a series of "tag: value" entries.
 * Recognised tags are written onto target fields, several of which were already set earlier in the
 * method from dedicated source fields.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <br>
 * Maps a TI amend notification message to SWIFT format MT787
 */
public class TFAmendNotificationToSwiftScoreMT787
        extends AbstractMapping
        implements Mapping
{
    /**
     * Shared static logger, used only to trace at debug level each field filled from
     * AdditionalInformation.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(TFAmendNotificationToSwiftScoreMT787.class);
    /**
     * Defines the revision of the source code.<br>
     */
    public final static String _revision =
            "$Id: TFAmendNotificationToSwiftScoreMT787.java,v 1.2.2.1 2013-11-26 15:37:40 devuser1 Exp $";

    /**
     * <br>
     * Method called to perform mapping from TI format to SWIFT format
     * 
     * @param sourceMsg
     *            message in TI format.
     * @param targetMsg
     *            message in SWIFT format.
     * @param context
     *            The context of the script
     * @throws MessageException
     *            if a field of the target message cannot be set
     */
    public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context)
            throws MessageException
    {
        targetMsg.setField("ExternalMessageType", "MT787");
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

        String applicantRef = null;
        applicantRef = sourceMsg.getString("ApplicantRef");
        // The check trims, so a blank or missing ApplicantRef becomes NONREF, while a non-blank
        // one is stored as it came.
        if (applicantRef == null || applicantRef.trim().equals(""))
            applicantRef = "NONREF";
        targetMsg.setField("CustomerReferenceNumber", applicantRef);

        // MasterRef feeds both TRNO and CreditNumber.
        targetMsg.setField("CreditNumber", sourceMsg.getString("MasterRef"));

        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        String creationDate = dateFormat.format(new Date());
        targetMsg.setField("CreationDateTime", creationDate);

        // Each amount is set only when it is non-null and not exactly empty; unlike the reference
        // check above, there is no trim. The value is the currency code followed directly by
        // formatSWIFTAmount's output for that currency, with no separator.
        String source_IncreaseAmount = sourceMsg.getString("IncreaseAmount");
        if (source_IncreaseAmount != null && !source_IncreaseAmount.equals(""))
        {
            targetMsg.setField("IncreaseOfCreditAmount", sourceMsg.getString("IncreaseCurrency")
                            + formatSWIFTAmount(source_IncreaseAmount,
                                            sourceMsg.getString("IncreaseCurrency")));
        }
        // The decrease amount and the new amount below follow the same pattern, each with its own
        // currency field.
        String source_DecreaseAmount = sourceMsg.getString("DecreaseAmount");
        if (source_DecreaseAmount != null && !source_DecreaseAmount.equals(""))
        {
            targetMsg.setField("DecreaseOfCreditAmount", sourceMsg.getString("DecreaseCurrency")
                            + formatSWIFTAmount(source_DecreaseAmount,
                                            sourceMsg.getString("DecreaseCurrency")));
        }
        String source_NewAmount = sourceMsg.getString("NewAmount");
        if (source_NewAmount != null && !source_NewAmount.equals(""))
        {
            targetMsg.setField("NewCreditAmountAfterAmendment", sourceMsg.getString("NewCurrency")
                            + formatSWIFTAmount(source_NewAmount,
                                            sourceMsg.getString("NewCurrency")));
        }
        String source_NewMax = sourceMsg.getString("NewMax");
        String source_NewMin = sourceMsg.getString("NewMin");
        // Tolerance is sent only when both bounds are non-empty, written as max/min. For example,
        // NewMax 10 and NewMin 5 give 10/5.
        if (source_NewMax != null && source_NewMin != null && !source_NewMax.equals("")
                && !source_NewMin.equals(""))
        {
            targetMsg.setField("NewPercentageCrAmountTolerance", source_NewMax + "/" + source_NewMin);
        }
        targetMsg.setField("NewValidityExpiryDate", Swift_Date1(sourceMsg.getString("NewExpiry")));
        targetMsg.setField("NewSpecificationOfExpiry",
                        sourceMsg.getString("NewSpecificationOfExpiry"));
        String source_NewRenewal = sourceMsg.getString("NewRenewal");
        String source_NewRenewalFor = sourceMsg.getString("NewRenewalFor");
        // This starts empty and is always written below, so NewAutomaticExtensionPeriod is set to
        // an empty string when no renewal applies.
        String renewalString = "";

        // Y with exactly "1 year" gives ONEY. Y with any other period, for example "6 months",
        // gives "OTHR/6 months". Any other flag, or a null on either side, keeps the empty string.
        if (source_NewRenewal != null && source_NewRenewalFor != null)
        {
            if (source_NewRenewal.equals("Y"))
            {
                if (source_NewRenewalFor.equals("1 year"))
                {
                    renewalString = "ONEY";
                }
                else
                {
                    renewalString = "OTHR/" + source_NewRenewalFor;
                }
            }
        }
        targetMsg.setField("NewAutomaticExtensionPeriod", renewalString);
        targetMsg.setField("NewAutomaticExtensionEndNoticeDays",
                        sourceMsg.getString("NewAdviseRenewalDays"));
        targetMsg.setField("NewAutomaticExtensionFinalExpiryDate",
                        sourceMsg.getString("NewAutoExtensionFinalExpiryDate"));
        // Code 4 maps to TELE and code 1 maps to MAIL. Any other code, or null, leaves
        // MethodOfTransmission unset.
        String source_IssueBy = sourceMsg.getString("IssueBy");
        if (source_IssueBy != null)
        {
            if (source_IssueBy.equals("4"))
            {
                targetMsg.setField("MethodOfTransmission", "TELE");
            }
            else if (source_IssueBy.equals("1"))
            {
                targetMsg.setField("MethodOfTransmission", "MAIL");
            }
        }
        targetMsg.setField("DeliveryOfOriginalAmendment",
                        sourceMsg.getString("DeliveryOfOriginalAmendment"));
        targetMsg.setField("DeliveryTo", sourceMsg.getString("DeliveryTo"));
        targetMsg.setField("DeliveryAddress", sourceMsg.getString("DeliveryAddress"));
        targetMsg.setField("BankContact", sourceMsg.getString("BankContact"));
        String source_BankComment = sourceMsg.getString("BankComment");
        targetMsg.setField("BankToCorporateInformation",
                        formatMultiLineField(context, source_BankComment, 6, 35));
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

         // Parsing runs only for non-empty text. Entries are a tag, a colon and a value, and each
         // entry after the first starts on a new line. A value may span several lines as long as
         // none of them contains a colon.
         String addtlInfo = sourceMsg.getString("AdditionalInformation");
         if(addtlInfo != null && !addtlInfo.equals(""))
         {           
             // Parse the additional information and send to SWIFT
             String tiTag = null;
             String tiValue = null;
             // Valid TI tags that can be mapped to SWIFT through this field, with the
             // corresponding SWIFT fields in the amend creation message
             Map<String, String> swiftTagByTI = new HashMap<String, String>();
             swiftTagByTI.put("SpecificationOfExpiry", "NewSpecificationOfExpiry");
             swiftTagByTI.put("AutoExtensionPeriod", "NewAutomaticExtensionFinalExpiryDate");
             swiftTagByTI.put("DeliveryOfOriginalAmendment", "DeliveryOfOriginalAmendment");
             swiftTagByTI.put("DeliveryTo", "DeliveryTo");
             swiftTagByTI.put("DeliveryAddress", "DeliveryAddress");
             String newline = "\n";
             boolean foundEnd = false;
             int runningStartIdx = 0;
             int currColonLoc = 0;
             int nearestColonIdx;
             int valueEndIdx;
             // foundEnd is set on the last entry, and the two index checks also end the loop once
             // they are forced to -1.
             while (!foundEnd && runningStartIdx > -1 && currColonLoc > -1)
             {
                 // The search starts at the current entry, so the tag is the trimmed text between
                 // that point and its colon.
                 currColonLoc = addtlInfo.indexOf(':', runningStartIdx);
                 if (currColonLoc < 0)
                     break;
                 tiTag = addtlInfo.substring(runningStartIdx, currColonLoc).trim();

                 // Determine the end of the value - look for the next colon. If found,
                 // the value must end with the last newline before the next colon.
                 // If no next colon is found, then this is the last tag and the value
                 // must end with the rest of the text in this field.
                 int nextColonIdx = addtlInfo.indexOf(':', currColonLoc + 1);
                 if (nextColonIdx > -1)
                 {
                     nearestColonIdx = nextColonIdx;
                     // The value ends at the last newline before the next colon. For "DeliveryTo:
                     // BENE\nDeliveryAddress: X", the colons are at 10 and 32 and the newline is
                     // at 16. The value is therefore text 11 to 16 trimmed, "BENE", and the next
                     // entry starts at 17.
                     valueEndIdx = addtlInfo.substring(0, nearestColonIdx).lastIndexOf(newline);
                 }
                 else
                 {
                     // Without a further colon, the value runs to the end of the text and this
                     // entry is the last. In the example, DeliveryAddress gets "X".
                     valueEndIdx = addtlInfo.length();
                     foundEnd = true;
                 }

                 // Extract the value
                 tiValue = addtlInfo.substring(currColonLoc + 1, valueEndIdx).trim();
                 // Get the corresponding SWIFT field for this TI tag
                 String swiftField = swiftTagByTI.get(tiTag);
                 // Insert SWIFT field tag and value into the target SWIFT message
                 try {
	                 if (!swiftField.equals("null")) {
	                     targetMsg.setField(swiftField, tiValue);
	                     LOGGER.debug(swiftField+"==>"+tiValue);
	                 }
                 }catch(Exception e) {}
                 if (!foundEnd)
                 {
                     // Update the startIdx to start searching for the next tag
                     runningStartIdx = valueEndIdx + newline.length();
                 }
                 else
                 {
                     runningStartIdx = -1;
                     currColonLoc = -1;
                 }
                 // Clear the values
                 tiTag = null;
                 tiValue = null;
             }// while
         }// end if
    }
}

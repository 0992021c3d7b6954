/*
 * Builds an outgoing SWIFT MT741 target message from a source message about a cancellation, in one
 * doMapping pass. That pass copies reference fields, stamps the creation time, and passes the
 * date, narrative text and bank identifiers through helpers inherited from AbstractMapping. The
 * issuing bank is given as a converted address when one is returned, and otherwise as free-text
 * name and address. A separate public formatDate converts a date string between two
 * SimpleDateFormat patterns and signals failure only through a debug log and an empty result.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class TFNotificationOfCancellationToSwiftScoreMT741 extends AbstractMapping implements Mapping {

    private static Logger logger = Logger.getLogger(TFNotificationOfCancellationToSwiftScoreMT741.class.getName());

    /**
     * This method does the actual mapping of the fields from the source message
     * to the target SWIFTScore mapping
     * 
     *@param sourceMsg the source message of the mapping
     *@param targetMsg the target message of the mapping
     */
    @Override
    public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MeridianException {

        /**
         * Populate the Meridian header fields
         */
        targetMsg.setField("ExternalMessageType", "MT741");
        // DocCreditNo feeds both TRNO and DocRefNumber below.
        targetMsg.setField("TRNO", sourceMsg.getString("DocCreditNo"));
        targetMsg.setField("Direction", "O");
        targetMsg.setField("Priority", "N");
        targetMsg.setField("Network", "SWIFT");
        targetMsg.setField("SenderAddress", this.getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"), context));
        targetMsg.setField("DestinationAddress", this.getSwiftAddressFromTIAddress(
                sourceMsg.getString("DestinationBIC"), context));
        targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
        targetMsg.setField("B2IDeliveryMonitoring", "0");

        // Fixed "1/1" index and total: this message is sent as a single part.
        targetMsg.setField("MessageIndexAndTotal", "1/1");
        targetMsg.setField("BankReferenceNumber", sourceMsg.getString("BankReferenceNumber"));
        targetMsg.setField("AdditionalBankReference", sourceMsg.getString("AdditionalBankReference"));
        targetMsg.setField("DocRefNumber", sourceMsg.getString("DocCreditNo"));
        targetMsg.setField("CustRefNumber", sourceMsg.getString("CustomerReferenceNumber"));
        targetMsg.setField("AdditionalCustReference", sourceMsg.getString("AdditionalCustomerReference"));

        // A new formatter per call stamps the JVM's local time as yyyyMMddHHmm.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        targetMsg.setField("MessageCreationDateTime", dateFormat.format(new Date()));
        targetMsg.setField("OriginalTxnRefNumber", sourceMsg.getString("OriginalTransactionReferenceNumber"));
        String orgnlSubMessageDateTime = sourceMsg.getString("OriginalSubMessageDateTime");
        // The original date and time goes through the inherited formatBreakLine; the narrative
        // uses formatMultiLineField with 35 and 50, unlike the 6 and 35 used for bank-to-corporate
        // text below.
        targetMsg.setField("OriginalMsgSubMsgTypeDate", formatBreakLine(orgnlSubMessageDateTime));
        targetMsg.setField("Narrative", formatMultiLineField(context, sourceMsg.getString("NarrativeDescriptionOfOriginalMessage"), 35, 50));
        targetMsg.setField("IssuingBankA", this.getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), context));
        String issuingBank = targetMsg.getString("IssuingBankA");
        // Falls back to IssuingBankD only when the converted address read back from the target is
        // null or blank.
        if (issuingBank == null || issuingBank.trim().length() == 0) {
            targetMsg.setField("IssuingBankD", sourceMsg.getString("IssuingBankNameAddress"));
        }
        targetMsg.setField("NumberOfAmendment", sourceMsg.getString("NumberOfAmendment"));
        targetMsg.setField("KindOfUndertaking", sourceMsg.getString("KindOfUndertaking"));
        targetMsg.setField("CancellationRefusalStatus", sourceMsg.getString("CancellationRefusalStatus"));

        targetMsg.setField("ReasonForCancellationRefusal", sourceMsg.getString("ReasonForCancellationRefusal"));

        String bankToCorporateInfo = sourceMsg.getString("BankToCorporateInformation");
        targetMsg.setField("BankToCorporateInformation", formatMultiLineField(context, bankToCorporateInfo, 6, 35));

        targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));
        targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
        // Both identifiers pass through the address converter here, whereas the MT785 mapping
        // copies them unchanged.
        targetMsg.setField("ProcessingBankIdentifier", this.getSwiftAddressFromTIAddress(
                sourceMsg.getString("ProcessingBankIdentifier"), context));
        targetMsg.setField("LeadBankIdentifier", this.getSwiftAddressFromTIAddress(
                sourceMsg.getString("LeadBankIdentifier"), context));

    }

    /**
     * Parses date with pattern and re-formats it with dtPattern, e.g. "yyyyMMdd" to "yyMMdd" drops
     * the century digits. A null date returns "". A parse failure or bad pattern is caught, logged
     * at debug and also returns "", so an empty result does not tell failure from null input. New
     * formatters on each call keep SimpleDateFormat instances unshared.
     */
    public String formatDate(String date, String pattern, String dtPattern) {
        String strDate = "";
        try {
            if (date != null) {
                SimpleDateFormat df = new SimpleDateFormat(pattern);
                Date dt = df.parse(date);
                DateFormat dtFormat = new SimpleDateFormat(dtPattern);
                strDate = dtFormat.format(dt);
            }

        } catch (Exception ex) {
            logger.debug("Failed to convert date " + ex);
        }

        return strDate;
    }

}

/*
 * Builds an outgoing SWIFT MT723 target message for a transfer notification. doMapping runs
 * populateMeridianHeader and then populateBlock4Fields on the same target; both are static and
 * keep no state. The header step sets routing and reference fields. The block 4 step copies
 * references, stamps the creation time, and converts dates and bank identifiers through helpers
 * inherited from AbstractMapping. It writes the transfer date and free-text fields only when the
 * source has a value. The two steps write no field in common.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TFNotificationOfTransferToSwiftScoreMT723 extends AbstractMapping implements Mapping {

    private static Logger LOGGER = LoggerFactory.getLogger(TFNotificationOfTransferToSwiftScoreMT723.class);

    /**
     * This method performs mapping of the field from the source message to the
     * target SWIFTScore message.
     * 
     *@param sourceMsg the source message of the mapping.
     *@param targetMsg the target message of the mapping.
     */
    @Override
    public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MeridianException {

        // Debug lines mark the start and end of the mapping; the end line is not logged if either
        // step throws.
        LOGGER.debug("TFNotificationOfTransfer To SwiftScore MT723 mapping start.");

        /** Populate Meridian Header Fields. */
        populateMeridianHeader(sourceMsg, targetMsg, context);

        /** Populate Block4 Fields. */
        populateBlock4Fields(sourceMsg, targetMsg, context);

        LOGGER.debug("TFNotificationOfTransfer To SwiftScore MT723 mapping complete!");
    }

    /**
     * This method populates the Meridian header from the source message's
     * fields.
     * 
     * @param sourceMsg
     * @param targetMsg
     */
    private static void populateMeridianHeader(Message sourceMsg, Message targetMsg, ScriptContext context)
            throws MeridianException {
        // MasterRef is the transaction reference here and is repeated as BankReferenceNumber in
        // block 4.
        targetMsg.setField("ExternalMessageType", "MT723");
        targetMsg.setField("TRNO", sourceMsg.getString("MasterRef"));
        targetMsg.setField("Direction", "O");
        targetMsg.setField("Priority", "N");
        targetMsg.setField("Network", "SWIFT");
        // Sender and destination BICs are converted by the inherited helper, which also receives
        // the script context.
        targetMsg.setField("SenderAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"), context));
        targetMsg.setField("DestinationAddress",
                getSwiftAddressFromTIAddress(sourceMsg.getString("DestinationBIC"), context));
        String source_ProductType = sourceMsg.getString("ProductType");
        targetMsg.setField("LineOfBusiness", source_ProductType);
        targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
        targetMsg.setField("B2IDeliveryMonitoring", "0");
    }

    /**
     * This method populates the MT723 block4 fields.
     * 
     * @param sourceMsg
     * @param targetMsg
     */
    private static void populateBlock4Fields(Message sourceMsg, Message targetMsg, ScriptContext context)
            throws MeridianException {
        // Fixed "1/1" index and total: this message is sent as a single part.
        targetMsg.setField("MessageIndexAndTotal", "1/1");
        targetMsg.setField("BankReferenceNumber", sourceMsg.getString("MasterRef"));

        targetMsg.setField("AdditionalBankReference", sourceMsg.getString("AdditionalBankReference"));
        targetMsg.setField("CustomerReferenceNumber", sourceMsg.getString("CustomerReferenceNumber"));
        targetMsg.setField("AdditionalCustomerReference", sourceMsg.getString("AdditionalCustomerReference"));

        // The documentary credit number comes from the issuing bank's reference, not from
        // MasterRef.
        targetMsg.setField("DocumentaryCreditNumber", sourceMsg.getString("IssuingBankRef"));

        // DateOfIssue is always passed to Swift_Date1, whereas TransferDate below is skipped when
        // the source value is null.
        targetMsg.setField("DateOfIssue", Swift_Date1(sourceMsg.getString("IssueDate")));

        // A new formatter per call stamps the JVM's local time as yyyyMMddHHmm.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        targetMsg.setField("MessageCreationDateTime", dateFormat.format(new Date()));

        targetMsg.setField("TransferStatus", sourceMsg.getString("TransferStatus"));

        // Transfer Date check.
        String source_Date = sourceMsg.getString("TransferDate");
        // A null TransferDate leaves the field unset; an empty string is still converted.
        if (source_Date != null) {
            targetMsg.setField("TransferDate", Swift_Date1(source_Date));
        }

        // Charges Information.
        String chargesInfo = sourceMsg.getString("ChargesInformation");
        // Both free-text fields are written only when Text.isBlank returns false, so other input
        // leaves them unset and never reaches formatMultiLineField. Charges use 50 and 65;
        // bank-to-corporate text uses the 6 and 35 that the other mappings use.
        if (!Text.isBlank(chargesInfo)) {
            targetMsg.setField("ChargesInformation", formatMultiLineField(context, chargesInfo, 50, 65));
        }

        String bankCorpInfo = sourceMsg.getString("BankToCorporateInfo");
        if (!Text.isBlank(bankCorpInfo)) {
            targetMsg.setField("BankToCorporateInformation", formatMultiLineField(context, bankCorpInfo, 6, 35));
        }
        
        targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));
        targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
        // Both identifiers go through the address converter, as in the MT741 mapping.
        targetMsg.setField("ProcessingBankIdentifier",
                getSwiftAddressFromTIAddress(sourceMsg.getString("ProcessingBankIdentifier"), context));
        targetMsg.setField("LeadBankIdentifier",
                getSwiftAddressFromTIAddress(sourceMsg.getString("LeadBankIdentifier"), context));
    }
}

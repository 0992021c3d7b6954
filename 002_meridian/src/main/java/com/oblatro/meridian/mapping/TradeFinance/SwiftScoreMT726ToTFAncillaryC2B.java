/*
 * Converts an MT726 message into a service request carrying an AncillaryC2BBody. doMapping writes
 * the routing fields on the outer message, adds one ServiceRequest element and hands it to
 * setAncillaryBody. setAncillaryBody copies optional reference, date and identifier fields through
 * setFieldForTFMessage, derives the trade code, and splits the customer identifier into a customer
 * and our reference. It then passes those two values to setSender and setContext, which fill the
 * Sender and Context sub-messages.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwiftScoreMT726ToTFAncillaryC2B extends AbstractMapping implements Mapping
{
    private static Logger LOGGER = LoggerFactory.getLogger(SwiftScoreMT726ToTFAncillaryC2B.class);

    /**
     * Only the routing fields and the body are written here; this mapping builds no RequestHeader
     * or Credentials block.
     */
    public void doMapping(Message srcMessage, Message targetMsg,
            ScriptContext scriptContext) throws MeridianException
    {
        LOGGER.debug("Start mapping..");

        // Header
        targetMsg.setField("LineOfBusiness", "MT726");
        targetMsg.setField("SenderAddress", srcMessage.getString("SenderAddress"));
        targetMsg.setField("DestinationAddress", srcMessage.getString("DestinationAddress"));
        targetMsg.setField("MessageSequence", srcMessage.getString("MessageIndexAndTotal"));

        RepeatBlock target_ServiceRequest = targetMsg.getRepeatBlock("ServiceRequest");
        target_ServiceRequest.addElement();

        // The ServiceRequest block is passed as the parent Message, so the body hangs off the
        // element just added.
        setAncillaryBody(target_ServiceRequest, srcMessage);
        LOGGER.debug("Mapping complete..");
    }

    private void setAncillaryBody(Message targetMessage, Message srcMessage) throws MessageException
    {
        Message targetMessage_AncillaryBody = targetMessage.getMessage("AncillaryC2BBody");

        LOGGER.debug("Mapping ancillaryBody..");
        // Each call copies one field under a new name and leaves the target untouched when the
        // source value is null.
        setFieldForTFMessage(targetMessage_AncillaryBody, srcMessage, "BankReferenceNumber",
                "MasterRef");
        setFieldForTFMessage(targetMessage_AncillaryBody, srcMessage, "AddtlBankReference",
                "AdditionalBankReference");
        setFieldForTFMessage(targetMessage_AncillaryBody, srcMessage, "MessageCreationDateTime",
                "CreationDateTime");
        String senderToReceiverInfo = srcMessage.getString("SenderToReceiverInfo");
        // The sender-to-receiver information is stored as CorporateToBankInformation, and only
        // when it is not blank.
        if (!Text.isBlank(senderToReceiverInfo))
        {
            targetMessage_AncillaryBody.setField("CorporateToBankInformation", formatNewline(senderToReceiverInfo));
        }
        setFieldForTFMessage(targetMessage_AncillaryBody, srcMessage, "FileIdentification",
                "FileIdentification");
        setFieldForTFMessage(targetMessage_AncillaryBody, srcMessage, "CustomerIdentifier",
                "CustomerIdentifier");
        setFieldForTFMessage(targetMessage_AncillaryBody, srcMessage,
                "ProcessingBankIdentifier",
                "ProcessingBankIdentifier");
        setFieldForTFMessage(targetMessage_AncillaryBody, srcMessage, "LeadBankIdentifier",
                "LeadBankIdentifier");

        // TradeCode
        String customerRef = srcMessage.getString("CustomerReferenceNumber");
        // ILC is the default, replaced only when getProductTypeFromMasterRef returns a non-blank
        // type for the customer reference.
        String tradeCode = "ILC";
        if (customerRef != null)
        {
            String type = getProductTypeFromMasterRef(customerRef);
            if (type != null && type.trim().length() > 0)
                tradeCode = type;
        }
        targetMessage_AncillaryBody.setField("TradeCode", tradeCode);

        targetMessage_AncillaryBody.setField("Message", "Ancillary");
        /* Customer, and OurReference */
        String src_CustomerIdentifier = srcMessage.getString("CustomerIdentifier");
        String ourReference = null;
        String customer = null;
        if (src_CustomerIdentifier != null)
        {
            targetMessage_AncillaryBody.setField("CustomerIdentifier", src_CustomerIdentifier);
            // Only identifiers longer than 10 characters with an OTHR or BICC prefix are split.
            // Example: OTHR/CUST1 REF77 gives customer CUST1 from characters 5 to 9 and, after
            // trimming, ourReference REF77 from index 10 onward. At exactly 10 characters, both
            // values stay null.
            if ((src_CustomerIdentifier.startsWith("OTHR") || src_CustomerIdentifier.startsWith("BICC"))
                    && src_CustomerIdentifier.length() > 10)
            {
                    int IDX_CUSTOMER = 5; // customer follows the 4-character code and its separator
                    customer = src_CustomerIdentifier.substring(IDX_CUSTOMER, 10);
                    ourReference = src_CustomerIdentifier.substring(10).trim();
            } 
        }
        // The identifier must be parsed first, because these calls take the derived customer and
        // ourReference as arguments.
        setSender(targetMessage_AncillaryBody, srcMessage, customer);
        setContext(targetMessage_AncillaryBody, srcMessage, ourReference);
        LOGGER.debug("Mapping ancillaryBody complete..");
    }

    private void setSender(Message targetMessage, Message srcMessage, String customer) throws MessageException
    {
        LOGGER.debug("Mapping Sender block..");
        Message targetMessage_Sender = targetMessage.getMessage("Sender");

        String src_SenderAddress = srcMessage.getString("SenderAddress");

        // Needs a non-null sender address of at least 8 characters, otherwise substring throws.
        // Here the derived 11-character value is written as SwiftAddress. Example: AAAABBCCXDDD
        // becomes AAAABBCCDDD.
        String bicSuffix = src_SenderAddress.substring(src_SenderAddress.length()-3, src_SenderAddress.length());
        String bicPrefix = src_SenderAddress.substring(0, 8);
        src_SenderAddress = bicPrefix+ bicSuffix;
        if (src_SenderAddress != null) {
            targetMessage_Sender.setField("SwiftAddress", src_SenderAddress);
        }

        // Customer is null unless the identifier passed the prefix and length check in
        // setAncillaryBody.
        if(customer != null) {
            targetMessage_Sender.setField("Customer", customer);
        }
        

        setFieldForTFMessage(targetMessage_Sender, srcMessage, "CustomerReferenceNumber", "Reference");
        setFieldForTFMessage(targetMessage_Sender, srcMessage, "AddtlCustomerReference",
                "AdditionalCustomerReference");
        // Contact
        String customerContact = srcMessage.getString("CustomerContact");
        if (!Text.isBlank(customerContact))
        {
            targetMessage_Sender.setField("Contact", formatNewline(customerContact));
        }
        LOGGER.debug("Mapping Sender block complete..");
    }

    private void setContext(Message targetMessage, Message srcMessage, String ourReference) throws MessageException
    {
        LOGGER.debug("Mapping Context block..");
        Message target_Context = targetMessage.getMessage("Context");
        if (ourReference != null) {
            target_Context.setField("OurReference", ourReference);
        }

        // The destination becomes the branch address and the sender becomes the customer address,
        // both passed through formatSWIFTBIC rather than the prefix and suffix cut used for the
        // Sender block.
        target_Context.setField("BehalfOfBranchSwiftAddress",
                formatSWIFTBIC(srcMessage.getString("DestinationAddress")));
        target_Context.setField("CustomerSwiftAddress",
                formatSWIFTBIC(srcMessage.getString("SenderAddress")));

        LOGGER.debug("Mapping Context block complete..");
    }

    /**
     * Copies a field only when it is non-null, so an empty string is still copied, but an absent
     * field leaves any earlier value in the target unchanged.
     */
    private void setFieldForTFMessage(Message targetMessage, Message srcMessage, String fieldName,
            String tfFieldName) throws MessageException
    {
        String src_FieldValue = srcMessage.getString(fieldName);
        if (src_FieldValue != null)
        {
            targetMessage.setField(tfFieldName, src_FieldValue);
        }
    }
}

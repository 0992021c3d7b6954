package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import org.springframework.stereotype.Component;

/**
 * This mapping class is responsible for creating SwiftScoreMT754 from SwiftMT754 message.
 */
@Component
public class SwiftMT754ToSwiftScoreMT754 extends AbstractMapping implements Mapping {
	public static final String _revision = "$Id: SwiftMT754ToSwiftScoreMT754.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";

    /**
     * Builds the score message from an MT754. The header block is followed by body fields copied
     * under identical keys.
     */
    @Override
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException {

        targetMsg.setField("ExternalMessageType", "MT754");

        targetMsg.setField("HostID", sourceMsg.getString("HostID"));
        targetMsg.setField("TRNO",sourceMsg.getString("TRNO"));
        targetMsg.setField("Direction", sourceMsg.getString("Direction"));
        targetMsg.setField("Priority", sourceMsg.getString("Priority"));
        targetMsg.setField("Network", sourceMsg.getString("Network"));
        targetMsg.setField("SenderAddress", sourceMsg.getString("SenderAddress"));
        targetMsg.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));
        // SenderRef feeds InternalReference, BankReferenceNumber and SenderRef itself. All three
        // must follow any change to the source key.
        targetMsg.setField("InternalReference", sourceMsg.getString("SenderRef"));
        targetMsg.setField("B2IDeliveryMonitoring", sourceMsg.getString("B2IDeliveryMonitoring"));
        // The constant "2/2" is used whatever the source holds, and no sequence field is
        // consulted.
        targetMsg.setField("MessageIndexAndTotal", "2/2");
        targetMsg.setField("BankReferenceNumber", sourceMsg.getString("SenderRef")); 
        
        targetMsg.setField("SenderRef", sourceMsg.getString("SenderRef"));
        targetMsg.setField("RelatedRef", sourceMsg.getString("RelatedRef"));
        // Amount and bank fields carry letter-suffixed variants. Each variant present in the list
        // is copied independently, so a target may receive more than one.
        targetMsg.setField("PrincipalAmountA", sourceMsg.getString("PrincipalAmountA"));
        targetMsg.setField("PrincipalAmountB", sourceMsg.getString("PrincipalAmountB"));
        targetMsg.setField("AdditionalAmounts", sourceMsg.getString("AdditionalAmounts"));
        targetMsg.setField("ChargesDeducted", sourceMsg.getString("ChargesDeducted"));
        targetMsg.setField("ChargesAdded", sourceMsg.getString("ChargesAdded"));
        targetMsg.setField("TotalClaimedA", sourceMsg.getString("TotalClaimedA"));
        targetMsg.setField("TotalClaimedB", sourceMsg.getString("TotalClaimedB"));
        targetMsg.setField("ReimbursingBankA", sourceMsg.getString("ReimbursingBankA"));
        targetMsg.setField("ReimbursingBankB", sourceMsg.getString("ReimbursingBankB"));
        targetMsg.setField("ReimbursingBankD", sourceMsg.getString("ReimbursingBankD"));
        targetMsg.setField("AccountWithBankA", sourceMsg.getString("AccountWithBankA"));
        targetMsg.setField("AccountWithBankB", sourceMsg.getString("AccountWithBankB"));
        targetMsg.setField("AccountWithBankD", sourceMsg.getString("AccountWithBankD"));
        // Only the A and D variants exist for BeneficiaryBank here. A B variant in the source
        // would not be copied unless a line is added.
        targetMsg.setField("BeneficiaryBankA", sourceMsg.getString("BeneficiaryBankA"));
        targetMsg.setField("BeneficiaryBankD", sourceMsg.getString("BeneficiaryBankD"));
        targetMsg.setField("SenderToReceiverInfo", sourceMsg.getString("SenderToReceiverInfo"));
        targetMsg.setField("Narrative", sourceMsg.getString("Narrative"));

    }
}

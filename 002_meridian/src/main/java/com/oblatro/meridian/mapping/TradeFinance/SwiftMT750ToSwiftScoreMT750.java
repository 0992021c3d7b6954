package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import org.springframework.stereotype.Component;

/**
 * This mapping class is responsible for creating SwiftScoreMT750 from SwiftMT750 message.
 */
@Component
public class SwiftMT750ToSwiftScoreMT750 extends AbstractMapping implements Mapping {
	public static final String _revision = "$Id: SwiftMT750ToSwiftScoreMT750.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";

    /**
     * Builds the score message from an MT750. The header block is followed by body fields copied
     * under identical keys.
     */
    @Override
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException {

        targetMsg.setField("ExternalMessageType", "MT750");

        targetMsg.setField("HostID", sourceMsg.getString("HostID"));
        targetMsg.setField("TRNO", sourceMsg.getString("TRNO"));
        targetMsg.setField("Direction", sourceMsg.getString("Direction"));
        targetMsg.setField("Priority", sourceMsg.getString("Priority"));
        targetMsg.setField("Network", sourceMsg.getString("Network"));
        targetMsg.setField("SenderAddress", sourceMsg.getString("SenderAddress"));
        targetMsg.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));
        targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
        targetMsg.setField("B2IDeliveryMonitoring", sourceMsg.getString("B2IDeliveryMonitoring"));
        // The constant "2/2" is used whatever the source holds, and no sequence field is
        // consulted.
        targetMsg.setField("MessageIndexAndTotal", "2/2");
        // BankReferenceNumber takes PresentBankRef, which is also copied unchanged below.
        // InternalReference, by contrast, comes from its own source field.
        targetMsg.setField("BankReferenceNumber", sourceMsg.getString("PresentBankRef"));

        targetMsg.setField("PresentBankRef", sourceMsg.getString("PresentBankRef"));
        targetMsg.setField("RelatedRef", sourceMsg.getString("RelatedRef"));
        targetMsg.setField("PrincipalAmount", sourceMsg.getString("PrincipalAmount"));
        targetMsg.setField("AdditionalAmount", sourceMsg.getString("AdditionalAmount"));
        targetMsg.setField("ChargesToBeDeducted", sourceMsg.getString("ChargesToBeDeducted"));
        targetMsg.setField("ChargesToBeAdded", sourceMsg.getString("ChargesToBeAdded"));
        targetMsg.setField("TotalAmountToBePaid", sourceMsg.getString("TotalAmountToBePaid"));
        targetMsg.setField("AccountWithBankA", sourceMsg.getString("AccountWithBankA"));
        targetMsg.setField("AccountWithBankB", sourceMsg.getString("AccountWithBankB"));
        targetMsg.setField("AccountWithBankD", sourceMsg.getString("AccountWithBankD"));   
        targetMsg.setField("SenderToReceiverInfo",  sourceMsg.getString("SenderToReceiverInfo")); 
        // The key "Discepancies" is spelled this way on both the read and the write. It must match
        // the message definitions exactly, and it differs from the "Discrepancies" key used by the
        // MT734 mapping.
        targetMsg.setField("Discepancies",  sourceMsg.getString("Discepancies")); 

    }
}

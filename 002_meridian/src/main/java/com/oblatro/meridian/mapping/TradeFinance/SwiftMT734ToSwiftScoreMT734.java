package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import org.springframework.stereotype.Component;

/**
 * This mapping class is responsible for creating SwiftScoreMT734 from SwiftMT734 message.
 */
@Component
public class SwiftMT734ToSwiftScoreMT734 extends AbstractMapping implements Mapping {
	public static final String _revision = "$Id: SwiftMT734ToSwiftScoreMT734.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";

    /**
     * Builds the score message from an MT734. The header and TRN come first, then the body fields
     * under unchanged keys.
     */
    @Override
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException {

        targetMsg.setField("ExternalMessageType", "MT734");

        targetMsg.setField("HostID", sourceMsg.getString("HostID"));
        targetMsg.setField("TRNO",sourceMsg.getString("TRNO"));
        targetMsg.setField("Direction", sourceMsg.getString("Direction"));
        targetMsg.setField("Priority", sourceMsg.getString("Priority"));
        targetMsg.setField("Network", sourceMsg.getString("Network"));
        targetMsg.setField("SenderAddress", sourceMsg.getString("SenderAddress"));
        targetMsg.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));
        // InternalReference comes from its own source field here, not from TRN. This differs from
        // the MT732 and MT754 mappings, where the reference feeds both fields.
        targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
        targetMsg.setField("B2IDeliveryMonitoring", sourceMsg.getString("B2IDeliveryMonitoring"));
        // TRN is copied as is and is also used as BankReferenceNumber two lines below, so both
        // depend on the same source key.
        targetMsg.setField("TRN", sourceMsg.getString("TRN"));
        // The constant "2/2" is used whatever the source holds, and no sequence field is
        // consulted.
        targetMsg.setField("MessageIndexAndTotal", "2/2");
        targetMsg.setField("BankReferenceNumber", sourceMsg.getString("TRN"));

        targetMsg.setField("PresentBankRef", sourceMsg.getString("PresentBankRef"));
        targetMsg.setField("DateAmountUtilisation", sourceMsg.getString("DateAmountUtilisation"));
        targetMsg.setField("ChargesClaimed", sourceMsg.getString("ChargesClaimed"));
        // The A/B option fields are copied side by side. Both can reach the target, because
        // nothing here picks one of them.
        targetMsg.setField("TotalAmountClaimedA", sourceMsg.getString("TotalAmountClaimedA"));
        targetMsg.setField("TotalAmountClaimedB", sourceMsg.getString("TotalAmountClaimedB"));
        targetMsg.setField("AccountWithBankA", sourceMsg.getString("AccountWithBankA"));
        targetMsg.setField("AccountWithBankB", sourceMsg.getString("AccountWithBankB"));
        targetMsg.setField("AccountWithBankD", sourceMsg.getString("AccountWithBankD"));
        targetMsg.setField("SenderToReceiverInfo", sourceMsg.getString("SenderToReceiverInfo"));
        targetMsg.setField("Discrepancies", sourceMsg.getString("Discrepancies"));
        targetMsg.setField("DisposalOfDocuments", sourceMsg.getString("DisposalOfDocuments"));

    }
}

package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import org.springframework.stereotype.Component;

/**
 * This mapping class is responsible for creating SwiftScoreMT752 from SwiftMT752 message.
 */
@Component
public class SwiftMT752ToSwiftScoreMT752 extends AbstractMapping implements Mapping {
	public static final String _revision = "$Id: SwiftMT752ToSwiftScoreMT752.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";

    /**
     * Builds the score message from an MT752. The header block is followed by body fields copied
     * under identical keys.
     */
    @Override
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException {

        targetMsg.setField("ExternalMessageType", "MT752");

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
        // BankReferenceNumber is taken from DocumentaryCreditNumber, not from a sender or
        // presenting reference as in the other mappings. The same value is also copied to its own
        // field below.
        targetMsg.setField("BankReferenceNumber", sourceMsg.getString("DocumentaryCreditNumber"));

        targetMsg.setField("DocumentaryCreditNumber", sourceMsg.getString("DocumentaryCreditNumber"));
        targetMsg.setField("PresentingBanksReference", sourceMsg.getString("PresentingBanksReference"));
        targetMsg.setField("FurtherIdentification", sourceMsg.getString("FurtherIdentification"));
        targetMsg.setField("DateAdviceDiscrepancyMailing", sourceMsg.getString("DateAdviceDiscrepancyMailing"));
        targetMsg.setField("TotalAmountAdvised", sourceMsg.getString("TotalAmountAdvised"));
        targetMsg.setField("ChargesDeducted", sourceMsg.getString("ChargesDeducted"));
        // The A, B and D option variants of each party or amount are all copied. None is chosen or
        // cleared here.
        targetMsg.setField("NetAmountA", sourceMsg.getString("NetAmountA"));
        targetMsg.setField("NetAmountB", sourceMsg.getString("NetAmountB"));
        targetMsg.setField("SendersCorrespondentA", sourceMsg.getString("SendersCorrespondentA"));
        targetMsg.setField("SendersCorrespondentB", sourceMsg.getString("SendersCorrespondentB"));
        targetMsg.setField("SendersCorrespondentD", sourceMsg.getString("SendersCorrespondentD"));
        targetMsg.setField("ReceiversCorrespondentA", sourceMsg.getString("ReceiversCorrespondentA"));
        targetMsg.setField("ReceiversCorrespondentB", sourceMsg.getString("ReceiversCorrespondentB"));
        targetMsg.setField("ReceiversCorrespondentD", sourceMsg.getString("ReceiversCorrespondentD"));
        // This mapping uses the key SenderToReceiverInformation, while the MT720, MT734, MT750 and
        // MT754 mappings use SenderToReceiverInfo. Keep each name matched to its own message
        // definition.
        targetMsg.setField("SenderToReceiverInformation", sourceMsg.getString("SenderToReceiverInformation"));
        
    }
}

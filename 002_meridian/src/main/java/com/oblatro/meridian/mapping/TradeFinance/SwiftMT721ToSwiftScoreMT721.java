package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import org.springframework.stereotype.Component;

/**
 * This mapping class is responsible for creating SwiftScoreMT721 from SwiftMT721 message.
 */
@Component
public class SwiftMT721ToSwiftScoreMT721 extends AbstractMapping implements Mapping{
	public static final String _revision = "$Id: SwiftMT721ToSwiftScoreMT721.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";

    /**
     * Builds the score message from an MT721. Besides the header block it carries only the
     * references and three narrative fields, the goods, the documents and the conditions.
     */
    @Override
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException {

    	// This is a fixed literal, so the target always reports MT721 whatever the source holds.
    	targetMsg.setField("ExternalMessageType", "MT721");
    	targetMsg.setField("HostID", sourceMsg.getString("HostID"));
        targetMsg.setField("TRNO", sourceMsg.getString("TRNO"));
        targetMsg.setField("Direction", sourceMsg.getString("Direction"));
    	targetMsg.setField("Priority", sourceMsg.getString("Priority"));
        targetMsg.setField("Network", sourceMsg.getString("Network"));
        targetMsg.setField("SenderAddress", sourceMsg.getString("SenderAddress"));
        targetMsg.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));
        // Unlike the MT720 mapping, InternalReference is read from the source field of the same
        // name, not from TransferringBanksReference.
        targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
        targetMsg.setField("B2IDeliveryMonitoring", sourceMsg.getString("B2IDeliveryMonitoring"));
        // The same inherited helper as in the MT720 mapping derives the index/total pair from
        // SequenceOfTotal, and the raw value is copied again below.
        String messageIndexTotal = convertDetailMessageIndexTotal(sourceMsg.getString("SequenceOfTotal"));
        targetMsg.setField("MessageIndexAndTotal", messageIndexTotal);
        // AdvisingBankReferenceNumber is not an MT721 source key. It takes
        // TransferringBanksReference, which is also copied to its own field below.
        targetMsg.setField("AdvisingBankReferenceNumber", sourceMsg.getString("TransferringBanksReference"));

        targetMsg.setField("SequenceOfTotal", sourceMsg.getString("SequenceOfTotal"));
        targetMsg.setField("TransferringBanksReference", sourceMsg.getString("TransferringBanksReference"));
        targetMsg.setField("DocumentaryCreditNumber", sourceMsg.getString("DocumentaryCreditNumber"));
        targetMsg.setField("DescriptionOfGoodsAndServices", sourceMsg.getString("DescriptionOfGoodsAndServices"));
        targetMsg.setField("DocumentsRequired", sourceMsg.getString("DocumentsRequired"));
        targetMsg.setField("AdditionalConditions", sourceMsg.getString("AdditionalConditions"));

    }
}

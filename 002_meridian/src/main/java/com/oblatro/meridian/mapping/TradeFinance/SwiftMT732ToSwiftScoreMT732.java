package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import org.springframework.stereotype.Component;

/**
 * This mapping class is responsible for creating SwiftScoreMT732 from SwiftMT732 message.
 */
@Component
public class SwiftMT732ToSwiftScoreMT732 extends AbstractMapping implements Mapping {
	public static final String _revision = "$Id: SwiftMT732ToSwiftScoreMT732.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";

    /**
     * Builds the score message from an MT732. The header comes first, then the body fields, each
     * copied under an unchanged key.
     */
    @Override
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException {

        targetMsg.setField("ExternalMessageType", "MT732");

        targetMsg.setField("HostID", sourceMsg.getString("HostID"));
        targetMsg.setField("TRNO",sourceMsg.getString("TRNO"));
        targetMsg.setField("Direction", sourceMsg.getString("Direction"));
        targetMsg.setField("Priority", sourceMsg.getString("Priority"));
        targetMsg.setField("Network", sourceMsg.getString("Network"));
        targetMsg.setField("SenderAddress", sourceMsg.getString("SenderAddress"));
        targetMsg.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));
        // SenderTRN feeds three target fields, InternalReference, BankReferenceNumber and
        // SenderTRN. A change to the source key must be applied to all three.
        targetMsg.setField("InternalReference", sourceMsg.getString("SenderTRN"));
        targetMsg.setField("B2IDeliveryMonitoring", sourceMsg.getString("B2IDeliveryMonitoring"));
        // The index/total value is the constant "2/2" and SequenceOfTotal is not read. Every MT732
        // is therefore marked as part 2 of 2.
        targetMsg.setField("MessageIndexAndTotal", "2/2");
        targetMsg.setField("BankReferenceNumber", sourceMsg.getString("SenderTRN"));

        targetMsg.setField("SenderTRN", sourceMsg.getString("SenderTRN"));
        targetMsg.setField("PresentingBankReference", sourceMsg.getString("PresentingBankReference"));
        targetMsg.setField("DateOfAdvice", sourceMsg.getString("DateOfAdvice"));
        targetMsg.setField("AmountOfUtilisation", sourceMsg.getString("AmountOfUtilisation"));
        targetMsg.setField("SenderReceiverInf", sourceMsg.getString("SenderReceiverInf"));

    }
}

/*
 * Copies an MT760 message field by field into another MT760 message, with each target field taking
 * the value of the source field of the same name. Header fields are copied first, then body
 * fields. No value is changed, split or checked on the way.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

public class SwiftScoreMT760ToSwiftMT760 extends AbstractMapping implements Mapping {

    public static final String _revision = "$Id: SwiftScoreMT760ToSwiftMT760.java,v 1.2 2013-04-12 13:02:45 user02 Exp $";

    public SwiftScoreMT760ToSwiftMT760(){};


    /**
     * Every listed field is written, with no null checks, so the target receives each value
     * exactly as getString returns it. Any field not named here is not carried over.
     */
    public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException {

        // ** Header Fields **//

        targetMsg.setField("ExternalMessageType", sourceMsg.getString("ExternalMessageType"));
        targetMsg.setField("HostID", sourceMsg.getString("HostID"));
        targetMsg.setField("TRNO", sourceMsg.getString("TRNO"));
        targetMsg.setField("Direction", sourceMsg.getString("Direction"));
        targetMsg.setField("Priority", sourceMsg.getString("Priority"));
        targetMsg.setField("Network", sourceMsg.getString("Network"));
        targetMsg.setField("SenderAddress", sourceMsg.getString("SenderAddress"));
        targetMsg.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));
        targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
        targetMsg.setField("B2IDeliveryMonitoring", sourceMsg.getString("B2IDeliveryMonitoring"));
        targetMsg.setField("SequenceOfTotal", sourceMsg.getString("SequenceOfTotal"));

        // ** Body Fields **//

        targetMsg.setField("TRN", sourceMsg.getString("TRN"));
        targetMsg.setField("FurtherIdentification", sourceMsg.getString("FurtherIdentification"));
        targetMsg.setField("Date", sourceMsg.getString("Date"));
        targetMsg.setField("ApplicableRules", sourceMsg.getString("ApplicableRules"));
        targetMsg.setField("DetailsOfGuarantee", sourceMsg.getString("DetailsOfGuarantee"));

        targetMsg.setField("SenderToReceiverInformation", sourceMsg.getString("SenderToReceiverInformation"));


    }
}

/*
 * Handles SWIFT_MTn98 messages by trying to unwrap the embedded message with the inherited
 * unwrapMessage. On success it records the unwrapped message's internal reference (when one is
 * found) and a line of business, then sets the routing action TF_MSG. When unwrapping fails it
 * only logs a warning. Messages with any other name pass through unchanged, and the result is
 * always 0.
 */
package com.oblatro.meridian.runtime.filter.TradeFinance;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.apache.log4j.Logger;

public class CheckTradeFinanceMT798Filter extends SwiftMTn98UnwrapperFilter {
    public static final String _revision = "$Id: CheckTradeFinanceMT798Filter.java,v 1.1 2013-06-25 12:09:20 devuser Exp $";

    private static Logger logger = Logger.getLogger(CheckTradeFinanceMT798Filter.class.getName());

    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
        FilterResult fr = new FilterResult();
        fr.setMessage(msg);
        fr.setResult(0);

        String msgType = msg.getMessageName();
        // Only this exact message name is processed.
        if (msgType.equals("SWIFT_MTn98")) {
            // unwrap MT798
            Message newMsg = unwrapMessage(context, msg);
            if (newMsg != null) {
                logger.debug("The content of MT798 field 77E is parsable as a SWIFT_SCORE message. (MT"
                        + msg.getString("SubMessageType") + ")");
                String internalReference = getInternalReference(newMsg);
                // A null reference leaves any existing InternalReference value in place.
                if (internalReference != null) {
                    msg.setField("InternalReference", internalReference);
                }
                // Example: SubMessageType "760" gives LineOfBusiness "MT760".
                msg.setField("LineOfBusiness", "MT" + msg.getString("SubMessageType"));
                ((MessageImpl)msg).setAction("TF_MSG");
            }
            else {
                logger.warn("The content of MT798 field 77E is not parsable as a SWIFT_SCORE message.");
            }
        }
        return fr;
    }
}

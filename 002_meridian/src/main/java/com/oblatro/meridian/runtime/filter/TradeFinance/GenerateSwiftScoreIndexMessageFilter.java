package com.oblatro.meridian.runtime.filter.TradeFinance;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.TradeFinance.handler.SwiftScoreIndexCreator;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Filter to create an index message for SWIFTScore detail messages once they have been written.
 */
public class GenerateSwiftScoreIndexMessageFilter extends ProcessTradeFinanceMessagesFilter {
    public static final String _revision = "$Id: GenerateSwiftScoreIndexMessageFilter.java,v 1.1 2013-06-25 12:09:20 devuser Exp $";
    private static Logger logger = Logger.getLogger(GenerateSwiftScoreIndexMessageFilter.class.getName());

    /**
     * Does nothing before the write. All work happens in postWriteExecute once the message is
     * stored.
     */
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
        FilterResult fr = new FilterResult();
        fr.setMessage(msg);
        fr.setResult(0);
        return fr;
    }

    public void postWriteExecute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
        FilterResult fr = new FilterResult();
        fr.setMessage(msg);
        fr.setResult(0);
        SwiftScoreIndexCreator creator = new SwiftScoreIndexCreator(context);

        // Takes the text from the first "MT" onward, e.g. "SWIFT_MT760" gives "MT760". A name
        // without "MT" makes indexOf return -1 and substring throw.
        String inputMessageType = msg.getMessageName().substring(msg.getMessageName().indexOf("MT"));

        // The queue the detail was put on, where its index goes too (transmitting moves the detail on)
        String queue = msg.getString("Queue");

        // Transmit the message we've just put on the queue...
        transmitMessage(msg, context);

        // The detail message is already transmitted at this point, so index creation failing later
        // does not hold it back.
        if (swiftScoreMessageTypes.isDetailMessageType(inputMessageType)) {
            List<String> possibleIndexTypes = swiftScoreMessageTypes.getPossibleIndexTypes(inputMessageType,
                    "B2C");
            if (possibleIndexTypes != null && possibleIndexTypes.size() > 0) {
                // With exactly one candidate it is used directly. With several, the creator picks
                // one from the message, and a blank answer means no index is sent.
                String indexMessageType = possibleIndexTypes.size() == 1 ? possibleIndexTypes.get(0) : creator.deriveIndexMessageType(msg);
                if (!Text.isBlank(indexMessageType)) {
                    logger.debug("Creating index message of type " + indexMessageType + " from " + inputMessageType);
                    Message indexMessage = creator.createMT7xxIndex(msg, context, indexMessageType);
                    // Set up the queue to put the message on
                    indexMessage.setField("Queue", queue);
                    logger.debug("Putting generated index message on to " + queue);
                    // And finally, transmit it.
                    transmitMessage(indexMessage, context);
                }
            }
        }
    }
}

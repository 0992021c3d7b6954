/*
 * Sets a routing action on incoming SWIFT 7xx messages, linking detail messages with the messages
 * already held for the same internal reference. Each call first resolves the holding queue and the
 * MT798 store queue from props, falling back to defaults. When CORE000082 is enabled for the host,
 * index messages stamp the held 7xx messages with the stored MT798 index id and are then
 * discarded. Those held messages are transmitted once the count is complete and updated otherwise.
 * Without the flag, detail messages are merged into the held trade finance message, which is
 * transmitted when complete and updated otherwise. The result is always 0.
 */
package com.oblatro.meridian.runtime.filter.TradeFinance;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * ProcessSwiftMT7nnFilter matches SWIFT MT7nn messages with their held messages and sets the routing action
 */
public class ProcessSwiftMT7nnFilter extends ProcessTradeFinanceMessagesFilter {
    public static final String _revision = "$Id: ProcessSwiftMT7nnFilter.java,v 1.2 2013-06-25 12:09:20 devuser Exp $";

    private final Logger logger = Logger.getLogger(ProcessSwiftMT7nnFilter.class);

    /**
     * Default used when no holding queue is configured and CORE000082 is off for the host.
     */
    private static final String TRADEFINANCEHOLDINGQUEUE_DEFAULT = "TradeFinanceGenericHold";

    /**
     * Default holding queue when CORE000082 is on for the host.
     */
    private static final String SWIFTMT7XXHOLDINGQUEUE_DEFAULT = "SWIFTMT7xxHold";

    private static final String MT798STOREQUEUE_DEFAULT = "ReceivedSWIFTMT798";

    /**
     * Reassigned at the start of every execute call, so it reflects the props and HostID of the
     * message being processed.
     */
    private String tradeFinanceHoldingQueue = null;

    private String mt798StoreQueue = null;

    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
        logger.debug("ProcessSwiftMT7nnFilter.execute(): called... ");
        FilterResult fr = new FilterResult();
        fr.setMessage(msg);
        fr.setResult(0);

        // Both queue names are resolved before anything reads them; the holding-queue default
        // depends on the message's HostID.
        setTradeFinanceHoldingQueue((String)props.get("TradeFinanceHoldingQueue"), msg.getString("HostID"));
        setMT798StoreQueue((String)props.get("MT798StoreQueue"));

        String msgType = msg.getMessageName();
        String proprietaryRef = msg.getString("InternalReference");

        logger.debug("ProcessSwiftMT7nnFilter.execute(): msgType=" + msgType);
        // strip the "SWIFT_" prefix from the message name
        String subMessageType = msgType.substring("SWIFT_".length());
        if (isCORE000082Enabled(msg.getString("HostID"))) {
            if (!swiftScoreMessageTypes.isIndexMessageType(subMessageType)) {
                ((MessageImpl)msg).setAction("TF_SWIFT7XX_MSG");
            }
            else {
                /*
                 * Link the held 7xx messages with this reference to the stored MT798 index message. If all messages
                 * have arrived they are transmitted, otherwise they are updated and left on the holding queue. The
                 * index message itself is discarded.
                 */
                List<Map<String, Object>> swift7xxMessages = getSwiftProprietaryMessages(proprietaryRef, getTradeFinanceHoldingQueue());
                // The stored index is looked up by internal reference, sub-type and direction
                // "C2B".
                Number indexMessageId = getIndexMT798MessageId(proprietaryRef, getMT798StoreQueue(), subMessageType,
                        "C2B");
                // The expected total is read as a double and truncated, so 3.0 gives 3.
                int totalMessages = new Double(msg.getDouble("OriginalPaymentId")).intValue();
                // Held messages are linked only if at least one is found and the index id is
                // positive; in every case the index message is then discarded.
                if (swift7xxMessages != null && swift7xxMessages.size() > 0 && indexMessageId != null && indexMessageId.intValue() > 0) {
                    // Complete only when the held count plus one equals the total exactly.
                    // Example: total 3 with two held messages gives 2 + 1 == 3, so all are
                    // transmitted; one held message means they are only updated.
                    boolean messageComplete = (swift7xxMessages.size() + 1) == totalMessages;
                    Iterator<Map<String, Object>> messageIdsIterator = swift7xxMessages.iterator();
                    while (messageIdsIterator.hasNext()) {
                        Map<String, Object> elem = messageIdsIterator.next();
                        Number messageId = (Number)elem.get("messageId");
                        // Formats the id as a plain integer string, so an id of 12345 gives
                        // "12345" for the lookup.
                        String strMessageId = String.format("%d", messageId.longValue());
                        MessageImpl swift7xxMsg = getMessageById(strMessageId, context, getTradeFinanceHoldingQueue());
                        // The index id is set before transmitting or updating, so either path
                        // stores the link.
                        swift7xxMsg.setField("MultipleMessageID", indexMessageId.doubleValue());
                        if (messageComplete) {
                            transmitMessage(swift7xxMsg, context);
                        }
                        else {
                            updateMessage(swift7xxMsg, context);
                        }
                    }
                }
                ((MessageImpl)msg).setAction("DISCARD_INDEX_MSG");
            }
        }
        else {// now process 700 series message based on transaction reference
            if (!swiftScoreMessageTypes.isIndexMessageType(subMessageType)) {

                // look up the held trade finance message for this reference
                Message tradeMessage = getTradeFinanceProprietaryMessage(proprietaryRef, getTradeFinanceHoldingQueue(), context);
                if (tradeMessage != null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Found TradeFinance message on queue  " + tradeMessage.getString("Queue"));
                    }
                    // Merges this detail message into the held one, and the returned message is
                    // used from here on.
                    tradeMessage = updateTradeFinanceMessage(msg, tradeMessage);
                    // Determine if all 7xx messages have arrived
                    if (isMessageComplete(tradeMessage)) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("TradeFinance message is now complete - transmitting...");
                        }
                        // if all messages have arrived, transmit the message
                        transmitMessage(tradeMessage, context);
                    }
                    else {
                        // if not all messages have arrived, then we will need to update the master
                        if (logger.isDebugEnabled()) {
                            logger.debug("TradeFinance message is not yet complete - updating...");
                        }
                        updateMessage(tradeMessage, context);
                    }
                    if (logger.isDebugEnabled()) {
                        logger.debug("TradeFinance message updated - setting action to ADDED_TO_TF_GENERIC_MSG");
                    }
                    ((MessageImpl)msg).setAction("ADDED_TO_TF_GENERIC_MSG");
                }
                else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("TradeFinance message not found - setting action to WAIT_FOR_INDEX_MSG");
                    }
                    ((MessageImpl)msg).setAction("WAIT_FOR_INDEX_MSG");
                }
            }
            else {
                ((MessageImpl)msg).setAction("TF_GENERIC_MSG");
            }
        }
        return fr;
    }

    /**
     * @return the tradeFinanceHoldingQueue
     */
    public String getTradeFinanceHoldingQueue() {
        return tradeFinanceHoldingQueue;
    }

    /**
     * @param tradeFinanceHoldingQueue the tradeFinanceHoldingQueue to set
     */
    public void setTradeFinanceHoldingQueue(String tradeFinanceHoldingQueue, String hostId) {
        // A configured name wins. Otherwise the CORE000082 flag for the host picks between the two
        // defaults.
        if (!Text.isBlank(tradeFinanceHoldingQueue)) {
            this.tradeFinanceHoldingQueue = tradeFinanceHoldingQueue;
        }
        else if (isCORE000082Enabled(hostId)) {
            this.tradeFinanceHoldingQueue = SWIFTMT7XXHOLDINGQUEUE_DEFAULT;
        }
        else {
            this.tradeFinanceHoldingQueue = TRADEFINANCEHOLDINGQUEUE_DEFAULT;
        }
    }

    /**
     * @param tradeFinanceHoldingQueue the tradeFinanceHoldingQueue to set
     */
    public void setTradeFinanceHoldingQueue(String tradeFinanceHoldingQueue) {
        // Stores the name as given with no default; execute replaces it on its next call through
        // the two-argument setter.
        this.tradeFinanceHoldingQueue = tradeFinanceHoldingQueue;
    }

    /**
     * @return the mt798StoreQueue name
     */
    public String getMT798StoreQueue() {
        return mt798StoreQueue;
    }

    /**
     * @param mt798StoreQueue name
     */
    public void setMT798StoreQueue(String mt798StoreQueue) {
        // A blank or missing name falls back to "ReceivedSWIFTMT798".
        if (!Text.isBlank(mt798StoreQueue)) {
            this.mt798StoreQueue = mt798StoreQueue;
        }
        else {
            this.mt798StoreQueue = MT798STOREQUEUE_DEFAULT;
        }
    }
}

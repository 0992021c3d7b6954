/*
 * Runs a two-way watch-list check for SWIFT messages. A message not named WL_RESPONSE is
 * serialised to StandardSWIFT and wrapped in a new WL_REQUEST that carries its key and routing
 * fields. That request is sent to the node in fircoTargetNode, and the filter returns result 1. A
 * WL_RESPONSE is matched to its original through FIRCO_MESSAGEID: the original is browsed from
 * ComplianceHold, given an action based on DECISION and transmitted to MMM_ComplianceHold, with
 * result 0. When the original is missing or the decision is HITS, the filter returns result 2
 * instead. Transmits go through the TXNode from LookupUtil.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageNotFoundException;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.rmi.RemoteException;

import org.apache.log4j.Logger;

public class WatchListFilter extends Filter {
    public static final String _revision = "$Id: WatchListFilter.java,v 1.2 2013-01-14 15:00:56 devuser Exp $";
    private static Logger logger = Logger.getLogger(WatchListFilter.class.getName());
    private static int NO_HIT = 0;
    private static int HIT = 1;

    /**
     * Target node for watch-list requests, set through setFircoTargetNode. A request-side call
     * while it is still null throws PromptableFatalException.
     */
    private String fircoTargetNode = null;

    public FilterResult execute(Message message, FilterContext context,
            SessionContext sessionContext) throws TransactionalException {
        logger.info("WatchListFilter start");
        if (logger.isDebugEnabled())
            logger.debug("WatchListFilter start");
        FilterResult filterResult = new FilterResult();
        // The message is cleared at first and set only on the two normal exits, so both early
        // result-2 returns carry no message.
        filterResult.setMessage(null);
        filterResult.setResult(0);

        if (message.getMessageName().equalsIgnoreCase("WL_RESPONSE")) {
            String messageId = message.getString("FIRCO_MESSAGEID");
            logger.info("The Value of MESSAGEID Got before stripping sequence is"
                + messageId);
            // Everything from the first "|" onward is dropped. For "ABC123|2", messageIdStart is
            // 6, the second indexOf starting at 6 finds the same bar, and substring(0, 6) gives
            // "ABC123". An id with no bar, or one that starts with "|", is used as is.
            int messageIdStart = messageId.indexOf("|");
            if (messageIdStart > 0) {
                int messageIdEnd = messageId.indexOf("|", messageIdStart);
                messageId = messageId.substring(0, messageIdEnd);
                logger.info("The Value of MESSAGEID Got after stripping sequence is"
                    + messageId);
            }

            Message swiftMessage_DB;
            try {
                // A null browse result discards the response with result 2, while a
                // MeridianException is rethrown as MessageNotFoundException.
                swiftMessage_DB = browseMsg("ComplianceHold", messageId);
            if (swiftMessage_DB==null){
                logger.info("The message with messageId = " + messageId + " and queue = ComplianceHold was not found. WL_RESPONSE message will be discarded.");
                filterResult.setResult(2);
                return filterResult;
                } }
            catch (MeridianException me) {
                throw new MessageNotFoundException(
                    "Could not find message with id '" + messageId
                    + "' on queue 'ComplianceHold'", me);
            }
            // STATUS is read and logged only; the choice below depends on DECISION alone.
            int watchListStatus = new Double(message.getDouble("STATUS")).intValue();
            String watchListDecision = message.getString("DECISION");

            logger.info("WatchListFilter: Watch list status returned is: "
                + watchListStatus);

            // The stored MessageStatus is only used in the log line below.
            String existingStatus = swiftMessage_DB.getString("MessageStatus");
            if (existingStatus == null) {
                existingStatus = "null";
            }
            logger.info("WatchListFilter: Received a WL_Response message. got swift message from database with a status of : "
                + existingStatus);

            // HITS stops here with result 2 and nothing sent. FAILED marks the original
            // WatchListHit, and any other decision, including PASSED, marks it WatchListNoHit.
            if (watchListDecision.equals("HITS")) {
                filterResult.setResult(2);
                return filterResult;
            } else if (watchListDecision.equals("FAILED")) {
                if (logger.isDebugEnabled())
                    logger.debug(
                        "Watch List Check returned a HIT on this message.");

                ((MessageImpl) swiftMessage_DB).setAction("WatchListHit");
            } else {
                if (logger.isDebugEnabled()) {
                    // Renaming PASSED to "False Hit" happens only inside the debug guard and
                    // changes only the logged text.
                    if (watchListDecision.equals("PASSED")){
                        watchListDecision = "False Hit";
                    }
                    logger.debug("Watch List Check returned a " + watchListDecision + " on this message.");
                }
                ((MessageImpl) swiftMessage_DB).setAction("WatchListNoHit");

            }

            if (logger.isDebugEnabled()) {
                logger.debug("Sending Message to EntryDecision ");
            }

            try {
                TXNode txNode = LookupUtil.getInstance().getTXNode();
                // The original SWIFT message is transmitted, not the response. The response is
                // what the filter returns, with result 0.
                txNode.transmitMessage("MMM_ComplianceHold",
                    (MessageImpl) swiftMessage_DB);
            } catch (RemoteException re) {
                throw new PromptableFatalException(
                    "RemoteException whilst sending message", re);
            }

            filterResult.setMessage(message);
            filterResult.setResult(0);
        } else {
            String swiftMessageId = message.getKey();

            logger.info(
                "WatchListFilter(): Have received SWIFT message to process before it is passed to the ComplianceHold MMDA node.Message key is : "
                + swiftMessageId);

            // The check runs before any work, so a filter with no target node fails before a
            // request is built.
            if (getFircoTargetNode() == null) {
                throw new PromptableFatalException(
                    "FircoTargetNode parameter missing from filter");
            }

            RepositoryCache repCache = RepositoryCache.getInstance();
            // A new WL_REQUEST message for the SWIFT system is obtained from the repository cache.
            Message watchListRequest = repCache.getNewMessageSlashDelim(
                    "SWIFT", "WL_REQUEST");

            MessageTransformerProperties props = new MessageTransformerProperties();
            props.setMessageFormatName("StandardSWIFT");

            MessageTransformer messageTransformer = context.getMessageTransformer(props);
            String serialisedSWIFTMessage = messageTransformer.serialise(message);

            // The SWIFT key goes into FIRCO_MESSAGEID so that the later WL_RESPONSE can be matched
            // back to the original in ComplianceHold.
            watchListRequest.setField("FIRCO_MESSAGEID", swiftMessageId);
            watchListRequest.setField("MESSAGE", serialisedSWIFTMessage);
            
            try{
                // Any exception while copying these fields is only logged, so the request is still
                // sent with whatever fields were set before the failure.
                String direction = message.getString("Direction");
                String hostID = message.getString("HostID");
                String businessEntity = message.getString("BusinessEntity");
                String destinationAddress = message.getString("DestinationAddress");
                
                logger.info("WatchListFilter - Setting HostID = " + message.getString("HostID"));            
                watchListRequest.setField("HostID", hostID);
                logger.info("WatchListFilter - Direction = " + direction);
                // Direction "O" copies BusinessEntity, and every other value copies
                // DestinationAddress instead.
                if(direction.equals("O"))
                {
                    logger.info("WatchListFilter - Outgoing message setting Entity Field BusinessEntity = " + businessEntity);
                    watchListRequest.setField("BusinessEntity", businessEntity);
                }
                else
                {
                    logger.info("WatchListFilter - Incoming message setting Entity Field DestinationAddress = " + destinationAddress);
                    watchListRequest.setField("DestinationAddress", destinationAddress);                
                }            
            }
            catch (Exception e){
                logger.error(e);
            }
            
            logger.info("Sending Message to Firco WatchListRequest ");

            try {
                TXNode txNode = LookupUtil.getInstance().getTXNode();
                txNode.transmitMessage(this.getFircoTargetNode(),
                    (MessageImpl) watchListRequest);
            } catch (RemoteException re) {
                throw new PromptableFatalException(
                    "RemoteException whilst sending message", re);
            }
            logger.info(
                "Firco WatchListFilter.putMessage(): have transmitted the WL request message.");
            filterResult.setMessage(message);
            // This branch returns result 1, unlike the 0 of the response path, together with the
            // incoming SWIFT message.
            filterResult.setResult(1);
        }
        return filterResult;
    }

    /**
     * Fetches a message by queue and key through the TXNode's getMessageWithoutStagingQueue and
     * turns a RemoteException into a PromptableFatalException. Other MeridianExceptions pass
     * through to the caller.
     */
    private Message getMsg(String msgQueue, String messageKey)
        throws MeridianException {
        try {
            TXNode txNode = LookupUtil.getInstance().getTXNode();
            Message message = txNode.getMessageWithoutStagingQueue(msgQueue,
                    messageKey);
            return message;
        } catch (RemoteException re) {
            throw new PromptableFatalException(
                "Remote exception retrieving message", re);
        }
    }

    /**
     * Wraps exceptions the same way getMsg does but uses browseMessage. execute treats a null
     * return as a message missing from the queue.
     */
    private Message browseMsg(String msgQueue, String messageKey)
        throws MeridianException {
        try {
            TXNode txNode = LookupUtil.getInstance().getTXNode();
            Message message = txNode.browseMessage(msgQueue, messageKey);
            return message;
        } catch (RemoteException re) {
            throw new PromptableFatalException(
                "Remote exception retrieving message", re);
        }
    }

    /**
     * Serialises a message to StandardSWIFT text through the context's transformer, the same steps
     * the request branch of execute performs inline.
     */
    private String transformToSwift(FilterContext context, Message message)
        throws ContextException, RepositoryCacheException, MessageException {
        MessageTransformerProperties props = new MessageTransformerProperties();
        props.setMessageFormatName("StandardSWIFT");

        MessageTransformer messageTransformer = context.getMessageTransformer(props);

        return messageTransformer.serialise(message);
    }

    public void setFircoTargetNode(String fircoTargetNode) {
        this.fircoTargetNode = fircoTargetNode;
    }

    public String getFircoTargetNode() {
        return fircoTargetNode;
    }
}

/*
 * Diverts batchable messages waiting in the CSM ready-for-release queue to a red-button hold queue
 * when an active red-button rule matches them. check asks RedButtonRuleEngine for active rules and
 * stops if there are none. It then selects BATCHABLE messages on that queue that are not in
 * transit from the message manager database. Each row is loaded as a Message by its "id|sequence"
 * key and tested against the rules; a matching message keeps its current queue as the return queue
 * and is put on the hold queue with the hold action. The in-transit mark is released for each row
 * afterwards, whether it was rerouted, unmatched or failed.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action.pacs;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.routing.redButton.RedButtonRuleEngine;
import com.oblatro.meridian.runtime.message.MessageNotFoundException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileRedButtonChecker;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.domainobjects.csm.RedButtonCriteria;
import com.oblatro.meridian.util.Fields;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class DefaultBatchFileRedButtonChecker implements BatchFileRedButtonChecker {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultBatchFileRedButtonChecker.class);

    private static final String BASIC_SQL = "SELECT MESSAGEID, MESSAGESEQUENCEID, EXTERNALMESSAGETYPE, HOSTID, QUEUE, NETWORK, TRNO, SENDERADDRESS, DESTINATIONADDRESS, CURRENCYCODE, AMOUNT, BUSINESSENTITY, LINEOFBUSINESS, PRIORITY FROM MESSAGES";
    /**
     * INTRANSIT IS NULL leaves out messages that are already marked in transit.
     */
    private static final String WHERE_SQL = " WHERE QUEUE = ? AND BATCHMESSAGESTATUS = ? AND INTRANSIT IS NULL";

    @Override
    public void check(FileProcessorService processorService) throws BatchFileActionException {

        RedButtonRuleEngine redButtonRuleEngine = new RedButtonRuleEngine();
        List<RedButtonCriteria> activeRedButtonRules = redButtonRuleEngine.findActiveRedButtonRules();

        // Returning here skips the database query when no rule is active.
        if(activeRedButtonRules.isEmpty()) {
            return;
        }

        String sql = BASIC_SQL + WHERE_SQL;
        String queue = Queue.READYFORRELEASECSM.getNodeName();
        String batchMessageStatus = BatchMessageStatus.BATCHABLE.toString();
        Object[] args = {queue, batchMessageStatus};

        JdbcTemplate jdbcTemplate = processorService.getMessageManagerDBJdbcTemplate();
        List<Map<String,Object>> messagesList = jdbcTemplate.queryForList(sql, args);

        if(messagesList.isEmpty()){
            return;
        }

        MessageDA msgDA = AppContextManager.getBean(MessageDA.class);

        for(Map messageMap : messagesList) {
            String messageId = messageMap.get(Fields.MESSAGEID.getName()).toString();
            String messageSeqId = messageMap.get(Fields.MESSAGESEQUENCEID.getName()).toString();
            // Message id 12345 with sequence 2 gives the key "12345|2".
            String messageIdAndSeqId = messageId.concat("|" + messageSeqId);

            try {
                Message message = processorService.getMessage(queue,messageIdAndSeqId);
                boolean rerouteToHold = redButtonRuleEngine.routeToHoldQueue(message);

                //If the message should be routed to the red button hold queue, do it now
                if(rerouteToHold) {
                    // Set the return queue to the current queue, which will allows us
                    // to re-add the message to the same queue later.
                    message.setField(Fields.RETURNQUEUE.getName(), message.getString(Fields.QUEUE.getName()));
                    // The queue field and the action are set before the put, so the message
                    // carries its hold state onto the hold queue.
                    message.setField(Fields.QUEUE.getName(), Queue.REDBUTTONHOLD_OUTCSM.getNodeName());
                    message.setAction(Action.REDBUTTONHOLD.getAction());
                    processorService.putMessage(Queue.REDBUTTONHOLD_OUTCSM.getNodeName(), message);
                }
            } catch (MessageNotFoundException ex) {
                // A missing message is treated as already handled by another service and is logged
                // only at debug level.
                LOGGER.debug("MessageNotFoundException occurred but it is highly possible that the message has already been processed by another service.");
            } catch (Exception e) {
                // Other failures are logged per message, so the loop continues and the in-transit
                // release below still runs.
                LOGGER.error("Unable to process getting the message or process the reroute method: ", e);
            }

            //Release the in-transit mark of this message
            msgDA.releaseInTransit(new Long(messageId));
        }

    }

}

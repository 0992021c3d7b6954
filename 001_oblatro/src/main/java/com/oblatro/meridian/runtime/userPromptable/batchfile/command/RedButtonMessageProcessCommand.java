/*
 * Holds back batchable messages that match an active red button rule. If any rule is active, it
 * queries BATCHABLE messages on the ready-for-release queue whose INTRANSIT column is null, and
 * loads each one by id and sequence id. For each message the rule engine flags, it records the
 * current queue as the return queue, retargets the message to the hold queue with the hold action,
 * and puts it there. Each message's in-transit marker is released whatever the outcome. Finally,
 * even when no rules are active, it fires the message-process command on the mediator the
 * processor service yields.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.routing.redButton.RedButtonRuleEngine;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.message.MessageNotFoundException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.canonical.command.CanonicalCommandMediator;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.AbstractPacsCommand;
import com.oblatro.meridian.runtime.userPromptable.egach.command.EgACHCommandMediator;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userPromptable.qatch.command.QatchCommandMediator;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.SepaCommandMediator;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.domainobjects.csm.RedButtonCriteria;
import com.oblatro.meridian.util.Fields;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Moves batchable messages that match an active red button rule to the red
 * button hold queue, then fires the message process command.
 */
public class RedButtonMessageProcessCommand extends AbstractPacsCommand {

    private static final Logger logger = LoggerFactory.getLogger(RedButtonMessageProcessCommand.class);

    private static final String BASIC_SQL = "SELECT MESSAGEID, MESSAGESEQUENCEID, EXTERNALMESSAGETYPE, HOSTID, QUEUE, NETWORK, TRNO,"
            + " SENDERADDRESS, DESTINATIONADDRESS, CURRENCYCODE, AMOUNT, BUSINESSENTITY, LINEOFBUSINESS, PRIORITY FROM MESSAGES";

    /**
     * Rows whose INTRANSIT column is set are excluded from the scan.
     */
    private static final String WHERE_SQL = " WHERE QUEUE = ? AND BATCHMESSAGESTATUS = ? AND INTRANSIT IS NULL";

    public RedButtonMessageProcessCommand(GenericDelegate processorService, Map<String, String> params) {
        super(processorService, params);
    }

    @Override
    public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {
        RedButtonRuleEngine redButtonRuleEngine = new RedButtonRuleEngine();

        List<RedButtonCriteria> activeRedButtonRules = redButtonRuleEngine.findActiveRedButtonRules();
        // With no active rules the query is skipped, but the message-process command is still
        // fired below.
        if (!activeRedButtonRules.isEmpty()) {
            // Get batchable messages
            String queue = Queue.READYFORRELEASECSM.getNodeName();
            String batchMessageStatus = BatchMessageStatus.BATCHABLE.toString();
            Object[] args = new Object[] { queue, batchMessageStatus };
            JdbcTemplate jdbcTemplate = batchFileProcessorService.getMessageManagerDBJdbcTemplate();
            List<Map<String, Object>> messagesList = jdbcTemplate.queryForList(BASIC_SQL + WHERE_SQL, args);
            if(!messagesList.isEmpty()){
                // The data-access bean is looked up once for the whole list, not once per message.
                MessageDA msgDA = AppContextManager.getBean(MessageDA.class);

                for (Map messageMap : messagesList) {
                    // Get Message
                    Message message = null;
                    String messageId = messageMap.get(Fields.MESSAGEID.getName()).toString();
                    String messageSeqId = messageMap.get(Fields.MESSAGESEQUENCEID.getName()).toString();
                    // The lookup key is "id|sequence". For example, id 101 with sequence 3 gives
                    // "101|3".
                    String messageIdAndSeqId = messageId.concat("|" + messageSeqId);
                    try {
                        message = batchFileProcessorService.getMessage(queue, messageIdAndSeqId);
                        boolean rerouteToHold = redButtonRuleEngine.routeToHoldQueue(message);
                        if (rerouteToHold) {
                            // The return queue is set before the queue field is overwritten, so it
                            // keeps the original node name.
                            message.setField(Fields.RETURNQUEUE.getName(), message.getString(Fields.QUEUE.getName()));
                            message.setField(Fields.QUEUE.getName(), Queue.REDBUTTONHOLD_OUTCSM.getNodeName());
                            message.setAction(Action.REDBUTTONHOLD.getAction());
                            batchFileProcessorService.putMessage(Queue.REDBUTTONHOLD_OUTCSM.getNodeName(), message);
                        }
                    }catch(MessageNotFoundException ex){
                        logger.debug("MessageNotFoundException occurred but it is highly possible that the message has already been processed by another service.");
                    }catch(Exception e){
                        logger.error("Unable to process getting the message or process the reroute method: ", e);
                    }
                    // This sits outside the try block, so it runs for every message even when
                    // loading or rerouting failed. A non-numeric id would throw here and end the
                    // loop.
                    msgDA.releaseInTransit(new Long(messageId));
                }
            }
        }

        fireMessageProcessCommand();
    }

    /**
     * Replaces the commandMediator field with the one from the processor service, cast to
     * BatchFileCommandMediator. The type checks are separate ifs, so each matching type fires
     * once. A mediator that matches none fires nothing.
     */
    private void fireMessageProcessCommand() {

        commandMediator = (BatchFileCommandMediator) getCommandMediator(batchFileProcessorService);
        logger.debug("Firing Command: {}", commandMediator.getClass().getName());
        if (commandMediator instanceof QatchCommandMediator) {
            QatchCommandMediator qatchCommandMediator = (QatchCommandMediator) commandMediator;
            qatchCommandMediator.fireMessageProcessCommand(params);
        }
        if (commandMediator instanceof EgACHCommandMediator) {
            EgACHCommandMediator egachCommandMediator = (EgACHCommandMediator) commandMediator;
            egachCommandMediator.fireMessageProcessCommand(params);
        }

        if (commandMediator instanceof SepaCommandMediator) {
            SepaCommandMediator sepaCommandMediator = (SepaCommandMediator) commandMediator;
            sepaCommandMediator.fireMessageProcessCommand(params);
        }
        if(commandMediator instanceof CanonicalCommandMediator){
            CanonicalCommandMediator canonicalCommandMediator = (CanonicalCommandMediator) commandMediator;
            canonicalCommandMediator.fireMessageProcessCommand(params);
        }

    }
}

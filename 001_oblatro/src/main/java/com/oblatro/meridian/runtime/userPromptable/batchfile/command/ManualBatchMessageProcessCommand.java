/*
 * Batches messages the user picked. It queries which of the ids under "MessageId" are still
 * BATCHABLE on the profile's source node with the profile's message type. It records an audit
 * narrative naming the user, then passes the rows it found to the inherited perform(List).
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.shared.PromptableFatalException;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

public class ManualBatchMessageProcessCommand extends BatchMessageProcessCommand {

    private static final String MESSAGE_ID = "MessageId";

    private static final String USER_ACCEPT_AUDIT_LOG_TXT = "The batch was manually batched by ";

    public ManualBatchMessageProcessCommand(GenericDelegate processorService, Map params) {
        super(processorService, params);
    }

    @Override
    public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {
        String messageIds = (String)params.get(MESSAGE_ID);
        String sql = "SELECT MESSAGEID FROM MESSAGES WHERE QUEUE=? AND MERIDIANMESSAGETYPE=? AND MESSAGEID IN (?) AND BATCHMESSAGESTATUS=?";
        String msgSourceNode = objServiceProfile.getMessageSourceNode();
        String msgType = objServiceProfile.getMessageType();
        Object[] args = new Object[] { msgSourceNode, msgType, messageIds,
                BatchMessageStatus.BATCHABLE.toString() };
        JdbcTemplate jdbcTemplate = batchFileProcessorService.getMessageManagerDBJdbcTemplate();
        // Each row comes back as a map from column name to value, and the list is empty when
        // nothing matches.
        List batchableMessageList = jdbcTemplate.queryForList(sql,args);
        // Put into params before the delegated call, so it is present while perform(List) runs.
        params.put("customAuditLogNarrative", USER_ACCEPT_AUDIT_LOG_TXT + getUser());
        perform(batchableMessageList);
    }
}

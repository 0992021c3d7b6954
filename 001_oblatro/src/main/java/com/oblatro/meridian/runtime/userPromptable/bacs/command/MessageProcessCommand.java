/*
 * Splits the batchable messages of a service profile into per-group commands. perform maps the
 * profile's message type to a PACS type and takes one of two paths. Payment and debit types query
 * distinct groups of sender address, payment sub type and value date, while cancellation types
 * query distinct original batch message ids. For each group the shared params map gets that
 * group's keys and a command is fired through the BACS mediator; the keys are removed afterwards
 * so params leaves as it came. Other message types only log a warning.
 */
package com.oblatro.meridian.runtime.userPromptable.bacs.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.database.GenericRowMapper;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.AbstractBatchFileCommand;
import com.oblatro.meridian.runtime.userPromptable.fileAct.command.CommandException;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.util.Fields;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
* @Class Name     : MessageProcessCommand 
* @Description    : This class processes the different types of messages and
*                   fires the appropriate command.
*/

public class MessageProcessCommand extends AbstractBatchFileCommand {

    private static final Logger logger = Logger.getLogger(MessageProcessCommand.class);

    public MessageProcessCommand(final GenericDelegate processorService, Map params) {
        super(processorService, params);
    }

    /**
     * This method processe different types of messages like
     * Payments
     * Non-payment (cancellation) messages.
     */

    @Override
    public void perform() throws  PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException {
        String messageType = objServiceProfile.getMessageType();
        PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(messageType);
        // The payment and debit cases share one path, and the two cancellation cases share the
        // other.
        switch (meridianPacsType)
        {
            case ISO20022_MPMPAYMENT:
            case ISO20022_MPMDEBIT:
                firePaymentMessageProcessCommand();
                break;
            case ISO20022_MPMCANCELLATION:
            case ISO20022_CANCELLATION_01:
                fireNonPaymentMessageProcessCommand();
                break;
            // Any other type fires nothing; the warning names the transfer profile id so the
            // configuration can be traced.
            default:
                logger.warn("Unrecognized message type " + messageType
                        + "configured for BACS Batching for the profile id "
                        + objServiceProfile.getTransferProfileId());
        }
    }

    /**
     * This method firePaymentMessageProcessCommand to do payment message
     * processing, one command per sender address, payment sub type and value date.
     * 
     */

    public void firePaymentMessageProcessCommand() {
        String SENDERADDRESS = "SENDERADDRESS";
        String PAYMENTSUBTYPE = "PAYMENTSUBTYPE";
        String VALUEDATE = "VALUEDATE";
        // DISTINCT gives one row per group, so several messages with the same sender address, sub
        // type and value date produce a single command.
        String sql = "SELECT DISTINCT SENDERADDRESS,PAYMENTSUBTYPE,VALUEDATE FROM MESSAGES WHERE QUEUE=? AND MERIDIANMESSAGETYPE=?"
                + " AND BATCHMESSAGESTATUS=? AND NETWORK=?";

        String batchableMessageQueue = objServiceProfile.getMessageSourceNode();
        String meridianMessageType = objServiceProfile.getMessageType();
        String batchMessageStatus = BatchMessageStatus.BATCHABLE.toString();
        // Bound as the NETWORK filter in upper case, so only rows whose column holds the
        // upper-case form match.
        String network = objServiceProfile.getServiceType().toUpperCase();

        Object[] args = { batchableMessageQueue, meridianMessageType,
                batchMessageStatus, network };

        JdbcTemplate jdbcTemplate = batchFileProcessorService.getMessageManagerDBJdbcTemplate();

        @SuppressWarnings("unchecked")
        List<Map> originalMsgIdList = jdbcTemplate.query(sql, args, new GenericRowMapper());
        // Example: rows (S1, SUB1, D1) and (S1, SUB2, D1) fire two payment commands, each carrying
        // one triple; an empty result fires none.
        if (originalMsgIdList != null && !originalMsgIdList.isEmpty()) {
            for (Map originalMsgIdMap : originalMsgIdList) {
                String senderAddress = (String) originalMsgIdMap.get(SENDERADDRESS);
                String paymentSubType = (String) originalMsgIdMap.get(PAYMENTSUBTYPE);
                String valueDate = (String) originalMsgIdMap.get(VALUEDATE);
                // The same params map is overwritten on each pass; this works because the mediator
                // turns it into a command string before the next put.
                params.put(SENDERADDRESS, senderAddress);
                params.put(PAYMENTSUBTYPE, paymentSubType);
                params.put(VALUEDATE, valueDate);
                ((BacsCommandMediator) getCommandMediator( batchFileProcessorService ) ).firePaymentMessageProcessCommand(params);

            }

        }
        // Removing the group keys after the loop keeps them out of later uses of params, even when
        // no row was found.
        params.remove(SENDERADDRESS);
        params.remove(PAYMENTSUBTYPE);
        params.remove(VALUEDATE);
    }

    /*
     * This method fireNonPaymentMessageProcessCommand
     * to do non-payment messages processing.
     */

    private void fireNonPaymentMessageProcessCommand() {

        // One row per distinct original batch message id among the batchable messages.
        String sql = "SELECT DISTINCT(ORIGINALBATCHMSGID) FROM MESSAGES WHERE QUEUE=? "
                + "AND MERIDIANMESSAGETYPE=? AND BATCHMESSAGESTATUS=? AND NETWORK=?";

        String batchableMessageQueue = objServiceProfile.getMessageSourceNode();
        String meridianMessageType = objServiceProfile.getMessageType();
        String batchMessageStatus = BatchMessageStatus.BATCHABLE.toString();
        String network = objServiceProfile.getServiceType();

        Object[] args = { batchableMessageQueue, meridianMessageType,
                batchMessageStatus, network };

        JdbcTemplate jdbcTemplate = batchFileProcessorService.getMessageManagerDBJdbcTemplate();
        @SuppressWarnings("unchecked")
        List<Map> originalMsgIdList = jdbcTemplate.queryForList(sql,
                Map.class, args);

        if (originalMsgIdList != null && !originalMsgIdList.isEmpty()) {
            for (Map originalMsgIdMap : originalMsgIdList) {
                String originalMsgId = (String) originalMsgIdMap.get("ORIGINALBATCHMSGID");
                // The id is stored under the Fields key name rather than the column name.
                params.put(Fields.ORIGINALBATCHMESSAGEID.getName(), originalMsgId);
                ((BacsCommandMediator) getCommandMediator(batchFileProcessorService)).fireNonPaymentMessageProcessCommand( params );
            }
        }
        // Cleared afterwards for the same reason as in the payment path.
        params.remove(Fields.ORIGINALBATCHMESSAGEID.getName());
    }
}

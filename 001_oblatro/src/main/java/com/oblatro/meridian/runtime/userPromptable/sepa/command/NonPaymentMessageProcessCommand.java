/*
 * Selects batchable non-payment messages that belong to one original batch message and leaves
 * building the batch to the PACS batch command base, using SEPA templates. The query binds the
 * profile's source queue and message type, the batchable status, the upper-cased service type as
 * network, and the original batch message id from params. It then passes all of these to the base
 * list builder.
 */
package com.oblatro.meridian.runtime.userPromptable.sepa.command;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.BatchPacsMessageCommand;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa.SEPATemplateFactory;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.util.Fields;

import java.util.List;
import java.util.Map;

/**
 * 	Creates a batch of non-payment messages.
 */
public class NonPaymentMessageProcessCommand extends BatchPacsMessageCommand {

    public NonPaymentMessageProcessCommand(final GenericDelegate processorService, final Map<String, String> params) {
        super(processorService, params);
    }

    @Override
    public BatchTemplateFactory getBatchTemplateFactory() {
        return new SEPATemplateFactory();
    }

    @Override
    public String getBatchSelectSql() { 
        // Bound arguments must follow the placeholder order: queue, message type, status, network,
        // original batch id. ORDER BY MESSAGEID returns the selection in id order.
        return "SELECT MESSAGEID, MESSAGESEQUENCEID FROM MESSAGES WHERE QUEUE=? AND MERIDIANMESSAGETYPE=? AND BATCHMESSAGESTATUS=? AND NETWORK=? AND ORIGINALBATCHMSGID = ? ORDER BY MESSAGEID";
    }

    @Override
    public List<String> getBatchablePacsMessageIdSequence() {
        final String selectSql = getBatchSelectSql();
        final String batchableMessageQueue = objServiceProfile.getMessageSourceNode();
        final String meridianMessageType = objServiceProfile.getMessageType();
        final String batchMessageStatus = BatchMessageStatus.BATCHABLE.toString();
        // The service type is upper-cased before binding, unlike in PaymentMessageProcessCommand.
        // A null service type throws NullPointerException here.
        final String network = objServiceProfile.getServiceType().toUpperCase();
        final String originalMessageId=(String)params.get(Fields.ORIGINALBATCHMESSAGEID.getName());
        Object[] args = new Object[]{batchableMessageQueue, meridianMessageType, batchMessageStatus,
                network , originalMessageId};
        return getBatchablePacsMessageIdSequenceList(selectSql, args);
    }

}

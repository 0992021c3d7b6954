/*
 * Builds the settlement status message for a direct debit by filling the inherited target message
 * from the source through the supplier and consumer pair. The group header, original group info,
 * transaction info and user-defined fields are filled in that order, and the transaction status is
 * always set to ACSC.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.settlement;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.GroupStatus;

class DirectDebitSettlementMessageTemplate extends SettlementMessageTemplate {

    DirectDebitSettlementMessageTemplate(Message message) throws TransactionalException {
        super(message);
    }

    @Override
    public Message createMessage(Message sourceMessage) throws TransactionalException {
        // The parameter is not read here; every step works on inherited state, and the inherited
        // target message is returned.
        populateGroupHeader();
        populateOriginalGroupInfoAndStat();
        populateTransactionInfoAndStatus();
        populateUserDefinedFields();
        return targetMessage;
    }

    private void populateTransactionInfoAndStatus() throws MessageException {
        setStatusId();
        targetAdapter.setOriginalEndToEndId(sourceAdapter.getEndToEndId());
        targetAdapter.setOriginalTransactionId(supplier.getTransactionId());
        targetAdapter.setTransactionStatus(new String[]{GroupStatus.ACSC.getStatus()});
        populateStatusReasonInfo();
        populateOriginalTransactionReference();
        String srcMessageDirection = sourceMessage.getString(Fields.DIRECTION.getName());
        // The direction must be non-null, since equals is called on it. Incoming sources fill the
        // status instructing agent; any other direction fills the instructed agent.
        if (srcMessageDirection.equals(Direction.INCOMING.getDirection())) {
            populateTransactionStatusInstructingAgent();
        } else {
            populateTransactionStatusInstructedAgent();
        }
    }

}

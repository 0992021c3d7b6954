/*
 * Builds the settlement status message for a reversal in the same step order as the other
 * templates, but keys the original transaction on the original end-to-end id and the reversal id.
 * Agent and originator roles are filled from the supplier's debtor and creditor values rather than
 * from agent fields. With the Bacs supplier, which returns null for those values, these fields
 * receive null.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.settlement;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.GroupStatus;

public class ReversalSettlementMessageTemplate extends SettlementMessageTemplate {

    ReversalSettlementMessageTemplate(Message message) throws TransactionalException {
        super(message);
    }

    @Override
    public Message createMessage(Message sourceMessage) throws TransactionalException {
        populateGroupHeader();
        populateOriginalGroupInfoAndStat();
        populateTransactionInfoAndStatus();
        populateUserDefinedFields();
        return targetMessage;
    }

    private void populateTransactionInfoAndStatus() throws MessageException {
        setStatusId();
        // The original ids come from the reversal's own original end-to-end id and reversal id,
        // not from the end-to-end and transaction ids that the return and direct debit templates
        // use.
        targetAdapter.setOriginalEndToEndId(sourceAdapter.getorgnlEndToEndId());
        targetAdapter.setOriginalTransactionId(supplier.getReversalId());
        targetAdapter.setTransactionStatus(new String[] { GroupStatus.ACSC.getStatus() });
        populateStatusReasonInfo();
        populateOriginalTransactionReference();
        String srcMessageDirection = sourceMessage.getString(Fields.DIRECTION.getName());
        // The constant is compared first, so a null direction falls to the instructed-agent branch
        // instead of throwing.
        if (Direction.INCOMING.getDirection().equals(srcMessageDirection)) {
            populateTransactionStatusInstructingAgent();
        } else {
            populateTransactionStatusInstructedAgent();
        }
    }
    
    @Override
    void populateDebtorAgent() {
        populate(supplier.getDebtor(), consumer.getDebtorAgentConsumer());
    }
    
    @Override
    void populateCreditorAgent() {
        populate(supplier.getCreditor(), consumer.getCreditorAgentConsumer());
    }
    
    @Override
    protected void populateTransactionStatusInstructedAgent() {
        // The instructed agent is filled from the debtor value, and the instructing agent below
        // from the creditor value.
        populate(supplier.getDebtor(), consumer.getTransactionStatusInstructedAgentConsumer());
    }

    @Override
    protected void populateTransactionStatusInstructingAgent() {
        populate(supplier.getCreditor(), consumer.getTransactionStatusInstructingAgentConsumer());
    }

    @Override
    protected void setSettlementOriginalMessageNameId() {
        String origMsgNmId = PacsUtil.PacsType.PACS_007_001_02MPM.getType();
        targetAdapter.setOriginalMessageNameId(origMsgNmId);
    }
    
    @Override
    protected void populateTransactionStatusOriginator() throws MessageException {
        // Prefers the source message's destination address. When it is blank, this falls back to
        // the supplier's debtor value; for example, an empty address yields the debtor BIC from
        // the default supplier.
        String address = sourceMessage.getString(Fields.DESTINATIONADDRESS.getName());
        if(Text.isBlank(address)) {
            address = supplier.getDebtor();
        }
        populate(address, consumer.getTransactionStatusOriginatorConsumer());
    }

}

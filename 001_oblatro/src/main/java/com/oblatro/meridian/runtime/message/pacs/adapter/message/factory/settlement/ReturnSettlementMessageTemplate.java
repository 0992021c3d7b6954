/*
 * Builds the settlement status message for a return, in the same header, original-group,
 * transaction and user-defined-field order as the direct debit template. It mirrors the agents:
 * incoming returns fill the status instructed agent, and the original debtor and creditor agents
 * take the status instructed and instructing agent values. The original amount and currency come
 * from the returned interbank settlement amount on the status document adapter. The pseudo message
 * type is set to either refund or return.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.settlement;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.PseudoMessageTypes;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMStatusPacsDocumentAdapter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.GroupStatus;

class ReturnSettlementMessageTemplate extends SettlementMessageTemplate {

    ReturnSettlementMessageTemplate(Message message) throws TransactionalException {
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
        targetAdapter.setOriginalEndToEndId(sourceAdapter.getEndToEndId());
        targetAdapter.setOriginalTransactionId(supplier.getTransactionId());
        targetAdapter.setTransactionStatus(new String[] {GroupStatus.ACSC.getStatus()});
        populateStatusReasonInfo();
        populateOriginalTransactionReference();
        String srcMessageDirection = sourceMessage.getString(Fields.DIRECTION.getName());
        // Reversed relative to direct debit: an incoming return fills the instructed agent and any
        // other direction fills the instructing agent. The direction must be non-null.
        if (srcMessageDirection.equals(Direction.INCOMING.getDirection())) {
            populateTransactionStatusInstructedAgent();
        } else {
            populateTransactionStatusInstructingAgent();
        }
    }

    @Override
    protected void setSettlementOriginalMessageNameId() {
        // The original message name id is fixed to the PACS_002_001_02MPM type rather than read
        // from the source.
        String origMsgNmId = PacsUtil.PacsType.PACS_002_001_02MPM.getType();
        targetAdapter.setOriginalMessageNameId(origMsgNmId);    
    }

    @Override
    protected void populateOriginalTransactionReference() {
        // The cast requires the source's document adapter to be an MPMStatusPacsDocumentAdapter;
        // any other type throws ClassCastException.
        MPMStatusPacsDocumentAdapter statusPacsDocumentAdapter = (MPMStatusPacsDocumentAdapter) sourceAdapter.getPacsDocumentAdapter();
        targetAdapter.setOriginalTxRefInterbankSettlementAmount(statusPacsDocumentAdapter.getRtrdIntrBkSttlmAmt());
        targetAdapter.setOriginalTxRefInterbankSettlementCcy(statusPacsDocumentAdapter.getRtrdIntrBkSttlmAmtCcy());
        targetAdapter.setOriginalTxRefInterbankSettlementDate(sourceAdapter.getInterBankSettlementDate());
        populateDebtorAgent();
        populateCreditorAgent();
    }

    @Override
    void populateDebtorAgent() {
        // The original debtor agent is filled from the status instructed agent value, which both
        // suppliers shown read from the debtor agent field.
        populate(supplier.getTransactionStatusInstructedAgent(), consumer.getDebtorAgentConsumer());
    }

    @Override
    void populateCreditorAgent() {
        populate(supplier.getTransactionStatusInstructingAgent(), consumer.getCreditorAgentConsumer());
    }

    @Override
    protected void populateUserDefinedFields() {        
        if (isRefund())
            targetAdapter.setUserDefinedFields(UserDefinedFields.PSEUDOMESSAGETYPE.getName(), PseudoMessageTypes.REFUND.getName());
        else
            targetAdapter.setUserDefinedFields(UserDefinedFields.PSEUDOMESSAGETYPE.getName(), PseudoMessageTypes.RETURN.getName());
    }
    
    private boolean isRefund() {
        final String CORE = "CORE";
        final String UNAUTHORIZED_ERROR_CODE = "MD01";
        String localInstrument = sourceAdapter.getLocalInstrument();
        String[] statusReasonInfo = sourceAdapter.getStatusInfoReasonCode();
        // True only for a non-blank local instrument equal to CORE whose first status reason code
        // is MD01. For example, CORE with MD01 gives REFUND, while CORE with another code, or a
        // blank instrument, gives RETURN. A non-null but empty reason array throws on index 0.
        return !Text.isBlank(localInstrument) && statusReasonInfo != null && sourceAdapter.getLocalInstrument().equals(CORE)
                && statusReasonInfo[0].equals(UNAUTHORIZED_ERROR_CODE);
    }
}

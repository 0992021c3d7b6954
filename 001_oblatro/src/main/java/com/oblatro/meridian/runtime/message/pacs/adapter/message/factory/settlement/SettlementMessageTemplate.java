/*
 * Builds a settlement-confirmation status message from a source payment message. With a non-null
 * message, the constructor gets an empty MPM status message from the repository cache and wraps
 * both messages in pacs adapters. It then picks a BACS or default consumer/supplier pair from the
 * source's network field. The Factory picks a subclass by the source's pacs type, and each
 * subclass implements createMessage. The package-private populate steps copy values from the
 * source adapter or supplier into the target adapter through consumer callbacks. They skip blank
 * values, so a target field is only touched when the source has data.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.settlement;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.userapi.idgenerators.IdGenerator;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.GroupStatus;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonCSMServiceImpl;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.function.Consumer;

public abstract class SettlementMessageTemplate {

    /**
     * Date pattern handed to the id generator in populateGroupHeader, where the generated text is
     * appended after the source message id.
     */
    private static final String ID_FORMAT = "yyyyMMddHHmmssSSS";
    /**
     * Appended to the whole-number source message id by setStatusId, so a message id of 1234.0
     * gives the status id "1234-RSF".
     */
    private static final String STATUS_ID_SUFFIX = "-RSF";
    protected Message sourceMessage;
    protected Message targetMessage;
    protected PacsMessageAdapter sourceAdapter;
    protected PacsMessageAdapter targetAdapter;
    protected SettlementMessageTemplateConsumer consumer;
    SettlementMessageTemplateSupplier supplier;

    public abstract Message createMessage(Message srcMessage) throws TransactionalException;

    /**
     * A null message returns at once and leaves every field null. Otherwise the target message and
     * both adapters must exist before initializeConsumersAndSuppliers runs, because the consumer
     * wraps targetAdapter and the supplier wraps sourceAdapter. Both messages are cast to
     * XmlMessage, so a message of another kind fails with ClassCastException.
     */
    SettlementMessageTemplate(Message message) throws TransactionalException {
        if(message == null) { return; }
        MessageAdapterFactory pacsMessageAdapterFactoryImpl = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);

        sourceMessage = message;
        targetMessage = createNewMessage(PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType());

        sourceAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) sourceMessage);
        targetAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) targetMessage);
        initializeConsumersAndSuppliers();
    }

    /**
     * The network field picks the implementation pair. Any value that does not match BACS,
     * including a missing one, gets the default pair.
     */
    private void initializeConsumersAndSuppliers() throws MessageException {
        final String network = sourceMessage.getString(Fields.NETWORK.getName());

        if (CSMNetwork.BACS.equals(network)) {
            consumer = new BacsSettlementMessageTemplateConsumer(targetAdapter);
            supplier = new BacsSettlementMessageTemplateSupplier(sourceAdapter);
        } else {
            consumer = new DefaultSettlementMessageTemplateConsumer(targetAdapter);
            supplier = new DefaultSettlementMessageTemplateSupplier(sourceAdapter);
        }
    }

    public static class Factory {

        /**
         * Debit messages, status messages and reversals each get their own template. Every other
         * pacs type gets a NullSettlementMessageTemplate.
         */
        public static SettlementMessageTemplate create(Message msg) throws TransactionalException {
            PacsUtil.MeridianPacsType type = PacsUtil.MeridianPacsType.getMeridianPacsType(msg);

            switch (type) {
                case ISO20022_MPMDEBIT:
                    return new DirectDebitSettlementMessageTemplate(msg);
                case ISO20022_MPMSTATUS:
                    return getReturnSettlementMessageTemplate(msg);
                case ISO20022_MPMREVERSAL:
                    return new ReversalSettlementMessageTemplate(msg);
                default:
                    return new NullSettlementMessageTemplate(msg);
            }
        }

        /**
         * A status message is treated as a return only when the original payment or debit it
         * refers to is a direct debit. Any other original gets the null template.
         */
        private static SettlementMessageTemplate getReturnSettlementMessageTemplate(Message msg) throws TransactionalException {
            CommonCSMService commonCSMService = AppContextManager.getBean(CommonCSMServiceImpl.class);
            Message originalMessage = commonCSMService.getOriginalPaymentOrDebit(msg);
            if (commonCSMService.isDirectDebit(originalMessage)) {
                return new ReturnSettlementMessageTemplate(msg);
            }

            return new NullSettlementMessageTemplate(msg);
        }
    }

    /**
     * Adding the int id to the generated String is string concatenation, not a sum: id 42 followed
     * by generated text T gives "42T". The creation time is the current instant, and the
     * instructing agent is written only if the supplier returns a non-blank value.
     */
    void populateGroupHeader() {
        int messageId = sourceMessage.getMessageId();
        String generatedTxId = messageId + IdGenerator.generateIdFromCurrentDate(ID_FORMAT);
        targetAdapter.setMessageId(generatedTxId);
        targetAdapter.setCreationDateTime(Calendar.getInstance());
        populateInstructingAgent();
    }

    /**
     * The original message name id and the transaction count "1" are fixed values, and the group
     * status is always ACCP. The status originator comes from the source's destination address.
     */
    void populateOriginalGroupInfoAndStat() throws MessageException {

        String origMessageId = sourceAdapter.getMessageId();
        targetAdapter.setOriginalMessageId(origMessageId);

        setSettlementOriginalMessageNameId();

        String origNbOfTx = "1";
        targetAdapter.setOriginalNumberOfTransactions(origNbOfTx);

        BigDecimal controlSum = sourceAdapter.getControlSum();
        // BigDecimal.equals also compares scale, so a control sum of 0.00 is kept. Only null or an
        // exact ZERO falls back to the interbank settlement amount; for example, null with an
        // amount of 150.00 sends 150.00 as the original control sum.
        if(controlSum == null || controlSum.equals(BigDecimal.ZERO)) {
            controlSum = sourceAdapter.getInterBankSettlementAmtValue();
        }
        targetAdapter.setOriginalControlSum(controlSum);

        targetAdapter.setGroupStatus(GroupStatus.ACCP.getStatus());

        String destinationAddress = sourceMessage.getString(Fields.DESTINATIONADDRESS.getName());
        populate(destinationAddress, consumer.getStatusOriginatorConsumer());

        // Same fixed proprietary reason code that populateStatusReasonInfo writes at transaction
        // level.
        String statusReasonPrtry = "B00";
        targetAdapter.setStatusReasonProprietary(statusReasonPrtry);
    }

    void populateUserDefinedFields() {
        targetAdapter.setUserDefinedFields(UserDefinedFields.PSEUDOMESSAGETYPE.getName(),StatusType.SETTLEMENT_CONFIRMED.getType());
    }

    void setSettlementOriginalMessageNameId() {
        String origMsgNmId = PacsUtil.PacsType.PACS_003_001_01MPM.getType();
        targetAdapter.setOriginalMessageNameId(origMsgNmId);
    }

    /**
     * longValue drops any fractional part of the stored id before the suffix is appended.
     */
    void setStatusId() throws MessageException {
        Double messageId = sourceMessage.getDouble(Fields.MESSAGEID.getName());
        String statusId = messageId.longValue() + STATUS_ID_SUFFIX;
        targetAdapter.setStatusId(statusId);
    }

    /**
     * Writes the transaction-level originator first, then the fixed proprietary reason code.
     */
    void populateStatusReasonInfo() throws MessageException {
        populateTransactionStatusOriginator();

        String statusReasonPrtry = "B00";
        targetAdapter.setTransactionStatusReasonProprietary(statusReasonPrtry);
    }

    /**
     * Amount, currency and date go straight to the setters without the blank check, so empty
     * source values are passed through. The debtor and creditor agents go through populate and are
     * skipped when blank.
     */
    void populateOriginalTransactionReference() {

        targetAdapter.setOriginalTxRefInterbankSettlementAmount(sourceAdapter.getInterBankSettlementAmtValue());
        targetAdapter.setOriginalTxRefInterbankSettlementCcy(sourceAdapter.getInterBankSettlementAmtCcy());
        targetAdapter.setOriginalTxRefInterbankSettlementDate(sourceAdapter.getInterBankSettlementDate());
        populateDebtorAgent();
        populateCreditorAgent();
    }

    /**
     * Uses the same destination-address field as the group-level status originator in
     * populateOriginalGroupInfoAndStat.
     */
    void populateTransactionStatusOriginator() throws MessageException {
        String address = sourceMessage.getString(Fields.DESTINATIONADDRESS.getName());
        populate(address, consumer.getTransactionStatusOriginatorConsumer());
    }

    void populateInstructingAgent() {
        populate(supplier.getInstructingAgent(), consumer.getInstructingAgentConsumer());
    }

    void populateDebtorAgent() {
        populate(supplier.getDebtorAgent(), consumer.getDebtorAgentConsumer());
    }

    void populateCreditorAgent() {
        populate(supplier.getCreditorAgent(), consumer.getCreditorAgentConsumer());
    }

    void populateTransactionStatusInstructingAgent() {
        populate(supplier.getTransactionStatusInstructingAgent(),consumer.getTransactionStatusInstructingAgentConsumer());
    }

    void populateTransactionStatusInstructedAgent() {
        populate(supplier.getTransactionStatusInstructedAgent(), consumer.getTransactionStatusInstructedAgentConsumer());
    }

    /**
     * Asks the repository cache for a new message of the given type under the
     * incoming-entry-to-CSM queue node. Cache or missing-definition failures are rethrown wrapped
     * in CommonTransactionalException.
     */
    private Message createNewMessage(String messageType) throws CommonTransactionalException {
        try {
            RepositoryCache repositoryCache = RepositoryCache.getInstance();
            return repositoryCache.getNewMessage(Queue.INCOMING_ENTRY_TO_CSM.getNodeName(), messageType);
        } catch (RepositoryCacheException | NoMessageDefinitionException e1) {
            throw new CommonTransactionalException(e1);
        }
    }

    /**
     * When Text.isBlank reports the value blank, the consumer is never called and the target field
     * keeps whatever it already held.
     */
    void populate(String value, Consumer<String> stringConsumer) {
        if (!Text.isBlank(value)) {
            stringConsumer.accept(value);
        }
    }
}

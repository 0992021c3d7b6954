/*
 * Maps each settlement role to a BIC setter on the target adapter, the counterpart of the Bacs
 * consumer, which writes clearing member ids instead. Templates pair each of these consumers with
 * a supplier getter, so changing a setter here changes which target field a role fills for every
 * template built with this consumer.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.settlement;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.function.Consumer;

public class DefaultSettlementMessageTemplateConsumer implements SettlementMessageTemplateConsumer {
    /**
     * Adapter that every returned method reference is bound to; it is assigned only in the
     * package-private constructor.
     */
    private PacsMessageAdapter targetAdapter;

    DefaultSettlementMessageTemplateConsumer(PacsMessageAdapter targetAdapter) {
        this.targetAdapter = targetAdapter;
    }

    @Override
    public Consumer<String> getDebtorAgentConsumer() {
        return targetAdapter::setOriginalTxDebtorAgentBIC;
    }

    @Override
    public Consumer<String> getCreditorAgentConsumer() {
        return targetAdapter::setOriginalTxCreditorAgentBIC;
    }

    @Override
    public Consumer<String> getTransactionStatusInstructingAgentConsumer() {
        return targetAdapter::setTransactionStatusInstructingAgentBIC;
    }

    @Override
    public Consumer<String> getTransactionStatusInstructedAgentConsumer() {
        return targetAdapter::setTransactionStatusInstructedAgentBIC;
    }

    @Override
    public Consumer<String> getInstructingAgentConsumer() {
        return targetAdapter::setInstructingAgentBIC;
    }

    @Override
    public Consumer<String> getTransactionStatusOriginatorConsumer() {
        // The two originator roles go to separate organisation-id BIC setters rather than to agent
        // fields.
        return targetAdapter::setTransactionStatusOriginatorOrgIdBIC;
    }

    @Override
    public Consumer<String> getStatusOriginatorConsumer() {
        return targetAdapter::setStatusOriginatorOrgIdBIC;
    }
}

/*
 * Maps each settlement role to a setter on the target adapter, writing clearing-system member
 * identifiers rather than BICs. A template asks for a role's Consumer and feeds it the matching
 * supplier value, so this class decides which target field receives each role. Each getter returns
 * a method reference bound to the adapter held here, so every value lands in that one adapter.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.settlement;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

import java.util.function.Consumer;

public class BacsSettlementMessageTemplateConsumer implements SettlementMessageTemplateConsumer {
    /**
     * Adapter that every returned Consumer writes into; it is assigned only by the package-private
     * constructor.
     */
    private PacsMessageAdapter targetAdapter;

    BacsSettlementMessageTemplateConsumer(PacsMessageAdapter targetAdapter) {
        this.targetAdapter = targetAdapter;
    }

    @Override
    public Consumer<String> getDebtorAgentConsumer() {
        return targetAdapter::setOriginalTxDebtorAgentClrSysMmbId;
    }

    @Override
    public Consumer<String> getCreditorAgentConsumer() {
        return targetAdapter::setOriginalTxCreditorAgentClrSysMmbId;
    }

    @Override
    public Consumer<String> getTransactionStatusInstructingAgentConsumer() {
        return targetAdapter::setTransactionStatusInstructingAgentClrSysMmbId;
    }

    @Override
    public Consumer<String> getTransactionStatusInstructedAgentConsumer() {
        return targetAdapter::setTransactionStatusInstructedAgentClrSysMmbId;
    }

    @Override
    public Consumer<String> getInstructingAgentConsumer() {
        return targetAdapter::setInstgAgtFinInstnIdClrSysMmbId;
    }

    @Override
    public Consumer<String> getTransactionStatusOriginatorConsumer() {
        // The two originator roles go to organisation other-id setters, not to clearing member
        // fields like the agent roles above.
        return targetAdapter::setTransactionStatusOriginatorOrgIdOthrId;
    }

    @Override
    public Consumer<String> getStatusOriginatorConsumer() {
        return targetAdapter::setStatusOriginatorOrgIdOthrId;
    }
}

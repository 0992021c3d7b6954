/*
 * Reads settlement role values as BICs from the source adapter, the counterpart of the Bacs
 * supplier. Unlike Bacs, it returns real debtor, creditor and reversal id values, which the
 * reversal template relies on for its agent and originator fields.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.settlement;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

public class DefaultSettlementMessageTemplateSupplier implements SettlementMessageTemplateSupplier {
    private PacsMessageAdapter sourceAdapter;

    DefaultSettlementMessageTemplateSupplier(PacsMessageAdapter sourceAdapter) {
        this.sourceAdapter = sourceAdapter;
    }

    @Override
    public String getDebtorAgent() {
        return sourceAdapter.getDbtrAgtBIC();
    }

    @Override
    public String getCreditorAgent() {
        return sourceAdapter.getCdtrAgtBIC();
    }

    @Override
    public String getTransactionStatusInstructingAgent() {
        // The status instructing agent comes from the creditor agent's institution BIC and the
        // instructed agent below from the debtor agent's, not from the two getters above.
        return sourceAdapter.getCreditorAgentFinInstnIdBIC();
    }

    @Override
    public String getTransactionStatusInstructedAgent() {
        return sourceAdapter.getDebtorAgentFinInstnIdBIC();
    }

    @Override
    public String getInstructingAgent() {
        return sourceAdapter.getInstgAgntBIC();
    }

    @Override
    public String getDebtor() {
        return sourceAdapter.getDebtorBIC();
    }

    @Override
    public String getCreditor() {
        return sourceAdapter.getCreditorBIC();
    }

    @Override
    public String getTransactionId() {
        // Only the first of the adapter's transaction ids is used; an empty array throws
        // ArrayIndexOutOfBoundsException.
        return sourceAdapter.getTransactionId()[0];
    }

    @Override
    public String getReversalId() {
        return sourceAdapter.getReversalId();
    }

}

/*
 * Reads settlement role values from a source adapter, taking agents from clearing-system member
 * ids. Debtor, creditor and reversal id always return null here, so any template that populates
 * from them passes null on.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.settlement;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;

public class BacsSettlementMessageTemplateSupplier implements SettlementMessageTemplateSupplier {
    PacsMessageAdapter sourceAdapter;

    BacsSettlementMessageTemplateSupplier(PacsMessageAdapter sourceAdapter) {
        this.sourceAdapter = sourceAdapter;
    }

    @Override
    public String getDebtorAgent() {
        return sourceAdapter.getDbtrAgtFinInstnClrSysMmbIdMmId();
    }

    @Override
    public String getCreditorAgent() {
        return sourceAdapter.getCrdtrAgtFinInstnClrSysMmbIdMmId();
    }

    /**
     * The status instructing agent reads the creditor agent field and the instructed agent below
     * reads the debtor agent field, the same fields as the two getters above.
     */
    @Override
    public String getTransactionStatusInstructingAgent() {
        return sourceAdapter.getCrdtrAgtFinInstnClrSysMmbIdMmId();
    }

    @Override
    public String getTransactionStatusInstructedAgent() {
        return sourceAdapter.getDbtrAgtFinInstnClrSysMmbIdMmId();
    }

    @Override
    public String getInstructingAgent() {
        return sourceAdapter.getCdtrOrgIdOthrId();
    }

    @Override
    public String getDebtor() {
        return null;
    }

    @Override
    public String getCreditor() {
        return null;
    }

    @Override
    public String getTransactionId() {
        // Takes only the first transaction id; an empty array throws
        // ArrayIndexOutOfBoundsException.
        return sourceAdapter.getTransactionId()[0];
    }

    @Override
    public String getReversalId() {
        return null;
    }

}

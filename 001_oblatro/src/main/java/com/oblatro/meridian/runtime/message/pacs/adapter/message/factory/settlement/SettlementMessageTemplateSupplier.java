/*
 * Network-specific sources of agent, party and id strings read from the source adapter; the
 * template passes their results to populate, which skips blank ones.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.settlement;

public interface SettlementMessageTemplateSupplier {
    String getDebtorAgent();
    String getCreditorAgent();
    String getTransactionStatusInstructingAgent();
    String getTransactionStatusInstructedAgent();
    String getInstructingAgent();
    String getDebtor();
    String getCreditor();
    String getTransactionId();
    String getReversalId();
}

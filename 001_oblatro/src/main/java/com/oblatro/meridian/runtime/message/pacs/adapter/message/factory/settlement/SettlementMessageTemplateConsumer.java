/*
 * Network-specific callbacks that write agent and status-originator values into the target
 * adapter; SettlementMessageTemplate passes them to populate, which calls each with one non-blank
 * string.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.settlement;

import java.util.function.Consumer;

public interface SettlementMessageTemplateConsumer {
    Consumer<String> getDebtorAgentConsumer();
    Consumer<String> getCreditorAgentConsumer();
    Consumer<String> getTransactionStatusInstructingAgentConsumer();
    Consumer<String> getTransactionStatusInstructedAgentConsumer();
    Consumer<String> getInstructingAgentConsumer();
    Consumer<String> getTransactionStatusOriginatorConsumer();
    Consumer<String> getStatusOriginatorConsumer();
}

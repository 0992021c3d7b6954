package com.oblatro.meridian.runtime.criteria;

import com.oblatro.meridian.userapi.domainobjects.payment.PaymentPriority;

import java.util.function.Predicate;

/**
 * Criteria used for identifying PaymentPriority entries
 */
public interface PaymentPriorityCriteria extends Criteria {

    /**
     * Predicate returns true if the input PaymentPriority hostid doesn't match the entry.
     * 
     * @param hostId
     * @return predicate
     */
    default Predicate<PaymentPriority> unmatchedHostId(final String hostId) {
        // Only the entry side is checked for blank; a null input leaves every non-blank entry
        // unmatched, while a blank entry always matches.
        return vo -> (vo.getHostId() != null && vo.getHostId().trim().length() > 0 && !vo.getHostId()
                .trim().equalsIgnoreCase(hostId));
    }

    /**
     * Predicate returns true if the input PaymentPriority queue doesn't match the entry.
     * 
     * @param queue
     * @return predicate
     */
    default Predicate<PaymentPriority> unmatchedQueue(final String queue) {
        return vo -> (vo.getQueue() != null && vo.getQueue().trim().length() > 0 && !vo.getQueue().trim()
                .equalsIgnoreCase(queue));
    }

    /**
     * Predicate returns true if the input PaymentPriority Ordering Customer doesn't match the entry.
     * 
     * @param orderingCustomer
     * @return predicate
     */
    default Predicate<PaymentPriority> unmatchedOrderingCustomer(final String orderingCustomer) {
        return vo -> (vo.getOrderingCustomer() != null && vo.getOrderingCustomer().trim().length() > 0
                && !vo.getOrderingCustomer().trim().equalsIgnoreCase(orderingCustomer));
    }

    /**
     * Predicate returns true if the input PaymentPriority Settlement Agent doesn't match the entry.
     * 
     * @param settlementAgent
     * @return predicate
     */
    default Predicate<PaymentPriority> unmatchedSettlementAgent(final String settlementAgent) {
        return vo -> (vo.getSettlementAgent() != null && vo.getSettlementAgent().trim().length() > 0
                && !vo.getSettlementAgent().trim().equalsIgnoreCase(settlementAgent));
    }

    /**
     * Predicate returns true if the given amount is less than the positive amount of the entity
     * 
     * @param amount
     * @return predicate
     */
    default Predicate<PaymentPriority> greaterThanAmount(final double amount) {
        // Entries with amount zero or below act as wildcards. Example: an entry of 500 with an
        // input of 300 returns true; an input of 600 returns false.
        return vo -> (vo.getAmount() > 0 && vo.getAmount() > amount);
    }

    /**
     * Predicate returns true if the input currency doesn't match the entry.
     * 
     * @param currency
     * @return predicate
     */
    default Predicate<PaymentPriority> unmatchedCurrency(final String currency) {
        return vo -> (vo.getCurrency() != null && vo.getCurrency().trim().length() > 0 && !vo.getCurrency()
                .trim().equalsIgnoreCase(currency));
    }

    /**
     * Predicate returns true if the given external message type doesn't match the entry.
     * 
     * @param externalMessageType
     * @return predicate
     */
    default Predicate<PaymentPriority> unmatchedExternalMessageType(final String externalMessageType) {
        return vo -> (vo.getMessageType() != null && vo.getMessageType().trim().length() > 0 && !vo
                .getMessageType().trim().equalsIgnoreCase(externalMessageType));
    }
}

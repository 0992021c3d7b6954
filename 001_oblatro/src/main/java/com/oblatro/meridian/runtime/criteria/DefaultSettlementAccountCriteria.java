package com.oblatro.meridian.runtime.criteria;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.domainobjects.DefaultSettlementAccount;

import java.util.function.Predicate;

/**
 * Criteria interface for DefaultSettlementAccount objects. <br/>
 * Each predicate returns true when the entry does not match the given value.
 */
public interface DefaultSettlementAccountCriteria extends Criteria {

    /**
     * Predicate returns true if the input hostId doesn't match the entry. A blank value on either side matches.
     * 
     * @param hostId
     * @return predicate
     */
    default Predicate<DefaultSettlementAccount> unmatchedHostId(final String hostId) {
        // The entry value is trimmed but the input is not, so an input with surrounding spaces
        // never equals a non-blank entry.
        return vo -> (!Text.isBlank(vo.getHostid()) && !Text.isBlank(hostId) && !vo.getHostid().trim()
                .equalsIgnoreCase(hostId));
    }

    /**
     * Predicate returns true if the input network doesn't match the entry.
     * 
     * @param network
     * @return predicate
     */
    default Predicate<DefaultSettlementAccount> unmatchedNetwork(final String network) {
        return vo -> (!Text.isBlank(vo.getNetwork()) && !Text.isBlank(network) && !vo.getNetwork().trim()
                .equalsIgnoreCase(network));
    }

    /**
     * Predicate returns true if the input direction doesn't match the DSA. Direction = 'B' matches Inbound and
     * Outbound.
     * @param direction
     * @return predicate
     */
    default Predicate<DefaultSettlementAccount> unmatchedDirection(final String direction) {
        // Only the entry side is checked for blank; a null or blank input direction fails to equal
        // any non-blank entry other than 'B', so such entries count as unmatched.
        return vo -> (vo.getDirection() != null && vo.getDirection().trim().length() > 0
                && !vo.getDirection().trim().equalsIgnoreCase("B") && !vo.getDirection().trim()
                .equalsIgnoreCase(direction));
    }

    /**
     * Predicate returns true if the input message type doesn't match the entry. A blank value on either side matches.
     */
    default Predicate<DefaultSettlementAccount> unmatchedMessageType(final String messageType) {
        // Blank on either side short-circuits to false, so that entry is kept as a wildcard.
        return vo -> (!Text.isBlank(vo.getMessageType()) && !Text.isBlank(messageType) && !vo.getMessageType()
                .trim()
                .equalsIgnoreCase(messageType));
    }

    /**
     * Predicate returns true if the input correspondentId doesn't match the default. True is considered a match if
     * input does not have a value, entry returned does not have a value or they both have the same value.
     * 
     * @param correspondentId
     * @return predicate
     */
    default Predicate<DefaultSettlementAccount> unmatchedCorrespondentId(final String correspondentId) {
        return vo -> (!Text.isBlank(vo.getCorrespondentId()) && !Text.isBlank(correspondentId) && !vo
                .getCorrespondentId().trim().equalsIgnoreCase(correspondentId));
    }

    /**
     * Predicate returns true if the input BusinessCategory doesn't match the default. True is considered a match if
     * input does not have a value, entry returned does not have a value or they both have the same value.
     * 
     * @param businessCategoryCriteria
     * @return predicate
     */
    default Predicate<DefaultSettlementAccount> unmatchedBusinessCategory(final String businessCategoryCriteria) {
        return vo -> (!Text.isBlank(vo.getBusinessCategory()) && !Text.isBlank(businessCategoryCriteria) && !vo
                .getBusinessCategory().trim()
                .equalsIgnoreCase(businessCategoryCriteria));
    }

    /**
     * Predicate returns true if the input PaymentSubtype doesn't match the default. True is considered a match if
     * input does not have a value, entry returned does not have a value or they both have the same value.
     * 
     * @param paymentSubtypeCriteria
     * @return predicate
     */
    default Predicate<DefaultSettlementAccount> unmatchedPaymentSubtype(final String paymentSubtypeCriteria) {
        return vo -> (!Text.isBlank(vo.getPaymentSubtype()) && !Text.isBlank(paymentSubtypeCriteria) && !vo
                .getPaymentSubtype().trim()
                .equalsIgnoreCase(paymentSubtypeCriteria));
    }
}

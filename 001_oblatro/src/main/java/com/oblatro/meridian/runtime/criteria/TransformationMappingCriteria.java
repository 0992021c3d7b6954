/*
 * Builds predicates that tell whether a stored TransformationMapping conflicts with one attribute
 * of the message being routed, so callers can filter out candidate mappings. Each "unmatched"
 * predicate returns false for every record when the requested value is blank. A record whose own
 * field is null or blank acts as a wildcard and never conflicts. A record counts as a mismatch
 * only when its trimmed, non-blank field differs ignoring case from the argument, which is
 * compared as given and not trimmed.
 */
package com.oblatro.meridian.runtime.criteria;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;

import java.math.BigDecimal;
import java.util.function.Predicate;

public interface TransformationMappingCriteria extends Criteria
{
    default Predicate<TransformationMapping> unmatchedHostId(String hostId) {
        return Text.isBlank(hostId) ?
                vo -> false :
                vo -> vo.getHostid() != null && vo.getHostid().trim().length() > 0
                        && !vo.getHostid().trim().equalsIgnoreCase(hostId);
    }

    default Predicate<TransformationMapping> unmatchedCurrency(String currency) {
        return Text.isBlank(currency) ?
                vo -> false :
                vo -> vo.getCurrency() != null && vo.getCurrency().trim().length() > 0
                        && !vo.getCurrency().trim().equalsIgnoreCase(currency);
    }

    default Predicate<TransformationMapping> unmatchedNetwork(String network) {
        return Text.isBlank(network) ?
                vo -> false :
                vo -> vo.getNetwork() != null && vo.getNetwork().trim().length() > 0
                        && !vo.getNetwork().trim().equalsIgnoreCase(network);
    }

    /**
     * True only when the record amount is present, non-zero and no greater than one hundredth of
     * the argument; with 5000 the limit is 50, so 49.99 and 50 match while 0, null and 60 do not.
     * Dividing by 100 always gives an exact BigDecimal result, so the divide cannot throw. A null
     * argument yields a predicate that is false for every record.
     */
    default Predicate<TransformationMapping> lessThanButNotZero(BigDecimal amount) {
        return amount == null ?
                vo -> false :
                vo -> vo.getAmount() != null && vo.getAmount().compareTo(BigDecimal.ZERO) != 0
                        && vo.getAmount().compareTo(amount.divide(new BigDecimal(100))) <= 0;
    }

    /**
     * Unlike the other fields, a record direction equal to Direction.BOTH's value is treated like
     * a blank one and never conflicts, whatever direction is requested.
     */
    default Predicate<TransformationMapping> unmatchedDirection(String direction) {
        return Text.isBlank(direction) ?
                vo -> false  :
                vo -> vo.getDirection() != null && vo.getDirection().trim().length() > 0
                        && !vo.getDirection().trim().equalsIgnoreCase(Direction.BOTH.getDirection())
                        && !vo.getDirection().trim().equalsIgnoreCase(direction);
    }

    default Predicate<TransformationMapping> unmatchedBusinessCategory(String businessCategory) {
        return Text.isBlank(businessCategory) ?
                vo -> false :
                vo -> vo.getBusinessCategory() != null && vo.getBusinessCategory().trim().length() > 0
                        && !vo.getBusinessCategory().trim().equalsIgnoreCase(businessCategory);
    }

    default Predicate<TransformationMapping> unmatchedSourceMessageType(String sourceMessageType) {
        return Text.isBlank(sourceMessageType) ?
                vo -> false :
                vo -> vo.getSourceMessageType() != null && vo.getSourceMessageType().trim().length() > 0
                        && !vo.getSourceMessageType().trim().equalsIgnoreCase(sourceMessageType);
    }
}

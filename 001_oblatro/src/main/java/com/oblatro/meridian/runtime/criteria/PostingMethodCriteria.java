package com.oblatro.meridian.runtime.criteria;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.userapi.domainobjects.csm.PostingConfiguration;

import java.util.function.Predicate;

/**
 * This interface defines predicates for narrowing PostingConfiguration objects down to those matching criteria,
 * such as outbound MT942.
 */
public interface PostingMethodCriteria extends Criteria {

    /**
     * This method returns a Predicate which is true for objects whose messageType differs from the input criteria
     * 
     * @param messageType
     *            a String such as MT940.
     * @return predicate
     */
    default Predicate<PostingConfiguration> unmatchedMessageType(final String messageType) {
        // A null input leaves every entry with a message type unmatched; an entry without one
        // always matches.
        return vo -> (vo.getMessagetype() != null && vo.getMessagetype().trim().length() > 0 && !vo
                .getMessagetype().trim().equalsIgnoreCase(messageType));
    }

    /**
     * This method returns a Predicate which is true if the direction differs from the input criteria. An entry with
     * direction BOTH matches any direction.
     * 
     * @param direction
     * @return predicate
     */
    default Predicate<PostingConfiguration> unmatchedDirection(final String direction) {
        // The BOTH comparison is exact and on the untrimmed value, unlike the direction comparison
        // after it, so padding or a different case stops an entry from being treated as BOTH.
        return vo -> (vo.getDirection() != null && vo.getDirection().trim().length() > 0 && !vo
                .getDirection().equals(Direction.BOTH.getDirection()) && !vo.getDirection().trim()
                        .equalsIgnoreCase(direction));
    }
}

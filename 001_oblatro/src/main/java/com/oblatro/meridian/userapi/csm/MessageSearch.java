/*
 * Declares find and read lookups, each mapping a MessageSearchCriteria to a MessageSearchResult.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.runtime.criteria.Criteria;

public interface MessageSearch extends Criteria {

    public MessageSearchResult find(MessageSearchCriteria criteria);

    public MessageSearchResult read(MessageSearchCriteria criteria);

}

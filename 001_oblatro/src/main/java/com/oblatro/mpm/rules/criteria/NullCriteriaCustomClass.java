/*
 * Criteria that never matches: isMatched returns false for every message.
 */
package com.oblatro.mpm.rules.criteria;

import com.oblatro.meridian.userapi.Message;

public class NullCriteriaCustomClass implements RuleCriteria {

  @Override
  public boolean isMatched(final Message message) {
    return false;
  }

}

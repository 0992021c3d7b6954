/*
 * Groups messages one level deep by the single SORT_BY key fixed at construction, passing the
 * whole work to groupMessageByKey.
 */
package com.oblatro.meridian.util.message;

import java.util.List;
import java.util.Map;

public class SingleKeyMessageSorter extends AbstractMessageSorter {
  private SORT_BY sortBy;

  public SingleKeyMessageSorter(SORT_BY sortBy) {
    this.sortBy = sortBy;
  }

  @SuppressWarnings("unchecked")
  public Map sort(List unSortedMessages) {
    return groupMessageByKey(unSortedMessages, sortBy);
  }
}

/*
 * Sorts messages into a two-level map. The first level is always the message-type key; the second
 * is either the batch message ID or the value date, chosen by the COMBOSORT_BY given at
 * construction.
 */
package com.oblatro.meridian.util.message;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DualKeyMessageSorter extends AbstractMessageSorter {
  private COMBOSORT_BY sortBy;

  public DualKeyMessageSorter(COMBOSORT_BY comboSortBy) {
    this.sortBy = comboSortBy;
  }
  
  @SuppressWarnings("unchecked")
  public Map sort(List unSortedMessages) {
    SORT_BY firstSort;
    SORT_BY secondSort;
    switch(sortBy) {
      case KEY_MSGTYPE_BATCHMESSAGEID:
        firstSort = SORT_BY.KEY_MSGTYPE;
        secondSort= SORT_BY.KEY_BATCHMESSAGEID;
        break;
      default:
        firstSort = SORT_BY.KEY_MSGTYPE;
        secondSort= SORT_BY.KEY_VALUEDATE;
        break;
    }
    final Map mapFirstSort = groupMessageByKey(unSortedMessages, firstSort);
    Map<String, List> mapSecondSort;    
    List msgListForSecondSort;
    final Iterator<String> iter = mapFirstSort.keySet().iterator();
    while(iter.hasNext()) {
      String key = iter.next();
      msgListForSecondSort = (List) mapFirstSort.get(key.toString()); 
      mapSecondSort = groupMessageByKey(msgListForSecondSort, secondSort);
      // Replaces each group's List with its second-level map, giving Map<String, Map<String,
      // List>>. Put on a key that already exists does not change the key set, so the key-set
      // iterator stays valid.
      mapFirstSort.put(key.toString(),mapSecondSort);
    }    
    return mapFirstSort;    
  }
}

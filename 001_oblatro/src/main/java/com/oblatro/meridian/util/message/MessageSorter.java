/*
 * Contract for sorters that return messages grouped into a map by a key. The KEY_* strings are the
 * group names produced for message types, and SORT_BY and COMBOSORT_BY select the one-key or
 * two-key grouping.
 */
package com.oblatro.meridian.util.message;

import java.util.List;
import java.util.Map;

public interface MessageSorter {
  
  public static final String KEY_PAYMENT = "Payment";
  public static final String KEY_DEBIT = "Debit";
  public static final String KEY_CANCELLATION = "Cancellation";
  public static final String KEY_PACS004 ="Pacs004";
  public static final String KEY_RESOLUTION = "Resolution";
  public static final String KEY_REVERSAL = "Reversal";
  public static final String KEY_REJECT = "Reject";
  public static final String KEY_LOCAL_INSTRUMENT = "LocalInstrument";

  public enum SORT_BY {
    KEY_VALUEDATE,
    KEY_MSGTYPE, 
    KEY_BATCHMESSAGEID,
    KEY_LOCAL_INSTRUMENT};
  
  public enum COMBOSORT_BY {KEY_MSGTYPE_VALUEDATE,KEY_MSGTYPE_BATCHMESSAGEID}
  
  public Map sort(List unSortedMessages);
}

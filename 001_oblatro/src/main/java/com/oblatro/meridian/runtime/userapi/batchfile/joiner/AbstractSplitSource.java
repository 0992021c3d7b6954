/*
 * Base for split sources that hold a list of SplitSourceEntry items, each pairing a message id
 * with its text and an optional transformed message type. The no-arg constructor starts an empty
 * list that add appends to, and the list constructor adopts the caller's list as it is.
 */
package com.oblatro.meridian.runtime.userapi.batchfile.joiner;

import com.oblatro.meridian.runtime.userapi.batchfile.ExtendedPropertyImpl;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSplitSource extends ExtendedPropertyImpl
  implements SplitSource
{
  protected List splitSourceEntries;

  AbstractSplitSource()
  {
    this.splitSourceEntries = new ArrayList();
  }

  public AbstractSplitSource(List splitSourceList) {
    // A null or empty list leaves splitSourceEntries null, which size reports as 0. Only the first
    // element's type is checked.
    if ((splitSourceList == null) || (splitSourceList.isEmpty())) return;
    if (!(splitSourceList.get(0) instanceof SplitSourceEntry)) {
      throw new IllegalArgumentException(
        "The source elements for the SplitSource should be of type SplitSourceEntry");
    }
    this.splitSourceEntries = splitSourceList;
  }

  public int size()
  {
    if ((this.splitSourceEntries == null) || (this.splitSourceEntries.isEmpty())) return 0;
    return this.splitSourceEntries.size();
  }

  public void add(long messageId, String message)
  {
    this.splitSourceEntries.add(new SplitSourceEntry(messageId, message));
  }

  public static class SplitSourceEntry
  {
    private long entryKey;
    private String entryValue;
    /**
     * Set only through setTransformedMessageType; both constructors leave it null.
     */
    private String messageType;

    public SplitSourceEntry()
    {
    }

    public SplitSourceEntry(long entryKey, String entryValue)
    {
      this.entryKey = entryKey;
      this.entryValue = entryValue;
    }

    public long getEntryKey() {
      return this.entryKey;
    }

    public String getEntryValue() {
      return this.entryValue;
    }

    public void setEntryKey(long entryKey)
    {
      this.entryKey = entryKey;
    }

    public void setEntryValue(String entryValue) {
      this.entryValue = entryValue;
    }

    /**
     * Prints only the key, so an entry with key 42 shows as 42.
     */
    public String toString()
    {
      return Long.toString(this.entryKey);
    }

    public void setTransformedMessageType(String messageType) {
      this.messageType = messageType;
    }

    public String getTransformedMessageType() {
      return this.messageType;
    }
  }
}

/*
 * Holds the split messages of one batch file and stores, removes or loads them through a
 * SplitMessageHolderDA fetched from AppContextManager on each call. add writes every entry under
 * batchFileId, delete removes all rows for that id, and read builds a fresh holder from the stored
 * rows.
 */
package com.oblatro.meridian.runtime.userapi.batchfile;

import com.oblatro.meridian.messagemanager.config.AppContextManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SplitMessageHolder implements Serializable {
  private long batchFileId;

  /**
   * Entries must be Strings, because SplitMessageHolderDA casts each one to String when writing.
   */
  private List splitMessageList = new ArrayList();

  public long getBatchFileId() {
    return batchFileId;
  }

  public List getSplitMessageList() {
    return splitMessageList;
  }

  public void setBatchFileId(long batchFileId) {
    this.batchFileId = batchFileId;
  }

  public void setSplitMessageList(List splitMessageList) {
    this.splitMessageList = splitMessageList;
  }

  public void add() {
    SplitMessageHolderDA da = AppContextManager.getBean(SplitMessageHolderDA.class);
    da.add(this);
  }

  public void delete() {
    SplitMessageHolderDA da = AppContextManager.getBean(SplitMessageHolderDA.class);
    da.delete(getBatchFileId());
  }

  public static SplitMessageHolder read(long batchFileId) {
    SplitMessageHolderDA da = AppContextManager.getBean(SplitMessageHolderDA.class);
    return da.read(batchFileId);
  }
}

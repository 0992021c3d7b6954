/*
 * Carries a message count and the latest system arrival time behind it, and merges partial results
 * into itself. The two-argument merge tracks both the count and the arrival time, while the
 * one-argument merge sums counts only.
 */
package com.oblatro.mpm.emi;

import java.io.Serializable;
import java.util.Date;

public class VolumeQueryResult implements Serializable {
  private Date lastSystemArrivalTime;
  private long volumeCount;

  public VolumeQueryResult() {
    super();
    this.volumeCount = 0;
  }

  public Date getLastSystemArrivalTime() {
    return lastSystemArrivalTime;
  }

  public void setLastSystemArrivalTime(Date lastSystemArrivalTime) {
    this.lastSystemArrivalTime = lastSystemArrivalTime;
  }

  public long getVolumeCount() {
    return volumeCount;
  }

  public void setVolumeCount(long volumeCount) {
    this.volumeCount = volumeCount;
  }

  /**
   * For example, this holding 5 at 10:00 merged with 3 at 10:15 gives 8 at 10:15. A result with a
   * positive count is expected to carry a non-null arrival time, since it is compared directly.
   */
  public VolumeQueryResult addAnotherResult(VolumeQueryResult resultToAdd, Date defaultDate) {
    //If this VolumeQueryResult has no arrival time yet.
    if (this.lastSystemArrivalTime == null) {
      this.lastSystemArrivalTime = defaultDate;
    }
    // Null or zero-count results are ignored, including their arrival time.
    if (resultToAdd != null && resultToAdd.getVolumeCount() > 0) {
      if (resultToAdd.getLastSystemArrivalTime().compareTo(this.lastSystemArrivalTime) > 0) {
        this.lastSystemArrivalTime = resultToAdd.getLastSystemArrivalTime();
      }
      this.volumeCount += resultToAdd.getVolumeCount();
    }
    return this;
  }

  /**
   * Adds the count only; the arrival time stays whatever the caller set.
   */
  public VolumeQueryResult addAnotherResult(VolumeQueryResult resultToAdd) {
    if (resultToAdd != null && resultToAdd.getVolumeCount() > 0) {
      this.volumeCount += resultToAdd.getVolumeCount();
    }
    return this;
  }
}

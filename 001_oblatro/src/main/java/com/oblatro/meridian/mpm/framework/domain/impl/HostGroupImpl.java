package com.oblatro.meridian.mpm.framework.domain.impl;

import com.oblatro.meridian.mpm.framework.domain.HostGroup;

/**
 * Implementation of the host group object in the MPM schema
 */
public class HostGroupImpl implements HostGroup {
  /**
   * hostGroupID of the host group
   */
  private long hostGroupID;

  /**
   * description of the host group
   */
  private String description;

  /**
   * timeZone of the host group
   */
  private String timeZone;

  @Override
  public long getHostGroupID() {
    return hostGroupID;
  }

  @Override
  public void setHostGroupID(long hostGroupID) {
    this.hostGroupID = hostGroupID;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public void setDescription(String description) {
    this.description = description;
  }

  @Override
  public String getTimeZone() {
    return timeZone;
  }

  @Override
  public void setTimeZone(String timeZone) {
    this.timeZone = timeZone;
  }
}

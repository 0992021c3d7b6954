package com.oblatro.meridian.mpm.framework.domain.impl;

import com.oblatro.meridian.mpm.framework.domain.HostSystem;

/**
 * * Implementaion of the HostSystem object in the MPM schema
 * 
 * 
 */

public class HostSystemImpl implements HostSystem {

  /**
   * hostID of HostSystem DB row
   */
  private String hostID;

  /**
   * hostType of HostSystemDB row
   */
  private String hostType;

  /**
   * hostGroupID of HostSystemDB row
   */
  private long hostGroupID;

  //
  // Override the standard Java getter/setter
  //

  @Override
  public String getHostID() {
    return this.hostID;
  }

  @Override
  public String getHostType() {
    return this.hostType;
  }

  @Override
  public long getHostGroupID() {
    return this.hostGroupID;
  }

  @Override
  public void setHostGroupID(long hostGroupID) {
    this.hostGroupID = hostGroupID;
  }

  @Override
  public void setHostID(String hostID) {
    this.hostID = hostID;
  }

  @Override
  public void setHostType(String hostType) {
    this.hostType = hostType;
  }
}

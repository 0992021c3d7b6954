package com.oblatro.meridian.mpm.framework.domain.impl;

import com.oblatro.meridian.mpm.framework.domain.Limit;

/**
 * * Implementaion of the Limit object in the MPM schema
 * 
 * 
 */

public class LimitImpl implements Limit {

  /**
   * LimitID of Limit DB row
   */
  private int limitID;

  /**
   * Amount of Limit DB row
   */
  private long limitAmount;

  /**
   * hostID of Limit DB row
   */
  private String hostID;

  /**
   * businessEntity of Limit DB row
   */
  private String businessEntity;

  /**
   * currecnyISO of Limit DB row
   */
  private String currency;

  /**
   * Type of Limit DB row
   */
  private LimitType limitType;

  //
  // Override the standard Java getter/setter
  //

  @Override
  public int getID() {
    // Stored as limitID, exposed as getID.
    return this.limitID;
  }

  @Override
  public long getLimitAmount() {
    return this.limitAmount;
  }

  @Override
  public String getHostID() {
    return this.hostID;
  }

  @Override
  public String getBusinessEntity() {
    return this.businessEntity;
  }

  @Override
  public String getCurrency() {
    return this.currency;
  }

  @Override
  public LimitType getLimitType() {
    return this.limitType;
  }

  @Override
  public void setID(int id) {
    this.limitID = id;
  }

  @Override
  public void setLimitAmount(long limitAmount) {
    this.limitAmount = limitAmount;
  }

  @Override
  public void setHostID(String hostID) {
    this.hostID = hostID;
  }

  @Override
  public void setBusinessEntity(String businessEntity) {
    this.businessEntity = businessEntity;
  }

  @Override
  public void setCurrency(String currency) {
    this.currency = currency;
  }

  @Override
  public void setLimitType(LimitType limitType) {
    this.limitType = limitType;
  }

}

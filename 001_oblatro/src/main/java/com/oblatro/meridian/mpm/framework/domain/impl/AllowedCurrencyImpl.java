package com.oblatro.meridian.mpm.framework.domain.impl;

import com.oblatro.meridian.mpm.framework.domain.AllowedCurrency;

/**
 * Implementaion of the allowed currency object in the MPM schema
 * 
 * 
 */
public class AllowedCurrencyImpl implements AllowedCurrency {
  /**
   * id of ALLOWED_CURRENCY DB row
   */
  private int id;

  /**
   * hostID of ALLOWED_CURRENCY DB row
   */
  private String hostID;

  /**
   * businessEntity of ALLOWED_CURRENCY DB row
   */
  private String businessEntity;

  /**
   * currency of ALLOWED_CURRENCY DB row
   */
  private String currency;

  /**
   * correspondent of ALLOWED_CURRENCY DB row
   */
  private String correspondent;

  //
  // Override the standard Java getter/setter
  //

  @Override
  public int getID() {
    return this.id;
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
  public String getCorrespondent() {
    return this.correspondent;
  }

  @Override
  public void setID(int id) {
    this.id = id;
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
  public void setCorrespondent(String correspondent) {
    this.correspondent = correspondent;
  }

}

package com.oblatro.meridian.mpm.framework.domain.impl;

import com.oblatro.meridian.mpm.framework.domain.MarketCentre;

/**
 * Implementation of the MarketCentre object in the MPM schema
 * 
 * 
 */
public class MarketCentreImpl implements MarketCentre {
  /**
   * currencyCode of MarketCentre DB row
   */
  private String currencyCode;

  /**
   * marketCentreName of MarketCentre DB row
   */
  private String marketCentreName;

  /**
   * marketCentreID of MarketCentre DB row
   */
  private int marketCentreID;

  /**
   * workingDays of MarketCentre DB row
   */
  private String workingDays;

  /**
   * timezone of MarketCentre DB row
   */
  private String timezone;

  //
  // Override the standard Java getter/setter
  //

  @Override
  public String getCurrencyCode() {
    return this.currencyCode;
  }

  @Override
  public String getMarketCentreName() {
    return this.marketCentreName;
  }

  @Override
  public int getMarketCentreID() {
    return this.marketCentreID;
  }

  @Override
  public String getWorkingDays() {
    return this.workingDays;
  }

  @Override
  public String getTimezone() {
    return this.timezone;
  }

  @Override
  public void setCurrencyCode(String currencyCode) {
    this.currencyCode = currencyCode;
  }

  @Override
  public void setMarketName(String marketCentreName) {
    this.marketCentreName = marketCentreName;
  }

  @Override
  public void setMarketCentreID(int marketCentreID) {
    this.marketCentreID = marketCentreID;
  }

  @Override
  public void setWorkingDays(String workingDays) {
    this.workingDays = workingDays;
  }

  @Override
  public void setTimezone(String timezone) {
    this.timezone = timezone;
  }
}

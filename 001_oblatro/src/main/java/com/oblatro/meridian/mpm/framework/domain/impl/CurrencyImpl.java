package com.oblatro.meridian.mpm.framework.domain.impl;

import com.oblatro.meridian.mpm.framework.domain.Currency;

/**
 * Implementaion of the currency object in the MPM schema
 * 
 * 
 */
public class CurrencyImpl implements Currency {
  /**
   * isoCode of CURRENCY DB row
   */
  private String isoCode;

  /**
   * description of CURRENCY DB row
   */
  private String description;

  /**
   * spotRate of CURRENCY DB row
   */
  private double spotRate;

  /**
   * arithIndicator of CURRENCY DB row
   */
  private String arithIndicator;

  /**
   * numDecimal of CURRENCY DB row
   */
  private int numDecimal;

  /**
   * cutoffTime of CURRENCY DB row
   */
  private String cutoffTime;

  /**
   * nextRunDate of CURRENCY DB row
   */
  private String nextRunDate;

  /**
   * cutoffAmount of CURRENCY DB row
   */
  private String cutoffAmount;

  /**
   * centreID of CURRENCY DB row
   */
  private int centreID;

  //
  // Override the standard Java getter/setter
  //

  @Override
  public String getISOCode() {
    return this.isoCode;
  }

  @Override
  public String getDescription() {
    return this.description;
  }

  @Override
  public double getSpotRate() {
    return this.spotRate;
  }

  @Override
  public String getArithIndicator() {
    return this.arithIndicator;
  }

  @Override
  public int getNumDecimal() {
    return this.numDecimal;
  }

  @Override
  public String getCutoffTime() {
    return this.cutoffTime;
  }

  @Override
  public String getNextRunDate() {
    return this.nextRunDate;
  }

  @Override
  public String getCutoffAmount() {
    return this.cutoffAmount;
  }

  @Override
  public int getMarketCentreID() {
    // Field is named centreID but is exposed as the market centre id.
    return this.centreID;
  }

  @Override
  public void setISOCode(String isoCode) {
    this.isoCode = isoCode;
  }

  @Override
  public void setDescription(String description) {
    this.description = description;
  }

  @Override
  public void setSpotRate(double spotRate) {
    this.spotRate = spotRate;
  }

  @Override
  public void setArithIndicator(String arithIndicator) {
    this.arithIndicator = arithIndicator;
  }

  @Override
  public void setNumDecimal(int numDecimal) {
    this.numDecimal = numDecimal;
  }

  @Override
  public void setCutoffTime(String cutoffTime) {
    this.cutoffTime = cutoffTime;
  }

  @Override
  public void setNextRunDate(String nextRunDate) {
    this.nextRunDate = nextRunDate;
  }

  @Override
  public void setCutoffAmount(String cutoffAmount) {
    this.cutoffAmount = cutoffAmount;
  }

  @Override
  public void setMarketCentreID(int centreID) {
    this.centreID = centreID;
  }
}

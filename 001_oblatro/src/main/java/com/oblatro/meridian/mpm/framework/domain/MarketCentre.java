/*
 * Describes a market centre: int ID, name, currency code, working days and timezone.
 */
package com.oblatro.meridian.mpm.framework.domain;

/**
 * An interface for the Market Centre
 * 
 * 
 */
public interface MarketCentre {
  // Getters
  int getMarketCentreID();

  String getMarketCentreName();

  String getCurrencyCode();

  String getWorkingDays();

  String getTimezone();

  // Setters

  void setMarketCentreID(int currencyID);

  /**
   * Sets the value getMarketCentreName returns, despite the shorter name.
   */
  void setMarketName(String description);

  void setCurrencyCode(String currencyCode);

  void setWorkingDays(String workingDays);

  void setTimezone(String timezone);

}

/*
 * Describes a currency record as paired getters and setters: ISO code, description, a double spot
 * rate, an int decimal count and several String-typed values, including the cutoff amount and next
 * run date.
 */
package com.oblatro.meridian.mpm.framework.domain;

/**
 * <p>
 * Payments Currency Entity for storage in MPMSTORE
 * </p>
 * 
 * 
 */
public interface Currency {
  // Getters
  String getISOCode();

  String getDescription();

  double getSpotRate();

  String getArithIndicator();

  int getNumDecimal();

  String getCutoffTime();

  String getNextRunDate();

  String getCutoffAmount();

  /**
   * Typed int, matching the type of MarketCentre.getMarketCentreID.
   */
  int getMarketCentreID();

  // Setters

  void setISOCode(String isoCode);

  void setDescription(String description);

  void setSpotRate(double spotRate);

  void setArithIndicator(String arithIndicator);

  void setNumDecimal(int numDecimal);

  void setCutoffTime(String cutoffTime);

  void setNextRunDate(String nextRunDate);

  void setCutoffAmount(String cutoffAmount);

  void setMarketCentreID(int marketCentreID);
}

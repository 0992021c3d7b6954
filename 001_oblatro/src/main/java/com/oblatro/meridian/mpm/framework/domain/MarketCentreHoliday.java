package com.oblatro.meridian.mpm.framework.domain;

/**
 * An interface for the Market Centre holiday
 * 
 * 
 */
public interface MarketCentreHoliday {
  // Getters
  String getNonWorkingDayID();

  /**
   * Refers to a MarketCentre id.
   */
  int getCentreID();

  String getNonWorkingDay();

  // Setters

  void setNonWorkingDayID(String nonWorkingDayId);

  void setCentreID(int centreID);

  void setNonWorkingDay(String day);

}

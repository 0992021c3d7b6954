package com.oblatro.meridian.mpm.framework.domain.impl;

import com.oblatro.meridian.mpm.framework.domain.MarketCentreHoliday;

/**
 * Stub implementation of the MarketCentreHoliday object in the MPM schema;
 * values are neither stored nor returned.
 * 
 * 
 */
public class MarketCentreHolidayImpl implements MarketCentreHoliday {

  /**
   * All setters here discard their value and all getters return null or 0.
   */
  @Override
  public void setNonWorkingDayID(String id) {
  }

  @Override
  public String getNonWorkingDayID() {
    return null;
  }

  @Override
  public void setCentreID(int id) {
  }

  @Override
  public int getCentreID() {
    return 0;
  }

  @Override
  public void setNonWorkingDay(String id) {
  }

  @Override
  public String getNonWorkingDay() {
    return null;
  }

}

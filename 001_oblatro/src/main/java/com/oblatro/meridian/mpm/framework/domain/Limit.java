/*
 * Describes a limit record for a host, business entity and currency, with a long amount and a
 * LimitType telling whether it is an upper or lower bound.
 */
package com.oblatro.meridian.mpm.framework.domain;

/**
 * <p>
 * Payments Limit Entity for storage in MPMSTORE
 * </p>
 * 
 * 
 */

public interface Limit {

  public enum LimitType {
    UPPER_LIMIT("Upper"), LOWER_LIMIT("Lower");

    private String limitType;

    private LimitType(String limitType) {
      this.limitType = limitType;
    }

    public String getLimitType() {
      // Returns the label given in the constant list, e.g. UPPER_LIMIT yields "Upper".
      return limitType;
    }
  };

  // Getters
  int getID();

  long getLimitAmount();

  String getHostID();

  String getBusinessEntity();

  String getCurrency();

  LimitType getLimitType();

  // Setters
  void setID(int id);

  void setLimitAmount(long limitAmount);

  void setHostID(String hostId);

  void setBusinessEntity(String businessEntity);

  void setCurrency(String currency);

  void setLimitType(LimitType limitType);
}

/*
 * Describes a payment limit by host, business entity and currency, holding a double amount and a
 * LimitType of its own, separate from Limit.LimitType though it has the same constants and labels.
 */
package com.oblatro.meridian.mpm.framework.domain;

/**
 * <p>
 * Payments Limit Entity for storage in MPMSTORE
 * </p>
 * 
 * 
 */

public interface PaymentLimit {

  public enum LimitType {
    UPPER_LIMIT("Upper"), LOWER_LIMIT("Lower");

    private String limitType;

    private LimitType(String limitType) {
      this.limitType = limitType;
    }

    public String getLimitType() {
      return limitType;
    }
  };

  int getLimitID();

  String setHostID();

  String getHostID();

  String getBusinessEntity();

  void setBusinessEntity(String businessEntity);

  String getCurrency();

  void setCurrency(String currency);

  /**
   * Typed double here, whereas Limit uses long for its amount.
   */
  double getLimitAmount();

  void setLimitAmount(double limitAmount);

  LimitType getLimitType();

  void setLimitType(LimitType limitType);

  void setLimitID();
}

package com.oblatro.meridian.mpm.framework.domain.impl;

import com.oblatro.meridian.mpm.framework.domain.PaymentInfo;

/**
 * Implementation of the payment object in the MPM schema
 */
public class PaymentInfoImpl extends MessageInfoImpl implements PaymentInfo {
  /**
   * amount of the payment
   */
  private long amount;

  /**
   * currency of the payment
   */
  private String currency;

  /**
   * tRN of the payment
   */
  private String tRN;

  /**
   * valueDate of the payment
   */
  private String valueDate;

  /**
   * key of the payment
   */
  private String key;

  @Override
  public long getAmount() {
    return amount;
  }

  @Override
  public void setAmount(long amount) {
    this.amount = amount;
  }

  @Override
  public String getCurrency() {
    return currency;
  }

  @Override
  public void setCurrency(String currency) {
    this.currency = currency;
  }

  @Override
  public String getTRN() {
    return tRN;
  }

  @Override
  public void setTRN(String tRN) {
    this.tRN = tRN;
  }

  @Override
  public String getValueDate() {
    return valueDate;
  }

  @Override
  public void setValueDate(String valueDate) {
    this.valueDate = valueDate;
  }

  @Override
  public String getKey() {
    return key;
  }

  @Override
  public void setKey(String key) {
    this.key = key;
  }
}

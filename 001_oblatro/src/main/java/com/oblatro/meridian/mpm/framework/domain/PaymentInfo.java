package com.oblatro.meridian.mpm.framework.domain;

/**
 * Payment Info. Processes the Payments specific message header. That is the
 * high level transaction information.
 * 
 */
public interface PaymentInfo extends MessageInfo {

  /**
   * Amount is a long with no currency scaling applied here; read it with getCurrency.
   */
  long getAmount();

  void setAmount(long amount);

  String getCurrency();

  void setCurrency(String currency);

  String getTRN();

  void setTRN(String tRN);

  String getValueDate();

  void setValueDate(String valueDate);

  /**
   * Key string for this payment; its format is not set here.
   */
  String getKey();

  void setKey(String key);
}

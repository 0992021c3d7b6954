/*
 * Describes a third-party payment record with an int ID, host and business entity, and ordering
 * and beneficiary parties each given as two String lines.
 */
package com.oblatro.meridian.mpm.framework.domain;

/**
 * An interface for FX ThirdPartyPayment
 * 
 */
public interface ThirdPartyPayment {

  // Getters
  int getID();

  String getHostID();

  String getBusinessEntity();

  String getBeneficiaryParty();

  /**
   * Second line for the beneficiary party text; the ordering party has a matching pair.
   */
  String getBeneficiaryPartyLine2();

  String getOrderingParty();

  String getOrderingPartyLine2();

  // Setters

  void setID(int id);

  void setHostID(String hostID);

  void setBusinessEntity(String businessEntity);

  void setBeneficiaryParty(String beneficiaryParty);

  void setBeneficiaryPartyLine2(String beneficiaryPartyLine2);

  void setOrderingParty(String orderingParty);

  void setOrderingPartyLine2(String orderingPartyLine2);
}

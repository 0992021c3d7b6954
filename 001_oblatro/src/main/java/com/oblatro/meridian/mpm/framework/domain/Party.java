/*
 * Describes a party with a long ID, long and short names, an external reference and an address
 * split over four String lines.
 */
package com.oblatro.meridian.mpm.framework.domain;

/**
 * An interface for the payments Party details
 * 
 * 
 */
public interface Party {
  // Getters
  long getPartyID();

  String getPartyLongName();

  String getPartyShortName();

  String getPartyExternalRef();

  String getAddress1();

  String getAddress2();

  String getAddress3();

  String getAddress4();

  // Setters

  void setPartyID(long partyID);

  void setPartyLongName(String partyLongName);

  void setPartyShortName(String partyShortName);

  /**
   * Sets the value getPartyExternalRef returns; the parameter name differs but the value is the
   * same.
   */
  void setPartyExternalRef(String partyExtPartyID);

  void setAddress1(String address1);

  void setAddress2(String address2);

  void setAddress3(String address3);

  void setAddress4(String address4);

}

package com.oblatro.meridian.mpm.framework.domain.impl;

import com.oblatro.meridian.mpm.framework.domain.Party;

/**
 * Implementation of the party object in the MPM schema
 */
public class PartyImpl implements Party {
  /**
   * partyID of the party
   */
  private long partyID;

  /**
   * partyLongName of the party
   */
  private String partyLongName;

  /**
   * partyShortName of the party
   */
  private String partyShortName;

  /**
   * partyExternalRef of the party
   */
  private String partyExternalRef;

  /**
   * address1 of the party
   */
  private String address1;

  /**
   * address2 of the party
   */
  private String address2;

  /**
   * address3 of the party
   */
  private String address3;

  /**
   * address4 of the party
   */
  private String address4;

  @Override
  public long getPartyID() {
    return partyID;
  }

  @Override
  public void setPartyID(long partyID) {
    this.partyID = partyID;
  }

  @Override
  public String getPartyLongName() {
    return partyLongName;
  }

  @Override
  public void setPartyLongName(String partyLongName) {
    this.partyLongName = partyLongName;
  }

  @Override
  public String getPartyShortName() {
    return partyShortName;
  }

  @Override
  public void setPartyShortName(String partyShortName) {
    this.partyShortName = partyShortName;
  }

  @Override
  public String getPartyExternalRef() {
    return partyExternalRef;
  }

  @Override
  public void setPartyExternalRef(String partyExternalRef) {
    this.partyExternalRef = partyExternalRef;
  }

  @Override
  public String getAddress1() {
    return address1;
  }

  @Override
  public void setAddress1(String address1) {
    this.address1 = address1;
  }

  @Override
  public String getAddress2() {
    return address2;
  }

  @Override
  public void setAddress2(String address2) {
    this.address2 = address2;
  }

  @Override
  public String getAddress3() {
    return address3;
  }

  @Override
  public void setAddress3(String address3) {
    this.address3 = address3;
  }

  @Override
  public String getAddress4() {
    return address4;
  }

  @Override
  public void setAddress4(String address4) {
    this.address4 = address4;
  }
}

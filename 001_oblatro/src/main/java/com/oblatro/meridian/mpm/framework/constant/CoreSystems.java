/*
 * Names the external core systems; getSystemName returns each constant's stored string, which
 * differs from the constant name for some, such as FED giving "Fed" and SWIFTSCORE giving
 * "SWIFT_SCORE".
 */
package com.oblatro.meridian.mpm.framework.constant;

public enum CoreSystems {

  BACS("BACS"),
  CHIPS("CHIPS"),
  FED("Fed"),
  FIRCOSOFT("Fircosoft"),
  INTERACT("InterAct"),
  ISO20022("ISO20022"),
  MPMKYC("MPMKYC"),
  MPMWLC("MPMWLC"),
  MTCASH("MTCASH"),
  NACHA("Nacha"),  
  SIC("SIC"),
  SWIFT("SWIFT"),
  SWIFTNET("SWIFTNet"),
  SWIFTSCORE("SWIFT_SCORE"),
  SWITI("SWITI"),
  TRADEFINANCE("TradeFinance"),
  UKFPS("UKFPS");

  private String systemName;

  private CoreSystems(String systemName) {
    this.systemName = systemName;
  }

  public String getSystemName() {
    return this.systemName;
  }
}

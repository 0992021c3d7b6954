/*
 * Maps Fed business function codes to five flags marking CT, DD, Cxl, CT status and DD response
 * codes. forCode turns a raw code into a constant and falls back to UNKNOWN, whose flags are all
 * false.
 */
package com.oblatro.meridian.mpm.framework.constant.fed;

public enum BusinessFunctionCodes {
  
  BTR("BTR", true, false, false, true, false),
  
  CTR("CTR", true, false, false, true, false),
  
  CTP("CTP", true, false, true, true, false),
  
  DRW("DRW", false, false, false, false, true),
  
  DRB("DRB", false, true, false, false, true),
  
  DRC("DRC", false, true, false, false, true),
  
  SVC("SVC", false, false, true, false, false),
  
  /** Unknown */
  UNKNOWN("", false, false, false, false, false);
  
  /**
   * fetches enum instance corresponding to passed String, or UNKNOWN if none matches
   */
  public static BusinessFunctionCodes forCode(String code) {
    // Linear scan in declaration order with case-sensitive equals, so "btr" gives UNKNOWN; a null
    // code also gives UNKNOWN, because no stored code is null.
    for (BusinessFunctionCodes businessFunctionCode : BusinessFunctionCodes.values()) {
      if (businessFunctionCode.getCode().equals(code)) {
        return businessFunctionCode;
      }
    }
    return UNKNOWN;
  }
  
  private String code;
  
  private boolean isCTCode;
  
  private boolean isCTStatusCode;
  
  private boolean isCxlCode;
  
  private boolean isDDCode;
  
  private boolean isDDResponseCode;
  
  /**
   * Parameter order differs from field order: the fourth argument is isCTStatusCode, so CTP("CTP",
   * true, false, true, true, false) is a CT, Cxl and CT status code.
   */
  private BusinessFunctionCodes(String code, boolean isCTCode, boolean isDDCode, boolean isCxlCode, boolean isCTStatusCode,
      boolean isDDResponseCode) {
    this.code = code;
    this.isCTCode = isCTCode;
    this.isDDCode = isDDCode;
    this.isCxlCode = isCxlCode;
    this.isCTStatusCode = isCTStatusCode;
    this.isDDResponseCode = isDDResponseCode;
  }
  
  /**
   * @return the Code
   */
  public String getCode() {
    return code;
  }
  
  public boolean isCTCode() {
    return isCTCode;
  }
  
  /**
   * @return the isCTStatusCode
   */
  public boolean isCTStatusCode() {
    return isCTStatusCode;
  }
  
  public boolean isCxlCode() {
    return isCxlCode;
  }
  
  /**
   * @return the isDDCode
   */
  public boolean isDDCode() {
    return isDDCode;
  }
  
  /**
   * @return the isDDResponseCode
   */
  public boolean isDDResponseCode() {
    return isDDResponseCode;
  }
  
}

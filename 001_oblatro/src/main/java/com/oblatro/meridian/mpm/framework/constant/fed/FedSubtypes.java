package com.oblatro.meridian.mpm.framework.constant.fed;

import com.oblatro.meridian.devtools.Text;

/**
 * Enum Subtypes of FED
 * 
 */
public enum FedSubtypes {
  
  /** Basic Funds Transfer Message */
  
  BASIC_FUNDS_TRANSFER("00", false, false),
  /** Request for Reversal */
  REQUEST_FOR_REVERSAL("01", false, false),
  /** Reversal of Transfer **/
  REVERSAL_OF_TRANSFER("02",true, false),
  
  /** Request for Reversal  prior to settlement*/
  REQUEST_FOR_REVERSAL_PRIOR("07", false, false),
  /** Reversal of Transfer prior to settlement**/
  REVERSAL_OF_TRANSFER_PRIOR("08",true, false),

  /** Request For Transfer */
  REQUEST_FOR_TRANSFER("31", false, false),

  /** FundsTransfer for Request */
  FUNDS_TRANSFER_FOR_REQUEST("32", false, true),

  /** Refusal for Request */
  REFUSAL_FOR_REQUEST("33", false, true),

  /** Service Message */
  SERVICE_MESSAGE("90", false, false),

  /** Unknown Message */
  UNKNOWN("UNKNOWN", false, false);
  
  /**
   * Numeric subtypes may arrive as decimals, e.g. "31.0" becomes "31" before matching.
   */
  private static String DECIMAL = ".0";
  private static String EMPTY_STRING = "";
  
  /**
   * fetches enum instance corresponding to passed String, or UNKNOWN if none matches
   */
  public static FedSubtypes forSubtype(String code) {
    // The blank check keeps a null code from reaching replace; a null code then matches nothing
    // and returns UNKNOWN.
    if (!Text.isBlank(code)) {
    	// This removes every ".0", not just a trailing one, so "10.05" would become "15".
    	code = code.replace(DECIMAL, EMPTY_STRING);
    }
    // Codes are compared exactly, so "1" does not match "01"; the leading zero is required.
    for (FedSubtypes fedIdentifier : FedSubtypes.values()) {
      if (fedIdentifier.getCode().equals(code)) {
        return fedIdentifier;
      }
    }
    return UNKNOWN;
  }
  
  /** FedIdentifier */
  private String code;

  /** Is a Status Message? */
  private boolean isCTStatus;
  
  /** Is a Response Message? */
  private boolean isDDResponse;
  
  /**
   * Constructor that uses the FedSubType code, is Fed CT Status,
   * is Fed DD Response as arguments.
   * 
   * @param code sets the enum field code
   */
  private FedSubtypes(String code, boolean isFedCTStatus, boolean isFedDDResponse) {
    // Only 02 and 08 are CT status, and only 32 and 33 are DD response.
    this.code = code;
    this.isCTStatus = isFedCTStatus;
    this.isDDResponse = isFedDDResponse;
  }

  /**
   * Returns FedIdentifier of the FedSubtype.
   * 
   * @return String FedIdentifier
   */
  public String getCode() {
    return code;
  }

  /**
   * Is a Status Message.
   * 
   * @return true or false
   */
  public boolean isFedCTStatus() {
    // True only for the reversal-of-transfer subtypes 02 and 08.
    return isCTStatus;
  }

  /**
   * Is a Response Message
   */
  public boolean isFedDDResponse() {
    // True only for subtypes 32 and 33.
    return isDDResponse;
  }
  
}

/*
 * Lists the outcomes a status identifier can assign, each with a display label from getType and an
 * isResponse flag. Only POSITIVE_RESPONSE, NEGATIVE_RESPONSE and ACCEPT_RESPONSE set the flag;
 * RESPONSE does not.
 */
package com.oblatro.meridian.userapi.csm.statusidentifier;

public enum StatusType {

  REJECT("Reject", false),
  RETURN("Return", false),
  PARTIAL("Partial", false),
  ACCEPT("Accept", false),
  POSITIVE_RESOLUTION("PositiveResolution", false),
  RECALL("STEP2 Recall", false),
  INVALID("Invalid", false),
  RECEIVED("Received", false),
  REFUSAL("Refusal", false),
  SETTLEMENT_CONFIRMED("SettlementConfirmed", false),
  SETTLEMENT_PARTIAL("PartiallySettled", false),
  SETTLEMENT_REJECTED("SettlementRejected", false),
  POSITIVE_RESPONSE("PositiveResponse", true),
  NEGATIVE_RESPONSE("NegativeResponse", true),
  RESPONSE("Response", false),
  SETTLEMENT("Settlement", false),
  REFUND("Refund", false),
  ACCEPTEDWITHQUALIFICATIONS("AcceptedWithQualifications", false),
  ACCEPT_RESPONSE("AcceptResponse",true);

  private String type;
  private boolean isResponse;

  /**
   * Expects exactly a String followed by a Boolean; any other arguments fail with a cast or index
   * error when the enum initialises.
   */
  private StatusType(final Object... args) {
    this.type = (String) args[0];
    this.isResponse = (Boolean) args[1];
  }

  public String getType() {
    return this.type;
  }

  public boolean isResponse() {
    return this.isResponse;
  }
}

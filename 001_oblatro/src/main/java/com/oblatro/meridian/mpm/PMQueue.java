/*
 * Deprecated set of six queue names; toString returns the stored string, such as
 * "ManualIntervention_InCSM" for MANUAL_INTERVENTION_IN_CSM, instead of the constant name.
 */
package com.oblatro.meridian.mpm;

@Deprecated
public enum PMQueue {
  
  MANUAL_INTERVENTION_IN_CSM("ManualIntervention_InCSM"),
  MANUAL_INTERVENTION_OUT_CSM("ManualIntervention_OutCSM"),
  POSTING_IN_PROGRESS("PostingInProgress"),
  COMPLIANCE_FAIL_IN_CSM("ComplianceFailedInCSM"),
  CANCELLED_INCOMING_CSM("CancelledIncomingCSM"),
  RECEIVED_FEEDBACK("ReceivedFeedback");
  
  private final String name;
  
  private PMQueue(String name) {
    this.name = name;
  }
  
  @Override
  public String toString() {
    return this.name;
  }
  
}

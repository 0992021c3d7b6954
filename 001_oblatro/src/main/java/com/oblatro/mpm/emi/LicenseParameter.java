/*
 * Holds what a license counts for one network: description, coverage dates, the external message
 * types and the status types to count. The two set getters fill in a default set on first access
 * when none was set.
 */
package com.oblatro.mpm.emi;

import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;

import java.util.Date;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class LicenseParameter {
  private String csmNetwork;
  private String description;
  private Date startCoverage;
  private Date endCoverage;
  private Set<String> externalMsgTypes;
  private Set<StatusType> statusTypeValues;

  public String getCsmNetwork() {
    return csmNetwork;
  }

  public void setCsmNetwork(String csmNetwork) {
    this.csmNetwork = csmNetwork;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Date getStartCoverage() {
    return startCoverage;
  }

  public void setStartCoverage(Date startCoverage) {
    this.startCoverage = startCoverage;
  }

  public Date getEndCoverage() {
    return endCoverage;
  }

  public void setEndCoverage(Date endCoverage) {
    this.endCoverage = endCoverage;
  }

  /**
   * The default is created lazily and stored, so the same mutable set is returned each time.
   * Setting null restores the defaults on the next get.
   */
  public Set<String> getExternalMsgTypes() {
    if (Objects.isNull(externalMsgTypes)) {
      externalMsgTypes = new HashSet<>();
      externalMsgTypes.add("MPMDebit");
      externalMsgTypes.add("MPMPayment");
      externalMsgTypes.add("MPMCancellation");
      externalMsgTypes.add("MPMResolution");
      externalMsgTypes.add("MPMReversal");
      externalMsgTypes.add("PositiveAnswer");
      externalMsgTypes.add("MPMPaymentNotification");
      externalMsgTypes.add("MPMPaymentStatusRequest");
      externalMsgTypes.add("Return");
    }
    return externalMsgTypes;
  }

  public void setExternalMsgTypes(Set<String> externalMsgTypes) {
    this.externalMsgTypes = externalMsgTypes;
  }

  /**
   * Consulted per status message by the calculator service; REJECT is in the default set but still
   * needs the isRejection check there.
   */
  public Set<StatusType> getStatusTypeValues() {
    if (Objects.isNull(statusTypeValues)) {
      statusTypeValues = new HashSet<>();
      statusTypeValues.add(StatusType.RETURN);
      statusTypeValues.add(StatusType.POSITIVE_RESOLUTION);
      statusTypeValues.add(StatusType.POSITIVE_RESPONSE);
      statusTypeValues.add(StatusType.NEGATIVE_RESPONSE);
      statusTypeValues.add(StatusType.REFUSAL);
      statusTypeValues.add(StatusType.REJECT);
      statusTypeValues.add(StatusType.ACCEPT_RESPONSE);
    }
    return statusTypeValues;
  }

  public void setStatusTypeValues(Set<StatusType> statusTypeValues) {
    this.statusTypeValues = statusTypeValues;
  }

}

package com.oblatro.meridian.mpm.framework.domain.impl;

import com.oblatro.meridian.mpm.framework.domain.RoutingRuleOutcome;

/**
 * Implementation of the routing rule outcome object in the MPM schema
 */
public class RoutingRuleOutcomeImpl implements RoutingRuleOutcome {
  /**
   * iD of the routing rule outcome
   */
  private long iD;

  /**
   * endpoint of the routing rule outcome
   */
  private String endpoint;

  /**
   * endpointAction of the routing rule outcome
   */
  private String endpointAction;

  /**
   * assignField of the routing rule outcome
   */
  private String assignField;

  /**
   * assignFieldValue of the routing rule outcome
   */
  private String assignFieldValue;

  @Override
  public long getID() {
    return iD;
  }

  @Override
  public void setID(long iD) {
    this.iD = iD;
  }

  @Override
  public String getEndpoint() {
    return endpoint;
  }

  @Override
  public void setEndpoint(String endpoint) {
    this.endpoint = endpoint;
  }

  @Override
  public String getEndpointAction() {
    return endpointAction;
  }

  @Override
  public void setEndpointAction(String endpointAction) {
    this.endpointAction = endpointAction;
  }

  @Override
  public String getAssignField() {
    return assignField;
  }

  @Override
  public void setAssignField(String assignField) {
    this.assignField = assignField;
  }

  @Override
  public String getAssignFieldValue() {
    return assignFieldValue;
  }

  @Override
  public void setAssignFieldValue(String assignFieldValue) {
    this.assignFieldValue = assignFieldValue;
  }
}

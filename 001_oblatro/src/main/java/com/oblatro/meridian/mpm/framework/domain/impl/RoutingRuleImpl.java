package com.oblatro.meridian.mpm.framework.domain.impl;

import com.oblatro.meridian.mpm.framework.domain.RoutingRule;
import com.oblatro.meridian.mpm.framework.domain.RoutingRuleOutcome;

/**
 * Implementation of the routing rule object in the MPM schema
 */
public class RoutingRuleImpl implements RoutingRule {
  /**
   * iD of the routing rule
   */
  private long iD;

  /**
   * name of the routing rule
   */
  private String name;

  /**
   * description of the routing rule
   */
  private String description;

  /**
   * status of the routing rule
   */
  private String status;

  /**
   * outcome of the routing rule
   */
  private RoutingRuleOutcome outcome;

  /**
   * direction of the routing rule
   */
  private String direction;

  @Override
  public long getID() {
    return iD;
  }

  @Override
  public void setID(long iD) {
    this.iD = iD;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public void setDescription(String description) {
    this.description = description;
  }

  @Override
  public String getStatus() {
    return status;
  }

  @Override
  public void setStatus(String status) {
    this.status = status;
  }

  @Override
  public RoutingRuleOutcome getOutcome() {
    return outcome;
  }

  @Override
  public void setOutcome(RoutingRuleOutcome outcome) {
    this.outcome = outcome;
  }

  @Override
  public String getDirection() {
    return direction;
  }

  @Override
  public void setDirection(String direction) {
    this.direction = direction;
  }
}

/*
 * Describes a routing rule with a long ID, name, description, status and direction, linked to the
 * RoutingRuleOutcome returned by getOutcome.
 */
package com.oblatro.meridian.mpm.framework.domain;

/**
 * 
 * Payments Routing Instruction Entity for storage in MPMSTORE
 * 
 * 
 */
public interface RoutingRule {
  // Getters
  long getID();

  String getName();

  String getDescription();

  String getStatus();

  RoutingRuleOutcome getOutcome();

  String getDirection();

  // Setters
  void setID(long iD);

  void setName(String name);

  void setDescription(String description);

  void setStatus(String status);

  void setOutcome(RoutingRuleOutcome outcome);

  void setDirection(String direction);

}

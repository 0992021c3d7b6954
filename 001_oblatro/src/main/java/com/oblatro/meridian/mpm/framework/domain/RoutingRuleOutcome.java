/*
 * Describes what a routing rule yields: a long ID, an endpoint and its action, and a field name
 * with the value to assign to it.
 */
package com.oblatro.meridian.mpm.framework.domain;

/**
 * Outcome of a payments routing rule
 * 
 */
public interface RoutingRuleOutcome {
  // Getters
  long getID();

  String getEndpoint();

  String getEndpointAction();

  String getAssignField();

  String getAssignFieldValue();

  // Setters
  void setID(long iD);

  void setEndpoint(String endpoint);

  void setEndpointAction(String endpointAction);

  void setAssignField(String assignField);

  void setAssignFieldValue(String assignFieldValue);

}

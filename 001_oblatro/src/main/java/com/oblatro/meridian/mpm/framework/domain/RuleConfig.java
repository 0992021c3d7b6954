/*
 * Describes a rule's configuration per host and network: name, int order, enabled flag, and
 * whether an alert is needed and of which type.
 */
package com.oblatro.meridian.mpm.framework.domain;

/**
 * An interface for the payments Rules Entity details
 * 
 * 
 */
public interface RuleConfig {
  // Getters
  boolean getAlertRequired();

  /**
   * Type name for the alert whose need getAlertRequired flags.
   */
  String getAlertTypeRequired();

  String getHostID();

  boolean isRuleEnabled();

  String getNetwork();

  String getRuleName();

  int getRuleOrder();

  // Setters
  void setAlertRequired(boolean alertRequired);

  void setAlertTypeRequired(String alertTypeRequired);

  void setHostID(String hostID);

  void setRuleEnabled(boolean enabledIndicator);

  void setNetwork(String network);

  void setRuleName(String ruleName);

  void setRuleOrder(int ruleOrder);

}

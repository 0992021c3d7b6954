/*
 * Holds one rule's settings behind the RuleConfig interface as mutable fields. Each getter returns
 * what the matching setter last stored, with no checks or conversions in between. Until a setter
 * runs, both flags read false, the order reads 0 and the four text values read null, so a caller
 * must not treat an unset rule as enabled.
 */
package com.oblatro.meridian.mpm.framework.domain.impl;

import com.oblatro.meridian.mpm.framework.domain.RuleConfig;

public class RuleConfigImpl implements RuleConfig {

	private boolean alertRequired;
	private String alertTypeRequired;
	private String hostID;
	private String network;
	/**
	 * Backs both isRuleEnabled and setRuleEnabled; the field keeps the is prefix while the setter
	 * name drops it.
	 */
	private boolean isRuleEnabled;
	private String ruleName;
	private int ruleOrder;
	
	@Override
	public boolean getAlertRequired() {
		return alertRequired;
	}

	@Override
	public String getAlertTypeRequired() {
		return alertTypeRequired;
	}

	@Override
	public String getHostID() {
		return hostID;
	}

	@Override
	public String getNetwork() {
		return network;
	}

	@Override
	public boolean isRuleEnabled() {
		return isRuleEnabled;
	}

	@Override
	public String getRuleName() {
		return ruleName;
	}

	@Override
	public int getRuleOrder() {
		return ruleOrder;
	}
	
	@Override
	public void setAlertRequired(boolean alertRequired) {
		this.alertRequired = alertRequired;
	}

	@Override
	public void setAlertTypeRequired(String alertTypeRequired) {
		this.alertTypeRequired = alertTypeRequired;
	}

	@Override
	public void setHostID(String hostID) {
		this.hostID = hostID;
	}

	@Override
	public void setNetwork(String network) {
		this.network = network;
	}

	@Override
	public void setRuleEnabled(boolean isRuleEnabled) {
		this.isRuleEnabled = isRuleEnabled;
	}

	@Override
	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	@Override
	public void setRuleOrder(int ruleOrder) {
		this.ruleOrder = ruleOrder;
	}
}

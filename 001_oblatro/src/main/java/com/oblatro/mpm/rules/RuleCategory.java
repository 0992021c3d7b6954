/*
 * Rule package names; each value becomes a path segment of the repository URL from which the rules
 * engines load rules.
 */
package com.oblatro.mpm.rules;

/**
 * Constants for the rule package categories
 */
public class RuleCategory {

	
	public static final String AUTHORISATION = "AuthorisationRules";
	public static final String EMBARGO = "EmbargoRules";
	public static final String DELIVERY_CHANNEL = "DeliveryChannelRules";
	public static final String VALIDATION = "ValidationRules";
;
	
}

/*
 * Binds a query text, parsed into a RuleEngine, to a configuration type, node name and life cycle.
 * ConfigurationRuleManager selects the rules whose type, node name and life cycle all equal a
 * request and runs each engine against the message. When every selected rule matches, the manager
 * uses configurationId to fetch the Configuration and returns its action class.
 */
package com.oblatro.meridian.userapi.rule;

/**
 * The Class Rule.
 */
public class Rule {
	
	/**
	 * The manager stores the rule under Long.toString(id), so a later rule with the same id
	 * replaces the earlier one.
	 */
	private long id;
	
	private String nodeName;
	
	private NodeLifeCycle nodeLifeCycle;
	
	private int priority;
	
	/**
	 * Key of the Configuration, looked up as Long.toString of this value, whose action class is
	 * returned once all selected rules match.
	 */
	private long configurationId;
	
	private RuleEngine ruleEngine;
	
	private ConfigurationType type;
	
	private String rules;
	
	public Rule(final long ruleId, 
			final String nodeName, 
			final int priorty, 
			final NodeLifeCycle nodeLifeCycle,
			final long configKey,
			final String rules,
			final ConfigurationType type) {
		this.nodeName = nodeName;
		this.nodeLifeCycle = nodeLifeCycle;
		this.configurationId = configKey;
		this.type = type;
		this.priority = priorty;	
		this.id = ruleId;
		// The query is parsed once here; a parse failure is printed, not thrown, so construction
		// still succeeds.
		ruleEngine = new RuleEngine(rules);
	}
	
	public long getId() {
		return id;
	}
	
	public int getPriority() {
		return priority;
	}
	
	public void setPriority(final int priority) {
		this.priority = priority;
	}
	
	public ConfigurationType getType() {
		return type;
	}
	
	public void setType(final ConfigurationType type) {
		this.type = type;
	}
	
	public String getRules() {
		return rules;
	}
	
	/**
	 * Replaces only the stored text; the engine built in the constructor keeps its original parsed
	 * query.
	 */
	public void setRules(final String rules) {
		this.rules = rules;
	}
	
	public String getNodeName() {
		return nodeName;
	}
	
	public void setNodeName(final String nodeName) {
		this.nodeName = nodeName;
	}
	
	public NodeLifeCycle getNodeLifeCycle() {
		return nodeLifeCycle;
	}
	
	public void setNodeLifeCycle(final NodeLifeCycle nodeLifeCycle) {
		this.nodeLifeCycle = nodeLifeCycle;
	}
	
	public long getConfigurationId() {
		return configurationId;
	}
	
	public void setConfigurationId(final long configurationId) {
		this.configurationId = configurationId;
	}
	
	public RuleEngine getRuleEngine() {
		return ruleEngine;
	}
	
	
}

package com.oblatro.meridian.userapi.rule;

import com.oblatro.meridian.userapi.Message;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Class ConfigurationRuleManager.
 */
public class ConfigurationRuleManager {

	/** Instance Of ConfigurationRuleManager. */
	private static ConfigurationRuleManager instance = null;

	/**
	 * Both maps are keyed by the decimal string of the id, so a later add with the same id
	 * replaces the earlier entry.
	 */
	private static ConcurrentHashMap<String, Configuration> configurations;
	private static ConcurrentHashMap<String, Rule> rules;
	

	/**
	 * Instantiates a new Configuration rule manager.
	 */
	private ConfigurationRuleManager() {

	}

	/**
	 * Gets the single instance of Configuration rule manager.
	 * 
	 * @return single instance of Configuration rule manager
	 */
	public static ConfigurationRuleManager getInstance() {
		// The check is not synchronised, so concurrent first calls can each create the maps and
		// lose entries added in between.
		if (instance == null) {
			configurations = new ConcurrentHashMap<>();
			rules = new ConcurrentHashMap<>();
			instance = new ConfigurationRuleManager();
		}
		return instance;
	}
	
	/**
	 * Gets the Configurations.
	 * 
	 * @return configurations
	 */
	public ConcurrentHashMap<String, Configuration> getConfigurations() {
		return configurations;
	}
	
	/**
	 * Adds a Configuration to the list of configurations.
	 * 
	 * @param config
	 */
	public void add(final Configuration config) {
		// Keyed by the id as text, matching the lookup in match.
		configurations.put(Long.toString(config.getId()), config);
	}
	
	/**
	 * Returns a list of Rules
	 * 
	 * @return list of Rules
	 */
	public List<Rule> getRules(final ConfigurationType type, final String nodeName, final NodeLifeCycle nodeLifeCycle) {
		// Matches on equality of type, node name and life cycle; a rule whose node name is null
		// throws NullPointerException. Map order is not the rule priority.
		List<Rule> ruleMatches = new LinkedList<>();
		
	       Iterator<Map.Entry<String, Rule>> i = rules.entrySet().iterator();
	       while(i.hasNext()){
	    	 Rule rule = i.next().getValue();
	    	 
	    	 if (rule.getType().equals(type) && rule.getNodeName().equals(nodeName) && rule.getNodeLifeCycle().equals(nodeLifeCycle)) {
	    		 ruleMatches.add(rule);
	    	 }
	       }
	       
	       return ruleMatches;

	}
	
	/**
	 * Matches a message against all rules for the given type, node and life cycle.
	 * 
	 * @return the first failed Match, otherwise the Match carrying the Action Class
	 */
	public Match match(final ConfigurationType type, final String nodeName, final NodeLifeCycle nodeLifeCycle, final Message msg) {
		
		// With no matching rules the loop never runs, so this non-match carrying no description is
		// returned.
		Match match = new Match(false);
		List<Rule> rules = this.getRules(type, nodeName, nodeLifeCycle);
		
		Iterator<Rule> i = rules.iterator();
		
		Rule rule = null;
		while (i.hasNext()) {
			rule = i.next();
			match = rule.getRuleEngine().match(msg);
			// Stops at the first rule that fails and returns its Match unchanged.
			if (!match.isMatch()) {
				return match;
			}
		}
		
		// Success all Rules matched. Obtain its Action Class form the Configuration
		if (match.isMatch()) {
			// The action class comes from the configuration of the last rule evaluated; a missing
			// configuration throws NullPointerException.
			Configuration config = configurations.get(Long.toString(rule.getConfigurationId()));
			match.setActionClass(config.getActionClass());
		}
		
		return match;

	}
	
	/**
	 * Adds a rule.
	 * 
	 * @param rule
	 */
	public void add(final Rule rule) {
		rules.put(Long.toString(rule.getId()), rule);
	}

}

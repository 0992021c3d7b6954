package com.oblatro.mpm.rules;

import com.oblatro.meridian.messagemanager.ejb.GlobalConfig;
import com.oblatro.mpm.model.Payment;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.drools.RuleBase;
import org.drools.StatelessSession;
import org.drools.agent.RuleAgent;

/**
 * A generalised rules engine for applying rules to a payment
 * 
 * 
 */
public class RulesEngine {

	private static final String NAME_PROPERTY = "name";
	private static final String NEW_INSTANCE_PROPERTY = "newInstance";
	private static final String URL_PROPERTY = "url";
	private static final String CACHE_DIR_PROPERTY = "localCacheDir";
	private static final String POLL_INTERVAL_PROPERTY = "poll";
	/** The settings of the rules repository's package URL (up to the category) and the agent's cache folder. */
	private static final String URL_SETTING = "rules.repository.url";
	private static final String CACHE_DIR_SETTING = "rules.localCacheDir";

	/**
	 * Plain HashMap with unsynchronised check-then-put, so one instance must not be shared across
	 * threads.
	 */
	private Map<String, RuleBase> ruleBaseMap = new HashMap<String, RuleBase>();

	private Logger log = Logger.getLogger(getClass());

	/**
	 * A rules engine
	 */
	public RulesEngine() {
	}

	/**
	 * Apply a set of business rules to the payment
	 * 
	 * @param payment
	 * @param category
	 *            the category or set of rules to apply
	 * @return the same payment
	 */
	public Payment applyRules(Payment payment, String category) {
		// A new stateless session per call; the payment is the only fact inserted and rules act on
		// it in place.
		StatelessSession session = getRuleBase(category).newStatelessSession();
		session.execute(payment);
		return payment;
	}

	/**
	 * Get or create the rule base for the given category
	 * 
	 * @param category
	 *            the category of ruleBase to get or create
	 * @return a RuleBase
	 */
	private RuleBase getRuleBase(String category) {
		// containsKey is used, so a null rule base stored here is returned again instead of being
		// retried.
		if (!ruleBaseMap.containsKey(category)) {
			ruleBaseMap.put(category, initialiseRuleBase(category));
			log.debug("RuleEngine added RuleBase for category: " + category);
		}
		log.debug("RuleEngine returning RuleBase for category: " + category);
		return ruleBaseMap.get(category);
	}

	/**
	 * Initialise a rule base for the given category.
	 * 
	 * @param category
	 *            the category of ruleBase to initialise
	 * @return RuleBase
	 */
	private RuleBase initialiseRuleBase(String category) {
		RuleAgent ruleAgent = RuleAgent.newRuleAgent(getProperties(category));
		return ruleAgent.getRuleBase();

	}

	/**
	 * Set up a list of properties for the given category.
	 * 
	 * @param category
	 *            the category to initialise
	 * @return Properties for RuleAgent.newRuleAgent
	 */
	private Properties getProperties(String category) {
		Properties ruleProperties = null;

		// Create DRL Properties:
		ruleProperties = new Properties();
		ruleProperties.put(NAME_PROPERTY, "MessageManagerRules");
		// Stored as a Boolean, not a String, so Properties.getProperty returns null for this key.
		ruleProperties.put(NEW_INSTANCE_PROPERTY, true);
		// The category becomes a path segment of the package URL the setting rules.repository.url
		// begins, e.g. "EmbargoRules" gives .../package/EmbargoRules/LATEST.
		ruleProperties.put(URL_PROPERTY, GlobalConfig.getProperty(URL_SETTING) + category + "/LATEST");
		ruleProperties.put(CACHE_DIR_PROPERTY, GlobalConfig.getProperty(CACHE_DIR_SETTING));
		ruleProperties.put(POLL_INTERVAL_PROPERTY, "30");
		return ruleProperties;
	}

}

package com.oblatro.meridian.mpm.framework.dao;

import com.oblatro.meridian.mpm.framework.domain.RuleConfig;

import java.util.List;

/**
 * Interface for DAO class to retrieve rule configuration information.
 * The rule configuration information relates to the rule set used.
 * 
 */
public interface RuleConfigDAO extends DAO {

	/**
	 * Get the rule configuration for the host system specified 
	 * and network specified.
	 * The decision to provide the rule configuration is dependent on the mapping of 
	 * the rule configuration to the rule set used.
	 * @param hostSystem the host system name.
	 * @param network the network which can be SWIFT, SEPA, BACS or BOTH (SWIFT and SEPA).
	 * @return Rule configuration.
	 */
	List<RuleConfig> getRulesByHostAndNetwork(String hostSystem, String network);
	
}

package com.oblatro.meridian.mpm.framework.dao;

import com.oblatro.meridian.mpm.framework.domain.RoutingRuleOutcome;

/**
 * Interface for DAO class to retrieve routing rule outcome information.
 * The routing rule outcome information relates to the routing rule set used.
 * 
 */
public interface RoutingRuleOutcomeDAO extends DAO {

	/**
	 * Get a routing rule outcome for a given id.
	 * 
	 * @param id the database reference for the routing rule outcome
	 * @return  a routing rule outcome or null no routing rule outcome exists for the id
	 */
	RoutingRuleOutcome getRoutingRuleOutcome(long id); 
	
	/**
	 * Get a routing rule outcome given a name.
	 * 
	 * @param name the name of the routing rule outcome
	 * @return a routing rule outcome or null is no routing rule outcome 
	 * exists for the name.
	 */
	RoutingRuleOutcome getRoutingRuleOutcome(String name);

}

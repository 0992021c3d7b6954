package com.oblatro.meridian.mpm.framework.dao;

import com.oblatro.meridian.mpm.framework.domain.RoutingRule;
import com.oblatro.meridian.mpm.framework.domain.RoutingRuleCriteria;

import java.util.List;

/**
 * Interface for DAO class to retrieve message routing rules.
 * The routing rules information relates to the routing rule set used.
 * 
 */
public interface RoutingRuleDAO extends DAO {

	/**
	 * Get all rule rules based on the criteria specified.
	 * At a minimum, the criteria object contains a host, currency and network type
	 * that define the header criteria.
	 * Additional criteria criteria are used also if supplied. The additional criteria may be different for
	 * customer credit transfers than customer debit direct or interbank transfers.
	 * 
	 * When no optional criteria are defined null is specified except for 
	 * the beneficiaryType field for which BeneficiaryType.NONE is specified.
	 * 
	 * @param criteria combination of header, payee and/or beneficiary criteria 
	 * used to filter the resulting set of routing rules. 
	 * @return  list of routing rules where routing rules contain different criteria 
	 * the payment must meet to be routed in a certain way.
	 */
	List<RoutingRule> getRoutingRules(RoutingRuleCriteria criteria);
}

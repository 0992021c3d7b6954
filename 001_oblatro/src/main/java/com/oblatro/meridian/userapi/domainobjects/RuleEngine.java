/*
 * Carries one rule together with its criterion: rule id, type, status, priority and outcome, plus
 * the criterion's id, name, description, details and class name. Instances are loaded through
 * find, which passes the query to the RuleEngineDA bean from AppContextManager. Apart from that
 * lookup, the class holds only accessors.
 */
package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.RuleEngineDA;

import java.util.Collection;

public class RuleEngine extends AbstractDomainObject {

	/**
	 * The first seven fields match those of Rules. The last four add criterion text alongside
	 * criteriaId.
	 */
	private int ruleId;
	private int typeId;
	private int criteriaId;
	private String ruleStatus;
	private String ruleDescription;
	private int rulePriority;
	private int outcomeId;
	private String criteriaName;
	private String criteriaDescription;
	private String criteriaDetails;
	private String criteriaClass;
	
	@Override
	public long getDomainObjectIdentifier() {
		// Hashes the fully qualified class name, so the value is the same for every instance and
		// stays the same across JVM runs.
		return RuleEngine.class.getName().hashCode();
	}

	public int getRuleId() {
		return ruleId;
	}

	public void setRuleId(int ruleId) {
		this.ruleId = ruleId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {	
		this.typeId = typeId;
	}

	public int getCriteriaId() {
		return criteriaId;
	}

	public void setCriteriaId(int criteriaId) {
		this.criteriaId = criteriaId;
	}

	public String getRuleStatus() {
		return ruleStatus;
	}

	public void setRuleStatus(String ruleStatus) {
		this.ruleStatus = ruleStatus;
	}

	public String getRuleDescription() {
		return ruleDescription;
	}

	public void setRuleDescription(String ruleDescription) {
		this.ruleDescription = ruleDescription;
	}

	public int getRulePriority() {
		return rulePriority;
	}

	public void setRulePriority(int rulePriority) {
		this.rulePriority = rulePriority;
	}

	public int getOutcomeId() {
		return outcomeId;
	}

	public void setOutcomeId(int outcomeId) {
		this.outcomeId = outcomeId;
	}

	public String getCriteriaName() {
		return criteriaName;
	}

	public void setCriteriaName(String criteriaName) {
		this.criteriaName = criteriaName;
	}

	public String getCriteriaDescription() {
		return criteriaDescription;
	}

	public void setCriteriaDescription(String criteriaDescription) {
		this.criteriaDescription = criteriaDescription;
	}

	public String getCriteriaDetails() {
		return criteriaDetails;
	}

	public void setCriteriaDetails(String criteriaDetails) {
		this.criteriaDetails = criteriaDetails;
	}
	
	public String getCriteriaClass() {
		return criteriaClass;
	}

	public void setCriteriaClass(String criteriaClass) {
		this.criteriaClass = criteriaClass;
	}
	
	/**
	 * @param qbe
	 *            QueryByExample
	 * @return collection of RuleEngine domain objects
	 */	
	 public static Collection<? extends DomainObject> find(QueryByExample qbe) {
	        // Returns whatever collection the DA produces, typed only as DomainObject subtypes, so
	        // callers cast each element to RuleEngine.
	        return AppContextManager.getBean(RuleEngineDA.class).find(qbe);
	    }
}

package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.userapi.dataaccess.AbstractQueryByExample;

/**
 * Query by example for red button routing rules (table ROUTINGRULE): the red button entry flag and
 * rule status every lookup matches, the direction, and the criteria name.
 */
public class QBERedButtonRule extends AbstractQueryByExample {

	private String redButtonEntry;
	private String ruleStatus;
	private String direction;
	private String criteriaName;

	public String getRedButtonEntry() {
		return redButtonEntry;
	}

	public void setRedButtonEntry(String redButtonEntry) {
		this.redButtonEntry = redButtonEntry;
	}

	public String getRuleStatus() {
		return ruleStatus;
	}

	public void setRuleStatus(String ruleStatus) {
		this.ruleStatus = ruleStatus;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getCriteriaName() {
		return criteriaName;
	}

	public void setCriteriaName(String criteriaName) {
		this.criteriaName = criteriaName;
	}
}

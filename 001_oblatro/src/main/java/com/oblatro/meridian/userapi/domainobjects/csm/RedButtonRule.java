package com.oblatro.meridian.userapi.domainobjects.csm;

import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;

/**
 * A red button routing rule (table ROUTINGRULE): its direction and criteria name. The subclasses
 * add the values a message is matched against.
 */
public abstract class RedButtonRule extends AbstractDomainObject {

	private String direction;
	private String criteriaName;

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

package com.oblatro.meridian.security.impl;

import java.io.Serializable;
import java.text.ParseException;

import com.oblatro.meridian.messagemanager.criteria.ExpressionTools;
import com.oblatro.meridian.security.ResourceCriteria;

/**
 * Resource criteria read from the security tables. The expression is parsed when the criteria are
 * built, so invalid criteria are found when permissions are loaded.
 */
public class ResourceCriteriaImpl implements ResourceCriteria, Serializable {

	private static final long serialVersionUID = 1L;

	private final String criteriaString;

	/**
	 * @throws ParseException if the criteria are not a valid expression
	 */
	public ResourceCriteriaImpl(String criteriaString) throws ParseException {
		ExpressionTools.stringToExpression(criteriaString);
		this.criteriaString = criteriaString;
	}

	public String getCriteriaString() {
		return criteriaString;
	}

	public String toString() {
		return criteriaString;
	}
}

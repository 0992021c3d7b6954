package com.oblatro.meridian.security;

/**
 * The criteria that limit a permission to some of the resource's items: an expression over the
 * item's fields (e.g. <code>currencyCode == "EUR"</code>).
 */
public interface ResourceCriteria {

	/** The criteria expression, as text. */
	String getCriteriaString();
}

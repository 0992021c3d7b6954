/*
 * Hands out one shared locator that resolves filter instances by name through the inherited
 * getObject lookup and casts each result to Filter. It is created on the first call and reused
 * afterwards. FilterChain's static block calls it for every configured filter name.
 */
package com.oblatro.meridian.mpm.framework.filter;

import com.oblatro.meridian.mpm.framework.application.AbstractLocator;
import com.oblatro.meridian.userapi.filter.Filter;

import org.apache.log4j.Logger;

public final class FilterLocator 
	extends AbstractLocator {

	private static FilterLocator locator;

	private static final Logger LOGGER = 
		Logger.getLogger(FilterLocator.class);
	
	public static FilterLocator getFilterLocator() {
		if (locator == null) {
			locator = new FilterLocator();
		}
		return locator;
	}
	
	private FilterLocator() {
		
	}
	
	public Filter getFilter(final String filterName) {
		
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getFilter() requested for filterName=" + filterName);
		}
		return (Filter) super.getObject(filterName);
	}
}

package com.oblatro.meridian.mpm.framework.filter;

/**
 * OutputFilterChain
 * <p>
 * <b>Description</b><br>
 * OutputFilterChain is the set of filters run in output mode.
 * 
 */
public class OutputFilterChain extends FilterChain {

	/**
	 * Marks this chain to run its filters in output mode.
	 */
	@Override
	public FilterMode getFilterMode() {
		return FilterMode.OUTPUT;
	}
}

package com.oblatro.meridian.mpm.framework.filter;

/**
 * The InputFilterChain class obtains the list of filters
 * for the specified node and runs them in order.
 * 
 */
public class InputFilterChain 
	extends FilterChain {
	
    /**
     * Picks the "<node>.input.filters" key in FilterChain.
     */
    public FilterMode getFilterMode() {
		return FilterMode.INPUT;
	}
}

package com.oblatro.meridian.runtime.filter.cancellation;

import com.oblatro.meridian.userapi.FilterException;

/**
 * The base interface from which all strategies inherit.
 */
public interface Strategy {
	
	/**
	 * Initialises the strategy. Called once when the 
	 * strategy is instantiated.
	 */
	void init() throws FilterException ;
}

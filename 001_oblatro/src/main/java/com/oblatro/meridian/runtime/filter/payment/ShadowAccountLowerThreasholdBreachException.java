/*
 * A subtype of ShadowAccountTransactionException that adds no state, so callers can catch this
 * case apart from other shadow-account failures.
 */
package com.oblatro.meridian.runtime.filter.payment;

import org.apache.log4j.Level;

/**
 * 
 * This exception is thrown when the actual amount on the shadow-account goes below the threshold.
 */
public class ShadowAccountLowerThreasholdBreachException extends ShadowAccountTransactionException {

	/**
	 * Each constructor passes its arguments unchanged to the matching parent constructor; the
	 * variants with a log4j Level forward that level too.
	 */
	public ShadowAccountLowerThreasholdBreachException(String reason,Level level){
		super(reason,level);
	}

	public ShadowAccountLowerThreasholdBreachException(String reason)
	{
		super(reason);
	}

	public ShadowAccountLowerThreasholdBreachException(Throwable nested)
	{
		super(nested);
	}

	
	public ShadowAccountLowerThreasholdBreachException(Throwable nested,Level level){
		super(nested,level);
	}

	public ShadowAccountLowerThreasholdBreachException(String reason, Throwable nested)
	{
		super(reason, nested);
	}

	public ShadowAccountLowerThreasholdBreachException(String reason, Throwable nested,Level level){
		super(reason,nested,level);
	}

	
}

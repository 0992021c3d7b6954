/*
 * The checked failure type for shadow-account transactions, built on TransactionalException.
 */
package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.shared.TransactionalException;

import org.apache.log4j.Level;

public class ShadowAccountTransactionException extends TransactionalException {

		/**
		 * All six constructors pass their arguments straight to the matching
		 * TransactionalException constructor; the variants with a log4j Level forward that level
		 * as well.
		 */
		public ShadowAccountTransactionException(String reason,Level level){
			super(reason,level);
		}

		public ShadowAccountTransactionException(String reason)
		{
			super(reason);
		}

		public ShadowAccountTransactionException(Throwable nested)
		{
			super(nested);
		}

		
		public ShadowAccountTransactionException(Throwable nested,Level level){
			super(nested,level);
		}

		public ShadowAccountTransactionException(String reason, Throwable nested)
		{
			super(reason, nested);
		}

		public ShadowAccountTransactionException(String reason, Throwable nested,Level level){
			super(reason,nested,level);
		}

}

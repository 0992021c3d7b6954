/*
 * Reconciles a shadow account to a statement by writing the given amount as its actual balance.
 */
package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.userapi.domainobjects.payment.ShadowAccount;

import java.math.BigDecimal;

public class ShadowAccountReconciliationTransaction extends ShadowAccountTransaction {

	public ShadowAccountReconciliationTransaction(ShadowAccount shadowAccount) {
		super(shadowAccount);
	}

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.runtime.filter.payment.ShadowAccountTransaction#perform(java.math.BigDecimal)
	 */
	@Override
	public boolean perform(BigDecimal amount) throws ShadowAccountTransactionException {
		
		ShadowAccount ghost=null;
		try {
			// The balance is set and saved on a clone, and the held account is replaced by it only
			// after update returns, so a failure leaves the original reference in place.
			ghost=(ShadowAccount)shadowAccount.clone();
		} catch (Exception e) {
				// The caught exception is not attached as the cause.
				throw new ShadowAccountTransactionException("Exception occured while trying to do a defensive copy of the shadow account details " + shadowAccount);
		} 
		
		ghost.setActualBalance(amount);
		ghost.update();
		shadowAccount=ghost;
		return true;
	}

}

/*
 * Credits an amount to a shadow account's balance and persists it. perform delegates to credit,
 * which changes a clone and writes it with update(). Only after a successful write does the clone
 * become the account this transaction holds, so a failed write leaves the held object as it was.
 */
package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.userapi.domainobjects.payment.ShadowAccount;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

public class CreditShadowAccountTransaction extends
		ShadowAccountTransaction {

	/**
     * Logger instance
     */
    private static final Logger logger = Logger
            .getLogger(CreditShadowAccountTransaction.class);
    
	public CreditShadowAccountTransaction(ShadowAccount shadowAccount) {
		super(shadowAccount);
	}

	@Override
	public boolean perform(BigDecimal amount)
			throws ShadowAccountTransactionException {
		logger.debug("Performing a credit transaction on the Shadow Account " + shadowAccount);
		credit(amount);
		logger.debug("Credited " + amount + " to the shadow account");
		logger.debug("Updated Shadow Account details " + this.shadowAccount);
		return true;
    }

	/**
	 * Example: a shadow balance of 100 credited with 25 is written as 125. An update count of zero
	 * is treated as failure and raised as a ShadowAccountTransactionException; no upper limit is
	 * checked.
	 */
	public boolean credit(BigDecimal amount) throws ShadowAccountTransactionException {
    	ShadowAccount ghost = null;
    	try {
    		ghost = (ShadowAccount) shadowAccount.clone();
    	} catch (Exception e) {
    		throw new ShadowAccountTransactionException("Exception occured while trying to do a defensive copy of the shadow account details " + shadowAccount);
    	}
    	BigDecimal balance = ghost.getShadowBalance();
    	balance = balance.add(amount);
    	
    	ghost.setShadowBalance(balance);
    	
    	int updated = ghost.update();
    	
    	if (updated == 0) {
    		throw new ShadowAccountTransactionException("Unable to update ShadowAccount balances. Possible cause could be a stale shadow account details were used to update the record.");
    	}
    	
    	this.shadowAccount = ghost;
    	
        return true;
    }

}

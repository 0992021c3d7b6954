/*
 * Debits an amount from a shadow account and persists the result. perform and forcePerform both go
 * through debit and differ only in whether the lower threshold is enforced. As in the credit
 * transaction, the work is done on a clone, which replaces the held account only after update()
 * reports a changed row.
 */
package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.userapi.domainobjects.payment.ShadowAccount;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

/**
 * The Class DebitShadowAccountTransaction.
 */
public class DebitShadowAccountTransaction extends
		ShadowAccountTransaction {
	
	/**
     * Logger instance
     */
    private static final Logger logger = Logger
            .getLogger(DebitShadowAccountTransaction.class);
    
	public DebitShadowAccountTransaction(ShadowAccount shadowAccount) {
		super(shadowAccount);
	}

	@Override
	public boolean perform(BigDecimal amount)
			throws ShadowAccountTransactionException,
			ShadowAccountLowerThreasholdBreachException {
		
		logger.debug("Performing a debit transaction on the Shadow Account " + shadowAccount);
		boolean success = debit(amount, false);
		logger.debug("Debited " + amount + " from the shadow account");
		logger.debug("Updated Shadow Account details " + this.shadowAccount);
		return success;
    }
	
	/**
	 * Skips the lower threshold check, so the balance may fall below the threshold.
	 */
	@Override
	public boolean forcePerform(BigDecimal amount)
			throws ShadowAccountTransactionException,
			ShadowAccountLowerThreasholdBreachException {
		
		logger.debug("Performing a debit transaction on the Shadow Account " + shadowAccount);
		boolean success = debit(amount, true);
		logger.debug("Debited " + amount + " from the shadow account");
		logger.debug("Updated Shadow Account details " + this.shadowAccount);
		return success;
    }

    public boolean debit(BigDecimal amount, boolean forcePerform)
			throws ShadowAccountTransactionException,
			ShadowAccountLowerThreasholdBreachException {
    	ShadowAccount ghost = null;
    	try {
    		ghost = (ShadowAccount) shadowAccount.clone();
    	} catch (Exception e) {
    		throw new ShadowAccountTransactionException("Exception occured while trying to do a defensive copy of the shadow account details "
					+ shadowAccount);
    	}
    	BigDecimal balance = ghost.getShadowBalance();
    	balance = balance.subtract(amount);
    	
    	// The new balance may equal the threshold but not fall below it. Example: with balance 100
    	// and threshold 20, a debit of 80 leaves 20 and passes, while a debit of 81 leaves 19 and
    	// throws before anything is written.
    	if (!forcePerform && balance.compareTo(ghost.getLowerThreshold()) < 0) {
    		String error = "Debit transaction breaches Lower threashold for the nostro account \n "
					+ shadowAccount;
			logger.warn(error);
			throw new ShadowAccountLowerThreasholdBreachException(error);
    	}
    	
    	ghost.setShadowBalance(balance);
    	
    	int updated = ghost.update();
    	
    	// Zero updated rows is reported as failure, and the held account is left unchanged.
    	if (updated == 0) {
    		throw new ShadowAccountTransactionException("Unable to update ShadowAccount balances. Possible cause could be a stale shadow account details were used to update the record.");
    	}
    	
    	this.shadowAccount = ghost;
    	
        return true;
    }

}

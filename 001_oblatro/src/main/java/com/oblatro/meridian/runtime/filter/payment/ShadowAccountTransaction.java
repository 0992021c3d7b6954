package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.userapi.domainobjects.payment.ShadowAccount;

import java.math.BigDecimal;

/**
 * This is the abstract or base class for the hierarchy of objects that performs updates/debit or credit on the shadow account. 
 * 
 */
public abstract class ShadowAccountTransaction {
	
	/**
	 * Subclasses may replace this reference during perform, so read it through getShadowAccount
	 * afterwards.
	 */
	protected ShadowAccount shadowAccount;
	
	public ShadowAccountTransaction(ShadowAccount shadowAccount){
		this.shadowAccount=shadowAccount;
	}
	
	
	/**
	 * Method that debits or credit the shadow account with the amount passed.
	 * @param amount
	 * @return
	 * @throws ShadowAccountTransactionException
	 */
	public abstract boolean perform(BigDecimal amount) throws ShadowAccountTransactionException;
	
	/**
	 * Method that force debit or credit the shadow account with the amount passed.
	 * @param amount
	 * @return
	 * @throws ShadowAccountTransactionException
	 */
	public boolean forcePerform(BigDecimal amount) throws ShadowAccountTransactionException{
		return true;
	}
	
	
	public ShadowAccount getShadowAccount(){
		return shadowAccount;
	}

	public void setShadowAccount(ShadowAccount shadowAccount){
		this.shadowAccount=shadowAccount;
	}

}

package com.oblatro.meridian.userapi.csm.releasedate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

/**
 * 
 * This is abstract release window calculator factory which creates calculators for each step of the payment lifecycle.
 * 
 *
 */
public abstract class AbstractReleaseWindowCalculatorFactory
{

	/**
	 * Stays null unless set; getPopulatedDefaultCalculatorFactory falls back to new defaults when
	 * needed.
	 */
	private ReleaseWindowCalculatorProperties releaseWindowCalculatorProperties;

	protected AbstractReleaseWindowCalculatorFactory()
	{	
	}

	/**
	 * Return the release window calculator for payment transactions
	 * @return - AbstractReleaseWindowCalculator for Payment DebitCredit transactions 
	 * @throws CommonTransactionalException 
	 */
	public abstract ReleaseWindowCalculator getPaymentReleaseWindowCalculator() throws CommonTransactionalException;

	/**
	 * 
	 * Return the Release window calculator for Direct Debit Transactions
	 * @return - AbstractReleaseWindowCalculator for Direct Debit Transactions 
	 * @throws CommonTransactionalException 
	 */
	public abstract ReleaseWindowCalculator getDirectDebitReleaseWindowCalculator() throws CommonTransactionalException;

	/** 
	 * Returns the Release Window calculator for Cancellation Transactions
	 * @return  - AbstractReleaseWindowCalculator for Cancellation Transactions  
	 * @throws CommonTransactionalException 
	 */
	public abstract ReleaseWindowCalculator getCancellationReleaseWindowCalculator() throws CommonTransactionalException;

	/**
	 * Returns the Release Window Calculator for Reversal Transactions
	 * @return AbstractReleaseWindowCalculator for Reversal Transactions
	 * @throws CommonTransactionalException
	 */
	public abstract ReleaseWindowCalculator getReversalReleaseWindowCalculator() throws CommonTransactionalException;
	
	/**
	 * Returns the Release Window Calculator for Status Transactions
	 * @return AbstractReleaseWindowCalculator for Status Transactions 
	 * @throws CommonTransactionalException
	 */
	public abstract ReleaseWindowCalculator getStatusReleaseWindowCalculator() throws CommonTransactionalException;

	/**
	 * Returns the Release Window Calculator for Resolution Transactions
	 * @return AbstractReleaseWindowCalculator for Resolution Transactions
	 * @throws CommonTransactionalException
	 */
	public abstract ReleaseWindowCalculator getResolutionReleaseWindowCalculator() throws CommonTransactionalException;

	/**
	 * Returns the Release Window Calculator Factory instance 
	 * @param network - Clearing Network 
	 * @return Factory instance 
	 */
	public static AbstractReleaseWindowCalculatorFactory getInstance(String network)
	{
		// Only STEP2 gets its own factory; null or any other network name falls through to the
		// default factory.
		AbstractReleaseWindowCalculatorFactory releaseWindowCalculatorFactory = null;
		
		// Matching ignores case, so "step2" and "STEP2" select the same factory.
		if (network != null && network.equalsIgnoreCase(CSMNetwork.STEP2.getName()))
		{
			// Factories come from the application context, so the same bean instance is returned
			// for repeated calls.
			releaseWindowCalculatorFactory = AppContextManager.getBean(STEP2ReleaseWindowCalculatorFactory.class);
		}
		else
		{
			releaseWindowCalculatorFactory = AppContextManager.getBean(DefaultReleaseWindowCalculatorFactory.class);
		}
		return releaseWindowCalculatorFactory;
	}

	public ReleaseWindowCalculatorProperties getReleaseWindowCalculatorProperties()
	{
		return releaseWindowCalculatorProperties;
	}

	public void setReleaseWindowCalculatorProperties(ReleaseWindowCalculatorProperties releaseWindowCalculatorProperties)
	{
		this.releaseWindowCalculatorProperties = releaseWindowCalculatorProperties;
	}

	/**
	 *
	 * This method populates the requested AbstractReleaseWindowCalculatorFactory instance with the properties of this factory
	 * when it has none, falling back to new default properties.
	 *
	 *
	 * @param releaseWindowCalculatorFactory - target factory whose properties are populated
	 * @return the given factory
	 */
	protected AbstractReleaseWindowCalculatorFactory getPopulatedDefaultCalculatorFactory(AbstractReleaseWindowCalculatorFactory releaseWindowCalculatorFactory)
	{
		
		// A factory that already carries properties keeps them; only an empty one is populated.
		if (releaseWindowCalculatorFactory.getReleaseWindowCalculatorProperties() == null)
		{
			ReleaseWindowCalculatorProperties currentProperties = getReleaseWindowCalculatorProperties();
			// Shares this factory's properties object rather than copying it, so later changes to
			// it are seen by both factories.
			releaseWindowCalculatorFactory.setReleaseWindowCalculatorProperties(currentProperties == null ? new ReleaseWindowCalculatorProperties()
					: currentProperties);
		}
		return releaseWindowCalculatorFactory;

	}
}

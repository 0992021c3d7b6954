/*
 * Hands out release window calculators by looking each one up in the application context by its
 * class and passing it this factory's calculator properties before returning it. Payment and
 * direct debit requests both resolve to DefaultReleaseWindowCalculator. Cancellation, reversal,
 * resolution and status requests each get their own calculator class. In calculate, holidays are
 * rolled forward unless properties are present with noHolidayRollOver set, so the properties
 * passed here decide how a non-working value date is handled.
 */
package com.oblatro.meridian.userapi.csm.releasedate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.stereotype.Component;

@Component
public class DefaultReleaseWindowCalculatorFactory extends AbstractReleaseWindowCalculatorFactory
{
	@Override
	public ReleaseWindowCalculator getPaymentReleaseWindowCalculator() throws CommonTransactionalException
	{
		final ReleaseWindowCalculator objReleaseWindowCalculator = (ReleaseWindowCalculator) AppContextManager.getBean(DefaultReleaseWindowCalculator.class);
		// The properties must be set before the calculator is returned, because calculate reads
		// them to choose between rejecting a non-working value date and rolling it forward.
		objReleaseWindowCalculator.setReleaseWindowCalculatorProperties(this.getReleaseWindowCalculatorProperties());
		return objReleaseWindowCalculator;
	}

	@Override
	public ReleaseWindowCalculator getDirectDebitReleaseWindowCalculator() throws CommonTransactionalException
	{
		// Direct debits use the same calculator class as payments, so both get the same window
		// rules.
		final ReleaseWindowCalculator objReleaseWindowCalculator = (ReleaseWindowCalculator) AppContextManager.getBean(DefaultReleaseWindowCalculator.class);
		objReleaseWindowCalculator.setReleaseWindowCalculatorProperties(this.getReleaseWindowCalculatorProperties());
		return objReleaseWindowCalculator;
	}

	@Override
	public ReleaseWindowCalculator getCancellationReleaseWindowCalculator() throws CommonTransactionalException
	{
		// Same look-up-and-configure steps as above, only for the cancellation calculator class.
		final ReleaseWindowCalculator objReleaseWindowCalculator = (ReleaseWindowCalculator) AppContextManager.getBean(CancellationReleaseWindowCalculator.class);
		objReleaseWindowCalculator.setReleaseWindowCalculatorProperties(this.getReleaseWindowCalculatorProperties());
		return objReleaseWindowCalculator;
	}

	@Override
	public ReleaseWindowCalculator getReversalReleaseWindowCalculator() throws CommonTransactionalException
	{
		final ReleaseWindowCalculator objReleaseWindowCalculator = (ReleaseWindowCalculator) AppContextManager.getBean(ReversalReleaseWindowCalculator.class);
		objReleaseWindowCalculator.setReleaseWindowCalculatorProperties(this.getReleaseWindowCalculatorProperties());
		return objReleaseWindowCalculator;
	}

	@Override
	public ReleaseWindowCalculator getResolutionReleaseWindowCalculator() throws CommonTransactionalException
	{
		final ReleaseWindowCalculator objReleaseWindowCalculator = (ReleaseWindowCalculator) AppContextManager.getBean(ResolutionReleaseWindowCalculator.class);
		objReleaseWindowCalculator.setReleaseWindowCalculatorProperties(this.getReleaseWindowCalculatorProperties());
		return objReleaseWindowCalculator;
	}

	@Override
	public ReleaseWindowCalculator getStatusReleaseWindowCalculator() throws CommonTransactionalException
	{
		final ReleaseWindowCalculator objReleaseWindowCalculator = (ReleaseWindowCalculator) AppContextManager.getBean(StatusReleaseWindowCalculator.class);
		objReleaseWindowCalculator.setReleaseWindowCalculatorProperties(this.getReleaseWindowCalculatorProperties());
		return objReleaseWindowCalculator;
	}
}

/*
 * Supplies the release window calculators used for STEP2. Only the direct debit calculator is
 * specific to STEP2. Every other kind is taken from the default factory after it passes through
 * getPopulatedDefaultCalculatorFactory.
 */
package com.oblatro.meridian.userapi.csm.releasedate;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description <br/>
 *              Supplies the release window calculators <br/>
 *              for STEP2.
 */
@Component
public class STEP2ReleaseWindowCalculatorFactory extends AbstractReleaseWindowCalculatorFactory {

	/**
	 * Source of every calculator kind except direct debit.
	 */
	@Autowired
	private DefaultReleaseWindowCalculatorFactory defaultReleaseWindowCalculatorFactory;
	
	@Override
	public ReleaseWindowCalculator getPaymentReleaseWindowCalculator() throws CommonTransactionalException {
		return getPopulatedDefaultCalculatorFactory(defaultReleaseWindowCalculatorFactory).getPaymentReleaseWindowCalculator();
	}

	/**
	 * The STEP2 direct debit calculator is fetched from the application context on each call
	 * rather than held in a field.
	 */
	@Override
	public ReleaseWindowCalculator getDirectDebitReleaseWindowCalculator() throws CommonTransactionalException {
		final ReleaseWindowCalculator objReleaseWindowCalculator = AppContextManager
				.getBean(STEP2DirectDebitReleaseWindowCalculator.class);
		// This factory's calculator properties are set on the fetched bean before it is handed
		// out, so the calculator is configured when a caller gets it.
		objReleaseWindowCalculator.setReleaseWindowCalculatorProperties(getReleaseWindowCalculatorProperties());
		return objReleaseWindowCalculator;
	}

	@Override
	public ReleaseWindowCalculator getCancellationReleaseWindowCalculator() throws CommonTransactionalException {
		return getPopulatedDefaultCalculatorFactory(defaultReleaseWindowCalculatorFactory).getCancellationReleaseWindowCalculator();
	}

	@Override
	public ReleaseWindowCalculator getReversalReleaseWindowCalculator() throws CommonTransactionalException {
		return getPopulatedDefaultCalculatorFactory(defaultReleaseWindowCalculatorFactory).getReversalReleaseWindowCalculator();
	}

	@Override
	public ReleaseWindowCalculator getStatusReleaseWindowCalculator() throws CommonTransactionalException {
		return getPopulatedDefaultCalculatorFactory(defaultReleaseWindowCalculatorFactory).getStatusReleaseWindowCalculator();
	}

	@Override
	public ReleaseWindowCalculator getResolutionReleaseWindowCalculator() throws CommonTransactionalException {
		return getPopulatedDefaultCalculatorFactory(defaultReleaseWindowCalculatorFactory).getResolutionReleaseWindowCalculator();
	}
}

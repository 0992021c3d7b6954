/*
 * Keeps the old limit-amount manager type so that callers still compile. findMatchingLimitAmount
 * fetches the LimitAmountConfigurationManager bean from AppContextManager on each call and returns
 * its findByCriteria result cast to LimitAmount.
 */
package com.oblatro.meridian.runtime.userapi.chain.payment.paymentlimit;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.config.LimitAmountConfigurationManager;
import com.oblatro.meridian.runtime.criteria.LimitAmountCriteriaImpl;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandChainManager;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.domainobjects.payment.LimitAmount;

/**
 * @deprecated Refactored from Command Chain to Configuration Manager.
 * 			See {@link com.oblatro.meridian.runtime.config.LimitAmountConfigurationManager}
 */
@Deprecated
public class LimitAmountManager extends CommandChainManager {

	@Override
	public ChainResult executeChain(Object... args) throws CommandException {
		throw new UnsupportedOperationException("No longer supports chain of command. See Class documentation for more information.");
	}
	
	/**
	 * Nothing is caught here, so lookup errors reach the caller. A result that is not a
	 * LimitAmount fails the cast with a ClassCastException.
	 */
	public LimitAmount findMatchingLimitAmount(LimitAmountCriteriaImpl limitAmountCriteria) throws CommandException {
		ConfigurationManager limitAmountConfigurationManager = AppContextManager.getBean(LimitAmountConfigurationManager.class);
		return (LimitAmount)limitAmountConfigurationManager.findByCriteria(limitAmountCriteria);
	}
}

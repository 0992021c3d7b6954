/*
 * Supplies default settlement account lookups through the application context instead of running a
 * command chain. executeChain always throws, and findMatchingDefaultSettlementAccount passes the
 * criteria to the configuration manager bean and casts what it returns.
 */
package com.oblatro.meridian.runtime.userapi.chain.defaultsettlementaccount;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.config.DefaultSettlementAccountConfigurationManager;
import com.oblatro.meridian.runtime.criteria.DefaultSettlementAccountCriteriaImpl;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandChainManager;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.domainobjects.DefaultSettlementAccount;

import org.springframework.beans.factory.annotation.Autowired;

@Deprecated
public class DefaultSettlementAccountManager extends CommandChainManager
{
	@Autowired
	private ConfigurationManager defaultSettlementAccountConfigurationManager;

	
	
	@Override
	public ChainResult executeChain(Object... args) throws CommandException
	{
		// Every call fails here, whatever the arguments, so this manager cannot be run as a chain.
		throw new UnsupportedOperationException("No longer supports chain of command. See Class documentation for more information.");
	}

	/**
	 * Looks up the default settlement account matching the given criteria
	 * through the DefaultSettlementAccountConfigurationManager bean.
	 * @param defaultSettlementAccountCriteria
	 * @return the matching DefaultSettlementAccount
	 */
	public DefaultSettlementAccount findMatchingDefaultSettlementAccount(DefaultSettlementAccountCriteriaImpl defaultSettlementAccountCriteria){
		// The bean is fetched from the application context on each call, and this local variable
		// hides the injected field of the same name.
		ConfigurationManager defaultSettlementAccountConfigurationManager = AppContextManager.getBean(DefaultSettlementAccountConfigurationManager.class);
		// The cast works only if findByCriteria returns a DefaultSettlementAccount or null; any
		// other type raises ClassCastException.
		return (DefaultSettlementAccount) defaultSettlementAccountConfigurationManager.findByCriteria(defaultSettlementAccountCriteria);
	}


}

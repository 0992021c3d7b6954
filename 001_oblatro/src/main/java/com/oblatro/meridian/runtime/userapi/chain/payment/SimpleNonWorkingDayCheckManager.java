/*
 * Checks a CSMDetail's requested execution date against its currency's market centre and then its
 * CSM's market centre, through a static two-command chain shared by all instances.
 */
package com.oblatro.meridian.runtime.userapi.chain.payment;

import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.Command;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.csm.CSMDetail;

import org.apache.log4j.Logger;

@Deprecated
public class SimpleNonWorkingDayCheckManager extends NWDCheckManager
{

	private static Command chain = new SimpleCurrencyNWDCheck ();

	static
	{
		chain.setNextCommand (new SimpleCSMNWDCheck ());
	}

	private static final Logger logger = Logger.getLogger (SimpleNonWorkingDayCheckManager.class);



	@Override
	public ChainResult executeChain (Object...args) throws CommandException
	{
		return chain.executeChain (args);
	}



	@Override
	public boolean isWorkingDay (CSMDetail csmDetail)
	{

		// If exception occurs, we let the default value (false) be returned to
		// the
		// caller
		boolean workingDay = false;

		try
		{
			// Arguments go by position (date, currency, then CSM network name) to match the
			// args[0], args[1] and args[2] that the two checks read.
			ChainResult result = executeChain (csmDetail.getRequestedExecutionDate (), csmDetail.getCurrency (),
					csmDetail.getCsm ().getNetworkName ());

			workingDay = ((Boolean) result.getResult ("WorkingDay")).booleanValue ();

		}

		catch (Exception e)
		{
			logger.error ("Exception occured while trying to execute NonWorkingDay Chain of Command ", e);
		}
		// False means either a non-working day or a failed lookup or chain, since exceptions are
		// only logged.
		return workingDay;
	}

}

package com.oblatro.meridian.runtime.userapi.chain.payment;

import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.Command;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;

import org.apache.log4j.Logger;

/**
 * An implementation of the NWDCheckManager to traverse the chain of checks that
 * are required to be performed for the "Value Today" case.
 */

public class ValueTodayNWDCheckManager extends NWDCheckManager
{

	private static final Logger logger = Logger.getLogger (ValueTodayNWDCheckManager.class);

	/**
	 * The same chain as the forward-date manager, kept separately here.
	 */
	private static Command chain = new CurrencyNWDCheck ();

	static
	{
		Command next = chain;

		next = next.setNextCommand (new CSMNWDCheck ());

		next = next.setNextCommand (new CorrespondentNWDCheck ());

		next = next.setNextCommand (new CountryNWDCheck ());
	}



	@Override
	public boolean isWorkingDay (Message msg)
	{

		// If exception occurs, we let the default value (false) be returned to
		// the
		// caller
		boolean workingDay = false;

		try
		{

			// call CurrencyNWDCheck -> CSMNWDCheck -> CorrespondentNWDCheck
			// -> CountryNWDCheck
			ChainResult result = executeChain (msg);

			// A missing WorkingDay entry throws and is caught below, which also gives false.
			workingDay = ((Boolean) result.getResult ("WorkingDay")).booleanValue ();

		}

		catch (Exception e)
		{
			logger.error ("Exception occured while trying to execute NonWorkingDay Chain of Command ", e);
		}

		return workingDay;
	}



	@Override
	public ChainResult executeChain (Object...args) throws CommandException
	{
		return chain.executeChain (args);
	}

}

/*
 * Decides whether a message's value date is a working day by running a chain of currency, CSM,
 * correspondent and country checks and reading WorkingDay from the result. The chain is built once
 * in a static block and shared by every instance. The one-argument overload rethrows failures,
 * while the date overload sets the date on a cloned message and returns false on any failure.
 */
package com.oblatro.meridian.runtime.userapi.chain.payment;

import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.Command;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneUtil;

import java.util.Date;

import org.apache.log4j.Logger;

public class ForwardDateNWDCheckManager extends NWDCheckManager
{

	private static Logger logger = Logger.getLogger (ForwardDateNWDCheckManager.class);

	private static Command chain = new CurrencyNWDCheck ();

	static
	{
		Command next = chain;

		next = next.setNextCommand (new CSMNWDCheck ());

		next = next.setNextCommand (new CorrespondentNWDCheck ());

		next = next.setNextCommand (new CountryNWDCheck ());
	}



	@Override
	public boolean isWorkingDay (Message msg) throws CommandException
	{

		boolean workingDay = false;

		try
		{

			// call CurrencyNWDCheck -> CSMNWDCheck -> CorrespondentNWDCheck
			// -> CountryNWDCheck
			ChainResult result = executeChain (msg);

			// A null or non-Boolean WorkingDay entry makes the cast or unboxing throw, and that is
			// rethrown below as a CommandException.
			workingDay = ((Boolean) result.getResult ("WorkingDay")).booleanValue ();

		}
		catch (Exception e)
		{
			logger.error ("Exception occured while trying to execute NonWorkingDay Chain of Command ", e);
			throw new CommandException (e);
		}

		return workingDay;
	}



	@Override
	public boolean isWorkingDay (Message msg, Date date)
	{

		// If exception occurs, we let the default value (false) be returned to
		// the
		// caller
		boolean workingDay = false;

		try
		{

			String newValueDate = TimeZoneUtil.formatValueDate (date);

			// The new date is set on the message returned by cloneMessage rather than on msg.
			Message newMessage = msg.cloneMessage ();

			newMessage.setField (Fields.VALUEDATE.getName (), newValueDate);

			// call CurrencyNWDCheck -> CSMNWDCheck -> CorrespondentNWDCheck
			// -> CountryNWDCheck
			ChainResult result = executeChain (newMessage);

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
		// Both isWorkingDay overloads go through this method, so a subclass that overrides it
		// changes which checks they run.
		return chain.executeChain (args);
	}

}

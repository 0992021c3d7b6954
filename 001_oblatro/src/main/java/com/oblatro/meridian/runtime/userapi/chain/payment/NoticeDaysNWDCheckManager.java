/*
 * Runs the same value-date checks as ForwardDateNWDCheckManager but adds the originator host
 * group's market centre check after the CSM check. The inherited isWorkingDay overloads call the
 * overriding executeChain, so they use this chain.
 */
package com.oblatro.meridian.runtime.userapi.chain.payment;

import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.Command;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;

import org.apache.log4j.Logger;

/**
 * Originator NWD is checked for notice days after the Currency and CSM
 * checks
 */

public class NoticeDaysNWDCheckManager extends ForwardDateNWDCheckManager
{

	private static Logger logger = Logger.getLogger (NoticeDaysNWDCheckManager.class);

	/**
	 * This field hides the parent's static chain and holds its own new check instances.
	 */
	private static Command chain = new CurrencyNWDCheck ();

	static
	{
		Command next = chain;

		next = next.setNextCommand (new CSMNWDCheck ());

		next = next.setNextCommand (new OriginatorNWDCheck ());

		next = next.setNextCommand (new CorrespondentNWDCheck ());

		next = next.setNextCommand (new CountryNWDCheck ());
	}



	@Override
	public ChainResult executeChain (Object...args) throws CommandException
	{
		return chain.executeChain (args);
	}

}

/*
 * Checks the value date only against the originator host group's market centre, building a new
 * single-command chain on each call. The inherited isWorkingDay overloads read WorkingDay from its
 * result.
 */
package com.oblatro.meridian.runtime.userapi.chain.payment;

import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.Command;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class ReleaseDateNWDCheckManager extends ForwardDateNWDCheckManager
{

	private static Logger logger = Logger.getLogger (ForwardDateNWDCheckManager.class);



	@Override
	public ChainResult executeChain (Object...args) throws CommandException
	{
		Command root = new OriginatorNWDCheck ();

		return root.executeChain (args);
	}

}

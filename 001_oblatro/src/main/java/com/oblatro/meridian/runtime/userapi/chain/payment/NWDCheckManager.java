package com.oblatro.meridian.runtime.userapi.chain.payment;

import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandChainManager;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.CSMDetail;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;

import java.util.Calendar;
import java.util.Date;

/**
 * The Base class to implement the Strategy Pattern for NWD checks. The
 * Boolean result is returned directly instead of using the ChainResult
 * object; by default every day is treated as a working day.
 */

public abstract class NWDCheckManager extends CommandChainManager
{

	/**
	 * Each default says every day is working; subclasses override only the forms they support.
	 */
	public boolean isWorkingDay (Message msg) throws CommandException
	{
		return true;
	}



	public boolean isWorkingDay (Message msg, Date date)
	{
		return true;
	}



	public boolean isWorkingDay (Mandate mandate, Calendar dateToValidat)
	{
		return true;
	}



	public boolean isWorkingDay (CSMDetail csmDetail)
	{
		return true;
	}



	/**
	 * Each subclass supplies its own chain of checks.
	 */
	@Override
	public abstract ChainResult executeChain (Object...args) throws CommandException;

}

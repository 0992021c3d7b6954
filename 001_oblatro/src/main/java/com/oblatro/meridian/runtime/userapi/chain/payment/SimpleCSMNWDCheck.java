package com.oblatro.meridian.runtime.userapi.chain.payment;

import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSM;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * Checks if the value date is a NWD (non-working day) for the given CSM's
 * market centre
 */
@Deprecated
public class SimpleCSMNWDCheck extends AbstractNWDCommand
{

	private static final Logger logger = Logger.getLogger (SimpleCSMNWDCheck.class);



	@Override
	public ChainResult execute (Object...args) throws CommandException
	{
		/*
		 * First parameter should always be the value date
		 */

		Calendar valueDateCalendar = (Calendar) args[0];

		// Third parameter is expected to be the CSM network name
		String csmName = (String) args[2];

		QBECSM qbe = new QBECSM ();

		qbe.setNetworkName (csmName);

		// There is no null check, so an unknown network name throws an exception the caller has to
		// handle.
		CSM csm = (CSM) CSM.read (qbe);

		int marketCentreId = csm.getMarketCentreId ();

		ChainResult chainResult = new ChainResult ();

		boolean workingDay = isWorkingDay (valueDateCalendar, marketCentreId);

		chainResult.add ("WorkingDay", workingDay);

		// The formatter is only built when debug is on, so normal runs skip the formatting cost.
		if (logger.isDebugEnabled ())
		{
			DateFormat dateFormat = new SimpleDateFormat ("dd-MM-yyyy");

			String valueDateStr = dateFormat.format (valueDateCalendar.getTime ());

			logger.debug ("CSM " + csmName + "Working Day Result CSMNWDCheck " + workingDay + " day matched dateStr "
					+ valueDateStr + " Market Centre " + marketCentreId);
		}

		// STOP ends the chain here with WorkingDay set to false.
		if (workingDay)
		{

			chainResult.setChainStatus (ChainResult.ChainStatus.NEXT);
		}
		else
		{
			chainResult.setChainStatus (ChainResult.ChainStatus.STOP);
		}

		return chainResult;
	}
}

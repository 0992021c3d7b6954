/*
 * Base for the non-working-day checks. Subclasses find a market centre id and call isWorkingDay
 * with the message's value date. The String overload parses a yyyyMMdd date into a Calendar and
 * hands it to the Calendar overload. That overload passes the id as a decimal string to
 * WorkingDayInformation.
 */
package com.oblatro.meridian.runtime.userapi.chain.payment;

import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.util.payment.WorkingDayInformation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * The super class of the non working day checks. It checks whether a 
 * value date is a working day for a given market centre.   
 */
public abstract class AbstractNWDCommand extends AbstractCommand
{
	
	/**
	 * Key under which subclasses store the Boolean outcome in ChainResult; the check managers read
	 * it back.
	 */
	public static final String WORKING_DAY_RESULT_KEY = "WorkingDay";
	private static final Logger logger = Logger.getLogger(AbstractNWDCommand.class);

	protected DateFormat sdf = new SimpleDateFormat("yyyyMMdd"); 

	public boolean isWorkingDay(String valueDateStr, int marketCentreId) throws CommandException
	{
		// A new formatter is made on each call because SimpleDateFormat instances are not
		// thread-safe.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd") ;
		Date valueDate = null;
		try
		{
			valueDate = dateFormat.parse(valueDateStr);
		}
		catch(Exception e)
		{
			logger.error("Exception occured while trying parse the value date " + 
					valueDateStr + " passed for checking non working day", e);
			// A date that cannot be parsed is logged and rethrown wrapped, so bad input never
			// comes back as a working-day answer.
			throw new CommandException(e);
		}
		
		Calendar todayCalendar = Calendar.getInstance();
		// Calendar.getInstance uses the default time zone, so the parsed date is midnight in that
		// zone.
		todayCalendar.setTime(valueDate); 
		
		return isWorkingDay(todayCalendar, marketCentreId);
	}
	
	public boolean isWorkingDay(Calendar date, int marketCentreId) throws CommandException
	{
		// For example, market centre 7 is looked up as "7".
		boolean workingDay = WorkingDayInformation.isWorkingDay(Integer.toString(marketCentreId), date);
		return workingDay;
	}
}

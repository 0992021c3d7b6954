/*
 * Static filter functions, each taking a message map, a custom-action map and a user, that return
 * an Object value for filtering. They compute the message's age in days, look up its internal
 * message type, and report whether its priority is urgent. The two lookups query the MESSAGES
 * table by the message's messageId through the helpers inherited from CustomAction.
 */
package com.oblatro.meridian.messagemanager.action.filter;

import com.oblatro.meridian.security.User;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

public class CustomActionFilter extends CustomAction
{
	/** revision identifier of this file */
	public static final String _revision = "$Id: CustomActionFilter.java,v 1.2 2011-04-13 14:22:32 devuser Exp $";

	// Log4j logger
	private final static Logger logger = Logger.getLogger(CustomActionFilter.class);

	public static Object filterByAge(final Map msg, final Map customAction, final User user)
	{
		Calendar cal = null;
		final Calendar today = new GregorianCalendar();

		// Get systemArrivalTime
		final Date date = (Date) msg.get("systemArrivalTime");

		// Create a date format, then a date object with
		// the systemArrivalTime
		final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date dates = null;

		try
		{
			// DateFormat.parse(String) reads only a leading yyyy-MM-dd and ignores any text after
			// it. Text that does not start with that date throws ParseException, and the method
			// returns -1.
			dates = formatter.parse(date.toString());
		} catch (final ParseException e)
		{
			// Date format is not correct
			return -1;
		}

		// The parsed date falls at midnight while today keeps the current time of day, so integer
		// division gives whole days elapsed. Example: 3 days and 15 hours difference / 86400000
		// gives 3.
		cal = Calendar.getInstance();
		cal.setTime(dates);

		// Work out how many days is the systemArrivalTime from today?
		final Long age = (today.getTimeInMillis() - cal.getTimeInMillis()) / 86400000; // milliseconds in one day

		return age.intValue();
	}


	public static Object filterByInternalMessageType(final Map msg, final Map customAction, final User user)
	{
		String strResult = "";
		List results = new ArrayList();

		final BigDecimal strMsgId = (BigDecimal) msg.get("messageId");

		// The id's string form is embedded inside quotes in the SQL text.
		final String strQuery = "SELECT INTERNALMESSAGETYPE FROM MESSAGES WHERE MESSAGEID = '" + strMsgId + "'";

		results = returnQueryResults(strQuery, user);

		final Iterator iter = results.iterator();

		// Only the first row is used; when there are no rows, the result stays an empty string.
		if (iter.hasNext())
		{
			final Map resultMap = (Map) iter.next();

			strResult = (String) resultMap.get("INTERNALMESSAGETYPE");
		}

		return strResult;
	}

	public static Object filterByPriority(final Map msg, final Map customAction, final User user)
	{
		final JdbcTemplate jt = getJdbcTemplate(user);
		final BigDecimal strMsgId = (BigDecimal) msg.get("messageId");

		final String strQuery = "SELECT PRIORITY FROM MESSAGES WHERE MESSAGEID = '" + strMsgId + "'";
		Map results = new HashMap();
		String strResult = "";

		try
		{
			// queryForMap expects exactly one row. Zero or several rows raise a
			// DataAccessException subtype, which is logged and leaves strResult as "".
			results = jt.queryForMap(strQuery);
			// The result is a Boolean: true only when PRIORITY is "U", in either case.
			strResult = (String) results.get("PRIORITY");
		} catch (final DataAccessException e)
		{
			logger.error("CustomAction.returnQueryResults(): Error executing SQL statement, " + strQuery, e);
		}

		// PRIORITY OF U IS URGENT
		return strResult.equalsIgnoreCase("U");
	}

}

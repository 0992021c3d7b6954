package com.oblatro.meridian.runtime.userPromptable.payment;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.alerts.AlertInfo;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.alerts.Alerter;
import com.oblatro.meridian.runtime.common.ContextImpl;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.shared.EmailException;
import com.oblatro.meridian.util.payment.WorkingDayInformation;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The settlement cutoff alert monitor service generates alerts for each alert query and static data query. If a
 * query's alert time has been reached on a working day and the query returns at least the required count of records,
 * an alert is raised.
 * 
 * The alert sequence has a reminder period and a number of reminders; each reminder that falls due generates an
 * alert from this service, until the number of reminders required has been reached.
 */
public class SettlementCutoffService extends AbstractPaymentService
{
	public static final String _revision = "$Id: SettlementCutoffService.java,v 1.1 2012-04-24 13:07:41 devuser Exp $";

	private static final Logger logger = LoggerFactory.getLogger(SettlementCutoffService.class.getName());

	// Alerter object, if needed
	private Alerter alerter;

	// Cache of the current alert queries, keyed by query id
	private Map<String, QueryDetails> alertQueries = new HashMap<String, QueryDetails>();

	private boolean workingDayDataSet = false;

	private Calendar calWorkingDayDataSetAt;

	@Override
	public int doPrompt(String objName, String threadID) throws RemoteException
	{
		return performService();
	}

	/**
	 * Reads and validates the number and period of reminders.
	 */
	public void initialiseService()
	{
		logger.debug("Initialising SettlementCutoffService...");

		// Get the number and period of reminders
		String strRemindersRequired = getProperty("RemindersRequired");
		if (null == strRemindersRequired || 0 == strRemindersRequired.length())
		{
			strRemindersRequired = "4";
		}
		String strReminderPeriod = getProperty("ReminderPeriod");
		if (null == strReminderPeriod || 0 == strReminderPeriod.length())
		{
			strReminderPeriod = "15";
		}

		// Non-numeric values throw NumberFormatException here, before initialised is set, so
		// initialisation is retried on every prompt.
		numberOfRemindersRequired = Integer.parseInt(strRemindersRequired);
		reminderPeriod = Integer.parseInt(strReminderPeriod);

		// Validate the reminder parameters
		if (numberOfRemindersRequired < 0)
		{
			// Set to 0 if less
			numberOfRemindersRequired = 0;
		}
		// With no reminders required, a zero period is allowed. Otherwise a non-positive period
		// falls back to 15 minutes.
		if (reminderPeriod <= 0)
		{
			// if zero or less, set to zero
			reminderPeriod = 0;
			// if also requiring reminders, default the time
			if (numberOfRemindersRequired > 0)
			{
				reminderPeriod = 15;
			}
		}

		debug("RemindersRequired " + numberOfRemindersRequired);
		debug("ReminderPeriod " + reminderPeriod);
		logger.debug("SettlementCutoffService initialised.");
		initialised = true;
	}

	/**
	 * As part of the Settlement Cutoff Alarm monitor:
	 * <ul>
	 * <li>Get the alert queries and static data queries</li>
	 * <li>For each query, check whether the alert time has passed on a working day</li>
	 * <ul>
	 * <li>then check that the alert count has been reached</li>
	 * </ul>
	 * <li>Generate alert if count required is there</li>
	 * </ul>
	 *
	 */
	public int performService()
	{
		logger.debug("SettlementCutoffService.prompt(), repository name = " + getRepositoryName());

		// Do initialisation if necessary
		if (!initialised)
		{
			initialiseService();
		}

		// If initialising failed, abort
		if (initialisationFailure)
		{
			logger.error("Failed initialisation, returned SERIOUS_ERROR");
			// The literal return codes are 106 on failure and 101 on success. The log text names
			// 106 SERIOUS_ERROR.
			return 106;
		}

		DataSource internalDataSource = null;
		long customerId;

		try
		{
			RepositoryCache repCache = RepositoryCache.getInstance();
			// A missing or non-numeric customer id lands in the catch below, and the whole run is
			// aborted.
			customerId = Long.parseLong(repCache.getProperties().getProperty("meridian.customerId"));
			internalDataSource = getDataSource();
		}
		catch (Exception e)
		{
			logger.error("Could not obtain dataSource for connector 'MessageManagerDB'", e);
			return 106;
		}

		List<QueryDetails> latestAlertQueries = getAlertQueries(customerId, internalDataSource);
		List<QueryDetails> latestStaticDataQueries = getStaticDataQueries(customerId, internalDataSource);

		updateAlertQueryCache(latestAlertQueries, latestStaticDataQueries);

		Iterator<QueryDetails> alertQueryIterator = alertQueries.values().iterator();
		while (alertQueryIterator.hasNext())
		{
			try
			{
				QueryDetails queryDetails = alertQueryIterator.next();

				//Check whether Working days and holidays information is populated
				if (!workingDayDataSet)
				{
					WorkingDayInformation.setupWorkingDays(internalDataSource);
					workingDayDataSet = true;
					calWorkingDayDataSetAt = Calendar.getInstance();
				}
				else
				{
					//Check if working days and holidays information needs to be refreshed
					long refreshMarketInMinutes = 60L;
					try
					{
						String refreshMarketInMinutesStr = MeridianInstallationProperties.getInstance()
								.getProperty("settlementcutoffalert.market.refresh.rate");

						if (refreshMarketInMinutesStr != null && refreshMarketInMinutesStr.trim().length() > 0)
						{
							refreshMarketInMinutes = Long.parseLong(refreshMarketInMinutesStr);
						}
					}
					catch (Exception e)
					{
						// A malformed refresh rate is logged and the 60 minute default is kept.
						logger.error("Exception occured while trying to read the property "
								+ "settlementcutoffalert.market.refresh.rate from application.properties file ", e);
					}

					Calendar nowCal = Calendar.getInstance();
					// The elapsed-time check steps back from now by the refresh interval. With the
					// default 60 minutes, data loaded at 09:00 is marked stale once the clock
					// passes 10:00, and reloaded on the next query iteration.
					nowCal.add(Calendar.MINUTE, (int) -refreshMarketInMinutes);
					if (nowCal.after(calWorkingDayDataSetAt))
					{
						// Clearing the flag makes the next loop iteration reload the working day
						// data rather than this one.
						workingDayDataSet = false;
					}
				}

				// Check whether the alert time has been reached
				if (alertTimeReached(queryDetails))
				{
					debug("Alert time reached!!!");
					if (isWorkingDay(queryDetails))
					{

						// Execute the SQL to get the count for the query required
						// STATIC queries already hold their SQL in the cache
						if (!queryDetails.queryCategory.equals("STATIC"))
						{
							queryDetails.querySQL = getQuerySQL(customerId, internalDataSource, queryDetails);
						}
						List messageIdList = executeQuery(internalDataSource, queryDetails.querySQL);
						int queryCount = 0;

						if (messageIdList != null && !messageIdList.isEmpty())
						{
							queryCount = messageIdList.size();
						}

						debug("querySQL = " + queryDetails.querySQL);
						debug("     Query name is " + queryDetails.queryName);
						debug("     Alerts required after " + queryDetails.alertTime);
						debug("     Count required for alert is " + queryDetails.alertCount);
						debug("     Query count returned is " + queryCount);

						// Check whether the alert count has been reached
						if (queryCount >= queryDetails.alertCount && queryDetails.alertCount > 0)
						{
							// Check whether any alerts have been missed (paused) in this sequence
							debug("Check whether we have missed any alerts");
							Calendar alertCal = new GregorianCalendar();
							alertCal.setTime(queryDetails.alertTime);
							// If today's alert time has not yet passed in the query's time zone,
							// the sequence started yesterday, so the replay below counts from
							// yesterday's alert time.
							if (!timeHasPassed(alertCal.getTime(), queryDetails.timeZone))
							{
								// Set the alert cal to yesterday if the time has not already
								// passed (taking into account the timezone)
								debug("Reset the alert calendar to previous day");
								alertCal.add(Calendar.DAY_OF_YEAR, -1);
							}
							int alertsRaisedInThisSequence = queryDetails.alertsRaisedInSequence;
							// Replays reminders that fell due while the service was not running,
							// counting each as raised without sending it. The first step jumps
							// reminderPeriod * i minutes from the alert time, later steps add one
							// period each. With a 15 minute period and 1 alert raised, i starts at
							// 2 and the first check is alert time + 30 minutes.
							for (int i = alertsRaisedInThisSequence + 1; i < queryDetails.numberOfRemindersRequired; i++)
							{
								// Add on a reminder period, where more than 1 alert may have been missed
								// in which case, add on the correct period
								if (i == alertsRaisedInThisSequence + 1)
								{
									alertCal.add(Calendar.MINUTE, queryDetails.reminderPeriod * i);
								}
								else
								{
									alertCal.add(Calendar.MINUTE, queryDetails.reminderPeriod);
								}
								if (timeHasPassed(alertCal.getTime(), queryDetails.timeZone))
								{
									// Only the alert counter is incremented as
									// we are dealing with missed alerts
									queryDetails.alertsRaisedInSequence++;
								}
								else
								{
									break;
								}
							}

							// Raise the alert - save off the last alert time first in case the alert send fails.
							Date lastAlertTime = null;
							// The previous alert time is cloned before it is overwritten, so a
							// failed send can restore it exactly.
							if (queryDetails.previousAlertTime != null)
							{
								lastAlertTime = (Date) queryDetails.previousAlertTime.clone();
							}
							queryDetails.previousAlertTime = getNowCalendar(queryDetails.timeZone).getTime();
							queryDetails.alertsRaisedInSequence++;

							// Check if this is the last reminder, and create an appropriate message
							boolean finalReminder = queryDetails.alertsRaisedInSequence >= queryDetails.numberOfRemindersRequired;
							String reminderText = getReminderText(queryDetails.alertsRaisedInSequence);
							debug("Sending " + reminderText + " reminder for query " + queryDetails.queryId + " ...");
							reminderText = "This is the " + reminderText + " of "
									+ queryDetails.numberOfRemindersRequired + " alerts";
							String timeRemaining = calculateTimeRemaining(queryDetails);

							// Construct the alert info
							AlertInfo alertInfo = new AlertInfo();
							alertInfo.setStrTimeZone(queryDetails.timeZone);
							alertInfo.setAlertTime(queryDetails.previousAlertTime);
							alertInfo.setCutoffTime(queryDetails.cutOffTime);
							alertInfo.setFinalWarning(finalReminder);
							alertInfo.setQueryCategory(queryDetails.getQueryCategory());
							alertInfo.setQueryCount(queryCount);
							alertInfo.setTimeRemaining(timeRemaining);
							alertInfo.setQueryName(queryDetails.queryName);
							alertInfo.setReminderText(reminderText);
							alertInfo.setMessageIdList(messageIdList);

							// Set the alert type
							if ("Static Data".equals(queryDetails.getQueryCategory()))
							{
								alertInfo.setAlertType(AlertType.SettlementCutOffProximity.toString());
							}
							else
							{
								alertInfo.setAlertType(AlertType.QueryNotification.toString());
							}

							// Send the alert
							alertInfo.getAlertType();
							try
							{
								// A new Alerter is built for every alert, keyed by alert type and
								// the query's group.
								alerter = new Alerter(alertInfo.getAlertType(), queryDetails.groupId);
								alerter.send(alertInfo);
							}
							catch (EmailException e)
							{
								// Unable to send email.
								String errorText = "Unable to send email. Exception:\r\n" + e.getStackTraceString();
								logger.error(errorText);

								// Reset the alert time and count so we try to send it again.
								if (queryDetails.alertsRaisedInSequence > 0)
								{
									queryDetails.previousAlertTime = lastAlertTime;
									queryDetails.alertsRaisedInSequence--;
								}
								RepositoryCache repositoryCache = RepositoryCache.getInstance();
								NodeConfig nodeConfig = repositoryCache.getNodeConfig(null, "Error");
								ContextImpl context = new ContextImpl(null, nodeConfig);
								MessageImpl errMsg = repositoryCache.getNewMessageBySystem("Meridian", "Error");

								errMsg.setField("MessageKey", queryDetails.queryId);
								errMsg.setField("Reason", errorText);
								errMsg.setField("PreviousNode", nodeConfig.getName());
								errMsg.setField("SystemName", nodeConfig.getSystem());
								context.error(errMsg, errorText);
							}
							debug("Alert sent");
						}
						else
						{
							debug("Alert count NOT reached for query " + queryDetails.queryId);
						}
					}
					else
					{
						debug("No alert raised because this alert is on a non-working day");
					}
				}
				else
				{
					if (queryDetails.alertsRaisedInSequence >= queryDetails.numberOfRemindersRequired)
					{
						debug("Alert reminders complete for query " + queryDetails.queryId);
					}
					else
					{
						debug("Alert time NOT reached for query " + queryDetails.queryId);
					}
					debug("     Query name is " + queryDetails.queryName);
					debug("     Alerts required after " + queryDetails.alertTime);
				}
				debug(queryDetails.toString());
			}
			catch (Exception e)
			{
				// Errors are caught per query, so one failing query does not stop the others from
				// being checked.
				logger.error("Error during SettlementCutoffService.prompt", e);
				e.printStackTrace();
			}
		}
		logger.debug("SettlementCutoffService done");
		return 101;
	}

	/**
	 * Adds the given queries to the alert query cache, reusing the cached object where one already exists
	 * 
	 * @param queryList
	 *           - list of queries found in the DB
	 * @param alertQueriesCopy
	 *           - a copy of the current load of alert queries
	 */
	private void updateAlertQueryCache(List<QueryDetails> queryList, Map<String, QueryDetails> alertQueriesCopy)
	{
		Iterator<QueryDetails> queryListIterator = queryList.iterator();
		while (queryListIterator.hasNext())
		{
			QueryDetails queryDetails = queryListIterator.next();
			// Matching is by queryId against the snapshot taken before the cache was cleared.
			// Duplicate ids within one list end in the last entry winning.
			if (false == alertQueriesCopy.containsKey(queryDetails.queryId))
			{
				// The new query does not exist in our current outstanding queries list, so add it
				alertQueries.put(queryDetails.queryId, queryDetails);
				debug("Adding query to alertQueries with key " + queryDetails.queryId);
			}
			else
			{
				// The new query does exist in our current list, so use the current object but we 
				// must update it with the details from the new query
				QueryDetails cachedQueryData = alertQueriesCopy.get(queryDetails.queryId);
				// The cached object is updated in place rather than replaced, so the alert
				// counters and previous alert time it holds survive the refresh.
				cachedQueryData.updateQueryData(queryDetails);
				alertQueries.put(queryDetails.queryId, cachedQueryData);

				debug("Updating query in alertQueries with key " + queryDetails.queryId);
				debug(cachedQueryData.toString());
			}
		}
	}

	/**
	 * Synchronizes the alert query cache with the static and dynamic queries found in the DB
	 * 
	 * @param queryList
	 *           - list of dynamic queries found in the DB
	 * @param staticDataQueriesList
	 *           - list of static data queries found in the DB
	 */
	private void updateAlertQueryCache(List<QueryDetails> queryList, List<QueryDetails> staticDataQueriesList)
	{
		// Copy our alert queries so we can manipulate the collection
		Map<String, QueryDetails> alertQueriesCopy = copyAndClearAlertQueries();

		updateAlertQueryCache(queryList, alertQueriesCopy);
		// Static queries are merged after dynamic ones. A static query sharing an id with a
		// dynamic one updates the same cached object.
		updateAlertQueryCache(staticDataQueriesList, alertQueriesCopy);
	}

	/**
	 * Calculates and returns the time remaining before the settlement cut off point data query is triggered. This
	 * depends on the number of reminders left in the current sequence.
	 * 
	 * @param queryDetails
	 *           - the query being alerted on
	 * @return - String containing the time remaining or a message saying that there is no time remaining
	 */
	protected String calculateTimeRemaining(QueryDetails queryDetails)
	{
		// Calculate the total time remaining based on the number of reminders remaining multiplied by the reminder period
		int timeRem = queryDetails.reminderPeriod
				* (queryDetails.numberOfRemindersRequired - queryDetails.alertsRaisedInSequence + 1);

		Calendar nowCal = getNowCalendar(queryDetails.timeZone);
		Calendar alertCal = getNowCalendar(queryDetails.timeZone);
		alertCal.setTime(queryDetails.alertTime);

		// Work out the expected minutes which we think has passed since the query alert time
		int expectedMinutesSinceAlertTime = queryDetails.reminderPeriod * (queryDetails.alertsRaisedInSequence - 1);
		alertCal.add(Calendar.MINUTE, expectedMinutesSinceAlertTime);

		// Work out the actual difference in minutes between the now cal and the alert cal
		int diffInMinutes = getDiffInMinutes(nowCal, alertCal);

		// Work out the interim result of how much time remains
		int remainingTime = timeRem + diffInMinutes;

		// Construct the returning time remaining text
		String timeRemaining = "Approximately " + Integer.toString(remainingTime) + " minutes";
		// Drift beyond the remaining schedule yields a negative total, which is reported as text
		// rather than as a negative minute count.
		if (remainingTime < 0)
		{
			timeRemaining = "There is little or no time remaining";
		}

		return timeRemaining;
	}

	/**
	 * Gets the difference in minutes between two Calendars, nowCal and alertCal
	 * 
	 * @param nowCal
	 *           - the current time
	 * @param alertCal
	 *           - the expected alert time
	 * @return the difference in minutes
	 */
	private int getDiffInMinutes(Calendar nowCal, Calendar alertCal)
	{
		int nowHour = nowCal.get(Calendar.HOUR_OF_DAY);
		int alertHour = alertCal.get(Calendar.HOUR_OF_DAY);
		int nowMinute = nowCal.get(Calendar.MINUTE);
		int alertMinute = alertCal.get(Calendar.MINUTE);

		// Take into account if the hour and minute are different between the Calendars
		int diff = 0;
		// Only the hour and minute fields are compared. Any hour mismatch subtracts a flat 60, so
		// the result is exact only within the same hour or one hour apart. For example, 10:05
		// against an alert time of 09:55 gives 50 - 5 - 60 = -15.
		diff = alertMinute - nowMinute;
		if (nowHour != alertHour)
		{
			diff = diff - 60;
		}

		return diff;
	}

	/**
	 * Copies the alert queries into a new map and clears the cache
	 * 
	 * @return the copy of the alert queries, keyed by query id
	 */
	private Map<String, QueryDetails> copyAndClearAlertQueries()
	{
		// Copy our alert queries so we can manipulate the collection
		Map<String, QueryDetails> alertQueriesCopy = new HashMap<String, QueryDetails>();
		if (!alertQueries.isEmpty())
		{
			Iterator<QueryDetails> alertQueryIterator = alertQueries.values().iterator();
			while (alertQueryIterator.hasNext())
			{
				QueryDetails queryDetails = alertQueryIterator.next();
				alertQueriesCopy.put(queryDetails.queryId, queryDetails);
			}
			alertQueries.clear();
		}
		return alertQueriesCopy;
	}

	/**
	 * Gets reminder text for the given reminder
	 * 
	 * @param reminder
	 *           - the reminder number
	 * @return reminderText
	 */
	private String getReminderText(int reminder)
	{
		String reminderText = "";

		if (reminder == 1)
		{
			reminderText = "1st";
		}
		else if (reminder == 2)
		{
			reminderText = "2nd";
		}
		else if (reminder == 3)
		{
			reminderText = "3rd";
		}
		else if (reminder > 3 && reminder < 21)
		{
			reminderText = Integer.toString(reminder) + "th";
		}
		else
		{
			reminderText = Integer.toString(reminder);
		}
		return reminderText;
	}

	/**
	 * Convenience wrapper method for Debug printing
	 * 
	 * @param s
	 *           - the text to log
	 */
	private void debug(String s)
	{
		logger.debug(s);
	}
}

/*
 * Reads stored alert queries and static-data alert rules for a customer, sets each one's alert
 * time on today's date, and wraps them in QueryDetails along with the SQL that selects the
 * matching messages. Static-data rules get SQL built from their filter columns and a cut-off time.
 * Stored alert queries get SQL built from a criteria expression through QueryHelper.
 * alertTimeReached then uses a query's previous alert time, count of alerts raised, reminder count
 * and period, and the working-day calendar to decide whether an alert or reminder is due, with
 * every "now" check going through timeHasPassed in the query's time zone. Subclasses must set
 * numberOfRemindersRequired and reminderPeriod before calling getAlertQueries, because that method
 * copies them into each QueryDetails.
 */
package com.oblatro.meridian.runtime.userPromptable.payment;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.dataaccess.QueryAlertDA;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.meridian.util.payment.WorkingDayInformation;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.sql.DataSource;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

public abstract class AbstractPaymentService extends GenericDelegate {
	public static final String _revision = "$Id: AbstractPaymentService.java,v 1.1 2012-04-24 13:07:41 jdoe Exp $";
	private final static Logger LOGGER = LoggerFactory.getLogger(AbstractPaymentService.class.getName());

	protected boolean initialised = false;
	protected boolean initialisationFailure = false;
	/**
	 * Shared by all instances and applied to result rows before they are read, so the map lookups
	 * in getMessageIdsToTransmit can use these mixed-case column keys.
	 */
	protected static CamelCaser messageCamelCaser = new CamelCaser("messageId, customerId, valueDate, swiftDays, messageSequenceId");

	/**
	 * These start at zero, which means no reminders. getAlertQueries copies both values into every
	 * QueryDetails it builds, so they must be set before that call.
	 */
	protected int numberOfRemindersRequired = 0;
	protected int reminderPeriod = 0;

	@Override
	public String doManualPrompt(String serviceName, String messageId) {
		// Manual prompts need no work here, so the call always answers "OK" whatever service or
		// message is named.
		return("OK");
	}

	@Override
	public int doRecover(String objName) throws RemoteException {
		// Waits one second and then returns the fixed code 100. An interrupt during the wait is
		// ignored, and the method still returns 100.
		int rc = 100;

		LOGGER.info("Payment Service.recover()");

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}

		LOGGER.info("Payment Service, returning PROMPT");
		return rc;
	}

	/**
	 * Retrieves the value of a configuration item. This method should be used
	 * to retrieve all externally-configurable properties, even those without a
	 * default value.
	 *
	 * @param propertyId
	 *            the name (id) of the property to be retrieved
	 */
	public String getProperty(String propertyId) {
		String result = null;

		try {
			// An exception from the lookup is logged, and result stays null, so it is then handled
			// as a missing property.
			result = getConfigurationItem(propertyId);
		} catch (final Exception e) {
			LOGGER.error("Exception encountered when trying to retrieve property {}", propertyId, e);
		}

		// Null, empty and blank values are all reported as missing and come back as null. Callers
		// therefore never receive a blank string.
		if (Text.isBlank(result)) {
			LOGGER.warn("Missing required property {}", propertyId);
			return null;
		} else {
			return result;
		}
	}

	/**
	 * This method will retrieve the messageIds (and messageSequenceId) of all
	 * messages on the given queue with a <code>valueDate</code> less than or
	 * equal to that day's date plus the currency's swift days.
	 *
	 * @param customerId
	 * 			  provides the customerId for the messages required
	 * @param internalDataSource
	 *            data source
	 * @param queue
	 *            queue the messages must be on
	 */

	protected List<String> getMessageIdsToTransmit(long customerId, DataSource internalDataSource, String queue) {
		// Runs one query for the customer's messages on the queue, joined to that customer's
		// currency rows for the swift days. Each row is then kept or dropped by checkValueDate.
		JdbcTemplate jt = new JdbcTemplate(internalDataSource);
		Iterator<Object> messageDataIterator;
		List<String> messageKeys = new ArrayList<String>();

		List<Object> messageData = jt.queryForList(
			"SELECT messageId, "
				+ "valueDate, swiftDays, messageSequenceId FROM (messages LEFT OUTER JOIN currency ON currency.isoCode = messages.currencyCode) WHERE messages.customerId = "
				+ customerId
				+ " " + "AND currency.customerId = "
				+ customerId
				+ " " + "AND messages.queue=?",
			Object.class, queue);
		messageCamelCaser.renameList(messageData);
		messageDataIterator = messageData.iterator();

		while (messageDataIterator.hasNext()) {
			Map<String, Object> resultMap = (Map<String, Object>)messageDataIterator.next();

			Number messageId = (Number)resultMap.get("messageId");
			String msgValueDate = (String)resultMap.get("valueDate");
			int msgSwiftDays = ((Number)resultMap.get("swiftDays")).intValue();
			Number msgSequence = (Number)resultMap.get("messageSequenceId");
			// Builds the key as the id and sequence joined by a bar. For example, message 42 with
			// sequence 3 gives "42|3".
			String msgKey = "" + messageId + "|" + msgSequence;

			// A row is kept only when its value date falls within today plus the currency's swift
			// days.
			if (checkValueDate(msgValueDate, msgSwiftDays)) {
				messageKeys.add(msgKey);
			}
		}

		return (messageKeys);
	}

	/**
	 * Runs caller-supplied SQL, whose first column must convert to Long, such as the MESSAGEID
	 * selects built by getQuerySQL and createSQLQuery.
	 */
	protected List executeQuery(DataSource internalDataSource, String querySQL) {
		JdbcTemplate jt = new JdbcTemplate(internalDataSource);

		LOGGER.debug("Running query " + querySQL);

		return jt.queryForList(querySQL, Long.class);
	}

	private static String getDirectionClause(String queryCategory) {
		String directionClause = "";
		// Only "I" and "O" add a direction filter. Any other category adds nothing, so both
		// directions match.
		if (queryCategory.equals("I")) {
			directionClause = " AND (direction = 'I') ";
		} else if (queryCategory.equals("O")) {
			directionClause = " AND (direction = 'O') ";
		}
		return directionClause;
	}

	protected List<QueryDetails> getAlertQueries(long customerId, DataSource internalDataSource) {
		// Each row from QueryAlertDA becomes one QueryDetails. The SQL is left empty here, and
		// getQuerySQL can build it later from the queryCriteria.
		List<Object> queryData = QueryAlertDA.getAlertQueries(customerId, internalDataSource);

		List<QueryDetails> alertQueries = new ArrayList<QueryDetails>();
		Iterator<Object> queryDataIterator = queryData.iterator();
		while (queryDataIterator.hasNext()) {
			String sql = "";
			Map<String, Object> resultMap = (Map<String, Object>)queryDataIterator.next();

			int groupId = ((Number)resultMap.get("groupId")).intValue();
			int centreId = ((Number)resultMap.get("centreId")).intValue();
			int queryId = ((Number)resultMap.get("queryId")).intValue();
			String name = (String)resultMap.get("name");
			String queryCategory = (String)resultMap.get("category");
			int alertCount = ((Number)resultMap.get("alertCount")).intValue();
			Date alertMinTime = (Date)resultMap.get("alertMinTime");
            String timeZone = (String)resultMap.get("timeZone");

       		// The stored alert time is moved onto today's date in the query's zone, keeping its
       		// hours and minutes. The day arithmetic in alertTimeReached relies on this.
       		alertMinTime = updateAlertDateTime(alertMinTime,timeZone);
			String queryCriteria = (String)resultMap.get("queryCriteria");

            // The reminder count and period come from this service's fields, not from the row.
            QueryDetails queryDetails = new QueryDetails(queryId, name, sql, alertCount, alertMinTime, groupId, centreId, timeZone, queryCategory, queryCriteria, numberOfRemindersRequired, reminderPeriod);
            alertQueries.add(queryDetails);
		}
		return(alertQueries);
	}

	protected List<QueryDetails> getStaticDataQueries(long customerId, DataSource internalDataSource) {
		// Each static rule becomes a QueryDetails with one alert. Its alert time is the cut-off
		// time stepped back by numberOfAlerts times alertIntervalTime.
		List<Object> queryData = QueryAlertDA.getStaticDataQueries(customerId, internalDataSource);

		List<QueryDetails> staticDataQueries = new ArrayList<QueryDetails>();
		Iterator<Object> queryDataIterator = queryData.iterator();
		while (queryDataIterator.hasNext()) {
			Map<String, Object> resultMap = (Map<String, Object>)queryDataIterator.next();

			int staticDataQueryId = ((Number)resultMap.get("id")).intValue();
			int groupId = ((Number)resultMap.get("hostGroupId")).intValue();
			String hostId = (String)resultMap.get("hostId");
			String network = (String)resultMap.get("network");
			String messageType = (String)resultMap.get("messageType");
			String currency = (String)resultMap.get("currency");
			// A non-positive amount later means no amount filter in createSQLQuery.
			double amount = (double)((Number)resultMap.get("amount")).doubleValue();            LOGGER.debug("Amount greater than " + amount);
			String destinationAddress = (String)resultMap.get("destinationAddress");
			int centreId = ((Number)resultMap.get("centreId")).intValue();
			// The name and category are fixed for static rules, so they are easy to tell apart
			// from stored alert queries.
			String name = "Static Data Id "+staticDataQueryId;
			String queryCategory = "STATIC";
			int alertCount = 1;

  			String cutOffTime = (String)resultMap.get("cutOffTime");
            int alertIntervalTime = (int)((Number)resultMap.get("alertIntervalTime")).intValue();
            int numberOfAlerts = (int)((Number)resultMap.get("numberOfAlerts")).intValue();
            String timeZone = (String)resultMap.get("timeZone");
            Number cutOffTimeAlertOffset = (Number)resultMap.get("cutOffTimeAlertOffset");

            // Gives today at the cut-off hour and minute in the rule's zone, or null if the
            // cut-off string is not in a valid h:mm or hh:mm form.
            Calendar calCutOffTime = convertToDate(cutOffTime,timeZone);

            Date alertMinTime = null;
  			if (calCutOffTime != null){
  		       // calculateInitialAlertTime moves the calendar it receives, so it gets a copy. That
  		       // keeps calCutOffTime at the real cut-off for the constructor below.
  		       Calendar copyCutOffTime = (Calendar)calCutOffTime.clone();
  		       alertMinTime = calculateInitialAlertTime(copyCutOffTime,alertIntervalTime,numberOfAlerts);
  			}

            String queryCriteria = "N/A";

            // A rule with a missing or malformed cut-off gets no alert time and is left out of the
            // returned list.
            if (alertMinTime != null){
			    // The "S" prefix keeps static ids apart from the numeric ids of stored alert
			    // queries.
			    String strQueryId = "S" + Integer.toString(staticDataQueryId);
			    String sql = createSQLQuery(groupId, hostId, network, messageType, currency, amount, destinationAddress, timeZone, cutOffTimeAlertOffset);
			    // numberOfAlerts and alertIntervalTime go where getAlertQueries passes the
			    // reminder count and period, so the rule's own schedule drives its reminders.
			    QueryDetails queryDetails = new QueryDetails(strQueryId, name, sql, alertCount, alertMinTime, calCutOffTime.getTime(), groupId, centreId, timeZone, queryCategory, queryCriteria, numberOfAlerts, alertIntervalTime);
                staticDataQueries.add(queryDetails);
            }
		}
		return(staticDataQueries);
	}

	private String createSQLQuery(int groupId, String hostId, String network, String messageType, String currencyCode, double amount, String destinationAddress, String timeZone, Number cutOffTimeAlertOffset){

		// Builds a MESSAGEID select over outgoing messages whose value date is today in the rule's
		// zone, moved on by the optional day offset. Each non-empty filter adds one more AND term.
		Calendar cal = getNowCalendar(timeZone);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String valueDate = sdf.format(cal.getTime());

		// The offset is a number of days. With an offset of 2, the query matches messages whose
		// value date is two days from today.
		if (cutOffTimeAlertOffset != null){
		    LOGGER.debug("Before offsetting with alert notice period " + valueDate);
		    cal.add(Calendar.DATE, cutOffTimeAlertOffset.intValue());
		    valueDate = sdf.format(cal.getTime());
		    LOGGER.debug("After offsetting with alert notice period " + valueDate);
		}

        LOGGER.debug("ValueDate = " + valueDate);

		// Messages with status S or D are left out, but a null status still matches. The opening
		// "((" is closed by the ")" added at the end.
		String sql = "SELECT MESSAGEID FROM messages WHERE ((valueDate = '"+valueDate+"')"
					+"AND (((messageStatus <> 'S') AND (messageStatus <> 'D')) OR (messageStatus IS NULL)) AND " +
					"(customerId = 1) AND (direction = 'O') AND ";

		String hostIdSQL = "";
		String networkSQL = "";
		String messageTypeSQL = "";
		String currencySQL = "";
		String amountSQL = "";
		String destinationAddressSQL = "";

		// A specific host narrows the match to that host. Without one, every host in the rule's
		// host group matches through a subselect.
		if (hostId != null && ! hostId.equals("")){
	        hostIdSQL = "(hostID = '"+StringEscapeUtils.escapeSql(hostId)+"')";
		}else{
		    hostIdSQL = "(hostID in (SELECT hostId FROM hostSystem WHERE hostGroupId = "+groupId+"))";
		}
		sql += hostIdSQL;

		if (network != null && ! network.equals("")){
			networkSQL = " AND (network = '"+ StringEscapeUtils.escapeSql(network) +"')";
			sql += networkSQL;
		}
		if (messageType != null && ! messageType.equals("")){
			messageTypeSQL = " AND (externalMessageType = '"+StringEscapeUtils.escapeSql(messageType)+"')";
			sql += messageTypeSQL;
		}
		if (currencyCode != null && ! currencyCode.equals("")){
			currencySQL = " AND (currencyCode = '"+ StringEscapeUtils.escapeSql(currencyCode) +"')";
			sql += currencySQL;
		}
		// A zero or negative amount adds no amount filter. Otherwise the amount is compared in
		// header units, which are the smallest currency units.
		if (amount > 0){
            long headerAmount = convertToHeaderAmount(currencyCode, amount);
    		amountSQL = " AND (amount > "+ headerAmount +")";
			sql += amountSQL;
		}

		if (destinationAddress != null && ! destinationAddress.equals("")){
            String destAddress = destinationAddress;

            // check if mask needs to be applied to address
            if (destinationAddress.length() == 8){
                destAddress = destinationAddress+"%XXX";
            }else if (destinationAddress.length() == 11){
                destAddress = destinationAddress.substring(0,8)+"%"+destinationAddress.substring(8);
            }else if (destinationAddress.length() == 12){
                destAddress = destinationAddress.substring(0,8)+"%"+destinationAddress.substring(9);
            }

            destinationAddressSQL = " AND ((destinationAddress LIKE '"+StringEscapeUtils.escapeSql(destAddress)+"' OR "+
									 "destinationAddress = '"+StringEscapeUtils.escapeSql(destinationAddress)+"'))";
			sql += destinationAddressSQL;
		}

		// Closes the bracket opened at the start of the WHERE clause, so the whole thing ends up
		// as one grouped condition.
		sql += ")";

		LOGGER.debug("hostIdSQL "+hostIdSQL);
		LOGGER.debug("networkSQL "+networkSQL);
		LOGGER.debug("messageTypeSQL "+messageTypeSQL);
		LOGGER.debug("currencySQL "+currencySQL);
		LOGGER.debug("amountSQL "+amountSQL);
		LOGGER.debug("destinationAddressSQL "+destinationAddressSQL);
		LOGGER.debug("Complete static data SQL "+sql);

	    return(sql);
	}

    /**
     * Convert the passed in decimal value to header format, ie an integer with the same value formatted to the
     * decimal places being used by the currency.
     */
    private long convertToHeaderAmount(String currencyCode, double amount){
    	long headerAmount = 0;

		// The default is 2 decimal places. It is replaced only when a 3-letter code resolves to a
		// CurrencyEx, so a null, blank or unknown code keeps 2.
		int fractionDigits = 2;

		if (currencyCode != null && currencyCode.trim().length() == 3) {
			CurrencyEx currencyObj;
			currencyObj = CurrencyEx.getInstance(currencyCode);
			if (currencyObj != null) {
				fractionDigits = currencyObj.getDefaultFractionDigits();
			}
		}

		// Scales the amount by ten for each fraction digit. For example, 1500.5 with 2 digits
		// becomes 150050.0.
		for (int i = 1; i <= fractionDigits; i++) {
			amount = amount * 10;
		}

		// longValue truncates toward zero, so any fraction left after scaling is dropped.
		headerAmount = Double.valueOf(amount).longValue();

		return(headerAmount);
	}


	/**
	* check if the alert time for a given query has been reached
	*/
	protected boolean alertTimeReached(QueryDetails queryDetails){

    	// There are three cases. With no previous alert, the first alert of the day is due or a
    	// previous day's reminder run is still going. With a finished sequence, a new day's alert
    	// may start. Otherwise the next reminder in the current sequence is checked.
    	// alertsRaisedInSequence is reset to 0 in the first case, and in the second case when no
    	// previous-day run is required.
    	boolean alertTimeReached = false;

   	    // has an alert previously been raised for the query?
   	    if (queryDetails.previousAlertTime == null){

      	    // can't have raised any alerts as the time hasn't been set

      		    queryDetails.alertsRaisedInSequence = 0;

                // has specified time for query been reached?
                alertTimeReached = timeHasPassed(queryDetails.alertTime, queryDetails.timeZone);

				// if the original alert time has not yet been reached, should a reminder
				// on the previous day be firing?
    			if (!alertTimeReached){

    				// Before today's alert time, an alert can still be due because yesterday's run
    				// has reminders left. For example, alert 23:30, 3 reminders and 60 minutes
    				// give a last reminder at 02:30 today.
    				alertTimeReached = alertRequiredForPreviousDay(queryDetails);

	      	    }else{

                    // Final check - make sure the final reminder isn't being missed
                    Calendar alertCal = new GregorianCalendar();
                    // Once today's alert time has passed, an alert is due only while the last
                    // reminder time is still ahead. For example, alert 14:00, 3 reminders and 30
                    // minutes make it due until 15:30.
                    alertCal.setTime(queryDetails.alertTime);

                    // add on time for remaining reminders
                    for (int i = 1; i < queryDetails.numberOfRemindersRequired+1; i++){
                        alertCal.add(Calendar.MINUTE, queryDetails.reminderPeriod);
                    }

                    alertTimeReached = !timeHasPassed(alertCal.getTime(), queryDetails.timeZone);

                    LOGGER.debug("Initial alert time has passed - final reminder time passed = "+!alertTimeReached);
                }

        }else if (previousAlertSequenceComplete(queryDetails)){

        	    // check if previous query alert sequence was a day earlier
        	    if (previousAlertSequenceIsForPreviousDay(queryDetails)){

            		    // should another day's alert be triggered?

            		    if (!alertRequiredForPreviousDay(queryDetails)){

            	            // A finished sequence leads to a new alert only when the previous
            	            // alert was earlier than today's alert time and yesterday's run is no
            	            // longer active. Otherwise the result stays false.
            	            queryDetails.alertsRaisedInSequence = 0;

                            Calendar previousAlertCal = new GregorianCalendar();
            	    		previousAlertCal.setTime(queryDetails.previousAlertTime);

                            // the 24-hour period should have elapsed before raising another alert
            	            previousAlertCal.add(Calendar.HOUR_OF_DAY, 24);
	                        // If 24 hours have passed since the previous alert, an alert is raised
	                        // at once. Otherwise it waits for today's alert time.
	                        if (timeHasPassed(previousAlertCal.getTime(), queryDetails.timeZone)){
	                        	LOGGER.debug("Alert missed?");
	                        	alertTimeReached = true;
	                        }else{
                                // OK, just check if initial time has been reached (again)
                                alertTimeReached = timeHasPassed(queryDetails.alertTime, queryDetails.timeZone);
	                        }
                	    }
            	}

        }else{

        	    // Previous query alert sequence not completed yet..and nothing is wrong
        	    // Work out time of alert expected and see if it has been reached
	            Calendar alertCal = new GregorianCalendar();

	            // Assume this is the next time an alert is to be raised
	    	    alertCal.setTime(queryDetails.alertTime);

    	        // When the previous alert came before today's alert time, the running sequence
    	        // started yesterday, so the base time moves back a day.
    	        if (previousAlertWasForAPreviousDay(queryDetails,alertCal)){

    	        	    alertCal.add(Calendar.DATE, -1);
            	}

	    	    // add on time for remainder reminders
                for (int i = 1; i < queryDetails.alertsRaisedInSequence+1; i++){
                    // The next alert is the base time plus one period for each alert already
                    // raised. For example, 2 raised at 30 minutes from 14:00 gives 14:00 plus 60
                    // minutes, which is 15:00.
                    alertCal.add(Calendar.MINUTE, queryDetails.reminderPeriod);
                }

                // check if time for next alert has passed
                alertTimeReached = timeHasPassed(alertCal.getTime(), queryDetails.timeZone);
        }

	    // The result is true once that time is now or earlier, because timeHasPassed counts an
	    // equal time as passed.
	    return(alertTimeReached);
	}


	private boolean alertRequiredForPreviousDay(QueryDetails queryDetails){

	    // alertTime is already on today's date, so stepping back one day gives yesterday's alert
	    // time. The result is true only if that time has passed, yesterday was a working day for
	    // the centre, and yesterday's last reminder is still ahead.
	    boolean alertRequiredForPreviousDay = false;

  		Calendar alertCal = new GregorianCalendar();
		alertCal.setTime(queryDetails.alertTime);
        alertCal.add(Calendar.DATE, -1);
		LOGGER.debug("alertRequiredForPreviousDay time = " + alertCal.getTime());

		if (timeHasPassed(alertCal.getTime(), queryDetails.timeZone)){

		    // check if yesterday was a working day
    		Calendar cal = (Calendar)alertCal.clone();
	    	// A clone goes to the working-day check so that alertCal stays as it is for the
	    	// reminder arithmetic below.
	    	if (WorkingDayInformation.isWorkingDay(Integer.toString(queryDetails.centreId),cal)){

	            // Yes...make sure previous day's final reminder hasn't been missed
	            // add on time for any remaining reminders
                for (int i = 1; i < queryDetails.numberOfRemindersRequired+1; i++){
                    alertCal.add(Calendar.MINUTE, queryDetails.reminderPeriod);
                }

                // The result is true while yesterday's alert plus numberOfRemindersRequired
                // periods is still in the future.
                alertRequiredForPreviousDay = !timeHasPassed(alertCal.getTime(), queryDetails.timeZone);
		    }
		}

  		LOGGER.debug("alertRequiredForPreviousDay = "+alertRequiredForPreviousDay);
  		return(alertRequiredForPreviousDay);
	}

	protected boolean isWorkingDay(QueryDetails queryDetails){

		// Checks today's alert date against the centre's working days. It checks the previous date
		// instead when an unfinished sequence began before today's alert time. The null check must
		// come first, because previousAlertWasForAPreviousDay reads previousAlertTime.
		Calendar nextAlertCal = new GregorianCalendar();
		nextAlertCal.setTime(queryDetails.alertTime);

        // working out next alert might be a day earlier if spanning days
        if (queryDetails.previousAlertTime != null && !previousAlertSequenceComplete(queryDetails) && previousAlertWasForAPreviousDay(queryDetails, nextAlertCal)){
    	        nextAlertCal.add(Calendar.DATE, -1);
        }

        return(WorkingDayInformation.isWorkingDay(Integer.toString(queryDetails.centreId),nextAlertCal));
	}


	/*
	 * check to see if the previous alert sequence for a query ran across two days.
	 */
	private boolean previousAlertSequenceIsForPreviousDay(QueryDetails queryDetails){

	    // Requires previousAlertTime to be set. alertTimeReached only calls this after checking
	    // for null.
	    boolean alertSequenceForPreviousDay = true;
	    Calendar previousAlertCal = new GregorianCalendar();
	    previousAlertCal.setTime(queryDetails.previousAlertTime);

  		Calendar nextAlertCal = new GregorianCalendar();
  		// set to initial alert time
  		nextAlertCal.setTime(queryDetails.alertTime);

  		// wind off milliseconds
        SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy, HH:mm:ss.SSSSSS");
        LOGGER.debug("Check previousAlertSequenceIsForPreviousDay");
        // Both milliseconds are cleared so that a difference of less than one second cannot make
        // the later comparison true.
        previousAlertCal.set(Calendar.MILLISECOND,0);
        nextAlertCal.set(Calendar.MILLISECOND,0);
        LOGGER.debug("previous alert time: "+sdf.format(previousAlertCal.getTime()));
        LOGGER.debug("first alert time:    "+sdf.format(nextAlertCal.getTime()));

        // The result is true when today's alert time is strictly later than the previous alert,
        // meaning that alert belonged to an earlier run.
        alertSequenceForPreviousDay = nextAlertCal.after(previousAlertCal);
  		LOGGER.debug("previousAlertSequenceIsForPreviousDay returning "+alertSequenceForPreviousDay);
  		return(alertSequenceForPreviousDay);
	}

	/**
	 * Check that all reminders have been raised in the previous sequence.
	 */
	private boolean previousAlertSequenceComplete(QueryDetails queryDetails){

	    // The sequence counts as complete when the required reminders have all been raised.
	    // Otherwise it counts as complete once the time of its last reminder has passed. Requires
	    // previousAlertTime to be set whenever reminders are still outstanding.
	    boolean alertSequenceComplete = true;

  		Calendar nextAlertCal = new GregorianCalendar();
  		// set to initial alert time
  		nextAlertCal.setTime(queryDetails.alertTime);

        LOGGER.debug("Check previousAlertSequenceComplete");

        // if all required alerts have not been raised, check to see if time for final one has now elapsed
	    if (queryDetails.numberOfRemindersRequired > queryDetails.alertsRaisedInSequence ){

	        // is this alert sequence running over two days?
	    	    if (previousAlertWasForAPreviousDay(queryDetails, nextAlertCal)){
	        	    	nextAlertCal.add(Calendar.DATE, -1);
	    	    }

	    	    // The last reminder time is the sequence start plus numberOfRemindersRequired
	    	    // periods. For example, 3 reminders at 30 minutes from 14:00 give 15:30.
	    	    for (int i = 1; i <= queryDetails.numberOfRemindersRequired; i++){
            	    	nextAlertCal.add(Calendar.MINUTE, queryDetails.reminderPeriod);
	    	    }

	    	    // A sequence that was cut short still counts as complete once its last reminder
	    	    // time has passed.
	    	    alertSequenceComplete = timeHasPassed(nextAlertCal.getTime(), queryDetails.timeZone);
	    }

	    LOGGER.debug("previousAlertSequenceComplete returning "+alertSequenceComplete);
	    return(alertSequenceComplete);
	}

	/*
	 * check to see if the previous query alert was raised for a previous date.
	 * Alert only needs to be raised for previous date if the alert sequence is set to go over 2 days.
	 */
	private boolean previousAlertWasForAPreviousDay(QueryDetails queryDetails, Calendar nextAlertCal) {

		// The result is true when the given time is strictly after the previous alert. Unlike
		// previousAlertSequenceIsForPreviousDay, milliseconds are not cleared, and the caller's
		// calendar is read without being changed.
		boolean alertWasForAPreviousDay = false;
  		Calendar previousAlertCal = new GregorianCalendar();
  		previousAlertCal.setTime(queryDetails.previousAlertTime);

  		alertWasForAPreviousDay = nextAlertCal.after(previousAlertCal);
	    LOGGER.debug("previousAlertWasForAPreviousDay returning "+alertWasForAPreviousDay);
	    return(alertWasForAPreviousDay);
	}

	/**
	* Check to see if the time being passed has already passed
	*/
	protected boolean timeHasPassed(Date timeToCheck, String timeZone){
		// Compares the given instant with the current calendar for the zone from getNowCalendar.
		boolean timeHasPassed = true;

 	    Calendar nowCal = getNowCalendar(timeZone);

	    Calendar alertCal = new GregorianCalendar();
	    alertCal.setTime(timeToCheck);

	    // A time equal to now counts as passed. Only a strictly future time returns false.
	    timeHasPassed = !(alertCal.after(nowCal));
		LOGGER.debug("timeHasPassed returning "+timeHasPassed);
		return timeHasPassed;
	}

	private Calendar convertToDate(String cutOffTime,String timeZone){

		try
        {
            // A single-digit hour is padded first, so "9:30" becomes "09:30". Only a 5-character
            // hh:mm string is then accepted.
            if ((cutOffTime != null) && (cutOffTime.length() == 4) && (cutOffTime.substring(1,2).equals(":"))){
	            cutOffTime = "0"+cutOffTime;
    	    }
            // The result is today's date in the zone, at the given hour and minute with seconds
            // set to zero. For example, "17:00" gives today at 17:00:00.
            if ((cutOffTime != null) && (cutOffTime.length() == 5) && (cutOffTime.substring(2,3).equals(":"))){
            	int hours = Integer.parseInt(cutOffTime.substring(0,2));
            	int minutes = Integer.parseInt(cutOffTime.substring(3));

  			    Calendar alertCal = getNowCalendar(timeZone);
                alertCal.set(Calendar.HOUR_OF_DAY, hours);
                alertCal.set(Calendar.MINUTE, minutes);
                alertCal.set(Calendar.SECOND, 0);

                SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy, HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
                LOGGER.debug("Static cut-off time: " + sdf.format(alertCal.getTime()));

            	return(alertCal);
            }

            LOGGER.warn("Invalid cutoffTime supplied (should be of the form hh:mm) but is " + cutOffTime);

        }
        catch (NumberFormatException e)
        {
            LOGGER.error("NumberFormatException: Invalid cutoffTime supplied (should be of the form hh:mm) but is " + cutOffTime, e);
        }

        // Strings of the wrong length or shape, a null input, and non-numeric parts such as
        // "ab:cd" all end here and give null.
        return(null);

	}

    /**
     * Changes the calendar it receives, stepping it back by numberOfAlerts times
     * alertIntervalTime. For example, a 17:00 cut-off with 3 alerts every 15 minutes gives 16:15.
     * With zero alerts the time stays at the cut-off.
     */
    private Date calculateInitialAlertTime(Calendar alertCal, int alertIntervalTime, int numberOfAlerts){

        SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy, HH:mm:ss");

        // for each alert required, go back the required alert interval time
        for (int i = 1; i <= numberOfAlerts; i++){
            alertCal.add(Calendar.MINUTE, -alertIntervalTime);
        }

        LOGGER.debug("Final Static alert time: " + sdf.format(alertCal.getTime()));

        return(alertCal.getTime());

	}

	/**
	 * Returns the alert time moved onto today's date in the given time zone,
	 * keeping the hours and minutes of the alert time and clearing the seconds.
	 */
	private Date updateAlertDateTime(Date alertTime, String timeZone){

	    Calendar alertCal;
	    TimeZone tz = TimeZone.getTimeZone(timeZone);
	    SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
	    sdfTime.setTimeZone(tz);

	    LOGGER.debug("alert date/time:  "+sdfTime.format(alertTime));

	    SimpleDateFormat sdfHH = new SimpleDateFormat("HH");
	    // sdfHH and sdfMM have no zone set, so the hours and minutes are read in the JVM's default
	    // zone.
	    int hours = Integer.parseInt(sdfHH.format(alertTime ));
	    SimpleDateFormat sdfMM = new SimpleDateFormat("mm");
	    int minutes = Integer.parseInt(sdfMM.format(alertTime ));

	    LOGGER.debug("alert time: hours = "+hours+"  minutes = "+minutes);

  	    // get calendar in current time zone for today with time set to midnight
        alertCal = TimeZoneUtil.getDateWithNoTimeInTimeZone(new Date(),timeZone);

        // alter to time set on alert for the time zone.
        alertCal.set(Calendar.HOUR_OF_DAY, hours);
        // The date comes from today's midnight in the target zone, while the hour and minute come
        // from the stored time. This moves a stored alert time of any date onto today.
        alertCal.set(Calendar.MINUTE, minutes);
        alertCal.set(Calendar.SECOND, 0);

        SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy, HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
        LOGGER.debug("original alert date/time:  "+sdf.format(alertTime));
        LOGGER.debug("corrected alert date/time: "+sdf.format(alertCal.getTime()));

        return(alertCal.getTime());
	}


	/**
	 * Turns a stored alert's criteria expression into a MESSAGEID select. The query runs as a
	 * SYSTEM user for the customer and is limited to the customer's messages, hosts in the group,
	 * the category's direction, and rows that are not in transit.
	 */
	protected String getQuerySQL(long customerId, DataSource internalDataSource, QueryDetails queryDetails) {
		JdbcTemplate jt = new JdbcTemplate(internalDataSource);
		Iterator i;
		Iterator j;
		Connection conn = null;

 		// The user needs only a name and customer id here. It is used for the market-centre dates,
 		// the host-group lookups, and the customer filter on messages.
 		User user = new User();
 		user.setUsername("SYSTEM");
 		user.setCustomerId(customerId);

 		String timezone = TimeZone.getDefault().getDisplayName();

 		String sql = "";

 		// host group and market centre in query criteria
    	int groupId = queryDetails.groupId;
	    Long hostGroupId = Integer.valueOf(groupId).longValue();
	    String queryCategory = queryDetails.queryCategory;

	    // query criteria in an expression
	    String queryCriteria = queryDetails.queryCriteria;

		String directionClause = getDirectionClause(queryCategory);

    	try {

        	// A ParseException from malformed criteria jumps to the catch block. In that case, and
        	// when the connection fails, the method returns the empty string.
        	TopLevelExpression expression = QueryHelper.stringToExpression(queryCriteria);
     		LOGGER.debug("queryCriteria = "+queryCriteria);

           	conn = internalDataSource.getConnection();
        	// Oracle and DB2 are detected by product name. Every other database is handled as
        	// SqlServer, both in the date lookup and in the SQL dialect.
        	String vendor = identifyVendor(conn.getMetaData().getDatabaseProductName());

            List parameters = new ArrayList();

        	// These date values let the expression translation turn date criteria into concrete
        	// values for the host group's market-centre dates.
        	Map dateValues = DateUtils.getQueryDateValues(timezone,
						 QueryAlertDA.getMarketCentreSystemDates(jt, user, null, vendor),
    					 QueryAlertDA.getCustomerHostGroups(jt, user, groupId),
						 hostGroupId);

      	    String resource = "message";

          	String sqlWhere = QueryHelper.expressionToSql(resource, expression, parameters, dateValues, vendor);
          	// Every criterion is wrapped in brackets, so its ORs cannot escape when the customer
          	// filter is ANDed on.
          	sqlWhere = "(" + sqlWhere + ")" + (resource.equals("message") ? " AND (messages.customerId = " + user.getCustomerId() + ")" : "");

    	    LOGGER.debug("sqlWhere = "+sqlWhere);

    	    boolean hasComponentDetails = true;
		    // The componentDetails join is added only when the translated criteria refer to
		    // componentTrn. Without that reference the query reads messages alone.
		    if (sqlWhere.indexOf("componentTrn") == -1){
		    	hasComponentDetails = false;
		    }

    	    String fromClause = "";
            if(hasComponentDetails){
              	fromClause = "messages LEFT OUTER JOIN componentDetails ON (messages.messageId = componentDetails.messageId) ";
            }else{
        	    fromClause = "messages";
            }

	        String hostSql = "";

            // query is to include host group as one of the query selection criteria
            if (hostGroupId != null){

            	List hostGroups = null;
            	Map hostGroup = null;

 	            // Collects the hostId of every host in every group returned, and quotes each one
 	            // for the IN list.
 	            hostGroups = QueryAlertDA.getCustomerHostGroups(jt, user, groupId);

	            i = hostGroups.iterator();
 	            while (i.hasNext()) {
    	            hostGroup = (Map)i.next();

        	        j = ((List)hostGroup.get("hosts")).iterator();
            	    while (j.hasNext()) {
                	    String host = (String) ((Map) j.next()).get("hostId");
	                    host = StringEscapeUtils.escapeSql(host);
 	                    hostSql += "," + "'" + Text.sanitizeForSql(host) + "'";
 	                }
	            }

                // When no hosts are found, only a warning is logged and no host filter is added to
                // sqlWhere.
                if (hostSql.length() == 0){
            	    LOGGER.warn("Host group id '" + hostGroupId + "' has no hosts assigned to it - returning empty result to user");
				}else{
  	                // Drops the leading comma from the list built above.
  	                hostSql = hostSql.substring(1);
	                if (resource.equals("message")) {
	                    sqlWhere += " AND (messages.hostId IN (" + hostSql + "))";
	                }
 	            }
            }

    		sqlWhere += directionClause;

    	    sql = "SELECT MESSAGEID FROM " + fromClause + " WHERE " + sqlWhere;

            if (resource.equals("message")) {
                // Messages currently marked in transit are left out of the result.
                sql += " AND (inTransit IS NULL) ";
            }

  	    	LOGGER.debug("Original SQL '" + sql + "'");

        	// Search and replace ? with particular query values
     	    String sqlKey = sql;
            int paramIdx = 0;
            for (int j1 = 0; j1 < sqlKey.length(); j1++) {
                if (sqlKey.charAt(j1) == '?') {
                    String param = (String) parameters.get(paramIdx);
                    sqlKey = sqlKey.substring(0, j1) + param + sqlKey.substring(j1 + 1);
                    j1 += param.length();
                    paramIdx++;
                }
            }

  	    	LOGGER.debug("sql = "+sql);

    	} catch (ParseException e) {
        	// The query criteria is no longer valid
	    	LOGGER.error("Unable to convert query criteria to expression", e);

    	} catch (SQLException sqle) {
    	    LOGGER.error("Failed to retrieve the database vendor", sqle);
        } finally {
        	if (conn != null) {
        		try {conn.close();} catch (SQLException sqle1) {}
        	}
        }

    	// The assembled SQL still contains the "?" placeholders from expressionToSql.
    	return(sql);

	}

	protected boolean checkValueDate(String valueDate, int swiftDays) {
		// Expects valueDate in yyyyMMdd form. The month is reduced by one because Calendar months
		// start at zero.
		int year = Integer.parseInt(valueDate.substring(0, 4));
		int month = Integer.parseInt(valueDate.substring(4, 6)) - 1;
		int day = Integer.parseInt(valueDate.substring(6, 8));

		Calendar nowValueCal = new GregorianCalendar();
		Calendar nowCal = (Calendar)nowValueCal.clone();
		// Both calendars start from the same current instant, so they share the time of day. The
		// comparison then depends only on the dates.
		nowValueCal.set(year, month, day);
		nowCal.add(Calendar.DATE, swiftDays);

		long timeNow = nowCal.getTimeInMillis();
		long valueDateNow = nowValueCal.getTimeInMillis();
		LOGGER.debug("timeNow =      "+timeNow);
		LOGGER.debug("valueDateNow = "+valueDateNow);
		// The result is true when the value date is on or before today plus swiftDays. For
		// example, a value date three days ahead with swiftDays 3 gives equal times and returns
		// true, while swiftDays 2 returns false.
		return(timeNow >= valueDateNow);
	}

	private DataSource getMMDataSource() throws TransactionalException {
		// Looks up the DatasourceContext bean from the application context each time it is called.
		// Nothing is cached here.
		DatasourceContext datasourceContext = (DatasourceContext)AppContextManager.getBean(DatasourceContext.class);
		return datasourceContext.getDataSource();
	}

	private String identifyVendor(String vendor) {
		// Uses substring matching on the product name. Anything that matches neither Oracle nor
		// DB2 falls through to SqlServer.
		if (vendor.indexOf("Oracle") > -1){
			return "Oracle";
		}
		if (vendor.indexOf("DB2") > -1) {
			return "DB2";
		}
		return "SqlServer";

	}

	/**
	 * Subclasses can override this to give a different data source. By default it is the
	 * message-manager data source.
	 */
	protected DataSource getDataSource() throws TransactionalException {
		return(getMMDataSource());
	}

	protected Calendar getNowCalendar(String timeZone){

 	    Calendar nowCal = new GregorianCalendar();
  	    // The result comes entirely from TimeZoneUtil for the current instant in the given zone.
  	    // timeHasPassed and the alert-time builders all rely on it.
  	    nowCal = TimeZoneUtil.getDateInTimeZone(new Date(), timeZone);

    	return(nowCal);
	}

    public Date updateDate(Date alertTime, String timeZone) {
    	// Public entry point for updateAlertDateTime, which moves a stored alert time onto today's
    	// date in the zone.
    	return updateAlertDateTime(alertTime, timeZone);
    }
}

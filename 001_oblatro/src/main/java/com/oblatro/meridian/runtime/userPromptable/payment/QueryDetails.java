/*
 * Holds one alert query's settings and run state as public fields. Both constructors fill them
 * through init, and updateQueryData copies new settings onto an existing object while keeping its
 * id. Helpers render the category and times for display, with both times formatted in the zone
 * named by timeZone through one shared formatter that each getter sets up again before use.
 */
package com.oblatro.meridian.runtime.userPromptable.payment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class QueryDetails { 
	public String queryId;
	public String queryName;
	public String querySQL; 
	public int alertCount;
	public Date cutOffTime;
	public Date alertTime;
	public int groupId;
	public int centreId;
	public String timeZone;
	public String queryCategory;
	public String queryCriteria;		
	public Date previousAlertTime;
	/**
	 * Reminder settings default to zero and are overwritten by init. alertsRaisedInSequence and
	 * previousAlertTime are never assigned by any constructor or update here, so they change only
	 * through direct field access.
	 */
	public int numberOfRemindersRequired = 0;
	public int reminderPeriod = 0;
	public int alertsRaisedInSequence = 0;
	/**
	 * One formatter per object, shared by getCutOffTime and getAlertTime. Its zone is set again on
	 * every call, so output follows the current timeZone value. The pattern gives a short day
	 * name, two-digit day, short month name, four-digit year and 24-hour time.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy, HH:mm:ss");
	
	
	/**
	 * Takes a numeric id and stores its decimal string. It passes alertMinTime as both the alert
	 * time and the cut-off time, so the two start out equal.
	 */
	public QueryDetails(int queryId, String queryName, String querySQL, int alertCount, Date alertMinTime, int groupId, int centreId, String timeZone, String queryCategory, String queryCriteria, int numberOfRemindersRequired, int reminderPeriod ) {
		init(Integer.toString(queryId), queryName, querySQL, alertCount, alertMinTime, alertMinTime, groupId, centreId, timeZone, queryCategory, queryCriteria, numberOfRemindersRequired, reminderPeriod);
	}
	
	public QueryDetails(String queryId, String queryName, String querySQL, int alertCount, Date alertMinTime, Date cutOffTime, int groupId, int centreId, String timeZone, String queryCategory, String queryCriteria, int numberOfRemindersRequired, int reminderPeriod ) {
		init(queryId, queryName, querySQL, alertCount, alertMinTime, cutOffTime, groupId, centreId, timeZone, queryCategory, queryCriteria, numberOfRemindersRequired, reminderPeriod);
	}
	
	public void init(String queryId, String queryName, String querySQL, int alertCount, Date alertMinTime, Date cutOffTime, int groupId, int centreId, String timeZone, String queryCategory, String queryCriteria, int numberOfRemindersRequired, int reminderPeriod) {
		this.queryId = queryId;
		this.queryName = queryName;
		this.querySQL = querySQL;
		this.alertCount = alertCount;
		this.alertTime = alertMinTime;
		this.cutOffTime = cutOffTime;
		this.groupId = groupId;
		this.centreId = centreId;
		this.timeZone = timeZone;
		this.queryCategory = queryCategory;
		this.queryCriteria = queryCriteria;
		this.numberOfRemindersRequired = numberOfRemindersRequired;
		this.reminderPeriod = reminderPeriod;
	}
	
	/**
	 * Copies every setting except queryId. previousAlertTime and alertsRaisedInSequence are not
	 * copied, so they keep the values already on this object.
	 */
	public void updateQueryData(QueryDetails newData) {
		//Note: The queryId field is ignored, we can't change that!
		this.queryName = newData.queryName;
		this.querySQL = newData.querySQL;
		this.alertCount = newData.alertCount;
		this.alertTime = newData.alertTime;
		this.cutOffTime = newData.cutOffTime;
		this.groupId = newData.groupId;
		this.centreId = newData.centreId;
		this.timeZone = newData.timeZone;
		this.queryCategory = newData.queryCategory;
		this.queryCriteria = newData.queryCriteria;
		this.numberOfRemindersRequired = newData.numberOfRemindersRequired;	
		this.reminderPeriod = newData.reminderPeriod;
	}
	
	public String getQueryCategory() {
		String queryCategoryDescription = "All Messages";
		if (queryCategory.equals("I")) queryCategoryDescription = "Incoming Messages";
		else if (queryCategory.equals("O")) queryCategoryDescription = "Outgoing Messages";
		else if (queryCategory.equals("STATIC")) queryCategoryDescription = "Static Data";
		return queryCategoryDescription;
	}
	
	/**
	 * Both times go through the formatting getters, so they print in the query's own zone.
	 * previousAlertTime is printed with Date's default text instead.
	 */
	public String toString() {
		return "Query data\r\n" + 
			   "###############################################\r\n" +
			   "Query Id = " + queryId + "\r\n" +
			   "Query name = " + queryName + "\r\n" +
			   "Query SQL = " + querySQL + "\r\n" +
			   "Alert count = " + alertCount + "\r\n" +
			   "First alert time = " + this.getAlertTime() + "\r\n" +
		       "Cut-off time = " + this.getCutOffTime() + "\r\n" +
			   "Group Id = " + groupId + "\r\n" +
		       "Centre Id = " + centreId + "\r\n" +
		       "Time Zone = " + timeZone + "\r\n" +
			   "Query category = " + this.getQueryCategory() + "\r\n" +
			   "Query criteria = " + queryCriteria + "\r\n" +
			   "Previous alert time = " + previousAlertTime + "\r\n" +
			   "Number Of Reminders Required = " + numberOfRemindersRequired + "\r\n" +
			   "Rminder Period = " + reminderPeriod + "\r\n" +
			   "Alerts raised in sequence = " + alertsRaisedInSequence + "\r\n" +
			   "###############################################";
	}
	
	public String getCutOffTime() {
		// TimeZone.getTimeZone maps an ID it does not recognise to GMT, so an unknown zone name
		// gives GMT output rather than an error.
		sdf.setTimeZone(TimeZone.getTimeZone(this.timeZone));
		return sdf.format(cutOffTime);
	}
	
	public String getAlertTime() {
		sdf.setTimeZone(TimeZone.getTimeZone(this.timeZone));
		return sdf.format(alertTime);
	}
}

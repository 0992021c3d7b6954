package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.spring.StructuredResultReader;
import com.oblatro.meridian.security.User;

import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Reads what the alert services need with a JDBC template or data source they are given: the
 * saved queries that raise alerts, the payment release cut-off times that raise static data
 * alerts, the host groups and market centre dates that query criteria are evaluated against, and
 * whether the application runs in test mode.
 */
public class QueryAlertDA {

	private static final Logger logger = Logger.getLogger(QueryAlertDA.class);

	/**
	 * The saved queries of a customer that carry an alert count, with the centre and time zone of
	 * their host group.
	 */
	private static final String ALERT_QUERIES_SQL = "SELECT QUERYDEFINITIONS.QUERYID, QUERYDEFINITIONS.GROUPID, "
			+ "HOSTGROUP.CENTREID, QUERYDEFINITIONS.NAME, QUERYDEFINITIONS.CATEGORY, QUERYDEFINITIONS.ALERTCOUNT, "
			+ "QUERYDEFINITIONS.ALERTMINTIME, MARKETCENTRE.TIMEZONE, QUERYDEFINITIONS.QUERYCRITERIA "
			+ "FROM QUERYDEFINITIONS, HOSTGROUP, MARKETCENTRE "
			+ "WHERE QUERYDEFINITIONS.CUSTOMERID = ? AND QUERYDEFINITIONS.ALERTCOUNT > 0 "
			+ "AND HOSTGROUP.HOSTGROUPID = QUERYDEFINITIONS.GROUPID AND MARKETCENTRE.CENTREID = HOSTGROUP.CENTREID "
			+ "ORDER BY QUERYDEFINITIONS.QUERYID";

	/** Renames the alert query columns to the keys the alert services read. */
	private static final CamelCaser ALERT_QUERY_CAMEL_CASER = new CamelCaser(
			"queryId,groupId,centreId,name,category,alertCount,alertMinTime,timeZone,queryCriteria");

	/**
	 * The payment release entries of a customer that have a cut-off time, with the centre and time
	 * zone of their host group; an unset amount, alert interval or number of alerts reads 0, as PaymentReleaseDA reads it.
	 */
	private static final String STATIC_DATA_QUERIES_SQL = "SELECT PAYMENTRELEASE.ID, PAYMENTRELEASE.HOSTGROUPID, "
			+ "PAYMENTRELEASE.HOSTID, PAYMENTRELEASE.NETWORK, PAYMENTRELEASE.MESSAGETYPE, PAYMENTRELEASE.CURRENCY, "
			+ "COALESCE(PAYMENTRELEASE.AMOUNT, 0) AS AMOUNT, PAYMENTRELEASE.DESTINATIONADDRESS, HOSTGROUP.CENTREID, PAYMENTRELEASE.CUTOFFTIME, "
			+ "COALESCE(PAYMENTRELEASE.ALERTINTERVALTIME, 0) AS ALERTINTERVALTIME, COALESCE(PAYMENTRELEASE.NUMBEROFALERTS, 0) AS NUMBEROFALERTS, MARKETCENTRE.TIMEZONE, "
			+ "PAYMENTRELEASE.CUTOFFTIMEALERTOFFSET "
			+ "FROM PAYMENTRELEASE, HOSTGROUP, MARKETCENTRE "
			+ "WHERE PAYMENTRELEASE.CUSTOMERID = ? AND PAYMENTRELEASE.CUTOFFTIME IS NOT NULL "
			+ "AND HOSTGROUP.HOSTGROUPID = PAYMENTRELEASE.HOSTGROUPID AND MARKETCENTRE.CENTREID = HOSTGROUP.CENTREID "
			+ "ORDER BY PAYMENTRELEASE.ID";

	/** Renames the payment release columns to the keys the alert services read. */
	private static final CamelCaser STATIC_DATA_QUERY_CAMEL_CASER = new CamelCaser(
			"id,hostGroupId,hostId,network,messageType,currency,amount,destinationAddress,centreId,cutOffTime,"
					+ "alertIntervalTime,numberOfAlerts,timeZone,cutOffTimeAlertOffset");

	/**
	 * The host groups of a customer with their hosts, in the form CustomerDA gives them: one map
	 * per host group, its hosts in the list under "hosts".
	 */
	private static final String HOST_GROUPS_SQL = "SELECT hostGroup.hostGroupId, hostGroup.archiveTime, "
			+ "hostGroup.archiveControl, hostGroup.archive, hostGroup.printEodReports, marketCentre.centreId, "
			+ "marketCentre.centreName, marketCentre.timeZone, hostGroup.groupDescription, hostSystem.hostId "
			+ "FROM hostGroup, marketCentre, hostSystem "
			+ "WHERE hostGroup.hostGroupId = hostSystem.hostGroupId AND marketCentre.centreId = hostGroup.centreId "
			+ "AND marketCentre.customerId = ? ";

	private static final String HOST_GROUPS_STRUCTURE = "hostGroupId, archiveTime, archiveControl, archive, "
			+ "printEodReports, groupDescription, timezone, hostId as hosts.hostId, centreId as marketCentreId, "
			+ "centreName as marketCentreName";

	private static final String TEST_MODE_SQL = "SELECT CONTROLVALUE FROM SYSTEMCONTROL WHERE CONTROLNAME = ?";

	private QueryAlertDA() {
	}

	/**
	 * The saved queries of a customer that raise alerts.
	 * 
	 * @return one map per query, with the keys queryId, groupId, centreId, name, category,
	 *         alertCount, alertMinTime, timeZone and queryCriteria.
	 */
	public static List<Object> getAlertQueries(long customerId, DataSource dataSource) {
		final JdbcTemplate jt = new JdbcTemplate(dataSource);
		final List<Object> queries = (List) jt.queryForList(ALERT_QUERIES_SQL, new Object[] { Long.valueOf(customerId) });
		ALERT_QUERY_CAMEL_CASER.renameList(queries);
		logger.debug("Found " + queries.size() + " alert queries for customer " + customerId);
		return queries;
	}

	/**
	 * The payment release cut-off times of a customer that raise static data alerts.
	 * 
	 * @return one map per payment release entry, with the keys id, hostGroupId, hostId, network,
	 *         messageType, currency, amount, destinationAddress, centreId, cutOffTime,
	 *         alertIntervalTime, numberOfAlerts, timeZone and cutOffTimeAlertOffset.
	 */
	public static List<Object> getStaticDataQueries(long customerId, DataSource dataSource) {
		final JdbcTemplate jt = new JdbcTemplate(dataSource);
		final List<Object> queries = (List) jt.queryForList(STATIC_DATA_QUERIES_SQL,
				new Object[] { Long.valueOf(customerId) });
		STATIC_DATA_QUERY_CAMEL_CASER.renameList(queries);
		logger.debug("Found " + queries.size() + " static data alert queries for customer " + customerId);
		return queries;
	}

	/**
	 * The host groups of the user's customer, with their hosts.
	 * 
	 * @param hostGroupId
	 *            the host group to return; a negative id returns every host group
	 */
	public static List getCustomerHostGroups(JdbcTemplate jt, User user, int hostGroupId) {
		final Long customerId = Long.valueOf(user.getCustomerId());
		if (hostGroupId < 0) {
			return (List) jt.query(HOST_GROUPS_SQL + "ORDER BY hostGroup.groupDescription",
					new Object[] { customerId }, new StructuredResultReader(jt, HOST_GROUPS_STRUCTURE));
		}
		return (List) jt.query(HOST_GROUPS_SQL + "AND hostGroup.hostGroupId = ? ORDER BY hostGroup.groupDescription",
				new Object[] { customerId, Long.valueOf(hostGroupId) },
				new StructuredResultReader(jt, HOST_GROUPS_STRUCTURE));
	}

	/**
	 * The system dates (today, yesterday, working days ...) of each market centre of the user's
	 * customer, read with the given template and without the cached copy, as
	 * {@link CustomerDA#getMarketCentreSystemDates(User, Date)} gives them.
	 * 
	 * @param date
	 *            the date to work from; null for the customer's run date
	 * @param databaseVendor
	 *            the vendor of the template's database, for the log
	 */
	public static List getMarketCentreSystemDates(JdbcTemplate jt, User user, Date date, String databaseVendor) {
		logger.debug("Reading market centre system dates from a " + databaseVendor + " database");
		return CustomerDA._getMarketCentreSystemDates(jt, user, date, false);
	}

	/**
	 * Whether the application runs in test mode: the SYSTEMCONTROL setting "Test Mode" holds
	 * "Test", in any case. No setting means normal mode.
	 */
	public static boolean isApplicationInTestMode(JdbcTemplate jt, User user) {
		final List<String> values = jt.queryForList(TEST_MODE_SQL, new Object[] { "Test Mode" }, String.class);
		final boolean testMode = !values.isEmpty() && "Test".equalsIgnoreCase(values.get(0));
		logger.debug("Application test mode for user " + user.getUsername() + ": " + testMode);
		return testMode;
	}
}

/*
 * Reads daemon settings from the installation properties: how many days to keep audit and
 * statistics data, the console session timeout, and a data source name. loadProperties must run
 * first, because every getter reads through the props field it fills and would otherwise throw a
 * NullPointerException. Most keys are looked up under the local.dataSource. prefix. Numeric values
 * go through Integer.parseInt, so a non-numeric value raises NumberFormatException.
 */
package com.oblatro.meridian.management.manager;

import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import org.apache.log4j.Logger;

/**
 * Exposes an API to the daemon-related installation properties.
 * 
 */
public class DaemonConfig {
	public static final String _revision = "$Id: DaemonConfig.java,v 1.10.60.1 2010-03-03 01:14:10 devuser Exp $"; //$NON-NLS-1$
	public static Logger logger = Logger
			.getLogger(DaemonConfig.class.getName());

	private MeridianInstallationProperties props;
	private static final String PROPS_DIR = "config";

	private static final String DRIVER_PROP = "driver";
	private static final String URL_ROOT_PROP = "customProperties.URL";
	private static final String HOST_PROP = "customProperties.host";
	private static final String USER_PROP = "user";
	private static final String NAME_PROP = "name";
	private static final String PWD_PROP = "password";
	private static final String DB_PROP = "customProperties.databaseName";
	private static final String PORT_PROP = "customProperties.port";
	private static final String SESSION_TIMEOUT = "consoleTimeout";
	private static final String POOL_CONNECTION_CHECKOUT = "connectionTimeout";
	private static final String POOL_CONNECTION_IDLE = "unusedTimeout";
	private static final String POOL_MAX_CONNECTIONS = "maxPoolSize";
	private static final String STATISTICS_DAYS_TO_KEEP = "persistence.statistics.daystokeep";
	private static final String AUDIT_DAYS_TO_KEEP = "persistence.audit.daystokeep";
	private static final String DEFAULT_DAYS_TO_KEEP_STATS = "7";
	private static final String DEFAULT_DAYS_TO_KEEP_AUDIT = "7";
	/**
	 * Prepended to the short keys, so the session timeout key becomes
	 * "local.dataSource.consoleTimeout".
	 */
	private static String prefix = "local.dataSource.";
	private static final String MERIDIAN_DERBY_DS_NAME = "meridian.derby.dataSource.name";

	public int getDaysToKeepAuditFor() {
		String strDays = props.getProperty(prefix + AUDIT_DAYS_TO_KEEP);
		// A missing or empty value falls back to "7". For example, an unset key returns 7, while
		// "14" returns 14.
		if (strDays == null || strDays.length() < 1) {
			strDays = DEFAULT_DAYS_TO_KEEP_AUDIT;
		}
		return Integer.parseInt(strDays);
	}

	public int getDaysToKeepStatisticsFor() {
		String strDays = props.getProperty(prefix + STATISTICS_DAYS_TO_KEEP);
		// Same fallback rule as the audit retention, with its own default constant.
		if (strDays == null || strDays.length() < 1) {
			strDays = DEFAULT_DAYS_TO_KEEP_STATS;
		}
		return Integer.parseInt(strDays);
	}

	/**
	 * Returns the session timeout in minutes used when a user connects to the
	 * Meridian Console through the UI.
	 * 
	 * Defaults to 30 when the property is not set.
	 * 
	 * @return how long until the internal timedout session gets destroyed, in
	 *         minutes.
	 */
	public int getSessionTimeoutInMinutes() {
		String timeout = props.getProperty(prefix + SESSION_TIMEOUT);
		if (logger.isDebugEnabled()) {
			logger
					.debug("getSessionTimeoutInMinutes(1) - timeout is "
							+ timeout); //$NON-NLS-1$
		}
		// Only null gets the default of 30; an empty string passes through unchanged.
		if (timeout == null) {
			timeout = "30";
		}
		if (logger.isDebugEnabled()) {
			logger
					.debug("getSessionTimeoutInMinutes(2) - timeout is "
							+ timeout); //$NON-NLS-1$
		}
		int mins = 0;
		// An empty value skips parsing and yields 0. So "" gives 0 minutes, a missing key gives
		// 30, and "45" gives 45.
		if ((timeout != null) && (timeout.length() > 0)) {
			mins = Integer.parseInt(timeout);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getSessionTimeoutInMinutes() returning "
					+ mins); //$NON-NLS-1$
		}
		return mins;
	}

	public String getDatasourceName() {
		// This key is read as is, without the local.dataSource. prefix.
		return props.getProperty(MERIDIAN_DERBY_DS_NAME);
	}

	/**
	 * Loads the installation properties used by this object.
	 */
	public void loadProperties() throws PropertiesException {
		// Keeps the instance returned by getInstance so each getter reads from it.
		MeridianInstallationProperties properties = MeridianInstallationProperties.getInstance();
		props = properties;
	}

}

/*
 * Maps each configuration setting to the key under which it is looked up and, for most constants,
 * a fallback value. Each constant carries two strings: the key returned by getProperty, which
 * callers such as BFMConfiguration pass to Spring's Environment, and the default returned by
 * getDefaultvalue. Constants built with the one-argument constructor have no default, so
 * getDefaultvalue gives null for them. Constants such as RESTRICT_CLIENT_IP or HTTP_PORT instead
 * carry an empty string, which a caller checking for null will treat as present. Defaults are
 * stored only as text, so numeric and boolean defaults such as "1" or "false" must be parsed by
 * whoever reads them.
 */
package com.oblatro.meridian.messagemanager.config;

import com.oblatro.meridian.util.DeploymentMode;

public enum ApplicationProperties {
	/**
	 * BFMConfiguration reads only this constant's key and falls back to its own DEFAULT_DBLOCATION
	 * constant, not to getDefaultvalue, so changing the default here does not move the embedded
	 * database. The DEPLOYMENT_MODE default is computed once, at class initialisation, from
	 * another enum's toString.
	 */
	MERIDIAN_DERBY_HOME("meridian.derby.system.home", "C:\\BFMeridian\\BFM_Database_Home"), NODE_STARTUP_MODE("meridian.node.startup.mode", ":managedPaused"), APPLICATION_NAME("webapp.applicationName",
			"MPM"), MERIDIAN_REPOSITORY_NAME("meridian.repositoryName", "MPMFlow.PaymentManagerWorkFlow.IntegrationFlow"), DEPLOYMENT_MODE("deploymentmode", DeploymentMode.FH.toString()), AUTHENTICATION_MODE(
					"authentication.mode",
					"default"), DEFAULT_LOCALE_LANGUAGE("defaultLocale.language", "en"), DEFAULT_LOCALE_COUNTRY("defaultLocale.country", "GB"), RESTRICT_CLIENT_IP("restrictClientIPs", ""), WEBSEAL_USERID_FIELDNAME(
							"webseal.userID.fieldName",
							""), SECURITY_CONTEXT_CASE_SENSITIVE("securityContext.caseInsensitive", "false"), SET_PAYMENT_BENEFICIARY_ENABLED("set.payment.beneficiary.enabled", "true"), SSO_APPLICATION_ID(
									"sso.applicationID",
									""),
	// Web-service security
	WEB_SERVICE_SECURITY("webservice.security.enabled", "false"),

	// SSL
	HTTP_PORT("http.port", ""), HTTPS_PORT("https.port", ""), HTTPS_KEYPASS("https.keystorePass", ""), HTTPS_TRUSTPASS("https.trustStorePass", ""), HTTPS_KEYALIAS("https.keyAlias", ""),

	// Configuration used to override the customer id during system login
	LOGIN_AUTHENTICATION_CUSTOMERID("login.authentication.customerId", "1"), JNDI_DATASOURCE_NAME_NOXA("jdbc.datasourceNameNoXA", "jdbc/MessageManagerDataSourceNoXA"), JNDI_DATASOURCE_NAME("jdbc.datasourceName",
			"jdbc/MessageManagerDB"), JNDI_ARCHIVE_DATASOURCE_NAME_NOXA("jdbc.datasourceNameNoXA.archive", "jdbc/MessageManagerDataSourceArchiveNoXA"), JNDI_ARCHIVE_DATASOURCE_NAME(
					"jdbc.datasourceName.archive", "jdbc/MessageManagerArchiveDB"),

	/**
	 * The default is held as a decimal string, and this enum does no range or format check on it
	 * or on any override.
	 */
	MAXIMUM_MESSAGE_LENGTH("maximum.message.length", "104857600"),

	// Tomcat
	TOMCAT_BASE_DIR("server.tomcat.basedir", "./tomcat_work"), TOMCAT_ACCESS_LOG_ENABLED("server.tomcat.accesslog.enabled", "false"), TOMCAT_ACCESS_LOG_DIRECTORY("server.tomcat.accesslog.directory"), TOMCAT_ACCESS_LOG_PATTERN(
			"server.tomcat.accesslog.pattern"), TOMCAT_ACCESS_LOG_PREFIX(
					"server.tomcat.accesslog.prefix"), TOMCAT_ACCESS_LOG_RENAME_ON_ROTATE("server.tomcat.accesslog.rename-on-rotate", "true"), TOMCAT_ACCESS_LOG_SUFFIX("server.tomcat.accesslog.suffix"),

	// CSRF and XSS filters
	SECURITY_CSRF_FILTER_DISABLED("csrf.filter.disabled", "false"), SECURITY_XSS_FILTER_ENABLED("securityControlledFilter.enabled", "true"),

	// Management Console
	MANAGEMENT_CONSOLE_ENABLED("managementConsoleEnabled"),

	// Enables or disables Swift Message Processing
	ENABLE_SWIFT_MESSAGE_PROCESSING("enable.swift.message.processing"),

	/**
	 * This constant and the ones that follow up to the semicolon, except
	 * GLOBAL_EXCEPTION_WHITELIST, use the one-argument constructor, so their default is null.
	 */
	LOCAL_MERIDIAN_MQ_TYPE("local.Meridian.mq.type"),

	// Shutdown
	SHUTDOWN_PORT("shutdown.port"), SHUTDOWN_KEY("shutdown.key"), MERIDIAN_BULKPOSTING_CANONICAL_NODE("meridian.bulkposting.canonicalnode"), MERIDIAN_CUSTOMER_ID("meridian.customerId"),

	// Global runtime exception whitelist
	GLOBAL_EXCEPTION_WHITELIST("global.exception.whitelist", ""),
	
	// Custom text input to display text on logout page
	SECURITY_LOGOUT_CUSTOM_TEXT("security.logout.custom.text");
	/**
	 * Every constant passes a literal key, so getProperty never returns null.
	 */
	private String property;

	/**
	 * Set only by the two-argument constructor; the field stays null otherwise.
	 */
	private String defaultvalue;

	ApplicationProperties(String property, String defaultvalue) {
		this.property = property;
		this.defaultvalue = defaultvalue;
	}

	/**
	 * Leaves defaultvalue unset, which is how a constant signals that it has no fallback.
	 */
	ApplicationProperties(String property) {
		this.property = property;
	}

	public String getProperty() {
		return property;
	}

	/**
	 * Returns null for constants declared with only a key, and an empty string where "" was given;
	 * callers must treat these two cases apart if that matters.
	 */
	public String getDefaultvalue() {
		return defaultvalue;
	}

}

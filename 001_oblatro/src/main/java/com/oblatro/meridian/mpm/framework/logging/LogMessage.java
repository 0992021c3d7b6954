/*
 * Holds the text templates that MPMLogger turns into log lines. Each template starts with its MPM
 * code and contains %NAME% placeholders, which the logger fills by literal String.replace. A
 * placeholder is only filled if the logger's replace call uses exactly the same spelling, so
 * renaming a placeholder here means changing the matching method too. Otherwise the placeholder
 * text appears unchanged in the log.
 */
package com.oblatro.meridian.mpm.framework.logging;

public final class LogMessage {

	/**
	 * Constants defining log messages used by the class
	 * MPMLogger
	 * 
	 *
	 */
	public static final String MPM001 = "**** MPM001: Routing from node %SOURCE_NODE% to node %DEST_NODE% ****";
	/**
	 * Filled from Message.getAction(); a null action shows as NULL.
	 */
	public static final String MPM002 = "**** MPM002: User action = %USER_ACTION% ****";
	public static final String MPM003 = "*** MPM003: Filter Class %FILTER_CLASS% not found ****";
	/**
	 * logUnableToInitFilter appends " due to exception: " and the exception after this text, so
	 * the exception follows the closing asterisks.
	 */
	public static final String MPM004 = "*** MPM004: Unable to initialise %FILTER_CLASS% ***";
	/**
	 * logUnableToLoadResource appends the exception after this template in the same way as MPM004.
	 */
	public static final String MPM005 = "*** MPM005: Unable to load resource %RESOURCE_NAME% ***";
	public static final String MPM006 = "*** MPM006: Executing filter %FILTER_NAME% ***";
	public static final String MPM007 = "*** MPM007: Loading resource %RESOURCE_NAME% ***";
	public static final String MPM008 = "*** MPM008: Property %PROPERTY% has value %VALUE% ***";
	public static final String MPM009 = "*** MPM009: No routing selected for node %NODE_NAME% ***";
	public static final String MPM010 = "*** MPM010: SQL Exception occurred %SQL_EXCEPTION% ***";
	public static final String MPM011 = "*** MPM011: Alert Type %ALERT_TYPE% for node %NODE_NAME% ***";
	public static final String MPM012 = "*** MPM012: Unable to write audit %AUDIT_TEXT% due to exception %EXCEPTION% ***";
	/**
	 * HOST_GROUP_ID is filled from a long, so it never shows NULL; a group ID of 7 gives
	 * HOSTGROUPID=7.
	 */
	public static final String MPM013 = "*** MPM013: Loading HostSystem with properties: HOSTID=%HOST_ID% HOSTTYPE=%HOST_TYPE% HOSTGROUPID=%HOST_GROUP_ID% ***";
	/**
	 * A pass-through template: the caller's whole text replaces %MESSAGE%.
	 */
	public static final String MPM014 = "*** MPM014: %MESSAGE% ***";
	public static final String MPM015 = "*** MPM015: Unable to generate alert: %EXCEPTION%";
	public static final String MPM016 = "*** MPM016: Executing Rule %RULE_NAME% ***";
	public static final String MPM017 = "*** MPM017: Rule %RULE_NAME% returned result %RESULT% ***" ;
	public static final String MPM018 = "*** MPM018: Rule processing failure: %EXCEPTION% ***";
	/**
	 * This template uses %HOSTID% without an underscore, unlike %HOST_ID% in MPM013, so each
	 * logger method must replace its own template's spelling.
	 */
	public static final String MPM019 = "*** MPM019: getNostro() for nostro %NOSTRO%, host %HOSTID%, currency %CURRENCY%, and network %NETWORK% ***";
	public static final String MPM020 = "*** MPM020: Service failure: %EXCEPTION% ***";
	public static final String MPM021 = "*** MPM021: Data Access Failure: %EXCEPTION% ***";
	public static final String MPM022 = "*** MPM022: getLimitByHostCurrencyType() for host %HOSTID%, currency %CURRENCY%, and limit-type %LIMIT_TYPE% ***";
	/**
	 * All three values are filled from long parameters by logLimitCheck.
	 */
	public static final String MPM023 = "*** MPM023: Limit check for messageID %MESSAGE_ID% with amount %AMOUNT% and limit %LIMIT% ***" ;
	public static final String MPM024 = "*** MPM024: Currency/Destination check for currency=%CURRENCY% and BIC=%BIC% ***";
	public static final String MPM025 = "*** MPM025: Third-party payment check for ordering customer=%ORD_CUST% and beneficiary=%BENE% ***";
	public static final String MPM026 = "*** MPM026: Failure in CHAPS message mapping: %EXCEPTION% ***";
	public static final String MPM027 = "*** MPM027: Date today = %TODAY%, Value Date= %VALUE_DATE% ***";
	public static final String MPM028 = "***  MPM028: Exception in SIS mapping: %EXCEPTION% ***";

}

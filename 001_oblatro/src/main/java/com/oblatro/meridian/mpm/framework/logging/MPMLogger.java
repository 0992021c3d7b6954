/*
 * Static helpers that build log lines from the LogMessage templates without writing anything
 * themselves; the caller logs the returned string. Each method first replaces null String
 * arguments with "NULL", because String.replace throws NullPointerException for a null
 * replacement. It then fills the template's placeholders one after another. The class keeps no
 * state. Because the replacements are chained, text that is already substituted is searched again
 * by the later replace calls.
 */
package com.oblatro.meridian.mpm.framework.logging;

import com.oblatro.meridian.userapi.Message;

/**
 * Every method is static, so callers use the class without creating an instance.
 */
public class MPMLogger {


	 /**
	  * Generate a log message relating to routing.
	  * @param sourceNode
	  * @param destNode
	  * @param sourceMsg
	  * @return the formatted log message
	  */
	 public static String logRoutingDecision(String sourceNode, String destNode, Message sourceMsg)
	 {
	     if(sourceNode==null) {	sourceNode="NULL"; }
	     if(destNode ==null) { destNode="NULL"; }

	     // The source node is replaced first. If its value contained "%DEST_NODE%", the next
	     // replace would overwrite that text with the destination as well. For example, source "A"
	     // and destination "B" give "Routing from node A to node B".
	     return LogMessage.MPM001
	    		 .replace("%SOURCE_NODE%", sourceNode)
	    		 .replace("%DEST_NODE%", destNode);
	 }

	 
	 
	 /**
	  * Generate a log message identifying the user action.
	  * @param sourceMsg
	  * @return the formatted log message
	  */
	 public static String logUserAction(Message sourceMsg)
	 {
	     // Only the action is guarded against null. A null sourceMsg throws before the guard is
	     // reached.
	     String userAction = sourceMsg.getAction();
	     if(userAction == null) { userAction="NULL"; }

	     return LogMessage.MPM002
	    		 .replace("%USER_ACTION%", userAction);
	 }
	 
	 
	 public static String logUnableToInitFilter(String filterClass, Exception e)
	 {

		 if(filterClass == null) { filterClass = "NULL"; }
		 // The exception is joined with string concatenation, so a null e prints "null". Otherwise
		 // it prints the exception's toString, for example "java.io.IOException: missing".
		 return LogMessage.MPM004.replace("%FILTER_CLASS%", filterClass)
	    		 + " due to exception: " + e; 
	 }

	 public static String logUnableToLoadResource(String resourceName, Exception e) {
		 
		 if(resourceName==null) { resourceName="NULL"; }
		 // Same shape as logUnableToInitFilter: the exception text is added after the filled
		 // template.
		 return LogMessage.MPM005.replace("%RESOURCE_NAME%", resourceName)
	    		 + " due to exception: " + e; 
	 }


	 public static String logFilterExecution(String filterName) {

		 if(filterName == null) { filterName="NULL"; }
		 return LogMessage.MPM006.replace("%FILTER_NAME%", filterName);
	 }


	 public static String logResourceLoading(String resourceName) {

		 if(resourceName == null) { resourceName="NULL"; }
	     return LogMessage.MPM007.replace("%RESOURCE_NAME%", resourceName);

	 }


	 public static String logProperty(String property, String value) {

		 if(property==null) { property="NULL"; }
		 if(value == null) { value="NULL"; }

		 // The property name and its value are each set to NULL independently, so a property that
		 // is present with a null value still logs its name.
		 return LogMessage.MPM008
		              .replace("%PROPERTY%", property)
		              .replace("%VALUE%",value);
	 }


	 public static String logNoRoutingDestination(String nodeName) {

		 if(nodeName == null) { nodeName = "NULL"; }
		 return LogMessage.MPM009.replace("%NODE_NAME%", nodeName);
	 }


	 /**
	  * Takes the exception as text rather than as an object, so the caller chooses what detail to
	  * pass; null shows as NULL.
	  */
	 public static String logSQLException(String exception) {

		 if(exception == null) { exception = "NULL"; }
		 return LogMessage.MPM010
				 .replace("%SQL_EXCEPTION%", exception);
	 }


	 public static String logAlertTypeForNode(String alertType, String nodeName) {

		 if(alertType == null) { alertType = "NULL"; }
		 if(nodeName == null ) { nodeName = "NULL"; }
		 return LogMessage.MPM011
				 .replace("%ALERT_TYPE%", alertType)
				 .replace("%NODE_NAME%", nodeName);
	 }


	 /**
	  * Both the audit text and the exception text fall back to NULL, so a failed audit with no
	  * text still produces a line.
	  */
	 public static String logUnableToAudit(String auditText, String exception) {

		 if(auditText == null) { auditText = "NULL"; }
		 if(exception == null) { exception = "NULL"; }
		 return LogMessage.MPM012
				 .replace("%AUDIT_TEXT%", auditText)
				 .replace("%EXCEPTION%", exception);
	 }


	 public static String logHostSystemLookup(String hostID, String hostType,
			 long hostGroupID) {

		 if(hostID == null) { hostID = "NULL"; }
		 if(hostType == null ) { hostType = "NULL"; }
		 // The group ID is converted with String.valueOf and needs no null guard, because a long
		 // cannot be null.
		 return LogMessage.MPM013
				 .replace("%HOST_ID%", hostID)
				 .replace("%HOST_TYPE%", hostType)
				 .replace("%HOST_GROUP_ID%", String.valueOf(hostGroupID));
	 }

	 
	 public static String logGenericMessage(String msg) {

		 if(msg == null) { msg = "NULL"; }
		 return LogMessage.MPM014
				 .replace("%MESSAGE%", msg);
	 }

	 
	 public static String logAlertingFailure(String exception) {

		 if(exception == null) { exception = "NULL"; }
		 return LogMessage.MPM015
				 .replace("%EXCEPTION%", exception);
	 }

	 
	 public static String logRuleExecution(String ruleName) {

		 if(ruleName == null) { ruleName = "NULL"; }
		 return LogMessage.MPM016
				 .replace("%RULE_NAME%", ruleName);
	 }

	 

	 public static String logRuleResult(String ruleName, String result) {

		 if(ruleName == null) { ruleName = "NULL"; }
		 if(result == null) { result = "NULL"; }
		 return LogMessage.MPM017
				 .replace("%RULE_NAME%", ruleName)
				 .replace("%RESULT%", result) ;
	 }

	 
	 public static String logRuleProcessingFailure(String exception) {

		 if(exception == null) { exception = "NULL"; }
		 return LogMessage.MPM018
				 .replace("%EXCEPTION%", exception);
	 }

	 /**
	  * All four lookup keys are guarded separately, so any mix of missing values still yields a
	  * complete line.
	  */
	 public static String logGetNostro(String nostro, String hostID, 
			 String currency, String network) {

		 if(nostro == null) { nostro = "NULL"; }
		 if(hostID == null) { hostID = "NULL"; }
		 if(currency == null) { currency = "NULL"; }
		 if(network == null) { network = "NULL"; }

		 return LogMessage.MPM019
				 .replace("%NOSTRO%", nostro)
				 .replace("%HOSTID%", hostID)
				 .replace("%CURRENCY%", currency)
				 .replace("%NETWORK%", network);
	 }

	 
	 public static String logProcessingFailure(String exception) {

		 if(exception == null) { exception = "NULL"; }
		 return LogMessage.MPM020
				 .replace("%EXCEPTION%", exception);
	 }


	 public static String logDataAccessFailure(String exception) {

		 if(exception == null) { exception = "NULL"; }
		 return LogMessage.MPM021
				 .replace("%EXCEPTION%", exception);
	 }


	 public static String logGetLimit(String hostID, String currency,
			 String limitType) {

		 if(hostID == null) { hostID = "NULL"; }
		 if(currency == null) { currency = "NULL"; }
		 if(limitType == null) { limitType = "NULL"; }

		 // Uses %HOSTID% to match the MPM022 template spelling.
		 return LogMessage.MPM022
				 .replace("%HOSTID%", hostID)
				 .replace("%CURRENCY%", currency)
				 .replace("%LIMIT_TYPE%", limitType);
	 }


	 public static String logLimitCheck(long messageID, long amount,
			 long limit) {

		 // No guards are needed because all the arguments are primitives. For example, messageID
		 // 42, amount 1000 and limit 500 give "Limit check for messageID 42 with amount 1000 and
		 // limit 500".
		 return LogMessage.MPM023
				 .replace("%MESSAGE_ID%", String.valueOf(messageID))
				 .replace("%AMOUNT%", String.valueOf(amount))
				 .replace("%LIMIT%", String.valueOf(limit));
	 }


	 public static String logCurrencyDestinationCheck(String currency,
			 String bic) {
		 
		 if(currency == null) { currency = "NULL"; }
		 if(bic == null) { bic = "NULL"; }
		 return LogMessage.MPM024
				 .replace("%CURRENCY%", currency)
				 .replace("%BIC%", bic);
	 }


	 public static String logThirdPartyPaymentCheck(String ordCust,
			 String bene) {

		 if(ordCust == null) { ordCust = "NULL"; }
		 if(bene == null) { bene ="NULL"; }
		 
		 // A missing ordering customer or beneficiary still produces a line, with NULL in that
		 // position.
		 return LogMessage.MPM025
				 .replace("%ORD_CUST%", ordCust)
				 .replace("%BENE%", bene);
	 }
	 
	 public static String logPriorValueComparison(String today,
			 String valueDate) {

		 if(today == null) { today = "NULL"; }
		 if(valueDate == null) { valueDate = "NULL"; }
		 // The dates are substituted as given, with no parsing or formatting, so the log shows
		 // exactly the caller's strings.
		 return LogMessage.MPM027
				 .replace("%TODAY%", today)
				 .replace("%VALUE_DATE%", valueDate);
	 }


}

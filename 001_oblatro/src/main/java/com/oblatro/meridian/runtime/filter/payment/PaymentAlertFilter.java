/*
 * Sends SMS and/or email alerts about a payment to the account found through the message's
 * InternalReference. execute loads that account's row from the accountdetails table. It then
 * either audits that no alert is needed (alert type "N") or calls sendAlert, which dispatches on
 * type "E", "S" or "B" (both). Alert text combines a description derived from the current node
 * name with the reference, account number, formatted value date and currency amount. Send outcomes
 * are recorded through a lazily created FilterAuditWriter, and the message continues with result
 * code 0.
 */
package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.MessageManagerFilter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.filter.FilterAuditWriter;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

public class PaymentAlertFilter extends MessageManagerFilter {
	public static final String _revision = "$Id: PaymentAlertFilter.java,v 1.1 2012-04-24 13:07:39 devuser Exp $";

	private final Logger logger = LoggerFactory.getLogger(PaymentAlertFilter.class);

	/**
	 * Shared by all instances; it renames the query result's column keys to the camel-case names
	 * read in getAccountDetails.
	 */
	private static CamelCaser accountCamelCaser = new CamelCaser("accountId, customerId, accountName, accountNumber, emailAddressList, phoneNumber, accountStatus, alertType");
	/**
	 * Created on the first audit and reused for later calls on this instance.
	 */
	private FilterAuditWriter auditWriter;

	/**
	 * Per-call holder for one accountdetails row, with the stored semicolon-separated email list
	 * already split.
	 */
	private class AccountDetails {
		long accountId;
		String accountName;
		String accountNumber;
		String[] emailAddressList;
		String phoneNumber;
		String accountStatus;
		String alertType;
	}

	/**
	 * Filter is responsible for sending alerts through SMS or email
	 *
	 * @param msg
	 * @param context
	 * @param sessionContext
	 * @return
	 */
	@Override
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
			throws TransactionalException {
		logger.debug("Starting PaymentAlertFilter");

		// Get the transaction account
		String accountNumber = msg.getString("InternalReference");
		// InternalReference serves as the account number key for the lookup.
		AccountDetails accountDetails = getAccountDetails(accountNumber, context);
		// Only an alert type of exactly "N" counts as no alert here; other unknown types are
		// handled inside sendAlert.
		if (accountDetails == null || accountDetails.alertType.equals("N")) {
			String auditText = "No alert required for message";
			logger.debug(auditText + " " + accountDetails.accountId);
			writeAuditMessage(msg, context, auditText);
		} else {
			// Account alert as required
			logger.debug("Sending Alert for account " + accountDetails.accountId);
			sendAlert(accountDetails, msg, context);
		}

		FilterResult fr = new FilterResult();
		fr.setMessage(msg);
		fr.setResult(0);

		logger.debug("Finished PaymentAlertFilter");

		return fr;
	}

	/**
	 * Get a description for the node. This is the message which is used in the SMS and email alerts
	 *
	 * @param context
	 * @param msg
	 * @return
	 * @throws MessageException
	 * @throws DataTypeException
	 */
	private String getNodeDescription(FilterContext context, Message msg) throws MessageException, DataTypeException {
		// The Queue field is only a fallback; a non-null context's node name always takes
		// precedence.
		String nodeName = msg.getString("Queue");
		if (context != null) {
			nodeName = context.getNodeName();
		}

		String description = nodeName;

		// Is node name in list of known node descriptions / full description
		if (nodeName.equals("Duplicate")) {
			description = "Duplicate payment detected";
		} else if (nodeName.equals("AwaitingAuthorisation")) {
			description = "Payment authorisation required";
		} else if (nodeName.equals("SSIFailure")) {
			description = "SSI Failure";
		} else if (nodeName.equals("Invalid")) {
			description = "Invalid Payment detected";
		} else if (nodeName.equals("NotSent")) {
			description = "Payment not sent";
		} else if (nodeName.equals("SentToCSM")) {
			description = "Payment successfully sent";
		} else if (nodeName.equals("OutOfCycle")) {
			description = "Payment not within required cycle";
		} else if (nodeName.equals("StoppedPayment")) {
			description = "Payment has been stopped";
		} else if (nodeName.equals("InvalidAccount")) {
			description = "Payment received for invalid account";
		} else {
			description = "Payment Manager Alert";
		}
		return description;
	}

	/**
	 * Calls the appropriate alert methods based on the alert type for the account
	 *
	 * @param accountDetails
	 * @param msg
	 * @param context
	 */
	private void sendAlert(AccountDetails accountDetails, Message msg, FilterContext context)
			throws MessageException, DataTypeException {
		String alertType = accountDetails.alertType;
		logger.debug("Sending alert of type '" + alertType + "'");

		// Communication settings are loaded on each alert, before any send is attempted.
		if ((alertType.equals("S")) || (alertType.equals("E")) || (alertType.equals("B"))) {
			MeridianPaymentsCommunications.loadBuildProperties();
			logger.debug("getEmailSender = " + MeridianPaymentsCommunications.getEmailSender());
			if (alertType.equals("E")) {
				boolean success = sendEmail(accountDetails, msg, context);
				String auditText = "Send email " + (success ? "successful" : "failed");
				logger.debug("Writing audit (email) with text " + auditText);
				writeAuditMessage(msg, context, auditText);
			} else if (alertType.equals("S")) {
				boolean success = sendSMS(accountDetails, msg, context);
				String auditText = "Send SMS " + (success ? "successful" : "failed");
				logger.debug("Writing audit (SMS) with text " + auditText);
				writeAuditMessage(msg, context, auditText);
			} else {
				boolean success = sendEmail(accountDetails, msg, context);
				String auditText1 = "Send email " + (success ? "successful" : "failed");
				success = sendSMS(accountDetails, msg, context);
				String auditText2 = " Send SMS " + (success ? "successful" : "failed");
				logger.debug("Writing audit (both) with text " + (auditText1 + auditText2));
				writeAuditMessage(msg, context, (auditText1 + auditText2));
			}
		} else {
			// Unknown types are only logged, and no audit is written for them.
			logger.debug("Invalid alert type '" + alertType +
					"' - No alert will be sent for this account " + accountDetails.accountId);
		}
		logger.debug("sendAlert completed");
	}

	/**
	 * Sends email alert through MeridianPaymentsCommunications
	 *
	 * @param accountDetails
	 * @param msg
	 * @param context
	 * @return
	 */
	private boolean sendEmail(AccountDetails accountDetails, Message msg, FilterContext context)
			throws MessageException, DataTypeException {
		boolean sendSuccess = false;
		try {
			String nodeDescription = getNodeDescription(context, msg);
			// The node description serves as the email subject and also as the first line of the
			// body.
			String emailText = nodeDescription + "\r\n" + getMessageText(accountDetails, msg);

			logger.debug("Sending email with text " + emailText);
			MeridianPaymentsCommunications
			.sendEmail(accountDetails.emailAddressList, nodeDescription, emailText);
			sendSuccess = true;
			logger.debug("Successfully sent email to " + Arrays.toString(accountDetails.emailAddressList));
		} catch (MessagingException me) {
			logger.error("Failed to send email to " + Arrays.toString(accountDetails.emailAddressList), me);
		}
		return sendSuccess;
	}

	private boolean sendSMS(AccountDetails accountDetails, Message msg, FilterContext context)
			throws MessageException, DataTypeException {
		String smsText = getNodeDescription(context, msg) + "\r\n" + getMessageText(accountDetails, msg);

		boolean sendSuccess = false;
		logger.debug("Sending SMS with text " + smsText);
		// SMS failure is reported through the return value, not an exception.
		sendSuccess = MeridianPaymentsCommunications.sendSMS(accountDetails.phoneNumber, smsText);
		if (sendSuccess) {
			logger.debug("Successfully sent sms to " + accountDetails.phoneNumber);
		} else {
			logger.error("Failed to send SMS to " + accountDetails.phoneNumber);
		}

		return sendSuccess;
	}

	/**
	 * Get the data source used to execute the JDBC calls
	 *
	 * @param context
	 * @return
	 * @throws TransactionalException
	 */
	@SuppressWarnings("deprecation")
	private DataSource getDataSource(FilterContext context) throws TransactionalException {
		return getDataSource();
	}

	/**
	 * Get the account details
	 *
	 * @param accountNumber
	 * @param context
	 * @return
	 * @throws TransactionalException
	 */
	private AccountDetails getAccountDetails(String accountNumber, FilterContext context) throws TransactionalException {
		String sql = "SELECT accountId, customerId, accountName, accountNumber, emailAddressList, phoneNumber, accountStatus, alertType FROM accountdetails WHERE accountNumber=?";

		DataSource dataSource = getDataSource(context);
		JdbcTemplate jt = new JdbcTemplate(dataSource);

		// Only the first returned row is used; an empty result makes result.get(0) throw
		// IndexOutOfBoundsException, which is not caught here.
		List result = jt.queryForList(sql, new Object[] { accountNumber });
		Map resultMap = (Map) result.get(0);
		// Keys must be renamed before the reads below, which use camel-case names such as
		// "accountId".
		accountCamelCaser.renameMap(resultMap);

		AccountDetails details = new AccountDetails();
		// accountId is read through Number, so any numeric column type converts to long.
		details.accountId = ((Number) resultMap.get("accountId")).longValue();
		details.accountName = ((String) resultMap.get("accountName"));
		details.accountNumber = ((String) resultMap.get("accountNumber"));

		String addressList = (String) resultMap.get("emailAddressList");
		// Addresses are split on ';' without trimming, so "a;b" gives two entries.
		details.emailAddressList = addressList.split(";");
		details.phoneNumber = ((String) resultMap.get("phoneNumber"));
		details.accountStatus = ((String) resultMap.get("accountStatus"));
		details.alertType = ((String) resultMap.get("alertType"));

		return details;
	}

	/**
	 * Method writes audits using FilterAuditWriter. Note that it is only created once and then reused
	 *
	 * @param msg
	 * @param context
	 * @param auditText
	 */
	private void writeAuditMessage(Message msg, FilterContext context, String auditText) {
		if (logger.isDebugEnabled()) {
			logger.debug("Writing Audit - '" + auditText + "'");
		}
		try {
			// Lazy creation: init runs once, before the first writeAudit on this instance.
			if (auditWriter == null) {
				auditWriter = new FilterAuditWriter();
				auditWriter.init();
			}
			auditWriter.writeAudit(msg, auditText);
			if (logger.isDebugEnabled()) {
				logger.debug("Audit written - '" + auditText + "'");
			}
		} catch (TransactionalException e) {
			logger.error("Failed to write audit for message - '" + auditText + "'", e);
		}
	}

	/**
	 * Get the main message text shared by the SMS and email alerts
	 *
	 * @param accountDetails
	 * @param msg
	 * @return
	 * @throws MessageException
	 * @throws DataTypeException
	 */
	private String getMessageText(AccountDetails accountDetails, Message msg) throws MessageException, DataTypeException {
		// Amount is read as a double and truncated by longValue, dropping any fraction. getAmount
		// then treats the trailing digits of this integer as decimals.
		String amount = Long.toString(((Double)msg.getDouble("Amount")).longValue());
		String currencyCode = msg.getString("CurrencyCode");
		String msgText = "Reference '" + msg.getString("TRNO") + "'\r\n" +
		"A/C number '" + accountDetails.accountNumber + "'\r\n" +
		"Value Date '" + convertValueDate(msg.getString("ValueDate")) + "'\r\n" +
		"Currency Amount '" + currencyCode + " " + getAmount(amount, currencyCode) + "'";
		return msgText;
	}

	/**
	 * Convert the value date from yyyyMMdd to dd MMM yyyy
	 *
	 * @param valueDate
	 * @return
	 */
	private String convertValueDate(String valueDate) {
		// valueDate must hold at least 8 digits in yyyyMMdd order; shorter or non-numeric input
		// throws.
		int year = Integer.parseInt(valueDate.substring(0, 4));
		// Calendar months are zero-based, so "03" becomes 2.
		int month = Integer.parseInt(valueDate.substring(4, 6)) - 1; // month from
		// 0-11
		int day = Integer.parseInt(valueDate.substring(6, 8));

		// Convert the date
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
		Calendar nowCal = new GregorianCalendar();
		// clear() zeroes the time fields, so the date is midnight in the default time zone before
		// formatting.
		nowCal.clear();
		nowCal.set(year, month, day);
		Date nowDate = new Date();
		nowDate.setTime(nowCal.getTimeInMillis());
		return sdf.format(nowDate);
	}

	/**
	 * Method to format the amount with the correct number of decimal places for the currency
	 *
	 * @param amount
	 * @param currencyCode
	 * @return
	 */
	private String getAmount(String amount, String currencyCode)
	{
		// Defaults to 2 decimals unless the trimmed code is exactly 3 characters, in which case
		// CurrencyEx supplies that currency's default.
		int fractionDigits = 2;

		if (currencyCode != null && currencyCode.trim().length() == 3) {
			CurrencyEx currencyObj = CurrencyEx.getInstance(currencyCode);
			fractionDigits = currencyObj.getDefaultFractionDigits();
		}
		
		int lenAmount = amount.length();
		// Inserts a comma before the last fractionDigits digits. With 2 digits, "12345" becomes
		// "123,45", "45" becomes "0,45" and "5" becomes "0,05". With 3 digits, "7" becomes
		// "0,007". With 0 digits no branch matches and the amount is returned unchanged.
		if (fractionDigits > 0 && lenAmount > fractionDigits)
		{
			amount = amount.substring(0, (lenAmount - fractionDigits)) + "," + amount.substring(lenAmount - fractionDigits);
		}
		else if (lenAmount == fractionDigits)
		{
			amount = "0," + amount;
		}
		else if (((fractionDigits == 2) && (lenAmount == 1)) || ((fractionDigits == 3) && (lenAmount == 2)))
		{
			amount = "0,0" + amount;
		}
		else if ((fractionDigits == 3) && (lenAmount == 1))
		{
			amount = "0,00" + amount;
		}

		return amount;
	}
}

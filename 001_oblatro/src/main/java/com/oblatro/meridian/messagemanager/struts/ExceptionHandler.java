/*
 * Struts exception handler that logs the exception, attempts an e-mail alarm and forwards to an
 * error page. execute stores the exception under the standard servlet error attributes, then reads
 * them back to build the page data: a time string, the request URI and a message with a random
 * error ID and timestamp that also go to the log. The stack trace is added only when AppConfig
 * reports test mode. sendMessageManagerAlarm reads the alarm settings from the session user's
 * AppConfig, gives up quietly when recipient or host is missing, and catches every Throwable so
 * that a failed alarm never escapes to the caller.
 */
package com.oblatro.meridian.messagemanager.struts;

import com.oblatro.meridian.devtools.Alarm;
import com.oblatro.meridian.devtools.ExceptionUtils;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.config.ExceptionConfig;

public class ExceptionHandler extends org.apache.struts.action.ExceptionHandler {

	public static final String _revision = "$Id: ExceptionHandler.java,v 1.15 2014-12-22 09:38:03 bjones Exp $";

	private static Logger logger = Logger.getLogger(ExceptionHandler.class.getName());

	@Override
	public ActionForward execute(Exception ex, ExceptionConfig ae, ActionMapping mapping,
			ActionForm formInstance, HttpServletRequest request, HttpServletResponse response)
			throws ServletException {

		logger.error("Exception caught within struts", ex);

		// Set before the alarm is attempted, so the flag is true even when no alarm is actually
		// sent.
		request.setAttribute("sentAlarm", "true");

		// These are the attribute names the servlet specification uses for error-page dispatch.
		request.setAttribute("javax.servlet.error.exception", ex);
		request.setAttribute("javax.servlet.error.message", ex.getMessage());
		request.setAttribute("javax.servlet.error.request_uri", request.getRequestURI());

		sendMessageManagerAlarm(request, ex, "struts action");

		// get the exception object
		Throwable ex2 = (Throwable) request.getAttribute("javax.servlet.error.exception");

		String timeString, stackTrace, message;
		message = timeString = stackTrace = "";
		String uri = (String) request.getAttribute("javax.servlet.error.request_uri");

		if (ex2 == null) {
			ex2 = (Throwable) request.getAttribute("javax.servlet.jsp.jspException");
		}

		// format the date
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzzz");

		timeString = sdf.format(new Date());

		// add the error to the screen metadata
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String timeStamp = sdf.format(new Date());
		SecureRandom Errorrand = new SecureRandom();
		// nextInt(1000) returns 0 to 999, so IDs repeat; the same ID and second-resolution
		// timestamp appear in both the log line and the user message, e.g. "ERROR
		// 417:<timestamp>", which lets support match the two.
		int errorid = Errorrand.nextInt(1000);
		errorid = Math.abs(errorid);
		logger.error("ERROR " + errorid + ":" + timeStamp + ". " + ex.toString());
		// message starts as "", so this just sets it to the full text.
		message = message.concat("An unexpected error has occured. ERROR ID is " + errorid + ":"
				+ timeStamp + ". Please contact the system administrator.");

		request.setAttribute("message", message);
		request.setAttribute("timeString", timeString);
		request.setAttribute("uri", uri);

		// set a flag to indicate this is not a live environment and decide if
		// stack traces should be shown
		request.setAttribute("testMode", AppConfig.isTestMode());
		if(Boolean.valueOf(AppConfig.isTestMode())) {
			// Only the test-mode path builds and exposes the stack trace; the other arguments are
			// passed through as given.
			stackTrace = ExceptionUtils.getStackTraceWithRevisions(ex2, this.getClass().getClassLoader(), 2, "com.oblatro.");
			request.setAttribute("stackTrace", stackTrace);
		}

		return new ActionForward("/misc/errorPage.jsp");
	}

	/**
	 * Send MessageManager Alarm
	 * 
	 * @param request
	 * @param t
	 * @param alarmLocation
	 *            Where the exception was thrown
	 */
	public static void sendMessageManagerAlarm(HttpServletRequest request, Throwable t,
			String alarmLocation) {
		// The outer catch takes any Throwable, including errors from the alarm itself, and only
		// logs it.
		try {
			// Obtain alarm configuration from appconfig
			User user = (User) request.getSession().getAttribute("user");
			AppConfig appConfig = null;
			try {
			    // Any failure getting the configuration leaves appConfig null, which then makes
			    // every alarm setting null and stops the alarm below.
			    appConfig = AppConfig.getAppConfig(user);
			} catch(Throwable db) {
			}
			String alarmTo = appConfig == null ? null : appConfig.getProperty("alarm.to");
			String alarmSmtpHost = appConfig == null ? null : appConfig
					.getProperty("alarm.smtp.host");
			String alarmSmtpUsername = appConfig == null ? null : appConfig
					.getProperty("alarm.smtp.username");
			String alarmSmtpPassword = appConfig == null ? null : appConfig
					.getProperty("alarm.smtp.password");

			// Only recipient and host are required; a null username or password is passed on as
			// is.
			if (alarmTo == null || alarmSmtpHost == null) {
				logger.debug("Unable to send alarm");
				return;
			} else {
				logger.debug("Sending alarm");
			}

			Alarm alarm = new Alarm(alarmTo, "messageManager", alarmSmtpHost, alarmSmtpUsername,
					alarmSmtpPassword);

			// If the mode system property is unset, string concatenation puts the text "null" in
			// the subject.
			alarm.sendAlarm("MessageManager " + alarmLocation + " alert ["
					+ System.getProperty("com.oblatro.meridian.mode") + "]",
					"An exception has occurred during " + alarmLocation + " processing; see details below.",
					request, t, ExceptionHandler.class.getClassLoader(), 1,"com.oblatro.");

		} catch (Throwable tt) {
			logger.error("Failure sending alarm", tt);
		}

	}

}

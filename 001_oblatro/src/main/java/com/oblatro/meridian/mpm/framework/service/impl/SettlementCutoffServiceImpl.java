package com.oblatro.meridian.mpm.framework.service.impl;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.dao.HostSystemDAO;
import com.oblatro.meridian.mpm.framework.service.SettlementCutoffService;
import com.oblatro.meridian.mpm.framework.service.WorkingDayService;
import com.oblatro.meridian.mpm.framework.service.exception.ProcessException;
import com.oblatro.meridian.runtime.config.ConfigurationManager;
import com.oblatro.meridian.runtime.config.PaymentReleaseConfigurationManager;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.util.Fields;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Business logic related to settlement cutoff calculations.
 * 
 */
public class SettlementCutoffServiceImpl implements SettlementCutoffService {

	private static final Logger LOGGER = LoggerFactory.getLogger(SettlementCutoffServiceImpl.class);

	private WorkingDayService workingDayService;

	private HostSystemDAO dao;

	/**
	 * Sets the Host System DAO.
	 * 
	 * @param dao
	 *            A reference to a <code>com.oblatro.meridian.mpm.framework.dao.HostSystemDAO</code>.
	 */
	public void setHostSystemDAO(HostSystemDAO dao) {
		this.dao = dao;
	}

	/**
	 * Sets the service for calculating working days.
	 * 
	 * @param workingDayService
	 *            A reference to a
	 *            <code>com.oblatro.meridian.mpm.framework.service.WorkingDayService</code>.
	 */
	public void setWorkingDayService(WorkingDayService workingDayService) {
		this.workingDayService = workingDayService;
	}

	/**
	 * Determines if a message is after its cutoff.
	 * 
	 * @param msg
	 *            The <code>com.oblatro.meridian.userapi.Message</code> to check.
	 * @return A boolean TRUE if the message is after (its) cutoff, otherwise FALSE.
	 */
	@Override
	public boolean isAfterCutoff(Message msg) throws ProcessException {
		try {
			String timeZone = dao.getTimeZoneForHostSystem(msg.getString(Fields.HOSTID.getName()));
			// The current instant does not depend on the time zone, so the host zone here affects
			// only the Calendar, not the comparison.
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
			Date now = c.getTime();
			// A null cutoff makes now.after throw, and that error is wrapped in ProcessException.
			Date cutoff = getCutoff(msg);
			if (now.after(cutoff)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e1) {
			throw new ProcessException(e1);
		}
	}

	/**
	 * Calculates the cutoff of the supplied message.
	 * 
	 * @param msg
	 *            The <code>com.oblatro.meridian.userapi.Message</code> to process.
	 * @return A <code>java.util.Date</code> representing the calculated cut-off, or null if it could not be calculated.
	 */
	private Date getCutoff(Message msg) {
		try {
			// The configuration is looked up on a clone, so the caller's message is not altered.
			Message clone = msg.cloneMessage();
			ConfigurationManager paymentReleaseConfigurationManager = AppContextManager
					.getBean(PaymentReleaseConfigurationManager.class);
			PaymentRelease paymentRelease = (PaymentRelease) paymentReleaseConfigurationManager.findByMessage(clone);

			String cutOffTime = paymentRelease.getCutOffTime();
			// The alert offset is negated and moves the cutoff earlier, for example an offset of 2
			// with value date 20240110 starts the cutoff on the 8th.
			int offsetDays = (int) paymentRelease.getCutOffTimeAlertOffSet() * -1;
			LOGGER.debug("getCutoff() - noticeDays set to: " + offsetDays);

			DateFormat format = new SimpleDateFormat("yyyyMMdd");
			// The value date must be in yyyyMMdd form, and it is parsed in the JVM default zone,
			// not the host zone.
			Date valueDate = format.parse(clone.getString(Fields.VALUEDATE.getName()));

			String currency = msg.getString(Fields.CURRENCYCODE.getName());

			// The cutoff time is expected as H:mm. With no colon the index is -1 and substring
			// throws, so the method returns null.
			int seperatorIndex = cutOffTime.indexOf(":");
			int cutOffHour = Integer.valueOf(cutOffTime.substring(0, seperatorIndex));
			int cutOffMinute = Integer.valueOf(cutOffTime.substring(seperatorIndex + 1));

			String timeZone = dao.getTimeZoneForHostSystem(msg.getString(Fields.HOSTID.getName()));
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
			c.setTime(valueDate);
			c.add(Calendar.DAY_OF_YEAR, offsetDays);
			c.set(Calendar.HOUR_OF_DAY, cutOffHour);
			c.set(Calendar.MINUTE, cutOffMinute);

			Date cutoff = c.getTime();
			// The rewritten value date is not read again in this method.
			clone.setField(Fields.VALUEDATE.getName(), format.format(cutoff));
			// The cutoff rolls backwards one day at a time until it reaches a working day for the
			// currency, keeping the same hour and minute.
			while (this.workingDayService.isStandardWorkingDay(cutoff, currency) == false) {
				LOGGER.debug("getCutoff() - " + c.getTime().toString() + " is a non-working day, rolling back one day...");
				c.add(Calendar.DAY_OF_YEAR, -1);
				cutoff = c.getTime();
			}
			LOGGER.debug("getCutoff() - calculated cutoff as: " + cutoff.toString());
			return cutoff;
		} catch (Exception e1) {
			LOGGER.error("Unable to calculate cutoff: ", e1);
			return null;
		}
	}
}

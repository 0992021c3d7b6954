/*
 * Decides after a payment message is written whether to forward it now or hold it until a release
 * time of day. execute passes the message through unchanged with result 0. postWriteExecute
 * forwards the message when any of these hold: it has no value date, a true bypass flag is stored
 * for it, there is no PaymentRelease or release time, or the current time in the release's time
 * zone is later than the release time. Otherwise it returns without transmitting.
 */
package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.QBEExternalReferenceKeys;
import com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.TimeZoneUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReleaseTimeForwardFilter extends AbstractPaymentManagerFilter {

	public static final Logger LOGGER = LoggerFactory.getLogger(ReleaseTimeForwardFilter.class);

	@Override
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
			throws TransactionalException {
		FilterResult filterResult = new FilterResult();
		filterResult.setMessage(msg);
		filterResult.setResult(0);
		return filterResult;
	}

	@Override
	public void postWriteExecute(Message msg, FilterContext context, SessionContext sessionContext)
			throws TransactionalException {
		String valueDateStr = msg.getString("ValueDate");
		if (valueDateStr == null || valueDateStr.trim().length() <= 0) {
			// There is no value date on the message can simply continue
			transmit(context, msg);
		} else {
			long messageId = (long) msg.getDouble("MessageID");

			// Check if the bypass hold flag is present
			QBEExternalReferenceKeys qbe = new QBEExternalReferenceKeys();
			qbe.setMessageId(messageId);
			qbe.setReferenceType("ByPassReleaseTimeHold");
			// The bypass flag is a stored external reference of type ByPassReleaseTimeHold for
			// this message ID. A missing row, or any value that Boolean.parseBoolean does not read
			// as true, means no bypass.
			ExternalReferenceKeys extRefKey = ExternalReferenceKeys.read(qbe);
			boolean byPassReleaseTimeHold = (extRefKey != null) ? Boolean.parseBoolean(extRefKey.getReferenceKey())
					: false;

			LOGGER.debug("byPassReleasTimeHold is " + byPassReleaseTimeHold);

			if (byPassReleaseTimeHold) {
				transmit(context, msg);
				// The flag is deleted once used, so a later pass for the same message is held by
				// release time again. A false flag is left in place.
				extRefKey.delete();
			} else {
				PaymentRelease paymentRelease = getPaymentRelease(msg);
				if (paymentRelease != null) {
					String releaseTimeStr = paymentRelease.getReleaseTime();
					LOGGER.debug("Got Release Time: " + releaseTimeStr);
					if (releaseTimeStr == null || releaseTimeStr.trim().length() <= 0) {
						// there is no release time on Payment Release Object can simply continue
						transmit(context, msg);
						return;
					}
					// Colons are stripped, so a release time of "14:30" becomes 1430, a number
					// comparable with the HHmm value built below.
					releaseTimeStr = releaseTimeStr.replace(":", "");
					long releaseTime = Long.parseLong(releaseTimeStr);

					DateFormat timeFormat = new SimpleDateFormat("HHmm");

					timeFormat.setTimeZone(TimeZone.getTimeZone(paymentRelease.getTimeZone()));

					Date dateNow = new Date();

					Calendar timeZoneCal =
							TimeZoneUtil.getDateInTimeZone(dateNow, paymentRelease.getTimeZone());

					// The current time is formatted as HHmm in the release's time zone. For
					// example, 09:15 there gives "0915", which parses as 915.
					String currentTime = timeFormat.format(timeZoneCal.getTime());
					long timeNow = Long.parseLong(currentTime);
					LOGGER.debug("timeNow is " + timeNow + "; releaseTime is " + releaseTime);

					// The test is strictly later: at 14:30 with a release time of 1430 the message
					// is not sent.
					if (timeNow > releaseTime) {
						transmit(context, msg);
						return;
					}

				}
				// This is also reached when a release time exists but has not passed. In that case
				// nothing is transmitted and the message stays held.
				if (paymentRelease == null) {
					// there is no PaymentRelease object can simply continue
					transmit(context, msg);
					return;
				}

			}

		}
	}

}

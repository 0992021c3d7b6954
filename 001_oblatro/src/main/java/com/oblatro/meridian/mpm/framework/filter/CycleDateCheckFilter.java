/*
 * Sets a message's action to in cycle, awaiting release or out of cycle, based on its release date
 * and its payment release settings. With no release date, the message is in cycle. A release date
 * already passed goes straight to the releasability test. A future date first runs the injected
 * cycle check, and applies that test only if the action left afterwards is IN_CYCLE; any other
 * action marks the message out of cycle. Errors are logged, and the message is still returned with
 * result 0.
 */
package com.oblatro.meridian.mpm.framework.filter;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.logging.MPMLogger;
import com.oblatro.meridian.mpm.framework.util.MPMUtil;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.payment.AbstractPaymentManagerFilter;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class CycleDateCheckFilter extends AbstractPaymentManagerFilter {

	private static final Logger LOGGER = Logger
			.getLogger(CycleDateCheckFilter.class);

    /**
     * Used only when the release date is still ahead. Its FilterResult becomes this method's
     * return value, though the message and result on it are reset below.
     */
    @Autowired
	private AbstractPaymentManagerFilter cycleCheckFilter;

	@Override
	public FilterResult execute(Message sourceMsg, FilterContext fCtx, SessionContext sCtx)
			throws TransactionalException {
		FilterResult fr = new FilterResult();
		try {

				Date dateToRelease = sourceMsg.getDate("DateToRelease");

				if (dateToRelease != null) {
					LOGGER.info("CycleDateCheckFilter - dateToRelease = "
							+ dateToRelease.toString());
					Date now = new Date();
					if (dateToRelease.before(now)) {
						LOGGER.info("CycleDateCheckFilter - dateToRelease before now");
						if (isReleasable(sourceMsg)) {
							LOGGER.info("CycleDateCheckFilter - isReleasable() = true");
							MessageImpl sourceMsgImpl = (MessageImpl) sourceMsg;
							sourceMsgImpl.setAction(Action.IN_CYCLE.getAction());
						} else {
							LOGGER.info("CycleDateCheckFilter - isReleasable() = false");
							MessageImpl sourceMsgImpl = (MessageImpl) sourceMsg;
							sourceMsgImpl.setAction(Action.AWAIT_RELEASE.getAction());
						}
					} else {
						LOGGER.info("CycleDateCheckFilter - dateToRelease after now");
						fr = cycleCheckFilter.execute(sourceMsg, fCtx, sCtx);
						LOGGER.info(MPMLogger
								.logUserAction(sourceMsg));
						String userAction = sourceMsg.getAction();
						if ("IN_CYCLE".equals(userAction)) {
							if (isReleasable(sourceMsg)) {
								MessageImpl sourceMsgImpl = (MessageImpl) sourceMsg;
								sourceMsgImpl.setAction(Action.IN_CYCLE.getAction());
							} else {
								MessageImpl sourceMsgImpl = (MessageImpl) sourceMsg;
								sourceMsgImpl.setAction(Action.AWAIT_RELEASE.getAction());
							}
						} else {
							MessageImpl sourceMsgImpl = (MessageImpl) sourceMsg;
							sourceMsgImpl.setAction(Action.OUT_OF_CYCLE.getAction());
						}
					}
				} else {
					LOGGER.info("CycleDateCheckFilter - dateToRelease = null");
					MessageImpl sourceMsgImpl = (MessageImpl) sourceMsg;
					sourceMsgImpl.setAction(Action.IN_CYCLE.getAction());
				}
		} catch (Exception e1) {
			LOGGER.error(
					"Exception in CycleDateCheckFilter: ", e1);
		}

		// Also reached after any exception, so the caller always gets the message back with result
		// 0 and whatever action was set before the failure.
		fr.setMessage(sourceMsg);
		fr.setResult(0);

		return fr;
	}

	/**
	 * Returns true when a release setting with a non-blank time exists and either the current HHmm
	 * clock is past that time, or the notice days are positive and the value date equals today's
	 * yyyyMMdd date. A missing setting, a blank time or any exception gives false.
	 */
	private boolean isReleasable(Message msg) {
		try {
			PaymentRelease paymentRelease = getPaymentRelease(msg);

			if (paymentRelease == null) {
				return false;
			}

			String releaseTimeStr = paymentRelease.getReleaseTime();
			LOGGER.info("Release Time = " + releaseTimeStr);
			if (releaseTimeStr!= null && releaseTimeStr.trim().length() > 0) {
				// Example: a release time of 14:30 becomes 1430. At 15:05 the clock gives 1505,
				// which is greater, so the method returns true. At 09:15 the clock gives 915, and
				// the check falls through to the notice-day test. The comparison is strict, so
				// exactly 14:30 also falls through.
				releaseTimeStr = releaseTimeStr.replace(":", "");
				long releaseTime = Long.parseLong(releaseTimeStr);
				DateFormat timeFormat = new SimpleDateFormat("HHmm");
				String currentTime = timeFormat.format(new Date());
				long timeNow = Long.parseLong(currentTime);
				if (timeNow > releaseTime) {
					return true;
				}
			} else {
				return false;
			}

			String valueDate = msg.getString(Fields.VALUEDATE.getName());
			String today = MPMUtil.getDateTimeNow("yyyyMMdd");
			long noticeDays = paymentRelease.getNoticeDays();

			LOGGER.info("isReleaseable() - valueDate = "
					+ valueDate);
			LOGGER.info("isReleaseable() - today = " + today);
			LOGGER.info("isReleaseable() - noticeDays = "
					+ noticeDays);

			if (noticeDays > 0
					&& today.equals(valueDate)) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e1) {
			LOGGER.error(
					"Exception determining if payment is releasable: ", e1);
		}
		return false;
	}
}

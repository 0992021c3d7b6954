package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManagerFactory;
import com.oblatro.meridian.runtime.userapi.chain.payment.ReleaseDateNWDCheckManager;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.TimeZoneUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Validates release transaction.
 * If the message has no action and a ValueDate, it is released when today is
 * a working day. Otherwise it is either released anyway or set to status
 * MANUAL_INTERVENTION_REQUIRED.
 *
 */
public class ValidateReleaseFilter extends SetReleaseDateFilter {

	/** The <code>Logger</code> */
	private static final Logger logger = Logger.getLogger(ValidateReleaseFilter.class);

	/**
	 * Executes the filter
	 */
	@Override
	public FilterResult execute(final Message msg, final FilterContext context,
			final SessionContext sessionContext)
			throws TransactionalException {

		// setup result
		final FilterResult filterResult = new FilterResult();
		filterResult.setMessage(msg);
		filterResult.setResult(0);

		// An action already set by an earlier filter wins; this filter then leaves the message
		// unchanged.
		final String action = msg.getAction();
		final String valueDate = msg.getString("ValueDate");

		if (logger.isDebugEnabled()) {
			logger.debug("ValidateReleaseFilter.execute() called with action='" + action + "' and valueDate='" + valueDate + "'");
		}

                /* if there's an action, keep it and just pass the Message back */
                if (action != null && action.trim().length() > 0) {
                    return filterResult;
                }
                /* if there's no value date, do nothing */
                if (valueDate == null || valueDate.trim().length() <= 0) {
                    return filterResult;
                }

                // Used only in the error log if the CORE000056 switch lookup fails.
                final String hostId = msg.getString("HostID");


                boolean releasePaymentOnNWD = false;

                /*
                 * Check to see if the payment has been recirculated by checking the functionallity switch
                 */
                final boolean useOriginatorMarketCentre =
                        isSwitchOn( "CORE000060", msg, false);

 		// find the NWDCheckManager
                if( !useOriginatorMarketCentre ) {

                    // chainManager is a field inherited from the parent, set on each call; null
                    // here means no NWD manager matched the message.
                    chainManager = NWDCheckManagerFactory.getInstance()
				                       .getNWDCheckManager(msg);

                } else {

                    // was re-circulated so we don't care about NWD
                    chainManager = new ReleaseDateNWDCheckManager();

                }

		// Without a manager the working day cannot be checked, so the message is held with a
		// holiday alert.
		if (chainManager == null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("ValidateReleaseFilter.execute() setting action='MANUAL_INTERVENTION_REQUIRED'");
                    }
			( (MessageImpl) msg ).setAction("MANUAL_INTERVENTION_REQUIRED");

			// Fire relevant alert to inform the users of the manual
			// intervention requirement
			fireAlert(AlertType.HolidayValidation, msg);

			return filterResult;
		}

		// clone the message so that original message field values are not
		// modified
		final Message clonedMsg = (Message) ( (MessageImpl) msg ).clone();

		// check if today is a working day
		if (isWorkingDay(clonedMsg)) {

			if (logger.isDebugEnabled()) {
				logger.debug("ValidateReleaseFilter.execute() setting action='RELEASE'");
			}

			// working day, ready to go out
			( (MessageImpl) msg ).setAction("RELEASE");
			return filterResult;
		}

		// see if we should auto re-set the release date

		try {
	            // Switch CORE000056 decides whether a payment found on a non-working day is
	            // released anyway; a failed lookup defaults to holding it.
	            releasePaymentOnNWD =
                        isSwitchOn( "CORE000056", msg, false);

        } catch (final Exception e) {
        	// Text names CORE000054 although the switch read above is CORE000056.
        	final String errorMsg = "Exception occured while trying to look up the Switchable feature CORE000054"
					+ " for host Id "
					+ hostId
					+ " used for auto re-setting release date. Auto re-setting defaulting to false. ";

			logger.error( errorMsg , e);

			releasePaymentOnNWD = false;
		}

		// When released on a non-working day, DateToRelease is set to now so it matches the moment
		// of release.
		if (releasePaymentOnNWD) {

                    if (logger.isDebugEnabled()) {
                        logger.debug("ValidateReleaseFilter.execute() setting action='RELEASE'");
                    }

                    //release this message, as the user don't care
                    msg.setField("DateToRelease", new Date());
                    ((MessageImpl) msg).setAction("RELEASE");

		} else {

                    if (logger.isDebugEnabled()) {
                        logger.debug("ValidateReleaseFilter.execute() setting action='MANUAL_INTERVENTION_REQUIRED'");
                    }

                    //hold on, someone make the decision
                    ((MessageImpl) msg).setAction("MANUAL_INTERVENTION_REQUIRED");


                    // Fire relevant alert to inform the users of the manual intervention
                    // requirement
                    fireAlert(AlertType.HolidayValidation, msg);

		}

		if (logger.isDebugEnabled()) {
			logger.debug("ValidateReleaseFilter.execute() complete.");
		}

		return filterResult;

	}

	/**
	 * Check to see if today is a working day
	 *
	 * @param clonedMsg
	 *            set the date to today
	 * @return true if this is a working day
	 * @throws MessageException
	 *             if an error occurs
	 * @throws PromptableFatalException
	 *             if an error occurs
	 * @throws CommandException
	 *             an error occurs
	 */
	private boolean isWorkingDay(Message clonedMsg)
			throws MessageException, PromptableFatalException, CommandException {

		// get the hosts time zone
		String hostTimeZone = getHostTimeZone(clonedMsg);

		// now, using the host time zone, create the value date calendar
		Calendar dateCalendar = TimeZoneUtil.getDateWithNoTimeInTimeZone(new Date(), hostTimeZone);

		// The pattern gives the yyyyMMdd form written to ValueDate, e.g. 20240105; formatting in
		// the host zone keeps the day from shifting across midnight UTC.
		final DateFormat df = new SimpleDateFormat("yyyyMMdd");
		df.setTimeZone(TimeZone.getTimeZone(hostTimeZone));

		final String newReleaseDate = df.format(dateCalendar.getTime());

		// set the new release date
		clonedMsg.setField("ValueDate", newReleaseDate);

		// Only the clone carries today's date as ValueDate; the real message keeps its own value
		// date.
		return chainManager.isWorkingDay(clonedMsg);
	}

}

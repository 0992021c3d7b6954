/*
 * Decides where a payment goes next by comparing its value date with today, setting the message
 * action to IN_CYCLE, RELEASE_DATE_CHECK or MANUAL_INTERVENTION_REQUIRED. Generic SWIFT messages
 * take a separate path: it compares dates in the correspondent's time zone and may add the
 * bypass-release-time-hold reference. Other messages are validated through the release window
 * service and compared in the host's time zone. The filter result is always code 0 with the same
 * message, so routing rests on the action; alerts are raised through the inherited fireAlert.
 */
package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.ErrorResult;
import com.oblatro.meridian.userapi.csm.releasedate.ReleaseWindowValidationResult;
import com.oblatro.meridian.userapi.csm.releasedate.ReleaseWindowValidationService;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneService;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each lookup its own instance; Spring injects the three services.
 */
@Component
@Scope("prototype")
public class CycleCheckFilter extends AbstractPaymentManagerFilter{
	
	private static final Logger logger = Logger.getLogger(CycleCheckFilter.class);
	
	/**
	 * Switchable feature key looked up, per host and customer, when a SWIFT payment's value date
	 * is already past.
	 */
	private static final String PROCESS_LATE_PAYMENTS = "CORE000055";

	@Autowired
	private ReleaseWindowValidationService releaseWindowValidationServiceImpl;

	@Autowired
	private TimeZoneService timeZoneServiceImpl;

	@Autowired
	private CommonCSMService commonCSMServiceImpl;

	@Override
	public FilterResult execute(final Message msg, final FilterContext context, final SessionContext sessionContext)
			throws TransactionalException {

		if (this.commonCSMServiceImpl.isSWIFTGeneric(msg)) {
			return executeSWIFT(msg, context, sessionContext);
		}
		
		final FilterResult filterResult = new FilterResult();
		filterResult.setMessage(msg);
		filterResult.setResult(0);

		// A message that is not itself a payment or direct debit is checked against the original
		// payment's value date. That date is placed on a clone, so the incoming message's own
		// value date field is not changed.
		Message cycleCheckMessage = msg;
		boolean paymentOrDebit = this.commonCSMServiceImpl.isPaymentOrDirectDebit(msg);
		if (!paymentOrDebit) {
			Message paymentOrDebitMessage = this.commonCSMServiceImpl.getOriginalPaymentOrDebit(msg);
			String valueDateStr = paymentOrDebitMessage.getString(Fields.VALUEDATE.getName());
			
			cycleCheckMessage = msg.cloneMessage();
			cycleCheckMessage.setField(Fields.VALUEDATE.getName(), valueDateStr);

		}
		
		String valueDateStr = cycleCheckMessage.getString(Fields.VALUEDATE.getName());

		// A blank value date skips all checks and sends the message straight into the cycle.
		if (valueDateStr == null || valueDateStr.trim().length() <= 0) {
			((MessageImpl) msg).setAction("IN_CYCLE");
			// Do not perform any further checks if the payment value date is blank.
			return filterResult;
		}

		// Else try to validate the release window based on Payment valuedate
		try {
			final ReleaseWindowValidationResult result = releaseWindowValidationServiceImpl
					.validate(cycleCheckMessage);
			logger.debug("CycleCheckFilter Result Window Result returned  " + result);
			// When validation fails, each returned error code is raised as a separate alert and
			// added to ErrorDetails.
			if (!result.isValidationResult()) {
				logger.error("Release Windows Calculation error " + result.getErrorResultList());
				((MessageImpl) msg).setAction("MANUAL_INTERVENTION_REQUIRED");
				final List<ErrorResult> errorList = result.getErrorResultList();
				for (final ErrorResult e : errorList) {
					final String errorCode = e.getErrorCode();
					fireAlert(errorCode, msg);
				}
				// Don't do anything more if error occurs.
				return filterResult;
			} else { //Validation passed
				
				// Today is taken at midnight in the host's time zone. A release start after that
				// instant routes to RELEASE_DATE_CHECK; a start at or before it sets DateToRelease
				// to today's midnight and goes IN_CYCLE.
				Calendar releaseDateCalendar =
								result.getReleaseWindowResult().getReleaseStartDate();
				String hostId = msg.getString(Fields.HOSTID.getName());
				String timeZone = this.timeZoneServiceImpl.getTimeZone(hostId);
				Calendar todayDateCalendar =
						this.timeZoneServiceImpl.getDateWithNoTimeInTimeZone(new Date(), timeZone);
				//If the release date is after today's date, go to the release date check
				if (releaseDateCalendar.after(todayDateCalendar)) {
					((MessageImpl) msg).setAction("RELEASE_DATE_CHECK");
				} else {
					//Otherwise, just update the release date to today
					msg.setField(Fields.DATETORELEASE.getName(), todayDateCalendar.getTime());
					((MessageImpl) msg).setAction("IN_CYCLE");
				}
				return filterResult;
			}
		} catch (final Exception e) {
			// Every exception in the block, including a FilterException from fireAlert, is logged
			// and rethrown as a FilterException carrying the value-date message.
			String errorMsg = "Exception occured while trying to parse and validate Payment Value Date "
								+ valueDateStr;
			logger.error(errorMsg, e);
			throw new FilterException(errorMsg, e);
		}
	}

	private FilterResult executeSWIFT(final Message msg, final FilterContext context,
			final SessionContext sessionContext) throws TransactionalException {

		final FilterResult filterResult = new FilterResult();
		filterResult.setMessage(msg);
		filterResult.setResult(0);

		// Reads "ValueDate" directly from this message, with no lookup of an original payment.
		final String valueDateStr = msg.getString("ValueDate");

		if (valueDateStr == null || valueDateStr.trim().length() <= 0) {

			((MessageImpl) msg).setAction("IN_CYCLE");

			return filterResult;
		} else {
			final String destinationAddress = msg.getString("DestinationAddress");
			final String hostId = msg.getString("HostID");
			final long customerId = (long) msg.getDouble("CustomerID");

			// Without a correspondent time zone, the message is dumped and processing stops with
			// an unchecked exception.
			final String timeZone = this.timeZoneServiceImpl.getTimeZone(hostId, destinationAddress);
			if (timeZone == null) {
				((MessageImpl) msg).basicDump();
				final String errorMsg = "Unable to determine the time zone of the payment correspondent "
						+ destinationAddress;
				logger.error(errorMsg);
				throw new RuntimeException(errorMsg);
			}

			// Today is taken in the correspondent's time zone, and the value date is converted to
			// the zone from getTimeZone. The release time set in the equal case uses the host's
			// market centre zone instead.
			final Calendar destinationCalendar = this.timeZoneServiceImpl.getDateWithNoTimeInTimeZone(new Date(), timeZone);

			try {
				final Calendar valueDateCalendar = this.timeZoneServiceImpl.getValueDateInTargetTimeZone(valueDateStr, this
						.getTimeZone(msg));
				if (valueDateCalendar.equals(destinationCalendar)) {
					msg.setField("DateToRelease", this.timeZoneServiceImpl.getDateInTimeZone(new Date(), this
							.getHostTimeZone(msg)).getTime());

					((MessageImpl) msg).setAction("IN_CYCLE");
					//if notice days is greater than zero, add the release time hold external reference
					PaymentRelease paymentRelease = getPaymentRelease(msg);
					// On the value date itself, the bypass reference is added only when the
					// release has more than zero notice days.
					if (paymentRelease != null && paymentRelease.getNoticeDays() > 0) {
						addExternalReference(msg);
					}
				} else if (valueDateCalendar.after(destinationCalendar)) {

					((MessageImpl) msg).setAction("RELEASE_DATE_CHECK");

				} else if (valueDateCalendar.before(destinationCalendar)) {

					// check the switchable feature " ProcessLatePayment "
					// if switch feature is on Go into the cycle if Off to
					// manual intervention.
					boolean processLatePayments;
					// A failed feature lookup counts as off, so the late payment goes to manual
					// intervention with a SettlementDateFailure alert instead of failing the
					// filter.
					try {
						processLatePayments = SwitchableFeatures.isOn(PROCESS_LATE_PAYMENTS, hostId,
								Long.valueOf(customerId));
					} catch (final Exception e) {
						final String errorMsg = "Exception occured while trying to look up the Switchable feature "
								+ PROCESS_LATE_PAYMENTS + " for host Id " + hostId + " used for process late payment.";
						logger.error(errorMsg, e);
						processLatePayments = false;
					}
					if (!processLatePayments) {
						((MessageImpl) msg).setAction("MANUAL_INTERVENTION_REQUIRED");
						fireAlert(AlertType.SettlementDateFailure, msg);
					} else {
						// Bypass the release time hold.
						((MessageImpl) msg).setAction("IN_CYCLE");
						// Late payments allowed by the feature enter the cycle with the release
						// time hold bypassed.
						addExternalReference(msg);
					}

				}
				return filterResult;
			} catch (final ParseException e) {
				// Only a ParseException is converted here; any other exception leaves the method
				// as thrown.
				final String errorMsg = "Exception occured while trying to parse and validate Payment Value Date "
						+ valueDateStr;
				logger.error(errorMsg, e);
				throw new FilterException(errorMsg, e);

			}
		}
	}
	
}

package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManager;
import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManagerFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.NonWorkingDayCheck;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Filter to be used to put the message on hold when:
 * 1) A Non Working Day check should be conducted on value today transactions.
 * 2) The check should be performed on the date to Release.
 *
 */
@Component
@Scope("prototype")
public class ValueTodayNWDCheckFilter extends AbstractPaymentManagerFilter {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(ValueTodayNWDCheckFilter.class);

	@Autowired
	private TimeZoneService timeZoneService;

	@Autowired
	private NonWorkingDayCheck nonWorkingDayCheck;



	@Override
	public FilterResult execute(Message message, FilterContext filterContext,
			SessionContext sessionContext) throws TransactionalException {

		FilterResult filterResult = new FilterResult();
		filterResult.setMessage(message);
		filterResult.setResult(0);
		final long messageId = (long) message.getDouble(Fields.MESSAGEID
				.getName());

		// A new manager is looked up for each message, since each may belong to a different market
		// centre.
		NWDCheckManager nwdCheckManager = NWDCheckManagerFactory.getInstance().getNWDCheckManager(message);

		if(null == nwdCheckManager){
			LOGGER.error("Unable to get the NWDCheckManager instance for the message with ID "
					+ messageId);
			// Held without an alert, unlike the non-working-day hold below.
			message.setAction("MANUAL_INTERVENTION_REQUIRED");

			return filterResult;
		}

		// nonWorkingDayCheck is a shared injected bean and keeps this manager after the call; the
		// filter itself is prototype-scoped.
		nonWorkingDayCheck.setNwdCheckManager(nwdCheckManager);

		//clone the message to check if its in non working day or not
		Message clonedMessage = message.cloneMessage();

		// DateToRelease stands in for the value date, so the holiday check is made on the day the
		// message will actually go out.
		String dateToRelease = timeZoneService.formatValueDate(message.getDate(Fields.DATETORELEASE.getName()));

		//use the date to release as the value date on the cloned message
		clonedMessage.setField(Fields.VALUEDATE.getName(), dateToRelease);

		//Check if message is on non working day
		final boolean nonWorkingDay = nonWorkingDayCheck.isNonWorkingDay(clonedMessage);
		if(nonWorkingDay){

			message.setAction("VALUE_TODAY_NWD_HOLD");

			//fire relevant alert to inform the users of the manual intervention
			fireAlert(AlertType.HolidayValidation, message);

		}else{

			// On a working day the holiday error line from an earlier run is removed, so a cleared
			// message no longer shows the old alert.
			message.setAction("RELEASE_TIME_HOLD");

			removeErrorLineFromMessage(AlertType.HolidayValidation, message);
		}

		return filterResult;
	}

}

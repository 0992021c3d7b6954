/*
 * Implements the checks as a Spring component. The three date tests read the value date,
 * destination address and host id from the message, resolve a time zone from host and destination
 * through the injected time zone service, and ask that service to compare the value date with
 * today in that zone. The other three methods hand the message straight to the static helpers in
 * PaymentManagerCommon, so they keep that class's behaviour, including its own time zone lookup.
 */
package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneService;

import java.text.ParseException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PaymentManagerCommonServiceImpl
	implements PaymentManagerCommonService {
	
	/**
	 * Set by Spring and used only by the three date tests, so an instance built without injection
	 * fails on those calls.
	 */
	@Autowired
	private TimeZoneService timeZoneService;
	
	@Override
	public boolean isFutureDated(Message message) throws MessageException, ParseException {
		String valueDateStr = message.getString(Fields.VALUEDATE.getName());
		String destinationAddress = message.getString(Fields.DESTINATIONADDRESS.getName());
		String hostId = message.getString(Fields.HOSTID.getName());
		String timeZone = timeZoneService.getTimeZone(hostId, destinationAddress);
		return timeZoneService.isValueDateInFutureDateInTimezone(valueDateStr, timeZone);
	}

	@Override
	public boolean isPriorDated(Message message) throws MessageException, ParseException {
		String valueDateStr = message.getString(Fields.VALUEDATE.getName());
		String destinationAddress = message.getString(Fields.DESTINATIONADDRESS.getName());
		String hostId = message.getString(Fields.HOSTID.getName());
		String timeZone = timeZoneService.getTimeZone(hostId, destinationAddress);
		return timeZoneService.isValueDatePriorDatedInTimeZone(valueDateStr, timeZone);
	}

	@Override
	public boolean isValueToday(Message message) throws MessageException, ParseException {
		String valueDateStr = message.getString(Fields.VALUEDATE.getName());
		String destinationAddress = message.getString(Fields.DESTINATIONADDRESS.getName());
		String hostId = message.getString(Fields.HOSTID.getName());
		String timeZone = timeZoneService.getTimeZone(hostId, destinationAddress);
		return timeZoneService.isValueDateTodayInTimeZone(valueDateStr, timeZone);
	}

	@Override
	public String findNextWorkingDay(Message clonedMsg)
			throws ParseException, CommandException, MessageException {
		// The helper rolls the VALUEDATE field of clonedMsg forward a day at a time until its
		// check manager reports a working day, leaving the message holding the returned date.
		return PaymentManagerCommon.findNextWorkingDay(clonedMsg);
	}

	@Override
	public PaymentRelease getPaymentRelease(Message msg) {
		return PaymentManagerCommon.getPaymentRelease(msg);
	}

	@Override
	public boolean hasPassedForwardDaysWindow(Message message)
			throws DataTypeException, ParseException, MessageException,
			CommandException {
		// The helper computes the forward-days date on its own clone of the message, so the
		// caller's value date is not changed.
		return PaymentManagerCommon.hasPassedForwardDaysWindow(message);
	}

}

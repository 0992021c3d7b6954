/*
 * Declares the steps of a release window calculation: calculate produces the value date and the
 * release start, end and forward dates, and each process method derives one of those dates from a
 * message and its payment release. In the default implementation processNoticeDays must run first,
 * because calculate stores its result in DATETORELEASE, which processMinimumNoticeDays then reads.
 */
package com.oblatro.meridian.userapi.csm.releasedate;

import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.text.ParseException;
import java.util.Calendar;

public interface ReleaseWindowCalculator
{
	public void setReleaseWindowCalculatorProperties(final ReleaseWindowCalculatorProperties properties);
	public ReleaseWindowResult calculate(PaymentRelease paymentRelease, Message message, Object... args) throws CommonTransactionalException;
	public Calendar processValueDateToday(PaymentRelease paymentRelease, Message message) throws MeridianException, ParseException;
	public ReleaseWindowResult processPriorDated(PaymentRelease paymentRelease, Message message) throws CommonTransactionalException, MessageException, ParseException;
	public Calendar processForwardNoticeDays(PaymentRelease paymentRelease, Message message) throws MessageException, ParseException, CommonTransactionalException;
	public Calendar processMinimumNoticeDays(PaymentRelease paymentRelease, Message message) throws MessageException, ParseException, CommonTransactionalException, CommandException;
	public Calendar processNoticeDays(PaymentRelease paymentRelease, Message message) throws ParseException, MeridianException;
	/**
	 * Moves the message's value date forward one day at a time until it is a working day, changing
	 * the message itself.
	 */
	public void rollOverHolidays(Message message) throws CommonTransactionalException;
	
	public ReleaseWindowResult processValueDateTodayTransaction(
			PaymentRelease paymentRelease, Message message)
			throws MeridianException, ParseException;
}

/*
 * Declares the date and payment-release checks that payment filters run against a Message: whether
 * its value date is future, prior or today, the next working day, its payment release
 * configuration, and whether the forward-days window has passed.
 */
package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;

import java.text.ParseException;

public interface PaymentManagerCommonService {

	public boolean isFutureDated(Message message) throws MessageException, ParseException;
	
	public boolean isPriorDated(Message message) throws MessageException, ParseException;
	
	public boolean isValueToday(Message message) throws MessageException, ParseException;
	
	/**
	 * Implementations may update the value date of the passed message while searching, so callers
	 * pass a copy.
	 */
	public String findNextWorkingDay(Message clonedMsg) throws ParseException, CommandException, MessageException;
	
	public PaymentRelease getPaymentRelease(Message msg);
	
	public boolean hasPassedForwardDaysWindow(Message message) throws DataTypeException, ParseException, MessageException, CommandException;
	
}

/*
 * Tells whether a message's value date, or a replacement date, is a working day for the CSM of its
 * network. It runs a one-command chain of CSMNWDCheck and reads the Boolean stored under
 * WORKING_DAY_RESULT_KEY. Both isWorkingDay overloads log any failure and return false, so an
 * error reads as a non-working day.
 */
package com.oblatro.meridian.runtime.userapi.chain.payment;

import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.Command;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.TimeZoneUtil;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 *
 * Chain to provide non-working day details of the CSM of the message network
 *
 */
public class CSMNWDCheckManager extends NWDCheckManager {
	private static Logger logger = Logger
			.getLogger(ForwardDateNWDCheckManager.class);

	/**
	 * Built once in the static block and shared by every instance.
	 */
	private static Command chain;
	static {
		chain = new CSMNWDCheck();
	}

	@Override
	public boolean isWorkingDay(Message msg) {
		boolean workingDay = false;
		try {
			ChainResult result = executeChain(msg);
			// If the result were missing, unboxing would throw, and the catch below turns that
			// into false.
			workingDay = (Boolean) result.getResult(CSMNWDCheck.WORKING_DAY_RESULT_KEY);
		} catch (Exception e) {
			logger.error(
					"Exception occured while trying to execute NonWorkingDay Chain of Command ",
					e);
		}
		return workingDay;
	}

	@Override
	public boolean isWorkingDay(Message msg, Date date) {
		boolean workingDay = false;
		try {
			String newValueDate = TimeZoneUtil.formatValueDate(date);
			// Works on a clone so the caller's message keeps its own ValueDate. The new date is
			// formatted by TimeZoneUtil and written into the copy before the chain runs.
			Message newMessage = msg.cloneMessage();
			newMessage.setField(Fields.VALUEDATE.getName(), newValueDate);
			ChainResult result = executeChain(newMessage);
			workingDay = (Boolean) result
					.getResult(CSMNWDCheck.WORKING_DAY_RESULT_KEY);
		} catch (Exception e) {
			logger.error(
					"Exception occured while trying to execute NonWorkingDay Chain of Command ",
					e);
		}
		return workingDay;
	}

	@Override
	public ChainResult executeChain(Object... args) throws CommandException {
		return chain.executeChain(args);
	}
}

/*
 * Spring component that answers "is this a working day for this mandate?" by running a fixed
 * two-link chain. The currency check runs first and the CSM check second. It reads the Boolean
 * stored under "WorkingDay" from the returned ChainResult. The Message overload does no checking.
 */
package com.oblatro.meridian.runtime.userapi.chain.payment.mandate;

import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.Command;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.runtime.userapi.chain.payment.NWDCheckManager;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;

import java.util.Calendar;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class MandateNWDCheckManager extends NWDCheckManager {

	private static Logger logger = Logger
			.getLogger(MandateNWDCheckManager.class);
	
	/**
	 * The chain is static, so one pair of command instances is built at class load and shared by
	 * every instance of this component.
	 */
	private static Command chain = new MandateCurrencyNWDCheck();
	
	// Builds the chain of commands: currency check first, then CSM check.
	static {
		
		chain.setNextCommand(new MandateCSMNWDCheck());
	}

	@Override
	public boolean isWorkingDay(Mandate mandate, Calendar dateToValidate) {
		// Starts as false, so any exception while running the chain or reading its result makes
		// the mandate date count as a non-working day.
		boolean workingDay = false;
		try {
			ChainResult result = executeChain(mandate,
					dateToValidate);
			// If the key is absent, unboxing null throws a NullPointerException, and the catch
			// below turns that into false.
			workingDay = (Boolean) result.getResult("WorkingDay");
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

	@Override
	public boolean isWorkingDay(Message msg) {
		// For a Message it only logs an error and returns true, so every message is reported as
		// falling on a working day.
		logger.error("MandateNWDCheckManager - Currently not implemented for Message. ");
		return true;
	}
}

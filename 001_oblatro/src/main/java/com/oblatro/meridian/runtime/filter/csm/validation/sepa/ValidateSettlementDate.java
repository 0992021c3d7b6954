/*
 * Checks a SEPA payment's interbank settlement date as one step of a command chain. A prior-dated
 * payment fails unless the PROCESS_LATE_PAYMENTS feature is on, and any payment whose date falls
 * on a non-working day also fails. Passing leaves the chain at NEXT; failing sets STOP and adds a
 * settlement-date alert, while parse and platform errors are rethrown as CommandException.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.sepa;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.payment.PaymentManagerCommonService;
import com.oblatro.meridian.runtime.userapi.chain.AbstractCommand;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.NonWorkingDayCheck;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import java.text.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class ValidateSettlementDate extends AbstractCommand {

	private static final Logger LOGGER = LoggerFactory.getLogger(ValidateSettlementDate.class);

	/**
	 * Key under which the alert is added to the chain result when the check fails.
	 */
	public static final String SETTLEMENT_DATE_FAILURE = "SETTLEMENT_DATE_FAILURE";

	@Autowired
	private PaymentManagerCommonService paymentManagerCommonService;

	@Autowired
	private NonWorkingDayCheck nonWorkingDayCheck;
	
	@Override
	public ChainResult execute(Object... args) throws CommandException {
		ChainResult chainResult = new ChainResult();
		// Expects the message as args[0]; a different first argument fails the cast.
		Message msg = (Message) args[0];
		// Defaults to NEXT so only a failed check switches the status to STOP.
		chainResult.setChainStatus(ChainResult.ChainStatus.NEXT);

		try {
			if (!validateInterBankSettlementDate(msg)) {
				chainResult.setChainStatus(ChainResult.ChainStatus.STOP);
				chainResult.add(SETTLEMENT_DATE_FAILURE, AlertType.SettlementDateValidationFailure);
				LOGGER.debug("Validation failed");
			} else {
				LOGGER.debug("Validation successful");
			}
			
		} catch (ParseException | MeridianException e) {
			// Errors are kept apart from a failed check: they stop processing by exception, not by
			// a STOP result with an alert.
			String errMsg = "Exception occured during SEPA Settlement Date Validation ";
			LOGGER.error(errMsg, e);
			throw new CommandException(errMsg, e);
		}
		
		return chainResult;
	}
	
	private boolean validateInterBankSettlementDate(Message msg) throws ParseException, MeridianException {
		LOGGER.debug("validateInterBankSettlementDate() - check for non working day");
		// The feature is read only for prior-dated messages, because && skips it otherwise.
		if (paymentManagerCommonService.isPriorDated(msg) && !Feature.PROCESS_LATE_PAYMENTS.isOn(msg))
			return false;
		// Even with late payments allowed, a prior-dated message still has to fall on a working
		// day to pass.
		return !(nonWorkingDayCheck.isNonWorkingDay(msg));
	}
}

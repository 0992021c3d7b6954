/*
 * Checks whether a date is a working day in the market centre assigned to the mandate's currency.
 * It looks the currency up by ISO code and passes the currency's market centre id to the inherited
 * isWorkingDay. It expects args[0] to be a Mandate and args[1] a Calendar. The answer goes under
 * "WorkingDay" with status NEXT on a working day and STOP otherwise. An unknown currency does not
 * block the chain.
 */
package com.oblatro.meridian.runtime.userapi.chain.payment.mandate;

import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.runtime.userapi.chain.payment.AbstractNWDCommand;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECurrency;
import com.oblatro.meridian.userapi.domainobjects.mandate.Mandate;
import com.oblatro.meridian.userapi.domainobjects.payment.Currency;

import java.util.Calendar;

import org.apache.log4j.Logger;

public class MandateCurrencyNWDCheck extends
		AbstractNWDCommand {

	private static final Logger logger = Logger
			.getLogger(MandateCurrencyNWDCheck.class);

	@Override
	public ChainResult execute(Object... args) throws CommandException {

		ChainResult chainResult = new ChainResult();

		try {
			final Mandate mandate = (Mandate) args[0];
			final Calendar dateToValidate = (Calendar) args[1];
			final String currency = mandate.getCurrency();
			final QBECurrency qbe = new QBECurrency();
			qbe.setIsoCode(currency);
			final Currency objCurrency = (Currency) Currency.read(qbe); 
			if (objCurrency != null) {
				// An id of zero or less counts as "no market centre". The CommandException thrown
				// here is caught by the outer catch and rewrapped in a new CommandException.
				if (objCurrency.getMarketCenterId() <=0) {
					throw new CommandException("Market Center not assigned for currency " 
							+ currency +" in the currency table");
				}
				// isWorkingDay takes an int id, so the currency's market centre id is narrowed by
				// the cast.
				boolean workingDay = isWorkingDay(dateToValidate,(int)objCurrency.getMarketCenterId());
				logger.debug("Working Day Result CurrencyNWDCheck " + workingDay
						+ " day matched dateStr " + dateToValidate.getTime()
						+ " for mandateRefId " + mandate.getMandateRefId()
						+ " Market Centre " + objCurrency.getMarketCenterId());
				chainResult.add("WorkingDay", workingDay);
				if (workingDay) {
					chainResult
							.setChainStatus(com.oblatro.meridian.runtime.userapi.chain.ChainResult.ChainStatus.NEXT);
				} else {
					chainResult
							.setChainStatus(com.oblatro.meridian.runtime.userapi.chain.ChainResult.ChainStatus.STOP);
				}
			}else {
				// An unknown currency is logged but treated as a working day with status NEXT, so
				// the CSM check linked after this one still runs.
				logger.error("Unable to find the Currency " + currency + " in the Currency table");
				chainResult
				.setChainStatus(com.oblatro.meridian.runtime.userapi.chain.ChainResult.ChainStatus.NEXT);
				chainResult.add("WorkingDay", true);
			}
		} catch (Exception e) {
			logger.error(
					"Exception occured while checking for currency Non Working Day ",
					e);
			throw new CommandException(e);
		}
		return chainResult;
	}

}

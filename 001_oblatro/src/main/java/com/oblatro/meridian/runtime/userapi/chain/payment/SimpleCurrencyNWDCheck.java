/*
 * Checks a Calendar value date against the market centre of a currency looked up by ISO code,
 * taking positional arguments rather than a Message. It adds WorkingDay to its result and sets
 * NEXT on a working day or STOP otherwise.
 */
package com.oblatro.meridian.runtime.userapi.chain.payment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECurrency;
import com.oblatro.meridian.userapi.domainobjects.payment.Currency;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.log4j.Logger;

/**
 * Checks if the value date is a NWD (non-working day) for the given currency's
 * market center
 */
@Deprecated
public class SimpleCurrencyNWDCheck extends AbstractNWDCommand
{

	private static final Logger logger = Logger.getLogger (SimpleCurrencyNWDCheck.class);



	@Override
	public ChainResult execute (Object...args) throws CommandException
	{
		ChainResult chainResult = new ChainResult ();

		/*
		 * First parameter should always be the value date
		 */
		Calendar valueDateCalendar = (Calendar) args[0];

		// This stays null when only the date is passed, which then takes the blank path below.
		String ccy = null;

		// Second parameter is expected to be the Currency
		if (args.length > 1)
		{
			ccy = (String) args[1];
		}

		// When Text.isBlank accepts the currency, the day counts as working and the status lets
		// the chain go on, with no currency lookup.
		if (Text.isBlank (ccy))
		{
			chainResult.add ("WorkingDay", true);

			chainResult.setChainStatus (ChainResult.ChainStatus.NEXT);

			return chainResult;
		}

		QBECurrency qbe = new QBECurrency ();

		qbe.setIsoCode (ccy);

		Currency currency = (Currency) Currency.read (qbe);

		int marketCentreId = (int) (currency.getMarketCenterId ());

		boolean workingDay = isWorkingDay (valueDateCalendar, marketCentreId);

		chainResult.add ("WorkingDay", workingDay);

		// The formatter and date string are built only when debug logging is on, so other runs
		// skip the formatting.
		if (logger.isDebugEnabled ())
		{
			DateFormat dateFormat = new SimpleDateFormat ("dd-MM-yyyy");

			String valueDateStr = dateFormat.format (valueDateCalendar.getTime ());

			logger.debug ("Ccy " + ccy + "Working Day Result CSMNWDCheck " + workingDay + " day matched dateStr "
					+ valueDateStr + " Market Centre " + marketCentreId);
		}

		if (workingDay)
		{

			chainResult.setChainStatus (ChainResult.ChainStatus.NEXT);
		}
		else
		{
			chainResult.setChainStatus (ChainResult.ChainStatus.STOP);
		}

		return chainResult;
	}
}

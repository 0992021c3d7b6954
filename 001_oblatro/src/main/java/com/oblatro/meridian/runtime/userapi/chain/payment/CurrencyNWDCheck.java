package com.oblatro.meridian.runtime.userapi.chain.payment;

import com.oblatro.meridian.runtime.userapi.chain.ChainResult;
import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECurrency;
import com.oblatro.meridian.userapi.domainobjects.payment.Currency;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import org.apache.log4j.Logger;

/**
 * Checks if the value date is a NWD (non-working day) for the given currency's
 * market center
 */

public class CurrencyNWDCheck extends AbstractNWDCommand
{

	/**
	 * Feature code of the switch that turns the currency check on or off for a host and customer.
	 */
	private static final String CCY_NWD_CHECK_SWITCH = "CORE000053";

	private static final Logger logger = Logger.getLogger (CurrencyNWDCheck.class);



	@Override
	public ChainResult execute (Object...args) throws CommandException
	{
		
		// Built before the try so every early return hands back a result with a status and a
		// WorkingDay entry.
		ChainResult chainResult = new ChainResult ();

		try
		{

			// The chain passes the message as the first argument; any other type fails the cast
			// and surfaces as a CommandException.
			Message msg = (Message) args[0];
			// get the dates and fields required from the Message object

			String dateStr = null;

			dateStr = msg.getString ("ValueDate");

			String hostId = msg.getString ("HostID");

			// The customer id is held as a double in the message and truncated to a long here.
			long customerId = (long) msg.getDouble ("CustomerID");

			// When the switch is off the check is skipped: the day counts as working and the chain
			// moves on.
			if (!ccyNWDCheckSwitchEnabled (hostId, customerId))
			{
				chainResult.setChainStatus (ChainResult.ChainStatus.NEXT);

				chainResult.add ("WorkingDay", true);

				return chainResult;
			}

			String currency = msg.getString ("CurrencyCode");

			QBECurrency qbe = new QBECurrency ();

			qbe.setIsoCode (currency);

			// An unknown currency code is logged but not treated as an error; the day is reported
			// as working so later checks still run.
			Currency objCurrency = (Currency) Currency.read (qbe);

			if (objCurrency == null)
			{
				logger.error ("Unable to find the Currency " + currency + " in the Currency table");

				chainResult.setChainStatus (ChainResult.ChainStatus.NEXT);

				chainResult.add ("WorkingDay", true);

				return chainResult;
			}
			else
			{
				// get the marketCentreId from the Currency object. If the returned
				// market centre is not positive it means that it has not been
				// initialised in the currency table and we throw an exception to
				// the caller.

				if (objCurrency.getMarketCenterId () > 0)
				{
					// The market centre id is narrowed to int to match the isWorkingDay signature.
					boolean workingDay = isWorkingDay (dateStr, (int) objCurrency.getMarketCenterId ());

					long messageId = (long) msg.getDouble ("MessageID");

					logger.debug ("Working Day Result CurrencyNWDCheck " + workingDay + " day matched dateStr " + dateStr
							+ " for messageId " + messageId + " Market Centre " + objCurrency.getMarketCenterId ());

					// add the Working day result to the chainResult
					chainResult.add ("WorkingDay", workingDay);

					// A non-working day stops the chain, so later checks never run and the caller
					// sees false.
					if (workingDay)
					{
						chainResult.setChainStatus (ChainResult.ChainStatus.NEXT);
					}
					else
					{
						chainResult.setChainStatus (ChainResult.ChainStatus.STOP);
					}
				}
				else
				{
					// A currency with a non-positive market centre is treated as a setup error,
					// not as a working day.
					throw new CommandException ("Market Center not assigned for currency " + currency
							+ " in the currency table");
				}

			}

			return chainResult;

		}
		catch (Exception e)
		{
			logger.error ("Exception occured while checking for currency Non Working Day ", e);

			// Every failure, including the one thrown just above, is wrapped again, so callers see
			// a single exception type.
			throw new CommandException (e);
		}
	}



	protected boolean ccyNWDCheckSwitchEnabled (String hostId, long customerId) throws CommandException
	{
		try
		{
			// Any lookup failure is rethrown rather than read as off, so a broken switch never
			// silently skips the check.
			return (SwitchableFeatures.isOn (CCY_NWD_CHECK_SWITCH, hostId, customerId));
		}
		catch (Exception e)
		{
			logger.error (
					"Exception occured while trying to look up the switchable feature status for the feature "
							+ CCY_NWD_CHECK_SWITCH + " for the hostId " + hostId, e);

			throw new CommandException (e);
		}
	}

}

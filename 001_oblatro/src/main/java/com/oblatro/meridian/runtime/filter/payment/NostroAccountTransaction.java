/*
 * Debits a shadow account for outgoing payment messages. execute skips any message whose Direction
 * is not "O" and works out the amount. That amount is the Amount field, or for MT210 the first
 * usable CcyAmount in the MessageDetails repeat block after its first row. It passes the amount to
 * the ShadowAccountTransaction the factory picks for the message. A lower-threshold breach raises
 * an alert and changes the message action instead of failing, while any other exception becomes a
 * FilterException.
 */
package com.oblatro.meridian.runtime.filter.payment;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.math.BigDecimal;

import org.apache.log4j.Logger;

public class NostroAccountTransaction extends AbstractPaymentManagerFilter
{

	private static final String OUTGOING_TO_SWIFT = "O";

	private static final String MT210 = "MT210";

	private static final Logger logger = Logger.getLogger(NostroAccountTransaction.class);

	/**
	 * This filter debits the shadow account for outgoing messages.
	 * 
	 */

	@Override
	public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext)
			throws TransactionalException
	{

		FilterResult filterResult = new FilterResult();
		filterResult.setResult(0);
		filterResult.setMessage(message);

		try
		{
			double messageId = message.getDouble("MessageID");
			String messageDirection = message.getString("Direction");
			logger.debug("Direction of the message " + messageId + " received " + messageDirection);

			// Direction is compared case-insensitively; anything other than "O" returns result 0
			// with no debit.
			if (!messageDirection.equalsIgnoreCase(OUTGOING_TO_SWIFT))
			{
				// return immediately nothing to debit.
				return filterResult;
			}

			String action = message.getAction();
			boolean forceProcess = false;
			// This action makes the debit go through forcePerform instead of perform.
			if (action != null && action.equalsIgnoreCase("OverrideNostroMinLimitBreach"))
			{
				forceProcess = true;
			}

			double amount = message.getDouble("Amount");
			// new BigDecimal(double) keeps the exact binary value of the double, so a value such
			// as 0.1 carries extra trailing digits.
			BigDecimal objAmount = new BigDecimal(amount);

			String externalMessageType = message.getString("ExternalMessageType");

			if (externalMessageType.equalsIgnoreCase(MT210))
			{
				// the way the amount is captured is different for MT210 messages.
				//  So for MT210, we have to repeatblock MessageDetails to get the CcyAmount field amount
				RepeatBlock messageDetailsBlock = message.getRepeatBlock("MessageDetails");
				// For MT210 the Amount field is ignored; if no row yields a value, the debit
				// amount stays zero.
				objAmount = new BigDecimal(0);
				// The first next() moves onto the first row, which is never read, so scanning
				// starts at the second row.
				if (messageDetailsBlock.next())
				{
					// takes the first usable CcyAmount after the first row
					while (messageDetailsBlock.next())
					{
						String ccyAmount = messageDetailsBlock.getString("CcyAmount");
						// Entries shorter than 3 characters are skipped; for the others the first
						// 3 characters are dropped as the currency part.
						if (ccyAmount == null || ccyAmount.trim().length() < 3)
						{
							continue;
						}
						String subAmount = ccyAmount.substring(3);
						if (subAmount.indexOf(",") != -1)
						{
							// Commas are stripped before parsing, so "USD1,500" becomes "1500".
							// Any other non-numeric text makes BigDecimal throw
							// NumberFormatException, which ends up wrapped as FilterException.
							subAmount = subAmount.replaceAll(",", "");
						}
						BigDecimal objSubAmount = new BigDecimal(subAmount);
						objAmount = objAmount.add(objSubAmount);
						// Only one row contributes, so adding it to zero just takes its value.
						break;
					}
				}
			}
			ShadowAccountTransaction transaction = ShadowAccountTransactionFactory
					.getShadowAccountTransaction(message);
			logger.debug("Got the following ShadowAccountTransaction implementation "
					+ transaction.getClass().getName());
			try
			{
				if (!forceProcess)
				{
					transaction.perform(objAmount);
				}
				else
				{
					transaction.forcePerform(objAmount);
				}
			}
			catch (ShadowAccountLowerThreasholdBreachException e)
			{
				String error = "Debit transaction breaches Lower threashold for the nostro account for the messageId \n "
						+ messageId;
				logger.error(error);
				// The breach is handled here, so the filter still returns result 0; the message
				// action is set to the breach action instead.
				fireAlert(AlertType.ShadowAccountLowerThresholdBreach, message, transaction.getShadowAccount());
				((MessageImpl) message).setAction("SHARED_NOSTRO_LOWER_THRESHOLD_BREACH");
			}

		}
		catch (Exception e)
		{
			logger.error("Exception occured while trying update shadow account details", e);
			// Every failure is wrapped this way, including parse errors and factory errors.
			throw new FilterException("Exception occured while trying update shadow account details ", e);
		}

		return filterResult;
	}

}

package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.swift.SwiftUtils;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT204 implements RuleValidator
{
	// Field to denote the revision level.
	public static final String _revision = "$Id: MT204.java,v 1.4 2011-11-22 07:07:50 devuser Exp $";

	public void validate(Message msg, List errors) throws MeridianException
	{
		validateC1C2(msg, errors);
		validateC3(msg, errors);
	}
	
	/**
	 * C1: In the Sum of Amounts field, the sum of Currency and Amount must be
	 * equal to the sum of the amounts given in Currency and Amount in Sequence
	 * B. 
	 * C2: All occurrences within each set of sequence B must have the same currency
	 * code.
	 * 
	 * @param msg
	 *            : Instance of Message class
	 * @param errors
	 *            : List of errors
	 * @throws MeridianException
	 */
	private void validateC1C2(Message msg, List errors) throws MeridianException
	{
		// check for C01
		String F19 = msg.getString("SumOfAmounts");
		double sumOfAmounts = 0;
		// With no SumOfAmounts field, neither C01 nor C02 is checked.
		if (F19 != null)
		{

			RepeatBlock rb = msg.getRepeatBlock("TransactionDetails");
			String currencyCode = null;
			String amt;
			while (rb.next())
			{
				String F32BSeqB = rb.getString("TransactionAmount");
				if (F32BSeqB != null)
				{
					F32BSeqB = F32BSeqB.trim();
					// The first three characters are the currency code and the rest is the amount.
					// For example, "GBP250,00" adds 250.0.
					amt = F32BSeqB.substring(3, F32BSeqB.length());
					sumOfAmounts += SwiftUtils.convertSwiftAmountToDouble(amt);

					// current repeat block currency
					String currencyCodeRB = F32BSeqB.substring(0, 3);
					// Every row's currency is compared with the first row's currency. Each
					// mismatching row is reported with both codes.
					if (currencyCode != null)
					{
						if (!currencyCode.equals(currencyCodeRB))
							// Repeat block currency does not match the first currency code
							ErrorCode.set(currencyCodeRB, "C02", errors, msg, currencyCode);
					}
					else
					{
						// Remember the currency code of the first repeat record
						currencyCode = currencyCodeRB;
					}
				}
			}
			// The comparison uses exact double equality on the accumulated total.
			if (SwiftUtils.convertSwiftAmountToDouble(F19) != sumOfAmounts)
			{
				// sum of amount (19) not equal to sum of amount in BLock
				Field FF19SeqC = msg.getField("SumOfAmounts");
				ErrorCode.set(FF19SeqC, "C01", errors, msg);
			}

		}
	}

	/**
	 * C3: The maximum number of occurrences of the same transaction reference
	 * number(21) field in Sequence B is ten. (Error code(s): T10).
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	private void validateC3(Message msg, List errors) throws MeridianException
	{

		RepeatBlock MessRb = msg.getRepeatBlock("TransactionDetails");
		// T10 is raised once for the whole message when there are more than ten TransactionDetails
		// rows.
		if (MessRb.size() > 10)
			ErrorCode.set("Mess", "T10", errors, msg, "");
	}

}

/*
 * Checks MT568 messages. For function codes CANC, REPL, REPE, WITH or RMDR it counts the :PREV
 * references in repeat block A1 and records E08 when the count is wrong. It then always runs
 * validateC3, which allows at most two :ELIG balances, and two only when one is AMOR and the other
 * is FAMT. Errors are appended to the caller's list.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * This class implements <code>ErrorCode</code> checking for MT568
 * messages.
 * 
 */
public class MT568 implements RuleValidator
{
	public static final String _revision = "$Id: MT568.java,v 1.3 2011-11-23 03:54:14 devuser Exp $";

	// Validate User rules
	public void validate(Message msg, List errors) throws MeridianException
	{
		String field23G = msg.getString("MessageFunction");
		int numFound = 0;

		// startsWith is used, so a function code followed by further text, such as a subfunction,
		// still matches.
		if (field23G.startsWith("CANC") || field23G.startsWith("REPL") || field23G.startsWith("REPE")
				|| field23G.startsWith("WITH") || field23G.startsWith("RMDR"))
		{

			RepeatBlock blockA1 = msg.getRepeatBlock("A1");

			while (blockA1.next())
			{
				String reference = blockA1.getString("Reference");

				if (reference.startsWith(":PREV"))
					numFound++;
			}

			// WITH and CANC accept zero or one :PREV reference. For example, CANC with two :PREV
			// entries raises E08.
			if ((field23G.startsWith("WITH") || field23G.startsWith("CANC")) && numFound > 1)
			{
				ErrorCode.set(":20C:", "E08", errors, msg, "");
			}

			// RMDR, REPE and REPL need exactly one :PREV, so both zero and two raise E08.
			if ((field23G.startsWith("RMDR") || field23G.startsWith("REPE") || field23G.startsWith("REPL"))
					&& numFound != 1)
			{
				ErrorCode.set(":20C:", "E08", errors, msg, "");
			}
		}

		validateC3(msg, errors);
	}

	private void validateC3(Message msg, List errors) throws MeridianException
	{
		int countSetts = 0;
		boolean amorFound = false;
		boolean famtFounf = false;

		String f36B;
		RepeatBlock quantityFinancialInstrumentRB = msg.getRepeatBlock("Balance");
		while (quantityFinancialInstrumentRB.next())
		{
			f36B = quantityFinancialInstrumentRB.getString("BalanceB");
			if (f36B != null && f36B.startsWith(":ELIG"))
			{
				countSetts++;
				// The loop stops at the third :ELIG. countSetts then stays at 3, which is enough
				// for the check below.
				if (countSetts > 2)
				{
					break;
				}

				if (f36B.startsWith(":ELIG//AMOR"))
				{
					amorFound = true;
				}
				else if (f36B.startsWith(":ELIG//FAMT"))
				{
					famtFounf = true;
				}
			}
		}

		if (countSetts > 2)
		{
			ErrorCode.set(":93B::ELIG", "C71", errors, msg, "");
		}
		else if (countSetts == 2)
		{
			if (!(amorFound && famtFounf))
			{
				ErrorCode.set(":93B::ELIG", "C71", errors, msg, "");
			}
		}
	}
}

package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.swift.SwiftUtils;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * This class validates the cross-field rules for MT203 across the repeated MessageDetails rows.
 */
public class MT203 implements RuleValidator, InitialiseValidator
{
	// Field to denote the revision level.
	public static final String _revision = "$Id: MT203.java,v 1.5 2011-11-22 06:59:09 devuser Exp $";

	/** List commodities Code. */
	private List	commoditiesCodeList	= Arrays.asList(new String[] { "XAU", "XAG", "XPD", "XPT" });
	
	public void init(StaticDataCache staticDataCache)
	{
		
	}
	
	/**
	 * Each check runs in turn and adds any errors to the shared list. A failed check does not stop
	 * the ones after it.
	 */
	public void validate(Message msg, List errors) throws MeridianException
	{
		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
		validateC4(msg, errors);
		validateCommoditiesCode(msg, errors);
	}

	/**
	 * In the Sum of Amounts field, the sum of Currency and Amount must be equal
	 * to the sum of the amounts given in Currency and Amount
	 * 
	 * @param msg
	 *            : Instance of Message class
	 * @param errors
	 *            : List of errors
	 * @throws MeridianException
	 */
	private void validateC1(Message msg, List errors) throws MeridianException
	{
		RepeatBlock rb = msg.getRepeatBlock("MessageDetails");
		String strAmount = "";
		String strSum = "";

		while (rb.next())
		{
			if (rb.getString("CcyAmount") != null)
			{
				strAmount = rb.getString("CcyAmount");
				// CcyAmount starts with a 3-letter currency code, so only the amount after it is
				// added. For example, "USD1000,50" adds "1000,50".
				strAmount = strAmount.substring(3, strAmount.length());
				// Sum up the rb amounts
				strSum = SwiftUtils.addSwiftAmounts(strSum, strAmount);
			}
		}

		String strSumAmt = msg.getString("SumOfAmounts");
		double dAmt = SwiftUtils.convertSwiftAmountToDouble(strSumAmt);
		double d = SwiftUtils.convertSwiftAmountToDouble(strSum);
		// The declared sum and the computed sum are compared as doubles. If no row has CcyAmount,
		// the computed sum is built from an empty string.
		if (dAmt != d)
		{
			Field field19 = msg.getField("SumOfAmounts");
			ErrorCode.set(field19, "C01", errors, msg);
		}
	}

	/**
	 * All occurrences within each set of sequence B must have the same currency
	 * code.
	 * 
	 * @param msg
	 *            : Instance of Message class
	 * @param errors
	 *            : List of errors
	 * @throws MeridianException
	 */
	private void validateC2(Message msg, List errors) throws MeridianException
	{
		// Check Sequence 'MessageDetails' in all repeat block are same or not
		List listCcyAmount = validateBlockList(msg, errors, "MessageDetails", "CcyAmount", 0, 3);
		Iterator iterCcyAmount = listCcyAmount.iterator();
		boolean notSame = false;
		RepeatBlock rb = msg.getRepeatBlock("MessageDetails");
		while (rb.next())
		{
			// Once one row fails, notSame stays true, so every later row is also flagged with C02.
			if (!notSame && rb.getString("CcyAmount") != null)
			{
				String strCcyAmount;
				while (iterCcyAmount.hasNext())
				{
					strCcyAmount = (String) iterCcyAmount.next();
					// The list holds only the first three characters of each CcyAmount, so
					// startsWith compares currency codes only.
					if (rb.getString("CcyAmount").startsWith(strCcyAmount))
						continue;
					else
					{
						notSame = true;
						break;
					}
				}
			}
			if (notSame)
			{
				Field field32B = rb.getField("CcyAmount");
				ErrorCode.set(field32B, "C02", errors, msg);
			}
		}
	}

	/**
	 * The maximum number of occurrences of the same transaction reference
	 * number(21) field in Sequence B is ten
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	private void validateC3(Message msg, List errors) throws MeridianException
	{
		// At least two transactions must be reported under Sequence B
		List listTRN = validateBlockList(msg, errors, "MessageDetails", "TRN", 0, 0);
		RepeatBlock rbMsgDetails = msg.getRepeatBlock("MessageDetails");
		// Fewer than two TRN values flags every TRN field in MessageDetails with T11.
		if (listTRN.size() < 2)
		{
			while (rbMsgDetails.next())
			{
				Field field = rbMsgDetails.getField("TRN");
				ErrorCode.set(field, "T11", errors, msg);
			}
		}
		if (listTRN.size() > 10)
		{
			while (rbMsgDetails.next())
			{
				Field field = rbMsgDetails.getField("TRN");
				ErrorCode.set(field, "T10", errors, msg);
			}
		}
	}

	/**
	 * If intermediary institution (56) or reimbursement institution (57) is
	 * present then account The with institution (57) must be present.
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	private void validateC4(Message msg, List errors) throws MeridianException
	{
		RepeatBlock rbMsgDetails = msg.getRepeatBlock("MessageDetails");
		String strIntermediaryA = "";
		String strIntermediaryD = "";
		String strAccountWithInstitutionA = "";
		String strAccountWithInstitutionB = "";
		String strAccountWithInstitutionD = "";

		// Determine which field names this message layout uses
		if (rbMsgDetails.next())
		{	
			try
			{
				rbMsgDetails.getField("IntermediaryA");
				strIntermediaryA = "IntermediaryA";
			}
			catch (MessageFormatException e)
			{
				strIntermediaryA = "IntermediaryInstitutionA";
			}
			try
			{
				rbMsgDetails.getField("IntermediaryD");
				strIntermediaryD = "IntermediaryD";
			}
			catch (MessageFormatException e)
			{
				strIntermediaryD = "IntermediaryInstitutionD";
			}
			try
			{
				rbMsgDetails.getField("AccountWithInstA");
				strAccountWithInstitutionA = "AccountWithInstA";
			}
			catch (MessageFormatException e)
			{
				strAccountWithInstitutionA = "AccountWithInstitutionA";
			}
			try
			{
				rbMsgDetails.getField("AccountWithInstB");
				strAccountWithInstitutionB = "AccountWithInstB";
			}
			catch (MessageFormatException e)
			{
				strAccountWithInstitutionB = "AccountWithInstitutionB";
			}
			try
			{
				rbMsgDetails.getField("AccountWithInstD");
				strAccountWithInstitutionD = "AccountWithInstD";
			}
			catch (MessageFormatException e)
			{
				strAccountWithInstitutionD = "AccountWithInstitutionD";
			}
		}

		// The repeat block is fetched again so the loop below starts from the first row, since the
		// probe above already advanced it.
		rbMsgDetails = msg.getRepeatBlock("MessageDetails");
		while (rbMsgDetails.next())
		{
			if (rbMsgDetails.getString(strIntermediaryA) != null || rbMsgDetails.getString(strIntermediaryD) != null)
			{
				if (rbMsgDetails.getString(strAccountWithInstitutionA) == null
						&& rbMsgDetails.getString(strAccountWithInstitutionB) == null
						&& rbMsgDetails.getString(strAccountWithInstitutionD) == null)
				{
					List field57a = new ArrayList();
					field57a.add(rbMsgDetails.getField(strAccountWithInstitutionA));
					field57a.add(rbMsgDetails.getField(strAccountWithInstitutionB));
					field57a.add(rbMsgDetails.getField(strAccountWithInstitutionD));
					// C81 is attached to all three AccountWithInst fields together, not to just
					// one of them.
					ErrorCode.set(field57a, "C81", errors, msg);
				}
			}
		}
	}

	/*
	 * Collects the non-null values of a field across a repeat block, cut to
	 * [startAt, endAt) unless endAt is 0.
	 */
	private List validateBlockList(Message msg, List errors, String blockName, String fieldName, int startAt, int endAt)
			throws MeridianException
	{
		ArrayList listTransaction = new ArrayList();

		RepeatBlock rbTransactionDetails = msg.getRepeatBlock(blockName);
		while (rbTransactionDetails.next())
		{
			String field = rbTransactionDetails.getString(fieldName);
			if (field != null)
			{
				if (endAt != 0)
					listTransaction.add(rbTransactionDetails.getString(fieldName).substring(startAt, endAt));
				else
					listTransaction.add(rbTransactionDetails.getString(fieldName));
			}
		}

		return listTransaction;
	}
	/*
	 * Validate for Commodities currency code.
	 */
	private void validateCommoditiesCode(Message msg, List errors) throws MeridianException {
		RepeatBlock rbMessageDetails = msg.getRepeatBlock("MessageDetails");
		while(rbMessageDetails.next()) {
			Field field32B = rbMessageDetails.getField("CcyAmount");
			String field32BValue = field32B.getString();
			// Blank CcyAmount values are skipped. Otherwise the first three characters are checked
			// against the commodity codes.
			if(!Text.isBlank(field32BValue) && commoditiesCodeList.contains(field32BValue.substring(0, 3))) {
				ErrorCode.set(field32B, "C08", errors, msg);
			}
		}
	}
	
}

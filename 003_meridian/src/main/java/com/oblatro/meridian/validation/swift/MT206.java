/*
 * Checks an MT206 cheque message, first with field-format checks and then with six conditional
 * rules, C1 to C6. Each check adds ErrorCode entries to the shared errors list instead of
 * throwing. ChequeType, by its GENC, TRAV or OTHR prefix, picks which per-cheque rules apply. The
 * MessageIndex suffix (LAST, MORE or ONLY) decides whether the date/currency/amount field or the
 * settlement field must be present, and which of them the ChequeDetails amounts must add up to.
 * The settlement field name is held as instance state and chosen per message in validate before
 * any rule reads it.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.swift.SwiftUtils;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.List;

public class MT206 extends SWIFTFieldFormatter implements InitialiseValidator, RuleValidator
{
	// This field is used to denote the revision level of this file
	public static final String	_revision	= "$Id: MT206.java,v 1.5 2011-11-22 07:16:01 devuser Exp $";

	/** Field to denote default settlement field name. */
	private String defaultSettlementName = "SettlementAmount";

	public void init(StaticDataCache staticDataCache)
	{
		// Assigned to a field declared in SWIFTFieldFormatter, not in this class.
		this.staticDataCache = staticDataCache;
	}

	public void validate(Message msg, List errors) throws MeridianException
	{
		// Must run before the rule calls below, since they resolve the settlement field through
		// defaultSettlementName.
		if (msg.fieldExists("SettlementAccount"))
		{
			defaultSettlementName = "SettlementAccount";
		}
		
		fieldValidation(msg, errors);
		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
		validateC4(msg, errors);
		validateC5(msg, errors);
		validateC6(msg, errors);
	}

	private void fieldValidation(Message msg, List errors) throws MeridianException
	{
		// Expects MessageIndex and ChequeType to be present, as their values are dereferenced
		// directly here and in C1 to C6. Only the suffix is checked, so any prefix before LAST,
		// MORE or ONLY passes; any other ending gets T97.
		if (!(msg.getString("MessageIndex").endsWith("LAST") || msg.getString("MessageIndex").endsWith("MORE") || msg
				.getString("MessageIndex").endsWith("ONLY")))
		{
			Field field = msg.getField("MessageIndex");
			ErrorCode.set(field, "T97", errors, msg);
		}

		if (!(msg.getString("ChequeType").startsWith("GENC") || msg.getString("ChequeType").startsWith("TRAV") || msg
				.getString("ChequeType").startsWith("OTHR")))
		{
			Field field = msg.getField("ChequeType");
			ErrorCode.set(field, "T47", errors, msg);
		}

		// Only OTHR may carry text after the four-letter code: for example GENC passes, while
		// GENCX fails with D81.
		if (!msg.getString("ChequeType").startsWith("OTHR"))
		{
			if (msg.getString("ChequeType").length() > 4)
			{
				Field field = msg.getField("ChequeType");
				ErrorCode.set(field, "D81", errors, msg);
			}
		}
		// Checks the settlement amount's decimals against the currency in DateCurrencyAmount, at
		// characters 6 to 8 after the six-character date. Any result other than
		// SWIFTErrorResource.SUCCESS is itself used as the error code. The check is skipped when
		// either field is null or empty.
		if (msg.getString("DateCurrencyAmount") != null && (!msg.getString("DateCurrencyAmount").equals(""))
				&& msg.getString(defaultSettlementName) != null && !(msg.getString(defaultSettlementName).equals("")))
		{
			String strCurrency = msg.getString("DateCurrencyAmount");
			String strResult = validateDecimalAmount(msg.getString(defaultSettlementName), strCurrency.substring(6, 9));
			if (strResult != SWIFTErrorResource.SUCCESS)
			{
				Field field = msg.getField(defaultSettlementName);
				ErrorCode.set(field, strResult, errors, msg);
			}
		}
	}

	private void validateC1(Message msg, List errors) throws MeridianException
	{
		// Travellers cheques: a row may not give both a cheque number and a code line (F or G).
		// E11 marks the number and each code line present.
		if (msg.getString("ChequeType").startsWith("TRAV"))
		{
			RepeatBlock rb = msg.getRepeatBlock("ChequeDetails");
			while (rb.next())
			{
				if (rb.getString("ChequeNumber") != null
						&& (rb.getString("CodeLineF") != null || rb.getString("CodeLineG") != null))
				{
					Field field = rb.getField("ChequeNumber");
					ErrorCode.set(field, "E11", errors, msg);
					if (rb.getString("CodeLineF") != null)
					{
						field = rb.getField("CodeLineF");
						ErrorCode.set(field, "E11", errors, msg);
					}
					if (rb.getString("CodeLineG") != null)
					{
						field = rb.getField("CodeLineG");
						ErrorCode.set(field, "E11", errors, msg);
					}
				}
			}
		}
	}

	private void validateC2(Message msg, List errors) throws MeridianException
	{
		if (msg.getString("ChequeType").startsWith("GENC") || msg.getString("ChequeType").startsWith("OTHR"))
		{
			RepeatBlock rb = msg.getRepeatBlock("ChequeDetails");
			while (rb.next())
			{
				// Without a code line, the row must identify the cheque by an issuer institution
				// (any of A, C, D), an issuer account and a cheque number. Each missing part gets
				// E19, and continue skips the code-line checks below.
				if (rb.getString("CodeLineF") == null && rb.getString("CodeLineG") == null)
				{
					if (rb.getString("IssuerFinancialInstitutionA") == null
							&& rb.getString("IssuerFinancialInstitutionC") == null
							&& rb.getString("IssuerFinancialInstitutionD") == null)
					{
						Field field = rb.getField("IssuerFinancialInstitutionA");
						ErrorCode.set(field, "E19", errors, msg);
						field = rb.getField("IssuerFinancialInstitutionC");
						ErrorCode.set(field, "E19", errors, msg);
						field = rb.getField("IssuerFinancialInstitutionD");
						ErrorCode.set(field, "E19", errors, msg);
					}
					if (rb.getString("IssuerAccountNumber") == null)
					{
						Field field = rb.getField("IssuerAccountNumber");
						ErrorCode.set(field, "E19", errors, msg);
					}
					if (rb.getString("ChequeNumber") == null)
					{
						Field field = rb.getField("ChequeNumber");
						ErrorCode.set(field, "E19", errors, msg);
					}
					continue;
				}
				// With a code line, issuer institution and cheque number are forbidden. E20 is set
				// on all three issuer options, whether present or not.
				if (rb.getString("IssuerFinancialInstitutionA") != null
						|| rb.getString("IssuerFinancialInstitutionC") != null
						|| rb.getString("IssuerFinancialInstitutionD") != null)
				{
					Field field = rb.getField("IssuerFinancialInstitutionA");
					ErrorCode.set(field, "E20", errors, msg);
					field = rb.getField("IssuerFinancialInstitutionC");
					ErrorCode.set(field, "E20", errors, msg);
					field = rb.getField("IssuerFinancialInstitutionD");
					ErrorCode.set(field, "E20", errors, msg);
				}
				if (rb.getString("ChequeNumber") != null)
				{
					Field field = rb.getField("ChequeNumber");
					ErrorCode.set(field, "E20", errors, msg);
				}
			}
		}
	}

	private void validateC3(Message msg, List errors) throws MeridianException
	{
		boolean isError = false;
		// Safekeeper may be given at message level or per cheque, not both, so rows are only
		// scanned when a message-level option is present.
		if (msg.getString("SafekeeperA") != null || msg.getString("SafekeeperC") != null
				|| msg.getString("SafekeeperD") != null)
		{
			RepeatBlock rb = msg.getRepeatBlock("ChequeDetails");
			while (rb.next())
			{
				if (rb.getString("SafekeeperA") != null || rb.getString("SafekeeperC") != null
						|| rb.getString("SafekeeperD") != null)
				{
					isError = true;
					if (rb.getString("SafekeeperA") != null)
					{
						Field field = rb.getField("SafekeeperA");
						ErrorCode.set(field, "D64", errors, msg);
					}
					if (rb.getString("SafekeeperC") != null)
					{
						Field field = rb.getField("SafekeeperC");
						ErrorCode.set(field, "D64", errors, msg);
					}
					if (rb.getString("SafekeeperD") != null)
					{
						Field field = rb.getField("SafekeeperD");
						ErrorCode.set(field, "D64", errors, msg);
					}
				}
			}
		}
		// isError defers the message-level D64 until after the loop, so it is raised once however
		// many rows conflict.
		if (isError)
		{
			if (msg.getString("SafekeeperA") != null)
			{
				Field field = msg.getField("SafekeeperA");
				ErrorCode.set(field, "D64", errors, msg);
			}
			if (msg.getString("SafekeeperC") != null)
			{
				Field field = msg.getField("SafekeeperC");
				ErrorCode.set(field, "D64", errors, msg);
			}
			if (msg.getString("SafekeeperD") != null)
			{
				Field field = msg.getField("SafekeeperD");
				ErrorCode.set(field, "D64", errors, msg);
			}
		}
	}

	private void validateC4(Message msg, List errors) throws MeridianException
	{
		String strMessageIndex = msg.getString("MessageIndex");
		// LAST and ONLY require DateCurrencyAmount and MORE forbids it (E21); any other suffix is
		// left to the T97 check.
		if (strMessageIndex.endsWith("LAST") || strMessageIndex.endsWith("ONLY"))
		{
			if (msg.getString("DateCurrencyAmount") == null)
			{
				Field field = msg.getField("DateCurrencyAmount");
				ErrorCode.set(field, "E21", errors, msg);
			}
		}
		else if (strMessageIndex.endsWith("MORE"))
		{
			if (msg.getString("DateCurrencyAmount") != null)
			{
				Field field = msg.getField("DateCurrencyAmount");
				ErrorCode.set(field, "E21", errors, msg);
			}
		}
	}

	private void validateC5(Message msg, List errors) throws MeridianException
	{
		String strMessageIndex = msg.getString("MessageIndex");
		// Mirror of C4 for the settlement field: it is required for LAST and MORE and forbidden
		// for ONLY (E22).
		if (strMessageIndex.endsWith("LAST") || strMessageIndex.endsWith("MORE"))
		{
			if (msg.getString(defaultSettlementName) == null)
			{
				Field field = msg.getField(defaultSettlementName);
				ErrorCode.set(field, "E22", errors, msg);
			}
		}
		else if (strMessageIndex.endsWith("ONLY"))
		{
			if (msg.getString(defaultSettlementName) != null)
			{
				Field field = msg.getField(defaultSettlementName);
				ErrorCode.set(field, "E22", errors, msg);
			}
		}
	}

	private void validateC6(Message msg, List errors) throws MeridianException
	{
		String strMessageIndex = msg.getString("MessageIndex");
		if (strMessageIndex.endsWith("LAST") || strMessageIndex.endsWith("MORE"))
		{
			RepeatBlock rb = msg.getRepeatBlock("ChequeDetails");
			// The sum starts empty and accumulates each present ChequeAmount through
			// addSwiftAmounts; the comparison is then done on double values.
			String strChequeAmount = "";
			while (rb.next())
			{
				if (rb.getString("ChequeAmount") != null)
				{
					strChequeAmount = SwiftUtils.addSwiftAmounts(rb.getString("ChequeAmount"), strChequeAmount);
				}
			}
			// An absent settlement amount skips the check, as C5 already reports it. On a
			// mismatch, E24 marks the settlement field and every row's ChequeAmount.
			if (msg.getString(defaultSettlementName) != null)
			{
				double dAmount = SwiftUtils.convertSwiftAmountToDouble(msg.getString(defaultSettlementName));
				double dSum = SwiftUtils.convertSwiftAmountToDouble(strChequeAmount);
				if (dAmount != dSum)
				{
					Field field = msg.getField(defaultSettlementName);
					ErrorCode.set(field, "E24", errors, msg);
					rb = msg.getRepeatBlock("ChequeDetails");
					while (rb.next())
					{
						field = rb.getField("ChequeAmount");
						ErrorCode.set(field, "E24", errors, msg);
					}
				}
			}
		}
		else if (strMessageIndex.endsWith("ONLY"))
		{
			RepeatBlock rb = msg.getRepeatBlock("ChequeDetails");
			String strChequeAmount = "";
			while (rb.next())
			{
				strChequeAmount = SwiftUtils.addSwiftAmounts(rb.getString("ChequeAmount"), strChequeAmount);
			}
			String strAmount = msg.getString("DateCurrencyAmount");
			if (msg.getString("DateCurrencyAmount") != null)
			{
				// The amount starts at index 9, after the six-character date and three-letter
				// currency. Its double value must equal the cheque sum, else E23 is set on
				// DateCurrencyAmount and on each ChequeAmount.
				strAmount = strAmount.substring(9, strAmount.length());
				double dAmount = SwiftUtils.convertSwiftAmountToDouble(strAmount);
				double dSum = SwiftUtils.convertSwiftAmountToDouble(strChequeAmount);
				if (dAmount != dSum)
				{
					Field field = msg.getField("DateCurrencyAmount");
					ErrorCode.set(field, "E23", errors, msg);
					rb = msg.getRepeatBlock("ChequeDetails");
					while (rb.next())
					{
						field = rb.getField("ChequeAmount");
						ErrorCode.set(field, "E23", errors, msg);
					}
				}
			}
		}
	}
}

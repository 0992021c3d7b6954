/*
 * Validates an MT303 message by running format checks first and then three groups of network
 * rules, each adding entries to the shared errors list instead of stopping at the first failure.
 * The format checks pick the exchange rate or the strike price for the common reference check,
 * based on the scope of operation. They also split the expiry date-and-time into a date part and a
 * time part and check the premium price's currency and amount. The rule groups require or forbid
 * fields and sequences depending on the type of operation, the scope of operation and the option
 * identification. A field counts as present only when it is neither null nor empty.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.List;

public class MT303 extends SWIFTFieldFormatter implements RuleValidator,
		InitialiseValidator {
	
	/**
	 * No cache field is declared in this class, so this assigns the one inherited from
	 * SWIFTFieldFormatter.
	 */
	public void init(StaticDataCache staticDataCache) {
		this.staticDataCache = staticDataCache;
	}
	
	/**
	 * Format errors and rule errors go into the same list, so one message can report several codes
	 * at once.
	 */
	public void validate(Message msg, List errors) throws MeridianException {
		fieldValidation(msg, errors);
		
		validateC1C4(msg, errors);
		validateC2C5(msg, errors);
		validateC3(msg, errors);
	}

	private void fieldValidation(Message msg, List errors)
			throws MeridianException {

		String strScopeofOperation = msg.getString("ScopeofOperation");

		// Only FORX and FXOP lead to a reference check, and each one checks a different field; any
		// other scope skips this step.
		if (strScopeofOperation.equals("FORX")) {
			if (msg.getString("ExchangeRate") != null) {
				Field fldExchangeRate = msg.getField("ExchangeRate");
				MT3XXCommonReference.validateCommonReference(msg, errors,
						fldExchangeRate);
			}
		} else if (strScopeofOperation.equals("FXOP")) {
			if (msg.getString("StrikePrice") != null) {
				Field fldStrikePrice = msg.getField("StrikePrice");
				MT3XXCommonReference.validateCommonReference(msg, errors,
						fldStrikePrice);
			}
		}

		if (isPresent(msg, "ExpiryDateandTime")) {

			String strExpiryDateandTime = msg.getString("ExpiryDateandTime");

			Dates dates = new Dates();
			// The first 8 characters are validated as the date and everything from index 8 as the
			// time. For a 12-character value, characters 0–7 are the date and 8–11 are the time.
			String strResult = dates.validateDate(strExpiryDateandTime
					.substring(0, 8), '4');
			if (strResult != SWIFTErrorResource.SUCCESS) {
				setError(msg, "ExpiryDateandTime", "T50", errors);
			}

			TimeValidator time = new TimeValidator();
			strResult = time.validateTime(
					strExpiryDateandTime.substring(8), '2');
			if (strResult != SWIFTErrorResource.SUCCESS) {
				setError(msg, "ExpiryDateandTime", "T38", errors);
			}
		}

		if (isPresent(msg, "PremiumPrice")) {
			String strPremiumPrice = msg.getString("PremiumPrice");
			// Characters 5 to 7 are taken as the currency, whatever the prefix is. Only values
			// starting with CURR also have the text from index 8 onward checked as an amount in
			// that currency.
			String strCurrency = strPremiumPrice.substring(5, 8);
			String strResult = validateCurrency(strCurrency);
			if (strResult != SWIFTErrorResource.SUCCESS) {
				setError(msg, "PremiumPrice", "T52", errors);
			}

			if (strPremiumPrice.startsWith("CURR")) {
				strResult = validateDecimalAmount(strPremiumPrice.substring(8),
						strCurrency);
				if (strResult != SWIFTErrorResource.SUCCESS) {
					setError(msg, "PremiumPrice", "D01", errors);
				}
			}
		}
	}

	/**
	 * AMNA, AMND and CANC need a RelatedReference (C84). AMNA, AMND, DUPL and NEWT need at least
	 * one SequenceD occurrence (C97), so CANC is checked only for the reference.
	 */
	private void validateC1C4(Message msg, List errors)
			throws MeridianException {
		if (isPresent(msg, "TypeofOperation")) {

			String strTypeofOperation = msg.getString("TypeofOperation");

			if ((strTypeofOperation.equals("AMNA")
					|| strTypeofOperation.equals("AMND") || strTypeofOperation
					.equals("CANC"))
					&& !isPresent(msg, "RelatedReference"))
				setError(msg, "RelatedReference", "C84", errors);

			RepeatBlock rbSequenceD = msg.getRepeatBlock("SequenceD");

			if ((strTypeofOperation.equals("AMNA")
					|| strTypeofOperation.equals("AMND")
					|| strTypeofOperation.equals("DUPL") || strTypeofOperation
						.equals("NEWT")) && rbSequenceD.size() <= 0)
				setError(msg, "TypeofOperation", "C97", errors);
		}
	}

	/**
	 * FORX requires NewSequenceB and forbids NewSequenceC, and FXOP is the reverse. Scopes other
	 * than these two skip both the sequence checks and the per-occurrence checks below.
	 */
	private void validateC2C5(Message msg, List errors)
			throws MeridianException {
		if (isPresent(msg, "ScopeofOperation")) {

			String strScopeofOperation = msg.getString("ScopeofOperation");

			if (strScopeofOperation.equals("FORX")) {
				if (!isPresent(msg, "NewSequenceB"))
					setError(msg, "NewSequenceB", "C92", errors);
				if (isPresent(msg, "NewSequenceC"))
					setError(msg, "NewSequenceC", "C92", errors);
			} else if (strScopeofOperation.equals("FXOP")) {
				if (isPresent(msg, "NewSequenceB"))
					setError(msg, "NewSequenceB", "C92", errors);
				if (!isPresent(msg, "NewSequenceC"))
					setError(msg, "NewSequenceC", "C92", errors);
			}

			RepeatBlock rbSequenceD = msg.getRepeatBlock("SequenceD");

			// Each SequenceD occurrence is judged on its own, so several occurrences can add
			// several C99 entries. These are reported against tag :34B: rather than a Field
			// object.
			while (rbSequenceD.next()) {
				if (strScopeofOperation.equals("FORX")) {
					if (isPresent(rbSequenceD, "PremiumCurrencyAmount"))
						ErrorCode.set(":34B:", "C99", errors, msg, "");
				} else if (strScopeofOperation.equals("FXOP")) {
					if (!isPresent(rbSequenceD, "PremiumCurrencyAmount"))
						ErrorCode.set(":34B:", "C99", errors, msg, "");
				}
			}
		}
	}

	private void validateC3(Message msg, List errors)
			throws MeridianException {
		// Runs only when both NewSequenceC and the option identification are present. CLAM/PTAM
		// require EarliestExerciseDate, CLEU/PTEU forbid it, and any other code is not checked.
		if (isPresent(msg, "NewSequenceC")
				&& isPresent(msg, "IdentificationoftheOption")) {

			String strIdentificationoftheOption = msg
					.getString("IdentificationoftheOption");

			if (strIdentificationoftheOption.equals("CLAM")
					|| strIdentificationoftheOption.equals("PTAM")) {
				if (!isPresent(msg, "EarliestExerciseDate"))
					setError(msg, "EarliestExerciseDate", "C95", errors);
			} else if (strIdentificationoftheOption.equals("CLEU")
					|| strIdentificationoftheOption.equals("PTEU")) {
				if (isPresent(msg, "EarliestExerciseDate"))
					setError(msg, "EarliestExerciseDate", "C95", errors);
			}
		}
	}

	/**
	 * A null field and an empty field are both treated as absent.
	 */
	private boolean isPresent(Message msg, String strFieldName)
			throws MeridianException {

		Field fld = msg.getField(strFieldName);

		if (fld.isNull() || fld.isEmpty())
			return false;
		else
			return true;
	}

	/**
	 * Reads the field from the repeat block's current occurrence, so the caller must already have
	 * advanced it with next().
	 */
	private boolean isPresent(RepeatBlock rb, String strFieldName)
			throws MeridianException {

		Field fld = rb.getField(strFieldName);

		if (fld.isNull() || fld.isEmpty())
			return false;
		else
			return true;
	}

	/**
	 * Looks the field up by name so the error code is attached to that Field instead of to a bare
	 * tag string.
	 */
	private void setError(Message msg, String strFieldName, String strErrorCode,
			List errors)
			throws MeridianException {

		Field fld = msg.getField(strFieldName);

		ErrorCode.set(fld, strErrorCode, errors, msg);
	}

	public static final String _revision = "$Id: MT303.java,v 1.3 2011-11-22 07:27:18 jdoe Exp $";
}

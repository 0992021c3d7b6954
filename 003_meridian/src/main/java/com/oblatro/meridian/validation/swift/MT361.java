package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class MT361 extends SWIFTFieldFormatter implements RuleValidator,
		InitialiseValidator {
	/**
	 * revision tag
	 */
	public static final String _revision = "$Id: MT361.java,v 1.5 2014-11-18 09:34:02 devuser1 Exp $";

	/**
	 * The Logger
	 */
	private static final Logger logger = Logger.getLogger(MT361.class);

	/**
	 * The validate method as the name suggests validates an MT361 message
	 * 
	 * @param msg
	 *            - The message being validated
	 * @param errors
	 *            - A List of any ErrorCode objects generated during this method
	 * @throws MeridianException
	 * @see RuleValidator#validate(Message, List)
	 */
	public void validate(Message msg, List errors) throws MeridianException {

		// Runs first because it sets the sequence presence flags that validateC1toC8, C9, C10,
		// C11's siblings and C18 read; moving any of those calls above this one would make them
		// see the flags left over from the previous message.
		fieldValidation(msg, errors);
		validateC1toC8(msg, errors);
		validateC9(msg, errors);
		validateC10(msg, errors);
		validateC13(msg, errors);
		validateC14(msg, errors);
		validateC15(msg, errors);
		validateC16(msg, errors);
		validateC17(msg, errors);
		validateC18(msg, errors);
		validateC11(msg, errors);
		validateC12(msg, errors);
		//Validations for C20,C21,C22
       validateC20(msg,errors);

       validateC21(msg,errors);

       validateC22(msg,errors);
		
	}

	public void init(StaticDataCache staticDataCache) {

	}

	/**
	 * Allowed type-of-swap prefixes for field IdentificationOfSwap; the part before the "/" must
	 * match one entry exactly, including its spelling.
	 */
	private String[] strTypeOfSwap = { "CAPBUYER", "CAPSELLER", "COLLARBYER",
			"COLLLARSLLR", "FLOORBUYER", "FLOORSLLER", "FIXEDFIXED",
			"FIXEDFLOAT", "FLOATFIXED", "FLOATFLOAT", "CORRBUYER",
			"CORRSELLER", "VARBUYER", "VARSELLER", "VOLABUYER", "VOLASELLER" };

	/**
	 * These flags are instance state rewritten by fieldValidation on every call, so one instance
	 * validates one message at a time and must not be shared between concurrent validations.
	 */
	private boolean isSeqBPresent = false;
	private boolean isSeqCPresent = false;
	private boolean isSeqEPresent = false;
	private boolean isSeqFPresent = false;
	private boolean isSeqHPresent = false;
	private boolean isSSeqB1Allowed = true;
	private boolean isSSeqE1Allowed = true;

	/**
	 * Field level checks: common reference, swap identification, repetition
	 * counts of the sequences and the execution timestamp.
	 */

	private void fieldValidation(Message msg, List errors)
			throws MeridianException {
		/*
		 * Either the termination date or the common reference must be given;
		 * a termination date is checked against the common reference.
		 */
		if (msg.getString("TerminationDate") != null) {
			// Either the termination date or the common reference is required; when both are
			// absent both fields get FIELD_FORMAT_ERROR.
			String strTerminationDate = msg.getString("TerminationDate");
			// Keeps characters 2 to 5 of the date, e.g. "20141118" gives "14" + "11" = "1411",
			// which is what the common reference is checked against.
			strTerminationDate = strTerminationDate.substring(2, 4).concat(
					strTerminationDate.substring(4, 6));
			MT3XXCommonReference.validateCommonReference(msg, errors,
					strTerminationDate);

		} else if (msg.getString("CommonReference") == null
				&& msg.getString("TerminationDate") == null) {
			Field field = msg.getField("CommonReference");
			ErrorCode.set(field, "FIELD_FORMAT_ERROR", errors, msg);
			field = msg.getField("TerminationDate");
			ErrorCode.set(field, "FIELD_FORMAT_ERROR", errors, msg);
		}

		/*
		 * IdentificationOfSwap Field 23A
		 */

		String strIdentificationOfSwap = msg.getString("IdentificationOfSwap");
		// The value must be "<type>/<settlement method>", e.g. "FIXEDFLOAT/NET"; without a "/"
		// only T48 is raised and the type is not checked.
		if (strIdentificationOfSwap.indexOf("/") == -1) {
			Field field = msg.getField("IdentificationOfSwap");
			ErrorCode.set(field, "T48", errors, msg);
		} else {
			List lstTypeOfSwap = Arrays.asList(strTypeOfSwap);
			String strTypeOfSwap = strIdentificationOfSwap.substring(0,
					strIdentificationOfSwap.indexOf("/"));
			if (!lstTypeOfSwap.contains(strTypeOfSwap)) {
				setError(msg, "IdentificationOfSwap",
						"T47", errors);
			}

			// SettlementMethod
			String strSettlementMethod = strIdentificationOfSwap.substring(
					strIdentificationOfSwap.indexOf("/") + 1,
					strIdentificationOfSwap.length());
			// Everything after the first "/" must be exactly NET or GROSS, so "FIXEDFLOAT/NET/"
			// also fails with T48.
			if (!strSettlementMethod.equals("NET")
					&& !strSettlementMethod.equals("GROSS")) {
				setError(msg, "IdentificationOfSwap",
						"T48", errors);
			}
		}

		// SeqB
		if (!msg.getField("NewSequenceB").isNull()) {

			// Presence of each sequence is decided by its NewSequence field only, and the result
			// drives the conditional rules that run later.
			isSeqBPresent = true;
			checkNumberOfOccurences(msg, errors, "B1_PaymentInfo",
					"B1_NumberOfRepetitions1");
			checkNumberOfOccurences(msg, errors, "B1_FinancialCentre",
					"B1_NumberofRepetitions2");

		} else {
			isSeqBPresent = false;

		}

		// SeqC
		if (!msg.getField("NewSequenceC").isNull()) {

			// Number of Repetition
			isSeqCPresent = true;
			checkNumberOfOccurences(msg, errors, "C1_PaymentDate",
					"C1_NumberOfRepetitions1");
			checkNumberOfOccurences(msg, errors, "C1_FinancialCentre",
					"C1_NumberOfRepetitions2");
			checkNumberOfOccurences(msg, errors, "C2_CompoundingDate",
					"C2_NumberOfRepetitons");
		} else {
			isSeqCPresent = false;

		}

		// SeqE
		if (!msg.getField("NewSequenceE").isNull()) {
			isSeqEPresent = true;

			// Number of Repetition 1
			checkNumberOfOccurences(msg, errors, "E1_PaymentDateAmount",
					"E1_NumberOfRepetitions1");
			checkNumberOfOccurences(msg, errors, "E1_FinancialCentre",
					"E1_NumberOfRepetitions2");

		} else {
			isSeqEPresent = false;

		}

		// SeqF
		if (!msg.getField("NewSequenceF").isNull()) {
			isSeqFPresent = true;

			// Number of Repetition
			checkNumberOfOccurences(msg, errors, "F1_PaymentDate",
					"F1_NumberOfRepetitions1");
			checkNumberOfOccurences(msg, errors, "F1_FinancialCentre",
					"F1_NumberOfRepetitions2");
			checkNumberOfOccurences(msg, errors, "F2_CompoundingDate",
					"F2_NumberOfRepetitions");
		} else {
			isSeqFPresent = false;

		}

		// SeqH
		if (!msg.getField("NewSequenceH").isNull()) {
			// Sequence H carries currency fields whose first three characters must be valid
			// currency codes.
			isSeqHPresent = true;

			// Vega Notional Amount
			checkNotionalAmount(msg, errors);

			// Currency Pair
			checkCurrencyPair(msg, errors);

			// Settlement Currency
			checkSettlementCurrency(msg, errors);

		} else {
			isSeqHPresent = false;

		}

		// SeqI
		if (!msg.getField("NewSequenceI").isNull()) {

			checkNumberOfOccurences(msg, errors, "I_NotionalInfo",
					"I_NumberOfRepetitions1");
			checkStartEndDate(msg, errors, "I_NotionalInfo",
					"I_VarNotionalStartEndDate");
			checkNumberOfOccurences(msg, errors, "I_FinancialCentre",
					"I_NumberOfRepetitions2");

		}

		// SeqJ
		if (!msg.getField("NewSequenceJ").isNull()) {

			checkNumberOfOccurences(msg, errors, "J_NotionalDetails",
					"J_NumberOfRepetitions1");
			checkStartEndDate(msg, errors, "J_NotionalDetails",
					"J_VarNotStartEndDate");
			checkNumberOfOccurences(msg, errors, "J_FinancialCentre",
					"J_NumberOfRepetitions2");

		}

		// SeqK
		if (!msg.getField("NewSequenceK").isNull()) {

			checkNumberOfOccurences(msg, errors, "K_ExchangeDetails",
					"K_NumberOfRepetitions1");
			checkNumberOfOccurences(msg, errors, "K_FinancialCentre",
					"K_NumberOfRepetitions2");

		}

		// SeqL
		if (!msg.getField("NewSequenceL").isNull()) {

			checkNumberOfOccurences(msg, errors, "L_ExchangeDetails",
					"L_NumberOfRepetitions1");
			checkNumberOfOccurences(msg, errors, "L_FinancialCentre",
					"L_NumberOfRepetitions2");

		}

		// SeqM
		if (!msg.getField("NewSequenceM").isNull()) {

			checkNumberOfOccurences(msg, errors, "M_PaymentInfo",
					"M_NumberOfRepetitions1");
			checkNumberOfOccurences(msg, errors, "M_FinancialCentre",
					"M_NumberOfRepetitions2");

		}

		// SeqN
		if (!msg.getField("NewSequenceN").isNull()) {

			checkNumberOfOccurences(msg, errors, "N_PaymentDetails",
					"N_NumberOfRepetitions1");
			checkNumberOfOccurences(msg, errors, "N_FinancialCentre",
					"N_NumberOfRepetitons2");

		}

		// Field 98D
		String strExecutionTimeStamp = msg.getString("P_ExecutionTStamp");
		if(Text.isBlank(strExecutionTimeStamp)==false){
			Dates dates = new Dates();
			 // Only the first 8 characters, the date part of the timestamp, are checked; a
			 // non-blank value shorter than 8 characters makes substring throw.
			 if(dates.validateDate(strExecutionTimeStamp.substring(0, 8), '6') != SWIFTErrorResource.SUCCESS)
		     {
				 ErrorCode.set(":98D:","T50", errors, msg, "");
		     }
		}
		    
	}

	/**
	 * @Checking same number of occurances
	 */

	private void checkNumberOfOccurences(Message msg, List errors,
			String strRepeatBlockName, String strFieldCount)
			throws MeridianException {

		// Nothing is checked when the count field is absent, so an empty repeat block with no
		// count passes.
		if (isPresent(msg, strFieldCount)) {
			// Fetching the count value
			String strNumberOfRepetitons = msg.getString(strFieldCount);

			// Fetching the repeat block with specified name
			RepeatBlock rb = msg.getRepeatBlock(strRepeatBlockName);
			// The count field must hold decimal digits; it has to equal the number of repetitions
			// actually present, otherwise D96 is set on the count field.
			if (rb.size() != new Integer(strNumberOfRepetitons).intValue()) {
				setError(msg, strFieldCount, "D96", errors);
			}
		}

	}

	/**
	 * @Checking the validity of the start/end date field
	 */
	private void checkStartEndDate(Message msg, List errors, String strRBName,
			String strField) throws MeridianException {

		// Fetch the repeat block with specified name
		RepeatBlock rb = msg.getRepeatBlock(strRBName);
		while (rb.next()) {
			String str = rb.getString(strField);
			// A valid value is two 8-character dates split by "/", e.g. "20140101/20141231"; any
			// other shape raises T50 for that repetition.
			if (str.length() > 8 && str.indexOf("/") != -1) {
				String dateStart = str.substring(0, str.indexOf("/"));
				String endDate = str.substring(str.indexOf("/") + 1);
				Dates dates = new Dates();
				if (dateStart.length() == 8
						&& (dates.validateDate(dateStart, '4') == SWIFTErrorResource.SUCCESS)
						&& endDate.length() == 8
						&& (dates.validateDate(endDate, '4') == SWIFTErrorResource.SUCCESS)) {
					// Both dates are valid, so move on to the next repetition without an error.
					continue;

				}

				else {
					setError(rb, strField, "T50", errors);
				}

			}

			else {
				setError(rb, strField, "T50", errors);
			}

		}

	}

	/**
	 * @Checking if the vega notional amount starts with a valid currency code
	 */

	private void checkNotionalAmount(Message msg, List errors)
			throws MeridianException {

		String vegaNotionalAmount = msg.getString("H_VegaNotionalAmount");
		if (!Text.isBlank(vegaNotionalAmount)) {
			// The amount is expected to start with a three-letter currency, e.g. "EUR1000000,"
			// gives "EUR".
			String strCurrency = vegaNotionalAmount.substring(0, 3);
			String strResult = validateCurrency(strCurrency);

			if (strResult != SWIFTErrorResource.SUCCESS) {
				setError(msg, "H_VegaNotionalAmount", "T52", errors);
			}

		}

	}

	/**
	 * @Checking if the currency pair holds two valid currency codes
	 */
	private void checkCurrencyPair(Message msg, List errors)
			throws MeridianException {
		String currencyPair = msg.getString("H_CurrencyPair");

		if (!Text.isBlank(currencyPair)) {
			// The pair is read as two codes around one separator character, e.g. "EUR/USD" gives
			// "EUR" and "USD"; each invalid half raises its own T52, so one pair can give two
			// errors.
			String strCurrency1 = currencyPair.substring(0, 3);

			String strResult = validateCurrency(strCurrency1);

			if (strResult != SWIFTErrorResource.SUCCESS) {

				setError(msg, "H_CurrencyPair", "T52", errors);
			}

			String strCurrency2 = currencyPair.substring(4);

			String strResult2 = validateCurrency(strCurrency2);
			if (strResult2 != SWIFTErrorResource.SUCCESS) {
				setError(msg, "H_CurrencyPair", "T52", errors);
			}
		}

	}

	/**
	 * @Checking if the settlement currency is a valid currency code
	 */
	private void checkSettlementCurrency(Message msg, List errors)
			throws MeridianException {

		String settlementCurrency = msg.getString("H_SettlementCurrency");
		if (!Text.isBlank(settlementCurrency)) {
			String strCurrency1 = settlementCurrency.substring(0, 3);

			String strResult1 = validateCurrency(strCurrency1);

			if (strResult1 != SWIFTErrorResource.SUCCESS) {

				setError(msg, "H_SettlementCurrency", "T52", errors);

			}

		}

	}

	/**
	 * @Element Checking if a condition field has the value "OTHER", then the
	 *          related details field must be present.
	 */
	private void validateC1toC8(Message msg, List errors)
			throws MeridianException {
		// Each rule here says a value of exactly "OTHER" requires the free-text details field to
		// be present; the rules for B, C, E and F only apply when that sequence was found present.
		if (isError(msg, "BusinessDayConvention", "AdditionalConditions",
				"OTHER")) {
			setError(msg, "AdditionalConditions", "D35", errors);
		}

		if (isError(msg, "TypeDateVersion", "AdditionalConditions", "OTHER")) {
			setError(msg, "AdditionalConditions", "D36", errors);
		}

		if (isSeqBPresent
				&& isError(msg, "B1_BusinessDayConvention",
						"B_DetailsOfInterestRate", "OTHER")) {
			setError(msg, "B_DetailsOfInterestRate", "D55", errors);
		}
		if (isSeqCPresent
				&& isError(msg, "C1_BusinessDayConvention",
						"C_DetailsOfInterestRate", "OTHER")) {
			setError(msg, "C_DetailsOfInterestRate", "D55", errors);
		}
		if (isSeqEPresent
				&& isError(msg, "E1_BusinessDayConvention",
						"E_DetailsOfInterestRate", "OTHER")) {
			setError(msg, "E_DetailsOfInterestRate", "D55", errors);
		}
		if (isSeqFPresent
				&& isError(msg, "F1_BusinessDayConvention",
						"F_DetailsOfInterestRate", "OTHER")) {
			setError(msg, "F_DetailsOfInterestRate", "D55", errors);
		}
		if (isSeqBPresent
				&& isError(msg, "B1_DayCountFraction",
						"B_DetailsOfInterestRate", "OTHER")) {
			setError(msg, "B_DetailsOfInterestRate", "D37", errors);
		}
		if (isSeqCPresent
				&& isError(msg, "C1_DayCountFraction",
						"C_DetailsOfInterestRate", "OTHER")) {
			setError(msg, "C_DetailsOfInterestRate", "D37", errors);
		}
		if (isSeqEPresent
				&& isError(msg, "E1_DayCountFraction",
						"E_DetailsOfInterestRate", "OTHER")) {
			setError(msg, "E_DetailsOfInterestRate", "D37", errors);
		}
		if (isSeqFPresent
				&& isError(msg, "F1_DayCountFraction",
						"F_DetailsOfInterestRate", "OTHER")) {
			setError(msg, "F_DetailsOfInterestRate", "D37", errors);
		}
		if (isSeqCPresent
				&& isError(msg, "C_FloatingRateOption",
						"C_DetailsOfInterestRate", "OTHER")) {
			setError(msg, "C_DetailsOfInterestRate", "D38", errors);
		}
		if (isSeqFPresent
				&& isError(msg, "F_FloatingRateOption",
						"F_DetailsOfInterestRate", "OTHER")) {
			setError(msg, "F_DetailsOfInterestRate", "D38", errors);
		}
		if (isSeqCPresent
				&& isError(msg, "C1_ResetDateSpecification",
						"C_DetailsOfInterestRate", "OTHER")) {
			setError(msg, "C_DetailsOfInterestRate", "D39", errors);
		}
		if (isSeqFPresent
				&& isError(msg, "F1_ResetDateSpecification",
						"F_DetailsOfInterestRate", "OTHER")) {
			setError(msg, "F_DetailsOfInterestRate", "D39", errors);
		}
		// Averaging frequency values starting with "O" need the details of interest rate field in
		// the same sequence.
		if (isSeqCPresent
				&& isPresent(msg, "C1_AveragingFreqMeth")
				&& msg.getString("C1_AveragingFreqMeth").startsWith("O")
				&& msg.getString("C_DetailsOfInterestRate") == null) {
			setError(msg, "C_DetailsOfInterestRate", "D40", errors);
		}
		if (isSeqFPresent
				&& isPresent(msg, "F1_AverageFrequencyMethod")
				&& msg.getString("F1_AverageFrequencyMethod").startsWith("O")
				&& msg.getString("F_DetailsOfInterestRate") == null) {
			setError(msg, "F_DetailsOfInterestRate", "D40", errors);
		}
		// Designated maturity ending with "O" needs the details of interest rate field in the same
		// sequence.
		if (isSeqCPresent
				&& isPresent(msg, "C1_DesignatedMaturity")
				&& msg.getString("C1_DesignatedMaturity").endsWith("O")
				&& msg.getString("C_DetailsOfInterestRate") == null) {
			setError(msg, "C_DetailsOfInterestRate", "D41", errors);
		}
		if (isSeqFPresent
				&& isPresent(msg, "F1_DesignatedMaturity")
				&& msg.getString("F1_DesignatedMaturity").endsWith("O")
				&& msg.getString("F_DetailsOfInterestRate") == null) {
			setError(msg, "F_DetailsOfInterestRate", "D41", errors);
		}
	}

	/**
	 * @Element Checking if the first or last stub period is specified as
	 *          other, field 37N must be present.
	 */

	private void validateC9(Message msg, List errors) throws MeridianException {

		// Stub period rules apply only to sequences C and F, which carry the floating leg details.
		if (isSeqCPresent
				&& isField37NError(msg, "C3_FirstStubPeriod",
						"C3_LastStubPeriod", "C_DetailsOfInterestRate")) {
			setError(msg, "C_DetailsOfInterestRate", "D42", errors);
		}

		if (isSeqFPresent
				&& isField37NError(msg, "F3_FirstStubPeriod",
						"F3_FLastStubPeriod", "F_DetailsOfInterestRate")) {
			setError(msg, "F_DetailsOfInterestRate", "D42", errors);
		}

	}

	/**
	 * True if a stub period is specified as other and field 37N is missing.
	 */

	private boolean isField37NError(Message msg, String strFirstStub,
			String strLastStub, String str37N) throws MeridianException {

		String strFirstStubPeriod = msg.getString(strFirstStub);
		String strLastStubPeriod = msg.getString(strLastStub);
		// The last stub period is only looked at when the first one is given; both values are
		// split at their first "/", so each is expected to contain one.
		if (strFirstStubPeriod != null) {
			int idx = strFirstStubPeriod.indexOf("/");
			int idx2 = strLastStubPeriod.indexOf("/");
			// A stub counts as "other" when either the part before the "/" or the whole value ends
			// with "O".
			if ((strFirstStubPeriod.substring(0, idx).endsWith("O")
					|| strFirstStubPeriod.endsWith("O")
					|| strLastStubPeriod.substring(0, idx2).endsWith("O") || strLastStubPeriod
						.endsWith("O"))
					&& msg.getString(str37N) == null)

				return true;

		}
		return false;
	}

	/**
	 * @Element Checking the type of swap in IdentificationOfSwap decides which
	 *          of the sequences B, C, E, F and H must be present.
	 */

	private void validateC10(Message msg, List errors) throws MeridianException {
		String strIdentificationOfSwap = msg.getString("IdentificationOfSwap");

		if (isPresent(msg, "IdentificationOfSwap")) {
			// Each type of swap fixes which of sequences B, C, E, F and H must be present and
			// which must be absent; any mismatch gives one E43. Types not listed here, such as the
			// cap, floor and collar types, are not checked by this rule.
			if (strIdentificationOfSwap.startsWith("FIXEDFIXED")) {
				// FIXEDFIXED needs B and E only.
				if (!isSeqBPresent || isSeqCPresent || !isSeqEPresent
						|| isSeqFPresent || isSeqHPresent) {
					setError(msg, "IdentificationOfSwap", "E43", errors);
				}

			} else if (strIdentificationOfSwap.startsWith("FLOATFLOAT")) {
				// FLOATFLOAT needs C and F only.
				if (isSeqBPresent || !isSeqCPresent || isSeqEPresent
						|| !isSeqFPresent || isSeqHPresent) {
					setError(msg, "IdentificationOfSwap", "E43", errors);
				}

			} else if (strIdentificationOfSwap.startsWith("FLOATFIXED")) {
				// FLOATFIXED needs B and F only.
				if (!isSeqBPresent || isSeqCPresent || isSeqEPresent
						|| !isSeqFPresent || isSeqHPresent) {
					setError(msg, "IdentificationOfSwap", "E43", errors);
				}

			} else if (strIdentificationOfSwap.startsWith("FIXEDFLOAT")) {
				// FIXEDFLOAT needs C and E only.
				if (isSeqBPresent || !isSeqCPresent || !isSeqEPresent
						|| isSeqFPresent || isSeqHPresent) {
					setError(msg, "IdentificationOfSwap", "E43", errors);
				}

			} else if (strIdentificationOfSwap.startsWith("CORRBUYER")) {
				// The buyer types of correlation, variance and volatility swaps need C, E and H;
				// the seller types need B, F and H.
				if (isSeqBPresent || !isSeqCPresent || !isSeqEPresent
						|| isSeqFPresent || !isSeqHPresent) {
					setError(msg, "IdentificationOfSwap", "E43", errors);
				}

			} else if (strIdentificationOfSwap.startsWith("CORRSELLER")) {
				if (!isSeqBPresent || isSeqCPresent || isSeqEPresent
						|| !isSeqFPresent || !isSeqHPresent) {
					setError(msg, "IdentificationOfSwap", "E43", errors);
				}

			} else if (strIdentificationOfSwap.startsWith("VARBUYER")) {
				if (isSeqBPresent || !isSeqCPresent || !isSeqEPresent
						|| isSeqFPresent || !isSeqHPresent) {
					setError(msg, "IdentificationOfSwap", "E43", errors);
				}

			} else if (strIdentificationOfSwap.startsWith("VARSELLER")) {
				if (!isSeqBPresent || isSeqCPresent || isSeqEPresent
						|| !isSeqFPresent || !isSeqHPresent) {
					setError(msg, "IdentificationOfSwap", "E43", errors);
				}

			} else if (strIdentificationOfSwap.startsWith("VOLABUYER")) {
				if (isSeqBPresent || !isSeqCPresent || !isSeqEPresent
						|| isSeqFPresent || !isSeqHPresent) {
					setError(msg, "IdentificationOfSwap", "E43", errors);
				}
			} else if (strIdentificationOfSwap.startsWith("VOLASELLER")) {
				if (!isSeqBPresent || isSeqCPresent || isSeqEPresent
						|| !isSeqFPresent || !isSeqHPresent) {
					setError(msg, "IdentificationOfSwap", "E43", errors);
				}
			}
		}
	}

	/**
	 * @Element Checking if B1 repetitions are given, B_FixedRate decides
	 *          whether the period end date adjustment, the day count fraction
	 *          and the B1 payment amounts must be present.
	 */
	private void validateC11(Message msg, List errors) throws MeridianException {
		// To check if value of B_FixedRate should be specified as B3 (17F) and
		// B4(14D)must be present
		if (isPresent(msg, "B1_NumberOfRepetitions1")) {
			// Only applies when B1 repetitions are counted; the fixed rate decides which of the B1
			// fields must be present.
			boolean bB1PeriodEndDateAdjusInd = isPresent(msg,
					"B1_PeriodEndDateAdjusInd");
			boolean bB1DayCountFraction = isPresent(msg, "B1_DayCountFraction");
			boolean isFixedRatePresent = isPresent(msg, "B_FixedRate");
			// With a fixed rate both the end date adjustment and the day count fraction are
			// required; without it both must be absent.
			if (isFixedRatePresent) {
				// bFixedRate is there so bB1PeriodEndDateAdjusInd and
				// bB1DayCountFraction should be there
				if (!bB1PeriodEndDateAdjusInd || !bB1DayCountFraction) {
					setError(msg, "B_FixedRate", "D45", errors);
				}
			} else {
				// bFixedRate is not there so bB1PeriodEndDateAdjusInd and
				// bB1DayCountFraction should not be there
				if (bB1PeriodEndDateAdjusInd || bB1DayCountFraction) {
					setError(msg, "B_FixedRate", "D45", errors);
				}
			}
			RepeatBlock rb = msg.getRepeatBlock("B1_PaymentInfo");
			// Every B1 repetition is checked, so several bad repetitions add several D45 errors on
			// B_FixedRate.
			while (rb.next()) {
				if (isFixedRatePresent) {
					// bFixedRate is there so bB1CurrencyPayAmt should not be
					// there
					if (isPresent(rb, "B1_CurrencyPayAmount")) {
						setError(msg, "B_FixedRate", "D45", errors);
					}
				} else {
					// bFixedRate is not there so bB1CurrencyPayAmt should be
					// there
					if (!isPresent(rb, "B1_CurrencyPayAmount")) {
						setError(msg, "B_FixedRate", "D45", errors);
					}
				}
			}
		}

	}

	/**
	 * @Element Checking if E_FixedRate is present, field 32M must not be given
	 *          in E1 and fields 17F and 14D must be present; without
	 *          E_FixedRate, 32M is required in each E1 and 17F and 14D must be
	 *          absent.
	 */
	private void validateC12(Message msg, List errors) throws MeridianException {
		// C12 -Checking for repetition of E1
		if (isPresent(msg, "E1_NumberOfRepetitions1")) {
			RepeatBlock rbE1PaymentDateAmount = msg
					.getRepeatBlock("E1_PaymentDateAmount");
			// check if E_fixedrate and 32M is present or not and setting error
			// accordingly

			boolean isFixedRatePresent = isPresent(msg, "E_FixedRate");

			// With E_FixedRate, no E1 repetition may give 32M; without it, every repetition must
			// give a non-empty 32M.
			while (rbE1PaymentDateAmount.next()) {

				Field fld = rbE1PaymentDateAmount
						.getField("E1_CurrencyPayAmount");
				if (isFixedRatePresent && !fld.isNull()) {
					setError(msg, "E_FixedRate", "D59", errors);
				} else if (!isFixedRatePresent
						&& (fld.isNull() || fld.isEmpty())) {
					ErrorCode.set(":32M:", "D59", errors, msg, "");
				}

			}
			boolean isE1_PeriodEndDateAdjInd = isPresent(msg,
					"E1_PeriodEndDateAdjInd");
			boolean isE1_DayCountFraction = isPresent(msg,
					"E1_DayCountFraction");
			// Same pairing for 17F and 14D: required with E_FixedRate, forbidden without it; the
			// second case reports against both tags.
			if (isFixedRatePresent
					&& (!isE1_PeriodEndDateAdjInd || !isE1_DayCountFraction)) {
				setError(msg, "E_FixedRate", "D59", errors);
			} else if (!isFixedRatePresent
					&& (isE1_PeriodEndDateAdjInd || isE1_DayCountFraction)) {
				ErrorCode.set(":17F:", "D59", errors, msg, "");
				ErrorCode.set(":14D:", "D59", errors, msg, "");
			}

		}

	}

	/**
	 * @Element Checking if neither M_ReceivingAgent_A nor M_ReceivingAgent_D
	 *          is present in sequence M, then M_DeliveryAgent_A,
	 *          M_DeliveryAgent_D, M_Intermediary_A and M_Intermediary_D cannot
	 *          be present.
	 * @Element Checking if neither N_ReceivingAgent_A nor N_ReceivingAgent_D
	 *          is present in sequence N, then N_DeliveryAgent_A,
	 *          N_DeliveryAgent_D, N_Intermediary_A and N_Intermediary_D cannot
	 *          be present.
	 */
	private void validateC13(Message msg, List errors) throws MeridianException {
		// Delivery agent and intermediary in M or N are only allowed once a receiving agent in
		// either option is given; the error is set on both receiving agent options.
		if (!isPresent(msg, "M_ReceivingAgent_A")
				&& !isPresent(msg, "M_ReceivingAgent_D")) {
			if (isPresent(msg, "M_DeliveryAgent_A")
					|| isPresent(msg, "M_DeliveryAgent_D")
					|| isPresent(msg, "M_Intermediary_A")
					|| isPresent(msg, "M_Intermediary_D")) {
				setError(msg, "M_ReceivingAgent_A", "D48", errors);
				setError(msg, "M_ReceivingAgent_D", "D48", errors);
			}
		}
		if (!isPresent(msg, "N_ReceivingAgent_A")
				&& !isPresent(msg, "N_ReceivingAgent_D")) {
			if (isPresent(msg, "N_DeliveryAgent_A")
					|| isPresent(msg, "N_DeliveryAgent_D")
					|| isPresent(msg, "N_Intermediary_A")
					|| isPresent(msg, "N_Intermediary_D")) {
				setError(msg, "N_ReceivingAgent_A", "D48", errors);
				setError(msg, "N_ReceivingAgent_D", "D48", errors);
			}
		}
	}

	/**
	 * @Element Checking if D_Intermediary_A, D_Intermediary_D is not
	 *          present in sequence D, then D_Intermediary2_A, D_Intermediary2_D
	 *          cannot be present.
	 * @Element Checking if G_Intermediary_A, G_Intermediary_D is not
	 *          present in sequence G, then G_Intermediary2_A, G_Intermediary2_D
	 *          cannot be present.
	 * @Element Checking if M_Intermediary_A, M_Intermediary_D is not
	 *          present in sequence M, then M_Intermediary2_A, M_Intermediary2_D
	 *          cannot be present.
	 * @Element Checking if N_Intermediary_A,N_Intermediary_D is not
	 *          present in sequence N, then N_Intermediary2_A,N_Intermediary2_D
	 *          cannot be present.
	 */

	private void validateC14(Message msg, List errors) throws MeridianException {
		// A second intermediary in D, G, M or N needs the first intermediary in either option of
		// the same sequence.
		if (!isPresent(msg, "D_Intermediary_A")
				&& !isPresent(msg, "D_Intermediary_D")) {
			if (isPresent(msg, "D_Intermediary2_A")
					|| isPresent(msg, "D_Intermediary2_D")) {
				setError(msg, "D_Intermediary2_A", "D35", errors);
				setError(msg, "D_Intermediary2_D", "D35", errors);
			}
		}
		if (!isPresent(msg, "G_Intermediary_A")
				&& !isPresent(msg, "G_Intermediary_D")) {
			if (isPresent(msg, "G_Intermediary2_A")
					|| isPresent(msg, "G_Intermediary2_D")) {
				setError(msg, "G_Intermediary2_A", "D35", errors);
				setError(msg, "G_Intermediary2_D", "D35", errors);
			}
		}
		if (!isPresent(msg, "M_Intermediary_A")
				&& !isPresent(msg, "M_Intermediary_D")) {
			if (isPresent(msg, "M_Intermediary2_A")
					|| isPresent(msg, "M_Intermediary2_D")) {
				setError(msg, "M_Intermediary2_A", "D35", errors);
				setError(msg, "M_Intermediary2_D", "D35", errors);
			}
		}
		if (!isPresent(msg, "N_Intermediary_A")
				&& !isPresent(msg, "N_Intermediary_D")) {
			if (isPresent(msg, "N_Intermediary2_A")
					|| isPresent(msg, "N_Intermediary2_D")) {
				setError(msg, "N_Intermediary2_A", "D35", errors);
				setError(msg, "N_Intermediary2_D", "D35", errors);
			}
		}

	}

	/**
	 * @Element Checking the related reference must be specified for AMND or
	 *          CANC operations
	 */

	private void validateC15(Message msg, List errors) throws MeridianException {

		String strTypeOfOperation = msg.getString("TypeOfOperation");

		// TypeOfOperation is read without a null check, so it must always be present when this
		// runs.
		if ((strTypeOfOperation.equals("AMND") || strTypeOfOperation
				.equals("CANC"))) {
			if (!isPresent(msg, "RelatedReference")) {
				setError(msg, "RelatedReference", "D02", errors);
			}
		}

	}

	/**
	 * @Element Checking the scope of operation against the brokerage
	 *          sequence: AGNT or BILA must not come with brokerage commission
	 *          details, BROK needs the brokerage sequence with a broker
	 *          identification.
	 */
	private void validateC16(Message msg, List errors) throws MeridianException {

		boolean bSeqOPresent = isPresent(msg, "NewSequenceO");
		boolean bO_BrokerCommission = isPresent(msg, "O_BrokerCommission");

		// Brokerage commission needs a scope of operation; without one, sequence O together with a
		// commission raises D74 on both fields.
		if (!isPresent(msg, "ScopeOfOperation")) {
			// no scope of operation given
			if (bSeqOPresent && bO_BrokerCommission) {
				// some brokerage info seen, so error
				setError(msg, "NewSequenceO", "D74", errors);
				setError(msg, "O_BrokerCommission", "D74", errors);

			}
		} else {
			String strScopeOfOperation = msg.getString("ScopeOfOperation");
			// AGNT and BILA must not carry sequence O with a commission.
			if (strScopeOfOperation.equals("AGNT")
					|| strScopeOfOperation.equals("BILA")) {
				if (bSeqOPresent && bO_BrokerCommission) {
					setError(msg, "ScopeOfOperation", "D74", errors);
				}
			} else {
				// BROK needs sequence O with a broker identification in option A or D; other scope
				// values are not checked here.
				if (strScopeOfOperation.equals("BROK")) {
					if (bSeqOPresent) {
						if (!isPresent(msg, "O_BrokerIdentification_A")
								&& !isPresent(msg, "O_BrokerIdentification_D")) {
							setError(msg, "ScopeOfOperation", "D74", errors);
						}
					} else {
						setError(msg, "ScopeOfOperation", "D74", errors);
					}
				}
			}
		}

	}

	/**
	 * @Element Checking if TypeDateVersion starts with AFB, the averaging
	 *          frequency, spread and compounding type fields of sequences C
	 *          and F cannot be used.
	 */

	private void validateC17(Message msg, List errors) throws MeridianException {

		String strTypeDateVersion = null;
		if (isPresent(msg, "TypeDateVersion")) {
			strTypeDateVersion = msg.getString("TypeDateVersion");
			// Only a prefix match is used, so any version starting with AFB forbids these C and F
			// fields.
			if (strTypeDateVersion.startsWith("AFB")) {

				if (isPresent(msg, "C1_AveragingFreqMeth")) {
					setError(msg, "C1_AveragingFreqMeth", "E40", errors);
				}
				if (isPresent(msg, "C1_Spread")) {
					setError(msg, "C1_Spread", "E40", errors);
				}
				if (isPresent(msg, "C2_CompoundingType")) {
					setError(msg, "C2_CompoundingType", "E40", errors);
				}
				if (isPresent(msg, "F1_AverageFrequencyMethod")) {
					setError(msg, "F1_AverageFrequencyMethod", "E40", errors);
				}
				if (isPresent(msg, "F1_Spread")) {
					setError(msg, "F1_Spread", "E40", errors);
				}
				if (isPresent(msg, "F2_CompoundingType")) {
					setError(msg, "F2_CompoundingType", "E40", errors);
				}

			}

		}
	}

	/**
	 * Floating rate options that, paired with an ISDA type date version, switch on the simplified
	 * checks of validateC18.
	 */
	private String[] str14FISDA = { "FRF-TAM-CDC", "FRF-T4M-CDC", "FRF-T4M-CDCCOMP",
			"FRF-TAG-CDC", "FRF-TAG-CDCCOMP", "FRF-TMP-CDCAVERAG" };
	/**
	 * Floating rate options that do the same for an AFB type date version.
	 */
	private String[] str14FAFB = { "FRF-SWAP-AMR", "FRF-SWAP-TMP-IF",
			"FRF-SWAP-TMP-M", "FRF-SWAP-T4M-AMR", "FRF-CAP-TAM", "FRF-CAP-T4M",
			"FRF-FLOOR-TAM", "FRF-FLOOR-T4M" };

	/**
	 * @Element Checking for an ISDA or AFB type date version with a matching
	 *          floating rate option in sequence C or F: reset date, compounding
	 *          and stub period fields cannot be used, and the fixed rate leg
	 *          (sequence E or B) must give a fixed rate without repetitions.
	 *          Otherwise every present sequence B, C, E, F needs its
	 *          repetition count.
	 */

	private void validateC18(Message msg, List errors) throws MeridianException {
		String strTypeDateVersion = null;
		if (isPresent(msg, "TypeDateVersion")) {
			strTypeDateVersion = msg.getString("TypeDateVersion");

			boolean isISDAorAFB = isTypeDateVersionISDAorAFB(strTypeDateVersion);

			/* If Isda or Afb type Date then check */
			boolean checkOtherSeq = false;
			// For a matching floating rate option, the reset, compounding and stub fields of that
			// leg are forbidden, and the opposite fixed leg must give its fixed rate without
			// repetitions.
			if (isISDAorAFB) {
				/*
				 * Check floatingrateoption with typeDateVerion. If typeDate
				 * Version has ISDA and floatingRate id 1 of list of values else
				 * if AFB and floatingRate id 2 of list of values
				 */
				if (isSeqCPresent) {
					String fld14f = msg.getString("C_FloatingRateOption");
					if (isFloatingRateOpForISDAorAFB(strTypeDateVersion, fld14f)) {
						if (isPresent(msg, "C1_ResetDateSpecification")
								|| isPresent(msg, "C2_CompoundingType")
								|| isPresent(msg, "C3_FirstStubPeriod")
								|| isPresent(msg, "C3_LastStubPeriod")) {
							setError(msg, "NewSequenceC", "E41", errors);

						} else if (isSeqEPresent) {

							String fld37M = msg.getString("E_FixedRate");
							/*
							 * Check for error if ( blank fld37M ||
							 * E1_NumberOfRepetition is prsent) ==true
							 */
							if (isPresent(msg, "E1_NumberOfRepetitions1")
									|| Text.isBlank(fld37M)) {

								setError(msg, "NewSequenceE", "E41", errors);
							}

						}

					} else {
						// A present floating leg whose option does not match falls back to
						// requiring repetition counts in every present sequence.
						checkOtherSeq = true;

					}

				}

				// SequnceF
				if (isSeqFPresent) {
					String fld14f = msg.getString("F_FloatingRateOption");
					if (isFloatingRateOpForISDAorAFB(strTypeDateVersion, fld14f)) {

						if (isPresent(msg, "F1_ResetDateSpecification")
								|| isPresent(msg, "F2_CompoundingType")
								|| isPresent(msg, "F3_FirstStubPeriod")
								|| isPresent(msg, "F3_FLastStubPeriod")) {
							setError(msg, "NewSequenceF", "E41", errors);
						} else {
							if (isSeqBPresent) {

								String fld37M = msg.getString("B_FixedRate");
								/*
								 * Check for error if ( blank fld37M ||
								 * B1_NumberOfRepetition is prsent) ==true
								 */
								if (isPresent(msg, "B1_NumberOfRepetitions1")
										|| Text.isBlank(fld37M)) {

									setError(msg, "NewSequenceB", "E41", errors);
								}

							}

						}

					} else {
						checkOtherSeq = true;

					}

				}

			}

			// Also taken when the type date version is neither ISDA nor AFB; with no
			// TypeDateVersion at all nothing in this rule runs.
			if (!isISDAorAFB || checkOtherSeq) {
				validateOtherPresentSequence(msg, errors);
			}

		}

	}

	private boolean isTypeDateVersionISDAorAFB(String strTypeDateVersion) {
		if (!Text.isBlank(strTypeDateVersion)) {
			// "ISDA" alone or with a "/" suffix counts, while AFB is matched on its prefix only.
			if (strTypeDateVersion.startsWith("ISDA/")
					|| strTypeDateVersion.equals("ISDA")
					|| strTypeDateVersion.startsWith("AFB")) {
				return true;
			}
		}
		return false;
	}

	private boolean isFloatingRateOpForISDAorAFB(String strTypeDateVersion,
			String strFloatingRateOption) {
		List listISDA = Arrays.asList(str14FISDA);
		List listAFB = Arrays.asList(str14FAFB);
		if (!Text.isBlank(strFloatingRateOption)) {
			// The option list is chosen by the version prefix, so an AFB option under an ISDA
			// version does not match.
			if (strTypeDateVersion.startsWith("AFB")
					&& listAFB.contains(strFloatingRateOption)) {
				return true;

			}
			if (strTypeDateVersion.startsWith("ISDA")
					&& listISDA.contains(strFloatingRateOption)) {
				return true;
			}
		}
		return false;
	}

	private void validateOtherPresentSequence(Message msg, List errors)
			throws MeridianException {

		String err="E41";

		/*
		 * each present sequence B, C, E, F must give its first repetition
		 * count
		 */
		if (isSeqBPresent) {
			if (!isPresent(msg, "B1_NumberOfRepetitions1")) {
				setError(msg, "B1_NumberOfRepetitions1", err, errors);
			}

		}

		if (isSeqCPresent) {
			if (!isPresent(msg, "C1_NumberOfRepetitions1")) {
				setError(msg, "C1_NumberOfRepetitions1", err, errors);
			}

		}

		if (isSeqEPresent) {
			if (!isPresent(msg, "E1_NumberOfRepetitions1")) {
				setError(msg, "E1_NumberOfRepetitions1", err, errors);
			}

		}
		if (isSeqFPresent) {
			if (!isPresent(msg, "F1_NumberOfRepetitions1")) {
				setError(msg, "F1_NumberOfRepetitions1", err, errors);
			}

		}

	}

	/**
	 * True if the field has the reference value and the field to check is
	 * missing.
	 */

	private boolean isError(Message msg, String strField1, String fieldToCheck,
			String strReference) throws MeridianException {
		String strFieldValue = msg.getString(strField1);

		// Equality is exact and case-sensitive, and a null first field never raises the error.
		if (strFieldValue != null && strFieldValue.equals(strReference)
				&& msg.getString(fieldToCheck) == null) {
			return true;
		}
		return false;
	}

	/**
	 * Records the error code against the named field.
	 */
	private void setError(Message msg, String strFieldName,
			String strErrorCode, List errors) throws MeridianException {
		Field fld = msg.getField(strFieldName);
		ErrorCode.set(fld, strErrorCode, errors, msg);
	}

	/**
	 * True if the message field is neither null nor empty.
	 */
	private boolean isPresent(Message msg, String strFieldName)
			throws MeridianException {

		Field fld = msg.getField(strFieldName);
		// Null and empty both count as absent.
		if (!fld.isNull() && !fld.isEmpty())
			return true;

		return false;
	}

	/**
	 * True if the repeat block field is neither null nor empty.
	 */
	private boolean isPresent(RepeatBlock rb, String strFieldName)
			throws MeridianException {

		Field fld = rb.getField(strFieldName);
		if (!fld.isNull() && !fld.isEmpty())
			return true;

		return false;
	}

	/**
	 * @Element Checking when sequence P is present, at least one of its other
	 *          fields must be present.
	 */

	private void validateC20(Message msg, List errors) throws MeridianException {

		String F15P = msg.getString("NewSequenceP");
		boolean	otherSeqPFieldsPresent = false;
		// Sequence P needs at least one more field besides its marker; the first repeat block
		// entry, non-blank clearing broker id, or non-blank single field found is enough.
		if(Text.isBlank(F15P)==false){
			RepeatBlock rbP1 = msg.getRepeatBlock("ReportingParties");
			if(rbP1!=null && rbP1.next()) otherSeqPFieldsPresent = true;
			
			RepeatBlock rb22S = msg.getRepeatBlock("ClearingBrokerId");
			while(rb22S.next()){
				if(Text.isBlank(rb22S.getString("ClearingBrokerId"))==false){
					otherSeqPFieldsPresent = true;
					break;
				}
			}
			RepeatBlock rb34C = msg.getRepeatBlock("CommissionAndFees");
		    if(rb34C!=null && rb34C.next())otherSeqPFieldsPresent = true;
		    
			
			
			String F96A = msg.getString("P_ClearingExcptPty_A");
			String F96D = msg.getString("P_ClearingExcptPty_D");
			String F96J = msg.getString("P_ClearingExcptPty_J");
			String F22T = msg.getString("P_ClearedProductId");
			String F17E = msg.getString("P_ClearingThreshInd");
			String F22U = msg.getString("P_UnderlyingProdId");
			String F35B = msg.getString("P_IdOfFinancialInstrument");
			String F17H = msg.getString("P_AllocationInd");
			String F17P = msg.getString("P_CollateralInd");
			String F22V = msg.getString("P_ExecutionVenue");
			String F98D = msg.getString("P_ExecutionTStamp");
			String F17W = msg.getString("P_NonStdFlag");
			String F17Y = msg.getString("P_FinCounterpartyIndicator");
			String F17Z = msg.getString("P_CollPortfolioIndicator");
			String F22Q = msg.getString("P_CollPortfolioCode");
			String F17L = msg.getString("P_PortfolioComprIndicator");
			String F17M = msg.getString("P_CorpSectorIndicator");
			String F17Q = msg.getString("P_NEEACounterpartyIndicator");
			String F17S = msg.getString("P_IntraGroupTradeIndicator");
			
				String F17X = msg.getString("P_CommFinancingIndicator");
			
			String F77A = msg.getString("P_AddtlReportInfo");
			// Each line only tests its field while nothing has been found yet.
			if(otherSeqPFieldsPresent==false) otherSeqPFieldsPresent = Text.isBlank(F96A)==false?true:false;
			if(otherSeqPFieldsPresent==false) otherSeqPFieldsPresent = Text.isBlank(F96D)==false?true:false;
			if(otherSeqPFieldsPresent==false) otherSeqPFieldsPresent = Text.isBlank(F96J)==false?true:false;
			if(otherSeqPFieldsPresent==false) otherSeqPFieldsPresent = Text.isBlank(F22T)==false?true:false;
			if(otherSeqPFieldsPresent==false) otherSeqPFieldsPresent = Text.isBlank(F17E)==false?true:false;
			if(otherSeqPFieldsPresent==false) otherSeqPFieldsPresent = Text.isBlank(F22U)==false?true:false;
			if(otherSeqPFieldsPresent==false) otherSeqPFieldsPresent = Text.isBlank(F35B)==false?true:false;
			if(otherSeqPFieldsPresent==false) otherSeqPFieldsPresent = Text.isBlank(F17H)==false?true:false;
			if(otherSeqPFieldsPresent==false) otherSeqPFieldsPresent = Text.isBlank(F17P)==false?true:false;
			if(otherSeqPFieldsPresent==false) otherSeqPFieldsPresent = Text.isBlank(F22V)==false?true:false;
			if(otherSeqPFieldsPresent==false) otherSeqPFieldsPresent = Text.isBlank(F98D)==false?true:false;
			if(otherSeqPFieldsPresent==false) otherSeqPFieldsPresent = Text.isBlank(F17W)==false?true:false;
			if(otherSeqPFieldsPresent==false) otherSeqPFieldsPresent = Text.isBlank(F17Y)==false?true:false;
			if(otherSeqPFieldsPresent==false) otherSeqPFieldsPresent = Text.isBlank(F17Z)==false?true:false;
			if(otherSeqPFieldsPresent==false) otherSeqPFieldsPresent = Text.isBlank(F22Q)==false?true:false;
			if(otherSeqPFieldsPresent==false) otherSeqPFieldsPresent = Text.isBlank(F17L)==false?true:false;
			if(otherSeqPFieldsPresent==false) otherSeqPFieldsPresent = Text.isBlank(F17M)==false?true:false;
			if(otherSeqPFieldsPresent==false) otherSeqPFieldsPresent = Text.isBlank(F17Q)==false?true:false;
			if(otherSeqPFieldsPresent==false) otherSeqPFieldsPresent = Text.isBlank(F17S)==false?true:false;
			if(otherSeqPFieldsPresent==false) otherSeqPFieldsPresent = Text.isBlank(F17X)==false?true:false;
			if(otherSeqPFieldsPresent==false) otherSeqPFieldsPresent = Text.isBlank(F77A)==false?true:false;
			if(otherSeqPFieldsPresent==false){
				// Reported against tag 15P since no single field is at fault.
				ErrorCode.set(":15P:","C98", errors, msg, "");
			}
			
		}
		

	}

	private void validateC21(Message msg, List errors) throws MeridianException {

		if (msg.getString("NewSequenceP") != null) {
			String collPortfolioIndicator = msg
					.getString("P_CollPortfolioIndicator");
			// A collateral portfolio indicator of exactly "Y" makes the portfolio code mandatory.
			if (!Text.isBlank(collPortfolioIndicator)
					&& collPortfolioIndicator.equals("Y")) {
				String collPortfolioCode = msg.getString("P_CollPortfolioCode");
				if (Text.isBlank(collPortfolioCode)) {
					ErrorCode.set(msg.getField("P_CollPortfolioCode"), "C56",
							errors, msg);
				}
			}
		}

	}

	/**
	 * Party B's notional amount must be absent for correlation and volatility
	 * swaps and present for all other swap types.
	 */
	private void validateC22(Message msg, List errors) throws MeridianException {

		List listIdentificationOfSwap = Arrays.asList("CORRBUYER", "CORRSELLER",
				"VOLABUYER", "VOLASELLER");
		Field field23A = msg.getField("IdentificationOfSwap");
		// Uses the part before the first "/" as the swap type, so IdentificationOfSwap must be
		// present and contain "/" here.
		int slash = field23A.getString().indexOf("/");
		// For CORRBUYER, CORRSELLER, VOLABUYER and VOLASELLER party B's notional must be absent;
		// for any other type it must be present; both cases report C52 on field 23A.
		if (listIdentificationOfSwap.contains(msg.getString(
				"IdentificationOfSwap").substring(0, slash))) {
			if (msg.getString("PartyBCurrencyNotionalAmount") != null)
				ErrorCode.set(field23A, "C52", errors, msg);
		} else if (msg.getString("PartyBCurrencyNotionalAmount") == null)
			ErrorCode.set(field23A, "C52", errors, msg);
	}

}

package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MT360 extends SWIFTFieldFormatter implements RuleValidator,
		InitialiseValidator {

	public static final String _revision = "$Id: MT360.java,v 1.5 2014-11-18 09:32:06 devuser Exp $";

	@Override
	public void init(final StaticDataCache staticDataCache) {
	}

	/**
	 * This is the main method which is executed when the
	 * validation is triggered.
	 * 
	 * @param msg
	 * 			the message which is to be validated
	 * @param errors
	 * 			the error list to which we can add errors/warnings.
	 */
	@SuppressWarnings("rawtypes")
	public void validate(final Message msg, final List errors) throws MeridianException {

		// Conditional validations
		fieldValidation(msg, errors);

		// The sequence-presence flags read by the rule checks are set by fieldValidation just
		// above, so that call has to stay first.
		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
		validateC4(msg, errors);
		validateC5(msg, errors);
		validateC6(msg, errors);
		validateC7(msg, errors);
		validateC8(msg, errors);
		validateC9(msg, errors);
		validateC10(msg, errors);
		// C16 runs before C11 and C12 on purpose: validateOtherPresentSequence can clear
		// isSSeqB1Allowed and isSSeqE1Allowed, which C11 and C12 read to decide whether they run
		// at all.
		validateC16(msg, errors);
		validateC11(msg, errors);
		validateC12(msg, errors);
		validateC13(msg, errors);
		validateC14(msg, errors);
		validateC15(msg, errors);
		validateC17(msg, errors);
        validateC18(msg, errors);
        validateC19(msg, errors);
        validateC21(msg, errors);
        validateC22(msg, errors);
    }


	/**
	 * This array contains the valid type of swap values of IdentificationOfSwap
	 */
	private String[] strTypeOfSwap = { "CAPBUYER", "CAPSELLER", "COLLARBYER",
			"COLLARSLLR", "FLOORBUYER", "FLOORSLLER", "FIXEDFIXED",
			"FIXEDFLOAT", "FLOATFIXED", "FLOATFLOAT" };

	/**
	 * These flags and the two sub-sequence flags below are per-message state written during
	 * validate, so one instance should not validate two messages at the same time.
	 */
	private boolean isSeqBPresent = false;

	private boolean isSeqCPresent = false;

	private boolean isSeqEPresent = false;

	private boolean isSeqFPresent = false;

	/**
	 * This flag is set to true if B1 sub-sequence is valid
	 * otherwise it will be false
	 */
	private boolean isSSeqB1Allowed = true;

	/**
	 * This flag is set to true if E1 sub-sequence is valid
	 * otherwise it will be false.
	 */
	private boolean isSSeqE1Allowed = true;

	/**
	 * This method validates all the mandatory fields and repetition.
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	@SuppressWarnings({ "unchecked" })
	private void fieldValidation(final Message msg, final List errors)
			throws MeridianException {
		String strIdentificationOfSwap = "";
		String strTerminationDate = null;

		// For checking the presence of Sequence B.
		Field fNewSequenceB = msg.getField("NewSequenceB");

		// For checking the presence of Sequence C.
		Field fNewSequenceC = msg.getField("NewSequenceC");

		// For checking the presence of Sequence E.
		Field fNewSequenceE = msg.getField("NewSequenceE");

		// For checking the presence of Sequence F.
		Field fNewSequenceF = msg.getField("NewSequenceF");

		// Sequence presence is recorded in fields because the later C-rule checks read these flags
		// instead of querying the message again; fieldValidation must therefore run before any of
		// them.
		if (!fNewSequenceB.isNull()) {
			isSeqBPresent = true;
		} else {
			isSeqBPresent = false;
		}

		if (!fNewSequenceC.isNull()) {
			isSeqCPresent = true;
		} else {
			isSeqCPresent = false;
		}

		if (!fNewSequenceE.isNull()) {
			isSeqEPresent = true;
		} else {
			isSeqEPresent = false;
		}

		if (!fNewSequenceF.isNull()) {
			isSeqFPresent = true;
		} else {
			isSeqFPresent = false;
		}

		// The termination date needs at least six characters here. Characters 2-3 and 4-5 are
		// joined, so "141118" gives "1118", and that value is passed on to the common reference
		// check.
		if (msg.getString("TerminationDate") != null) {
			strTerminationDate = msg.getString("TerminationDate");

			//Extract the month & day from the termination date
			strTerminationDate = strTerminationDate.substring(2, 4).concat(
					strTerminationDate.substring(4, 6));

			MT3XXCommonReference.validateCommonReference(msg,
					errors, strTerminationDate);
		} else if (msg.getString("CommonReference") == null
				&& msg.getString("TerminationDate") == null) {
			setError(msg, "CommonReference","FIELD_FORMAT_ERROR", errors);
			setError(msg, "TerminationDate","FIELD_FORMAT_ERROR", errors);
		}
		

		// Type of swap and settlement method, separated by "/"
		strIdentificationOfSwap = msg.getString("IdentificationOfSwap");

		// The value has the form type/method, for example "FIXEDFLOAT/NET". A value with no "/"
		// gets T48 and is not checked any further.
		if (strIdentificationOfSwap.indexOf("/") == -1) {
			// The settlement method part is not present
			final Field field = msg.getField("IdentificationOfSwap");
			ErrorCode.set(field, "T48", errors, msg);
		} else {
			final List lstTypeOfSwap = Arrays.asList(this.strTypeOfSwap);

			// Everything before the first "/" is the swap type and must match one of strTypeOfSwap
			// exactly; for "FIXEDFLOAT/NET" this part is "FIXEDFLOAT".
			String strTypeOfSwap = strIdentificationOfSwap.substring(0,
					strIdentificationOfSwap.indexOf("/"));

			if (!lstTypeOfSwap.contains(strTypeOfSwap)) {
				setError(msg, "IdentificationOfSwap","T47", errors);
			}

			// Everything after the first "/" must be exactly "NET" or "GROSS"; "NET/X" would fail
			// with T48.
			final String strSettlementMethod = strIdentificationOfSwap
					.substring(strIdentificationOfSwap.indexOf("/") + 1,
							strIdentificationOfSwap.length());

			if (!strSettlementMethod.equals("NET")
					&& !strSettlementMethod.equals("GROSS")) {
				setError(msg, "IdentificationOfSwap","T48", errors);
			}
		}

		// Each repetition check runs only when its counter field holds a value. A sequence without
		// the counter is handled by validateC16 and validateOtherPresentSequence instead.
		if (isSeqBPresent) {
			/*
			 * Check the number of Repetition's for the PaymentDate(20B)
			 * present in B1PaymentInfo
			 */
			if (isFieldPresent(msg, "B1NumberOfRepetitions")) {
				checkRepetition(msg, "B1NumberOfRepetitions",
						"B1PaymentInfo", "PaymentDate", errors);
			}

			/*
			 * Check the number of Repetition's for the FinancialCentre(28D)
			 * present in B2FinancialCentre
			 */
			if (isFieldPresent(msg, "B2NumberofRepetitions")) {
				checkRepetition(msg, "B2NumberofRepetitions",
						"B2FinancialCentre", "FinancialCentre", errors);
			}
		}

		if (isSeqCPresent) {
			// Only sequences C and F carry a floating rate option (14F), so the option is
			// validated only for those two sequences.
			FloatingRateOption.validateFloatingRateOption(msg,
					errors, "CFloatingRateOption");

			/*
			 * Check the number of Repetition's for the PaymentDate(20B)
			 * present in C1PaymentDate
			 */
			if (isFieldPresent(msg, "C1NumberOfRepetitions1")) {
				checkRepetition(msg, "C1NumberOfRepetitions1",
						"C1PaymentDate", "PaymentDate", errors);
			}

			/*
			 * Check the number of Repetition's for the FinancialCentre(28D)
			 * present in C1FinancialCentre
			 */
			if (isFieldPresent(msg, "C1NumberOfRepetitions2")) {
				checkRepetition(msg, "C1NumberOfRepetitions2",
						"C1FinancialCentre", "FinancialCentre", errors);
			}

			/*
			 * Check the number of Repetition's for the CompoundingDate(18N)
			 * present in C2CompoundingDate
			 */
			if (isFieldPresent(msg, "C2NumberOfRepetitons")) {
				checkRepetition(msg, "C2NumberOfRepetitons",
						"C2CompoundingDate", "CompoundingDate", errors);
			}
		}

		if (isSeqEPresent) {
			/*
			 * Check the number of Repetition's for the PaymentDate(20B)
			 * present in E1PaymentDateAmount
			 */
			if (isFieldPresent(msg, "E1NumberOfRepetitions1")) {
				checkRepetition(msg, "E1NumberOfRepetitions1",
						"E1PaymentDateAmount", "PaymentDate", errors);
			}

			/*
			 * Check the number of Repetition's for the FinancialCentre(28D)
			 * present in E1FinancialCentre
			 */
			if (isFieldPresent(msg, "E1NumberOfRepetitions2")) {
				checkRepetition(msg, "E1NumberOfRepetitions2",
						"E1FinancialCentre","FinancialCentre", errors);
			}
		}
		
		if (isSeqFPresent) {
			FloatingRateOption.validateFloatingRateOption(msg,
					errors, "FFloatingRateOption");
			
			/*
			 * Check the number of Repetition's for the PaymentDate(20B)
			 * present in F1PaymentDate
			 */
			if (isFieldPresent(msg, "F1NumberOfRepetitions1")) {
				checkRepetition(msg, "F1NumberOfRepetitions1",
						"F1PaymentDate", "PaymentDate", errors);
			}

			/*
			 * Check the number of Repetition's for the FinancialCentre(28D)
			 * present in F1FinancialCentre
			 */
			if (isFieldPresent(msg, "F1NumberOfRepetitions2")) {
				checkRepetition(msg, "F1NumberOfRepetitions2",
						"F1FinancialCentre", "FinancialCentre", errors);
			}

			if (isFieldPresent(msg, "F2NumberOfRepetitions")) {
				checkRepetition(msg, "F2NumberOfRepetitions",
						"F2CompoundingDate", "CompoundingDate", errors);
			}
		}
		
		if (!msg.getField("NewSequenceH").isNull()) {
			/*
			 * Check the number of Repetition's for the VarNotionalStartEndDate
			 * present in HNotionalInfo
			 */
			if (isFieldPresent(msg, "HNumberOfRepetitions1")) {
				checkRepetition(msg, "HNumberOfRepetitions1", "HNotionalInfo",
						"VarNotionalStartEndDate", errors);
			}

			/*
			 * Check the number of Repetition's for the FinancialCentre(28D)
			 * present in HFinancialCentre
			 */
			if (isFieldPresent(msg, "HNumberOfRepetitions2")) {
				checkRepetition(msg, "HNumberOfRepetitions2", "HFinancialCentre",
						"FinancialCentre", errors);
			}
		}
		
		if (!msg.getField("NewSequenceL").isNull()) {
			/*
			 * Check the number of Repetition's for the TypeOfPayment
			 * present in LPaymentInfo
			 */
			if (isFieldPresent(msg, "LNumberOfRepetitions1")) {
				checkRepetition(msg, "LNumberOfRepetitions1", "LPaymentInfo",
						"TypeOfPayment", errors);
			}

			/*
			 * Check the number of Repetition's for the FinancialCentre(28D)
			 * present in LFinancialCentre
			 */
			if (isFieldPresent(msg, "LNumberOfRepetitions2")) {
				checkRepetition(msg, "LNumberOfRepetitions2", "LFinancialCentre",
						"FinancialCentre", errors);
			}
		}
		
		if (!msg.getField("NewSequenceM").isNull()) {
			/*
			 * Check the number of Repetition's for the PaymentType
			 * present in MPaymentDetails
			 */
			if (isFieldPresent(msg, "MNumberOfRepetitions1")) {
				checkRepetition(msg, "MNumberOfRepetitions1", "MPaymentDetails",
						"PaymentType", errors);
			}

			/*
			 * Check the number of Repetition's for the FinancialCentre(28D)
			 * present in MFinancialCentre
			 */
			if (isFieldPresent(msg, "MNumberOfRepetitons2")) {
				checkRepetition(msg, "MNumberOfRepetitons2", "MFinancialCentre",
						"FinancialCentre", errors);
			}
		}
		
		final String strExecutionTimeStamp = msg.getString("OExecutionTStamp");
		if (!Text.isBlank(strExecutionTimeStamp)) {
			final Dates dates = new Dates();  
			// The first eight characters of the time stamp are checked as a date. On failure T50
			// is reported against tag 98D itself rather than a message field.
			if (dates.validateDate(strExecutionTimeStamp.substring(0, 8), '6') != SWIFTErrorResource.SUCCESS) {
				ErrorCode.set(":98D:", "T50", errors, msg, "");
			}
		}
	}


	/**
	 * Method to check Repetition
	 * 
	 * @param msg
	 * @param strRepetitionField
	 * @param strRepeatBlock
	 * @param strFieldToCount
	 * @throws MeridianException
	 */
	@SuppressWarnings({ "unchecked" })
	private boolean checkRepetition(final Message msg,
			final String strRepetitionField, final String strRepeatBlock,
			final String strFieldToCount, final List errs)
			throws MeridianException {
		// The result is never changed, so the method always returns false; callers rely only on
		// the D96 error it may add.
		boolean boolResult = false;
		int cntr = 0;
		int iRepetition = 0;
		String strNumberOfRepetitions = msg.getString(strRepetitionField);

		final RepeatBlock rb = msg.getRepeatBlock(strRepeatBlock);

		// Only rows where the counted field holds a value are counted. For example, three rows
		// with one empty PaymentDate give 2, and a declared "3" then raises D96.
		while (rb.next()) {
			if (isFieldPresent(rb, strFieldToCount)) {
				cntr++;
			}
		}

		// The counter field must hold a decimal integer string, because it is converted directly
		// to a number.
		iRepetition = new Integer(strNumberOfRepetitions).intValue();

		if (cntr != iRepetition) {
			setError(msg, strRepetitionField,"D96", errs);
		}

		return boolResult;
	}


	/**
	 * C1 : The presence of the Additional Conditions field (77C)
	 * is mandatory when the Business Day Convention field (22Q)
	 * has the value OTHER.
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	@SuppressWarnings("rawtypes")
	private void validateC1(final Message msg, final List errors)
			throws MeridianException {

		// isError matches any value that starts with "OTHER", so a value with a suffix after
		// "OTHER" also makes 77C mandatory.
		if (isError(msg, "BusinessDayConvention",
				"AdditionalConditions", "OTHER")) {
			setError(msg, "AdditionalConditions","D35", errors);
		}
	}


	/**
	 * C2: The presence of the Additional Conditions field (77C)
	 * is mandatory when the Type/Date/Version field (77H)
	 * has the value OTHER.
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	@SuppressWarnings("rawtypes")
	private void validateC2(final Message msg, final List errors)
			throws MeridianException {

		if (isError(msg, "TypeDateVersion", "AdditionalConditions", "OTHER")) {
			setError(msg, "AdditionalConditions","D36", errors);
		}
	}


	/**
	 * C3: The Details of Interest Rate field of sequences B, C, E
	 * and F is mandatory when the Business Day Convention field
	 * of the same sequence has the value OTHER.
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	@SuppressWarnings("rawtypes")
	private void validateC3(final Message msg, final List errors)
			throws MeridianException {

		// The B and E checks read the B1 and E1 sub-sequence fields, while the C and F checks read
		// the sequence-level fields. All four report against the Details of Interest Rate field of
		// their own sequence.
		if (isError(msg, "B1BusinessDayConvention",
				"BDetailsOfInterestRate","OTHER")) {
			setError(msg, "BDetailsOfInterestRate","D55", errors);
		}
		if (isError(msg, "CBusinessDayConvention",
				"CDetailsOfInterestRate","OTHER")) {
			setError(msg, "CDetailsOfInterestRate","D55", errors);
		}
		if (isError(msg, "E1BusinessDayConvention",
				"EDetailsOfInterestRate","OTHER")) {
			setError(msg, "EDetailsOfInterestRate","D55", errors);
		}
		if (isError(msg, "FBusinessDayConvention",
				"FDetailsOfInterestRate","OTHER")) {
			setError(msg, "FDetailsOfInterestRate","D55", errors);
		}
	}

	/**
	 * C4: The Details of Interest Rate field of sequences B, C, E
	 * and F is mandatory when the Day Count Fraction field (73B)
	 * of the same sequence has the value OTHER.
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	@SuppressWarnings("rawtypes")
	private void validateC4(final Message msg, final List errors)
			throws MeridianException {
		if (isError(msg, "B1DayCountFraction", "BDetailsOfInterestRate", "OTHER")) {
			setError(msg, "BDetailsOfInterestRate","D37", errors);
		}
		if (isError(msg, "CDayCountFraction", "CDetailsOfInterestRate", "OTHER")) {
			setError(msg, "CDetailsOfInterestRate","D37", errors);
		}
		if (isError(msg, "E1DayCountFraction", "EDetailsOfInterestRate", "OTHER")) {
			setError(msg, "EDetailsOfInterestRate","D37", errors);
		}
		if (isError(msg, "FDayCountFraction", "FDetailsOfInterestRate", "OTHER")) {
			setError(msg, "FDetailsOfInterestRate","D37", errors);
		}
	}

	/**
	 * C5: The Details of Interest Rate field of sequences C and F
	 * is mandatory when the Floating Rate Option field (14F)
	 * of the same sequence has the value OTHER.
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	@SuppressWarnings("rawtypes")
	private void validateC5(final Message msg, final List errors)
			throws MeridianException {

		if (isError(msg, "CFloatingRateOption", "CDetailsOfInterestRate", "OTHER")) {
			setError(msg, "CDetailsOfInterestRate","D38", errors);
		}
		if (isError(msg, "FFloatingRateOption", "FDetailsOfInterestRate", "OTHER")) {
			setError(msg, "FDetailsOfInterestRate","D38", errors);
		}
	}

	/**
	 * C6: The Details of Interest Rate field of sequences C and F
	 * is mandatory when the Reset Date Specification field
	 * of the same sequence has the value OTHER.
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	@SuppressWarnings("rawtypes")
	private void validateC6(final Message msg, final List errors)
			throws MeridianException {
		if (isError(msg, "C1ResetDateSpecification", "CDetailsOfInterestRate", "OTHER")) {
			setError(msg, "CDetailsOfInterestRate","D39", errors);
		}
		
		if (isError(msg, "F1ResetDateSpecification", "FDetailsOfInterestRate", "OTHER")) {
			setError(msg, "FDetailsOfInterestRate","D39", errors);
		}
	}

	/**
	 * C7: The presence of Details of Interest Rate field
	 * C(71R) is mandatory when the Average/Frequency Method
	 * field (17B) has the value OTHER.
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	@SuppressWarnings("rawtypes")
	private void validateC7(final Message msg, final List errors)
			throws MeridianException {
		String strDetailsOfInterestRate = msg.getString("CDetailsOfInterestRate");
		
		// The test is only whether the code starts with "O", not a comparison against the full
		// word. It also requires sequence C to be present, unlike the C8 check below.
		if (isSeqCPresent && isFieldPresent(msg, "C1AveragingFreqMeth") 
				&& msg.getString("C1AveragingFreqMeth").startsWith("O")
				&& Text.isBlank(strDetailsOfInterestRate)) {
			setError(msg, "CDetailsOfInterestRate","D40", errors);
		}
		
		strDetailsOfInterestRate = msg.getString("FDetailsOfInterestRate");
		if (isSeqFPresent && isFieldPresent(msg, "F1AverageFrequencyMethod") 
				&& msg.getString("F1AverageFrequencyMethod").startsWith("O")
				&& Text.isBlank(strDetailsOfInterestRate)) {
			setError(msg, "FDetailsOfInterestRate","D40", errors);
		}
	}

	/**
	 * C8: The presence of Details of Interest Rate field
	 * C(71R) is mandatory when the Designated Maturity
	 * field (14B) has the value OTHER.
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	@SuppressWarnings("rawtypes")
	private void validateC8(final Message msg, final List errors)
			throws MeridianException {
		String strDetailsOfInterestRate = msg.getString("CDetailsOfInterestRate");
		
		// Here the designated maturity must end with "O". No sequence-presence flag is tested;
		// presence of the field alone is enough.
		if (isFieldPresent(msg, "C1DesignatedMaturity") 
				&& msg.getString("C1DesignatedMaturity").endsWith("O")
				&& Text.isBlank(strDetailsOfInterestRate)) {
			setError(msg, "CDetailsOfInterestRate","D41", errors);
		}
		
		strDetailsOfInterestRate = msg.getString("FDetailsOfInterestRate");
		if (isFieldPresent(msg, "F1DesignatedMaturity") 
				&& msg.getString("F1DesignatedMaturity").endsWith("O")
				&& Text.isBlank(strDetailsOfInterestRate)) {
			setError(msg, "FDetailsOfInterestRate","D41", errors);
		}
	}


	/**
	 * Returns true when the first field starts with the reference value
	 * and the field to check is blank.
	 */
	private boolean isError(Message msg, String strField1, 
			String fieldToCheck, String strReference) throws MeridianException {
		
		// startsWith already covers equals, so any value with the reference as a prefix counts. A
		// null or absent first field never triggers an error.
		final String strFieldValue = msg.getString(strField1); 
		if (strFieldValue != null 
				&& (strFieldValue.equals(strReference)
						|| strFieldValue.startsWith(strReference))
				&& Text.isBlank(msg.getString(fieldToCheck))) {
			return true;
		}
		return false ;
	}

	/**
	 * C9 : The presence of Details of Interest Rate field
	 * C(71R) is mandatory when the First Stub Period
	 * or Last Stub Period has the value OTHER.
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	@SuppressWarnings("rawtypes")
	private void validateC9(final Message msg, final List errors)
			throws MeridianException {
		// The first and last stub periods are checked separately, so both can add D42 against the
		// same field.
		if (isSeqCPresent 
				&& stubPeriodContainsO(msg.getString("C3FirstStubPeriod")) 
				&& Text.isBlank(msg.getString("CDetailsOfInterestRate"))) {
			setError(msg, "CDetailsOfInterestRate","D42", errors);
		}
		
		if (isSeqCPresent 
				&& stubPeriodContainsO(msg.getString("C3LastStubPeriod")) 
				&& Text.isBlank(msg.getString("CDetailsOfInterestRate"))) {
			setError(msg, "CDetailsOfInterestRate","D42", errors);
		}
		
		if (isSeqFPresent 
				&& stubPeriodContainsO(msg.getString("F3FirstStubPeriod")) 
				&& Text.isBlank(msg.getString("FDetailsOfInterestRate"))) {
			setError(msg, "FDetailsOfInterestRate","D42", errors);
		}
		
		if (isSeqFPresent 
				&& stubPeriodContainsO(msg.getString("F3LastStubPeriod")) 
				&& Text.isBlank(msg.getString("FDetailsOfInterestRate"))) {
			setError(msg, "FDetailsOfInterestRate","D42", errors);
		}
	}


	/**
	 * Returns true when either part of the stub period (before or after "/")
	 * ends with "O".
	 */
	private boolean stubPeriodContainsO(String stubPeriod) {
		// A non-blank stub period must contain "/", because its first part is cut at that index.
		// For example "1MO/3M" returns true because "1MO" ends with "O"; "3M/2MO" returns true
		// through the whole-value test.
		if (!Text.isBlank(stubPeriod)
				&& (stubPeriod.substring(0, stubPeriod.indexOf("/"))
				.endsWith("O")
				|| stubPeriod.endsWith("O"))) {
			return true;
		}
		return false;
	}


	/**
	 * C10 : The presence of sequences B, C, E and F must
	 * match the type of swap given in the Identification
	 * Of Swap field.
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void validateC10(final Message msg, final List errors)
			throws MeridianException {
		final Field fNewSequenceB = msg.getField("NewSequenceB");
		final Field fNewSequenceC = msg.getField("NewSequenceC");
		final Field fNewSequenceE = msg.getField("NewSequenceE");
		final Field fNewSequenceF = msg.getField("NewSequenceF");
		boolean hasErrorD58 = false;
		
		String strIdentificationOfSwap = msg.getString("IdentificationOfSwap");
		
		if (strIdentificationOfSwap != null) {
			// startsWith is used because the value still carries the "/NET" or "/GROSS" suffix.
			// Each branch lists the exact B, C, E, F presence pattern for its swap type, and any
			// other pattern gives D58.
			if (strIdentificationOfSwap.startsWith("FIXEDFLOAT")) {			
				if (fNewSequenceB.isNull() && !fNewSequenceC.isNull() 
						&& !fNewSequenceE.isNull() && fNewSequenceF.isNull()) {
					// Correct conditions for sequence present.	
				} else {
					hasErrorD58 = true;
				}
			} else if (strIdentificationOfSwap.startsWith("COLLARSLLR") 
					|| strIdentificationOfSwap.startsWith("COLLARBYER")
					|| strIdentificationOfSwap.startsWith("FLOATFLOAT")) {
				if (fNewSequenceB.isNull() && !fNewSequenceC.isNull() 
						&& fNewSequenceE.isNull() && !fNewSequenceF.isNull()) {
					// Correct conditions for sequence present.	
				} else {
					hasErrorD58 = true;
				}
			} else if (strIdentificationOfSwap.startsWith("FLOORSLLER") 
					|| strIdentificationOfSwap.startsWith("CAPSELLER")) {
				if (fNewSequenceB.isNull() && fNewSequenceC.isNull() 
						&& fNewSequenceE.isNull() && !fNewSequenceF.isNull()) {
					// Correct conditions for sequence present.	
				} else {
					hasErrorD58 = true;
				}
			} else if (strIdentificationOfSwap.startsWith("FLOORBUYER") 
					|| strIdentificationOfSwap.startsWith("CAPBUYER")) {
				if (fNewSequenceB.isNull() && !fNewSequenceC.isNull() 
						&& fNewSequenceE.isNull() && fNewSequenceF.isNull()) {
					// Correct conditions for sequence present.	
				} else {
					hasErrorD58 = true;
				}
			} else if (strIdentificationOfSwap.startsWith("FIXEDFIXED")) {
				if (!fNewSequenceB.isNull() && fNewSequenceC.isNull() 
						&& !fNewSequenceE.isNull() && fNewSequenceF.isNull()) {
					// Correct conditions for sequence present.	
				} else {
					hasErrorD58 = true;
				}
			} else if (strIdentificationOfSwap.startsWith("FLOATFIXED")) {
				if (!fNewSequenceB.isNull() && fNewSequenceC.isNull() 
						&& fNewSequenceE.isNull() && !fNewSequenceF.isNull()) {
					// Correct conditions for sequence present.	
				} else {
					hasErrorD58 = true;
				}
			}
			
			// A value matching none of the listed prefixes gives no D58; that case is already
			// reported as T47 in fieldValidation.
			if(hasErrorD58) {
				setError(msg, "IdentificationOfSwap","D58", errors);
			}
		}
	}

	/**
	 * C11 : If the Fixed Rate field of sequence B is present, the
	 * Period End Date Adjustment Indicator and Day Count Fraction
	 * fields are mandatory; otherwise they must not be present.
	 * The amounts in B1PaymentInfo are also checked against the
	 * presence of the Fixed Rate field.
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void validateC11(final Message msg, final List errors)
			throws MeridianException {
		// Skipped when validateC16 has already reported the missing B1 repetition counter.
		if (isSSeqB1Allowed) {
			
			boolean bB1PeriodEndDateAdjusInd = isFieldPresent(msg, "B1PeriodEndDateAdjusInd");
			boolean bB1DayCountFraction = isFieldPresent(msg, "B1DayCountFraction");
			boolean bFixedRate = isFieldPresent(msg, "BFixedRate");
			
			// With a fixed rate, 22Q-style adjustment indicator and day count fraction are both
			// required. Without one, each of them that is present is flagged on its own field.
			if (bFixedRate && (!bB1PeriodEndDateAdjusInd || !bB1DayCountFraction)) {	
				setError(msg, "BFixedRate","D45", errors);
			} else if (!bFixedRate && (bB1PeriodEndDateAdjusInd || bB1DayCountFraction)) {
				if (bB1PeriodEndDateAdjusInd) {
					setError(msg, "B1PeriodEndDateAdjusInd","D45", errors);
				}
				
				if (bB1DayCountFraction) {
					setError(msg, "B1DayCountFraction","D45", errors);
				}
			}
			
			// Check for 19A/CurrencyPayAmount
			final RepeatBlock rb = msg.getRepeatBlock("B1PaymentInfo");
			
			// Every B1 row is checked against the fixed-rate presence, and each failing row adds
			// its own D45 against BFixedRate, so several rows can give several identical errors.
			while(rb.next()) {
				final Field fldCurrencyPayAmount = rb.getField("CurrencyPayAmount"); 
				if(bFixedRate && (!fldCurrencyPayAmount.isNull()
						|| !fldCurrencyPayAmount.isEmpty()) ) {
					setError(msg, "BFixedRate","D45", errors);
				} else if (!bFixedRate && (fldCurrencyPayAmount.isNull()
						|| fldCurrencyPayAmount.isEmpty())) {
					setError(msg, "BFixedRate","D45", errors);
				}
			}
		}
	}

	
	/**
	 * C12: If the Fixed Rate field of sequence E is present, the
	 * CurrencyPayAmount of the E1 payments must not be present and the
	 * Period End Date Adjustment Indicator and Day Count Fraction fields
	 * are mandatory. Otherwise the CurrencyPayAmount is mandatory and
	 * both of these fields must not be present.
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	@SuppressWarnings("rawtypes")
	private void validateC12(final Message msg, final List errors)
			throws MeridianException {
		// Skipped when validateC16 has already reported the missing E1 repetition counter.
		if(isSSeqE1Allowed) {
			final RepeatBlock rbE1PaymentDateAmount = msg.getRepeatBlock("E1PaymentDateAmount");
			while(rbE1PaymentDateAmount.next()) {
				String strCurrencyPayAmount = 
					rbE1PaymentDateAmount.getString("CurrencyPayAmount");
					
				// These two fields are read at message level, so they give the same result for
				// every row. Only the row's CurrencyPayAmount differs from one row to the next.
				final Field fldE1PeriodEndDateAdjInd = msg.getField("E1PeriodEndDateAdjInd");
				final Field fldE1DayCountFraction = msg.getField("E1DayCountFraction");
				if(isFieldPresent(msg, "EFixedRate")) {
					if(strCurrencyPayAmount != null
							|| fldE1PeriodEndDateAdjInd.isNull()
							|| fldE1DayCountFraction.isNull()) {
						setError(msg, "EFixedRate","D59", errors);
					}
				} else if(!(strCurrencyPayAmount != null  
							&& fldE1PeriodEndDateAdjInd.isNull() == true
							&& fldE1DayCountFraction.isNull() == true) ) {
					setError(msg, "EFixedRate","D59", errors);
				}
			}
		}
	}

	/**
	 * C13: In sequences L and M, the receiving agent field is
	 * mandatory when a delivery agent or an intermediary field
	 * is present.
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void validateC13(final Message msg, final List errors)
			throws MeridianException {
		// A receiving agent counts as present in either option, A or D. When both are missing and
		// any delivery agent or intermediary option is present, D48 is reported against both
		// receiving agent options.
		if(isFieldNotPresent(msg, "LReceivingAgent_A")
				&& isFieldNotPresent(msg, "LReceivingAgent_D")) {
			if (isFieldPresent(msg, "LDeliveryAgent_A") == true
					|| isFieldPresent(msg, "LDeliveryAgent_D") == true
					|| isFieldPresent(msg, "LIntermediary_A") == true
					|| isFieldPresent(msg, "LIntermediary_D") == true) {
				
				final List lstField = new ArrayList();
				lstField.add(msg.getField("LReceivingAgent_A"));
				lstField.add(msg.getField("LReceivingAgent_D"));
				ErrorCode.set(lstField, "D48", errors, msg);
			}
		}
		
		if (isFieldNotPresent(msg, "MReceivingAgent_A")
				&& isFieldNotPresent(msg, "MReceivingAgent_D")) {
			if(isFieldPresent(msg, "MDeliveryAgent_A") == true
					|| isFieldPresent(msg, "MDeliveryAgent_D") == true
					|| isFieldPresent(msg, "MIntermediary_A") == true
					|| isFieldPresent(msg, "MIntermediary_D") == true) {
				final List lstField = new ArrayList();
				lstField.add(msg.getField("MReceivingAgent_A"));
				lstField.add(msg.getField("MReceivingAgent_D"));
				ErrorCode.set(lstField, "D48", errors, msg);
			}
		}
	}


	/**
	 * C14 : If the 86a field is present then the
	 * 56a field within the same sequence is mandatory.
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	@SuppressWarnings("rawtypes")
	private void validateC14(final Message msg, final List errors)
			throws MeridianException {
		// The first two names are the 56a intermediary options and the last two are the 86a second
		// intermediary options, matching checkIntermediary's parameter order.
		checkIntermediary(msg, "DIntermediary_A", "DIntermediary_D", "DIntermediary2_A",
				"DIntermediary2_D", errors);
		
		checkIntermediary(msg, "GIntermediary_A", "GIntermediary_D", "GIntermediary2_A",
				"GIntermediary2_D", errors);
		
		checkIntermediary(msg, "LIntermediary_A", "LIntermediary_D", "LIntermediary2_A",
				"LIntermediary2_D", errors);
		
		checkIntermediary(msg, "MIntermediary_A", "MIntermediary_D", "MIntermediary2_A",
				"MIntermediary2_D", errors);
	}


	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void checkIntermediary(final Message msg, final String str56A, final String str56D, 
			final String str86A, final String str86D, final List errors) throws MeridianException {
		
			final Field fld56A = msg.getField(str56A);
			final Field fld56D = msg.getField(str56D);
			final Field fld86A = msg.getField(str86A);
			final Field fld86D = msg.getField(str86D);
			// E35 is raised only when both 56a options are absent and at least one 86a option is
			// present. The error is attached to both 86a options.
			if (fld56A.isNull() && fld56D.isNull()
					&& (!fld86A.isNull() || !fld86D.isNull())) {
				final List lstField = new ArrayList();
				lstField.add(msg.getField(str86A));
				lstField.add(msg.getField(str86D));
				ErrorCode.set(lstField, "E35", errors, msg);
			}
	}


	/**
	 * C15 : The CurrencyPayAmount fields of sequences B1, E1, L and M,
	 * the Outstanding Notional Currency Amount of sequence H and
	 * NBrokerCommission should carry the same currency as that
	 * appearing in the field Currency Notional Amount.
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void validateC15(final Message msg, final List errors)
			throws MeridianException {
		String strCurrencyNotionalAmount = msg.getString("CurrencyNotionalAmount");
		String strCurrency = null;
		if (strCurrencyNotionalAmount != null) {
			// The currency is the first three characters of the notional amount, for example
			// "EUR1000000," gives "EUR".
			strCurrency = strCurrencyNotionalAmount.substring(0, 3);
		}
		
		checkCurrency(msg, errors, "B1PaymentInfo", "CurrencyPayAmount", strCurrency);
		checkCurrency(msg, errors, "E1PaymentDateAmount", "CurrencyPayAmount", strCurrency);
		checkCurrency(msg, errors, "HNotionalInfo", "OutstandingNotCcyAmnt", strCurrency);
		checkCurrency(msg, errors, "LPaymentInfo", "CurrencyPayAmount", strCurrency);
		checkCurrency(msg, errors, "MPaymentDetails", "CurrencyPayAmount", strCurrency);
		// A null block name means the field is read at message level instead of from a repeat
		// block.
		checkCurrency(msg, errors, null, "NBrokerCommission", strCurrency);
    }
	
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
    private void checkCurrency(final Message msg, final List errors, 
    		final String strRepeatBlockName, 
    		final String strFieldName, final String strCurrency)
            throws MeridianException {
		
		if (strRepeatBlockName != null) {
			final RepeatBlock rbB1PaymentInfo = msg.getRepeatBlock(strRepeatBlockName);
	        while(rbB1PaymentInfo.next()) {
				final String strCurrencyPayAmount = rbB1PaymentInfo.getString(strFieldName);            
	            // Only a prefix comparison is done, and absent amounts are skipped. Each
	            // mismatching row gets its own C02 on that row's field.
	            if(strCurrencyPayAmount != null && !strCurrencyPayAmount.startsWith(strCurrency)) {
	            	final Field fld = rbB1PaymentInfo.getField(strFieldName);
	    			ErrorCode.set(fld, "C02", errors, msg);
	            }
	        }
		} else {
			final String strCurrencyPayAmount = msg.getString(strFieldName);            
            if(strCurrencyPayAmount != null && !strCurrencyPayAmount.startsWith(strCurrency)) {
            	final Field fld = msg.getField(strFieldName);
    			ErrorCode.set(fld, "C02", errors, msg);
            }
		}
	}


	/**
	 * These arrays contains list of valid ISDA or AFB floating rate options.
	 */
	private String[] strFloatingRateOpISDA = { "FRF-TAM-CDC", "FRF-T4M-CDC",
			"FRF-T4M-CDCCOMP", "FRF-TAG-CDC", "FRF-TAG-CDCCOMP",			
			"FRF-TMP-CDCAVERAG"
		};
	
	private String[] strFloatingRateOpAFB = { "FRF-SWAP-AMR", "FRF-SWAP-TMP-IF",
			"FRF-SWAP-TMP-M", "FRF-SWAP-T4M-AMR", "FRF-CAP-TAM",
			"FRF-CAP-T4M", "FRF-FLOOR-TAM", "FRF-FLOOR-T4M"
		};

	/**
	 * C16 : If the field Type/Date/Version is ISDA or AFB and the
	 * floating rate option is one of the listed ISDA or AFB options,
	 * the optional sub-sequences of the floating leg must not be
	 * present. Otherwise the repetition fields of the present
	 * sequences are mandatory.
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
    private void validateC16(final Message msg, final List errors)
            throws MeridianException {

		final String fld77h = msg.getString("TypeDateVersion");
    	// Type/Date/Version must start with ISDA or AFB
		boolean isISDAorAFB = isTypeDateVersionISDAorAFB(fld77h);
		boolean checkOtherSeq = false;
		
        if (isISDAorAFB) {
        	String fld14f;
        	if (isSeqCPresent) {
                fld14f = msg.getString("CFloatingRateOption");
                // With a listed option, all of the C1/C2/C3 sub-sequence fields must be absent;
                // otherwise E41 is reported on sequence C. When they are absent, sequence E, if
                // present, must have a fixed rate and no E1 repetition counter.
                if (isFloatingRateOpForISDAorAFB(fld77h, fld14f)) {
                	if (!isFieldPresent(msg, "C1NumberOfRepetitions1") 
                			&& !isFieldPresent(msg, "C2NumberOfRepetitons") 
                			&& !isFieldPresent(msg, "C3LastStubPeriod") 
                			&& !isFieldPresent(msg, "C3FirstStubPeriod")) {
                		if (isSeqEPresent) {
	                		//Check sequence with 14F
	                		String fld37M = msg.getString("EFixedRate");
	                		if (isFieldPresent(msg, "E1NumberOfRepetitions1") 
	                				|| Text.isBlank(fld37M)) {
	                			setError(msg, "NewSequenceE","E41", errors);
	                		}
                		}
                    } else {
                    	// Presence of any C1, C2 or C3 field is reported as E41 on the sequence C
                    	// marker.
                    	setError(msg, "NewSequenceC","E41", errors);
                    }
                } else {
                	// Floating Rate Opt does NOT contain the provided list of vals
                	checkOtherSeq = true;
                }
            }
            if (isSeqFPresent) {
                fld14f = msg.getString("FFloatingRateOption");
                // This mirrors the sequence C branch for sequence F, with sequence B as the fixed
                // leg to check.
                if (isFloatingRateOpForISDAorAFB(fld77h, fld14f)) {
                    if (!isFieldPresent(msg, "F1NumberOfRepetitions1") 
                			&& !isFieldPresent(msg, "F2NumberOfRepetitions2") 
                			&& !isFieldPresent(msg, "F3FirstStubPeriod") 
                			&& !isFieldPresent(msg, "F3FLastStubPeriod")) {
                    	if (isSeqBPresent) {
	                		//Check sequence with 14F
	                		final String fld37M = msg.getString("BFixedRate");
	                		if (isFieldPresent(msg, "B1NumberOfRepetitions") 
	                				|| Text.isBlank(fld37M)) {
	                			setError(msg, "NewSequenceB","E41", errors);
	                		}
                    	}
                    } else {
                    	setError(msg, "NewSequenceF","E41", errors);
                    }
                } else {
                    // Floating Rate Opt does NOT contain the provided list of vals
                	checkOtherSeq = true;
                }
            }
		}

        // The repetition counters are required either when 77H is neither ISDA nor AFB, or when a
        // present floating leg uses an option outside the listed ones.
        if (!isISDAorAFB || checkOtherSeq) {
        	// For other values of TypeDateVersion
        	validateOtherPresentSequence(msg, errors);
        }
    }
        
	
	private boolean isTypeDateVersionISDAorAFB(String strTypeDateVersion) {
		if (!Text.isBlank(strTypeDateVersion) 
				&& (strTypeDateVersion.startsWith("ISDA/")
						|| strTypeDateVersion.equals("ISDA")
						|| strTypeDateVersion.startsWith("AFB"))) {
			return true;
		} else {
			return false;
		}
	}


	private boolean isFloatingRateOpForISDAorAFB(String strTypeDateVersion,
			String strFloatingRateOption) {
		final List listISDA = Arrays.asList(strFloatingRateOpISDA);
		final List listAFB = Arrays.asList(strFloatingRateOpAFB);
		
		if (!Text.isBlank(strFloatingRateOption)) {
			// The list is chosen by the 77H prefix, so an AFB option under an ISDA version does
			// not match. strTypeDateVersion must be non-null; it is only called after
			// isTypeDateVersionISDAorAFB returned true.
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


    @SuppressWarnings({ "rawtypes" })
	private void validateOtherPresentSequence(final Message msg,
			final List errors) throws MeridianException {
    	final String err = "E41"; 
    	// Besides reporting E41, a missing B1 or E1 counter clears the matching allowed flag, so
    	// C11 or C12 then skips its checks.
    	if (isSeqBPresent && !isFieldPresent(msg, "B1NumberOfRepetitions")) {
    		setError(msg, "B1NumberOfRepetitions", err, errors);
    		isSSeqB1Allowed = false;
    	}
    	if (isSeqCPresent && !isFieldPresent(msg, "C1NumberOfRepetitions1")) {
    		setError(msg, "C1NumberOfRepetitions1", err, errors);
    	}
    	if (isSeqEPresent && !isFieldPresent(msg, "E1NumberOfRepetitions1")) {
    		setError(msg, "E1NumberOfRepetitions1", err, errors);
    		isSSeqE1Allowed = false;
    	}
    	if (isSeqFPresent && !isFieldPresent(msg, "F1NumberOfRepetitions1")) {
    		setError(msg, "F1NumberOfRepetitions1", err, errors);
    	}
	}

    
    @SuppressWarnings({ "unchecked" })
	private boolean isFieldPresent(final Message msg, final String strFieldName)
    		throws MeridianException {
    	// This method returns true if not null and not empty.
    	final Field fld = msg.getField(strFieldName);
    	// A field counts as present only when it is both non-null and non-empty.
    	if (!fld.isNull() && !fld.isEmpty()) {
    		return true;
    	}
    	return false;
    }
    

    @SuppressWarnings({ "unchecked" })
	private boolean isFieldNotPresent(final Message msg, final String strFieldName)
    		throws MeridianException {
    	// This method returns true if null or empty.
    	final Field fld = msg.getField(strFieldName);
    	if (!fld.isNull() && !fld.isEmpty()) {
    		return false;
    	}
    	return true;
    }


	@SuppressWarnings({ "unchecked" })
	private boolean isFieldPresent(final RepeatBlock rb, final String strFieldName)
    		throws MeridianException {
    	// This method returns true if not null and not empty.
    	final Field fld = rb.getField(strFieldName);
    	if (!fld.isNull() && !fld.isEmpty()) {
    		return true;
    	}
    	return false;
    }
    
    
    @SuppressWarnings({ "unchecked" })
	private void setError(final Message msg, final String strFieldName,
    		final String strErrorCode, final List errors) throws MeridianException {
    	final Field fld = msg.getField(strFieldName);
    	ErrorCode.set(fld, strErrorCode, errors, msg);
    }

    
    /**
     * C17 : The presence of the Related Reference field
     * is mandatory for the cancellation/amendment message 
     * corresponding to a prior new message. If not present 
     * then the error D02 response code is returned.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	private void validateC17(final Message msg, final List errors) throws MeridianException {
    	final String strTypeOfOperation = msg.getString("TypeOfOperation");
		final Field fldRelatedReference = msg.getField("RelatedReference");
		if ((strTypeOfOperation != null) 
				&& (strTypeOfOperation.equals("AMND") || strTypeOfOperation.equals("CANC"))) {
			if (fldRelatedReference.isNull() || fldRelatedReference.isEmpty()) {
				ErrorCode.set(fldRelatedReference, "D02", errors, msg);
			}
		}
    }
    
    
    /**
     * C18: Validate the ScopeOfOperation Codeword against the 
     * presence of SequenceN and NBrokerCommission fields.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	private void validateC18(final Message msg, final List errors) throws MeridianException {
    	
    	final boolean bNBrokerPresent = isFieldPresent(msg, "NBrokerCommission");
    	final boolean bScopeOfOperation = isFieldPresent(msg, "ScopeOfOperation");
    	final boolean bSeqNPresent = isFieldPresent(msg, "NewSequenceN");
    	
		// Without a scope of operation, sequence N must not carry a broker commission. AGNT and
		// BILA forbid the same combination. BROK requires sequence N with at least one broker
		// identification option, and any other code is not checked.
		if (!bScopeOfOperation) {
			if (bSeqNPresent && bNBrokerPresent) {
				setError(msg, "NBrokerCommission", "D74", errors);
			}
		} else {
			final String strScopeOfOperation = msg.getString("ScopeOfOperation");
			if (strScopeOfOperation.equals("AGNT") || strScopeOfOperation.equals("BILA") ) {
				if (bSeqNPresent && bNBrokerPresent) {
					setError(msg, "ScopeOfOperation", "D74", errors);
				}
			} else if (strScopeOfOperation.equals("BROK")) {
				if (!(bSeqNPresent && !(isFieldNotPresent(msg, "NBrokerIdentification_A") 
						&& isFieldNotPresent(msg, "NBrokerIdentification_D")))) {
					setError(msg, "ScopeOfOperation", "D74", errors);
				}
			}
		}
    }


    /**
     * C19: The presence of the CCapRate, FCapRate, CFloorRate
     * and FFloorRate fields is validated against the codeword of
     * the Identification Of Swap field.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	private void validateC19(final Message msg, final List errors) throws MeridianException {
    	if (isFieldPresent(msg, "IdentificationOfSwap")) {
    		final String strIdentificationOfSwap = msg.getString("IdentificationOfSwap");
    		// startsWith is used because the value carries a "/method" suffix. Errors are reported
    		// against tags 37V (cap) and 37G (floor) rather than against message fields.
    		if (strIdentificationOfSwap.startsWith("CAPBUYER")) {
    			if (isFieldNotPresent(msg, "CCapRate")) {
    				ErrorCode.set(":37V:", "E42", errors, msg, "");
    			}
    			if (isFieldPresent(msg, "CFloorRate")) {
    				ErrorCode.set(":37G:", "E42", errors, msg, "");
    			}
    		} else if (strIdentificationOfSwap.startsWith("CAPSELLER")) {
    			if (isFieldNotPresent(msg, "FCapRate")) {
    				ErrorCode.set(":37V:", "E42", errors, msg, "");
    			}
    			if (isFieldPresent(msg, "FFloorRate")) {
    				ErrorCode.set(":37G:", "E42", errors, msg, "");
    			}
    		} else if (strIdentificationOfSwap.startsWith("FLOORBUYER")) {
    			if (isFieldPresent(msg, "CCapRate")) {
    				ErrorCode.set(":37V:", "E42", errors, msg, "");
    			}
    			if (isFieldNotPresent(msg, "CFloorRate")) {
    				ErrorCode.set(":37G:", "E42", errors, msg, "");
    			}
    		} else if (strIdentificationOfSwap.startsWith("FLOORSLLER")) {
    			if (isFieldPresent(msg, "FCapRate")) {
    				ErrorCode.set(":37V:", "E42", errors, msg, "");
    			}
    			if (isFieldNotPresent(msg, "FFloorRate")) {
    				ErrorCode.set(":37G:", "E42", errors, msg, "");
    			}
    		} else if (strIdentificationOfSwap.startsWith("COLLARBYER")
    				|| strIdentificationOfSwap.startsWith("COLLARSLLR")) {
    			// For a collar, the error is set when CCapRate is absent and either CFloorRate or
    			// FCapRate is absent. It is also set when CCapRate is present, FFloorRate is
    			// absent, and either CFloorRate or FCapRate is absent. Both tags are then flagged.
    			boolean setError = false;
    			if (isFieldNotPresent(msg, "CCapRate")) {
    				if (isFieldNotPresent(msg, "CFloorRate")
    						|| isFieldNotPresent(msg, "FCapRate")) {
    					setError = true;
    				}
    			} else if (isFieldNotPresent(msg, "FFloorRate") &&
    					(isFieldNotPresent(msg, "CFloorRate") 
    							|| isFieldNotPresent(msg, "FCapRate"))) {
    				setError = true;
    			}
    			
    			if (setError) {
    				ErrorCode.set(":37G:", "E42", errors, msg, "");
    				ErrorCode.set(":37V:", "E42", errors, msg, "");
    			}
    		}
    	}
    }
    
    /**
     * C21: Validate clearing fields are present if F15O is present.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC21(final Message msg, final List errors) throws MeridianException {
        final String F15O = msg.getString("NewSequenceO");
        boolean otherSeqOFieldsPresent = false;

        // All fields of sequence O are optional,
        // so at least one must be available when sequence O is present.
        if (!Text.isBlank(F15O)) {        	
        	// For repeat block Nested fields
        	@SuppressWarnings({ "unchecked", "rawtypes" })
			final RepeatBlock rbO1 = msg.getRepeatBlock("ReportingParties");
            // Any row in ReportingParties counts, whether or not its fields have values.
            if (rbO1 != null && rbO1.next()) {
            	otherSeqOFieldsPresent = true;
            }
        
	        // For regular Non-Nested fields 
        	final String F96A = msg.getString("OClearingExcptPty_A");
	        final String F96D = msg.getString("OClearingExcptPty_D");
	        final String F96J = msg.getString("OClearingExcptPty_J");
        	final RepeatBlock rb22S = msg.getRepeatBlock("ClearingBrokerId");
        	boolean is22SFound = false;
        	
        	while (rb22S.next()) {
        		if (!Text.isBlank(rb22S.getString("ClearingBrokerId")) ) {
        			is22SFound = true;
        			break;			
        		}
        	}
        	
        	final RepeatBlock rb34C = msg.getRepeatBlock("CommissionAndFees");
        	// A non-blank commission row reuses the same flag as 22S, since either one is enough.
        	while (rb34C.next()) {
        		if (!Text.isBlank(rb34C.getString("OCommissionAndFees")) ) {
        			is22SFound = true;
        			break;			
        		}
        	}
        	
        	if (is22SFound) {
        		otherSeqOFieldsPresent = true;
        	}

        	final String F22T = msg.getString("OClearedProductId");
	        final String F17E = msg.getString("OClearingThreshInd");
	        final String F22U = msg.getString("OUnderlyingProdId");
	        final String F35B = msg.getString("OIdOfFinancialInstrument");
	        final String F17H = msg.getString("OAllocationInd");
	        final String F17P = msg.getString("OCollateralInd");
	        final String F22V = msg.getString("OExecutionVenue");
	        final String F98D = msg.getString("OExecutionTStamp");
	        final String F17W = msg.getString("ONonStdFlag");
	        final String F17Y = msg.getString("OFinCounterpartyIndicator");
	        final String F17Z = msg.getString("OCollPortfolioIndicator");
	        final String F22Q = msg.getString("OCollPortfolioCode");
	        final String F17L = msg.getString("OPortfolioComprIndicator");
	        final String F17M = msg.getString("OCorpSectorIndicator");
	        final String F17Q = msg.getString("ONEEACounterpartyIndicator");
	        final String F17S = msg.getString("OIntraGroupTradeIndicator");
	        final String F17X = msg.getString("OCommFinancingIndicator");
	        final String F77A = msg.getString("OAddtlReportInfo");
					  
	        // Each check runs only while nothing has been found yet, so the first non-blank field
	        // decides the result.
	        if (!otherSeqOFieldsPresent) otherSeqOFieldsPresent = !Text.isBlank(F96A);
	        if (!otherSeqOFieldsPresent) otherSeqOFieldsPresent = !Text.isBlank(F96D);
	        if (!otherSeqOFieldsPresent) otherSeqOFieldsPresent = !Text.isBlank(F96J);
	        if (!otherSeqOFieldsPresent) otherSeqOFieldsPresent = !Text.isBlank(F22T);
	        if (!otherSeqOFieldsPresent) otherSeqOFieldsPresent = !Text.isBlank(F17E);
	        if (!otherSeqOFieldsPresent) otherSeqOFieldsPresent = !Text.isBlank(F22U);
	        if (!otherSeqOFieldsPresent) otherSeqOFieldsPresent = !Text.isBlank(F35B);
	        if (!otherSeqOFieldsPresent) otherSeqOFieldsPresent = !Text.isBlank(F17H);
	        if (!otherSeqOFieldsPresent) otherSeqOFieldsPresent = !Text.isBlank(F17P);
	        if (!otherSeqOFieldsPresent) otherSeqOFieldsPresent = !Text.isBlank(F22V);
	        if (!otherSeqOFieldsPresent) otherSeqOFieldsPresent = !Text.isBlank(F98D);
	        if (!otherSeqOFieldsPresent) otherSeqOFieldsPresent = !Text.isBlank(F17W);
	        if (!otherSeqOFieldsPresent) otherSeqOFieldsPresent = !Text.isBlank(F17Y);
	        if (!otherSeqOFieldsPresent) otherSeqOFieldsPresent = !Text.isBlank(F17Z);
	        if (!otherSeqOFieldsPresent) otherSeqOFieldsPresent = !Text.isBlank(F22Q);
	        if (!otherSeqOFieldsPresent) otherSeqOFieldsPresent = !Text.isBlank(F17L);
	        if (!otherSeqOFieldsPresent) otherSeqOFieldsPresent = !Text.isBlank(F17M);
	        if (!otherSeqOFieldsPresent) otherSeqOFieldsPresent = !Text.isBlank(F17Q);
	        if (!otherSeqOFieldsPresent) otherSeqOFieldsPresent = !Text.isBlank(F17S);
	        if (!otherSeqOFieldsPresent) otherSeqOFieldsPresent = !Text.isBlank(F17X);
	        if (!otherSeqOFieldsPresent) otherSeqOFieldsPresent = !Text.isBlank(F77A);
	        
	        if (!otherSeqOFieldsPresent) {
	        	ErrorCode.set(":15O:", "C98", errors, msg, "");
	        }
        }
    }
    
    
    /**
     * C22: The collateral portfolio code is mandatory when the
     * collateral portfolio indicator of sequence O is Y.
     */
    private void validateC22(final Message msg, final List errors) 
    		throws MeridianException {
    	if (msg.getString("NewSequenceO") != null) {
    		final String field17Z = msg.getString("OCollPortfolioIndicator");
    		// Only the exact value "Y" makes the portfolio code mandatory.
    		if (!Text.isBlank(field17Z) && field17Z.equals("Y")) {
    			final String field22Q = msg.getString("OCollPortfolioCode");
    			if (Text.isBlank(field22Q)) {
    				ErrorCode.set(msg.getField("OCollPortfolioCode"), "C56", errors, msg);
    			}
    		}
    	}		
    }
}

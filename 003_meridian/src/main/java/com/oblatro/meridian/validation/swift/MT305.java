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

import org.springframework.util.StringUtils;

/**
 * Validator for MT305 messages. Field-level checks run first, then the common reference check and
 * the conditional rules C1/C3, C3, C6, C8 and C9, all adding error codes to the caller's list
 * rather than stopping at the first failure.
 */
public class MT305 extends SWIFTFieldFormatter implements RuleValidator,
InitialiseValidator {
	public static final String _revision = "$Id: MT305.java,v 1.7 2014-11-18 09:28:39 devuser1 Exp $";
	private StaticDataCache staticDataCache;
	/**
	 * Currency codes that rule C3 rejects in the currency fields; a match raises C08.
	 */
	private List codes = Arrays.asList("XAU", "XAG", "XPD", "XPT");	
	/**
	 * Initialise the validator.
	 *
	 * @param pStaticDataCache A reference to the Swift validation static data.
	 */
	public void init(final StaticDataCache pStaticDataCache) {
		// Kept for the currency lookup in validateC5; validateC5 is never called from validate, so
		// nothing in this class reads the cache yet.
		this.staticDataCache = pStaticDataCache;
	}

	/**
	 * This method will get called on a message that needs validating.
	 *
	 * @param pMessage the Message model that contains all the information about
	 * the message
	 * @param pContextErrorList a list of ErrorCodes
	 * @throws MeridianException
	 */
	public void validate(final Message pMessage,
			final List pContextErrorList) throws MeridianException {
		// Runs before the rule checks, so field-format errors for 14C, 98D, 14S and 32E are listed
		// ahead of rule errors.
		fieldValidation(pMessage, pContextErrorList);        

		Field fieldStrikePrice = pMessage.getField("StrikePrice");
		MT3XXCommonReference.validateCommonReference(pMessage, pContextErrorList, fieldStrikePrice);

		// Validate C1 for option style code and EarliestExerciseDate
		this.validateC1C3(pMessage, pContextErrorList);

		// Validate C3 for codes
		this.validateC3(pMessage, pContextErrorList);        

		// Validate C6 for sequence B content
		this.validateC6(pMessage, pContextErrorList);        

		// Validate C8 for portfolio code
		this.validateC8(pMessage,pContextErrorList);

		// Validate C9 for settlement currency, non deliverable indicator
		this.validateC9(pMessage, pContextErrorList);
	}

	/**
	 * Function to validate if option style sub-field code =A or not, and that
	 * the currency of FurtherIdentification matches the underlying currency.
	 * @param pMessage
	 * @param pContextErrorList
	 * @throws MeridianException
	 */
	private void validateC1C3(Message pMessage, List pContextErrorList) throws MeridianException {

		final Field FF23;
		final Field FF31C;

		final String F23;
		final String F23CurSubFld;
		final String F31C;
		final String F32B;
		final String F32BCurSufFld;
		final String OptionStyle;


		F23 = pMessage.getString("FurtherIdentification");
		// Option style is taken as the single character just before the last slash. "xxA/yyyUSD"
		// gives "A". Without a slash, lastIndexOf returns -1 and substring throws, so
		// FurtherIdentification must contain a slash with at least one character before it.
		OptionStyle = F23.substring(F23.lastIndexOf("/") - 1, F23.lastIndexOf("/"));
		F31C = pMessage.getString("EarliestExerciseDate");
		// An earliest exercise date is only allowed when the option style is A; with any other
		// style its presence raises C79.
		if (F31C != null && !OptionStyle.equals("A")) {
			FF31C = pMessage.getField("EarliestExerciseDate");
			ErrorCode.set(FF31C, "C79", pContextErrorList, pMessage);
		}

		// Currency is the last three characters of FurtherIdentification and must equal the first
		// three of UnderlyingCurrency, else C88. Both values must be at least three characters
		// long or substring throws.
		F23CurSubFld = F23.substring(F23.length() - 3);
		F32B = pMessage.getString("UnderlyingCurrency");
		F32BCurSufFld = F32B.substring(0, 3);

		if (!F23CurSubFld.equals(F32BCurSufFld)) {
			FF23 = pMessage.getField("FurtherIdentification");
			ErrorCode.set(FF23, "C88", pContextErrorList, pMessage);
		}
	}

	/**
	 * Function to check that the premium payment is present when a sender's
	 * correspondent is given.
	 * @param pMessage
	 * @param pContextErrorList
	 * @throws MeridianException
	 */
	private void validateC2(Message pMessage, List pContextErrorList) throws MeridianException {

		// validateC2 is never called from validate, so C20 is never raised by this class.
		final Field FF53a;

		String F53a;
		String F53type;
		String F34P;

		F53a = pMessage.getString("SendersCorrespondentA");
		F53type = "A";
		// Sender's correspondent is looked up in option order A, then B, then D. The first
		// non-empty one sets which field the error is attached to.
		if (F53a == null || F53a.equals("")) {
			F53a = pMessage.getString("SendersCorrespondentB");
			F53type = "B";
		}
		if (F53a == null || F53a.equals("")) {
			F53a = pMessage.getString("SendersCorrespondentD");
			F53type = "D";
		}

		F34P = pMessage.getString("PremiumPaymentP");

		// An empty string from option D passes this null test, so C20 can be raised with no
		// correspondent actually given.
		if (F53a != null && (F34P == null || F34P.equals(""))) {
			FF53a = pMessage.getField("SendersCorrespondent" + F53type);
			ErrorCode.set(FF53a, "C20", pContextErrorList, pMessage);
		}
	}

	/**
	 * Function to check that Underlying currency, counter currency, payment currency 
	 * are not equal to XAU, XPT, XPD, XAG.
	 * @param pMessage
	 * @param pContextErrorList
	 * @throws MeridianException
	 */
	private void validateC3(Message pMessage, List pContextErrorList) throws MeridianException {

		String[] fields = new String[] { "UnderlyingCurrency", "CounterCurrency",
				"PremiumPaymentP","PremiumPaymentR","SettlementCurrency"};

		for (int i = 0; i < fields.length; i++) {
			String val = pMessage.getString(fields[i]);
			if (!Text.isBlank(val)) {
				// Plain currency fields are checked only on their first three characters.
				if (!(fields[i].equals("PremiumPaymentP") || fields[i].equals("PremiumPaymentR"))) {
					if (codes.contains(val.substring(0, 3))) {
						Field fld = pMessage.getField(fields[i]);
						ErrorCode.set(fld, "C08", pContextErrorList, pMessage);
					}	
				} else {
					// Premium payment values are checked at positions 0-2 and 6-8. This assumes a
					// value at least nine characters long; a shorter one makes substring throw.
					if (codes.contains(val.substring(6, 9)) || codes.contains(val.substring(0, 3))) {
						Field fld = pMessage.getField(fields[i]);
						ErrorCode.set(fld, "C08", pContextErrorList, pMessage);
					}

				}	
			}
		}

	}

	/**
	 * validateC4 is never called from validate. It raises C58 on f72 when /VALD/ appears more than
	 * once, or when a single /VALD/ is not at the start of the first line, or when it is followed
	 * by anything other than a valid 8-character date.
	 */
	private void validateC4(Message pMessage, List pContextErrorList)
			throws MeridianException {
		final String VALD = "/VALD/";

		boolean multiValdCount = false;
		boolean invalidValdLocation = false;
		boolean invalidDate = false;
		String[] lines;
		String dateValue;
		Field f72;
		String f72Value;
		int valdCount = 0;

		f72 = pMessage.getField("SenderReceiverInformation");
		f72Value = pMessage.getString("SenderReceiverInformation");

		if (!Text.isBlank(f72Value)) {

			valdCount = StringUtils.countOccurrencesOf(f72Value, VALD);

			if (valdCount > 1) {
				multiValdCount = true;
			}

			if (valdCount == 1) {
				// The pattern "\\\\n" matches a literal backslash followed by n, not a newline
				// character, so lines are split only on that two-character sequence.
				lines = f72Value.split("\\\\n");
				if (!lines[0].startsWith(VALD)) {
					invalidValdLocation = true;
				} else {
					dateValue = lines[0].substring(VALD.length());
					Dates dates = new Dates();
					// If date is not 8 characters long or not a valid date, then raise error.
					if (dateValue.length() != 8 || dates.validateDate(dateValue,'6')!=SWIFTErrorResource.SUCCESS) {
						invalidDate = true;
					}
				}
			}

			if (multiValdCount || invalidValdLocation || invalidDate) {
				ErrorCode.set(f72, "C58", pContextErrorList, pMessage);
			}
		}
	}

	/**
	 * Validation for C5.
	 * @param pMessage
	 * @param pContextErrorList
	 * @throws MeridianException
	 */
	private void validateC5(Message pMessage, List pContextErrorList)
			throws MeridianException {
		final String VALD = "/VALD/";
		final String SETC = "/SETC/";

		boolean rule1Error = false;
		boolean rule2Error = false;
		boolean rule3Error = false;
		String[] lines;
		String currency;
		Field f72;
		String f72Value;
		int setcCount;

		f72 = pMessage.getField("SenderReceiverInformation");
		// Unlike validateC4, this reads the value through the Field object, so a null field here
		// throws.
		f72Value = f72.getString();

		if (!Text.isBlank(f72Value)) {
			lines = f72Value.split("\\\\n");
			setcCount = StringUtils.countOccurrencesOf(f72Value, SETC);

			// Check for Rule 1:
			if (lines[0].startsWith(VALD)) {
				if (lines.length == 1) {
					rule1Error = true;
				} else {
					if (!lines[1].startsWith(SETC)) {
						rule1Error = true;
					} else {

						currency = lines[1].substring(SETC.length());

						// The whole remainder of the /SETC/ line is looked up as the currency key,
						// so trailing text after the code makes the lookup fail.
						if (!(staticDataCache.getCurrencies().containsKey(currency))) {
							rule1Error = true;
						}
					}
				}
			}

			if (setcCount > 0) {
				if (setcCount > 1) {
					rule3Error = true;
				} else {
					// A single /SETC/ in a one-line f72 cannot be on the second line, so it counts
					// as a rule 3 error.
					if (lines.length > 1) {
						// We must have another line available which is blank or starts with /SETC/
						if (!Text.isBlank(lines[1])) {
							if (!lines[1].startsWith(SETC)) {
								rule3Error = true;
							} else if (!lines[0].startsWith(VALD)) {
								rule2Error = true;
							}
						} else {
							if (!lines[0].startsWith(VALD)) {
								rule2Error = true;
							}
						}
					} else {
						rule3Error = true;
					}
				}
			}
		}
		if (rule1Error || rule2Error || rule3Error) {
			ErrorCode.set(f72, "C59", pContextErrorList, pMessage);
		}
	}

	/**
	 * Validation for C6.
	 * @param pMessage
	 * @param pContextErrorList
	 * @throws MeridianException
	 */
	private void validateC6(Message pMessage, List pContextErrorList)
			throws MeridianException {

		boolean foundB1 = false;
		boolean foundB1a = false;
		boolean foundB1a1 = false;
		boolean foundr22S = false;
		boolean foundrb34C = false;

		/** Only checked when sequence B is present. */
		final String NewSequenceB = pMessage.getString("NewSequenceB");

		// When NewSequenceB is null, sequence B is absent and rule C6 is skipped entirely.
		if (NewSequenceB != null) {
			RepeatBlock rb1 = pMessage.getRepeatBlock("ReportingParties");
			/** Look for a populated reporting party, UTI or prior UTI. **/
			while (rb1.next()) {
				RepeatBlock rb1a = rb1.getRepeatBlock("UniqueTranId");
				while (rb1a.next()) {
					RepeatBlock rb1a1 = rb1a.getRepeatBlock("PriorUniqueTranId");
					while (rb1a1.next()) {
						if (rb1a1.getString("B1a1PUTINamespace") != null || rb1a1.getString("B1a1PriorTransactionId") != null) {
							foundB1a1 = true;
							break;
						}
					}
					if (rb1a.getString("B1aUTINamespace") != null || rb1a.getString("B1aTransactionId") != null) {
						foundB1a = true;
						break;
					}
				}
				if (rb1.getString("B1ReportingJurisdiction") != null
						|| rb1.getString("B1ReportingPartyA") != null
						|| rb1.getString("B1ReportingPartyD") != null
						|| rb1.getString("B1ReportingPartyJ") != null) {
					foundB1 = true;
					break;
				}
			}

			/** Look for a populated clearing broker id. ***/
			RepeatBlock r22S = pMessage.getRepeatBlock("ClearingBrokerId");
			while (r22S.next()) {
				if (r22S.getString("BClearingBrokerId") != null) {
					foundr22S = true;
					break;
				}
			}

			RepeatBlock rb34C = pMessage.getRepeatBlock("BCommissionAndFees");

			// Only this repeat block is null-checked; the others are assumed to be non-null.
			if (rb34C != null) {
				while (rb34C.next()) {
					if (!Text.isBlank(rb34C.getString("CommissionAndFees"))) {
						foundrb34C = true;
						break;
					}
				}
			}

			// Sequence B must not be empty.
			if (Text.isBlank(pMessage.getString("BCentralCounterPartyA"))
					&& Text.isBlank(pMessage.getString("BCentralCounterPartyD"))
					&& Text.isBlank(pMessage.getString("BCentralCounterPartyJ"))
					&& Text.isBlank(pMessage.getString("BClearingBrokerA"))
					&& Text.isBlank(pMessage.getString("BClearingBrokerD"))
					&& Text.isBlank(pMessage.getString("BClearingBrokerJ"))
					&& Text.isBlank(pMessage.getString("BClearingExceptionPartyA"))
					&& Text.isBlank(pMessage.getString("BClearingExceptionPartyD"))
					&& Text.isBlank(pMessage.getString("BClearingExceptionPartyJ"))
					&& Text.isBlank(pMessage.getString("BClearedProductId"))
					&& Text.isBlank(pMessage.getString("BClearingThresholdIndicator"))
					&& Text.isBlank(pMessage.getString("BUnderlyingProductId"))
					&& Text.isBlank(pMessage.getString("BIdOfFinancialInstrument"))
					&& Text.isBlank(pMessage.getString("BAllocationIndicator"))
					&& Text.isBlank(pMessage.getString("BCollateralisationIndicator"))
					&& Text.isBlank(pMessage.getString("BExecutionVenue"))
					&& Text.isBlank(pMessage.getString("BExecutionTimestamp"))
					&& Text.isBlank(pMessage.getString("BNonStandardFlag"))
					&& Text.isBlank(pMessage.getString("BFinCounterpartyIndicator"))
					&& Text.isBlank(pMessage.getString("BCollateralPortfolioInd"))
					&& Text.isBlank(pMessage.getString("BCollPortfolioCode"))
					&& Text.isBlank(pMessage.getString("BPortfolioCompInd"))
					&& Text.isBlank(pMessage.getString("BCorporateSectorInd"))
					&& Text.isBlank(pMessage.getString("BTradeNEEACtrprtyInd"))
					&& Text.isBlank(pMessage.getString("BIntragroupTradeInd"))
					&& Text.isBlank(pMessage.getString("BCoTFinancingInd"))
					&& Text.isBlank(pMessage.getString("BAdditionalReportingInfo"))) {

				// C98 is raised against 15B only when every plain field of sequence B is blank and
				// no repeating subsequence has a populated value.
				if (!foundB1 && !foundB1a && !foundB1a1 && !foundr22S && !foundrb34C) {
					ErrorCode.set("15B", "C98", pContextErrorList, pMessage, "");
				}
			}
		}
	}

	/**
	 * Method to validate for C8.
	 *
	 * @param pMessage
	 * @param pContextErrorList
	 * @throws MeridianException
	 */
	private void validateC8(Message pMessage, List pContextErrorList)
			throws MeridianException {

		/** RULE : If collateral portfolio indicator = Y, portfolio code shall be
		 * present. Otherwise, error. **/
		final String collateralPortfolioIndicator;
		final String collateralPortfolioCode;

		collateralPortfolioIndicator = pMessage.getString("BCollateralPortfolioInd");
		collateralPortfolioCode = pMessage.getString("BCollPortfolioCode");

		// The indicator must be exactly "Y"; any other value, including lower-case, does not
		// require a portfolio code.
		if (!Text.isBlank(collateralPortfolioIndicator)
				&& collateralPortfolioIndicator.equals("Y") && Text.isBlank(collateralPortfolioCode)) {
			ErrorCode.set(pMessage.getField("BCollPortfolioCode"), "C56", pContextErrorList, pMessage);
		}
	}

	/**
	 * Method to validate for C9.
	 *
	 * @param pMessage
	 * @param pContextErrorList
	 * @throws MeridianException
	 */
	private void validateC9(Message pMessage, List pContextErrorList)
			throws MeridianException {
		/** RULE :If non deliverable indicator Y settlement currency and rate source shall
		 *  be present.Otherwise,error **/
		final String nonDeliverableIndicator;
		final String settlementCurrency;
		RepeatBlock settlementRateSource;
		boolean foundSettlementRateSource=false;
		nonDeliverableIndicator = pMessage.getString("NonDeliverableIndicator");
		settlementCurrency = pMessage.getString("SettlementCurrency");

		settlementRateSource = pMessage.getRepeatBlock("RB_SettlementRateSource");
		// The cursor is advanced here, and validateSettlementRateSource has already walked the
		// same block. This only works if getRepeatBlock returns a fresh iterator on each call.
		while(settlementRateSource.next()) {
			if(settlementRateSource.getString("SettlementRateSource") != null) {
				foundSettlementRateSource = true;
				break;
			}
		}

		// Rule C9 works both ways. When the indicator is Y, both the settlement currency and a
		// rate source are required. In every other case the settlement currency must be absent.
		// Each missing or extra item adds its own C87.
		if (!Text.isBlank(nonDeliverableIndicator) && nonDeliverableIndicator.equals("Y")) {	
			if(Text.isBlank(settlementCurrency)) {
				ErrorCode.set(pMessage.getField("SettlementCurrency"), "C87", pContextErrorList, pMessage);
			}
			if(!foundSettlementRateSource) {
				ErrorCode.set(":14S:", "C87", pContextErrorList, pMessage, "");
			}
		}else{
			if (!Text.isBlank(settlementCurrency)) {
				ErrorCode.set(pMessage.getField("SettlementCurrency"), "C87", pContextErrorList, pMessage);
			}	
		}
	}

	/**
	 * Field validation for YearOfDefinitions, the execution timestamp,
	 * the settlement rate sources and the settlement currency.
	 *
	 * @param pMessage
	 * @param pContextErrorList
	 * @throws MeridianException
	 */
	private void fieldValidation(Message pMessage, List pContextErrorList)
			throws MeridianException {
		final String YEAR_DEFINITION = "0000";

		String strYearOfDefinitions = pMessage.getString("YearOfDefinitions");

		String strExecutionTimeStamp = pMessage.getString("BExecutionTimestamp");

		/**
		 * Validation for the year definition should not be "0000".
		 * If present
		 */
		if (!Text.isBlank(strYearOfDefinitions)) {
			// Only the exact string "0000" is rejected; other values are not range-checked here.
			if(strYearOfDefinitions.equals(YEAR_DEFINITION)) {
				ErrorCode.set(":14C:", "T50", pContextErrorList, pMessage, "");
			}
		}

		/**
		 * Validation for the execution time stamp to provide correct date
		 * If present
		 */
		if (!Text.isBlank(strExecutionTimeStamp)) {
			Dates dates = new Dates();
			// Only the first eight characters, the date part, are validated. A timestamp shorter
			// than eight characters makes substring throw.
			if(dates.validateDate(strExecutionTimeStamp.substring(0, 8), '6')
					!=SWIFTErrorResource.SUCCESS) {
				ErrorCode.set(":98D:", "T50", pContextErrorList, pMessage, "");
			}
		}

		/**
		 * Validation for the NumberOfSettlementRateSource 
		 */
		validateSettlementRateSource(pMessage, pContextErrorList);

		/**
		 * Validate the settlement currency
		 */
		validateSettlementCurrency(pMessage, pContextErrorList);
	}

	/**
	 * Method to check that no more than two settlement rate sources are present.
	 *
	 * @param pMessage
	 * @param pContextErrorList
	 * @throws MeridianException
	 */
	private void validateSettlementRateSource(Message pMessage,
			List pContextErrorList) throws MeridianException {

		RepeatBlock settlementRateSource;

		int count = 0;

		settlementRateSource = pMessage.getRepeatBlock("RB_SettlementRateSource");

		while(settlementRateSource.next()) {
			if(settlementRateSource.getString("SettlementRateSource") != null) {
				count ++;	
			}
		}
		// More than two populated rate sources raise T10 once, whatever the total count.
		if(count > 2) {
			ErrorCode.set(":14S:", "T10", pContextErrorList, pMessage, "");
		}
	}


	/**
	 * Below function to validate the settlement currency
	 *
	 * @param pMessage
	 * @param pContextErrorList
	 * @throws MeridianException
	 */
	private void validateSettlementCurrency(Message pMessage,
			List pContextErrorList) throws MeridianException {

		String strCurrency;
		String strResult;
		String settlementCurrency = pMessage.getString("SettlementCurrency");

		if(!Text.isBlank(settlementCurrency)) {
			// Validation for Currency Code
			strCurrency = settlementCurrency.substring(0, 3);
			strResult = validateCurrency(strCurrency);

			// The comparison uses reference equality with SUCCESS, so validateCurrency must return
			// that same constant object on success.
			if(strResult!=SWIFTErrorResource.SUCCESS) {
				ErrorCode.set(":32E:", "T52", pContextErrorList, pMessage, "");
			}
		}
	}
}

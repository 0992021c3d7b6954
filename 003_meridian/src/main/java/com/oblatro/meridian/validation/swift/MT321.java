/*
 * Checks a parsed MT321 message against qualifier-order rules and the rules C1 to C12, adding
 * error codes to the caller's list instead of throwing for rule breaks. validate runs the
 * field-order pass first, then each rule method in turn. Each rule reads the message through named
 * repeat blocks, walking their rows with next() and reading field values as strings whose first
 * five characters are a colon and a four-letter qualifier. Errors are raised through
 * ErrorCode.set, either against a tag such as :95P: or, through the setError helpers, against
 * fields. The isPresent helpers answer the presence and prefix questions the rules branch on.
 */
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

/**
 * SWIFT Message MT321 Validator.
 *
 */
public class MT321 extends SWIFTFieldFormatter implements RuleValidator, InitialiseValidator {
	public static final String _revision = "$Id: MT321.java,v 1.4 2011-11-22 07:37:01 devuser Exp $";

	/**
	 * Validates against C1-C12
	 * 
	 * @exception com.oblatro.meridian.shared.MeridianException
	 */
	@Override
	public void validate(final Message msg, final List errors) throws MeridianException {
		// Qualifier order validation
		fieldValidation(msg, errors);
		// Nothing here returns early, so every rule runs and adds its own codes even after an
		// earlier rule has reported errors.
		validateC1C2(msg, errors);
		validateC3(msg, errors);
		validateC4(msg, errors);
		validateC5C6(msg, errors);
		validateC7(msg, errors);
		validateC8(msg,errors);
		validateC9(msg,errors);
		validateC10(msg, errors);
		validateC11(msg, errors);
		validateC12(msg, errors);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.oblatro.meridian.validation.swift.InitialiseValidator#init(com.oblatro
	 * .meridian.validation.swift.staticdata.StaticDataCache)
	 */
	public void init(final StaticDataCache staticDataCache) {
	}

	/**
	 * Validate the order of the field qualifiers
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	private void fieldValidation(final Message msg, final List errors) throws MeridianException {
		// Each pair of lines sets the allowed qualifier sequence and checks one block.
		// strBlockName picks the repeat block, strFieldName the field in each row, and the tag is
		// where T89 is reported. For example, Reference values :SEME//... and :LDCR//... give SEME
		// and LDCR, which QualifierOrder compares with the listed order.
		String[] strOrderList = new String[] { "SEME", "LDCR" };
		validateOrder(msg, errors, "Reference", "Reference", Arrays.asList(strOrderList), ":20C:");
		strOrderList = new String[] { "TLDE", "BLOC" };
		validateOrder(msg, errors, "Indicator", "Indicator", Arrays.asList(strOrderList), ":22H:");
		strOrderList = new String[] { "SETT", "TOSE" };
		validateOrder(msg, errors, "NumberCount", "NumberCount", Arrays.asList(strOrderList), ":99B:");
		strOrderList = new String[] { "DPLO", "MICO" };
		// Indicator is read again, but from B_Indicator, so the :22H: tag is also checked against
		// a second block with its own order, DPLO then MICO.
		validateOrder(msg, errors, "B_Indicator", "Indicator", Arrays.asList(strOrderList), ":22H:");
		strOrderList = new String[] { "TRAD", "VALU", "MATU", "INTR", "LDFP" };
		validateOrder(msg, errors, "B_Date", "Date", Arrays.asList(strOrderList), ":98A:");
		strOrderList = new String[] { "PRIN", "SETT", "NINT", "CINT", "RODI" };
		validateOrder(msg, errors, "B_Amount", "Amount", Arrays.asList(strOrderList), ":19A:");

		// listParty is created once per SettlementDetails entry. It gathers qualifiers from all of
		// that entry's SettlementParties, so each later order check also sees the qualifiers of
		// earlier parties in the same entry.
		final RepeatBlock rbSettlementDetails = msg.getRepeatBlock("SettlementDetails");
		if (rbSettlementDetails.size() > 0) {
			while (rbSettlementDetails.next()) {
				final RepeatBlock rbSettlementParties = rbSettlementDetails.getRepeatBlock("SettlementParties");
				final List listParty = new ArrayList();
				strOrderList = new String[] { "CDEA", "INT2", "INTE", "ACCW", "BENM", "ALTE" };
				while (rbSettlementParties.next()) {
					final RepeatBlock rbC1_Party = rbSettlementParties.getRepeatBlock("C1_Party");
					while (rbC1_Party.next()) {
						// A row can carry more than one of the P, Q and R variants. Each non-null
						// one adds its qualifier, taken as characters 1 to 4, so :CDEA//... gives
						// CDEA.
						final String PartyP = rbC1_Party.getString("PartyP");
						final String PartyQ = rbC1_Party.getString("PartyQ");
						final String PartyR = rbC1_Party.getString("PartyR");

						if (PartyP != null) {
							listParty.add(PartyP.substring(1, 5));
						}
						if (PartyQ != null) {
							listParty.add(PartyQ.substring(1, 5));
						}
						if (PartyR != null) {
							listParty.add(PartyR.substring(1, 5));
						}

					}
					// The check is skipped when the C1_Party block just read has no rows. On
					// failure, T89 is set on all three tags, because the list mixes the qualifiers
					// of all three variants.
					if (rbC1_Party.size() > 0 && QualifierOrder.validate(Arrays.asList(strOrderList), listParty) != SWIFTErrorResource.SUCCESS) {
						ErrorCode.set(":95P:", "T89", errors, msg, "");
						ErrorCode.set(":95Q:", "T89", errors, msg, "");
						ErrorCode.set(":95R:", "T89", errors, msg, "");
					}
				}
			}
		}

	}

	/**
	 * validate Order
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	private void validateOrder(final Message msg, final List errors, final String strBlockName, final String strFieldName, final List listOrder,
			final String strField) throws MeridianException {
		// An absent or empty block reports nothing. Otherwise every row's field must be non-null
		// and at least five characters long, because substring(1, 5) is taken unconditionally to
		// get the qualifier.
		final RepeatBlock rb = msg.getRepeatBlock(strBlockName);
		if (rb.size() > 0) {
			final List list = new ArrayList();
			while (rb.next()) {
				final String strRef = rb.getString(strFieldName);
				list.add(strRef.substring(1, 5));
			}
			// One T89 is added for the whole block at the given tag, however many rows are out of
			// place.
			if (QualifierOrder.validate(listOrder, list) != SWIFTErrorResource.SUCCESS) {
				ErrorCode.set(strField, "T89", errors, msg, "");
			}
		}
	}

	/**
	 * Check if TLDE is Present then second component is C1 then C2 else "T89" else "T89"
	 * 
	 * @param msg
	 * @throws MeridianException
	 * @param errors
	 */
	private void validateC1C2(final Message msg, final List errors) throws MeridianException {
		// Finds the first Indicator starting with :TLDE and keeps the text after the double slash.
		// For :TLDE//ROLL, indexOf finds the first slash and +2 skips both slashes, leaving ROLL.
		final RepeatBlock rbIndicator = msg.getRepeatBlock("Indicator");
		String strTLDEIndicator = null;
		while (rbIndicator.next()) {
			final String strIndicator = rbIndicator.getString("Indicator");
			if (strIndicator.startsWith(":TLDE")) {
				strTLDEIndicator = strIndicator.substring(strIndicator.indexOf("/") + 2, strIndicator.length());
				break;
			}
		}
		// With no TLDE indicator, or nothing after its slashes, every Indicator field is marked
		// T89 and the date and amount rules below are skipped.
		if (strTLDEIndicator == null || strTLDEIndicator.equals("")) {
			setError(msg, "Indicator", "Indicator", "T89", errors);
		} else {
			final RepeatBlock rbB_Date = msg.getRepeatBlock("B_Date");
			// Each flag scans its whole block for a value starting with the qualifier, so the
			// order and repetition of rows do not matter.
			final boolean isINTR = isPresent(msg, "B_Date", "Date", ":INTR");
			final boolean isSETT = isPresent(msg, "B_Amount", "Amount", ":SETT");
			final boolean isRODI = isPresent(msg, "B_Amount", "Amount", ":RODI");
			final boolean isCINT = isPresent(msg, "B_Amount", "Amount", ":CINT");
			final boolean isNINT = isPresent(msg, "B_Amount", "Amount", ":NINT");

			// CONF needs an INTR date and an NINT amount, and forbids SETT, RODI and CINT. Any
			// breach marks every Date or every Amount field with C59, not just the one at fault.
			if (strTLDEIndicator.equals("CONF")) {
				if (!isINTR) {
					setError(msg, "B_Date", "Date", "C59", errors);
				}
				if (isSETT || isRODI || isCINT || !isNINT) {
					setError(msg, "B_Amount", "Amount", "C59", errors);
				}
			} else if (strTLDEIndicator.equals("ROLL")) {
				if (!isINTR) {
					setError(msg, "B_Date", "Date", "C59", errors);
				}
				if (!isSETT || !isNINT) {
					setError(msg, "B_Amount", "Amount", "C59", errors);
				}
			} else if (strTLDEIndicator.equals("MATU")) {
				if (isINTR) {
					setError(msg, "B_Date", "Date", "C59", errors);
				}
				if (!isSETT || isRODI || isNINT) {
					setError(msg, "B_Amount", "Amount", "C59", errors);
				}
			}
		}

		// Apart from C59, a MATU message that also carries an LDFP date gets C61 on the Date field
		// through setError.
		if (strTLDEIndicator != null && !strTLDEIndicator.equals("")) {
			if (strTLDEIndicator.equals("MATU")) {
				final RepeatBlock rbB_Date = msg.getRepeatBlock("B_Date");
				if (isPresent(msg, "B_Date", "Date", ":LDFP")) {
					setError(rbB_Date, "Date", "C61", errors);
				}
			}
		}
	}

	/**
	 * If LDFP is there, then NumberCount must also be there, otherwise it must not be there, else "C62"
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	private void validateC3(final Message msg, final List errors) throws MeridianException {
		final RepeatBlock rbB_Date = msg.getRepeatBlock("B_Date");
		// C62 is raised on B_NumberCount in two cases: LDFP is present but the field is missing or
		// empty, or LDFP is absent but the field has a value.
		final boolean isLDFP = isPresent(msg, "B_Date", "Date", ":LDFP");
		if (isLDFP) {
			if (!isPresent(msg, "B_NumberCount")) {
				setError(msg, "B_NumberCount", "C62", errors);
			}
		} else {
			if (isPresent(msg, "B_NumberCount")) {
				setError(msg, "B_NumberCount", "C62", errors);
			}
		}
	}

	/**
	 * Repititive codes of field 95P,95Q,95R are not allowed "E84"
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	private void validateC4(final Message msg, final List errors) throws MeridianException {
		// Duplicates are looked for per SettlementDetails entry. listParties is shared by all its
		// parties, rows and P, Q and R variants, and substring(0, 5) keeps the colon. So :INTE in
		// 95P and again in 95Q within one entry gives E84 on the second.
		final RepeatBlock rbSettlementDetails = msg.getRepeatBlock("SettlementDetails");
		while (rbSettlementDetails.next()) {
			final RepeatBlock rbSettlementParties = rbSettlementDetails.getRepeatBlock("SettlementParties");
			final List listParties = new ArrayList();
			while (rbSettlementParties.next()) {
				final RepeatBlock rbC1_Party = rbSettlementParties.getRepeatBlock("C1_Party");
				while (rbC1_Party.next()) {
					if (rbC1_Party.getString("PartyP") != null) {
						final String strPartyP = rbC1_Party.getString("PartyP").substring(0, 5);
						// The first occurrence is kept, and each later repeat is flagged on the
						// variant field where it appears.
						if (listParties.contains(strPartyP)) {
							setError(rbC1_Party, "PartyP", "E84", errors);
						} else {
							listParties.add(strPartyP);
						}
					}

					if (rbC1_Party.getString("PartyQ") != null) {
						final String strPartyQ = rbC1_Party.getString("PartyQ").substring(0, 5);
						if (listParties.contains(strPartyQ)) {
							setError(rbC1_Party, "PartyQ", "E84", errors);
						} else {
							listParties.add(strPartyQ);
						}

					}
					if (rbC1_Party.getString("PartyR") != null) {
						final String strPartyR = rbC1_Party.getString("PartyR").substring(0, 5);
						if (listParties.contains(strPartyR)) {
							setError(rbC1_Party, "PartyR", "E84", errors);
						} else {
							listParties.add(strPartyR);
						}
					}

				}
			}
		}

	}

	/**
	 * Both :PRIT//APFM and :PRIT//APCP must be present in the settlement details else "E90"
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	private void validateC5C6(final Message msg, final List errors) throws MeridianException {
		// Both flags start false and are set only by an exact match of the whole C_Indicator
		// value, so a value with extra text after the code does not count.
		final RepeatBlock rbSettlementDetails = msg.getRepeatBlock("SettlementDetails");
		boolean isAPFMPresent = false;
		boolean isAPCPPresent = false;
		final List listIndicator = new ArrayList();
		while (rbSettlementDetails.next()) {
			final String strC_Indicator = rbSettlementDetails.getString("C_Indicator");
			if (strC_Indicator.equals(":PRIT//APFM")) {
				isAPFMPresent = true;
			}
			if (strC_Indicator.equals(":PRIT//APCP")) {
				isAPCPPresent = true;
			}

		}
		// Each missing code adds its own E90, so a message with neither code gets two.
		if (!isAPFMPresent) {
			setError(rbSettlementDetails, "C_Indicator", "E90", errors);
		}
		if (!isAPCPPresent) {
			setError(rbSettlementDetails, "C_Indicator", "E90", errors);
		}
	}

	/**
	 * Repetitive codes of field PRIT are not allowed "E92"
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	private void validateC7(final Message msg, final List errors) throws MeridianException {
		// listIndicator holds each of the four PRIT codes already seen across all
		// SettlementDetails entries; other indicator values are ignored. A second :PRIT//APCP adds
		// E92 through setError with C_Indicator, and a third adds another.
		final RepeatBlock rbSettlementDetails = msg.getRepeatBlock("SettlementDetails");
		final List listIndicator = new ArrayList();
		while (rbSettlementDetails.next()) {
			final String strC_Indicator = rbSettlementDetails.getString("C_Indicator");
			if (strC_Indicator.equals(":PRIT//APFM") || strC_Indicator.equals(":PRIT//APCP") || strC_Indicator.equals(":PRIT//IPFM")
					|| strC_Indicator.equals(":PRIT//IPCP")) {
				if (listIndicator.contains(strC_Indicator)) {
					setError(rbSettlementDetails, "C_Indicator", "E92", errors);
				} else {
					listIndicator.add(strC_Indicator);
				}
			}
		}

	}

	/**
	 * Only one currency is allowed in a single message "C02"
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	private void validateC8(final Message msg, final List errors) throws MeridianException {
		// strCurrency starts empty and takes the first amount's currency. Each later amount is
		// compared with it, and the first mismatch adds one C02 and stops the scan. For example,
		// :PRIN//EUR1000, followed by :SETT//USD5, gives EUR then USD and one C02.
		final RepeatBlock rbB_Amount = msg.getRepeatBlock("B_Amount");
		String strAmount, strTemp;
		String strCurrency = "";
		while (rbB_Amount.next()) {
			strAmount = rbB_Amount.getString("Amount");
			// Keeps the text after the qualifier and its two slashes, so :PRIN//EUR1000, becomes
			// EUR1000,.
			strAmount = strAmount.substring(strAmount.indexOf("//") + 2);
			strTemp = retrieveCurrency(strAmount);
			if (strCurrency.equals("")) {
				strCurrency = strTemp;
			}
			if (!strCurrency.equals(strTemp)) {
				setError(rbB_Amount, "Amount", "C02", errors);
				break;
			}
		}
	}

	/**
	 * Retrive currency Code from amount
	 * 
	 * @param strAmount
	 * @return strCurrency
	 * @throws MeridianException
	 */
	private String retrieveCurrency(final String strAmount) throws MeridianException {
		// The value needs at least four characters. If it starts with N and its first four
		// characters pass the pattern (N)?[A-Z]{3}, the N is skipped and the next three letters
		// are returned: NEUR5, gives NEUR, which returns EUR. Otherwise the first three characters
		// are returned, so EUR5, gives EUR.
		String strCurrency = strAmount.substring(0, 4);
		final Regexp re = new Regexp();
		final String strResult = re.validateRegExpApacheRE(strCurrency, "(N)?[A-Z]{3}");
		if (strAmount.charAt(0) != 'N' || strResult != SWIFTErrorResource.SUCCESS) {
			strCurrency = strCurrency.substring(0, 3);
		} else {
			strCurrency = strCurrency.substring(1, 4);
		}
		return strCurrency;
	}

	/**
	 * when PRIT is :PRIT//APCP or :PRIT//IPCP then the party must be :CDEA,
	 * when PRIT is :PRIT//APFM or :PRIT//IPFM then the party must be :ACCW, else "E91"
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	private void validateC9(final Message msg, final List errors) throws MeridianException {
		// Each SettlementDetails entry is judged on its own. If its PRIT code ends in APCP or
		// IPCP, some party row of that entry must have a variant starting with :CDEA. Within a
		// row, the else-if chain stops at the first matching variant, since only presence matters.
		final RepeatBlock rbSettlementDetails = msg.getRepeatBlock("SettlementDetails");
		final List listIndicator = new ArrayList();
		while (rbSettlementDetails.next()) {
			final String strC_Indicator = rbSettlementDetails.getString("C_Indicator");
			if (strC_Indicator.startsWith(":PRIT//") && (strC_Indicator.endsWith("APCP") || strC_Indicator.endsWith("IPCP"))) {
				final RepeatBlock rbSettlementParties = rbSettlementDetails.getRepeatBlock("SettlementParties");
				boolean isCDEAExist = false;
				while (rbSettlementParties.next()) {
					final RepeatBlock rbC1_Party = rbSettlementParties.getRepeatBlock("C1_Party");
					while (rbC1_Party.next()) {
						if (rbC1_Party.getString("PartyP") != null && rbC1_Party.getString("PartyP").startsWith(":CDEA")) {
							isCDEAExist = true;
						} else if (rbC1_Party.getString("PartyQ") != null && rbC1_Party.getString("PartyQ").startsWith(":CDEA")) {
							isCDEAExist = true;
						} else if (rbC1_Party.getString("PartyR") != null && rbC1_Party.getString("PartyR").startsWith(":CDEA")) {
							isCDEAExist = true;
						}
					}
				}

				// A failing entry adds E91 on all three party tags, once for each failing entry.
				if (!isCDEAExist) {
					ErrorCode.set(":95P:", "E91", errors, msg, "");
					ErrorCode.set(":95Q:", "E91", errors, msg, "");
					ErrorCode.set(":95R:", "E91", errors, msg, "");
				}

			} else if (strC_Indicator.startsWith(":PRIT//") && (strC_Indicator.endsWith("APFM") || strC_Indicator.endsWith("IPFM"))) {
				final RepeatBlock rbSettlementParties = rbSettlementDetails.getRepeatBlock("SettlementParties");
				boolean isACCWExist = false;
				while (rbSettlementParties.next()) {
					final RepeatBlock rbC1_Party = rbSettlementParties.getRepeatBlock("C1_Party");
					while (rbC1_Party.next()) {
						if (rbC1_Party.getString("PartyP") != null && rbC1_Party.getString("PartyP").startsWith(":ACCW")) {
							isACCWExist = true;
						} else if (rbC1_Party.getString("PartyQ") != null && rbC1_Party.getString("PartyQ").startsWith(":ACCW")) {
							isACCWExist = true;
						} else if (rbC1_Party.getString("PartyR") != null && rbC1_Party.getString("PartyR").startsWith(":ACCW")) {
							isACCWExist = true;
						}
					}
				}
				if (!isACCWExist) {
					ErrorCode.set(":95P:", "E91", errors, msg, "");
					ErrorCode.set(":95Q:", "E91", errors, msg, "");
					ErrorCode.set(":95R:", "E91", errors, msg, "");
				}

			}

		}
	}

	/**
	 * If field 22H BLOC is present then field 99B is mandatory, otherwise it is not allowed "C60".
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	private void validateC10(final Message msg, final List errors) throws MeridianException {
		// BLOC is looked for at the start of each Indicator value, and every row is scanned
		// without an early exit.
		final RepeatBlock rbIndicator = msg.getRepeatBlock("Indicator");
		boolean isBLOCPresent = false;
		while (rbIndicator.next()) {
			if (rbIndicator.getString("Indicator").startsWith(":BLOC")) {
				isBLOCPresent = true;
			}
		}

		final RepeatBlock rbNumberCount = msg.getRepeatBlock("NumberCount");

		// Because && binds tighter than ||, this is true exactly when BLOC and a non-empty
		// NumberCount are not both present or both absent. It then adds one C60 at the :99B: tag.
		if (isBLOCPresent && !isPresent(rbNumberCount, "NumberCount") || !isBLOCPresent && isPresent(rbNumberCount, "NumberCount")) {
			ErrorCode.set(":99B:", "C60", errors, msg, "");
		}

	}

	/**
	 * Both qualifiers :SETT and :TOSE are required "C63".
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	private void validateC11(final Message msg, final List errors) throws MeridianException {
		// Collects the first five characters of each NumberCount, such as :SETT from :SETT//...,
		// and both :SETT and :TOSE must be among them.
		final RepeatBlock rbNumberCount = msg.getRepeatBlock("NumberCount");
		String strNumberCount;
		final List lstNumberCount = new ArrayList();

		if (rbNumberCount.size() > 0) {
			while (rbNumberCount.next()) {
				strNumberCount = rbNumberCount.getString("NumberCount");
				lstNumberCount.add(strNumberCount.substring(0, 5));
			}
		}

		// A missing or empty block leaves the list empty, so this condition holds and C63 goes to
		// setError for the NumberCount fields of the block.
		if (!lstNumberCount.contains(":SETT") || !lstNumberCount.contains(":TOSE")) {
			setError(msg, "NumberCount", "NumberCount", "C63", errors);
		}
	}

	/**
	 * Qualifier :MEOR or :EXBO is mandatory else "D92"
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	private void validateC12(final Message msg, final List errors) throws MeridianException {
		// Passes as soon as any row of B3_OtherParties has a P, Q or R variant starting with :EXBO
		// or :MEOR; blank variants are skipped through Text.isBlank. An absent or empty block
		// leaves the flag false, so D92 is set at the :95a: tag.
		final RepeatBlock rb = msg.getRepeatBlock("B3_OtherParties");
		boolean checkQualifier = false;
		if (rb.size() > 0) {
			while (rb.next()) {
				if (!Text.isBlank(rb.getString("B3_PartyP"))) {
					if (rb.getString("B3_PartyP").startsWith(":EXBO") || rb.getString("B3_PartyP").startsWith(":MEOR")) {
						checkQualifier = true;
					}
				}
				if (!Text.isBlank(rb.getString("B3_PartyQ"))) {
					if (rb.getString("B3_PartyQ").startsWith(":EXBO") || rb.getString("B3_PartyQ").startsWith(":MEOR")) {
						checkQualifier = true;
					}
				}
				if (!Text.isBlank(rb.getString("B3_PartyR"))) {
					if (rb.getString("B3_PartyR").startsWith(":EXBO") || rb.getString("B3_PartyR").startsWith(":MEOR")) {
						checkQualifier = true;
					}
				}
				if (checkQualifier) {
					break;
				}
			}
		}

		if (!checkQualifier) {
			ErrorCode.set(":95a:", "D92", errors, msg, "");
		}
	}

	/**
	 * set Error
	 * 
	 * @param msg
	 * @param strFieldName
	 * @param strErrorCode
	 * @param errors
	 * @throws MeridianException
	 */
	private void setError(final Message msg, final String strFieldName, final String strErrorCode, final List errors) throws MeridianException {
		// Marks one top-level field, as used for B_NumberCount in C3 and for the Date and
		// C_Indicator fields in C5C6, C7 and the C61 check.
		final Field fld = msg.getField(strFieldName);
		ErrorCode.set(fld, strErrorCode, errors, msg);
	}

	/**
	 * set Error
	 * 
	 * @param msg
	 * @param strRB
	 * @param strFieldName
	 * @param strErrorCode
	 * @param errors
	 * @throws MeridianException
	 */
	private void setError(final Message msg, final String strRB, final String strFieldName, final String strErrorCode, final List errors) throws MeridianException {
		// Marks the named field in every row of the block, so one breach of a rule gives one error
		// per row; a block with no rows adds nothing.
		final RepeatBlock rb = msg.getRepeatBlock(strRB);
		while (rb.next()) {
			final Field fld = rb.getField(strFieldName);
			ErrorCode.set(fld, strErrorCode, errors, msg);
		}

	}

	/**
	 * Method to check if the field exists in the message
	 * 
	 * @param msg
	 * @param strFieldName
	 * @throws MeridianException
	 * @return Boolean
	 */
	private boolean isPresent(final Message msg, final String strFieldName) throws MeridianException {
		// A field counts as present only when it is neither null-valued nor empty, as reported by
		// the Field's own isNull and isEmpty.
		final Field fld = msg.getField(strFieldName);
		if (!fld.isNull() && !fld.isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Method to check if the field exists in the repeat block
	 * 
	 * @param rb
	 * @param strFieldName
	 * @throws MeridianException
	 * @return Boolean
	 */
	private boolean isPresent(final RepeatBlock rb, final String strFieldName) throws MeridianException {
		// Walks the block that was passed in with next() and returns at the first row whose field
		// is neither null nor empty.
		if (rb.size() > 0) {
			while (rb.next()) {
				final Field fld = rb.getField(strFieldName);
				if (!fld.isNull() && !fld.isEmpty()) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * Method to check if a field value in the block starts with the criteria
	 * 
	 * @param msg
	 * @param strBlock
	 * @param strFieldName
	 * @param strCriteria
	 * @throws MeridianException
	 * @return Boolean
	 */
	private boolean isPresent(final Message msg, final String strBlock, final String strFieldName, final String strCriteria) throws MeridianException {
		// Fetches the block by name on each call and returns at the first non-null field whose
		// value starts with strCriteria. Callers include the leading colon in the criteria, such
		// as :INTR, so a value :INTR//... matches.
		final RepeatBlock rb = msg.getRepeatBlock(strBlock);
		if (rb.size() > 0) {
			while (rb.next()) {
				final Field fld = rb.getField(strFieldName);
				if (!fld.isNull()) {
					final String strFieldValue = rb.getString(strFieldName);
					if (strFieldValue.startsWith(strCriteria)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}

package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements custom validations for the MT506 FIN message.
 */
public class MT506 implements RuleValidator {
	/**
	 * Implementation version.
	 */
	public static final String _revision = "$Id: MT506.java,v 1.9 2011-11-22 08:04:51 builder Exp $";
	private final String reference_A[] = { "SEME", "SCTR", "RCTR" };
	private final String party_A[] = { "PTYA", "PTYB" };
	private final String amount_B[] = { "COVA", "TEXA", "TCRL", "PTYB" };
	private final String date_Time_B[] = { "VALE", "VALC", "RSET" };
	private final String amount_B1[] = { "THRS", "THRU", "PRHA", "AEXP", "CORE", "RADD", "NRAD",
			"MITR", "ROUN", "PRCV", "PEVA", "TPIN", "TPOU", "TACR", "TCHA" };
	private final String reference_C[] = { "TRRF", "CPTR" };
	private final String party_C[] = { "CPTA", "CPTB" };
	private final String amount_C[] = { "DEAL", "RECA", "MKTV", "ACRU", "CHAR" };
	private final String rate[] = { "MARG", "CHAI" };
	private final String date_C[] = { "STRT", "TERM", };
	private final String amount_C2[] = { "CCAM", "INIM", "CONM", "INDA" };
	private final String amount_C3[] = { "OPCA", "REPA" };
	private final String amount_D[] = { "COLL", "RECA", "MKTV", "ACRU", "CHAR" };
	private final String place_D[] = { "PRIC", "RATS" };
	private final String date_Time_D3[] = { "ISSU", "EXPI" };
	private final String party_E[] = { "MEOR", "MERE" };
	private final String amount_E[] = { "TEXP", "TCOP" };
	/**
	 * Not read or written by any method here.
	 */
	private List qualifierList = new ArrayList();

	/**
	 * Performs advance validations.
	 * 
	 * @param msg
	 *            the message against which validations to be performed
	 * @param errors
	 *            list of errors
	 * 
	 * @exception MeridianException
	 *                if MeridianException is raised
	 */
	public void validate(final Message msg, final List errors) throws MeridianException {
		// C1 - If <Function of Message> starts with CANC in Block A, then Block A2 must
		// be present with exactly one :20C::PREV.
		validateC1(msg, errors);
		// C2 - :20C::SCTR and/or :20C::RCTR must be present in Block A.
		validateC2(msg, errors);
		// C3 - :19B::TEXA and/or :19B::TCRL must be present in Block B.
		validateC3(msg, errors);
		// C4 - If :COLL::BCOL is present in Block D sub-field 1, then Blocks
		// D1 and D2 must not be present and Block D3 must be present.
		// If :COLL::CCOL is present in Block D sub-field 1, then Block D2 must
		// be present and Blocks D1 and D3 must not be present.
		// If :COLL::SCOL is present in Block D sub-field 1, then Block D1 must
		// be present and Blocks D2 and D3 must not be present.
		validateC4(msg, errors);
		// C5/C6 - If :DEPO in Block D2 ends with FIXT, then the date in
		// Block D2 must be present.
		// If :DEPO in Block D2 ends with CLNT, then the date in Block D2 must
		// not be present.
		// A Block D3 with :BCOL ending in LCOL must not carry :EXPI ending in OPEN.
		validateC56(msg, errors);
		// C7 - If Block A1 is present, then at least one of sub-fields 1 and 2
		// must be present.
		validateC7(msg, errors);
		// C8 - If Block B1 is present with start and end, then at least one
		// field 19B must be present in Block B1.
		validateC8(msg, errors);
		// C9 - The last four characters of the :COLA indicator (:22H: or :22F:)
		// must equal the B3 validation value.
		validateC9(msg, errors);
		// C10 - :RATS in :94B: of Block D1 and :RATS in the narrative of
		// Block D1 must be present together or not at all.
		validateC10(msg, errors);
		// C11 - If Block C is not present, then block D must be present.
		validateC11(msg, errors);
	}

	/**
	 * If <Function of Message> starts with CANC in Block A, then Block A2 must be present with exactly one :20C::PREV.
	 * 
	 * @param msg
	 *            the message against which validation to be performed
	 * @param errors
	 *            list of errors
	 * @throws MeridianException
	 *             if any error occurs
	 */
	private void validateC1(final Message msg, final List errors) throws MeridianException {
		String funcOfMsg = msg.getString("Function_of_MessageA");
		int count20C = 0;
		// A null or non-CANC function skips C1 entirely, so A2 content is not checked for other
		// functions.
		if (funcOfMsg != null && funcOfMsg.startsWith("CANC")) {
			boolean found20C = false;
			boolean foundA2 = false;
			RepeatBlock aRb = msg.getRepeatBlock("A2");
			// Any A2 occurrence marks the block present, whatever its reference; PREV entries are
			// counted so that two or more fail just like none.
			while (aRb.next()) {
				foundA2 = true;
				String reference = aRb.getString("ReferenceA2");
				if (reference != null && reference.startsWith(":PREV")) {
					count20C++;
				}
			}
			if (!foundA2) {
				/*
				 * Block A2 is not present on cancellation, reject it.
				 */
				ErrorCode.set(msg.getField("Function_of_MessageA"), "E08", errors, msg);
			} else if (count20C != 1) {
				/*
				 * If not one :20C::PREV was found under :Block A2, Reject it.
				 */
				ErrorCode.set(msg.getField("Function_of_MessageA"), "E08", errors, msg);
			}
		}
	}

	/**
	 * At least Sub-Field 1 -Qualifier SCTR or RCTR should be present.
	 * 
	 * @param msg
	 *            the message against which validation to be performed
	 * @param errors
	 *            list of errors
	 * @throws MeridianException
	 *             if any error occurs
	 */
	private void validateC2(final Message msg, final List errors) throws MeridianException {
		RepeatBlock aRb = msg.getRepeatBlock("ReferenceA");
		boolean found20C_SCTR = false;
		boolean found20C_RCTR = false;
		// This block is walked with an iterator of Message entries, while the others are walked
		// with next(); size() decides the count check before any walking.
		Iterator iter_aRb = aRb.iterator();
		// With more than three references only the count error is raised, and the SCTR/RCTR
		// presence check is skipped.
		int count = aRb.size();
		if (count > 3) {
			/*
			 * More than three Reference_A found in Block A
			 */
			ErrorCode.set("Reference_A", "E68", errors, msg, "");
		} else {
			String reference = null;
			while (iter_aRb.hasNext()) {
				Message aMsg = (Message)iter_aRb.next();
				reference = aMsg.getString("Reference_A");
				// else-if means one reference sets at most one flag; either SCTR or RCTR alone
				// satisfies C2.
				if (reference != null && reference.startsWith(":SCTR")) {
					found20C_SCTR = true;
				} else if (reference != null && reference.startsWith(":RCTR")) {
					found20C_RCTR = true;
				}
			}
			if (!found20C_SCTR && !found20C_RCTR) {
				ErrorCode.set(":20C:", "E68", errors, msg, "");
			}
		}
	}

	/**
	 * Sub-Field 1 - Qualifier TEXA or TCRL should be present.
	 * 
	 * @param msg
	 *            the message against which validation to be performed
	 * @param errors
	 *            list of errors
	 * @throws MeridianException
	 *             if any error occurs
	 */
	private void validateC3(final Message msg, final List errors) throws MeridianException {
		RepeatBlock bRb = msg.getRepeatBlock("AmountB");
		boolean found19B_TEXA = false;
		boolean found19B_TCRL = false;
		int count = bRb.size();
		// With more than five amounts only the count error is raised and the TEXA/TCRL check is
		// skipped; both rules share code C04.
		if (count > 5) {
			/*
			 * More than five AmountB found in Block B
			 */
			ErrorCode.set("Amount_B", "C04", errors, msg, "");
		} else {
			String amount = null;
			while (bRb.next()) {
				amount = bRb.getString("Amount_B");
				if (amount != null && amount.startsWith(":TEXA")) {
					found19B_TEXA = true;
				} else if (amount != null && amount.startsWith(":TCRL")) {
					found19B_TCRL = true;
				}
			}
			if (!found19B_TEXA && !found19B_TCRL) {
				ErrorCode.set(":19B:", "C04", errors, msg, "");
			}
		}
	}

	/**
	 * The following will be validated:- <br>
	 * - If :COLL::BCOL is present in Block D sub-field 1, then Blocks D1 and D2 must not be present and Block D3 must be
	 * present. <br>
	 * - If :COLL::CCOL is present in Block D sub-field 1, then Block D2 must be present and Blocks D1 and D3 must not be
	 * present. <br>
	 * - If :COLL::SCOL is present in Block D sub-field 1, then Block D1 must be present and Blocks D2 and D3 must not be
	 * present.
	 * 
	 * @param msg
	 *            the message against which validation to be performed
	 * @param errors
	 *            list of errors
	 * @throws MeridianException
	 *             if any error occurs
	 */
	private void validateC4(final Message msg, final List errors) throws MeridianException {
		RepeatBlock dRb = msg.getRepeatBlock("D");
		while (dRb.next()) {
			String indicD1 = dRb.getString("IndicatorD1");
			RepeatBlock d1Rb = dRb.getRepeatBlock("D1");
			RepeatBlock d2Rb = dRb.getRepeatBlock("D2");
			RepeatBlock d3Rb = dRb.getRepeatBlock("D3");
			boolean foundD1 = false;
			boolean foundD2 = false;
			boolean foundD3 = false;
			if (d1Rb.size() > 0) foundD1 = true;
			if (d2Rb.size() > 0) foundD2 = true;
			if (d3Rb.size() > 0) foundD3 = true;
			// The indicator must start with :COLL and end with the code; an indicator matching
			// none of BCOL, CCOL or SCOL gets no D1/D2/D3 check.
			if (indicD1 != null && indicD1.startsWith(":COLL") && indicD1.endsWith("BCOL")) {
				// The branches are else-if, so only the first violated rule per Block D is
				// reported; e.g. BCOL with both D1 and D2 present flags only D1.
				if (foundD1) {
					ErrorCode.set("Start_of_BlockD1", "E83", errors, msg, "");
				} else if (foundD2) {
					ErrorCode.set("Start_of_BlockD2", "E83", errors, msg, "");
				} else if (!foundD3) {
					ErrorCode.set("Start_of_BlockD3", "E83", errors, msg, "");
				}
			} else if (indicD1 != null && indicD1.startsWith(":COLL") && indicD1.endsWith("CCOL")) {
				if (foundD1) {
					ErrorCode.set("Start_of_BlockD1", "E83", errors, msg, "");
				} else if (!foundD2) {
					ErrorCode.set("Start_of_BlockD2", "E83", errors, msg, "");
				} else if (foundD3) {
					ErrorCode.set("Start_of_BlockD3", "E83", errors, msg, "");
				}

			} else if (indicD1 != null && indicD1.startsWith(":COLL") && indicD1.endsWith("SCOL")) {
				if (!foundD1) {
					ErrorCode.set("Start_of_BlockD1", "E83", errors, msg, "");
				} else if (foundD2) {
					ErrorCode.set("Start_of_BlockD2", "E83", errors, msg, "");
				} else if (foundD3) {
					ErrorCode.set("Start_of_BlockD3", "E83", errors, msg, "");
				}
			}
		}
	}

	/**
	 * For each Block D: <br>
	 * - If the last indicator in Block D2 starts with :DEPO and ends with FIXT, then the date (DateD2) in Block D2 must be
	 * present. If it ends with CLNT, then the date in Block D2 must be empty. <br>
	 * - If the last indicator in Block D3 starts with :BCOL and ends with LCOL and the last date/time in Block D3 starts
	 * with :EXPI and ends with OPEN, an error is raised on :98B: and validation stops.
	 * 
	 * @param msg
	 *            the message against which validation to be performed
	 * @param errors
	 *            list of errors
	 * @throws MeridianException
	 *             if any error occurs
	 */
	private void validateC56(final Message msg, final List errors) throws MeridianException {
		RepeatBlock dRb = msg.getRepeatBlock("D");
		Field fF22F = null;
		while (dRb.next()) {
			RepeatBlock d2Rb = dRb.getRepeatBlock("D2");
			String indicatorD2 = null;
			Field dateD2 = null;
			// Only the last D2 occurrence counts: each pass overwrites the indicator and date, so
			// earlier D2 entries in this Block D are not checked.
			while (d2Rb.next()) {
				indicatorD2 = d2Rb.getString("IndicatorD2");
				dateD2 = d2Rb.getField("DateD2");
			}
			if (indicatorD2 != null && indicatorD2.startsWith(":DEPO")) {
				if (indicatorD2.endsWith("FIXT")) {
					// dateD2 is set on every pass that sets indicatorD2, so it is non-null
					// whenever the :DEPO branch is reached.
					if (dateD2.isEmpty()) {
						ErrorCode.set(dateD2, "E85", errors, msg);
					}
				} else if (indicatorD2.endsWith("CLNT")) {
					if (!dateD2.isEmpty()) {
						ErrorCode.set(dateD2, "E85", errors, msg);
					}
				}
			}
			RepeatBlock d3Rb = dRb.getRepeatBlock("D3");
			String indicatorD3 = null;
			String date_TimeD3_B = null;
			String date_TimeD3_A = null;
			// As with D2, only the last D3 and the last date/time within it are kept, so only that
			// pair is tested for LCOL with EXPI OPEN.
			while (d3Rb.next()) {
				indicatorD3 = d3Rb.getString("IndicatorD3");
				RepeatBlock dtRb = d3Rb.getRepeatBlock("Date_TimeD3");
				while (dtRb.next()) {
					date_TimeD3_A = dtRb.getString("Date_TimeD3_a");
					date_TimeD3_B = dtRb.getString("Date_TimeD3_b");
				}
			}
			if (indicatorD3 != null && indicatorD3.startsWith(":BCOL") && indicatorD3.endsWith("LCOL") && date_TimeD3_B != null
					&& date_TimeD3_B.startsWith(":EXPI") && date_TimeD3_B.endsWith("OPEN")) {
				ErrorCode.set(":98B:", "E72", errors, msg, "");
				// Stops at the first matching Block D, so at most one E72 is raised even if
				// several Block D repeats match.
				break;
			}
		}
	}

	/**
	 * If Block A1 is present, then at least one of sub-fields 1 and 2 must be present.
	 * 
	 * @param msg
	 *            the message against which validation to be performed
	 * @param errors
	 *            list of errors
	 * @throws MeridianException
	 *             if any error occurs
	 */
	private void validateC7(final Message msg, final List errors) throws MeridianException {
		RepeatBlock a1Rb = msg.getRepeatBlock("A1");
		while (a1Rb.next()) {
			Field indicatorA1 = a1Rb.getField("IndicatorA1");
			Field narrativeA1 = a1Rb.getField("NarrativeA1");
			// Raises only one E71 for the whole message: the loop stops at the first A1 where both
			// indicator and narrative are empty.
			if (indicatorA1.isEmpty() && narrativeA1.isEmpty()) {
				ErrorCode.set(":70C:", "E71", errors, msg, "");
				break;
			}
		}
	}

	/**
	 * If a Block B1 has both its start and end sub-fields present, then at least one field 19B must be present in that
	 * Block B1.
	 * 
	 * @param msg
	 *            the message against which validation to be performed
	 * @param errors
	 *            list of errors
	 * @throws MeridianException
	 *             if any error occurs
	 */
	private void validateC8(final Message msg, final List errors) throws MeridianException {
		RepeatBlock b1Rb = msg.getRepeatBlock("B1");
		Field startB1 = null;
		Field endB1 = null;
		while (b1Rb.next()) {
			startB1 = b1Rb.getField("Start_of_BlockB1");
			endB1 = b1Rb.getField("End_of_BlockB1");
			// A B1 missing its start or its end sub-field is not checked for 19B.
			if (!startB1.isEmpty() && !endB1.isEmpty()) {
				RepeatBlock amountRb = b1Rb.getRepeatBlock("AmountB1");
				Field amountB1 = null;
				while (amountRb.next()) amountB1 = amountRb.getField("Amount_B1");
				if (amountB1 == null) {
					ErrorCode.set(":19B:", "D13", errors, msg, "");
				}
			}
		}
	}

	/**
	 * If the indicator (:22H:, or :22F: when :22H: is absent) starts with :COLA, its last four characters must equal the
	 * B3 validation value.
	 * 
	 * @param msg
	 *            the message against which validation to be performed
	 * @param errors
	 *            list of errors
	 * @throws MeridianException
	 *             if any error occurs
	 */
	private void validateC9(final Message msg, final List errors) throws MeridianException {
		String sB3Validation = msg.getString("B3Validation");
		String tag = ":22H:";
		String sIndicator = msg.getString("IndicatorA_h");
		String sTemp = "";
		// :22H: wins when both indicators exist; :22F: is read only when :22H: is null, and the
		// error is then reported against that tag.
		if (sIndicator == null) {
			sIndicator = msg.getString("IndicatorA_f");
			tag = ":22F:";

		}
		// With no B3 value or no indicator at all, C9 is not checked and no error is raised.
		if (sB3Validation != null && sIndicator != null) {
			// Takes the last four characters, so an indicator shorter than four characters makes
			// substring throw StringIndexOutOfBoundsException; e.g. ":22F::COLA//SLEB" gives
			// "SLEB" to compare with the B3 value.
			sTemp = sIndicator.substring(sIndicator.length() - 4, sIndicator.length());
			if (sIndicator.startsWith(":COLA") && !sB3Validation.equals(sTemp)) {
				ErrorCode.set(tag, "C94", errors, msg, "");
			}
		}
	}

	/**
	 * In each Block D1, :RATS in field 94B and :RATS in the narrative must be present together or not at all.
	 * 
	 * @param msg
	 *            the message against which validation to be performed
	 * @param errors
	 *            list of errors
	 * @throws MeridianException
	 *             if any error occurs
	 */
	private void validateC10(final Message msg, final List errors) throws MeridianException {
		RepeatBlock rbD = null;
		RepeatBlock rbD1 = null;
		RepeatBlock rbPlaceD1 = null;
		String f94B = null;
		String f70C = null;
		boolean f94BRatsFound = false;
		boolean f70CRatsFound = false;
		rbD = msg.getRepeatBlock("D");
		while (rbD.next()) {
			rbD1 = rbD.getRepeatBlock("D1");
			while (rbD1.next()) {
				// Flags are reset for every D1 so a RATS seen in one D1 does not carry into the
				// next.
				f94BRatsFound = false;
				rbPlaceD1 = rbD1.getRepeatBlock("PlaceD1");
				while (rbPlaceD1.next()) {
					f94B = rbPlaceD1.getString("Place_D1");
					// Place_D1 is assumed non-null for every occurrence; a null value would throw
					// NullPointerException here.
					if (f94B.startsWith(":RATS")) {
						f94BRatsFound = true;
					}
				}
				f70C = rbD1.getString("NarrativeD1");
				f70CRatsFound = false;
				// A null or all-blank narrative counts as having no RATS; the prefix test is on
				// the untrimmed value, so leading spaces hide :RATS.
				if (f70C != null && f70C.trim().length() > 0) {
					if (f70C.startsWith(":RATS")) {
						f70CRatsFound = true;
					}
				}
				// Only a mismatch is an error; both present or both absent pass, and either
				// mismatch is reported on the D1 narrative.
				if (f94BRatsFound && !f70CRatsFound) {
					ErrorCode.set(rbD1.getField("NarrativeD1"), "E60", errors, msg);
				} else if (!f94BRatsFound && f70CRatsFound) {
					ErrorCode.set(rbD1.getField("NarrativeD1"), "E60", errors, msg);
				}
			}
		}
	}

	/**
	 * If Block C is not present, then block D must be present.
	 * 
	 * @param msg
	 *            the message against which validation to be performed
	 * @param errors
	 *            list of errors
	 * @throws MeridianException
	 *             if any error occurs
	 */
	private void validateC11(final Message msg, final List errors) throws MeridianException {
		RepeatBlock rbC = msg.getRepeatBlock("C");
		RepeatBlock rbD = null;
		// Block D is looked up only when Block C is absent; any Block C repeat satisfies C11
		// regardless of Block D.
		boolean rbCPresent = (rbC.size() > 0);
		if (!rbCPresent) {
			rbD = msg.getRepeatBlock("D");
			if (rbD.size() == 0) {
				/*
				 * Neither Block C nor Block D is present
				 */
				ErrorCode.set("Block D", "C21", errors, msg, "");
			}
		}
	}
}

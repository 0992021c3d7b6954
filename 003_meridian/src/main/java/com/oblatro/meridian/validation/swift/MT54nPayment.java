/*
 * Applies the conditional network rules for an MT54x payment instruction to a parsed message. Each
 * breach adds an ErrorCode entry to the caller's errors list, and checking goes on after the first
 * breach. validate runs checks C1 to C19 in a fixed order. Most of them forward to inherited
 * MT54ODD checks, while C3 and C10 to C15 scan repeat blocks themselves for qualifier prefixes
 * such as ":TOSE" or ":DBNM//VEND". init only passes the static data cache on to MT54ODD, and a
 * MeridianException from any check ends the run.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.List;

public class MT54nPayment extends MT54ODD implements RuleValidator,
		InitialiseValidator {

	@Override
	public void init(StaticDataCache staticDataCache) {
		super.init(staticDataCache);
	}

	/**
	 * The order of these calls sets the order in which reported errors appear in the list.
	 */
	public void validate(Message msg, List errors) throws MeridianException {
		validateC1C2(msg, errors);
		validateC3(msg, errors);
		validateC4(msg, errors);
		validateC5(msg, errors);
		validateC6(msg, errors);
		validateC7(msg, errors);
		validateC8(msg, errors);
		validateC9(msg, errors);
		validateC10(msg, errors);
		validateC11(msg, errors);
		validateC12(msg, errors);
		validateC13(msg, errors);
		validateC14(msg, errors);
		validateC15(msg, errors);
		validateC16(msg, errors);
		validateC17(msg, errors);
		validateC18(msg, errors);
		validateC19(msg, errors);
	}

	private void validateC1C2(Message msg, List errors)
			throws MeridianException {
		validateE87E92(msg, errors);
	}

	private void validateC3(Message msg, List errors) throws MeridianException {
		// A :TOSE count needs a :SETT count among the NumCount occurrences. The whole block is
		// scanned because the two can come in any order, and E90 is raised once on :99B: if only
		// :TOSE was seen.
		boolean foundTOSE = false;
		boolean foundSETT = false;
		RepeatBlock numCountRb = msg.getRepeatBlock("NumCount");
		while (numCountRb.next()) {
			String numCount = numCountRb.getString("NumberCount");
			if (numCount.startsWith(":TOSE")) {
				foundTOSE = true;
			}
			if (numCount.startsWith(":SETT")) {
				foundSETT = true;
			}
		}
		if (foundTOSE && !foundSETT) {
			ErrorCode.set(":99B:", "E90", errors, msg, "");
		}
	}

	private void validateC4(Message msg, List errors) throws MeridianException {
		validateE62(msg, errors);
	}

	private void validateC5(Message msg, List errors) throws MeridianException {
		validateE84(msg, errors);
	}

	private void validateC6(Message msg, List errors) throws MeridianException {
		validateE91(msg, errors);
	}

	private void validateC7(Message msg, List errors) throws MeridianException {
		validateE86(msg, errors);
	}

	private void validateC8(Message msg, List errors) throws MeridianException {
		validateE08(msg, errors);
	}

	private void validateC9(Message msg, List errors) throws MeridianException {
		validateE52(msg, errors);
	}

	private void validateC10(Message msg, List errors) throws MeridianException {
		RepeatBlock indicatorERb = msg.getRepeatBlock("IndicatorE");
		while (indicatorERb.next()) {
			// FXNO and FXYE are accepted only when the message function starts with CANC, and SINO
			// only when it starts with NEWM. For example, :FXCX//SINO with function CANC gives
			// E14. The break means only the first offending indicator is reported.
			if ((indicatorERb.getString("IndicatorE").startsWith(
					":FXCX//FXNO") && !msg
					.getString("Message_Function").startsWith("CANC"))
					|| (indicatorERb.getString("IndicatorE").startsWith(
							":FXCX//FXYE") && !msg.getString("Message_Function")
							.startsWith("CANC"))
					|| (indicatorERb.getString("IndicatorE").startsWith(
							":FXCX//SINO") && !msg.getString("Message_Function")
							.startsWith("NEWM"))) {
				ErrorCode.set(indicatorERb.getField("IndicatorE"), "E14",
						errors, msg);
				break;
			}
		}
	}

	private void validateC11(Message msg, List errors) throws MeridianException {
		boolean foundDBNM = false;
		RepeatBlock indicatorERb = msg.getRepeatBlock("IndicatorE");
		while (indicatorERb.next() && !foundDBNM) {
			if (indicatorERb.getString("IndicatorE").startsWith(":DBNM")) {
				foundDBNM = true;
			}
		}
		if (foundDBNM) {
			boolean foundSELL = false;
			RepeatBlock e1Rb = msg.getRepeatBlock("E1");
			while (e1Rb.next() && !foundSELL) {
				RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");
				while (partyE1Rb.next() && !foundSELL) {
					// The party is taken from the first non-null of options S, P, Q, R, C and L,
					// in that order; C12 uses the same chain.
					String party = null;
					party = partyE1Rb.getString("PartyS");
					if (party == null) {
						party = partyE1Rb.getString("PartyP");
					}
					if (party == null) {
						party = partyE1Rb.getString("PartyQ");
					}
					if (party == null) {
						party = partyE1Rb.getString("PartyR");
					}
					if (party == null) {
						party = partyE1Rb.getString("PartyC");
					}
					if (party == null) {
						party = partyE1Rb.getString("PartyL");
					}
					// For SWIFT_MT541 the required party is :SELL, and for every other message
					// name it is :BUYR. foundSELL records either one and ends both loops.
					if (msg.getMessageName().equals("SWIFT_MT541")) {
						if (party.startsWith(":SELL")) {
							foundSELL = true;
						}
					} else {
						if (party.startsWith(":BUYR")) {
							foundSELL = true;
						}
					}
				}
			}
			// E70 is raised when :DBNM was present and no E1 occurrence holds the required party,
			// including when E1 has no occurrences at all.
			if (!foundSELL) {
				ErrorCode.set(":95a:", "E70", errors, msg, "");
			}
		}
	}

	private void validateC12(Message msg, List errors) throws MeridianException {
		// The trigger here is the full :DBNM//VEND value, not just the :DBNM qualifier that C11
		// looks for.
		boolean foundDBNMVEND = false;
		RepeatBlock indicatorERb = msg.getRepeatBlock("IndicatorE");
		while (indicatorERb.next() && !foundDBNMVEND) {
			if (indicatorERb.getString("IndicatorE").startsWith(":DBNM//VEND")) {
				foundDBNMVEND = true;
			}
		}
		if (foundDBNMVEND) {
			boolean foundVEND = false;
			RepeatBlock fRb = msg.getRepeatBlock("F");
			while (fRb.next() && !foundVEND) {
				RepeatBlock partyFRb = fRb.getRepeatBlock("PartyF");
				while (partyFRb.next() && !foundVEND) {
					String party = null;
					party = partyFRb.getString("PartyS");
					if (party == null) {
						party = partyFRb.getString("PartyP");
					}
					if (party == null) {
						party = partyFRb.getString("PartyQ");
					}
					if (party == null) {
						party = partyFRb.getString("PartyR");
					}
					if (party == null) {
						party = partyFRb.getString("PartyC");
					}
					if (party == null) {
						party = partyFRb.getString("PartyL");
					}
					if (party.startsWith(":VEND")) {
						foundVEND = true;
					}
				}
			}
			// D71 is raised when :DBNM//VEND is set but no party in any F occurrence starts with
			// :VEND.
			if (!foundVEND) {
				ErrorCode.set(":95a:", "D71", errors, msg, "");
			}
		}
	}

	private void validateC13(Message msg, List errors) throws MeridianException {
		// A non-blank quantity in any A1 occurrence requires a :SETR//PAIR or :SETR//TURN
		// indicator; otherwise C50 is raised on :36B:.
		boolean found = false;
		boolean foundSETR = false;
		RepeatBlock a1Rb = msg.getRepeatBlock("A1");
		while (a1Rb.next()) {
			String finInstrQty = a1Rb.getString("FinancialInstrumentQuantity");
			if (!Text.isBlank(finInstrQty)) {
				found = true;
				break;
			}
		}
		if (found) {
			RepeatBlock indicatorERb = msg.getRepeatBlock("IndicatorE");
			while (indicatorERb.next() && !foundSETR) {
				String indicatorE = indicatorERb.getString("IndicatorE");
				if (indicatorE.startsWith(":SETR//PAIR")
						|| indicatorE.startsWith(":SETR//TURN")) {
					foundSETR = true;
					break;
				}
			}
			if (!foundSETR ? true : false) {
				ErrorCode.set(":36B:", "C50", errors, msg, "");
			}

			return;
		}
	}

	private void validateC14(Message msg, List errors) throws MeridianException {
		// Settlement quantity rule: there may be at most two :SETT quantities, and two only as an
		// AMOR and FAMT pair. A breach is reported as C71 on :36B::SETT.
		validateQuantity(msg.getRepeatBlock("Instrument_Qty_to_Settle"),
				"SETT", "AMOR", "FAMT", "Instrument_Qty_to_Settle", errors,
				"C71", ":36B::SETT", msg);
	}

	/**
	 * Counts the fields that start with ":" plus the qualifier. A third such field reports the
	 * error at once and stops, so the error is raised only once. With exactly two, each code must
	 * be matched: :SETT//AMOR with :SETT//FAMT passes, but :SETT//AMOR twice leaves code2Found
	 * false and fails. Zero or one occurrence gives no error.
	 */
	private void validateQuantity(RepeatBlock quantityRB, String qualifier,
			String quantityCode1, String quantityCode2, String fieldName,
			List errors, String errorCode, String tagForError, Message msg)
			throws MeridianException {
		boolean code1Found = false;
		boolean code2Found = false;
		int count = 0;
		while (quantityRB.next()) {
			String field = quantityRB.getString(fieldName);

			if (field != null && field.startsWith(":" + qualifier)) {
				if (++count > 2) {
					ErrorCode.set(tagForError, errorCode, errors, msg, "");
					break;
				} else {
					// Code 1 is tested first, so a field matching both prefixes sets only
					// code1Found.
					if (field.startsWith(":" + qualifier + "//" + quantityCode1)) {
						code1Found = true;
					} else if (field.startsWith(":" + qualifier + "//"
							+ quantityCode2)) {
						code2Found = true;
					}
				}
			}
		}
		if (count == 2 && !(code1Found && code2Found)) {
			ErrorCode.set(tagForError, errorCode, errors, msg, "");
		}
	}

	private void validateC15(Message msg, List errors) throws MeridianException {
		RepeatBlock rbE3 = msg.getRepeatBlock("E3");
		// check98a means an E3 date was found, check22F means the :STCO//SPST indicator was found,
		// and check19A means a :SETT amount was found.
		boolean check98a = false;
		boolean check22F = false;
		boolean check19A = false;
		while (rbE3.next()) {
			if (!Text.isBlank(rbE3.getString("DateTimeA_E3"))
					|| !Text.isBlank(rbE3.getString("DateTimeC_E3"))) {
				check98a = true;
			}
			// A dated E3 occurrence needs an indicator exactly equal to :STCO//SPST, or C28 is
			// raised on :22F:. It then needs a :SETT amount among that occurrence's Amount
			// entries, or C28 is raised on :19A:.
			if (check98a) {
				RepeatBlock indicatorE = msg.getRepeatBlock("IndicatorE");
				while (indicatorE.next()) {
					if (indicatorE.getString("IndicatorE").equals(":STCO//SPST")) {
						check22F = true;
						break;
					}
				}
				if (check22F) {
					RepeatBlock amount = rbE3.getRepeatBlock("Amount");
					while (amount.next()) {
						if (amount.getString("Amount").startsWith(":SETT")) {
							check19A = true;
						}
					}
					if (!check19A) {
						ErrorCode.set(":19A:", "C28", errors, msg, "");
					}
				} else {
					ErrorCode.set(":22F:", "C28", errors, msg, "");
				}
			}
		}
	}

	private void validateC16(Message msg, List errors) throws MeridianException {
		validateE63(msg, errors);
	}

	private void validateC17(Message msg, List errors) throws MeridianException {
		RepeatBlock rb95a = msg.getRepeatBlock("Party");
		validateE98_F95a(rb95a, errors, msg);
	}

	private void validateC18(Message msg, List errors) throws MeridianException {
		validateE99_F94a(msg, "Place", errors);
		validateE99_F94a(msg, "PlaceOfSafeKeeping", errors);
		// The two arrays are paired by index: E1 with PartyE1, E2 with PartyE2 and F with PartyF.
		// They must keep the same length and order.
		String[] partySequencesArray = { "E1", "E2", "F" };
		String[] partyBlocksArray = { "PartyE1", "PartyE2", "PartyF" };
		validateE99_F95a(partySequencesArray, partyBlocksArray, msg, errors);
	}

	private void validateC19(Message msg, List errors) throws MeridianException {
		String sequenceName = "F";
		String blockName = "PartyF";
		validateE88_F95a(msg, sequenceName, blockName, errors);
	}
}

package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCacheFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class handles validation for a MT540 formatted SWIFT Message.
 */
public class MT540 extends MT5XX implements RuleValidator, InitialiseValidator {
	public static final String _revision = "$Id: MT540.java,v 1.9 2013-11-20 08:21:42 devuser Exp $";
	private static Logger logger = Logger.getLogger(MT540.class.getName());
	protected StaticDataCache staticDataCache;
	private final String[] amountData = { "ACRU", "ANTO", "BOOK", "CHAR", "COUN", "DEAL", "EXEC", "ISDI", "LADT",
			"LEVY", "LOCL", "LOCO", "MARG", "OTHR", "REGF", "SETT", "SHIP", "SPCN", "STAM", "STEX", "TRAN", "TRAX",
			"VATA", "WITH", "COAX", "ACCA", "RSCH" };
	private Set amountQualifiers = new HashSet();

	private final String[] partyDataE1 = { "BUYR", "DEAG", "DECU", "DEI1", "DEI2", "PSET", "REAG", "RECU", "REI1",
			"REI2", "SELL" };
	private Set partyQualifiersE1 = new HashSet();
	private final String[] partyDataE2 = { "ACCW", "BENM", "DEBT", "PAYE", "INTM" };
	private Set partyQualifiersE2 = new HashSet();
	private final String[] partyDataF = { "EXCH", "MEOR", "MERE", "TRRE", "VEND", "TRAG", "BRKR" };
	private Set partyQualifiersF = new HashSet();

	private final String[] delivererData = { "DEI2", "DEI1", "DECU", "SELL" };
	private List delivererQualifiers = new ArrayList();
	private final String[] receiverData = { "REI2", "REI1", "RECU", "BUYR" };
	private List receiverQualifiers = new ArrayList();

	private String settlementCcy = "";
	private double settlementAmount = 0;
	boolean foundSETT;


	@Override
	public void init(StaticDataCache staticDataCache) {

		// Setup amount qualifier set
		for (int i = 0; i < amountData.length; i++) {
			amountQualifiers.add(amountData[i]);
		}

		// Setup party qualifier sets
		for (int i = 0; i < partyDataE1.length; i++) {
			partyQualifiersE1.add(partyDataE1[i]);
		}
		for (int i = 0; i < partyDataE2.length; i++) {
			partyQualifiersE2.add(partyDataE2[i]);
		}
		for (int i = 0; i < partyDataF.length; i++) {
			partyQualifiersF.add(partyDataF[i]);
		}

		// Setup deliverer and receiver sets
		for (int i = 0; i < delivererData.length; i++) {
			delivererQualifiers.add(delivererData[i]);
		}
		for (int i = 0; i < receiverData.length; i++) {
			receiverQualifiers.add(receiverData[i]);
		}
	}



	/**
	 * Entry point for all rule-based validations.
	 * 
	 * @param msg
	 *            the parsed SWIFT Message
	 * @param errors
	 *            a List of Errors
	 */
	@Override
	public void validate(Message msg, List errors) throws MeridianException {

		validateC05(msg, errors);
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
		validateC11(msg, errors);
		validateC12(msg, errors);
		validateC13(msg, errors);
		validateC14(msg, errors);
		validateC15(msg, errors);
		validateC16(msg, errors);
		validateC17(msg, errors);
	}

	/**
	 * Within sequence E2, a party field <95P> with qualifier ACCW, INTM or PAYE containing a BIC must not hold a
	 * Business Entity Identifier (BEI).
	 */
	private void validateC05(Message msg, List errors) throws MeridianException {

		RepeatBlock rbE2 = msg.getRepeatBlock("E2");
		Iterator iterE2 = rbE2.iterator();

		while (iterE2.hasNext()) {
			Message msgE2 = (Message) iterE2.next();

			RepeatBlock rbPartyE2 = msgE2.getRepeatBlock("PartyE2");
			Iterator iterPartyE2 = rbPartyE2.iterator();

			while (iterPartyE2.hasNext()) {
				Message msgPartyE2 = (Message) iterPartyE2.next();

				Field partyE2 = msgPartyE2.getField("PartyP");
				logger.debug("MT540: validateC05: partyE2: " + partyE2);

				if (partyE2 != null) {
					String partyE2Value = partyE2.getString();
					String qualifiers1 = "";
					String qualifiers3 = partyE2.getMetaData("Qualifiers3");

					if (!Text.isBlank(partyE2Value)) {
						// Characters 1 to 4 hold the qualifier, skipping the leading colon; for
						// ":PAYE//..." this yields "PAYE". A non-blank value shorter than five
						// characters would throw here.
						qualifiers1 = partyE2Value.substring(1, 5);
						logger.debug("MT540: validateC05: qualifiers1: " + qualifiers1);
					}

					if (!Text.isBlank(qualifiers3) && qualifiers3.equals("BIC")) {
						/*
						 * If the qualifier is ACCW, INTM or PAYE...
						 */
						if ((qualifiers1.equals("ACCW") || qualifiers1.equals("INTM") || qualifiers1.equals("PAYE"))) {
							// Everything from index 7 on is taken as the BIC, which assumes a
							// four-letter qualifier framed as ":XXXX//".
							String BIC = partyE2Value.substring(7);
							logger.debug("MT540: validateC05: BIC: " + BIC);

							// The cache is fetched from the factory on each match and stored in
							// the field, replacing whatever was there before.
							staticDataCache = StaticDataCacheFactory.getStaticDataCache();
							logger.debug("MT540: validateC05: staticDataCache: " + staticDataCache);

							if (staticDataCache.isBEI(BIC)) {
								ErrorCode.set(partyE2, "C05", errors, msg);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Each amount qualifier may appear only once within sequence E3. The amount and currency of the <SETT>
	 * qualifier are recorded.
	 */
	private void validateC1(Message msg, List errors) throws MeridianException {

		// Reset on every call so a SETT amount seen while validating an earlier message does not
		// carry over. The settlement amount and currency fields are not reset, so they keep their
		// last values when no SETT is found.
		foundSETT = false;
		// Duplicates are tracked across all E3 occurrences together, not per occurrence.
		Set found = new HashSet();

		RepeatBlock e3Rb = msg.getRepeatBlock("E3");
		Iterator e3Iter = e3Rb.iterator();

		while (e3Iter.hasNext()) {
			Message e3Msg = (Message) e3Iter.next();

			RepeatBlock amountRb = e3Msg.getRepeatBlock("Amount");
			Iterator amountIter = amountRb.iterator();

			while (amountIter.hasNext()) {
				Message amountMsg = (Message) amountIter.next();

				//Need to grab the raw Amount data
				String sAmount = amountMsg.getString("Amount");

				//To determine qualifier for error checking
				String amountQualifier = sAmount.substring(1, 5);
				// Qualifiers not in amountQualifiers are neither counted nor reported, so they may
				// repeat freely.
				if (amountQualifiers.contains(amountQualifier)) {
					// The first occurrence is accepted and each later repeat of the same qualifier
					// raises E87 on its own field.
					if (found.contains(amountQualifier)) {
						Field FF19A = amountMsg.getField("Amount");
						ErrorCode.set(FF19A, "E87", errors, msg);
					}
					else {
						found.add(amountQualifier);

						// Only the first SETT is recorded; a repeated SETT is reported as a
						// duplicate and does not overwrite the stored values.
						if (amountQualifier.equals("SETT")) {
							foundSETT = true;
							settlementAmount = extractValue(sAmount);
							settlementCcy = extractCurrency(sAmount);
						}
					}
				}
			}
		}
	}

	/**
	 * When a number count with qualifier <TOSE> is present then a number count with qualifier <SETT> is mandatory.
	 */
	private void validateC2(Message msg, List errors) throws MeridianException {
		boolean foundTOSE = false;
		// This local shadows the SETT flag set in validateC1; the two track different fields, a
		// number count here and an amount there.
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

	/**
	 * Within sequence E3, the exchange rate field <92B> must be present if and only if an amount with qualifier
	 * <RESU> is present.
	 */
	private void validateC3(Message msg, List errors) throws MeridianException {

		RepeatBlock e3Rb = msg.getRepeatBlock("E3");
		Iterator e3Iter = e3Rb.iterator();

		while (e3Iter.hasNext()) {
			Message e3Msg = (Message) e3Iter.next();
			boolean foundRESU = false;

			RepeatBlock amountRb = e3Msg.getRepeatBlock("Amount");

			// Scanning stops at the first RESU, so later amounts in this E3 occurrence are not
			// read.
			while (amountRb.next() && !foundRESU) {
				String amntQual = amountRb.getString("Amount");
				if (amntQual.startsWith(":RESU")) {
					foundRESU = true;
				}
			}

			String exRate = e3Msg.getString("Exchange_Rate");

			// && binds tighter than ||, so this is true exactly when the rate's presence and
			// RESU's presence differ.
			if (exRate != null && !foundRESU || exRate == null && foundRESU) {
				Field FF92B = e3Msg.getField("Exchange_Rate");

				ErrorCode.set(FF92B, "E62", errors, msg);
			}
		}
	}

	/**
	 * The use of an already present qualifier is not allowed in sequences E1, E2 and F.
	 */
	private void validateC4(Message msg, List errors) throws MeridianException {

		// One set is shared across all occurrences of a sequence, so a qualifier repeated in two
		// different E1 blocks is also a duplicate. It is cleared between sequences because their
		// qualifiers are checked separately.
		Set found = new HashSet();

		RepeatBlock e1Rb = msg.getRepeatBlock("E1");

		while (e1Rb.next()) {
			RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");
			Field party = c4Helper(partyE1Rb, partyQualifiersE1, found);
			if (party != null) {
				// Only the first duplicate in the whole message is reported; the return skips any
				// remaining sequences.
				ErrorCode.set(party, "E84", errors, msg);
				return;
			}
		}

		found.clear();

		RepeatBlock e2Rb = msg.getRepeatBlock("E2");

		while (e2Rb.next()) {
			RepeatBlock partyE2Rb = e2Rb.getRepeatBlock("PartyE2");
			Field party = c4Helper(partyE2Rb, partyQualifiersE2, found);
			if (party != null) {
				ErrorCode.set(party, "E84", errors, msg);
				return;
			}
		}

		found.clear();

		RepeatBlock fRb = msg.getRepeatBlock("F");

		while (fRb.next()) {
			RepeatBlock partyFRb = fRb.getRepeatBlock("PartyF");
			Field party = c4Helper(partyFRb, partyQualifiersF, found);
			if (party != null) {
				ErrorCode.set(party, "E84", errors, msg);
				return;
			}
		}
	}

	/**
	 * Returns the field holding the first qualifier already present in found, or null. It adds
	 * each new qualifier to found as a side effect, so the caller's set keeps growing across
	 * calls.
	 */
	private Field c4Helper(RepeatBlock partyRb, Set partyQualifiers, Set found) throws MeridianException {
		Iterator partyRbIter = partyRb.iterator();

		while (partyRbIter.hasNext()) {
			Message partyRbMsg = (Message) partyRbIter.next();

			String party = null;
			String fieldName = "PartyC";

			// PartyC is read only when it both exists and is present; the other options are read
			// directly and are only checked for null.
			if (partyRbMsg.fieldExists(fieldName) && isFieldPresent(partyRbMsg, fieldName)) {
				party = partyRbMsg.getString(fieldName);
			}

			if (party == null) {
				fieldName = "PartyL";
				party = partyRbMsg.getString(fieldName);
			}

			if (party == null) {
				fieldName = "PartyP";
				party = partyRbMsg.getString(fieldName);
			}

			if (party == null) {
				fieldName = "PartyQ";
				party = partyRbMsg.getString(fieldName);
			}

			if (party == null) {
				fieldName = "PartyR";
				party = partyRbMsg.getString(fieldName);
			}

			if (!Text.isBlank(party)) {
				String qualifier = party.substring(1, 5);
				if (partyQualifiers.contains(qualifier)) {
					if (found.contains(qualifier)) {
						return partyRbMsg.getField(fieldName);
					}
					else {
						found.add(qualifier);
					}
				}
			}
		}

		return null;
	}

	/**
	 * Unless an indicator <DBNM> is present, the party qualifiers DEAG and PSET are both mandatory in sequence E1.
	 */
	private void validateC5(Message msg, List errors) throws MeridianException {

		boolean foundDBNM = false;
		boolean foundDEAG = false;
		boolean foundPSET = false;

		RepeatBlock indicatorERb = msg.getRepeatBlock("IndicatorE");

		// The flag in the loop condition ends the scan as soon as DBNM is seen.
		while (indicatorERb.next() && !foundDBNM) {
			String indicatorE = indicatorERb.getString("IndicatorE");
			if (indicatorE.startsWith(":DBNM")) {
				foundDBNM = true;
			}
		}

		if (!foundDBNM) {
			RepeatBlock e1Rb = msg.getRepeatBlock("E1");

			// Both loops stop once DEAG and PSET have each been seen at least once.
			while (!(foundDEAG && foundPSET) && e1Rb.next()) {
				RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");
				while (!(foundDEAG && foundPSET) && partyE1Rb.next()) {

					String party = partyE1Rb.getString("PartyS");

					if (Text.isBlank(party)) {
						party = partyE1Rb.getString("PartyP");
					}
					if (Text.isBlank(party)) {
						party = partyE1Rb.getString("PartyQ");
					}
					if (Text.isBlank(party)) {
						party = partyE1Rb.getString("PartyR");
					}
					if (Text.isBlank(party)) {
						party = partyE1Rb.getString("PartyC");
					}
					if (Text.isBlank(party)) {
						party = partyE1Rb.getString("PartyL");
					}

					// This relies on one of the six options being non-blank; if all are blank, the
					// value may be null here.
					if (party.startsWith(":DEAG")) {
						foundDEAG = true;
					}
					if (party.startsWith(":PSET")) {
						foundPSET = true;
					}
				}
			}
			// A single E91 covers either party missing or both missing.
			if (!foundDEAG || !foundPSET) {
				ErrorCode.set(":95a:", "E91", errors, msg, "");
			}
		}
	}

	/**
	 * Within the deliverer chain (<DEI2>, <DEI1>, <DECU>, <SELL>) and the receiver chain (<REI2>, <REI1>, <RECU>,
	 * <BUYR>), once a party of the chain is present in field <95a>, every following party of that chain must also be
	 * present.
	 */
	private void validateC6(Message msg, List errors) throws MeridianException {

		Set deliverers = new HashSet();
		Set receivers = new HashSet();

		RepeatBlock e1Rb = msg.getRepeatBlock("E1");

		while (e1Rb.next()) {
			RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");

			while (partyE1Rb.next()) {

				String party = partyE1Rb.getString("PartyS");

				if (Text.isBlank(party)) {
					party = partyE1Rb.getString("PartyP");
				}
				if (Text.isBlank(party)) {
					party = partyE1Rb.getString("PartyQ");
				}
				if (Text.isBlank(party)) {
					party = partyE1Rb.getString("PartyR");
				}
				if (Text.isBlank(party)) {
					party = partyE1Rb.getString("PartyC");
				}
				if (Text.isBlank(party)) {
					party = partyE1Rb.getString("PartyL");
				}
				if (!Text.isBlank(party)) {
					party = party.substring(1, 5);
				}

				// The party variable now holds the bare four-letter qualifier, so membership is
				// tested against the chain lists.
				if (delivererQualifiers.contains(party)) {
					deliverers.add(party);
				}

				if (receiverQualifiers.contains(party)) {
					receivers.add(party);
				}
			}
		}

		boolean found = false;

		// The lists are ordered from the start of the chain to its end. Once any member has been
		// seen, every member after it must also be present. For example, DEI1 without DECU gives
		// E86, while SELL alone passes.
		Iterator delIter = delivererQualifiers.iterator();
		while (delIter.hasNext()) {
			if (deliverers.contains((String) delIter.next())) {
				found = true;
			}
			else if (found) {
				ErrorCode.set(":95a:", "E86", errors, msg, "");
				return;
			}
		}

		found = false;

		Iterator recIter = receiverQualifiers.iterator();
		while (recIter.hasNext()) {
			if (receivers.contains((String) recIter.next())) {
				found = true;
			}
			else if (found) {
				// Like the deliverer check, this reports at most one E86 per chain. A deliverer
				// error returns before the receiver chain is examined.
				ErrorCode.set(":95a:", "E86", errors, msg, "");
				return;
			}
		}
	}

	/**
	 * If the message function starts with <CANC> then exactly one reference <20C> with qualifier PREV must be
	 * present.
	 */
	private void validateC7(Message msg, List errors) throws MeridianException {
		int prevA1Found = 0;

		RepeatBlock a1Rb = msg.getRepeatBlock("A1");

		while (a1Rb.next()) {
			String reference = a1Rb.getString("Reference");

			// References are counted across all A1 occurrences, so two PREV references in a CANC
			// message also fail the exactly-one rule.
			if (reference != null && reference.startsWith(":PREV")) {
				prevA1Found++;
			}
		}

		// This assumes Message_Function is always present; the check is made even when no A1
		// occurrences exist.
		if (msg.getString("Message_Function").startsWith("CANC") && prevA1Found != 1) {
			ErrorCode.set(":20C:", "E08", errors, msg, "");
		}

	}

	/**
	 * Within a sequence E1 containing a party with qualifier PSET, a safekeeping account is not allowed.
	 */
	private void validateC8(Message msg, List errors) throws MeridianException {

		RepeatBlock e1Rb = msg.getRepeatBlock("E1");

		while (e1Rb.next()) {
			boolean foundPSET = false;

			RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");
			// The PSET flag is reset for each E1 occurrence, so an account is rejected only in the
			// occurrence that holds PSET.
			while (partyE1Rb.next() && !foundPSET) {

				String party = partyE1Rb.getString("PartyS");
				// Unlike validateC5, the fallback here tests for null rather than blank, so an
				// empty PartyS string stops the search and is not treated as PSET.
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

				if (party.startsWith(":PSET")) {
					foundPSET = true;
				}
			}

			if (foundPSET) {
				String fieldName = "SafeKeeping_AccountA";
				String skac = e1Rb.getString(fieldName);

				// Option B is consulted only when option A is absent, and the error is raised on
				// whichever of the two was found.
				if (skac == null) {
					fieldName = "SafeKeeping_AccountB";
					skac = e1Rb.getString(fieldName);
				}

				if (skac != null) {
					ErrorCode.set(e1Rb.getField(fieldName), "E52", errors, msg);
				}
			}
		}
	}

	/**
	 * Indicators <FXCX//FXNO> and <FXCX//FXYE> are only allowed when the message function is CANC, indicator
	 * <FXCX//SINO> only when the message function is NEWM.
	 */
	private void validateC9(Message msg, List errors) throws MeridianException {

		RepeatBlock indicatorERb = msg.getRepeatBlock("IndicatorE");

		while (indicatorERb.next()) {

			String indicatorE = indicatorERb.getString("IndicatorE");

			// && binds tighter than ||, so each indicator is paired with its own required
			// function. FXNO and FXYE need CANC, and SINO needs NEWM.
			if ((indicatorE.startsWith(":FXCX//FXNO") && !msg.getString("Message_Function").startsWith("CANC")
					|| indicatorE.startsWith(":FXCX//FXYE") && !msg.getString("Message_Function").startsWith("CANC") || indicatorE
						.startsWith(":FXCX//SINO") && !msg.getString("Message_Function").startsWith("NEWM"))) {
				ErrorCode.set(indicatorERb.getField("IndicatorE"), "E14", errors, msg);
				// Only the first offending indicator is reported.
				break;
			}
		}
	}

	/**
	 * If qualifier <DBNM> is given in Field <22F> then field <95a> with qualifier <SELL> must be present.
	 */
	private void validateC10(Message msg, List errors) throws MeridianException {

		boolean foundDBNM = false;

		RepeatBlock indicatorERb = msg.getRepeatBlock("IndicatorE");

		while (indicatorERb.next() && !foundDBNM) {
			String indicatorE = indicatorERb.getString("IndicatorE");
			if (indicatorE.startsWith(":DBNM")) {
				foundDBNM = true;
			}
		}

		if (foundDBNM) {
			boolean foundSELL = false;

			RepeatBlock e1Rb = msg.getRepeatBlock("E1");

			while (e1Rb.next() && !foundSELL) {
				RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");

				while (partyE1Rb.next() && !foundSELL) {

					String party = partyE1Rb.getString("PartyS");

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

					if (party.startsWith(":SELL")) {
						foundSELL = true;
					}
				}
			}

			if (!foundSELL) {
				ErrorCode.set(":95a:", "E70", errors, msg, "");
			}
		}
	}

	/**
	 * If indicator <DBNM//VEND> is given in Field <22F> then field <95a> with qualifier <VEND> must be present in
	 * sequence F.
	 */
	private void validateC11(Message msg, List errors) throws MeridianException {

		boolean foundDBNMVEND = false;

		RepeatBlock indicatorERb = msg.getRepeatBlock("IndicatorE");

		while (indicatorERb.next() && !foundDBNMVEND) {
			String indicatorE = indicatorERb.getString("IndicatorE");
			// Matching the full ":DBNM//VEND" prefix means other DBNM values do not require a VEND
			// party.
			if (indicatorE.startsWith(":DBNM//VEND")) {
				foundDBNMVEND = true;
			}
		}

		if (foundDBNMVEND) {
			boolean foundVEND = false;

			RepeatBlock fRb = msg.getRepeatBlock("F");

			while (fRb.next() && !foundVEND) {
				RepeatBlock partyFRb = fRb.getRepeatBlock("PartyF");

				while (partyFRb.next() && !foundVEND) {

					String party = partyFRb.getString("PartyS");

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

			if (!foundVEND) {
				ErrorCode.set(":95a:", "D71", errors, msg, "");
			}
		}
	}

	/**
	 * If a financial instrument quantity is present in sequence A1 then an indicator <SETR//PAIR> or
	 * <SETR//TURN> must be present.
	 */
	private void validateC12(Message msg, List errors) throws MeridianException {

		boolean found = false;

		RepeatBlock a1Rb = msg.getRepeatBlock("A1");

		// Any non-null quantity in any A1 occurrence is enough to trigger the indicator
		// requirement.
		while (a1Rb.next()) {
			String finInstrQty = a1Rb.getString("FinancialInstrumentQuantity");
			if (finInstrQty != null) {
				found = true;
				break;
			}
		}

		if (found) {
			boolean foundSETR = false;

			RepeatBlock indicatorERb = msg.getRepeatBlock("IndicatorE");

			while (indicatorERb.next() && !foundSETR) {
				String indicatorE = indicatorERb.getString("IndicatorE");
				if (indicatorE.startsWith(":SETR//PAIR") || indicatorE.startsWith(":SETR//TURN")) {
					foundSETR = true;
					break;
				}
			}

			// This reads as "not found"; C50 is raised once, on :36B:.
			if (!foundSETR == true) {
				ErrorCode.set(":36B:", "C50", errors, msg, "");
			}
		}
	}

	/**
	 * To extract the amount value; a leading non-numeric character after the currency marks a negative amount.
	 */
	private double extractValue(String sAmount) {
		// The character at index 10 decides the layout: a digit 1-9 there means the currency
		// occupies indexes 7-9 and the number starts at 10; anything else is taken as a
		// one-character sign before the currency, shifting both by one. A leading zero digit also
		// lands in the shifted branch.
		char checkNumeric = sAmount.charAt(10);

		if (checkNumeric >= '1' && checkNumeric <= '9') {
			return Double.parseDouble(sAmount.substring(10).replace(',', '.'));
		}
		else {

			// An amount of just "," after the shifted currency yields zero rather than being
			// parsed; any other text from index 11 is parsed with the decimal comma turned into a
			// point and negated.
			if (sAmount.substring(11).equals(","))
				return new Double(0);
			else
				return (Double.parseDouble(sAmount.substring(11).replace(',', '.')) * -1.00);
		}
	}

	/**
	 * To extract the currency.
	 */
	private String extractCurrency(String sAmount) {
		// Must use the same index-10 test as extractValue so that the currency and the amount are
		// read from the same layout.
		char checkNumeric = sAmount.charAt(10);

		if (checkNumeric >= '1' && checkNumeric <= '9') {
			return sAmount.substring(7, 10);
		}
		else {
			return sAmount.substring(8, 11);
		}
	}

	/**
	 * Field <36B> with qualifier <SETT> may appear at most twice, and when it appears twice one must be <AMOR> and
	 * the other <FAMT>.
	 */
	private void validateC13(Message msg, List errors) throws MeridianException {

		String f36B;
		int countSetts = 0;
		boolean amorFound = false;
		boolean famtFound = false;

		RepeatBlock quantityFinancialInstrumentRB = msg.getRepeatBlock("Instrument_Qty_to_Settle");

		// iterate thru it and find out if SETT option is repeated
		while (quantityFinancialInstrumentRB.next()) {
			f36B = quantityFinancialInstrumentRB.getString("Instrument_Qty_to_Settle");

			if (!f36B.startsWith(":SETT"))
				continue;

			// Counting stops at the third SETT, since more than two fails regardless of what
			// follows.
			if (++countSetts > 2)
				break;

			// Each match only sets a flag. Two AMOR entries leave famtFound false and fail below,
			// which is the intent.
			if (f36B.startsWith(":SETT//AMOR"))
				amorFound = true;
			else if (f36B.startsWith(":SETT//FAMT"))
				famtFound = true;
		}

		if (countSetts > 2) {
			ErrorCode.set(":36B::SETT", "C71", errors, msg, "");
		}
		else if (countSetts == 2) {
			if (!amorFound || !famtFound) {
				ErrorCode.set(":36B::SETT", "C71", errors, msg, "");
			}
		}
	}


	/**
	 * When qualifier <EXCH> or <TRRE> is given in field <95a> then field <97a> [account] is not allowed.
	 */
	private void validateC14(Message msg, List errors) throws MeridianException {

		RepeatBlock rbF = msg.getRepeatBlock("F");
		Iterator fIter = rbF.iterator();

		Field f97a = null;
		boolean isAccountFound = false;

		// Scanning ends at the first F occurrence holding both an EXCH or TRRE party and an
		// account, so at most one E63 is reported.
		while (fIter.hasNext() && !isAccountFound) {
			Message msgF = (Message) fIter.next();

			RepeatBlock rPartyF = msgF.getRepeatBlock("PartyF");
			Iterator partyIter = rPartyF.iterator();
			// Reset per F occurrence, because the account that is checked belongs to the same
			// occurrence as the party.
			boolean isEXCHorTRREFound = false;

			while (partyIter.hasNext() && !isEXCHorTRREFound) {
				Message msgParty = (Message) partyIter.next();
				String party = msgParty.getString("PartyP");

				if (party == null) {
					party = msgParty.getString("PartyQ");
				}
				if (party == null) {
					party = msgParty.getString("PartyR");
				}

				if (!Text.isBlank(party) && (party.startsWith(":EXCH") || party.startsWith(":TRRE"))) {
					isEXCHorTRREFound = true;
				}
			}

			if (isEXCHorTRREFound) {
				String fieldName = "Account";
				String account = msgF.getString(fieldName);

				if (account != null) {
					f97a = msgF.getField(fieldName);
					isAccountFound = true;
				}
			}
		}

		if (isAccountFound) {
			ErrorCode.set(f97a, "E63", errors, msg);
		}
	}

	/**
	 * Validates the party fields of block PartyC against rule E98.
	 */
	private void validateC15(Message msg, List errors) throws MeridianException {
		RepeatBlock rb95a = msg.getRepeatBlock("PartyC");

		validateE98_F95a(rb95a, errors, msg);
	}

	/**
	 * Validates the place fields <94a> and the party fields <95a> of sequences E1, E2 and F against rule E99.
	 */
	private void validateC16(Message msg, List errors) throws MeridianException {

		validateE99_F94a(msg, "Place", errors);
		validateE99_F94a(msg, "PlaceOfSafeKeeping", errors);
		// The two arrays are positional pairs: each sequence name goes with the party block at the
		// same index.
		String partySequencesArray[] = { "E1", "E2", "F" };
		String partyBlocksArray[] = { "PartyE1", "PartyE2", "PartyF" };
		validateE99_F95a(partySequencesArray, partyBlocksArray, msg, errors);
	}

	/**
	 * Validates the party fields <95a> of sequence F against rule E88.
	 */
	private void validateC17(Message msg, List errors) throws MeridianException {
		String sequenceName = "F";
		String rebName = "PartyF";
		validateE88_F95a(msg, sequenceName, rebName, errors);
	}
	
}

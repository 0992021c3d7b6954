package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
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

/*
 * This class contains validation rules for MT514
 */
public class MT514 extends MT5XX implements RuleValidator,
		InitialiseValidator {

	public static final String _revision = "$Id: MT514.java,v 1.8 2013-11-20 08:21:42 devuser Exp $";

	private static Logger logger = Logger.getLogger(MT514.class.getName());

	protected StaticDataCache staticDataCache;

	/**
	 * Party data for C1
	 */
	private final String[] partyDataC1 = { "BUYR", "DEAG", "DECU", "DEI1",
			"DEI2", "PSET", "REAG", "RECU", "REI1", "REI2", "SELL" };
	/**
	 * Party data for C1 as a Set
	 */
	private Set partyQualifiersC1 = new HashSet();

	/**
	 * Party data for C2
	 */
	private final String[] partyDataC2 = { "ACCW", "BENM", "DEBT", "PAYE",
			"INTM" };
	/**
	 * Party data for C2 as a Set
	 */
	private Set partyQualifiersC2 = new HashSet();

	/**
	 * Party data for D
	 */
	private final String[] partyDataD = { "EXCH", "MEOR", "MERE", "TRRE",
			"VEND", "TRAG" };
	/**
	 * Party data for D as a Set
	 */
	private Set partyQualifiersD = new HashSet();

	/**
	 * Deliverer data
	 */
	private final String[] delivererData = { "DEI2", "DEI1", "DECU", "SELL",
			"DEAG" };
	/**
	 * Deliverer data as a list, in the required order
	 */
	private List delivererQualifiers = new ArrayList();

	/**
	 * Receiver data
	 */
	private final String[] receiverData = { "REI2", "REI1", "RECU", "BUYR",
			"REAG" };
	/**
	 * Receiver data as a list, in the required order
	 */
	private List receiverQualifiers = new ArrayList();

	@Override
	public void init(StaticDataCache staticDataCache) {
		// The sets and lists are filled by appending, so calling init twice duplicates entries in
		// the deliverer and receiver lists; the sets are unaffected.
		for (int i = 0; i < partyDataC1.length; i++) {
			partyQualifiersC1.add(partyDataC1[i]);
		}
		for (int i = 0; i < partyDataC2.length; i++) {
			partyQualifiersC2.add(partyDataC2[i]);
		}
		for (int i = 0; i < partyDataD.length; i++) {
			partyQualifiersD.add(partyDataD[i]);
		}
		for (int i = 0; i < delivererData.length; i++) {
			delivererQualifiers.add(delivererData[i]);
		}
		for (int i = 0; i < receiverData.length; i++) {
			receiverQualifiers.add(receiverData[i]);
		}
	}

	@Override
	public void validate(Message msg, List errors) throws MeridianException {
		validateC05(msg, errors);
		validateC1C3(msg, errors);
		validateC2(msg, errors);
		validateC4(msg, errors);
		validateC5(msg, errors);
		validateC6(msg, errors);
		validateC9(msg, errors);
		validateC10(msg, errors);
		validateC11(msg, errors);
	}

	/**
	 * C05 - For ACCW, INTM and PAYE parties in sequence C2 identified by a
	 * BIC, the BIC must not be a BEI
	 * 
	 * @param msg
	 *            the MT514 message
	 * @param errors
	 *            the List of errors the any new errors will be added to
	 * @throws MeridianException
	 */
	private void validateC05(Message msg, List errors)
			throws MeridianException {
		RepeatBlock rbC2 = msg.getRepeatBlock("C2");
		Iterator iterC2 = rbC2.iterator();
		while (iterC2.hasNext()) {
			Message msgC2 = (Message) iterC2.next();
			RepeatBlock rbPartyC2 = msgC2.getRepeatBlock("PartyC2");
			Iterator iterPartyC2 = rbPartyC2.iterator();
			while (iterPartyC2.hasNext()) {
				Message msgPartyC2 = (Message) iterPartyC2.next();
				Field partyC2 = msgPartyC2.getField("PartyP");
				logger.debug("MT514: validateC05: partyC2: " + partyC2);
				if (partyC2 != null) {
					String partyC2Value = partyC2.getString();
					String Qualifiers1 = "";
					String Qualifiers3 = partyC2.getMetaData("Qualifiers3");
					if (!Text.isBlank(partyC2Value)) {
						// The qualifier is the four characters after the leading colon, e.g.
						// ":ACCW//..." gives "ACCW"; a non-blank value shorter than five
						// characters throws StringIndexOutOfBoundsException.
						Qualifiers1 = partyC2Value.substring(1, 5);
						logger.debug("MT514: validateC05: qualifiers1: "
								+ Qualifiers1);
					}
					if (!Text.isBlank(Qualifiers3)) {
						if (Qualifiers3.equals("BIC")) {
							if (Qualifiers1.equals("ACCW")
									|| Qualifiers1.equals("INTM")
									|| Qualifiers1.equals("PAYE")) {
								// The BIC is taken from position 7 onward, after ":XXXX//", so
								// ":PAYE//ABCDEFGH" yields "ABCDEFGH".
								String BIC = partyC2Value.substring(7);
								logger.debug("MT514: validateC05: BIC: " + BIC);
								// The cache is fetched from the factory on every matching party
								// and stored in the field, replacing whatever init was given.
								staticDataCache = StaticDataCacheFactory
										.getStaticDataCache();
								logger.debug("MT514: validateC05: staticDataCache: "
										+ staticDataCache);
								// A BIC qualifier on a party other than ACCW, INTM or PAYE is
								// never looked up.
								if (staticDataCache.isBEI(BIC))
									ErrorCode.set(partyC2, "C05", errors, msg);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * C1 - In each C3 sequence the exchange rate and a RESU amount must be
	 * either both present or both absent. C3 is checked by c3Helper.
	 * 
	 * @param msg
	 *            the MT514 message
	 * @param errors
	 *            the List of errors the any new errors will be added to
	 * @throws MeridianException
	 */
	private void validateC1C3(Message msg, List errors)
			throws MeridianException {
		RepeatBlock rbC3 = msg.getRepeatBlock("C3");
		// c3Helper runs once per C3 occurrence, so a SETT clash with AmountB can be reported once
		// for each C3 that holds a SETT amount.
		while (rbC3.next()) {
			boolean settC3Present = false;
			boolean f92BPresent = (rbC3.getString("ExchangeRate") != null);
			RepeatBlock rbAmount = rbC3.getRepeatBlock("Amount");
			boolean resuPresent = false;
			while (rbAmount.next()) {
				String amount = rbAmount.getString("Amount");
				// Assumes every Amount repetition has a non-null Amount field; a missing one
				// throws NullPointerException.
				if (!resuPresent && amount.startsWith(":RESU")) {
					resuPresent = true;
				}
				if (!settC3Present && amount.startsWith(":SETT")) {
					settC3Present = true;
				}
			}
			// Exclusive or: E62 is raised when exactly one of the exchange rate and a RESU amount
			// is present in this C3.
			if (f92BPresent && !resuPresent || !f92BPresent && resuPresent) {
				ErrorCode.set(":19A:RESU", "E62", errors, msg, "");
			}
			c3Helper(msg, errors, settC3Present);
		}
	}

	/**
	 * C2 - A PRIC indicator and a DEAL price must be either both present or
	 * both absent
	 * 
	 * @param msg
	 *            the MT514 message
	 * @param errors
	 *            the List of errors the any new errors will be added to
	 * @throws MeridianException
	 */
	private void validateC2(Message msg, List errors) throws MeridianException {
		RepeatBlock rbIndicator2 = msg.getRepeatBlock("Indicator2");
		boolean pricPresent = false;
		while (rbIndicator2.next()) {
			try {
				// A repetition without Indicator2F throws NullPointerException, which is caught
				// and skipped. pricPresent keeps the value of the last indicator read, so the
				// break is needed to keep a true result.
				pricPresent = rbIndicator2.getString("Indicator2F")
						.startsWith(":PRIC");
				if (pricPresent) {
					break;
				}
			} catch (NullPointerException npe) {
				continue;
			}
		}
		RepeatBlock rbPrice = msg.getRepeatBlock("Price");
		boolean dealPresent = false;
		while (rbPrice.next()) {
			String f90a = rbPrice.getString("PriceA");
			if (f90a == null) {
				// PriceB is read only when PriceA is absent, since a price uses one option or the
				// other.
				f90a = rbPrice.getString("PriceB");
			}
			if (f90a != null && f90a.startsWith(":DEAL")) {
				dealPresent = true;
				break;
			}
		}
		// Exclusive or: E61 is raised when exactly one of PRIC and DEAL is present.
		if (pricPresent && !dealPresent || !pricPresent && dealPresent) {
			ErrorCode.set(":90a:DEAL", "E61", errors, msg, "");
		}
	}

	/**
	 * C3 - A SETT amount must not be present both in the AmountB block and
	 * in sequence C3 (E73)
	 * 
	 * @param msg
	 *            the MT514 message
	 * @param errors
	 *            the List of errors the any new errors will be added to
	 * @param settC3Present
	 *            true if SETT is present in C3
	 * @throws MeridianException
	 */
	private void c3Helper(Message msg, List errors, boolean settC3Present)
			throws MeridianException {
		RepeatBlock rbAmountB = msg.getRepeatBlock("AmountB");
		boolean settBPresent = false;
		while (rbAmountB.next()) {
			// Assumes each AmountB repetition carries the AmountB field.
			if (rbAmountB.getString("AmountB").startsWith(":SETT")) {
				settBPresent = true;
				break;
			}
		}
		if (settBPresent && settC3Present) {
			ErrorCode.set(":19A:SETT(C3)", "E73", errors, msg, "");
		}
	}

	/**
	 * C4 - If the message is a cancellation, sequence A1 must be present and
	 * contain exactly one PREV reference
	 * 
	 * @param msg
	 *            the MT514 message
	 * @param errors
	 *            the List of errors the any new errors will be added to
	 * @throws MeridianException
	 */
	private void validateC4(Message msg, List errors) throws MeridianException {
		RepeatBlock rbA1 = msg.getRepeatBlock("A1");
		// check if the message is being cancelled
		if (msg.getString("FunctionOfMessage").startsWith("CANC")) {
			// An empty A1 raises E08 here and again below, because the count stays at zero.
			if (rbA1.size() < 1)
				ErrorCode.set(msg.getField("FunctionOfMessage"), "E08", errors,
						msg);
			int f20CCount = 0;
			while (rbA1.next()) {
				if (rbA1.getString("ReferenceA1").startsWith(":PREV"))
					f20CCount += 1;
			}
			// A count of zero or more than one is an error. With no A1 repetitions, getField is
			// called on an empty block.
			if (f20CCount != 1)
				ErrorCode.set(rbA1.getField("ReferenceA1"), "E08", errors, msg);
		}
	}

	/**
	 * C5 - A party qualifier must not be repeated within sequence C1, C2 or
	 * D. Only the first duplicate found is reported.
	 * 
	 * @param msg
	 *            the MT514 message
	 * @param errors
	 *            the List of errors the any new errors will be added to
	 * @throws MeridianException
	 */
	private void validateC5(Message msg, List errors) throws MeridianException {
		Set found = new HashSet();
		RepeatBlock c1Rb = msg.getRepeatBlock("C1");
		while (c1Rb.next()) {
			RepeatBlock partyC1Rb = c1Rb.getRepeatBlock("PartyC1");
			Field party = c5Helper(partyC1Rb, partyQualifiersC1, found);
			if (party != null) {
				ErrorCode.set(party, "E84", errors, msg);
				// Returning here means C2 and D are not checked once C1 has a duplicate.
				return;
			}
		}
		// found is reset between C1, C2 and D, so the same qualifier may appear once in each of
		// them.
		found.clear();
		RepeatBlock c2Rb = msg.getRepeatBlock("C2");
		while (c2Rb.next()) {
			RepeatBlock partyC2Rb = c2Rb.getRepeatBlock("PartyC2");
			Field party = c5Helper(partyC2Rb, partyQualifiersC2, found);
			if (party != null) {
				ErrorCode.set(party, "E84", errors, msg);
				return;
			}
		}
		found.clear();
		RepeatBlock dRb = msg.getRepeatBlock("D");
		while (dRb.next()) {
			RepeatBlock partyDRb = dRb.getRepeatBlock("PartyD");
			Field party = c5Helper(partyDRb, partyQualifiersD, found);
			if (party != null) {
				ErrorCode.set(party, "E84", errors, msg);
				return;
			}
		}
	}

	/**
	 * c5Helper - returns the party field whose qualifier has already been
	 * found, or null if there is none
	 * 
	 * @param partyRb
	 *            the party block to check
	 * @param partyQualifiers
	 *            the qualifiers to check
	 * @param found
	 *            the qualifiers found so far
	 * @throws MeridianException
	 */
	private Field c5Helper(RepeatBlock partyRb, Set partyQualifiers, Set found)
			throws MeridianException {
		while (partyRb.next()) {
			String fieldName = "PartyC";
			String party = null;
			// Only PartyC is guarded against MessageFormatException; the other options propagate
			// it to the caller.
			try {
				party = partyRb.getString(fieldName);
			} catch (MessageFormatException e) {
				// ignored, the other party options are tried below
			}
			if (party == null) {
				fieldName = "PartyL";
				party = partyRb.getString(fieldName);
			}
			if (party == null) {
				fieldName = "PartyP";
				party = partyRb.getString(fieldName);
			}
			if (party == null) {
				fieldName = "PartyQ";
				party = partyRb.getString(fieldName);
			}
			if (party == null) {
				fieldName = "PartyR";
				party = partyRb.getString(fieldName);
			}

			if (party != null) {
				// Duplicates are matched on the qualifier alone, e.g. two ":BUYR//" parties
				// collide even when their identifiers differ.
				String qualifier = party.substring(1, 5);
				if (partyQualifiers.contains(qualifier)) {
					// found is shared across every repetition of the same sequence, so a qualifier
					// repeated in two different C1 occurrences is also reported.
					if (found.contains(qualifier)) {
						return partyRb.getField(fieldName);
					}
					found.add(qualifier);
				}
			}
		}
		return null;
	}

	/**
	 * C6 - The deliverer qualifiers (DEI2, DEI1, DECU, SELL, DEAG) and the
	 * receiver qualifiers (REI2, REI1, RECU, BUYR, REAG) used in sequence C1
	 * must have no gap in this order once one of them is present
	 * 
	 * @param msg
	 *            the MT514 message
	 * @param errors
	 *            the List of errors the any new errors will be added to
	 * @throws MeridianException
	 */
	private void validateC6(Message msg, List errors) throws MeridianException {
		Set deliverers = new HashSet();
		Set receivers = new HashSet();
		RepeatBlock c1Rb = msg.getRepeatBlock("C1");
		while (c1Rb.next()) {
			RepeatBlock partyC1Rb = c1Rb.getRepeatBlock("PartyC1");
			while (partyC1Rb.next()) {
				String party = partyC1Rb.getString("PartyC");
				if (party == null) {
					party = partyC1Rb.getString("PartyP");
				}
				if (party == null) {
					party = partyC1Rb.getString("PartyQ");
				}
				if (party == null) {
					party = partyC1Rb.getString("PartyR");
				}
				if (party == null) {
					party = partyC1Rb.getString("PartyS");
				}
				if (party == null) {
					party = partyC1Rb.getString("PartyL");
				}
				// If none of the six options is present, party is still null here and substring
				// throws NullPointerException.
				party = party.substring(1, 5);
				if (delivererQualifiers.contains(party)) {
					deliverers.add(party);
				}
				if (receiverQualifiers.contains(party)) {
					receivers.add(party);
				}
			}
		}
		boolean found = false;
		// Only the first gap across both chains is reported, because each loop returns on its
		// first error.
		Iterator delIter = delivererQualifiers.iterator();
		// The list order matters: once a qualifier is found, any later one in the list that is
		// missing is a gap. With DEI1 and SELL present but DECU absent, E86 is raised at DECU.
		while (delIter.hasNext()) {
			if (deliverers.contains((String) delIter.next())) {
				found = true;
			} else {
				if (found) {
					ErrorCode.set(":95a:", "E86", errors, msg, "");
					return;
				}
			}
		}
		found = false;
		Iterator recIter = receiverQualifiers.iterator();
		while (recIter.hasNext()) {
			if (receivers.contains((String) recIter.next())) {
				found = true;
			} else {
				if (found) {
					ErrorCode.set(":95a:", "E86", errors, msg, "");
					return;
				}
			}
		}
	}

	/**
	 * C9 - If a D sequence contains an EXCH or TRRE party, no account field
	 * may be present in that sequence
	 * 
	 * @param msg
	 *            the MT514 message
	 * @param errors
	 *            the List of errors the any new errors will be added to
	 * @throws MeridianException
	 */
	private void validateC9(Message msg, List errors) throws MeridianException {
		RepeatBlock rbD = msg.getRepeatBlock("D");
		Iterator dIter = rbD.iterator();
		Field f97a = null;
		boolean isAccountFound = false;
		// The outer loop stops at the first account found, so at most one E63 is raised for the
		// whole message.
		while (dIter.hasNext() && !isAccountFound) {
			Message msgD = (Message) dIter.next();
			RepeatBlock rPartyD = msgD.getRepeatBlock("PartyD");
			Iterator partyIter = rPartyD.iterator();
			boolean isEXCHorTRREFound = false;
			// PartyD repetitions are scanned only until EXCH or TRRE is found; a blank party is
			// skipped.
			while (partyIter.hasNext() && !isEXCHorTRREFound) {
				Message msgParty = (Message) partyIter.next();
				String party = msgParty.getString("PartyP");
				if (party == null) {
					party = msgParty.getString("PartyQ");
				}
				if (party == null) {
					party = msgParty.getString("PartyR");
				}
				// Only options P, Q and R are read here, so a party given in another option cannot
				// trigger this rule.
				if (!Text.isBlank(party)) {
					if (party.startsWith(":EXCH") || party.startsWith(":TRRE")) {
						isEXCHorTRREFound = true;
					}
				}
			}
			if (isEXCHorTRREFound) {
				RepeatBlock rAccount = msgD.getRepeatBlock("Account");
				Iterator accountIter = rAccount.iterator();
				while (accountIter.hasNext()) {
					Message msgAccount = (Message) accountIter.next();
					String fieldName = "AccountA";
					String account = msgAccount.getString(fieldName);
					if (account == null) {
						fieldName = "AccountB";
						account = msgAccount.getString(fieldName);
					}
					if (account == null) {
						fieldName = "AccountE";
						account = msgAccount.getString(fieldName);
					}
					if (account != null) {
						f97a = msgAccount.getField(fieldName);
						isAccountFound = true;
						break;
					}
				}
			}
		}
		if (isAccountFound) {
			ErrorCode.set(f97a, "E63", errors, msg);
		}
	}

	/**
	 * C10 - E99 checks on the places (94a) and on the parties (95a) of
	 * sequences B1, C1, C2 and D
	 * 
	 * @param msg
	 *            the MT514 message
	 * @param errors
	 *            the List of errors the any new errors will be added to
	 * @throws MeridianException
	 */
	private void validateC10(Message msg, List errors) throws MeridianException {
		String fieldSequenceName = "Place";
		validateE99_F94a(msg, fieldSequenceName, errors);
		// The two arrays are paired by index, e.g. sequence "C2" is checked through block
		// "PartyC2"; they must stay the same length and order.
		String[] partySequencesArray = { "B1", "C1", "C2", "D" };
		String[] partyBlocksArray = { "Party", "PartyC1", "PartyC2", "PartyD" };
		validateE99_F95a(partySequencesArray, partyBlocksArray, msg, errors);
	}

	/**
	 * C11 - E88 check on the parties (95a) of sequence D
	 * 
	 * @param msg
	 *            the MT514 message
	 * @param errors
	 *            the List of errors the any new errors will be added to
	 * @throws MeridianException
	 */
	private void validateC11(Message msg, List errors) throws MeridianException {
		String sequenceName = "D";
		String blockName = "PartyD";
		validateE88_F95a(msg, sequenceName, blockName, errors);
	}

}

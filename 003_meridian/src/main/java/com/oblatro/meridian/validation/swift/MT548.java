/*
 * Checks an MT548 message against eleven rules, C1 to C11, and appends an error code to the
 * caller's list for each breach found. init must run before validate: it loads the party qualifier
 * codes into a set and two ordered lists that C2 and C4 read, and while these are empty those two
 * rules find nothing. validate runs every rule in turn. C1 to C5 walk the Indicator, AmountB, B1
 * and PartyB1 repeat blocks, reading a party's four-letter qualifier from the characters after its
 * leading colon. C8 uses a quantity helper defined here, and C6, C7 and C9 to C11 hand blocks to
 * helpers this class inherits.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Class to validate MT548 Messages.
 */
public class MT548 extends MT5XX implements RuleValidator, InitialiseValidator {

	public static final String _revision = "$Id: MT548.java,v 1.4 2012-11-20 03:13:42 devuser1 Exp $";

	/**
	 * Qualifiers that may appear at most once across all B1 sequences taken together; C2 reports
	 * the second occurrence of any of them.
	 */
	private final String[] partyDataC = { "BUYR", "DEAG", "DECU",
			"DEI1", "DEI2", "PSET", "REAG", "RECU",
			"REI1", "REI2", "SELL" };

	private Set partyQualifiers = new HashSet();

	/**
	 * Deliverer chain in the order C4 walks it: once one of these codes is present, every code
	 * after it in the array must be present too.
	 */
	private final String[] delivererData = { "DEI2", "DEI1", "DECU", "SELL" };

	/**
	 * Kept as a List rather than a Set because C4 depends on the array's order.
	 */
	private List delivererQualifiers = new ArrayList();

	/**
	 * Receiver chain for C4, under the same rule as the deliverer chain.
	 */
	private final String[] receiverData = { "REI2", "REI1", "RECU", "BUYR" };

	private List receiverQualifiers = new ArrayList();

	/**
	 * Copies the three arrays into the collections the rules read. A second call adds each code to
	 * the two lists again, leaving it twice in the chains that C4 walks.
	 */
	@Override
	public void init(final StaticDataCache staticDataCache) {
		for (int i = 0; i < this.partyDataC.length; i++) {
			this.partyQualifiers.add(this.partyDataC[i]);
		}
		for (int i = 0; i < this.delivererData.length; i++) {
			this.delivererQualifiers.add(this.delivererData[i]);
		}
		for (int i = 0; i < this.receiverData.length; i++) {
			this.receiverQualifiers.add(this.receiverData[i]);
		}
	}

	/**
	 * Validate the supplied message.
	 *
	 * @param msg
	 *            The message.
	 * @param errors
	 *            The list of errors.
	 * @throws MeridianException
	 *             Thrown if the Message is in an unexpected state.
	 */
	@Override
	public void validate(final Message msg, final List errors)
			throws MeridianException {

		// Each rule appends to errors on its own, so one message can collect codes from several
		// rules; a MeridianException from any rule stops the rules after it.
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

	}

	/**
	 * 
	 * @param msg
	 *            Message.
	 * @param errors
	 *            List.
	 * @throws MeridianException
	 *             Meridian Exception.
	 */
	private void validateC1(final Message msg, final List errors)
			throws MeridianException {

		String indicatorH = null;

		// Declared outside the indicator loop, so once any SETT amount has been seen it stays true
		// for every later APMT indicator.
		boolean foundSETT = false;

		final RepeatBlock bIndicator = msg.getRepeatBlock("Indicator");

		while (bIndicator.next()) {
			indicatorH = bIndicator.getString("IndicatorH");
			// Only an APMT payment indicator needs a SETT amount; any other indicator, or a null
			// one, passes.
			if (indicatorH != null && indicatorH.startsWith(":PAYM//APMT")) {
				RepeatBlock bAmntRb = msg.getRepeatBlock("AmountB");
				// iterate through repeat block to find SETT
				while (bAmntRb.next()) {
					String bAmount = bAmntRb.getString("Amount");
					if (bAmount.startsWith(":SETT")) {
						foundSETT = true;
					}
				}
				// E83 is attached to the indicator field itself, so the error points at the APMT
				// line.
				if (!foundSETT) {
					ErrorCode.set(bIndicator.getField("IndicatorH"), "E83",
							errors, msg);
				}
			}
		}
	}

	/**
	 * 
	 * @param msg
	 *            Message.
	 * @param errors
	 *            List.
	 * @throws MeridianException
	 *             Meridian Exception.
	 */
	private void validateC2(final Message msg, final List errors)
			throws MeridianException {
		// Shared by every B1 sequence, so a qualifier repeated in two different sequences is
		// caught as well as one repeated inside a single sequence; for example :DEAG in the first
		// B1 and again in the second flags the second.
		final Set found = new HashSet();
		final RepeatBlock b1Rb = msg.getRepeatBlock("B1");
		for (final Iterator b1RbIter = b1Rb.iterator(); b1RbIter.hasNext();) {
			final Message msgRepeatBlock = (Message) b1RbIter.next();
			final RepeatBlock partyB1Rb = msgRepeatBlock
					.getRepeatBlock("PartyB1");
			final Field party = c2Helper(partyB1Rb, this.partyQualifiers, found);
			if (party != null) {
				ErrorCode.set(party, "E84", errors, msg);
				// Only the first duplicate in the whole message is reported.
				break;
			}
		}
	}

	/**
	 * Returns the field holding the second occurrence of a listed qualifier, recording first
	 * occurrences in found, or null when this block adds no duplicate. Each party entry is read
	 * from the first of PartyC, PartyP, PartyQ and PartyR that has a value, and fieldName tracks
	 * which one so the error lands on the real field.
	 */
	private Field c2Helper(final RepeatBlock partyRb, final Set partyQualifiers,
			final Set found) throws MeridianException {
		while (partyRb.next()) {
			String fieldName = "PartyC";

			String party = partyRb.getString(fieldName);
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
				// Takes the characters after the leading colon, so ":REAG//..." gives "REAG"; a
				// value shorter than five characters makes substring throw.
				final String qualifier = party.substring(1, 5);

				// Codes outside partyQualifiers may repeat freely.
				if (partyQualifiers.contains(qualifier)) {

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
	 * 
	 * @param msg
	 *            Message.
	 * @param errors
	 *            List.
	 * @throws MeridianException
	 *             Meridian Exception.
	 */
	private void validateC3(final Message msg, final List errors)
			throws MeridianException {
		String indicatorH = null;
		boolean foundSETT = false;
		final RepeatBlock bIndicator = msg.getRepeatBlock("Indicator");

		while (bIndicator.next()) {
			indicatorH = bIndicator.getString("IndicatorH");

			if (indicatorH != null) {
				// An indicator starting REDE//DELI needs a REAG party in some B1 sequence;
				// REDE//RECE below needs DEAG in the same way.
				if (indicatorH.startsWith(":REDE//DELI")) {
					final String partyCode = "REAG";

					boolean foundREAG = false;
					boolean hasBlockB1 = false;
					final RepeatBlock rbB1 = msg.getRepeatBlock("B1");
					// Stops at the first B1 sequence that satisfies the check; hasBlockB1 records
					// that at least one sequence existed.
					while (rbB1.next() && !foundREAG) {
						hasBlockB1 = true;
						RepeatBlock partyRb = rbB1.getRepeatBlock("PartyB1");
						foundREAG = c3Helper(partyRb, partyCode);
					}

					// only applies if there are B1 blocks
					if (hasBlockB1 && !foundREAG) {
						ErrorCode.set(bIndicator.getField("IndicatorH"), "E85",
								errors, msg);
						// Returning ends the whole rule, so at most one E85 is raised even if
						// later indicators would also fail.
						return;
					}
				}
				if (indicatorH.startsWith(":REDE//RECE")) {
					final String partyCode = "DEAG";
					boolean foundDEAG = false;
					boolean hasBlockB1 = false;

					final RepeatBlock rbB1 = msg.getRepeatBlock("B1");
					while (rbB1.next() && !foundDEAG) {
						hasBlockB1 = true;
						RepeatBlock partyRb = rbB1.getRepeatBlock("PartyB1");
						foundDEAG = c3Helper(partyRb, partyCode);
					}

					// only applies if there are B1 blocks
					if (hasBlockB1 && !foundDEAG) {
						ErrorCode.set(bIndicator.getField("IndicatorH"), "E85",
								errors, msg);
						return;
					}
				}
			}
		}
	}

	/**
	 * Reports whether partyRb holds a party whose qualifier equals partyCode, using the same
	 * PartyC-to-PartyR fallback as c2Helper. A sequence with no party entries counts as satisfied,
	 * so a message whose only B1 has no parties raises no E85.
	 */
	private boolean c3Helper(final RepeatBlock partyRb,
			final String partyCode) throws MeridianException {
		// No "party" fields in this repeating block
		if (partyRb.size() == 0) {
			return true;
		}

		while (partyRb.next()) {
			String fieldName = "PartyC";
			String party = partyRb.getString(fieldName);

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
				final String qualifier = party.substring(1, 5);
				if (qualifier.equals(partyCode)) {
					return true;
				}
			}

		}

		return false;
	}

	/**
	 * 
	 * @param msg
	 *            Message.
	 * @param errors
	 *            List.
	 * @throws MeridianException
	 *             Meridian Exception.
	 */
	private void validateC4(final Message msg, final List errors)
			throws MeridianException {

		// Records which deliverer and receiver qualifiers appear anywhere in the B1 party entries;
		// only presence matters, not where or in what order they were found.
		final Set deliverers = new HashSet();
		final Set receivers = new HashSet();
		final RepeatBlock e1Rb = msg.getRepeatBlock("B1");
		while (e1Rb.next()) {
			final RepeatBlock partyB1rb = e1Rb.getRepeatBlock("PartyB1");
			while (partyB1rb.next()) {
				String party = partyB1rb.getString("PartyC");
				if (party == null) {
					party = partyB1rb.getString("PartyP");
				}
				if (party == null) {
					party = partyB1rb.getString("PartyQ");
				}
				if (party == null) {
					party = partyB1rb.getString("PartyR");
				}

				if (party != null) {

					party = party.substring(1, 5);

					if (this.delivererQualifiers.contains(party)) {
						deliverers.add(party);
					}

					if (this.receiverQualifiers.contains(party)) {
						receivers.add(party);
					}
				}
			}
		}

		// Walks the deliverers from DEI2 to SELL: after the first present code, any absent later
		// code is an error. For example {DEI1, SELL} fails at DECU, while {DECU, SELL} or {SELL}
		// alone passes.
		boolean found = false;
		for (final Iterator delIter = this.delivererQualifiers.iterator(); delIter
				.hasNext();) {
			if (deliverers.contains((String) delIter.next())) {
				found = true;
			} else if (found) {
				ErrorCode.set(":95a:", "E86", errors, msg, "");
				// Returning here skips the receiver check, so the rule raises at most one E86.
				return;
			}
		}

		// Same chain rule for receivers, from REI2 to BUYR.
		found = false;
		for (final Iterator recIter = this.receiverQualifiers.iterator(); recIter
				.hasNext();) {
			if (receivers.contains((String) recIter.next())) {
				found = true;
			} else if (found) {
				ErrorCode.set(":95a:", "E86", errors, msg, "");
				return;
			}
		}
	}

	/**
	 * Validate Rule C5
	 * 
	 * @param msg
	 *            Message.
	 * @param errors
	 *            List.
	 * @throws MeridianException
	 *             Meridian Exception.
	 */
	private void validateC5(final Message msg, final List errors)
			throws MeridianException {

		String skac;
		String party;
		boolean foundPSET;
		String fieldName;
		final RepeatBlock b1Rb = msg.getRepeatBlock("B1");
		while (b1Rb.next()) {
			// Reset for each B1 sequence, so a PSET party only affects the sequence it appears in.
			foundPSET = false;
			final RepeatBlock partyB1rB = b1Rb.getRepeatBlock("PartyB1");
			while (partyB1rB.next()) {
				party = partyB1rB.getString("PartyC");
				if (party == null) {
					party = partyB1rB.getString("PartyP");
				}
				if (party == null) {
					party = partyB1rB.getString("PartyQ");
				}
				if (party == null) {
					party = partyB1rB.getString("PartyR");
				}
				if (party != null && party.startsWith(":PSET")) {
					foundPSET = true;
				}
			}
			// A sequence with a PSET party must carry no safekeeping account; E52 points at option
			// A when it is present, otherwise at option B.
			if (foundPSET) {
				fieldName = "SafekeepingAccountA";
				skac = b1Rb.getString(fieldName);
				if (skac == null) {
					fieldName = "SafekeepingAccountB";
					skac = b1Rb.getString(fieldName);
				}

				if (skac != null) {
					ErrorCode.set(b1Rb.getField(fieldName), "E52", errors, msg);
				}
			}
		}
	}

	/**
	 * Validate Rule C6
	 * 
	 * @param msg
	 *            Message.
	 * @param errors
	 *            List.
	 * @throws MeridianException
	 *             Meridian Exception.
	 */
	private void validateC6(final Message msg, final List errors)
			throws MeridianException {

		final RepeatBlock a2Rpb = msg.getRepeatBlock("A2");
		while (a2Rpb.next()) {
			Field statusA2;
			RepeatBlock a2aRpb;
			statusA2 = a2Rpb.getField("Status");
			a2aRpb = a2Rpb.getRepeatBlock("A2a");
			// Each A2 entry's Status is checked against the entries of its own A2a block by the
			// inherited helper.
			validateQualifierStatusCodes(a2aRpb, statusA2, errors, msg);
		}
	}

	/**
	 * Validate Rule C7
	 * 
	 * @param msg
	 *            Message.
	 * @param errors
	 *            List.
	 * @throws MeridianException
	 *             Meridian Exception.
	 */
	private void validateC7(final Message msg, final List errors)
			throws MeridianException {
		final RepeatBlock blockA1 = msg.getRepeatBlock("A1");
		// Block A1 is checked by the inherited reference helper, which reports C73.
		validateReference(blockA1, errors, "C73", "Reference", msg);
	}

	/**
	 * Validate Rule C8
	 * 
	 * @param msg
	 *            Message.
	 * @param errors
	 *            List.
	 * @throws MeridianException
	 *             Meridian Exception.
	 */
	private void validateC8(final Message msg, final List errors)
			throws MeridianException {
		// SETT quantities may appear at most twice, and two of them must be one FAMT and one AMOR;
		// any breach is reported as C71 against :36B::SETT.
		validateQuantity(msg.getRepeatBlock("InstrumentQuantity"), "SETT",
				"FAMT", "AMOR", "InstrumentQuantity", errors, "C71",
				":36B::SETT", msg);
	}

	/**
	 * Counts the fieldName values starting with ":" plus qualifier. A third match raises
	 * errorCode; exactly two matches must include one quantityCode1 prefix and one quantityCode2
	 * prefix; zero or one match passes. For example, two ":SETT//FAMT" entries give count 2 with
	 * only code1Found set, so the error is raised.
	 */
	private void validateQuantity(final RepeatBlock quantityRB,
			final String qualifier, final String quantityCode1,
			final String quantityCode2, final String fieldName,
			final List errors, final String errorCode,
			final String tagForError, final Message msg)
			throws MeridianException {
		boolean code1Found = false;
		boolean code2Found = false;

		int count = 0;
		while (quantityRB.next()) {
			final String field = quantityRB.getString(fieldName);
			if (field != null
					&& field.startsWith(":" + qualifier)) {
				count++;
				// After a third match the error is set and the loop ends; count is then 3, so the
				// check below cannot add a second error.
				if (count > 2) {
					ErrorCode.set(tagForError, errorCode, errors, msg, "");
					break;
				}
				if (field.startsWith(":" + qualifier + "//" + quantityCode1)) {
					code1Found = true;
				} else if (field.startsWith(":" + qualifier + "//"
						+ quantityCode2)) {
					code2Found = true;
				}

			}
		}

		if (count == 2) {
			if (!(code1Found && code2Found)) {
				ErrorCode.set(tagForError, errorCode, errors, msg, "");
			}
		}
	}

	/**
	 * Validate Rule C9
	 * 
	 * @param msg
	 *            Message.
	 * @param errors
	 *            List.
	 * @throws MeridianException
	 *             Meridian Exception.
	 */
	private void validateC9(final Message msg, final List errors)
			throws MeridianException {

		final RepeatBlock rb95a = msg.getRepeatBlock("PartyB");

		// Block PartyB goes to the inherited E98 check.
		validateE98_F95a(rb95a, errors, msg);

	}

	/**
	 * Validate Rule C10
	 * 
	 * @param msg
	 *            Message.
	 * @param errors
	 *            List.
	 * @throws MeridianException
	 *             Meridian Exception.
	 */

	private void validateC10(final Message msg, final List errors)
			throws MeridianException {
		final String blockName = "Place";

		// Block Place goes to the inherited E99 check.
		validateE99_F94a(msg, blockName, errors);

	}

	/**
	 * Validate Rule C11
	 * 
	 * @param msg
	 *            Message.
	 * @param errors
	 *            List.
	 * @throws MeridianException
	 *             Meridian Exception.
	 */
	private void validateC11(final Message msg, final List errors)
			throws MeridianException {
		String blockName;
		String sequenceName;
		sequenceName = "C";
		blockName = "Party";
		// The inherited E88 check is given sequence name C and block name Party.
		validateE88_F95a(msg, sequenceName, blockName, errors);
	}

}

/*
 * Holds checks shared by validators of related message types: init loads fixed qualifier tables,
 * and the protected methods check cancellation references, place of settlement, deliverer and
 * receiver chains, payment indicators against amounts, and duplicate party qualifiers over repeat
 * blocks passed in by subclasses. Party values are read by trying several field-name suffixes in
 * turn, and the four characters after the leading colon are taken as the qualifier. Failures are
 * appended to the caller's errors list through ErrorCode.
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MT53X extends MT5XX {

	public static final String _revision = "$Id: MT53X.java,v 1.4 2011-11-22 08:15:53 devuser1 Exp $";

	protected final String NO_PARTY_BLOCK = "NO_PARTY_BLOCK";
	/**
	 * Qualifiers eligible for the duplicate-party check; init copies them into partyQualifiers.
	 */
	private final String[] partyData = new String[] { "BUYR", "DEAG", "DECU",
			"DEI1", "DEI2", "PSET", "REAG", "RECU", "REI1", "REI2", "SELL" };
	protected Set partyQualifiers = new HashSet();
	
	/**
	 * Order matters: validateDeliverersReceivers walks this chain front to back, from DEI2 to
	 * SELL.
	 */
	private final String[] delivererData = new String[] { "DEI2", "DEI1",
			"DECU", "SELL" };
	private List delivererQualifiers = new ArrayList();
	
	/**
	 * Receiver chain, walked the same way as the deliverer chain.
	 */
	private final String[] receiverData = new String[] { "REI2", "REI1",
			"RECU", "BUYR" };
	private List receiverQualifiers = new ArrayList();

	/**
	 * Each call appends the arrays to the collections; the lists keep the array order that the
	 * chain check relies on.
	 */
	public void init(StaticDataCache staticDataCache) {

		for (int i = 0; i < partyData.length; i++) {
			partyQualifiers.add(partyData[i]);
		}

		for (int i = 0; i < delivererData.length; i++) {
			delivererQualifiers.add(delivererData[i]);
		}

		for (int i = 0; i < receiverData.length; i++) {
			receiverQualifiers.add(receiverData[i]);
		}
	}

	
	/**
	 * Only when the named field starts with CANC: counts references in the named block starting
	 * with :PREV and requires exactly one. Example: two :PREV references give numFound 2 and E08
	 * on :20C:; no occurrences give 0 and the same error.
	 */
	protected void validateCancellation(Message msg, List errors, String rbName, String fieldName)
			throws MeridianException {
		if (msg.getString(fieldName).startsWith("CANC")) {
			boolean found = false;
			int numFound = 0;
			RepeatBlock a1Rb = msg.getRepeatBlock(rbName);
			while (a1Rb.next()) {
				String reference = a1Rb.getString("Reference");
				if (!Text.isBlank(reference) && reference.startsWith(":PREV"))
					numFound++;
			}
			if (numFound != 1) {
				ErrorCode.set(":20C:", "E08", errors, msg, "");
			}
		}
	}

	/**
	 * Looks for any party starting with :PSET; if found, the sequence may not carry a safekeeping
	 * account. Suffix A is read first and B only when A is blank, and E52 is reported on whichever
	 * field holds a value.
	 */
	protected void validatePlaceOfSettlement(RepeatBlock rbSequence,
			String rbPartyName, String safekeepingName, Message msg, List errors)
					throws MeridianException {

		boolean foundPSET = false;

		RepeatBlock rbParty = rbSequence.getRepeatBlock(rbPartyName);
		while (rbParty.next()) {
			String party = rbParty.getString("PartyC");

			// Falls back only on null, so an empty PartyC ends the search and that entry cannot
			// match :PSET.
			if (party == null)
				party = rbParty.getString("PartyL");

			if (party == null)
				party = rbParty.getString("PartyP");

			if (party == null)
				party = rbParty.getString("PartyQ");

			if (party == null)
				party = rbParty.getString("PartyR");

			if (!Text.isBlank(party) && party.startsWith(":PSET")) {
				foundPSET = true;
				break;
			}
		}

		if (foundPSET) {
			String fieldName = safekeepingName + "A";
			String fld97a = rbSequence.getString(fieldName);
			if (Text.isBlank(fld97a)) {
				fieldName = safekeepingName + "B";
				fld97a = rbSequence.getString(fieldName);
			}

			if (!Text.isBlank(fld97a)) {
				ErrorCode.set(rbSequence.getField(fieldName), "E52", errors,
						msg);
			}
		}
	}

	/**
	 * Uses Party as the field-name prefix.
	 */
	protected void validateDeliverersReceivers(RepeatBlock msg, List errors,
			String rbName) throws MeridianException {

		validateDeliverersReceivers(msg, errors, rbName,
				"Party");

	}

	protected void validateDeliverersReceivers(RepeatBlock msg, List errors,
			String rbName, String partyField) throws MeridianException {

		Set deliverers = new HashSet();
		Set receivers = new HashSet();

		RepeatBlock e1Rb = msg.getRepeatBlock(rbName);
		while (e1Rb.next()) {

			String party = e1Rb.getString(partyField + "P");
			if (party == null || party.length() == 0)
				party = e1Rb.getString(partyField +"Q");

			if (party == null || party.length() == 0)
				party = e1Rb.getString(partyField +"R");

			if (party == null || party.length() == 0)
				party = e1Rb.getString(partyField +"C");

			if (party != null) {
				// Characters 1 to 4 are the qualifier after the leading colon, so :DEAG//X yields
				// DEAG; the value must be at least five characters long.
				party = party.substring(1, 5);
				if (delivererQualifiers.contains(party))
					deliverers.add(party);

				if (receiverQualifiers.contains(party))
					receivers.add(party);
			}

		}

		// Once a qualifier in the chain is present, every following one must be present too
		boolean found = false;
		// Example with deliverers {DEI1, SELL}: DEI2 absent leaves found false, DEI1 sets it, then
		// DECU is absent and E86 is reported; {DECU, SELL} passes.
		Iterator delIter = delivererQualifiers.iterator();
		while (delIter.hasNext()) {
			if (deliverers.contains((String) delIter.next()))
				found = true;
			else if (found) {
				ErrorCode.set(":95a:", "E86", errors, msg, "");
				// Returning also skips the receiver chain, so one call reports E86 at most once.
				return;
			}

		}

		found = false;
		Iterator recIter = receiverQualifiers.iterator();
		while (recIter.hasNext()) {
			if (receivers.contains((String) recIter.next()))
				found = true;
			else if (found) {
				ErrorCode.set(":95a:", "E86", errors, msg, "");
				return;
			}
		}
	}

	/**
	 * Defaults the indicator field to IndicatorH and the amount block to Amount.
	 */
	protected void validateInstructionIndicator(RepeatBlock msg, List errors,
			String Instruction, String Qualifier, String IndicatorName)
					throws MeridianException {
		validateInstructionIndicator(msg, errors, Instruction, Qualifier,
				IndicatorName, "IndicatorH", "Amount");
	}

	/**
	 * For each indicator occurrence whose value starts with the instruction, scans the amount
	 * block of the same enclosing occurrence for an Amount starting with the qualifier, and
	 * reports E83 on the indicator field while no matching amount has been seen in this call.
	 */
	protected void validateInstructionIndicator(RepeatBlock msg, List errors,
			String Instruction, String Qualifier, String IndicatorName,
			String fieldName, String amtBlockName) throws MeridianException {

		boolean foundQualifier = false;
		RepeatBlock bIndicator = msg.getRepeatBlock(IndicatorName);
		while (bIndicator.next()) {

			String indicatorH = bIndicator.getString(fieldName);
			if (indicatorH != null && indicatorH.startsWith(Instruction)) {

				RepeatBlock bAmntRb = msg.getRepeatBlock(amtBlockName);
				while (bAmntRb.next()) {

					String bAmount = bAmntRb.getString("Amount");
					if (bAmount.startsWith(Qualifier)) {
						foundQualifier = true;
					}
				}
				if (!foundQualifier) {
					ErrorCode.set(bIndicator.getField(fieldName), "E83", errors,
							msg);
				}
			}
		}
	}

	/**
	 * Uses Party as the field-name prefix.
	 */
	protected Field partyFieldsHelper(RepeatBlock partyRb, Set partyQualifiers, Set found) throws MeridianException {
		return partyFieldsHelper(partyRb, partyQualifiers, found,
				"Party");
	}


	/**
	 * Reads each entry from the first non-empty of suffixes P, Q, R, C and L, and returns the
	 * Field holding the second occurrence of any qualifier in partyQualifiers, or null if none
	 * repeats. The caller owns found and it is filled as a side effect, so a fresh set bounds the
	 * check. Example: SELL in entry 1 and again in entry 3 returns entry 3's field.
	 */
	protected Field partyFieldsHelper(RepeatBlock partyRb, Set partyQualifiers, Set found, String partyField)throws MeridianException {
		while (partyRb.next()) {
			String fieldName = partyField + "P";
			String party = partyRb.getString(fieldName);
			if (party == null || party.length() == 0) {
				fieldName = partyField + "Q";
				party = partyRb.getString(fieldName);
			}

			if (party == null || party.length() == 0) {
				fieldName = partyField + "R";
				party = partyRb.getString(fieldName);
			}

			if (party == null || party.length() == 0) {
				fieldName = partyField + "C";
				party = partyRb.getString(fieldName);
			}

			if (party == null || party.length() == 0) {
				fieldName = partyField + "L";
				party = partyRb.getString(fieldName);
			}

			if (party != null && party.length() > 0) {
				String qualifier = party.substring(1, 5);
				if (partyQualifiers.contains(qualifier)) {
					if (found.contains(qualifier)) {
						return partyRb.getField(fieldName);
					} else {
						found.add(qualifier);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Index 10 follows a three-letter currency at 7 to 9; if it is a digit 1 to 9 the rest is
	 * parsed as the value, otherwise one extra character is assumed before the currency and the
	 * value from index 11 is negated. Comma becomes the decimal point, so 1234,5 parses as 1234.5.
	 */
	private double extractValue(String sAmount) {
		char checkNumeric = sAmount.charAt(10);
		if (checkNumeric >= '1' && checkNumeric <= '9') {
			return Double.parseDouble(sAmount.substring(10).replace(',', '.'));			
		} else {
			return -1* Double.parseDouble(sAmount.substring(11).replace(',', '.'));
		}
	}
	
	/**
	 * Uses the same test as extractValue: currency at 7 to 9 when index 10 is a digit 1 to 9, else
	 * shifted to 8 to 10.
	 */
	private String extractCurrency(String sAmount) {
		char checkNumeric = sAmount.charAt(10);
		if (checkNumeric >= '1' && checkNumeric <= '9') {
			return sAmount.substring(7, 10);			
		} else {
			return sAmount.substring(8, 11);
		}
	}

}

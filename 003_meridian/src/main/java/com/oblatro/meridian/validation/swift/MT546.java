/*
 * Checks an MT546 message against a fixed series of network rules and appends error codes to the
 * caller's list through ErrorCode.set. init must run before validate, because it loads the
 * qualifier arrays into the sets and lists the rules consult; if it is skipped those collections
 * stay empty and the qualifier-based rules never match. validate runs every rule in turn, and each
 * rule walks repeat blocks such as E1, E2, E3, F and A1. Most rules read the four-letter qualifier
 * at characters 1 to 5 of a field string such as ":ESTT//...". validateC1 also writes the
 * settlement fields, so an instance carries state from one call to the next.
 */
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

public class MT546 extends MT5XX implements RuleValidator, InitialiseValidator {
	public static final String _revision = "$Id: MT546.java,v 1.10 2013-11-20 08:21:42 devuser Exp $";

	private static Logger logger = Logger.getLogger(MT546.class.getName());
	protected StaticDataCache staticDataCache;

	/**
	 * Amount qualifiers that validateC1 allows only once across all E3 amount blocks.
	 */
	private final String[] amountData = {"ACRU",  "ANTO",  "BOOK",  "CHAR",  "COMT",  "COUN",  "DEAL",  "EXEC",  "ESTT",  "ISDI",  "LADT",  "LEVY",  "LOCL",  "LOCO",  "MARG",  "OTHR",  "REGF",  "SHIP",  "SPCN", "STAM", "STEX", "TRAN", "TRAX", "VATA", "WITH", "COAX", "ACCA", "RSCH"};
	private Set amountQualifiers = new HashSet();

	/**
	 * E1 party qualifiers that c3Helper allows only once within one E1 occurrence. The E2 and F
	 * arrays below play the same role for their own sequences.
	 */
	private final String[] partyDataE1 = {"BUYR", "DEAG", "DECU", "DEI1", "DEI2", "PSET", "REAG", "RECU", "REI1", "SELL"};
	private Set partyQualifiersE1 = new HashSet();

	private final String[] partyDataE2 = {"ACCW", "BENM", "PAYE", "DEBT", "INTM"};
	private Set partyQualifiersE2 = new HashSet();

	private final String[] partyDataF = {"EXCH", "MEOR", "MERE", "TRRE", "VEND", "TRAG", "QFIN", "BRKR"};
	private Set partyQualifiersF = new HashSet();

	/**
	 * A List rather than a Set because validateC5 depends on this order: once one qualifier is
	 * present, every qualifier after it must also be present.
	 */
	private final String[] delivererData = {"DEI2", "DEI1", "DECU", "SELL"};
	private List delivererQualifiers = new ArrayList();

	private final String[] receiverData = {"REI2", "REI1", "RECU", "BUYR"};
	private List receiverQualifiers = new ArrayList();

	/**
	 * Set only by validateC1 from the first ESTT amount. They are not reset when a later message
	 * has no ESTT, so read them only when foundESTT is true.
	 */
	private String settlementCcy = "";
	private double settlementAmount = 0.0;

	/**
	 * Reset to false at the start of every validateC1 call, and set when an ESTT amount is seen.
	 */
	boolean foundESTT;

	/**
	 * The staticDataCache parameter is not stored here; validateC05 fetches its cache from the
	 * factory instead.
	 */
	public void init(StaticDataCache staticDataCache) {
		int index;
		for (index = 0; index < amountData.length; index++) amountQualifiers.add(amountData[index]);
		for (index = 0; index < partyDataE1.length; index++) partyQualifiersE1.add(partyDataE1[index]);
		for (index = 0; index < partyDataE2.length; index++) partyQualifiersE2.add(partyDataE2[index]);
		for (index = 0; index < partyDataF.length; index++) partyQualifiersF.add(partyDataF[index]);
		for (index = 0; index < delivererData.length; index++) delivererQualifiers.add(delivererData[index]);
		for (index = 0; index < receiverData.length; index++) receiverQualifiers.add(receiverData[index]);
	}

	/**
	 * Every rule runs and all errors collect in one list. Of these rules, only validateC1 writes
	 * instance fields.
	 */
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
	}

	private void validateC05(Message msg, List errors) throws MeridianException {
		// For each E2 party in option P, a qualifier of ACCW, INTM or PAYE with a BEI as its BIC
		// raises C05. The BEI check comes from the static data cache.
		RepeatBlock rbE2 =  (msg.getRepeatBlock("E2"));
		for(Iterator iterE2 = rbE2.iterator(); iterE2.hasNext();) {
			Message msgE2 = (Message)iterE2.next();
			RepeatBlock rbPartyE2 = (msgE2.getRepeatBlock("PartyE2"));
			for(Iterator iterPartyE2 = rbPartyE2.iterator();iterPartyE2.hasNext();) {
				Message msgPartyE2 = (Message) iterPartyE2.next();
				Field partyE2 = msgPartyE2.getField("PartyP");
				logger.debug("MT546: validateC05: partyE2: " + partyE2);
				if (partyE2 != null) {

					String partyE2Value = partyE2.getString();
					String qualifiers1 = "";
					String qualifiers3 = partyE2.getMetaData("Qualifiers3");

					if(!Text.isBlank(partyE2Value)) {
						// Takes the qualifier that follows the leading colon, so ":PAYE//ABCDEFGH"
						// gives "PAYE". A non-blank value shorter than five characters would throw
						// here.
						qualifiers1 = partyE2Value.substring(1,5);
						logger.debug("MT546: validateC05: qualifiers1: " + qualifiers1);
					}

					if(!Text.isBlank(qualifiers3) && qualifiers3.equals("BIC") &&
					  (qualifiers1.equals("ACCW") ||
					   qualifiers1.equals("INTM") ||
					   qualifiers1.equals("PAYE"))) {
						// Skips the seven characters of ":XXXX//", so ":PAYE//ABCDEFGH" leaves
						// "ABCDEFGH".
						String BIC = partyE2Value.substring(7);
						logger.debug("MT546: validateC05: BIC: " + BIC);

						// The cache is fetched again for each matching field and overwrites the
						// instance field.
						staticDataCache = StaticDataCacheFactory.getStaticDataCache();
						logger.debug("MT546: validateC05: staticDataCache: " + staticDataCache);
						if(staticDataCache.isBEI(BIC)) {
							ErrorCode.set(partyE2, "C05", errors, msg);
						}
					}
				}
			}
		}
	}

    /**
     * A qualifier seen a second time across all E3 blocks raises E87 on that repeated field. Only
     * the first occurrence is recorded, so only the first ESTT amount is parsed.
     */
    private void validateC1(Message msg, List errors) throws MeridianException {
		foundESTT = false;
		Set found = new HashSet();
		Message e3Msg;
		Message amountMsg;
		RepeatBlock e3Rb = msg.getRepeatBlock("E3");
		for ( Iterator e3Iter = e3Rb.iterator(); e3Iter.hasNext(); ) {
			e3Msg = (Message) e3Iter.next();
			RepeatBlock amountRb = e3Msg.getRepeatBlock("Amount");
			for ( Iterator amountIter = amountRb.iterator(); amountIter.hasNext(); ) {
				amountMsg = (Message)amountIter.next();

				String sAmount = amountMsg.getString("Amount");
				// The Amount string must be present here; a null value would throw before the
				// qualifier check.
				String amountQualifier = sAmount.substring(1, 5);

				if (amountQualifiers.contains(amountQualifier)) {
					if (found.contains(amountQualifier)) {
						Field FF19A = amountMsg.getField("Amount");
						ErrorCode.set(FF19A, "E87", errors, msg);
					}
					else {
						found.add(amountQualifier);
						if(amountQualifier.equals("ESTT")) {
							foundESTT = true;
							settlementAmount = extractValue(sAmount);
							settlementCcy = extractCurrency(sAmount);
						}
					}
				}
			}
		}
	}

	/**
	 * Within each E3, an exchange rate must appear exactly when a RESU amount appears. A rate
	 * without RESU, or RESU without a rate, raises E62.
	 */
	private void validateC2(Message msg, List errors) throws MeridianException {
		Message e3Msg;
		RepeatBlock e3Rb = msg.getRepeatBlock("E3");

		for ( Iterator e3Iter = e3Rb.iterator(); e3Iter.hasNext(); ) {
			e3Msg = (Message) e3Iter.next();
			boolean foundRESU = false;
			RepeatBlock amountRb = e3Msg.getRepeatBlock("Amount");
			// Uses the block's cursor-style next() and stops at the first RESU amount.
			while(amountRb.next() && !foundRESU) {
				if(amountRb.getString("Amount").startsWith(":RESU")) {
					foundRESU = true;
				}
			}

			String exRate = e3Msg.getString("Exchange_Rate");
			if((exRate != null && !foundRESU) || (exRate == null && foundRESU)) {
				Field FF92B = e3Msg.getField("Exchange_Rate");
				ErrorCode.set(FF92B, "E62", errors, msg);
			}
		}
	}

	/**
	 * Duplicates are tracked across all occurrences of one sequence. found is cleared between E1,
	 * E2 and F, so the same qualifier may appear once in each. Each occurrence reports at most one
	 * E84, because c3Helper returns at its first duplicate.
	 */
	private void validateC3(Message msg, List errors) throws MeridianException {
		RepeatBlock e1Rb, e2Rb, fRb, partyE1Rb, partyE2Rb, partyFRb;
		Field party;
		Set found = new HashSet();

		e1Rb = msg.getRepeatBlock("E1");
		while(e1Rb.next()) {
			partyE1Rb = e1Rb.getRepeatBlock("PartyE1");
			party = c3Helper(partyE1Rb,partyQualifiersE1, found);
			if(party != null) {
				ErrorCode.set(party,"E84", errors, msg);
			}
		}
		found.clear();

		e2Rb = msg.getRepeatBlock("E2");
		while(e2Rb.next()) {
			partyE2Rb = e2Rb.getRepeatBlock("PartyE2");
			party = c3Helper(partyE2Rb, partyQualifiersE2, found);
			if(party != null) {
				ErrorCode.set(party,"E84", errors, msg);
			}
		}
		found.clear();

		fRb = msg.getRepeatBlock("F");
		while(fRb.next()) {
			partyFRb = fRb.getRepeatBlock("PartyF");
			party = c3Helper(partyFRb, partyQualifiersF, found);
			if(party != null) {
				ErrorCode.set(party,"E84", errors, msg);
			}
		}
	}

	/**
	 * For each party block, takes the first option present in the order S, P, Q, R, C, L.
	 * fieldName follows that choice so the error attaches to the right field. found is shared with
	 * the caller and persists between calls.
	 */
	private Field c3Helper(RepeatBlock partyRb, Set partyQualifiers, Set found) throws MeridianException {
	  String fieldName;
		Message msgRb;
		String party;
		String qualifier;

		for(Iterator iterRb = partyRb.iterator(); iterRb.hasNext();) {
			msgRb = (Message)iterRb.next();

			fieldName = "PartyS";
			party = msgRb.getString(fieldName);

			if(party == null) {
				fieldName = "PartyP";
				party = msgRb.getString(fieldName);
			}

			if(party == null) {
				fieldName = "PartyQ";
				party = msgRb.getString(fieldName);
			}

			if(party == null) {
				fieldName = "PartyR";
				party = msgRb.getString(fieldName);
			}

			if(party == null) {
				fieldName = "PartyC";
				// Option C is used only when it exists and isFieldPresent, the check inherited
				// from MT5XX, also confirms it.
				if(msgRb.fieldExists(fieldName)&&isFieldPresent(msgRb,fieldName)){
					party = msgRb.getString(fieldName);
				}
			}

			if(party == null) {
				fieldName = "PartyL";
				party = msgRb.getString(fieldName);
			}

			if(party != null) {
				// For example, ":BUYR//ABCDEFGH" gives "BUYR". If the same qualifier was already
				// added to found, this field is returned as the duplicate.
				qualifier = party.substring(1,5);
				if(partyQualifiers.contains(qualifier)) {
					if(found.contains(qualifier)) {
						return msgRb.getField(fieldName);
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
	 * Unless an IndicatorE starts with :DBNM, the E1 parties together must include both REAG and
	 * PSET; otherwise one E93 is raised on :95a:. Both loops stop as soon as the two qualifiers
	 * have been found.
	 */
	private void validateC4(Message msg, List errors) throws MeridianException {
		RepeatBlock indicatorERb, e1Rb, partyE1Rb;
		String party;
		boolean foundDBNM = false, foundREAG = false, foundPSET = false;

		indicatorERb = msg.getRepeatBlock("IndicatorE");
		while(indicatorERb.next()&&!foundDBNM) {
			if(indicatorERb.getString("IndicatorE").startsWith(":DBNM")) {
				foundDBNM = true;
			}
		}
		if(!foundDBNM) {
			e1Rb = msg.getRepeatBlock("E1");
			while(e1Rb.next()&&((!foundREAG)||(!foundPSET))) {
				partyE1Rb = e1Rb.getRepeatBlock("PartyE1");
				while((!foundREAG||!foundPSET)&&partyE1Rb.next()) {
					party = partyE1Rb.getString("PartyS");
					if(party == null) party = partyE1Rb.getString("PartyP");
					if(party == null) party = partyE1Rb.getString("PartyQ");
					if(party == null) party = partyE1Rb.getString("PartyR");
					if(party == null) party = partyE1Rb.getString("PartyC");
					if(party == null) party = partyE1Rb.getString("PartyL");
					// Precondition: every PartyE1 block carries one of the six options, since
					// party is dereferenced without a null check.
					if(party.startsWith(":REAG")) {
						foundREAG = true;
					}
					if(party.startsWith(":PSET")) {
						foundPSET = true;
					}
				}
			}
			if(!foundREAG||!foundPSET) {
				ErrorCode.set(":95a:", "E93" ,errors, msg, "");
			}
		}
	}

	/**
	 * Gathers the deliverer and receiver qualifiers from all E1 parties. It then walks each chain
	 * in list order and raises one E86, then returns, at the first gap after a present qualifier.
	 * Example: {DECU, SELL} passes. {DEI1, SELL} fails: DEI2 is absent, DEI1 sets found, then the
	 * missing DECU triggers E86.
	 */
	private void validateC5(Message msg, List errors) throws MeridianException {
		Set deliverers = new HashSet(), receivers = new HashSet();

		RepeatBlock e1Rb = msg.getRepeatBlock("E1");
		while(e1Rb.next()) {
			RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");
			while(partyE1Rb.next()) {
				String party = partyE1Rb.getString("PartyS");
				if(party == null) party = partyE1Rb.getString("PartyP");
				if(party == null) party = partyE1Rb.getString("PartyQ");
				if(party == null) party = partyE1Rb.getString("PartyR");
				if(party == null) party = partyE1Rb.getString("PartyC");
				if(party == null) party = partyE1Rb.getString("PartyL");

				// Keeps only the qualifier, so ":SELL//ABCDEFGH" becomes "SELL" for the list
				// lookups.
				party = party.substring(1,5);
				if(delivererQualifiers.contains(party))deliverers.add(party);
				if(receiverQualifiers.contains(party))receivers.add(party);
			}
		}

		boolean found = false;
		for(Iterator delIter = delivererQualifiers.iterator(); delIter.hasNext();) {
			if(deliverers.contains((String)delIter.next())) {
				found = true;
			}
			else {
				if(found) {
					ErrorCode.set(":95a:", "E86", errors, msg, "");
					return;
				}
			}
		}

		found = false;
		for(Iterator recIter = receiverQualifiers.iterator(); recIter.hasNext();) {
			if(receivers.contains((String)recIter.next())) {
				found = true;
			}
			else {
				if(found) {
					ErrorCode.set(":95a:", "E86", errors, msg, "");
					return;
				}
			}
		}
	}

	/**
	 * A message function starting with CANC or RVSL needs exactly one A1 reference with PREV. Zero
	 * or two raise E08. Message_Function must be present.
	 */
	private void validateC6(Message msg, List errors) throws MeridianException {
		int prevA1Found = 0;
		RepeatBlock a1Rb = msg.getRepeatBlock("A1");
		while(a1Rb.next()) {
			String reference = a1Rb.getString("Reference");
			if((reference != null)&&(reference.startsWith(":PREV"))){
				prevA1Found++;
			}
		}

		if((msg.getString("Message_Function").startsWith("CANC")&&prevA1Found!=1)||
		   (msg.getString("Message_Function").startsWith("RVSL")&&prevA1Found!=1)){
			ErrorCode.set(":20C:", "E08", errors, msg, "");
		}
	}

	/**
	 * In each E1 that has a PSET party, no safekeeping account may be given. Option A is checked
	 * before option B, and a present account raises E52 on that field.
	 */
	private void validateC7(Message msg, List errors) throws MeridianException{
		RepeatBlock e1Rb = msg.getRepeatBlock("E1");
		while(e1Rb.next()) {
			boolean foundPSET = false;
			RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");
			while(partyE1Rb.next()&&!foundPSET) {
				String party = partyE1Rb.getString("PartyS");
				if(party == null) party = partyE1Rb.getString("PartyP");
				if(party == null) party = partyE1Rb.getString("PartyQ");
				if(party == null) party = partyE1Rb.getString("PartyR");
				if(party == null) party = partyE1Rb.getString("PartyC");
				if(party == null) party = partyE1Rb.getString("PartyL");
				if(party.startsWith(":PSET")) {
					foundPSET = true;
				}
			}
			if(foundPSET) {
				String fieldName = "SafeKeeping_AccountA";
				String skac = e1Rb.getString(fieldName);
				if(skac == null) {
					fieldName = "SafeKeeping_AccountB";
					skac = e1Rb.getString(fieldName);
				}
				if(skac != null) {
					ErrorCode.set(e1Rb.getField(fieldName), "E52", errors, msg);
				}
			}
		}
	}

	/**
	 * Every message needs exactly one A1 reference with RELA, whatever its function. Zero or more
	 * than one raises C73.
	 */
	private void validateC8(Message msg, List errors) throws MeridianException {
		int relaA1Found = 0;
		RepeatBlock a1Rb = msg.getRepeatBlock("A1");
		while(a1Rb.next()) {
			String reference = a1Rb.getString("Reference");
			if((reference != null)&&(reference.startsWith(":RELA"))){
				relaA1Found++;
			}
		}
		if(relaA1Found != 1) {
			ErrorCode.set(":20C:", "C73", errors, msg, "");
		}
	}

	/**
	 * ESTT quantity rule: at most two occurrences, and when there are two they must be one FAMT
	 * and one AMOR.
	 */
	private void  validateC9(Message msg, List errors) throws MeridianException {
		RepeatBlock quantityRB = msg.getRepeatBlock("Quantity_Fin_Instr");
		final String amtCode1="FAMT", amtCode2="AMOR";

		validateQuantity(quantityRB, "ESTT", amtCode1, amtCode2, "Quantity_Fin_Instr", errors, "C71", ":36B::ESTT", msg);
	}

	/**
	 * In each E3 with a non-blank value date (option A, else C), an ESTT amount must exist in the
	 * same E3; otherwise C28 is raised.
	 */
	private void  validateC10(Message msg, List errors) throws MeridianException {
		RepeatBlock rbE3 = msg.getRepeatBlock("E3");
		while(rbE3.next()) {
			String f98a = rbE3.getString("Value_DateTimeA");
			if(f98a == null) {
				f98a = rbE3.getString("Value_DateTimeC");
			}
			if(f98a != null && f98a.trim().length() >0) {
				// if f98a present check for f19a amount qualifier ESTT
				boolean esttFound = false;
				RepeatBlock rbE3Amount = rbE3.getRepeatBlock("Amount");
				while(rbE3Amount.next()) {
					String amountE3 = rbE3Amount.getString("Amount");
					if(amountE3 != null && amountE3.trim().length()>0) {
						if(amountE3.startsWith(":ESTT")) {
							esttFound = true;
							break;
						}
					}
				}
				if(!esttFound) {
					ErrorCode.set(":19A:", "C28", errors, msg, "");
				}
			}
		}
	}

	/**
	 * In an F occurrence with an EXCH or TRRE party (options P, Q, R), the account must be blank.
	 * The first violation raises E63, and the break stops checking later F occurrences.
	 */
	private void  validateC11(Message msg, List errors) throws MeridianException {
		RepeatBlock fRb = msg.getRepeatBlock("F");
		while(fRb.next()) {
			boolean foundEXCHTRRE = false;
			RepeatBlock partyfRb = fRb.getRepeatBlock("PartyF");
			while(partyfRb.next()&&!foundEXCHTRRE) {
				String party = partyfRb.getString("PartyP");
				if(Text.isBlank(party)) party = partyfRb.getString("PartyQ");
				if(Text.isBlank(party)) party = partyfRb.getString("PartyR");
				if(!Text.isBlank(party)){
					if(party.startsWith(":EXCH") || party.startsWith(":TRRE")) {
						foundEXCHTRRE = true;

					}
				}
			}
			if(foundEXCHTRRE) {
				String fieldName = "Account";
				String accountField = fRb.getString(fieldName);
				if(!Text.isBlank(accountField)) {
					ErrorCode.set(fRb.getField(fieldName), "E63", errors, msg);
					break;
				}
			}
		}
	}

	/**
	 * The rule logic is in the inherited helper, applied to the Party block.
	 */
	private void validateC12(Message msg, List errors) throws MeridianException {
		RepeatBlock rb95a = msg.getRepeatBlock("Party");
		validateE98_F95a(rb95a, errors, msg);
	}

	private void validateC13(Message msg, List errors) throws MeridianException {
		validateE99_F94a(msg, "Place", errors);
		validateE99_F94a(msg, "PlaceOfSafeKeeping", errors);

		// The two arrays are parallel: each sequence name at index i is paired with the party
		// block name at the same index.
		final String[] partySequencesArray = {"E1", "E2", "F"};
		final String[] partyBlocksArray = {"PartyE1", "PartyE2", "PartyF"};
		validateE99_F95a(partySequencesArray, partyBlocksArray, msg, errors);
	}

    /**
     * Passes sequence F and its PartyF block to the inherited helper.
     */
    private void validateC14(Message msg, List errors) throws MeridianException {
        final String sequenceName = "F";
        final String blockName = "PartyF";
        validateE88_F95a(msg, sequenceName, blockName, errors);
    }

	/**
	 * Counts fields that start with the qualifier. A third occurrence raises the error once and
	 * stops the scan. Exactly two occurrences need both codes, so ESTT//FAMT twice sets only
	 * code1Found and raises the error. A single occurrence passes whatever its code.
	 */
	private void validateQuantity(RepeatBlock quantityRB, String qualifier, String quantityCode1, String quantityCode2, String fieldName, List errors, String errorCode, String tagForError, Message msg) throws MeridianException {
		boolean code1Found = false, code2Found = false;
		int count = 0;
		String field;

		while(quantityRB.next()) {
			field = quantityRB.getString(fieldName);
			if(field != null && field.startsWith(":" + qualifier)) {
				count++;
				if(count > 2) {
					ErrorCode.set(tagForError, errorCode, errors, msg, "");
					break;
				}
				if(field.startsWith(":" + qualifier + "//" + quantityCode1)) {
					code1Found = true;
				}
				else if(field.startsWith(":" + qualifier + "//" + quantityCode2)) {
					code2Found = true;
				}
			}
		}
		if(count == 2 && !(code1Found && code2Found)) {
			ErrorCode.set(tagForError, errorCode, errors, msg, "");
		}
	}

	/**
	 * Assumes ":XXXX//CCC" before the number. ":ESTT//EUR1234,5" has the digit '1' at index 10 and
	 * gives 1234.5. A non-digit there means a one-character sign before the currency, so
	 * ":ESTT//NEUR12,5" gives -12.5. The comma becomes the decimal point. charAt(10) runs first,
	 * so strings under eleven characters throw.
	 */
	private double extractValue(String sAmount) {
		char checkNumeric = sAmount.charAt(10);
		if(sAmount.equals("0,") || sAmount.equals("0,0")) {
			return 0;
		}
		else if(checkNumeric >= '0' && checkNumeric <= '9') {
			return (Double.parseDouble(sAmount.substring(10).replace(',', '.')));
		}
		else {
			return (Double.parseDouble(sAmount.substring(11).replace(',', '.'))) * -1;
		}
	}

	/**
	 * Uses the same index-10 test as extractValue: "EUR" comes from indices 7 to 10 when unsigned,
	 * or from 8 to 11 when a sign character precedes it.
	 */
	private String extractCurrency(String sAmount) {
		char checkNumeric = sAmount.charAt(10);
		if(checkNumeric >= '0' && checkNumeric <= '9') {
			return sAmount.substring(7,10);
		}
		else {
			return sAmount.substring(8,11);
		}
	}
}

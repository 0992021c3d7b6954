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
 * MT541 Rules Validator
 */
public class MT541 implements RuleValidator, InitialiseValidator {

	public final static String _revision = "$Id: MT541.java,v 1.5 2013-11-20 08:21:43 devuser Exp $";

	private final String[] amountData = { "ACRU", "ANTO", "CHAR", "COUN", "DEAL", "EXEC", "ISDI", "LEVY", "LOCL",
			"LOCO", "MARG", "OTHR", "POST", "REGF", "SETT", "SHIP", "SPCN", "STAM", "STEX", "TRAN", "TRAX", "VATA",
			"WITH", "COAX", "ACCA" };

	private Set amountQualifiers = new HashSet();

	// if there are more party qualifiers, must split in to different sets
	private final String[] partyDataE1 = { "BUYR", "DEAG", "DECU", "DEI1", "DEI2", "PSET", "REAG", "RECU", "REI1",
			"REI2", "SELL" };

	private Set partyQualifiersE1 = new HashSet();

	// if there are more party qualifiers, must split in to different sets
	private final String[] partyDataE2 = { "ACCW", "BENM", "PAYE", "INTM" };

	private Set partyQualifiersE2 = new HashSet();

	private final String[] partyDataF = { "EXCH", "MEOR", "MERE", "TRRE", "INVE", "VEND", "TRAG" };

	private Set partyQualifiersF = new HashSet();

	private final String[] delivererData = { "DEI2", "DEI1", "DECU", "SELL" };

	/**
	 * This is a List rather than a Set because validateC9 walks it in this exact order to check
	 * that the deliverer qualifiers used form one unbroken run.
	 */
	private List delivererQualifiers = new ArrayList();

	private final String[] receiverData = { "REI2", "REI1", "RECU", "BUYR" };

	private List receiverQualifiers = new ArrayList();

	private String settlementCcy = "";

	private double settlementAmount = 0;

	public MT541() {
	}

	/**
	 * The sets stay empty until init runs, and validate gives no qualifier matches until then.
	 * Calling init twice is harmless for the sets, but it appends a second copy to the two ordered
	 * lists.
	 */
	public void init(StaticDataCache staticDataCache) {
		for (int i = 0; i < amountData.length; i++) {
			amountQualifiers.add(amountData[i]);
		}
		for (int i = 0; i < partyDataE1.length; i++) {
			partyQualifiersE1.add(partyDataE1[i]);
		}
		for (int i = 0; i < partyDataE2.length; i++) {
			partyQualifiersE2.add(partyDataE2[i]);
		}
		for (int i = 0; i < partyDataF.length; i++) {
			partyQualifiersF.add(partyDataF[i]);
		}
		for (int i = 0; i < delivererData.length; i++) {
			delivererQualifiers.add(delivererData[i]);
		}
		for (int i = 0; i < receiverData.length; i++) {
			receiverQualifiers.add(receiverData[i]);
		}
	}

	/**
	 * The order matters: validateC1C2 stores the settlement amount and currency that validateC4
	 * compares against.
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
	}

	/**
	 * C1 AND C2 SETT Amount-D/C Marker- D Code presence-Mand/M-1 time E
	 * Multiple/O- 99 times E Multiple/O- 99 times Note: FF amt qualifier is
	 * Disallowed by SWIFT so no FF checks TODO: do i need to also consider
	 * "amount-D/C" ?
	 * 
	 * SWIFT code : ERROR C1 FIN SWIFT E87 The Amount qualifier (tag 98a) must
	 * not be repeated in E3 or D amounts. Field 98a with Qualifier 'SETT' is
	 * missing
	 */
	private void validateC1C2(Message msg, List errors) throws MeridianException {
		boolean foundSETT = false;
		Set found = new HashSet();
		RepeatBlock e3Rb = msg.getRepeatBlock("E3");
		Iterator e3Iter = e3Rb.iterator();
		while (e3Iter.hasNext()) {
			Message e3Msg = (Message) e3Iter.next();
			RepeatBlock amountRb = e3Msg.getRepeatBlock("Amount");
			Iterator amountIter = amountRb.iterator();
			while (amountIter.hasNext()) {
				Message amountMsg = (Message) amountIter.next();
				String sAmount = amountMsg.getString("Amount");
				// Characters 1 to 4 are the qualifier that follows the leading colon, e.g.
				// ":SETT//..." gives "SETT". Shorter strings throw
				// StringIndexOutOfBoundsException.
				String amountQualifier = sAmount.substring(1, 5);
				if (amountQualifiers.contains(amountQualifier)) {
					// Duplicates are counted across all E3 repetitions, not per repetition, so the
					// same qualifier in two different E3 blocks is reported.
					if (found.contains(amountQualifier)) {
						Field FF19A = amountMsg.getField("Amount");
						ErrorCode.set(FF19A, "E87", errors, msg);
					} else {
						found.add(amountQualifier);
						if (amountQualifier.equals("SETT")) {
							foundSETT = true;
							// These fields keep the SETT amount for validateC4, so validateC1C2
							// must run before it in validate(). They are instance fields, so if no
							// SETT is found in this message they keep whatever an earlier message
							// on the same validator left there.
							settlementAmount = extractValue(sAmount);
							settlementCcy = extractCurrency(sAmount);
						}
					}
				}
			}
		}
		if (!foundSETT) {
			ErrorCode.set(":19A:", "E92", errors, msg, "");
		}
	}

	/*
	 * Sequence C Amounts-D If there is only one occurrence of Sequence C,
	 * field 19A will be forbidden Swift code : ERROR C3 FIN SWIFT E88 Field 19A
	 * must not be present in the C amount block if there is only one occurrence
	 * of C.
	 */
	private void validateC3(Message msg, List errors) throws MeridianException {
		RepeatBlock cRb = msg.getRepeatBlock("C");
		if (cRb.size() == 1) {
			// The block must be advanced once before any field can be read from the single
			// occurrence.
			cRb.next();

			if (cRb.getString("Settlement_Amount") != null) {
				Field FF19A = cRb.getField("Settlement_Amount");
				ErrorCode.set(FF19A, "E88", errors, msg);
			}
		}
	}

	/*
	 * Sequence C Amounts-D If there are two or more occurrences of Sequence C
	 * then either field 19A is present in each sequence or it's absent in each
	 * So, either it's absent from all the sequences (again this check has been
	 * moved to another check) or present in all of them
	 * 
	 * Satisfies both E89(R) and E88(S) SWIFT ERROR CODE: R PRINCIPAL E89 Field
	 * amount '19A' must be present in the C amount block for all or none of the
	 * repetitions of this block.
	 * 
	 * S PRINCIPAL E88 Field 19A, if used in the C block, is in the settlement
	 * currency and must match the amount in field 98a qualified SETT in E3, if
	 * used, or in E1.
	 * 
	 * The settlement currency cannot be different in the different sequences C.
	 * Fields 19A can be all absent, in this case, all the C sequences are
	 * absent
	 */
	private void validateC4(Message msg, List errors) throws MeridianException {
		double total = 0;
		RepeatBlock cRb = msg.getRepeatBlock("C");
		if (cRb.size() >= 2) {
			boolean shouldBePresent = false;
			// This moves to the first C repetition, so the first getString reads that occurrence.
			// The do/while then re-reads it before advancing, so the first block is also counted
			// in the total.
			cRb.next();
			// Get field from first message in repeat block
			// if it is present then it should be present for all instances
			// of the repeat block
			if (cRb.getString("Settlement_Amount") != null) {
				shouldBePresent = true;
			}
			// Now continue checking all other Messages in C Repeat Bloc
			do {
				String sAmount = cRb.getString("Settlement_Amount");
				if (sAmount == null) {
					if (shouldBePresent) {
						ErrorCode.set(":19A:", "E89", errors, msg, "");
						return;
					}
				} else if (!shouldBePresent) {
					Field FF19A = cRb.getField("Settlement_Amount");
					ErrorCode.set(FF19A, "E89", errors, msg);
					return;
				} else {
					total += extractValue(sAmount);

					// Every C block must carry the same currency as the SETT amount taken from E3.
					// If no SETT was found, settlementCcy may be empty or left over from an
					// earlier message.
					if (!extractCurrency(sAmount).equals(settlementCcy)) {
						Field FF19A = cRb.getField("Settlement_Amount");
						ErrorCode.set(FF19A, "E89", errors, msg);
						return;
					}
				}
			} while (cRb.next());
			if (shouldBePresent) {
				// The sum is compared with exact double equality. For example, 100.1 + 200.2 in
				// binary can differ from a stated 300.3, so matching decimal amounts may still
				// raise E89.
				if (total != settlementAmount) {
					ErrorCode.set(":19A:", "E89", errors, msg, "");
				}
			}
		}
	}

	/*
	 * Qualifier TOSE (Total in sequence E) is forbidden if the qualifier SETT
	 * (Total of settlement amount) is not present in field 99B Swift code:
	 * ERROR C5 FIN SWIFT E90 The amount qualifier :SETT in field 99B is missing
	 */
	private void validateC5(Message msg, List errors) throws MeridianException {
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

	/*
	 * Sequence E recap (E3), if present (HomeBanking for example), no Sequence
	 * E1 and E2. Field 92B, if present, must be present at least once in the
	 * sequence, when there is a repetition of communal fields in Subsequence
	 * E3-1 Swift code: ERROR C6 FIN SWIFT E62 The exchange rate ( :92B:/:92F:)
	 * is required in E3-1 if the amount qualifier RESU is present in E3-2
	 */
	private void validateC6(Message msg, List errors) throws MeridianException {
		RepeatBlock e3Rb = msg.getRepeatBlock("E3");
		Iterator e3Iter = e3Rb.iterator();
		while (e3Iter.hasNext()) {
			Message e3Msg = (Message) e3Iter.next();
			boolean foundRESU = false;
			RepeatBlock amountRb = e3Msg.getRepeatBlock("Amount");
			while (amountRb.next()) {
				// Stops scanning once RESU is found. Field 92B must appear exactly when a RESU
				// amount is present in the same E3 repetition, and its absence while RESU is
				// present is reported against the absent field.
				if (foundRESU)
					break;
				else if (amountRb.getString("Amount").startsWith(":RESU")) {
					foundRESU = true;
				}
			}
			String exRate = e3Msg.getString("Exchange_Rate");
			if ((exRate != null && !foundRESU)
					|| (exRate == null && foundRESU)) {
				Field FF92B = e3Msg.getField("Exchange_Rate");
				ErrorCode.set(FF92B, "E62", errors, msg);
			}
		}
	}

	/*
	 * Sequence E1 (E1) In each field (95Q) of sequence E1-1, the qualifiers of
	 * field 95Q must not be repeated. WARNING - 'Not repeated' refers to the
	 * qualifier, the 4-letter code. For example it is forbidden to have two
	 * CLEA qualifiers in the same sequence E1. Swift code: ERROR C7 FIN SWIFT
	 * E84 The party qualifier (C-field 95a qualifier) must not be repeated for
	 * fields 95Q/95P in E1, E2 or F
	 */
	private void validateC7(Message msg, List errors) throws MeridianException {
		Set found = new HashSet();
		RepeatBlock e1Rb = msg.getRepeatBlock("E1");
		while (e1Rb.next()) {
			RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");
			Field party = c7Helper(partyE1Rb, partyQualifiersE1, found);
			if(party != null){
				ErrorCode.set(party, "E84", errors, msg);
				return;
			}
		}
		//clear set
		found.clear();
		RepeatBlock e2Rb = msg.getRepeatBlock("E2");
		while (e2Rb.next()) {
			RepeatBlock partyE2Rb = e2Rb.getRepeatBlock("PartyE2");
			Field party = c7Helper(partyE2Rb, partyQualifiersE2, found);
			if(party != null){
				ErrorCode.set(party, "E84", errors, msg);
				return;
			}
		}
		//clear set
		found.clear();
		RepeatBlock fRb = msg.getRepeatBlock("F");
		while (fRb.next()) {
			RepeatBlock partyFRb = fRb.getRepeatBlock("PartyF");
			Field party = c7Helper(partyFRb, partyQualifiersF, found);
			if(party != null){
				ErrorCode.set(party, "E84", errors, msg);
				return;
			}
		}

	}
	
	/**
	 * This returns the first field whose qualifier repeats within the given set. The "found" set
	 * is shared by the caller across every repetition of E1, E2 or F, so a repeat in a different
	 * repetition also counts. It tries the options in the order S, P, Q, R, C and takes the first
	 * one present.
	 */
	private Field c7Helper(RepeatBlock partyRb, Set partyQualifiers, Set found) throws MeridianException{
		while (partyRb.next()) {
			String fieldName = "PartyS";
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
			if (party == null) {
				fieldName = "PartyC";
				party = partyRb.getString(fieldName);
			}
			if(party != null){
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

	/*
	 * SWIFT code: ERROR C8 FIN SWIFT E91 Field :95a:/10 is required if and only
	 * if qualifier :DBNM// is not present in E1-1.
	 * 
	 * when dbnm// not present, must contain a party E1-x with :DEAG and a
	 * :PSET,
	 */
	private void validateC8(Message msg, List errors) throws MeridianException {

		boolean foundDBNM = false;
		boolean foundDEAG = false;
		boolean foundPSET = false;

		RepeatBlock indicatorERb = msg.getRepeatBlock("IndicatorE");
		while (indicatorERb.next()) {
			if (foundDBNM)
				break;

			if (indicatorERb.getString("IndicatorE").startsWith(":DBNM"))
				foundDBNM = true;
		}

		if (!foundDBNM) {
			RepeatBlock e1Rb = msg.getRepeatBlock("E1");
			// The loop stops as soon as both DEAG and PSET have been seen. If every party option
			// is null, party stays null and startsWith throws.
			while ((!foundDEAG || !foundPSET) && e1Rb.next()) {
				RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");
				while ((!foundDEAG || !foundPSET) && partyE1Rb.next()) {
					String party = partyE1Rb.getString("PartyS");
					if (party == null)
						party = partyE1Rb.getString("PartyP");

					if (party == null)
						party = partyE1Rb.getString("PartyQ");

					if (party == null)
						party = partyE1Rb.getString("PartyR");

					if (party == null)
						party = partyE1Rb.getString("PartyC");

					if (party.startsWith(":DEAG")) {
						foundDEAG = true;
					}
					if (party.startsWith(":PSET")) {
						foundPSET = true;
					}
				}
			}
			// fails unless both a :DEAG and a :PSET party were found
			if (foundDEAG && foundPSET)
				return;

			ErrorCode.set(":95a:", "E91", errors, msg, "");
		}
	}

	/*
	 * The deliverer must be specified before the receiver within the same
	 * Sequence E1. The order for specifying the deliverer qualifier is: DEAG,
	 * DECU, DEI1, DEI2, SELL. The order for specifying the receiver qualifier
	 * is: REAG, RECU, REI1, REI2, BUYR. Swift code: ERROR C9 FIN SWIFT E86 The
	 * order of deliverers and receivers (field :95a:/10) in a repetitive E
	 * section must be as follows: DECU/DEI1/DEI2/SELL then REAG/RECU/REI1/REI2
	 * /BUYR.
	 */
	private void validateC9(Message msg, List errors) throws MeridianException {
		Set deliverers = new HashSet();
		Set receivers = new HashSet();
		RepeatBlock e1Rb = msg.getRepeatBlock("E1");
		while (e1Rb.next()) {
			RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");
			while (partyE1Rb.next()) {
				String party = partyE1Rb.getString("PartyS");
				if (party == null)
					party = partyE1Rb.getString("PartyP");

				if (party == null)
					party = partyE1Rb.getString("PartyQ");

				if (party == null)
					party = partyE1Rb.getString("PartyR");

				if (party == null)
					party = partyE1Rb.getString("PartyC");

				// This assumes one of the five party options is present. A null or short value
				// throws here instead of being reported.
				party = party.substring(1, 5);
				if (delivererQualifiers.contains(party)) {
					deliverers.add(party);
				}
				if (receiverQualifiers.contains(party)) {
					receivers.add(party);
				}
			}
		}

		// A qualifier in the list order that is missing after one that is present is reported. For
		// example, with DEI2, DEI1, DECU and SELL, using DEI1 without DECU fails, while using only
		// DECU and SELL passes. The check only covers which qualifiers appear, not where they
		// appear in the message.
		boolean found = false;
		Iterator delIter = delivererQualifiers.iterator();
		while (delIter.hasNext()) {
			if (deliverers.contains(delIter.next())) {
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
			if (receivers.contains(recIter.next())) {
				found = true;
			} else {
				if (found) {
					ErrorCode.set(":95a:", "E86", errors, msg, "");
					return;
				}
			}
		}
	}

	/*
	 * Swift Code : ERROR C10 FIN SWIFT: E08 The Previous reference :20C::PREV
	 * must be present once if the message is a cancellation and not present in
	 * other cases.
	 */
	private void validateC10(Message msg, List errors) throws MeridianException {

		RepeatBlock rbA1 = msg.getRepeatBlock("A1");

		if (msg.getString("Message_Function").startsWith("CANC")) {
			
			// Theres must be one previous reference field should be mandatory to entry

			 if (rbA1.size() < 1) {
			 ErrorCode.set(msg.getField("Message_Function"), "E08", errors,
			 msg);
			 }
			 
			int prevCount = 0;

			while (rbA1.next()) {

				if (rbA1.getString("Reference").startsWith(":PREV")) {
					prevCount++;
				}

			}
			
			// The count is zero or more than one. After the loop the block is positioned past its
			// last repetition, so the field named here depends on how RepeatBlock handles reads at
			// that point.
			if (prevCount != 1) {
				ErrorCode
						.set(rbA1.getField("Reference"), "E08", errors, msg);
			}
		}
	}

	/*
	 * For each occurrence of field :95a:/10 with qualifier :PSET// in E1, field
	 * :97a::SAFE is forbidden.
	 * 
	 * Swift Code: ERROR C11 FIN SWIFT E52 The use of field :97a::SAFE is not
	 * permitted with party qualifier :PSET.
	 */
	private void validateC11(Message msg, List errors) throws MeridianException {
		RepeatBlock e1Rb = msg.getRepeatBlock("E1");
		while (e1Rb.next()) {
			boolean foundPSET = false;
			RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");
			while (partyE1Rb.next()) {
				if (foundPSET)
					break;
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

				if (party.startsWith(":PSET")) {
					foundPSET = true;
				}
			}
			// Each E1 repetition is judged on its own, and only the A option is checked before the
			// B option, so the first one present is the one reported.
			if (foundPSET) {
				String fieldName = "SafeKeeping_AccountA";
				String skac = e1Rb.getString(fieldName);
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

	/*
	 * Repetitive field 22F is forbidden if the Function of the Message is a
	 * New(NEWM) or a Confirmation(CONF) and used if it is a Cancellation
	 * 
	 * Swift code: ERROR C12 FIN SWIFT : E14 Field 22F is not permitted for this
	 * type of message.
	 */
	private void validateC12(Message msg, List errors) throws MeridianException {

		RepeatBlock indicatorERb = msg.getRepeatBlock("IndicatorE");

		while (indicatorERb.next()) {

			// FXCX//FXNO and FXCX//FXYE are only allowed for a cancellation,
			// FXCX//SINO only for a new message
			if ((indicatorERb.getString("IndicatorE").startsWith(":FXCX//FXNO") && !msg
					.getString("Message_Function").startsWith("CANC"))
					|| (indicatorERb.getString("IndicatorE").startsWith(":FXCX//FXYE") && !msg
							.getString("Message_Function").startsWith("CANC"))
					|| (indicatorERb.getString("IndicatorE").startsWith(":FXCX//SINO") && !msg
							.getString("Message_Function").startsWith("NEWM"))) {

				ErrorCode.set(indicatorERb.getField("IndicatorE"), "E14",
						errors, msg);

				break;
			}
		}
	}

	/*
	 * As Recap Sequence (Sequence E3) is repetitive in case of combinations of
	 * different currencies, fields 99B must be repetitive. Field 99B must be
	 * present whenever there are field 97a or 98a with Qualifier "TORE" or
	 * field 98a with Qualifier "TODE". And :99B:/TOSE// is used to indicate the
	 * total consideration.
	 * 
	 * So when at least one of the amounts in the repeat block is either TORE or
	 * TODE, there must be a TOSE.
	 * 
	 * Swift code: ERROR C13 FIN SWIFT: E99 The total for each currency in
	 * sequence E must be provided if any amount qualifiers for this total are
	 * used in repetitive E3 of fields 97a and 98a.
	 */
	private void validateC13(Message msg, List errors) throws MeridianException {
		boolean foundTORE = false;
		boolean foundTODE = false;
		boolean foundTOSE = false;

		RepeatBlock numCountRb = msg.getRepeatBlock("NumCount");
		while (numCountRb.next()) {
			String numCount = numCountRb.getString("NumberCount");
			if (numCount.startsWith(":TORE")) {
				foundTORE = true;
			}
			if (numCount.startsWith(":TODE")) {
				foundTODE = true;
			}
			if (numCount.startsWith(":TOSE")) {
				foundTOSE = true;
			}
		}
		// Any TORE or TODE total without a TOSE total in 99B is an error. Only one error is raised
		// however many totals are present.
		if ((foundTORE || foundTODE) && !foundTOSE) {
			ErrorCode.set(":99B:", "E99", errors, msg, "");
			return;
		}
	}

	/*
	 * Swift Code: ERROR C14 FIN SWIFT: E70 Field 95a:/10 in E1-1 with party
	 * qualifier :SELL/// must be present once (and only once) if :DBNM// is
	 * present in E1-1.
	 */
	private void validateC14(Message msg, List errors) throws MeridianException {
		boolean foundDBNM = false;
		RepeatBlock indicatorERb = msg.getRepeatBlock("IndicatorE");
		while (indicatorERb.next()) {
			if (foundDBNM)
				break;

			if (indicatorERb.getString("IndicatorE").startsWith(":DBNM"))
				foundDBNM = true;
		}

		if (foundDBNM) {
			boolean foundSELL = false;
			RepeatBlock e1Rb = msg.getRepeatBlock("E1");
			while (e1Rb.next()) {
				if (foundSELL)
					break;

				RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");
				while (partyE1Rb.next()) {
					if (foundSELL)
						break;

					String party = partyE1Rb.getString("PartyS");
					if (party == null)
						party = partyE1Rb.getString("PartyP");

					if (party == null)
						party = partyE1Rb.getString("PartyQ");

					if (party == null)
						party = partyE1Rb.getString("PartyR");

					if (party == null)
						party = partyE1Rb.getString("PartyC");

					if (party.startsWith(":SELL")) {
						foundSELL = true;
					}
				}
			}

			if (foundSELL) {
				return;
			} else {
				ErrorCode.set(":95a:", "E70", errors, msg, "");
				return;
			}
		}
	}
	
	
	/**
	 * Swift error code:
	 * ERROR D71 FIN SWIFT: Field 95a:/10 with party qualifier :VEND// must be 
	 * present once (and only once) in F if 23G with qualifier :DBNM// and 
	 * qualifier :VEND// is used.
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	private void validateC15(Message msg, List errors) throws MeridianException {
		boolean foundDBNMVEND = false;
		RepeatBlock indicatorERb = msg.getRepeatBlock("IndicatorE");
		while (indicatorERb.next()) {
			if (foundDBNMVEND)
				break;

			// Only the combined prefix ":DBNM//VEND" triggers this check, not DBNM on its own.
			if (indicatorERb.getString("IndicatorE").startsWith(":DBNM//VEND"))
				foundDBNMVEND = true;
		}

		if (foundDBNMVEND) {
			boolean foundVEND = false;
			RepeatBlock fRb = msg.getRepeatBlock("F");
			while (fRb.next()) {
				if (foundVEND)
					break;

				RepeatBlock partyFRb = fRb.getRepeatBlock("PartyF");
				while (partyFRb.next()) {
					if (foundVEND)
						break;

					String party = partyFRb.getString("PartyS");
					if (party == null)
						party = partyFRb.getString("PartyP");

					if (party == null)
						party = partyFRb.getString("PartyQ");

					if (party == null)
						party = partyFRb.getString("PartyR");

					if (party == null)
						party = partyFRb.getString("PartyC");

					if (party.startsWith(":VEND")) {
						foundVEND = true;
					}
				}
			}

			if (foundVEND) {
				return;
			} else {
				ErrorCode.set(":95a:", "D71", errors, msg, "");
				return;
			}
		}
	}

	/**
	 * Swift error code:
     * ERROR C50: FIN SWIFT: Field 36B is mandatory in A1 if and only if field 
     * 22H::SETR//PAIR is present in G.
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */
	private void validateC16(Message msg, List errors) throws MeridianException {
		boolean found = false;
		boolean foundSETRPAIR = false;
		RepeatBlock a1Rb = msg.getRepeatBlock("A1");
		
		while (a1Rb.next()) {
					
			String finInstrQty = a1Rb.getString("FinancialInstrumentQuantity");
			
			if (finInstrQty != null
					&& finInstrQty.startsWith(":PAIR")) {
				found = true;
				break;
			}
		}
		
		if(found) {
			RepeatBlock indicatorERb = msg
					.getRepeatBlock("IndicatorE");

			while (indicatorERb.next()) {
				if (foundSETRPAIR)
					break;

				if (indicatorERb.getString("IndicatorE").startsWith(
						":SETR//PAIR")) {
					foundSETRPAIR = true;
					break;
				}
				
			}
			// The flag is reused here: it is true only when a PAIR quantity exists in A1 but no
			// SETR//PAIR indicator is present. The reverse case is not checked.
			found = !foundSETRPAIR;
			
			if(found)
				ErrorCode.set(":36B:", "C50", errors, msg, "");
		}
	}
	
	 /**
     * 
     * SWIFT Error Code: FIN SWIFT C71: Field 36B in C must either contain 
     * qualifier SETT only once without the sub-qualifiers AMOR or FAMT, or 
     * twice, one with SETT/AMOR and one with SETT/FAMT.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC17(Message msg, List errors) throws MeridianException {
        
        RepeatBlock rbC = msg.getRepeatBlock("C");
        
        while(rbC.next()) {
            
            int countSetts = 0;
            boolean amorFound = false;
            boolean famtFounf = false;
            
            RepeatBlock quantityFinancialInstrumentRB = rbC.getRepeatBlock("Instrument_Qty_to_Settle");
            
            while(quantityFinancialInstrumentRB.next()) {
                
                String f36B = quantityFinancialInstrumentRB.getString("Instrument_Qty_to_Settle");
                
                if(!f36B.startsWith(":SETT"))
                    continue;
                
                // We found more than 2
                if(++countSetts > 2)
                    break;
                
                if(f36B.startsWith(":SETT//AMOR")) {
                    amorFound = true;
                    continue;
                }
                
                if(f36B.startsWith(":SETT//FAMT")) {
                    famtFounf = true;
                    continue;
                }
            }
            
            if(countSetts > 2)
                ErrorCode.set(":36B::SETT", "C71", errors, msg, "");
            else if (countSetts == 2 && (!amorFound || !famtFounf))
                ErrorCode.set(":36B::SETT", "C71", errors, msg, "");
            // if it is equal to one we do not need to check for the values 
            // AMOR and FAMT
        }
        
    }
	
	/**
	 * Extracts a double direct from the string to represent the value of the amount.
	 * 
	 * This method simply cuts out the string and converts it.
	 * If the character at position 10 is not a digit 1-9, a sign marker is
	 * assumed and the amount is returned as negative.
	 * 
	 */
	private double extractValue(String sAmount) {
		// Position 10 is where the amount starts when there is no sign marker, e.g.
		// ":SETT//EUR123,45" has '1' at index 10 and yields 123.45. With a marker, e.g.
		// ":SETT//NEUR123,45", index 10 is 'R', so parsing starts at 11 and yields -123.45. Only
		// the characters '1' to '9' (49 to 57) count as unsigned, so an amount whose first digit
		// is '0' takes the signed branch.
		char checkNumeric = sAmount.charAt(10);
		if (checkNumeric >=49 && checkNumeric <= 57) {
			return Double.parseDouble(sAmount.substring(10)
					.replace(',', '.'));
		} else {
			return Double.parseDouble(sAmount.substring(11)
					.replace(',', '.')) * -1;
		}
	}
	
	/**
	 * Extracts a string value direct from the string to represent the currency.
	 * 
	 * This method simply cuts out the three letter currency code, which is
	 * shifted by one position when a sign marker is present.
	 * 
	 */
	private String extractCurrency(String sAmount) {
		// This must use the same digit test as extractValue so the currency and the amount are cut
		// from the same layout: ":SETT//EUR123,45" gives "EUR" from 7 to 10, and
		// ":SETT//NEUR123,45" gives "EUR" from 8 to 11.
		if(sAmount.charAt(10) >=49 && sAmount.charAt(10) <= 57) {
			return sAmount.substring(7, 10);
		}
		else {
			return sAmount.substring(8, 11);
		}
	}
}

/*
 * Checks a parsed message against a numbered set of rules that span several fields, and adds error
 * codes to a list the caller supplies. init must run first, because it fills the qualifier sets
 * and ordered lists that the checks read. validate then runs checks C1 to C14 and then C05, in a
 * fixed order, over the same message. Each check walks named repeat blocks such as E1, E2, E3, F
 * and A1, takes the four-letter qualifier from characters 1 to 4 of a party or amount value, and
 * reports failures through ErrorCode.set. validateC1 also stores the settlement amount and
 * currency in instance fields, so an instance keeps state from one call to the next.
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

/**
 * The qualifier arrays below are turned into lookup collections only by init, so until init has
 * run every contains test fails and the checks that depend on them report nothing.
 */
public class MT544 extends MT5XX implements RuleValidator, InitialiseValidator {
    public static final String _revision = "$Id: MT544.java,v 1.12 2013-11-20 08:21:42 devuser Exp $";
    private static Logger logger = org.apache.log4j.Logger.getLogger(MT544.class.getName());
    // variables for C05
    protected StaticDataCache staticDataCache;
    /**
     * Amount qualifiers that validateC1 lets appear at most once across all Amount fields of every
     * E3 occurrence; qualifiers not in this array are never counted.
     */
    private final String[] amountData = { "ACRU", "ANTO", "BOOK", "CHAR", "COMT",
            "COUN", "DEAL", "ESTT", "EXEC", "ISDI", "LADT", "LEVY", "LOCL",
            "LOCO", "MARG", "OTHR", "REGF", "SHIP", "SPCN", "STAM", "STEX",
            "TRAN", "TRAX", "VATA", "WITH", "COAX", "ACCA", "RSCH" };
    private Set amountQualifiers = new HashSet();

    /**
     * Party qualifiers that must not repeat among E1 parties; validateC3 pairs this set with the
     * E1/PartyE1 blocks.
     */
    private final String[] partyDataE1 = { "BUYR", "DEAG", "DECU", "DEI1",
            "DEI2", "PSET", "REAG", "RECU", "REI1", "REI2", "SELL" };
    private Set partyQualifiersE1 = new HashSet();

    /**
     * Party qualifiers that must not repeat among E2 parties, checked by validateC3; ACCW, INTM
     * and PAYE are also the ones validateC05 looks up.
     */
    private final String[] partyDataE2 = { "ACCW", "BENM", "PAYE", "DEBT",
            "INTM" };
    private Set partyQualifiersE2 = new HashSet();

    /**
     * Party qualifiers that must not repeat among F parties, checked by validateC3.
     */
    private final String[] partyDataF = { "EXCH", "MEOR", "MERE", "TRRE",
            "VEND", "TRAG", "QFIN", "BRKR" };
    private Set partyQualifiersF = new HashSet();

    /**
     * Deliverer chain, ordered from the outermost intermediary to the seller; validateC5 walks it
     * in this order, which is why it is copied into a List rather than a Set.
     */
    private final String[] delivererData = { "DEI2", "DEI1", "DECU", "SELL" };
    private List delivererQualifiers = new ArrayList();

    /**
     * Receiver chain in the same outer-to-inner order as the deliverer chain, walked in that order
     * by validateC5.
     */
    private final String[] receiverData = { "REI2", "REI1", "RECU", "BUYR" };
    private List receiverQualifiers = new ArrayList();

    /**
     * Set by validateC1 from the first ESTT amount; only foundESTT is reset on each call, so these
     * two keep the last ESTT values when a later message has none.
     */
    private String settlementCcy = "";
    private double settlementAmount = 0.0;

    boolean foundESTT;

    /**
     * Copies each array into its matching collection; the staticDataCache argument is not stored
     * here, and validateC05 fetches its own cache from the factory.
     */
    public void init(StaticDataCache staticDataCache) {
        int i;

        for (i = 0; i < amountData.length; i++) {
            amountQualifiers.add(amountData[i]);
        }

        for (i = 0; i < partyDataE1.length; i++) {
            partyQualifiersE1.add(partyDataE1[i]);
        }

        for (i = 0; i < partyDataE2.length; i++) {
            partyQualifiersE2.add(partyDataE2[i]);
        }

        for (i = 0; i < partyDataF.length; i++) {
            partyQualifiersF.add(partyDataF[i]);
        }

        for (i = 0; i < delivererData.length; i++) {
            delivererQualifiers.add(delivererData[i]);
        }

        for (i = 0; i < receiverData.length; i++) {
            receiverQualifiers.add(receiverData[i]);
        }

    }

    /**
     * Every check appends to the same errors list, so a message can collect several codes; a
     * MeridianException from any check stops the checks that follow it.
     */
    public void validate(Message msg, List errors) throws MeridianException {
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

        validateC05(msg, errors);
    }

    /**
     * Rule C1: an amount qualifier from amountData may occur only once across all E3 Amount
     * fields, and each repeat is reported as E87 on that Amount field.
     */
    private void validateC1(Message msg, List errors)
            throws MeridianException {

        // Reset on each call so that the flag describes only the current message.
        foundESTT = false;

        // Cycle through the single occurrences of the repeating block E3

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
                // Values are expected to begin with a colon and a four-letter qualifier; for
                // ":ESTT//EUR1234,56" this yields "ESTT".
                String amountQualifier = sAmount.substring(1, 5);

                if (amountQualifiers.contains(amountQualifier)) {
                    // found is shared across all E3 occurrences, so a qualifier repeated in a
                    // different E3 is still a duplicate; the first occurrence is kept and each
                    // later one is flagged.
                    if (found.contains(amountQualifier)) {
                        Field FF19A = amountMsg.getField("Amount");
                        ErrorCode.set(FF19A, "E87", errors, msg);
                    } else {
                        found.add(amountQualifier);
                        if (amountQualifier.equals("ESTT")) // Remember if the
                        // qualifier is
                        // ESTT and if it
                        // is parse the
                        // currency and
                        // amount
                        {
                            foundESTT = true;
                            // Only the first ESTT reaches this point, because later ones take the
                            // duplicate branch.
                            settlementAmount = extractValue(sAmount);
                            settlementCcy = extractCurrency(sAmount);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rule C2: within each E3, an Exchange_Rate field is required when a :RESU amount is present
     * and forbidden when it is absent; either mismatch gives E62.
     */
    private void validateC2(Message msg, List errors)
            throws MeridianException {

        // Cycle through the single occurrences of the repeating block E3

        RepeatBlock e3Rb = msg.getRepeatBlock("E3");
        Iterator e3Iter = e3Rb.iterator();

        while (e3Iter.hasNext()) {
            Message e3Msg = (Message) e3Iter.next();
            boolean foundRESU = false;

            RepeatBlock amountRb = e3Msg.getRepeatBlock("Amount");
            // Stops scanning at the first RESU amount, since one is enough to require the rate.
            while (amountRb.next() && !foundRESU) {
                if (amountRb.getString("Amount").startsWith(":RESU")) {
                    foundRESU = true;
                }
            }
            String exRate = e3Msg.getString("Exchange_Rate");

            // This is true exactly when the presence of the rate differs from the presence of
            // RESU.
            if ((exRate != null && !foundRESU)
                    || (exRate == null && foundRESU)) {
                Field FF92B = e3Msg.getField("Exchange_Rate");
                ErrorCode.set(FF92B, "E62", errors, msg);
            }
        }
    }

    /**
     * Rule C3: no party qualifier may repeat within the E1 parties, within the E2 parties, or
     * within the F parties; each group is checked against its own qualifier set.
     */
    private void validateC3(Message msg, List errors)
            throws MeridianException {

        Set found = new HashSet();

        // Do the validation for the Account Owner

        RepeatBlock e1Rb = msg.getRepeatBlock("E1");

        while (e1Rb.next()) {
            RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");

            // The same found set is passed for every E1 occurrence, so a qualifier used once in
            // each of two E1 blocks is still a duplicate.
            Field party = c3Helper(partyE1Rb, partyQualifiersE1, found);

            if (party != null) {
                ErrorCode.set(party, "E84", errors, msg);
            }
        }

        // Do the validation for the Account Servicer

        found.clear();

        RepeatBlock e2Rb = msg.getRepeatBlock("E2");

        while (e2Rb.next()) {
            RepeatBlock partyE2Rb = e2Rb.getRepeatBlock("PartyE2");

            Field party = c3Helper(partyE2Rb, partyQualifiersE2, found);

            if (party != null) {
                ErrorCode.set(party, "E84", errors, msg);
            }
        }

        // Do the validation for the Third Party

        found.clear();

        RepeatBlock fRb = msg.getRepeatBlock("F");

        while (fRb.next()) {
            RepeatBlock partyFRb = fRb.getRepeatBlock("PartyF");

            Field party = c3Helper(partyFRb, partyQualifiersF, found);

            if (party != null) {
                ErrorCode.set(party, "E84", errors, msg);
            }
        }
    }

    /**
     * Returns the field of the first repeated qualifier in this block and records new qualifiers
     * into found for later calls; returns null when the block adds no duplicate, so at most one
     * E84 is raised per outer occurrence.
     */
    private Field c3Helper(RepeatBlock partyRb, Set partyQualifiers,
            Set found) throws MeridianException {

        Iterator partyRbIter = partyRb.iterator();

        while (partyRbIter.hasNext()) {
            Message partyRbMsg = (Message) partyRbIter.next();

            // Options are tried in the order S, P, Q, R, L, then C, and the first one present is
            // used; the name is kept so that the error points at the right field.
            String fieldName = "PartyS";
            String party = partyRbMsg.getString(fieldName);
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
            if (party == null) {
                fieldName = "PartyL";
                party = partyRbMsg.getString(fieldName);
            }
            if (party == null) {
                fieldName = "PartyC";
                // Option C is read only when the field exists and isFieldPresent also reports it
                // as present; otherwise party stays null and the entry is skipped.
                if (partyRbMsg.fieldExists(fieldName)
                        && isFieldPresent(partyRbMsg, fieldName)) {
                    party = partyRbMsg.getString(fieldName);
                }
            }

            if (party != null) {
                String qualifier = party.substring(1, 5);

                // Qualifiers outside the given set are ignored, so they can repeat freely.
                if (partyQualifiers.contains(qualifier)) {
                    if (found.contains(qualifier)) {
                        return partyRbMsg.getField(fieldName);
                    }
                    found.add(qualifier);
                }
            }
        }

        return null;
    }

    /**
     * Rule C4: unless an IndicatorE value starts with :DBNM, the E1 parties must include both a
     * DEAG and a PSET; otherwise E91 is reported against ":95a:".
     */
    private void validateC4(Message msg, List errors)
            throws MeridianException {

        // See if :DBNM: is in indicator E

        boolean foundDBNM = false;
        boolean foundDEAG = false;
        boolean foundPSET = false;

        // Cycle through the occurrences of the repeating block IndicatorE
        RepeatBlock indicatorERb = msg.getRepeatBlock("IndicatorE");

        while (indicatorERb.next() && !foundDBNM) {
            if (indicatorERb.getString("IndicatorE").startsWith(":DBNM")) {
                foundDBNM = true;
            }
        }

        if (!foundDBNM) {
            RepeatBlock e1Rb = msg.getRepeatBlock("E1");

            // Both loops stop as soon as DEAG and PSET have each been seen.
            while ((!foundDEAG || !foundPSET) && e1Rb.next()) {
                RepeatBlock partyE1Rb = e1Rb
                        .getRepeatBlock("PartyE1");

                while ((!foundDEAG || !foundPSET) && partyE1Rb.next()) {
                    // Here option C is tried before L, which is the reverse of the order in
                    // c3Helper.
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

                    if (party.startsWith(":DEAG")) {
                        foundDEAG = true;
                    }

                    if (party.startsWith(":PSET")) {
                        foundPSET = true;
                    }
                }
            }

            if (!foundDEAG || !foundPSET) {
                ErrorCode.set(":95a:", "E91", errors, msg, "");
                return;
            }
        }
    }

    /**
     * Rule C5: in each of the deliverer and receiver chains, once a qualifier is present, every
     * later qualifier in the chain must also be present, or E86 is raised.
     */
    private void validateC5(Message msg, List errors)
            throws MeridianException {

        // Validate the two conditions by saving the found qualifiers into sets.
        // Before checking for the second condition make sure the first
        // condition is met. If it is met then it shouldn't only happen once.
        // Backward qualifier search for the PartyE1

        Set deliverers = new HashSet();
        Set receivers = new HashSet();

        RepeatBlock e1Rb = msg.getRepeatBlock("E1");

        while (e1Rb.next()) {
            RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");

            while (partyE1Rb.next()) {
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

                // Keeps only the qualifier, for example ":REI1//ABCDEFGH" becomes "REI1".
                party = party.substring(1, 5); // get the qualifiers1
                if (delivererQualifiers.contains(party)) {
                    deliverers.add(party);
                }
                if (receiverQualifiers.contains(party)) {
                    receivers.add(party);
                }
            }
        }
        boolean found = false;
        // once a qualifier is found, every following one in the chain must be present
        Iterator delIter = delivererQualifiers.iterator();
        // Example: if only DEI1 and SELL are present, DEI2 is skipped, DEI1 sets found, and the
        // missing DECU triggers E86; with DEI1, DECU and SELL present there is no error.
        while (delIter.hasNext()) {
            if (deliverers.contains((String) delIter.next())) {
                found = true;
            } else if (found) {
                ErrorCode.set(":95a:", "E86", errors, msg, "");
                // Returning here means the receiver chain is not checked once the deliverer chain
                // fails, so at most one E86 is added.
                return;
            }
        }

        found = false;
        // once a qualifier is found, every following one in the chain must be present
        Iterator recIter = receiverQualifiers.iterator();
        while (recIter.hasNext()) {
            if (receivers.contains((String) recIter.next())) {
                found = true;
            } else if (found) {
                ErrorCode.set(":95a:", "E86", errors, msg, "");
                return;
            }
        }
    }

    /**
     * Rule C6: when Message_Function starts with CANC or RVSL, the A1 references must contain
     * exactly one :PREV; zero or more than one gives E08 on Message_Function.
     */
    private void validateC6(Message msg, List errors)
            throws MeridianException {

        String messageFunction = msg.getString("Message_Function");

        if (messageFunction.startsWith("CANC")
                || messageFunction.startsWith("RVSL")) {

            // Search for the single occurrence of :PREV: in field Reference

            int prevCount = 0;

            RepeatBlock a1Rb = msg.getRepeatBlock("A1");

            while (a1Rb.next()) {
                String reference = a1Rb.getString("Reference");

                // Null references are skipped, so an A1 block without a Reference value adds
                // nothing to the count.
                if (reference != null && reference.startsWith(":PREV")) {
                    prevCount++;
                }
            }

            if (prevCount != 1) {
                ErrorCode.set(msg.getField("Message_Function"), "E08",
                        errors, msg);
            }
        }
    }

    /**
     * Rule C7: any E1 that has a PSET party must carry neither SafeKeeping_AccountA nor
     * SafeKeeping_AccountB; E52 is raised on the offending field.
     */
    private void validateC7(Message msg, List errors)
            throws MeridianException {

        // If PSET is present, fields "SafeKeeping_AccountA" and
        // "SafeKeeping_AccountB" are not allowed in the same E1

        RepeatBlock e1Rb = msg.getRepeatBlock("E1");

        while (e1Rb.next()) {
            boolean foundPSET = false;

            RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");

            while (partyE1Rb.next() && !foundPSET) {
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

                if (party.startsWith(":PSET")) {
                    foundPSET = true;
                }
            }

            if (foundPSET) {
                String fieldName = "SafeKeeping_AccountA";
                String skac = e1Rb.getString(fieldName);

                // B is read only when A is absent, so when both are present only A is reported.
                if (skac == null) {
                    fieldName = "SafeKeeping_AccountB";
                    skac = e1Rb.getString(fieldName);
                }

                if (skac != null) {
                    ErrorCode.set(e1Rb.getField(fieldName), "E52",
                            errors, msg);
                }
            }
        }
    }

    /**
     * Rule C8: unlike C6, this applies to every message, and A1 must hold exactly one :RELA
     * reference; any other count gives C73 on ":20C:".
     */
    private void validateC8(Message msg, List errors)
            throws MeridianException {

        // Search for the single occurrence of :RELA in field Reference

        int relaA1Found = 0;

        RepeatBlock a1Rb = msg.getRepeatBlock("A1");

        while (a1Rb.next()) {
            String reference = a1Rb.getString("Reference");

            // Count the references starting with :RELA

            if (reference != null && reference.startsWith(":RELA")) {
                relaA1Found++;
            }

        }

        if (relaA1Found != 1) {
            ErrorCode.set(":20C:", "C73", errors, msg, "");
        }
    }

    private void validateC9(Message msg, List errors)
            throws MeridianException {
        // Rule C9: ESTT may appear at most twice in Quantity_Fin_Instr, and if it appears twice,
        // one occurrence must be FAMT and the other AMOR.
        validateQuantity(msg.getRepeatBlock("Quantity_Fin_Instr"),
                "ESTT", "FAMT", "AMOR", "Quantity_Fin_Instr", errors,
                "C71", ":36B::ESTT", msg);
    }

    /**
     * The parameters make the check reusable: qualifier is the repeated code, the two quantity
     * codes must both appear when it occurs twice, and errorCode and tagForError name the report.
     */
    private void validateQuantity(RepeatBlock quantityRB, String qualifier,
            String quantityCode1, String quantityCode2, String fieldName,
            List errors, String errorCode, String tagForError, Message msg)
            throws MeridianException {

        // Ensure that ESTT is not more than than twice and if it is twice then
        // there should be one FAMT and one AMOR

        boolean code1Found = false;
        boolean code2Found = false;

        int count = 0;

        while (quantityRB.next()) {
            String field = quantityRB.getString(fieldName);

            if (field != null && field.startsWith(":" + qualifier)) {
                // On the third occurrence the error is raised and the scan stops; count is then 3,
                // so the check after the loop cannot report the same message again.
                if (++count > 2) {
                    ErrorCode.set(tagForError, errorCode, errors, msg, "");
                    break;
                } else {
                    if (field.startsWith(":" + qualifier + "//" + quantityCode1)) {
                        code1Found = true;
                    } else if (field.startsWith(":" + qualifier + "//" + quantityCode2)) {
                        code2Found = true;
                    }
                }
            }
        }

        // Example: ":ESTT//FAMT/100" followed by ":ESTT//FAMT/50" leaves code2Found false and
        // raises the error. A single ESTT with any code passes.
        if ((count == 2) && (!code1Found || !code2Found)) {
            ErrorCode.set(tagForError, errorCode, errors, msg, "");
        }
    }

    /**
     * Rule C10: each E3 that has a non-blank value date in option A or C must also have an :ESTT
     * amount in its own Amount block; otherwise C28 is reported against ":19A:".
     */
    private void validateC10(Message msg, List errors)
            throws MeridianException {

        // For each E3, if there is an occurrence of field ValueDateA or
        // ValueDateC, then there must be an occurrence of :ESTT in the Amount
        // field in E3.

        // Retrieving E3, field "Value_DateTimeA" and "Value_DateTimeC" and
        // Amount

        RepeatBlock rbE3 = msg.getRepeatBlock("E3");

        while (rbE3.next()) {
            // search for either f98A or f98C ...
            String f98a = rbE3.getString("Value_DateTimeA");
            if (f98a == null) {
                // Option C is read only when A is null, so a whitespace-only A makes this E3 count
                // as having no date.
                f98a = rbE3.getString("Value_DateTimeC");
            }

            // ... if blank go to the next rb E3 otherwise do the checks
            if (!(f98a == null || f98a.trim().length() <= 0)) {
                boolean esttFound = false;

                RepeatBlock rbE3Amount = rbE3
                        .getRepeatBlock("Amount");
                while (rbE3Amount.next()) {
                    String amountE3 = rbE3Amount.getString("Amount");

                    if (!(amountE3 == null || amountE3.trim().length() <= 0)) {
                        if (amountE3.startsWith(":ESTT")) {
                            esttFound = true;
                            break;
                        }
                    }
                }

                // The error is added once for each E3 that fails, so two failing E3 blocks give
                // two C28 entries.
                if (!esttFound) {
                    ErrorCode.set(":19A:", "C28", errors, msg, "");
                }
            }
        }
    }

    /**
     * Rule C11: an F sequence whose party under option P, Q or R starts with :EXCH or :TRRE must
     * not carry a non-blank Account field; E63 is raised on that field.
     */
    private void validateC11(Message msg, List errors)
            throws MeridianException {

        // EXCH and TRRE cannot coexist with Account

        RepeatBlock fRb = msg.getRepeatBlock("F");

        while (fRb.next()) {
            boolean foundEXCHTRRE = false;

            RepeatBlock partyfRb = fRb.getRepeatBlock("PartyF");

            while (partyfRb.next() && !foundEXCHTRRE) {
                String party = partyfRb.getString("PartyP");
                // A blank value, not just a null one, moves on to the next option.
                if (Text.isBlank(party)) {
                    party = partyfRb.getString("PartyQ");
                }
                if (Text.isBlank(party)) {
                    party = partyfRb.getString("PartyR");
                }

                if (!Text.isBlank(party)) {
                    if (party.startsWith(":EXCH")
                            || party.startsWith(":TRRE")) {
                        foundEXCHTRRE = true;
                    }
                }
            }

            if (foundEXCHTRRE) {
                String fieldName = "Account";
                String accountField = fRb.getString(fieldName);

                if (!Text.isBlank(accountField)) {
                    ErrorCode.set(fRb.getField(fieldName), "E63",
                            errors, msg);
                    // Stops after the first offending F occurrence, so at most one E63 is added
                    // per message.
                    break;
                }
            }
        }
    }

    /**
     * Rule C12: passes the C_Party block to the shared helper in the parent class.
     */
    private void validateC12(Message msg, List errors)
            throws MeridianException {
        RepeatBlock rbPartyC = msg.getRepeatBlock("C_Party");
        validateE98_F95a(rbPartyC, errors, msg);
    }

    /**
     * Rule C13: the helper is run on the Place and C_Safekeeping blocks, and then on the three
     * party sequences, where each sequence name is paired by index with its party block name.
     */
    private void validateC13(Message msg, List errors)
            throws MeridianException {
        validateE99_F94a(msg, "Place", errors);
        validateE99_F94a(msg, "C_Safekeeping", errors);
        String[] partySequencesArray = { "E1", "E2", "F" };
        String[] partyBlocksArray = { "PartyE1", "PartyE2", "PartyF" };
        validateE99_F95a(partySequencesArray, partyBlocksArray, msg,
                errors);
    }

    /**
     * Rule C14: applies the shared helper to the F sequence and its PartyF blocks.
     */
    private void validateC14(Message msg, List errors)
            throws MeridianException {
        String sequenceName = "F";
        String blockName = "PartyF";
        validateE88_F95a(msg, sequenceName, blockName, errors);
    }

    /**
     * For each PartyE2 given in option P with a BIC and qualifier ACCW, INTM
     * or PAYE, the BIC must not be a BEI.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC05(Message msg, List errors)
            throws MeridianException {

        // Only option P parties are inspected; other options and their BIC formats are skipped.
        RepeatBlock rbE2 = msg.getRepeatBlock("E2");

        Iterator iterE2 = rbE2.iterator();

        while (iterE2.hasNext()) {
            Message msgE2 = (Message) iterE2.next();

            RepeatBlock rbPartyE2 = msgE2
                    .getRepeatBlock("PartyE2");

            Iterator iterPartyE2 = rbPartyE2.iterator();

            while (iterPartyE2.hasNext()) {
                Message msgPartyE2 = (Message) iterPartyE2.next();

                Field partyE2 = msgPartyE2.getField("PartyP");
                logger.debug("MT544: validateC05: partyE2: " + partyE2);
                if (partyE2 != null) {
                    String partyE2Value = partyE2.getString();
                    String qualifiers1 = "";
                    String qualifiers3 = partyE2.getMetaData("Qualifiers3");

                    if (!Text.isBlank(partyE2Value)) {
                        // qualifiers1 stays empty when the value is blank, so none of the
                        // qualifier tests below can match.
                        qualifiers1 = partyE2Value.substring(1, 5);
                        logger.debug("MT544: validateC05: qualifiers1: "
                                + qualifiers1);
                    }
                    if (!Text.isBlank(qualifiers3)) {
                        if (qualifiers3.equals("BIC")) {
                            if (qualifiers1.equals("ACCW")
                                    || qualifiers1.equals("INTM")
                                    || qualifiers1.equals("PAYE")) {
                                // Takes everything after ":QUAL//", for example ":PAYE//ABCDEFGH"
                                // gives "ABCDEFGH".
                                String BIC = partyE2Value.substring(7);
                                logger.debug("MT544: validateC05: BIC: "
                                        + BIC);

                                // The cache is fetched from the factory on each match and stored
                                // in the protected field, so the field holds the last cache used.
                                staticDataCache = StaticDataCacheFactory
                                        .getStaticDataCache();

                                logger.debug("MT544: validateC05: staticDataCache: "
                                        + staticDataCache);

                                // BIC must not be a BEI
                                if (staticDataCache.isBEI(BIC)) {
                                    // Each matching party that the cache reports as a BEI adds its
                                    // own C05 error.
                                    ErrorCode.set(partyE2, "C05", errors,
                                            msg);
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Reads the amount from a value of the form ":QUAL//CCCamount" with an optional one-character
     * sign marker before the currency. A digit 1 to 9 at index 10 means there is no marker:
     * ":ESTT//EUR1234,56" gives 1234.56. Otherwise the number starts one place later and is
     * negated, so ":ESTT//NEUR1234,56" gives -1234.56. The decimal comma is replaced by a point
     * before parsing.
     */
    private double extractValue(String sAmount) {
        char checkNumeric = sAmount.charAt(10);

        if (checkNumeric >= '1' && checkNumeric <= '9') {
            return Double.parseDouble(sAmount.substring(10).replace(',', '.'));
        } else {
            return Double.parseDouble(sAmount.substring(11).replace(',', '.')) * -1;
        }
    }

    /**
     * Uses the same index-10 test as extractValue to decide where the currency sits:
     * ":ESTT//EUR1234,56" gives "EUR" from indexes 7 to 9, and ":ESTT//NEUR1234,56" gives "EUR"
     * from indexes 8 to 10.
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

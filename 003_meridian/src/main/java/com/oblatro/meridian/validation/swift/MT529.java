/*
 * Applies cross-field rule checks to a parsed message. Each check reads repeat blocks and fields
 * by name and adds entries through ErrorCode.set instead of stopping at the first failure. init
 * must run before validate, because it copies the fixed qualifier arrays into the sets and ordered
 * lists that the party checks consult, and those collections start empty. validate runs the checks
 * in a fixed order over one shared errors list. Some checks stop at their first error, so they add
 * at most one entry each. Apart from the qualifier collections, the instance keeps no per-message
 * state between calls.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MT529 implements RuleValidator, InitialiseValidator {
    public static final String _revision = "$Id: MT529.java,v 1.6 2011-11-22 08:13:36 devuser Exp $";

    /**
     * Party qualifiers that may each appear only once across all C1 party entries; validateC5
     * tests membership in the set built from this array.
     */
    private final String[] partyDataC1 = { "BUYR", "DEAG", "DECU", "DEI1", "DEI2", "PSET", "REAG", "RECU", "REI1",
            "REI2", "SELL" };
    private Set partyQualifiersC1 = new HashSet();
    /**
     * Qualifiers checked the same way across the C2 party entries.
     */
    private final String[] partyDataC2 = { "ACCW", "BENM", "PAYE" };
    private Set partyQualifiersC2 = new HashSet();
    /**
     * Qualifiers checked the same way across the party entries of sequence D.
     */
    private final String[] partyDataD = { "EXCH", "MEOR", "MERE", "TRRE", "VEND", "TRAG" };
    private Set partyQualifiersD = new HashSet();

    /**
     * Kept as a List because order matters: validateC6 walks this sequence and reports a gap once
     * any earlier qualifier has been seen.
     */
    private final String[] delivererData = { "DEI2", "DEI1", "DECU", "SELL", "DEAG" };
    private List delivererQualifiers = new ArrayList();

    /**
     * Ordered chain checked for gaps in the same way as the deliverer list.
     */
    private final String[] receiverData = { "REI2", "REI1", "RECU", "BUYR", "REAG" };
    private List receiverQualifiers = new ArrayList();

    public MT529() {
        super();
    }

    @Override
    public void init(final StaticDataCache staticDataCache) {
        int i;

        for (i = 0; i < partyDataC1.length; i++) {
            partyQualifiersC1.add(partyDataC1[i]);
        }

        for (i = 0; i < partyDataC2.length; i++) {
            partyQualifiersC2.add(partyDataC2[i]);
        }

        for (i = 0; i < partyDataD.length; i++) {
            partyQualifiersD.add(partyDataD[i]);
        }

        for (i = 0; i < delivererData.length; i++) {
            delivererQualifiers.add(delivererData[i]);
        }

        for (i = 0; i < receiverData.length; i++) {
            receiverQualifiers.add(receiverData[i]);
        }
    }

    @Override
    public void validate(final Message msg, final List errors) throws MeridianException {

        validateC1(msg, errors);
        validateC2C3(msg, errors);
        validateC4(msg, errors);
        validateC5(msg, errors);
        validateC6(msg, errors);
        validateC7C8C9C10C11C12(msg, errors);
        validateC13(msg, errors);
    }

    /**
     * When any BIndicator entry's BIndicatorF begins with :PRIC, a deal price in DealPriceA or
     * DealPriceB is required, otherwise E61 is recorded against :90a:. The loop breaks at the
     * first :PRIC entry, so at most one error is added.
     */
    private void validateC1(final Message msg, final List errors) throws MeridianException {

        RepeatBlock rbBIndicator = msg.getRepeatBlock("BIndicator");
        while (rbBIndicator.next()) {
            String f22F = rbBIndicator.getString("BIndicatorF");
            if (f22F != null && f22F.startsWith(":PRIC")) {
                String f90a = msg.getString("DealPriceA");
                if (f90a == null) {
                    f90a = msg.getString("DealPriceB");
                }
                if (f90a == null) {
                    ErrorCode.set(":90a:", "E61", errors, msg, "");
                }
                break;
            }
        }
    }

    /**
     * For each C3 entry, ExchangeRate and a :RESU amount must be both present or both absent. For
     * example, an exchange rate with only a :SETT amount records E62. Separately, each :SETT
     * amount must equal the message's SettlementAmount, else E75.
     */
    private void validateC2C3(final Message msg, final List errors) throws MeridianException {

        RepeatBlock rbC3 = msg.getRepeatBlock("C3");
        while (rbC3.next()) {
            boolean exchPresent = (rbC3.getString("ExchangeRate") != null);
            RepeatBlock rbAmount = rbC3.getRepeatBlock("Amount");
            boolean resuFound = false;
            while (rbAmount.next()) {
                String f19A = rbAmount.getString("Amount");
                if (f19A.startsWith(":RESU")) {
                    resuFound = true;
                }
                // The comparison is on the whole field text, not just the numeric part.
                if (f19A.startsWith(":SETT")
                        && !f19A.equals(msg.getString("SettlementAmount"))) {
                    ErrorCode.set(":19A::SETT", "E75", errors, msg, "");
                }
            }
            // Both mismatch directions report the same code, giving at most one E62 per C3 entry.
            if (exchPresent && !resuFound) {
                ErrorCode.set(":19A:RESU", "E62", errors, msg, "");
            } else if (!exchPresent && resuFound) {
                ErrorCode.set(":19A:RESU", "E62", errors, msg, "");
            }
        }
    }

    /**
     * Applies only when FunctionOfMessage starts with CANC. A1 must be non-empty and exactly one
     * Reference may begin with :PREV, else E08. An empty A1 yields E08 twice, once for its size
     * and once because the :PREV count is zero. Two :PREV references give a count of 2 and also
     * record E08.
     */
    private void validateC4(final Message msg, final List errors) throws MeridianException {
        RepeatBlock rbA1 = msg.getRepeatBlock("A1");
        if (msg.getString("FunctionOfMessage").startsWith("CANC")) {

            if (rbA1.size() < 1) {
                ErrorCode.set(msg.getField("FunctionOfMessage"), "E08",
                        errors, msg);
            }
            int f20CCount = 0;
            while (rbA1.next()) {
                if (rbA1.getString("Reference").startsWith(":PREV")) {
                    f20CCount++;
                }
            }
            if (f20CCount != 1) {
                ErrorCode.set(rbA1.getField("Reference"), "E08", errors, msg);
            }
        }
    }

    /**
     * Scans C1, C2 and D in turn, each against its own qualifier set. found is cleared between
     * them, so the same qualifier may appear once in each. The first duplicate records E84 on that
     * party field and ends the whole check, so later sequences are not examined.
     */
    private void validateC5(final Message msg, final List errors) throws MeridianException {

        // Shared across all C1 entries, so a qualifier repeated in two different C1 occurrences
        // also counts as a duplicate.
        Set found = new HashSet();
        Field party;
        RepeatBlock c1Rb = msg.getRepeatBlock("C1");
        while (c1Rb.next()) {
            RepeatBlock partyC1Rb = c1Rb.getRepeatBlock("PartyC1");
            if ((party = c5Helper(partyC1Rb, partyQualifiersC1, found)) != null) {
                ErrorCode.set(party, "E84", errors, msg);
                return;
            }
        }

        found.clear();
        RepeatBlock c2Rb = msg.getRepeatBlock("C2");
        while (c2Rb.next()) {
            RepeatBlock partyC2Rb = c2Rb.getRepeatBlock("PartyC2");
            if ((party = c5Helper(partyC2Rb, partyQualifiersC2, found)) != null) {
                ErrorCode.set(party, "E84", errors, msg);
                return;
            }
        }

        found.clear();
        RepeatBlock dRb = msg.getRepeatBlock("D");
        while (dRb.next()) {
            RepeatBlock partyDRb = dRb.getRepeatBlock("Party");
            if ((party = c5Helper(partyDRb, partyQualifiersD, found)) != null) {
                ErrorCode.set(party, "E84", errors, msg);
                return;
            }
        }
    }

    /**
     * Takes each party value from the first of PartyC, PartyP, PartyQ and PartyR that is set, with
     * characters 1 to 4 as its qualifier. For example, ":BUYR//X" gives "BUYR". A qualifier
     * outside the set is ignored. One already in found returns that entry's field, otherwise it is
     * added to found. Returns null when the block runs out, leaving found filled for the caller's
     * next block.
     */
    private Field c5Helper(final RepeatBlock partyRb, final Set partyQualifiers, final Set found)
            throws MeridianException {
        String party;
        while (partyRb.next()) {
            String fieldName = "PartyC";
            party = null;
            // A MessageFormatException from reading PartyC is treated as an absent value, so the
            // lookup falls through to PartyP. Only this read is wrapped, and exceptions from the
            // later reads reach the caller.
            try {
                party = partyRb.getString(fieldName);
            } catch (MessageFormatException e) {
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
                // Assumes a one-character prefix followed by a four-character qualifier. A value
                // shorter than five characters throws StringIndexOutOfBoundsException.
                String qualifier = party.substring(1, 5);
                if (partyQualifiers.contains(qualifier)) {
                    if (found.contains(qualifier)) {
                        // fieldName still names the field the value came from, so the error points
                        // at the duplicate entry itself.
                        return partyRb.getField(fieldName);
                    }
                    found.add(qualifier);
                }
            }
        }
        return null;
    }

    /**
     * Collects the deliverer and receiver qualifiers present among the C1 parties, then walks each
     * ordered list. Once a qualifier has been seen, a later one that is absent records E86. For
     * example, with DEI1 and SELL present, the absent DEI2 is passed over, DEI1 sets found, and
     * the absent DECU then triggers E86.
     */
    private void validateC6(final Message msg, final List errors) throws MeridianException {

        Set deliverers = new HashSet();
        Set receivers = new HashSet();
        RepeatBlock c1Rb = msg.getRepeatBlock("C1");
        while (c1Rb.next()) {
            RepeatBlock partyC1Rb = c1Rb.getRepeatBlock("PartyC1");
            String party;
            while (partyC1Rb.next()) {
                // Unlike c5Helper, this also falls back to PartyS.
                party = partyC1Rb.getString("PartyC");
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
                party = party.substring(1, 5);
                if (delivererQualifiers.contains(party))
                    deliverers.add(party);
                if (receiverQualifiers.contains(party))
                    receivers.add(party);
            }
        }

        boolean found = false;
        Iterator delIter = delivererQualifiers.iterator();
        while (delIter.hasNext()) {
            if (deliverers.contains(delIter.next()))
                found = true;
            else if (found) {
                // Returning here skips the receiver walk, so the check adds at most one E86.
                ErrorCode.set(":95a:", "E86", errors, msg, "");
                return;
            }
        }

        // Reset so the receiver chain is judged independently of the deliverer chain.
        found = false;
        Iterator recIter = receiverQualifiers.iterator();
        while (recIter.hasNext()) {
            if (receivers.contains(recIter.next()))
                found = true;
            else if (found) {
                ErrorCode.set(":95a:", "E86", errors, msg, "");
                return;
            }
        }
    }

    /**
     * Works in three passes. CIndicator entries record whether :DBNM is present, with further
     * checks by c11Helper, and pass :FXCX values to c9Helper. BIndicatorH values ending DELI or
     * RECE set the direction. The C1 parties are then scanned for the party that direction
     * requires and for PSET.
     */
    private void validateC7C8C9C10C11C12(final Message msg, final List errors) throws MeridianException {

        RepeatBlock rbCIndicator = msg.getRepeatBlock("CIndicator");
        boolean dbnmPresent = false;
        String f22;
        while (rbCIndicator.next()) {
            f22 = rbCIndicator.getString("Indicator");
            if (f22.startsWith(":DBNM")) {
                dbnmPresent = true;
                c11Helper(f22, msg, errors);
            }
            if (f22.startsWith(":FXCX"))
                c9Helper(f22, msg.getString("FunctionOfMessage"), errors,
                        msg);
        }

        boolean isDelivery = false;
        boolean isReceipt = false;
        RepeatBlock rbBIndicator = msg.getRepeatBlock("BIndicator");
        while (rbBIndicator.next()) {
            String indicatorH = rbBIndicator.getString("BIndicatorH");
            if (indicatorH != null) {
                if (indicatorH.endsWith("DELI"))
                    isDelivery = true;
                else if (indicatorH.endsWith("RECE"))
                    isReceipt = true;
            }
            if (isReceipt && isDelivery)
                break;
        }

        boolean psetPresent = false;
        String party;
        RepeatBlock rbParty;
        RepeatBlock rbC1 = msg.getRepeatBlock("C1");
        String lookedFor = null;
        String errorCode = null;

        // Receipt takes precedence when both directions were seen. With DBNM, receipt needs :SELL
        // and delivery needs :BUYR, reported as E70. Without it they need :DEAG or :REAG, reported
        // as E85. With neither direction, lookedFor stays null, and the guard at the prefix test
        // keeps it from being read.
        if (dbnmPresent) {
            errorCode = "E70";
            if (isReceipt)
                lookedFor = ":SELL";
            else if (isDelivery)
                lookedFor = ":BUYR";
        } else {
            errorCode = "E85";
            if (isReceipt)
                lookedFor = ":DEAG";
            else if (isDelivery)
                lookedFor = ":REAG";
        }
        boolean lookedForPresent = false;
        while (rbC1.next()) {
            rbParty = rbC1.getRepeatBlock("PartyC1");

            while (rbParty.next()) {
                // Here PartyP is tried before PartyC, and entries with none of the four fields are
                // skipped.
                party = rbParty.getString("PartyP");
                if (party == null) {
                    party = rbParty.getString("PartyC");
                }
                if (party == null) {
                    party = rbParty.getString("PartyQ");
                }
                if (party == null) {
                    party = rbParty.getString("PartyR");
                }
                if (party == null) {
                    continue;
                }

                if ((isDelivery || isReceipt) && party.startsWith(lookedFor)) {
                    lookedForPresent = true;
                }
                // Check for PSET
                String partyC1 = rbParty.getString("PartyC");
                // The PSET lookup uses its own order and does not read PartyR, so a PSET given
                // only in PartyR is not counted.
                if (partyC1 == null) {
                    partyC1 = rbParty.getString("PartyP");
                }
                if (partyC1 == null) {
                    partyC1 = rbParty.getString("PartyQ");
                }
                if (partyC1 != null) {
                    if (partyC1.startsWith(":PSET")) {
                        // Runs once per PSET entry with the enclosing C1 entry's accounts, so two
                        // PSETs in one C1 entry can record E52 twice.
                        c8Helper(rbC1.getString("SafekeepingAccountA"),
                                rbC1.getString("SafekeepingAccountB"), errors, msg);
                        psetPresent = true;
                    }
                }
            } // while Party

        }

        // A :DBNM indicator waives the PSET requirement.
        if ((!(dbnmPresent || psetPresent))) {
            ErrorCode.set(":95a::PSET", "E80", errors, msg, "");
        }

        // For example, a RECE direction without DBNM and with no party starting :DEAG records E85
        // against :95a::DEAG.
        if (!lookedForPresent && (isDelivery || isReceipt)) {
            ErrorCode.set(":95a:" + lookedFor, errorCode, errors, msg, "");
        }
    }

    /**
     * Records E52 when either safekeeping account variant is set on the C1 entry that holds PSET.
     */
    private void c8Helper(final String safekeepingAccountA, final String safekeepingAccountB, final List errors,
            final Message msg) throws MeridianException {
        if ((safekeepingAccountA != null) || (safekeepingAccountB != null)) {
            ErrorCode.set(":97a::SAFE", "E52", errors, msg, "");
        }
    }

    /**
     * Only values containing // are examined, and the indicator is read from index 7, after the
     * ":FXCX//" prefix. For example, ":FXCX//SINO" gives "SINO". FXNO and FXYE require a function
     * starting CANC, and SINO requires one starting NEWM, else E14. Any other indicator passes.
     */
    private void c9Helper(final String f22, final String messageFunction, final List errors, final Message msg)
            throws MeridianException {
        if (f22.indexOf("//") != -1) {
            String f22Indicator = f22.substring(7);

            if (f22Indicator.equals("FXNO") || f22Indicator.equals("FXYE")) {
                if (!messageFunction.startsWith("CANC"))
                    ErrorCode.set(":23G:", "E14", errors, msg, "");
            } else if (f22Indicator.equals("SINO")) {
                if (!messageFunction.startsWith("NEWM"))
                    ErrorCode.set(":23G:", "E14", errors, msg, "");
            }
        }
    }

    /**
     * Acts only on the exact value :DBNM//VEND. Sequence D must be non-empty, else D71 against
     * Block D. Some D party read from PartyP, PartyQ or PartyR must start with :VEND, else D71
     * against :95a::VEND.
     */
    private void c11Helper(final String f22, final Message msg, final List errors) throws MeridianException {

        if (f22.equals(":DBNM//VEND")) {
            RepeatBlock rbD = msg.getRepeatBlock("D");
            if (rbD.size() < 1) {
                ErrorCode.set("Block D", "D71", errors, msg, "");
            } else {
                String party;
                boolean vendorFound = false;
                RepeatBlock rbParty;
                while (rbD.next()) {
                    rbParty = rbD.getRepeatBlock("Party");
                    while (rbParty.next()) {
                        party = rbParty.getString("PartyP");
                        if (party == null) {
                            party = rbParty.getString("PartyQ");
                        }
                        if (party == null) {
                            party = rbParty.getString("PartyR");
                        }
                        if (party != null) {
                            if (party.startsWith(":VEND")) {
                                vendorFound = true;
                            }
                        }
                    }
                }
                if (!vendorFound) {
                    ErrorCode.set(":95a::VEND", "D71", errors, msg, "");
                }
            }
        }
    }

    /**
     * Counts the :SETT quantity lines. More than two records C71. Exactly two must be one AMOR and
     * one FAMT, and zero or one passes. Counting stops at the third because the outcome is then
     * fixed. For example, two :SETT//FAMT lines give a count of 2 with amorFound false, so C71 is
     * recorded.
     */
    private void validateC13(final Message msg, final List errors) throws MeridianException {

        int countSetts = 0;
        boolean amorFound = false;
        boolean famtFounf = false;
        String f36B;
        RepeatBlock quantityFinancialInstrumentRB = msg.getRepeatBlock("QuantityOfFinancialInstrument");
        while (quantityFinancialInstrumentRB.next()) {
            f36B = quantityFinancialInstrumentRB.getString("QuantityOfFinancialInstrument");
            if (!f36B.startsWith(":SETT"))
                continue;
            countSetts++;

            if (countSetts > 2)
                break;

            if (f36B.startsWith(":SETT//AMOR"))
                amorFound = true;
            else if (f36B.startsWith(":SETT//FAMT"))
                famtFounf = true;
        }

        if (countSetts > 2)
            ErrorCode.set(":36B::SETT", "C71", errors, msg, "");
        else if (countSetts == 2) {
            if (!(amorFound && famtFounf))
                ErrorCode.set(":36B::SETT", "C71", errors, msg, "");
        }
    }
}

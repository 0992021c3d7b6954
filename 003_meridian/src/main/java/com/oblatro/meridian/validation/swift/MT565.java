/*
 * Checks a parsed message against five conditional field rules and records each breach in the
 * caller's error list through ErrorCode.set. init copies the constant qualifier arrays into sets
 * and ordered lists, and validate then runs checks C1 to C5 in a fixed order. Each check reads the
 * message only through named fields and repeat blocks, decides by string prefix such as ":PREV" or
 * ":ELIG//FAMT", and adds at most one error, so one failing rule never hides another unless a
 * MeridianException ends the run.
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

public class MT565 implements RuleValidator, InitialiseValidator {

    public static final String _revision = "$Id: MT565.java,v 1.5 2011-11-23 03:29:48 devuser1 Exp $";

    private final String[] amountData = {
            "ACRU", "ANTO", "CHAR", "COUN", "DEAL", "EXEC", "ISDI", "LEVY", "LOCL", "LOCO",
            "MARG", "OTHR", "POST", "REGF", "SETT", "SHIP", "SPCN", "STAM", "STEX", "TRAN",
            "TRAX", "VATA", "WITH", "COAX", "ACCA"
    };
    /**
     * Raw HashSet filled by init; membership is order-free and a repeated code in the array would
     * collapse to one entry.
     */
    private Set amountQualifiers = new HashSet();
    private final String[] partyDataE1 = {
            "BUYR", "DEAG", "DECU", "DEI1",	"DEI2",	"PSET",	"REAG",	"RECU",	"REI1",	"REI2",	"SELL"
    };
    private Set partyQualifiersE1 = new HashSet();
    private final String[] partyDataE2 = {"ACCW", "BENM", "PAYE"};
    private Set partyQualifiersE2 = new HashSet();
    private final String[] partyDataF = {"EXCH", "MEOR", "MERE", "TRRE", "INVE", "VEND", "TRAG"};

    private List listRQTag94CSeqC = new ArrayList();
    private Set partyQualifiersF = new HashSet();
    /**
     * Order matters here: init copies these codes into an ArrayList, so delivererQualifiers keeps
     * exactly this sequence, unlike the set-backed collections.
     */
    private final String[] delivererData = {"DEI2", "DEI1", "DECU", "SELL"};
    private List delivererQualifiers = new ArrayList();
    private final String[] receiverData = {"REI2", "REI1", "RECU", "BUYR"};
    private List receiverQualifiers = new ArrayList();

    private String settlementCcy = "";
    private double settlementAmount = 0.0;

    /**
     * Ignores the cache and builds every collection from the arrays above. Each call appends
     * again: the sets are unaffected by repeats, but the two lists would gain a second copy of
     * each code.
     */
    public void init(StaticDataCache cache) {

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
     * Every check writes to the same errors list independently; an exception from any check stops
     * the remaining ones.
     */
    public void validate(Message msg, List errors) throws MeridianException {
        validateC1(msg, errors);
        validateC2(msg, errors);
        validateC3(msg, errors);
        validateC4(msg, errors);
        validateC5(msg, errors);
    }


    /**
     * When Message_Function starts with "CANC", exactly one A1 entry must have a Reference
     * starting with ":PREV"; zero or two such entries give E08, reported against the function
     * field itself. Other functions never raise the error.
     */
    private void validateC1(Message msg, List errors) throws MeridianException {
        boolean foundCANC = false;
        Field FF23G = null;
        int numFound = 0;

        if (msg.getString("Message_Function").startsWith("CANC")) {
            foundCANC = true;
            FF23G = msg.getField("Message_Function");
        }

        RepeatBlock A1Rb = msg.getRepeatBlock("A1");

        // The count is taken for every message, not just CANC ones; only the final test ties it to
        // foundCANC.
        for (Iterator A1Iter = A1Rb.iterator(); A1Iter.hasNext();) {
            Message A1Msg = (Message) A1Iter.next();

            if (A1Msg.getString("Reference").startsWith(":PREV")) {
                numFound++;
            }
        }

        if (foundCANC && numFound != 1) {
            ErrorCode.set(FF23G, "E08", errors, msg);
        }
    }

    /**
     * If an IndicatorD row carries ":CAOP//SPLI", some CANarrative entry must start with ":INST",
     * otherwise E79 is set on that option field.
     */
    private void validateC2(Message msg, List errors) throws MeridianException {
        boolean foundCAOP = false;
        Field FF22F = null;
        boolean foundINST = false;

        RepeatBlock rbIndicatorD = msg.getRepeatBlock("IndicatorD");

        while (rbIndicatorD.next()) {
            // getString can yield null here, so it is tested before startsWith.
            if (rbIndicatorD.getString("CA_Option_IndicatorF") != null
                    && rbIndicatorD.getString("CA_Option_IndicatorF").startsWith(":CAOP//SPLI")) {
                foundCAOP = true;
                FF22F = rbIndicatorD.getField("CA_Option_IndicatorF");
                // Only the first matching row is kept, so the error points at that occurrence.
                break;
            }
        }

        if (foundCAOP) {
            RepeatBlock narrRb = msg.getRepeatBlock("CANarrative");

            for (Iterator narrIter = narrRb.iterator(); narrIter.hasNext();) {
                Message narrMsg = (Message) narrIter.next();
                if (narrMsg.getString("Narrative").startsWith(":INST")) {
                    foundINST = true;
                }
            }
        }

        if (foundCAOP && !foundINST) {
            ErrorCode.set(FF22F, "E79", errors, msg);
        }
    }

    /**
     * At most two BalanceB values may start with ":ELIG", and when there are two they must be one
     * ":ELIG//FAMT" and one ":ELIG//AMOR". FAMT plus AMOR gives counts 1 and 1 and passes; two
     * FAMT give countELIGFAMT 2 and C71; a single ELIG of any kind passes.
     */
    private void validateC3(Message msg, List errors) throws MeridianException {

        RepeatBlock rB93a = msg.getRepeatBlock("Balance");

        int count93BELIG = 0;
        int countELIGFAMT = 0;
        int countELIGAMOR = 0;
        boolean hasError = false;
        String field = null;

        while (rB93a.next()) {
            field = rB93a.getString("BalanceB");

            if (!Text.isBlank(field)) {
                if (field.startsWith(":ELIG")) {
                    count93BELIG++;
                    if (field.startsWith(":ELIG//FAMT")) {
                        countELIGFAMT++;
                    } else if (field.startsWith(":ELIG//AMOR")) {
                        countELIGAMOR++;
                    }
                }
            }
        }
        if (count93BELIG > 2) {
            hasError = true;
        } else if (count93BELIG > 1) {
            if (countELIGFAMT > 1 || countELIGAMOR > 1 || countELIGFAMT == 0 || countELIGAMOR == 0) {
                hasError = true;
            }
        }
        if (hasError) {
            // Reported once against the tag string rather than a Field, since no single occurrence
            // is blamed.
            ErrorCode.set(":93B:", "C71", errors, msg, "");
        }
    }

    /**
     * Each InstrumentQuantity row is read as option B if that value is non-blank, else as option
     * C. Any non-blank C counts regardless of qualifier, while B counts only ":QINS".
     */
    private void validateC4(Message msg, List errors) throws MeridianException {

        RepeatBlock rB36a = msg.getRepeatBlock("InstrumentQuantity");

        int count36BQINS = 0;
        int count36CQINS = 0;
        int countQINSFAMT = 0;
        int countQINSAMOR = 0;
        boolean hasError = false;
        String field = null;

        while (rB36a.next()) {
            field = rB36a.getString("InstructedQuantityB");

            if (Text.isBlank(field)) {
                field = rB36a.getString("InstructedQuantityC");
                if (!Text.isBlank(field)) {
                    count36CQINS++;
                }
            } else {
                if (!Text.isBlank(field)) {
                    if (field.startsWith(":QINS")) {
                        count36BQINS++;
                        if (field.startsWith(":QINS//FAMT")) {
                            countQINSFAMT++;
                        }
                        if (field.startsWith(":QINS//AMOR")) {
                            countQINSAMOR++;
                        }
                    }
                }
            }
        }
        // More than two B or more than one C fails; with a C present at most one B is allowed, so
        // one C plus one B passes and one C plus two B sets C72; with no C, two B must be one FAMT
        // and one AMOR.
        if (count36BQINS > 2 || count36CQINS > 1) {
            hasError = true;
        } else if (count36CQINS > 0) {
            if (count36BQINS > 1) {
                hasError = true;
            }
        }
        else if (count36BQINS > 1) {
            if (countQINSFAMT > 1 || countQINSAMOR > 1 || countQINSFAMT == 0 || countQINSAMOR == 0) {
                hasError = true;
            }
        }
        if (hasError) {
            ErrorCode.set(":36B:", "C72", errors, msg, "");
        }
    }

    /**
     * Exactly one form must appear: a ":QINS" quantity in option B or C of InstrumentQuantity, or
     * an InstructedAmount starting ":QCAS". Both or neither give E62 against ":19B:".
     */
    private void validateC5(Message msg, List errors) throws MeridianException {

        boolean foundQINS = false;
        boolean foundQCAS = false;

        RepeatBlock rbIQ = msg.getRepeatBlock("InstrumentQuantity");

        while (rbIQ.next()) {
            // Option B is tested first in each row; the loop stops at the first QINS found in
            // either option.
            if (!Text.isBlank(rbIQ.getString("InstructedQuantityB"))
                    && rbIQ.getString("InstructedQuantityB").startsWith(":QINS")) {
                foundQINS = true;
                break;
            } else if (!Text.isBlank(rbIQ.getString("InstructedQuantityC"))
                    && rbIQ.getString("InstructedQuantityC").startsWith(":QINS")) {
                foundQINS = true;
                break;
            }
        }

        if (!Text.isBlank(msg.getString("InstructedAmount"))) {
            if (msg.getString("InstructedAmount").startsWith(":QCAS")) {
                foundQCAS = true;
            }
        }

        if ((foundQINS && foundQCAS) || !foundQINS && !foundQCAS) {
            ErrorCode.set(":19B:", "E62", errors, msg, "");
        }
    }
}

/*
 * Runs seven conditional rules over a parsed message, several inside nested repeat blocks, and
 * records breaches in the caller's error list through ErrorCode.set. init builds qualifier sets
 * and ordered lists from the constant arrays; validate then calls the checks in fixed order. Rate
 * rules C3 and C4 share c3c4RuleChecker, applied to the top-level RateBlockD and to each D2
 * entry's RateD2, while C6 and C7 share validateQuantity with different block, field and qualifier
 * arguments. C8 hands rate blocks to validateE20Error inherited from MT5XX.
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

public class MT566 extends MT5XX implements RuleValidator, InitialiseValidator {

    public static final String _revision = "$Id: MT566.java,v 1.9 2012-11-20 03:13:42 devuser2 Exp $";


    private final String[] amountData = {
            "ACRU", "ANTO", "CHAR", "COUN", "DEAL", "EXEC", "ISDI", "LEVY", "LOCL", "LOCO",
            "MARG", "OTHR", "POST", "REGF", "SETT", "SHIP", "SPCN", "STAM", "STEX", "TRAN",
            "TRAX", "VATA", "WITH", "COAX", "ACCA"
    };
    private Set amountQualifiers = new HashSet();
    private final String[] partyDataE1 = {
            "BUYR", "DEAG", "DECU", "DEI1",	"DEI2",	"DEI3",	"DEI4",	"DEI5",	"DEI6",	"DEI7",	"DEI8",	"DEI9", "PSET",	"REAG",
            "RECU",	"REI1",	"REI2",	"REI3",	"REI4",	"REI5",	"REI6",	"REI7",	"REI8",	"REI9",	"SELL"
    };
    private Set partyQualifiersE1 = new HashSet();
    private final String[] partyDataE2 = {"ACCW", "BENM", "PAYE"};
    private Set partyQualifiersE2 = new HashSet();
    private final String[] partyDataF = {"EXCH", "MEOR", "MERE", "TRRE", "INVE", "VEND", "TRAG"};
    private Set partyQualifiersF = new HashSet();
    /**
     * Listed from DEI9 down to DEI1, then DECU and SELL; init keeps this order in
     * delivererQualifiers.
     */
    private final String[] delivererData = {"DEI9", "DEI8", "DEI7", "DEI6", "DEI5", "DEI4", "DEI3", "DEI2", "DEI1", "DECU", "SELL"};
    private List delivererQualifiers = new ArrayList();
    private final String[] receiverData = {"REI9", "REI8", "REI7", "REI6", "REI5", "REI4", "REI3", "REI2", "REI1", "RECU", "BUYR"};
    private List receiverQualifiers = new ArrayList();

    private String settlementCcy = "";
    private double settlementAmount = 0.0;

    /**
     * Ignores the cache argument; repeated calls leave the sets unchanged but append the list
     * codes again.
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
     * Each check appends independently; only a MeridianException cuts the sequence short.
     */
    public void validate(Message msg, List errors) throws MeridianException {
        validateC1(msg, errors);
        validateC2(msg, errors);
        validateC3C4(msg, errors);
        validateC5(msg, errors);
        validateC6(msg, errors);
        validateC7(msg, errors);
        validateC8(msg, errors);
    }


    /**
     * Across all D2 entries, a RESU amount (AmountBlockD2 starting ":RESU") and a RateB value in
     * RateD2 must appear together. If only one is present, E62 is set against the field that was
     * found; both or neither pass.
     */
    private void validateC1(Message msg, List errors) throws MeridianException {
        boolean foundEXCH = false;
        Field FF92B = null;
        Field FF19B = null;
        boolean foundRESU = false;

        RepeatBlock d2Rb = msg.getRepeatBlock("D2");

        for (Iterator d2Iter = d2Rb.iterator(); d2Iter.hasNext();) {
            Message d2Msg = (Message) d2Iter.next();

            RepeatBlock amtRb = d2Msg.getRepeatBlock("AmountBlockD2");

            for (Iterator amtIter = amtRb.iterator(); amtIter.hasNext();) {
                Message amtMsg = (Message) amtIter.next();

                String amountD2 = amtMsg.getString("AmountBlockD2");

                if (amountD2 != null && amountD2.startsWith(":RESU")) {
                    foundRESU = true;
                    // Later matches overwrite this, so the error names the last RESU amount seen.
                    FF19B = amtMsg.getField("AmountBlockD2");
                }
            }

            RepeatBlock d2RateBlock = d2Msg.getRepeatBlock("RateD2");

            // The !foundEXCH condition ends the scan at the first RateB and skips the rate blocks
            // of every later D2 entry, so FF92B is always the first occurrence.
            for (Iterator d2RateBlockIter = d2RateBlock.iterator(); d2RateBlockIter.hasNext() && !foundEXCH;) {
                Message rateD2 = (Message) d2RateBlockIter.next();

                if (rateD2.getString("RateB") != null) {
                    foundEXCH = true;
                    FF92B = rateD2.getField("RateB");
                }
            }
        }

        if (foundEXCH && !foundRESU) {
            ErrorCode.set(FF92B, "E62", errors, msg);
        }

        if (foundRESU && !foundEXCH) {
            ErrorCode.set(FF19B, "E62", errors, msg);
        }
    }

    /**
     * A REVR message function requires exactly one A1 Reference starting with ":PREV"; any other
     * count sets E08 on the function field. A1 is scanned only for REVR messages.
     */
    private void validateC2(Message msg, List errors) throws MeridianException {

        boolean foundREVR = false;
        Field FF23G = null;
        int foundPREV = 0;

        if (msg.getString("Message_Function").startsWith("REVR")) {
            foundREVR = true;
            FF23G = msg.getField("Message_Function");
        }

        if (foundREVR) {

            RepeatBlock A1Rb = msg.getRepeatBlock("A1");

            for (Iterator A1Iter = A1Rb.iterator(); A1Iter.hasNext();) {
                Message A1Msg = (Message) A1Iter.next();

                if (A1Msg.getString("Reference").startsWith(":PREV")) {
                    foundPREV++;
                }
            }

            if (foundPREV != 1) {
                ErrorCode.set(FF23G, "E08", errors, msg);
            }
        }
    }

    /**
     * Each call to c3c4RuleChecker keeps its own counters and code sets, so repeats are judged
     * within RateBlockD or within one D2 entry's RateD2, never across entries.
     */
    private void validateC3C4(Message msg, List errors) throws MeridianException {

        c3c4RuleChecker(msg.getRepeatBlock("RateBlockD"), errors, msg);

        RepeatBlock d2Rb = msg.getRepeatBlock("D2");

        while (d2Rb.next()) {
            c3c4RuleChecker(d2Rb.getRepeatBlock("RateD2"), errors, msg);
        }
    }

    /**
     * For each row, takes the first non-null option in the order A, F, J, H, M, R and classifies
     * it by qualifier. Options carrying a rate type code must not repeat a code for the same
     * qualifier (E78); the other options are counted, and more than one sets E77 at the end.
     */
    private void c3c4RuleChecker(RepeatBlock rateRb, List errors, Message msg) throws MeridianException {

        int occurGRSS = 0, occurNETT = 0, occurDEEM = 0, occurTAXR = 0, occurWITL = 0, startRTC = 0, endRTC = 0;
        Set grssSet = new HashSet(), nettSet = new HashSet(), deemSet = new HashSet(), taxrSet = new HashSet(), witlSet = new HashSet();
        String rateTypeCode = null, fieldValue, fieldName, newFieldValue;

        while (rateRb.next()) {

            fieldName = "RateA";
            fieldValue = rateRb.getString(fieldName);

            if (fieldValue == null) {
                fieldName = "RateF";
                fieldValue = rateRb.getString(fieldName);

                if (fieldValue == null) {
                    fieldName = "RateJ";
                    fieldValue = rateRb.getString(fieldName);

                    if (fieldValue == null) {
                        // H and R are never tried in a block named RateBlockD1, and M never in one
                        // named RateBlockD.
                        if (!rateRb.getRepeatBlockName().equals("RateBlockD1")) {
                            fieldName = "RateH";
                            fieldValue = rateRb.getString(fieldName);
                        }

                        if (fieldValue == null) {
                            if (!rateRb.getRepeatBlockName().equals("RateBlockD")) {
                                fieldName = "RateM";
                                fieldValue = rateRb.getString(fieldName);
                            }

                            if (fieldValue == null) {
                                if (!rateRb.getRepeatBlockName().equals("RateBlockD1")) {
                                    fieldName = "RateR";
                                    fieldValue = rateRb.getString(fieldName);
                                }

                                if (fieldValue == null) {
                                    // Rows with none of the tried options are skipped without
                                    // affecting any count.
                                    continue;
                                }
                            }
                        }
                    }
                }
            }

            // Locate the four-character rate type code that follows the qualifier
            if (fieldValue.substring(5, 7).equals("//")) {
                // Colon and qualifier fill positions 0 to 4, so "//" at 5 and 6 puts the
                // four-character code at 7 to 10, e.g. ":GRSS//ABCD" gives "ABCD".
                startRTC = 7;
                endRTC = 11;
            } else {
                // Otherwise a segment sits between single slashes: for ":DEEM/XXXX/ABCD",
                // substring(6) is "XXXX/ABCD", its slash is at 4, so startRTC is 11 and endRTC 15,
                // picking "ABCD".
                newFieldValue = fieldValue.substring(6);
                startRTC = newFieldValue.indexOf("/") + 7;
                endRTC = startRTC + 4;
            }



            // DEEM takes codes from J or R and is counted under A or F; GRSS and NETT take codes
            // from J and count under F or H; TAXR and WITL take codes from R and count under F or
            // A. Other pairs are ignored.
            if (fieldValue.startsWith(":DEEM")) {
                if (fieldName.equals("RateJ") || fieldName.equals("RateR")) {
                    rateTypeCode = fieldValue.substring(startRTC, endRTC);
                    if (!deemSet.contains(rateTypeCode)) {
                        deemSet.add(rateTypeCode);
                    } else {
                        ErrorCode.set(":92a:", "E78", errors, msg, "");
                        // The break ends the whole row scan, so E78 is set at most once per block
                        // and rows after the duplicate are not counted toward E77.
                        break;
                    }
                } else if (fieldName.equals("RateA") || fieldName.equals("RateF")) {
                    occurDEEM++;
                }
            } else if (fieldValue.startsWith(":GRSS")) {
                if (fieldName.equals("RateJ")) {
                    rateTypeCode = fieldValue.substring(startRTC, endRTC);
                    if (!grssSet.contains(rateTypeCode)) {
                        grssSet.add(rateTypeCode);
                    } else {
                        ErrorCode.set(":92a:", "E78", errors, msg, "");
                        break;
                    }
                } else if (fieldName.equals("RateF") || fieldName.equals("RateH")) {
                    occurGRSS++;
                }
            } else if (fieldValue.startsWith(":NETT")) {
                if (fieldName.equals("RateJ")) {
                    rateTypeCode = fieldValue.substring(startRTC, endRTC);
                    if (!nettSet.contains(rateTypeCode)) {
                        nettSet.add(rateTypeCode);
                    } else {
                        ErrorCode.set(":92a:", "E78", errors, msg, "");
                        break;
                    }
                } else if (fieldName.equals("RateF") || fieldName.equals("RateH")) {
                    occurNETT++;
                }
            } else if (fieldValue.startsWith(":TAXR")) {
                if (fieldName.equals("RateR")) {
                    rateTypeCode = fieldValue.substring(startRTC, endRTC);
                    if (!taxrSet.contains(rateTypeCode)) {
                        taxrSet.add(rateTypeCode);
                    } else {
                        ErrorCode.set(":92a:", "E78", errors, msg, "");
                        break;
                    }
                } else if (fieldName.equals("RateF") || fieldName.equals("RateA")) {
                    occurTAXR++;
                }
            } else if (fieldValue.startsWith(":WITL")) {
                if (fieldName.equals("RateR")) {
                    rateTypeCode = fieldValue.substring(startRTC, endRTC);
                    if (!witlSet.contains(rateTypeCode)) {
                        witlSet.add(rateTypeCode);
                    } else {
                        ErrorCode.set(":92a:", "E78", errors, msg, "");
                        break;
                    }
                } else if (fieldName.equals("RateF") || fieldName.equals("RateA")) {
                    occurWITL++;
                }
            }
        }


        // E77 applies only to blocks named RateBlockD or RateD2, and the DEEM count matters only
        // in RateD2; two ":GRSS" rows in option F within one RateD2 give occurGRSS 2 and E77.
        if (rateRb.getRepeatBlockName().equals("RateBlockD")) {
            if (occurGRSS > 1 || occurNETT > 1 || occurTAXR > 1 || occurWITL > 1) {
                ErrorCode.set(":92a:", "E77", errors, msg, "");
            }
        } else if (rateRb.getRepeatBlockName().equals("RateD2")) {
            if (occurGRSS > 1 || occurNETT > 1 || occurTAXR > 1 || occurWITL > 1 || occurDEEM > 1) {
                ErrorCode.set(":92a:", "E77", errors, msg, "");
            }
        }
    }

    /**
     * An event indicator starting ":CAEV//RHDI" requires some Indicators row whose DividendType
     * starts with ":RHDI"; otherwise E06 is set on the event indicator field. The loop stops at
     * the first match.
     */
    private void validateC5(Message msg, List errors) throws MeridianException {

        boolean foundRHDI = false;
        boolean foundBlockC_RHDI = false;
        Field FF22F = null;

        if (msg.getString("Corporate_Action_Event_Indicator").startsWith(":CAEV//RHDI")) {
            foundRHDI = true;
            FF22F = msg.getField("Corporate_Action_Event_Indicator");
        }

        if (foundRHDI) {

            RepeatBlock indRb = msg.getRepeatBlock("Indicators");

            for (Iterator indIter = indRb.iterator(); indIter.hasNext() && !foundBlockC_RHDI;) {
                Message indMsg = (Message) indIter.next();

                if (indMsg.getString("DividendType").startsWith(":RHDI")) {
                    foundBlockC_RHDI = true;
                }
            }

            if (!foundBlockC_RHDI) {
                ErrorCode.set(FF22F, "E06", errors, msg);
            }
        }
    }


    /**
     * Applies the shared quantity rule to BalanceB values of the Balance block with qualifier ELIG
     * and the FAMT/AMOR pair, reporting C71.
     */
    private void validateC6(Message msg, List errors) throws MeridianException {
        RepeatBlock rB6c = msg.getRepeatBlock("Balance");
        String idQualifier = "ELIG";
        String quantityCode1 = "FAMT";
        String quantityCode2 = "AMOR";
        String quantity = "BalanceB";
        String errorCode = "C71";
        String tagForError = ":93B::ELIG";

        validateQuantity(rB6c, idQualifier, quantityCode1, quantityCode2, quantity, errors, errorCode, tagForError, msg);
    }

    /**
     * Runs the same rule separately for each D1 entry's QuantFinancInstrument block on
     * Posting_Quantity with PSTA, so C72 can be reported once per failing entry.
     */
    private void validateC7(Message msg, List errors) throws MeridianException {
        RepeatBlock rbD1 = msg.getRepeatBlock("D1");

        while (rbD1.next()) {
            RepeatBlock rB7c = rbD1.getRepeatBlock("QuantFinancInstrument");
            String idQualifier = "PSTA";
            String quantityCode1 = "FAMT";
            String quantityCode2 = "AMOR";
            String quantity = "Posting_Quantity";
            String errorCode = "C72";
            String tagForError = ":36B::PSTA";

            validateQuantity(rB7c, idQualifier, quantityCode1, quantityCode2, quantity, errors, errorCode, tagForError, msg);
        }
    }

    /**
     * Counts values starting with ":" plus the qualifier. A third occurrence sets the error and
     * stops; exactly two must include one with code1 and one with code2 after "//". ":ELIG//FAMT"
     * with ":ELIG//AMOR" passes, two ":ELIG//FAMT" leave code2Found false and fail, and a single
     * occurrence always passes.
     */
    private void validateQuantity(RepeatBlock quantityRB, String qualifier, String quantityCode1, String quantityCode2, String fieldName, List errors, String errorCode, String tagForError, Message msg) throws MeridianException {

        boolean code1Found = false;
        boolean code2Found = false;
        int count = 0;
        String field;

        while (quantityRB.next()) {
            field = quantityRB.getString(fieldName);

            if (field != null && field.startsWith(":" + qualifier)) {
                count++;

                // Breaking here prevents a second report, since count is then 3 and the count == 2
                // test below no longer holds.
                if (count > 2) {
                    ErrorCode.set(tagForError, errorCode, errors, msg, "");
                    break;
                }

                if (field.startsWith(":" + qualifier + "//" + quantityCode1)) {
                    code1Found = true;
                } else if (field.startsWith(":" + qualifier + "//" + quantityCode2)) {
                    code2Found = true;
                }
            }
        }

        if (count == 2) {
            if (!code1Found || !code2Found) {
                ErrorCode.set(tagForError, errorCode, errors, msg, "");
            }
        }
    }


    /**
     * Passes the option letters A, F, H, J and R to the inherited validateE20Error, once for each
     * RateBlockD row and once for each D2 entry's RateD2 block.
     */
    private void validateC8(Message msg, List errors) throws MeridianException {

        String[] rateOptions = {"A", "F", "H", "J", "R"};

        RepeatBlock rbD = msg.getRepeatBlock("RateBlockD");

        while (rbD.next()) {
            validateE20Error(rateOptions, msg.getRepeatBlock("RateBlockD"), errors, msg);
        }

        RepeatBlock rbD2 = msg.getRepeatBlock("D2");

        while (rbD2.next()) {
            RepeatBlock rbD2Rate = rbD2.getRepeatBlock("RateD2");

            validateE20Error(rateOptions, rbD2Rate, errors, msg);
        }
    }
}

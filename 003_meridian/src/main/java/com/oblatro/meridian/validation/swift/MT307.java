/*
 * Validates a message in three passes run in a fixed order: the order of the Reference sequence
 * qualifiers, then the 22H indicator rules, then the cash party and amount rules in sequences B
 * and D. Every failure is added to the caller's error list through ErrorCode.set, so validation
 * goes on after a failed rule. Lists held as instance fields are filled during one validate call
 * and read by later steps. indicatorNEGR is filled by validateC1C2C3C4C5 and read by
 * validateC6C7C8C9C10, so the second method depends on the first having run.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MT307 implements RuleValidator {
    public static final String _revision =
        "$Id: MT307.java,v 1.5 2013-05-22 08:22:13 devuser2 Exp $";

    private RepeatBlock blockB = null;
    /**
     * The expected order of the 22H qualifiers, passed to QualifierOrder.validate for rule T89
     * together with the qualifiers actually found.
     */
    private final String[] A1_22H =
        { "CRTR", "APER", "PAFI", "NEGR", "TRAD" };
    /**
     * Qualifiers in the order they appear across the Indicator instances. The list is cleared at
     * the start of validateC1C2C3C4C5 and then refilled.
     */
    private List qualifierList_A1_22H = new ArrayList();
    /**
     * The expected order of the qualifiers in the Reference sequence, checked by validateT89.
     */
    private final String[] A_20C =
        { "SEME", "FXCR" };
    /**
     * Filled by validateT89 with the qualifier of each Reference instance. It is cleared before
     * each fill.
     */
    private List qualifierList_A_20C = new ArrayList();
    /**
     * The last four characters of each NEGR indicator. It is a field rather than a local because
     * validateC6C7C8C9C10 reads it for rule E91 after validateC1C2C3C4C5 has filled it.
     */
    private List indicatorNEGR = new ArrayList();

    /** Creates a new instance of MT307. */
    public MT307() {
    }

    /**
     * validate
     * @param pMessage
     * @param pContextErrorList
     * @throws MeridianException
     */
    public void validate(Message pMessage, List pContextErrorList)
        throws MeridianException {
        // The qualifier list for Reference is built and checked independently of the other two
        // steps.
        validateQualifierOrder(pMessage, pContextErrorList);
        // Must run before the next call, which reads the indicatorNEGR values gathered here.
        validateC1C2C3C4C5(pMessage, pContextErrorList);
        validateC6C7C8C9C10(pMessage, pContextErrorList);
    }

    /**
     * validateC1C2C3C4C5
     * @param pMessage
     * @param pContextErrorList
     * @throws MeridianException
     */
    private void validateC1C2C3C4C5(Message pMessage, List pContextErrorList)
        throws MeridianException {
        // The CRTR, APER and PAFI codes are kept local because only the rules in this method read
        // them.
        final List indicatorCRTR = new ArrayList();
        final List indicatorAPER = new ArrayList();
        final List indicatorPAFI = new ArrayList();
        /*
         * Clear the shared lists so values from an earlier validation are
         * not carried over.
         */
        qualifierList_A1_22H.clear();
        indicatorNEGR.clear();

        final RepeatBlock indicator = pMessage.getRepeatBlock("Indicator");

        // Each Indicator instance adds its qualifier to the shared list and its code to the list
        // for that qualifier.
        while (indicator.next()) {
            if (indicator.getField("Indicator_H") != null) {
                final String indicatorH =
                    indicator.getField("Indicator_H").getString();

                if (indicatorH != null) {
                    // Characters 1 to 4 form the qualifier, and the last four characters form the
                    // indicator code. For example, ":CRTR//AFWD" gives "CRTR" and "AFWD" (length
                    // 11, substring from 7). A value shorter than five characters throws
                    // StringIndexOutOfBoundsException.
                    final String qualifier = indicatorH.substring(1, 5);
                    qualifierList_A1_22H.add(qualifier);
                    if (qualifier.equals("CRTR")) {
                        indicatorCRTR.add(indicatorH.substring(indicatorH
                            .length() - 4));
                    }
                    if (qualifier.equals("APER")) {
                        indicatorAPER.add(indicatorH.substring(indicatorH
                            .length() - 4));
                    }
                    if (qualifier.equals("PAFI")) {
                        indicatorPAFI.add(indicatorH.substring(indicatorH
                            .length() - 4));
                    }
                    if (qualifier.equals("NEGR")) {
                        indicatorNEGR.add(indicatorH.substring(indicatorH
                            .length() - 4));
                    }
                }
            }
        }
        // This single guard covers every rule from T89 to C64, so when it yields null, none of
        // those rules is reported.
        if (indicator.getField("Indicator_H") != null) {
            /** RULE T89 */
            if (QualifierOrder.validate(Arrays.asList(A1_22H),
                qualifierList_A1_22H) != SWIFTErrorResource.SUCCESS) {
                // An order error is reported once against the 22H tag, not against a particular
                // instance.
                ErrorCode.set(":22H:", "T89", pContextErrorList, pMessage, "");
            }
            /** RULE C60 */
            if (indicatorCRTR.contains("ASET")
                && qualifierList_A1_22H.contains("APER")) {
                // Rule C60, first case: CRTR code ASET must not appear together with any APER
                // qualifier.
                ErrorCode.set(":22H:", "C60", pContextErrorList, pMessage, "");
            }
            // Rule C60, second case: CRTR code AFWD needs both an APER and a NEGR qualifier, and
            // missing either one raises C60. If the CRTR list holds both ASET and AFWD, two C60
            // entries can be recorded.
            if (indicatorCRTR.contains("AFWD")
                && (!qualifierList_A1_22H.contains("APER")
                    || !qualifierList_A1_22H.contains("NEGR"))) {
                ErrorCode.set(":22H:", "C60", pContextErrorList, pMessage, "");
            }
            /** END RULE C60 */

            /** RULE C61 */
            boolean allC61 = false;
            // A missing APER indicator is treated like OPEF here. In that case a PAFI qualifier
            // must not be present.
            if ((indicatorAPER.size() == 0 || indicatorAPER.contains("OPEF"))
                && qualifierList_A1_22H.contains("PAFI")) {
                allC61 = true;
            }
            // With APER code NOPE, a PAFI qualifier is required.
            if (indicatorAPER.contains("NOPE")
                && !qualifierList_A1_22H.contains("PAFI")) {
                allC61 = true;
            }
            // Both C61 conditions set the same flag, so at most one C61 error is recorded even
            // when both match.
            if (allC61) {
                ErrorCode.set(":22H:", "C61", pContextErrorList, pMessage, "");
            }
            /** END RULE C61 */

            final Field sequenceC = pMessage.getField("StartOfBlockC");

            /** RULE C62 */
            if (sequenceC == null || sequenceC.isEmpty()) {
                // Without sequence C (field missing or empty), APER code NOPE is not allowed.
                if (indicatorAPER.contains("NOPE")) {
                    ErrorCode.set(":22H:", "C62", pContextErrorList, pMessage,
                        "");
                }
            } else {
                // With sequence C present, APER must be given and must not be OPEF. Either an
                // absent APER or OPEF raises C62.
                if (indicatorAPER.size() == 0 || indicatorAPER.contains("OPEF")) {
                    ErrorCode.set(":22H:", "C62", pContextErrorList, pMessage,
                        "");
                }
            }
            /** END RULE C62 */

            /** RULE C63 */
            boolean allC63 = false;
            // Because && binds tighter than ||, this reads as UNKN and ((AFWD and NOPE and FINA)
            // or ASET). For example, NEGR UNKN with CRTR ASET raises C63 whatever the APER and
            // PAFI codes are.
            if (indicatorNEGR.contains("UNKN")
                && ((indicatorCRTR.contains("AFWD")
                    && indicatorAPER.contains("NOPE")
                    && indicatorPAFI.contains("FINA") || indicatorCRTR
                    .contains("ASET")))) {
                allC63 = true;
            }
            if (allC63) {
                ErrorCode.set(":22H:", "C63", pContextErrorList, pMessage, "");
            }
            /** END RULE C63 */

            final Field sequenceD = pMessage.getField("StartOfBlockD");

            /** RULE C64 */
            if (sequenceD == null || sequenceD.isEmpty()) {
                // Without sequence D, only the full combination AFWD, NOPE, FINA and NETC raises
                // C64.
                if (indicatorCRTR.contains("AFWD")
                    && indicatorAPER.contains("NOPE")
                    && indicatorPAFI.contains("FINA")
                    && indicatorNEGR.contains("NETC")) {
                    ErrorCode.set(":22H:", "C64", pContextErrorList, pMessage,
                        "");
                }
            } else {
                // With sequence D present, CRTR ASET raises C64 when NEGR is absent or is GRSC.
                if (indicatorCRTR.contains("ASET")
                    && (indicatorNEGR.size() == 0 || indicatorNEGR
                        .contains("GRSC"))) {
                    ErrorCode.set(":22H:", "C64", pContextErrorList, pMessage,
                        "");
                }
                // Each of the three AFWD checks below adds its own C64 entry, so one message can
                // receive several.
                if (indicatorCRTR.contains("AFWD")) {
                    if (indicatorAPER.contains("OPEF")
                        && (indicatorNEGR.contains("NETC")
                            || indicatorNEGR.contains("GRSC") || indicatorNEGR
                            .contains("UNKN"))) {
                        ErrorCode.set(":22H:", "C64", pContextErrorList,
                            pMessage, "");
                    }
                    if (indicatorAPER.contains("NOPE")
                        && indicatorPAFI.contains("PAIN")
                        && (indicatorNEGR.contains("NETC")
                            || indicatorNEGR.contains("GRSC") || indicatorNEGR
                            .contains("UNKN"))) {
                        ErrorCode.set(":22H:", "C64", pContextErrorList,
                            pMessage, "");
                    }
                    if (indicatorAPER.contains("NOPE")
                        && indicatorPAFI.contains("FINA")
                        && indicatorNEGR.contains("GRSC")) {
                        ErrorCode.set(":22H:", "C64", pContextErrorList,
                            pMessage, "");
                    }
                }
            }
            /** END RULE C64 */
        }
    }

    /**
     * validateC6C7C8C9C10
     * @param pMessage
     * @param pContextErrorList
     * @throws MeridianException
     */
    private void validateC6C7C8C9C10(Message pMessage, List pContextErrorList)
        throws MeridianException {
        // These flags are declared outside the B loop, so a second BUYE or SELL amount is reported
        // as E83 across all B and B3 instances in the message.
        boolean BUYE = false;
        boolean SELL = false;
        final RepeatBlock B = pMessage.getRepeatBlock("B");

        while (B.next()) {
            String strAmount;
            /** RULE E90 */
            final RepeatBlock B3 = B.getRepeatBlock("B3");
            // Rule E90 requires exactly two B3 instances in each B instance, and the check is
            // repeated for every B.
            if (B3.size() != 2) {
                ErrorCode.set(":16R:", "E90", pContextErrorList, pMessage, "");
            }

            while (B3.next()) {
                final RepeatBlock B3a = B3.getRepeatBlock("B3A");
                // The party flags are reset for each B3 instance, so E84 duplicates are counted
                // only within a single B3.
                boolean CDEA = false;
                boolean INTE = false;
                boolean ACCW = false;
                boolean BENM = false;

                while (B3a.next()) {
                    String party;

                    // The first non-null value among options P, Q and R is used as the party. When
                    // all three are null, the instance is skipped by the check below.
                    party = B3a.getField("CashPartyP").getString();

                    if (party == null) {
                        party = B3a.getField("CashPartyQ").getString();
                    }
                    if (party == null) {
                        party = B3a.getField("CashPartyR").getString();
                    }

                    if (party != null) {
                        if (party.startsWith(":CDEA")) {
                            /** RULE E84a */
                            if (CDEA) {
                                ErrorCode.set(":95a:", "E84", pContextErrorList,
                                    pMessage, "");
                            } else {
                                CDEA = true;
                            }
                        }

                        if (party.startsWith(":INTE")) {
                            /** RULE E84b */
                            if (INTE) {
                                ErrorCode.set(":95a:", "E84", pContextErrorList,
                                    pMessage, "");
                            } else {
                                INTE = true;
                            }
                        }

                        if (party.startsWith(":ACCW")) {
                            /** RULE E84c */
                            if (ACCW) {
                                ErrorCode.set(":95a:", "E84", pContextErrorList,
                                    pMessage, "");
                            } else {
                                ACCW = true;
                            }
                        }
                        if (party.startsWith(":BENM")) {
                            /** RULE E84d */
                            if (BENM) {
                                ErrorCode.set(":95a:", "E84", pContextErrorList,
                                    pMessage, "");
                            } else {
                                BENM = true;
                            }
                        }
                    }
                }
                // The amount of the current B3 instance decides both the E83 duplicate check and
                // which E92 rule applies.
                strAmount = B3.getField("Amount").getString();

                if (strAmount.startsWith(":BUYE")) {
                    /** RULE E83a */
                    if (BUYE) {
                        ErrorCode.set(":19B:", "E83", pContextErrorList,
                            pMessage, "");
                    } else {
                        BUYE = true;
                    }
                }
                if (strAmount.startsWith(":SELL")) {
                    /** RULE E83b */
                    if (SELL) {
                        ErrorCode.set(":19B:", "E83", pContextErrorList,
                            pMessage, "");
                    } else {
                        SELL = true;
                    }
                }

                // Rule E91 combines the cash party count with the NEGR codes from the earlier
                // step. When cash parties are present, NETC or UNKN is an error. When they are
                // absent, GRSC or no NEGR indicator is an error.
                if (B3a.size() > 0) {
                    if (indicatorNEGR.contains("NETC")
                        || indicatorNEGR.contains("UNKN")) {
                        /** RULE E91 */
                        ErrorCode.set(":16R:", "E91", pContextErrorList, pMessage,
                            "");
                    }
                    // A BUYE amount needs a CDEA party and no BENM party. Lacking CDEA or having
                    // BENM raises E92.
                    if (strAmount.startsWith(":BUYE") && (!CDEA || BENM)) {
                        /** RULE E92a */
                        ErrorCode.set(":95a:", "E92", pContextErrorList,
                            pMessage, "");
                    }
                    // A SELL amount needs an ACCW party.
                    if (strAmount.startsWith(":SELL") && !ACCW) {
                        /** RULE E92b */
                        ErrorCode.set(":95a:", "E92", pContextErrorList,
                            pMessage, "");
                    }
                } else {
                    if (indicatorNEGR.contains("GRSC")
                        || indicatorNEGR.size() == 0) {
                        /** RULE E91 */
                        ErrorCode.set(":16R:", "E91", pContextErrorList, pMessage,
                            "");
                    }
                }
            }
        }

        // These flags are separate from the B3 ones and span every D1 instance, and duplicates
        // here are reported as E83 rather than E84.
        boolean CDEA = false;
        boolean INTE = false;
        boolean ACCW = false;
        boolean BENM = false;
        final RepeatBlock D1 = pMessage.getRepeatBlock("D1");

        while (D1.next()) {
            String party;

            // The party is resolved with the same P, then Q, then R order as in sequence B3A.
            party = D1.getField("CashPartyD1_P").getString();

            if (party == null) {
                party = D1.getField("CashPartyD1_Q").getString();
            }
            if (party == null) {
                party = D1.getField("CashPartyD1_R").getString();
            }

            if (party.startsWith(":CDEA")) {
                /** RULE E83a */
                if (CDEA) {
                    ErrorCode
                        .set(":95a:", "E83", pContextErrorList, pMessage, "");
                } else {
                    CDEA = true;
                }
            }

            if (party.startsWith(":INTE")) {
                /** RULE E83b */
                if (INTE) {
                    ErrorCode
                        .set(":95a:", "E83", pContextErrorList, pMessage, "");
                } else {
                    INTE = true;
                }
            }

            if (party.startsWith(":ACCW")) {
                /** RULE E83c */
                if (ACCW) {
                    ErrorCode
                        .set(":95a:", "E83", pContextErrorList, pMessage, "");
                } else {
                    ACCW = true;
                }
            }
            if (party.startsWith(":BENM")) {
                /** RULE E83d */
                if (BENM) {
                    ErrorCode
                        .set(":95a:", "E83", pContextErrorList, pMessage, "");
                } else {
                    BENM = true;
                }
            }
        }
    }

    /**
     * validateT89
     * @param rb
     * @param fieldName
     * @param qualifierOrder
     * @param qualifierList
     * @param errors
     * @param msg
     * @throws MeridianException
     */
    private void validateT89(RepeatBlock rb, String fieldName,
        String[] qualifierOrder, List qualifierList, List errors, Message msg)
        throws MeridianException {
        /*
         * Clear the list so qualifiers from an earlier validation are not
         * counted again. Nothing is checked when the repeat block has no
         * instances.
         */
        qualifierList.clear();

        // The check is skipped when the repeat block has no instances.
        if (rb.size() > 0) {
            Field checkField = null;
            while (rb.next()) {
                checkField = rb.getField(fieldName);
                // The qualifier is characters 1 to 4 of the field value, as in the 22H loop.
                qualifierList.add(checkField.getString().substring(1, 5));
            }
            if (QualifierOrder.validate(Arrays.asList(qualifierOrder),
                qualifierList) != SWIFTErrorResource.SUCCESS) {
                // checkField still holds the field from the last instance, so the T89 error is
                // attached to that field.
                ErrorCode.set(checkField, "T89", errors, msg);
            }
        }
    }

    /**
     * validateQualifierOrder
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateQualifierOrder(Message msg, List errors)
        throws MeridianException {
        RepeatBlock rb = null;

        // Validate repeating sequence A (Reference Information)
        rb = msg.getRepeatBlock("Reference");
        // Checks the Reference qualifiers against the SEME, FXCR order, using the shared list that
        // validateT89 clears and refills.
        validateT89(rb, "SenderReference", A_20C, qualifierList_A_20C, errors,
            msg);
    }
}

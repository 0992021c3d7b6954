/*
 * Validates an MT306 option message held in a Message: validate runs a fixed chain of checks, each
 * reading fields, sequence markers and repeat blocks by name and adding entries to the caller's
 * error list through ErrorCode.set rather than throwing. Three instance fields carry values
 * between checks. The option style is captured while checking the common reference, and the event
 * type and expiration style while checking the C1 group, so later checks depend on that call
 * order. Lettered party fields are resolved through getParty, and small presence and count helpers
 * serve the field-level checks that run first.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Values read from one message stay in the instance fields until the next validate call overwrites
 * them, so an instance carries state between calls.
 */
public class MT306 implements RuleValidator {

    public static final String _revision =
        "$Id: MT306.java,v 1.12 2014-11-18 09:29:35 devuser Exp $";
    protected static Logger logger = Logger.getLogger(MT306.class.getName());

    /**
     * First four characters of TypeOfEvent, set in validateC1C3C4C8C10C12C13C15C18 and read by
     * validateC5, validateC14 and validateC21.
     */
    private String F22K = null;
    /**
     * Option style, set in validate306CommonReference and dereferenced without a null check by
     * validateC1C3C4C8C10C12C13C15C18.
     */
    private String F12F = null;
    /**
     * Expiration style, set in validateC1C3C4C8C10C12C13C15C18 and compared in validateC11 only
     * when sequence D is present.
     */
    private String F12E = null;
    /**
     * Matches are exact and case-sensitive against three-character slices of amount fields and the
     * text after the first '/' of a currency pair.
     */
    private List codes =
        Arrays.asList("XAU", "XAG", "XPD", "XPT"); // Used in C08
    private static final String BERM = "BERM";
    private static final String AMER = "AMER";

    public MT306() {
        super();
    }

    /**
     * Every check runs even after earlier ones have reported errors; entries build up in the given
     * list, and only an exception raised while reading the message ends the chain.
     */
    public void validate(Message msg, List errors)
    throws MeridianException {

        // Field Level Data Validation
        fieldValidation(msg, errors);
        // Must run before the C1 group because it sets F12F, which that method calls equals on
        // straight away.
        validate306CommonReference(msg, errors);
        // Sets F22K and F12E. Calls that read them (C5, C11, C14, C21) have to stay after this
        // one, or they would see null or the previous message's values.
        validateC1C3C4C8C10C12C13C15C18(msg, errors);
        validateC2(msg, errors);
        validateC5(msg, errors);
        validateC6(msg, errors);
        validateC7(msg, errors);
        validateC9(msg, errors);
        validateC11(msg, errors);
        validateC14(msg, errors);
        validateC16(msg, errors);
        validateC17(msg, errors);
        validateC19C20(msg, errors);

        validateC21(msg, errors);
        validateC08(msg, errors);
        validateC22(msg, errors);
        validateC23(msg, errors);
        validateC24(msg, errors);
        validateC25(msg, errors);
    }

    /**
     * Applies the sequence-presence rules, which differ between the BINA/DIGI/NOTO styles and
     * every other option style. Each rule reports its error and then moves on, so one message can
     * collect several D-codes here.
     */
    private void validateC1C3C4C8C10C12C13C15C18(Message msg, List errors)
    throws MeridianException {

        Field F17A =
            msg.getField("BarrierIndicator");
        // Assumes TypeOfEvent is present and at least four characters long; only that prefix is
        // compared by the later checks.
        F22K = msg.getString("TypeOfEvent").substring(0, 4);
        F12E = msg.getString("ExpirationStyle");
        // The order of this list matters because the C1 checks test indexOf positions: AMER is 0,
        // EURO 1, BERM 2 and ASIA 3.
        String[] expStyles = { AMER, "EURO", BERM, "ASIA" };
        List expStylesList = Arrays.asList(expStyles);
        String[] formatOptions = { "A", "B", "D", "J" };
        this.getParty(msg, "CalculationAgent", formatOptions);
        String F15D =
            msg.getString("NewSequenceD");
        String F26F =
            msg.getString("SettlementType");
        String F15E =
            msg.getString("NewSequenceE");
        String F15H =
            msg.getString("NewSequenceH");
        Field F15F =
            msg.getField("NewSequenceF");
        Field F17F =
            msg.getField("NonDeliverableIndicator");

        /*  VANI - Vanilla
            BINA - Binary
            NOTO - Pay if trigger has not occurred
            DIGI - Pay if trigger has occurred              */

        if (F12F.equals("BINA") || F12F.equals("DIGI") || F12F.equals("NOTO")) {

            // For BINA, DIGI & NOTO
            String[] eventTypes = { "CONF", "CLST", "OTHR", "TRIG" };
            // For these three styles KNIN and KNOT are not valid event types; the list is tested
            // with contains in the C3 check below.
            List eventTypesList = Arrays.asList(eventTypes);

            // For BINA
            if (F12F.equals("BINA")) {

                // C1
                if (expStylesList.indexOf(F12E) > 1) {
                    // indexOf greater than 1 selects BERM (2) or ASIA (3). AMER, EURO and any
                    // unlisted style (-1) pass, so a BINA option is only flagged for Bermudan or
                    // Asian expiry.
                    ErrorCode.set(":12F:",
                                  "D26", errors, msg,
                                  "");
                }

                // C18
                if (F15E == null) {
                    // BINA always needs sequence E.
                    ErrorCode
                        .set(":12F:",
                             "D32", errors, msg,
                             "");
                }

            }

            // For DIGI & NOTO
            if (F12F.equals("DIGI") || F12F.equals("NOTO")) {

                // C1
                if (expStylesList.indexOf(F12E) != 1) {

                    // Only index 1 passes. A style of EURO gives 1 and is accepted. AMER gives 0,
                    // and an absent or unlisted style gives -1, and both are reported.
                    ErrorCode.set(":12F:",
                                  "D26", errors, msg,
                                  "");
                }

                // C18
                // Sequence E exists when Event Type is not 'Trigger' for
                // NOTO
                // For DIGI, Sequence is always present.
                if (F15E != null) {
                    // NOTO with a TRIG event must not carry sequence E.
                    if (F12F.equals("NOTO") && F22K.equals("TRIG")) {
                        ErrorCode
                            .set(":12F:",
                                 "D32", errors, msg,
                                 "");
                    }
                }
                else { // F15E is null (sequence E is absent)
                    // DIGI always needs sequence E, so its absence is reported whatever the event
                    // type.
                    if (F12F.equals("DIGI")) {
                        ErrorCode
                            .set(":12F:",
                                 "D32", errors, msg,
                                 "");
                    }
                    else {
                        // If F15E is null and F12F is NOTO, error
                        // except for trig
                        if (!F22K.equals("TRIG")) {
                            // Taken with the check above, NOTO needs sequence E exactly when the
                            // event type is not TRIG.
                            ErrorCode
                                .set(":12F:",
                                     "D32", errors,
                                     msg, "");
                        }
                    }

                }
            }

            // C3
            // Sequence F is present only when the barrier indicator is 'Y'
            if (F17A.getString().equals("N")) {
                // Without a barrier, the event type must be CONF, CLST, OTHR or TRIG.
                if (!eventTypesList.contains(F22K)) {
                    ErrorCode.set(":12F:",
                                  "D27",
                                  errors, msg, "");
                }
                // F15F is a Field, so presence is tested with isEmpty rather than a null check as
                // for the other sequence markers.
                if (!F15F.isEmpty()) {
                    ErrorCode.set(":15F:",
                                  "D43",
                                  errors, msg, "");
                }
            }

            else if (F15F.isEmpty()) {
                // Reached for any barrier indicator other than "N", including a blank one, so all
                // of those require sequence F.
                ErrorCode.set(":15F:",
                              "D43",
                              errors, msg, "");
            }

            // C4
            // Sequence D must not be present
            if (F15D != null) {
                // Sequence D is reported as an error whenever its marker string is non-null.
                ErrorCode.set(":12F:",
                              "D30",
                              errors, msg, "");
            }

            // C12
            // Sequence G is mandatory
            RepeatBlock rbTransactionDetails =
                msg.getRepeatBlock("RBSequenceG");
            // Only the first repetition of sequence G is examined; a block with no repetition
            // counts as sequence G missing.
            if (rbTransactionDetails.next()) {
                String F15G =
                    rbTransactionDetails.getString("NewSequenceG");
                if (F15G == null) {
                    ErrorCode
                        .set(":12F:",
                             "D30",
                             errors, msg, "");
                }
            }
            else { // repeat block empty
                // The same D30 code as the sequence D check, so both failures look alike in the
                // error list.
                ErrorCode.set(":12F:",
                              "D30", errors,
                              msg, "");
            }

            // C10
            // Sequence H depends on the non-deliverable indicator
            if (F17F.getString().equals("N")) {
                // Only the exact values "N" and "Y" trigger a check; any other indicator value
                // leaves sequence H unchecked.
                if (F15H != null) {
                    ErrorCode.set(":15H:",
                                  "D47",
                                  errors, msg, "");
                }
            }
            else if (F17F.getString().equals("Y")) {
                if (F15H == null) {
                    ErrorCode.set(":15H:",
                                  "D47",
                                  errors, msg, "");
                }
            }
        }

        else {
            // For the other option styles
            String[] eventTypes =
                { "CONF", "CLST", "OTHR", "KNIN", "KNOT", "TRIG" };
            List eventTypesList = Arrays.asList(eventTypes);

            // C3
            if (F17A.getString().equals("N")) {

                // Vanilla deliverable option without barrier needs
                // sequence I
                if (F12F.equals("VANI") && F17F.getString().equals("N")
                    && Text.isBlank(msg.getString("I_NewSequence"))) {
                    // The D24 error is attached to all three fields together through the list form
                    // of ErrorCode.set.
                    List errFields = new ArrayList<>();
                    errFields.add(F17A);
                    errFields.add(F17F);
                    errFields.add(msg.getField("I_NewSequence"));
                    ErrorCode.set(errFields, "D24", errors, msg);
                }

                // Without barrier the event type must be 'Confirmation',
                // 'Calculation' or 'Other'
                if (eventTypesList.indexOf(F22K) > 2) {
                    // indexOf greater than 2 selects KNIN (3), KNOT (4) or TRIG (5). CONF, CLST,
                    // OTHR and unlisted event types (-1) pass.
                    ErrorCode.set(":12F:",
                                  "D27",
                                  errors, msg, "");
                }

                // Sequence F must not be present
                if (!F15F.isEmpty()) {
                    // Same rule as in the BINA branch: no barrier means no sequence F.
                    ErrorCode.set(":15F:",
                                  "D43",
                                  errors, msg, "");
                }
            }
            else {
                // With a barrier present, TRIG is rejected, while KNIN and KNOT remain allowed.
                if (F22K.equals("TRIG")) {
                    ErrorCode.set(":12F:",
                                  "D27",
                                  errors, msg, "");
                }

                // Sequence F must be present
                if (F15F.isEmpty()) {
                    ErrorCode.set(":15F:",
                                  "D43",
                                  errors, msg, "");
                }
            }

            // C4
            // Sequence D is mandatory
            if (F15D == null) {
                // For these styles sequence D is mandatory.
                ErrorCode.set(":12F:",
                              "D30",
                              errors, msg, "");
            }

            // C12
            // Sequence G must not be present
            RepeatBlock rbTransactionDetails =
                msg.getRepeatBlock("RBSequenceG");
            // Only the first repetition is inspected. The offending marker value is passed as the
            // detail argument, unlike the empty detail used in the first branch.
            if (rbTransactionDetails.next()) {
                String F15G =
                    rbTransactionDetails.getString("NewSequenceG");
                if (F15G != null) {
                    ErrorCode
                        .set(":12F:",
                             "D30",
                             errors, msg, F15G);
                }
            }

            // Non-deliverable options must be settled net in cash
            if (F26F != null && !F26F.equals("NETCASH")
                && F17F.getString().equals("Y")) {
                // Applies only when a settlement type is given and the non-deliverable indicator
                // is exactly "Y". For example, "PRINCIPAL" with "Y" reports D33 carrying that
                // value.
                ErrorCode.set(":26F:",
                              "D33",
                              errors, msg, F26F);
            }

            // C18
            // Sequence E must not be present
            if (F15E != null) {
                // For these styles sequence E must be absent.
                ErrorCode.set(":12F:",
                              "D32",
                              errors, msg, F15E);
            }

            // C10
            // Sequence H depends on the non-deliverable indicator
            if (F15H != null) {
                // Sequence H present with indicator "N" is an error. The else branch reports H
                // absent with "Y". Other indicator values pass either way.
                if (F17F.getString().equals("N")) {
                    ErrorCode.set(":15H:",
                                  "D47",
                                  errors, msg, F15H);
                }
            }
            else if (F17F.getString().equals("Y")) {
                ErrorCode.set(":15H:",
                              "D47",
                              errors, msg, "");
            }

        }
    }

    // C2
    private void validateC2(Message msg, List errors)
    throws MeridianException {

        // A null or empty related reference is an error only when the operation is AMND or CANC.
        // Other operation types skip the check.
        String F22A =
            msg.getString("TypeOfOperation");
        String F21 =
            msg.getString("RelatedReference");

        // Related Reference present when type of operation is 'Amend' or
        // 'Cancel'

        if ((F21 == null || F21.equals(""))
            && (F22A.equals("AMND") || F22A.equals("CANC")))

            ErrorCode.set(":21:", "D02", errors,
                          msg, "");
    }

    // C5
    private void validateC5(Message msg, List errors)
    throws MeridianException {

        // Uses F22K, so it must run after the C1 group has set it.
        Field F29H =
            msg.getField("LocationOfTriggerHit");
        String strF29H = F29H.getString();
        Field F30U =
            msg.getField("DateOfTriggerHit");
        String strF30U = F30U.getString();

        // Location and Date of trigger event
        if (!F22K.equals("CONF") && !F22K.equals("CLST")) {

            // when event type is not equal to 'Confirmation' or
            // 'Calculation',
            // the date of the trigger hit must be provided

            if (strF30U == null || strF30U.equals(""))
                ErrorCode.set(F30U, "D28", errors,
                              msg);

        }
        else {

            // when event type is equal to 'Confirmation' or
            // 'Calculation',
            // the location of the trigger hit must not be present and
            // date of trigger hit must not be present

            if (strF29H != null && !strF29H.equals(""))
                ErrorCode.set(F29H, "D28", errors,
                              msg);
            // For CONF and CLST events both trigger-hit fields must be blank. In the other branch
            // only the date is required, and the location is not checked there.
            if (strF30U != null && !strF30U.equals(""))
                ErrorCode.set(F30U, "D28", errors,
                              msg);
        }
    }

    // C6
    private void validateC6(Message msg, List errors)
    throws MeridianException {

        // The prefix test means any operation-type value beginning with "OTHER" requires non-blank
        // additional conditions. A null value skips the check.
        String F77H =
            msg.getString("TypeDateVerAgreement");
        Field F77D =
            msg.getField("AdditionalConditions");
        String strF77D = F77D.getString();

        if (F77H != null && F77H.startsWith("OTHER"))
            if (Text.isBlank(strF77D))

                // additional conditions field must be present
                ErrorCode.set(F77D, "D36", errors,
                              msg);

    }

    // C7
    private void validateC7(Message msg, List errors)
    throws MeridianException {

        Field f12E =
            msg.getField("ExpirationStyle");
        String styleF12E = f12E.getString();
        // Final settlement date must be present when expiration style
        // is European
        if (styleF12E.equals("EURO")) {

            Field f30F =
                msg.getField("FinalSettlementDateF");
            // Blank means null text or whitespace only. The error is attached to the same field
            // object that was tested.
            if (f30F == null || f30F.getString() == null
                || f30F.getString().trim().length() == 0)
                ErrorCode.set(f30F, "E55", errors,
                              msg);
        }

    }

    // C9
    private void validateC9(Message msg, List errors)
    throws MeridianException {

        // getParty tries the A, D and J variants of each party field in that order and keeps the
        // first non-empty one.
        String[] formatOptions = { "A", "D", "J" };

        // Sequence C intermediary and sequence C return intermediary
        String F56aSeqC =
            getParty(msg, "CIntermediary", formatOptions);
        String F86aSeqC =
            getParty(msg, "CIntermediary2", formatOptions);

        // A return intermediary without an intermediary is an error. All three pairs report E35
        // against ":56a:", so the entries do not say which sequence failed.
        if ((F56aSeqC == null || F56aSeqC.equals(""))
            && (F86aSeqC != null && !F86aSeqC.equals("")))

            ErrorCode.set(":56a:", "E35", errors,
                          msg, "");

        // Sequence E intermediary and Sequence E return
        // intermediary
        String F56aSeqE =
            getParty(msg, "EIntermediary", formatOptions);
        String F86aSeqE =
            getParty(msg, "EIntermediary2", formatOptions);

        if ((F56aSeqE == null || F56aSeqE.equals(""))
            && (F86aSeqE != null && !F86aSeqE.equals("")))

            ErrorCode.set(":56a:", "E35", errors,
                          msg, "");

        // Intermediary and return intermediary

        String F56aSeqL =
            getParty(msg, "Intermediary", formatOptions);
        String F86aSeqL =
            getParty(msg, "Intermediary2", formatOptions);

        if ((F56aSeqL == null || F56aSeqL.equals(""))
            && (F86aSeqL != null && !F86aSeqL.equals("")))

            ErrorCode.set(":56a:", "E35", errors,
                          msg, "");

    }

    // C11
    private void validateC11(Message msg, List errors)
    throws MeridianException {

        // The whole rule applies only when sequence D is present.
        if (msg.getString("NewSequenceD") == null)
            return;

        // Earliest exercise date and exercise date
        String F30P =
            msg.getString("EarliestExerciseDate");
        RepeatBlock F30Q =
            msg.getRepeatBlock("ExerciseDates");

        // Earliest Exercise date is mandatory when expiration style is
        // 'American'
        if (F12E.equals(AMER)) {

            // American expiry requires the earliest exercise date and forbids any exercise-date
            // repetition.
            if (F30P == null || F30P.equals(""))
                ErrorCode.set(":30P:", "D31",
                              errors, msg, "");

            if (F30Q.size() > 0)
                ErrorCode.set(":30Q:", "D31",
                              errors, msg, "");
        }

        else if (F12E.equals(BERM)) {

            // Exercise Date is mandatory when expiration style is
            // 'Bermuda'
            if (F30P != null && !F30P.equals(""))
                ErrorCode.set(":30P:", "D31",
                              errors, msg, "");

            // Bermudan expiry reverses the American rule: there must be no earliest exercise date
            // and at least one exercise-date repetition.
            if (F30Q.size() < 1)
                ErrorCode.set(":30Q:", "D31",
                              errors, msg, "");
        }

        else {

            // Any other style forbids both fields, so only AMER and BERM may use them.
            if (F30P != null && !F30P.equals(""))
                ErrorCode.set(":30P:", "D31",
                              errors, msg, "");
            if (F30Q.size() > 0)
                ErrorCode.set(":30Q:", "D31",
                              errors, msg, "");
        }

    }

    // C14
    private void validateC14(Message msg, List errors)
    throws MeridianException {

        // Skipped entirely when sequence E is absent.
        if (msg.getString("NewSequenceE") == null)
            return;

        String f12E =
            msg.getString("ExpirationStyle");
        String f30H =
            msg.getString("TouchPaymentDate");

        // The expiration style is read again here instead of using F12E. TRIG events with styles
        // other than AMER get no touch-payment check.
        if (F22K.equals("TRIG")) {

            // For a TRIG event with American expiry, the touch payment date is mandatory.
            if (f12E.equals(AMER)) {
                if (f30H == null)
                    ErrorCode.set(":30H:", "D34",
                                  errors, msg, "");
            }
        }
        else {
            // For events other than TRIG, the touch payment date must be absent with American or
            // European expiry. For example, KNOT with EURO and a date present gives D34.
            if (f12E.equals(AMER) || f12E.equals("EURO")) {
                if (f30H != null)
                    ErrorCode.set(":30H:", "D34",
                                  errors, msg, "");
            }
        }

    }

    // C16
    private void validateC16(Message msg, List errors)
    throws MeridianException {

        // The barrier type is read both as a Field, to attach the error, and as a string, to
        // compare it.
        Field F37L =
            msg.getField("LowerBarrierLevel");
        Field field22G =
            msg.getField("TypeOfBarrier");
        String strF37L = F37L.getString();
        String F22G =
            msg.getString("TypeOfBarrier");

        if (strF37L == null || strF37L.equals("")) {

            /* when Lower Barrier not present */
            if (F22G != null) {
                // With no lower barrier level, the double-barrier types DKIN, DKOT, KIKO and KOKI
                // are rejected.
                if (F22G.equals("DKIN") || F22G.equals("DKOT")
                    || F22G.equals("KIKO") || F22G.equals("KOKI"))

                    /* then Type of Barrier must not be a double barrier type */
                    ErrorCode.set(field22G, "D44",
                                  errors, msg);
            }
        }

        else {
            /* when Lower Barrier present */
            if (F22G != null) {
                // With a lower barrier level present, the single-barrier types SKIN and SKOT are
                // rejected. A null barrier type is never checked.
                if (F22G.equals("SKIN") || F22G.equals("SKOT")) {

                    /* then Type of Barrier must not be a single barrier type */
                    ErrorCode.set(field22G, "D44",
                                  errors, msg);
                }
            }
        }

    }

    // C17
    private void validateC17(Message msg, List errors)
    throws MeridianException {

        // Start of iteration for SequenceG

        RepeatBlock rbSequenceG =
            msg.getRepeatBlock("RBSequenceG");

        // Unlike the other sequence G checks, every repetition is examined here. Each failing
        // repetition reports its own D46 against its TypeTrigger field.
        while (rbSequenceG.next()) {
            String sF22J = rbSequenceG.getString("TypeTrigger");
            String F37P =
                rbSequenceG.getString("LowerTriggerLevel");

            // SITR must have no lower trigger level, and DBTR must have one. Other trigger types
            // are not checked.
            if (sF22J != null && sF22J.equals("SITR")) {
                // when Type Trigger = 'SITR', Lower Trigger Level
                // must be not present
                if (F37P != null) {

                    ErrorCode.set(rbSequenceG
                        .getField("TypeTrigger"),
                                  "D46",
                                  errors, msg);
                }
            }

            if (sF22J != null && sF22J.equals("DBTR")) {
                // when Type Trigger = 'DBTR'
                // Lower Trigger Level must be present
                if (F37P == null) {
                    ErrorCode.set(rbSequenceG
                        .getField("TypeTrigger"),
                                  "D46",
                                  errors, msg);
                }
            }
        }
    }

    // C19 & C20
    private void validateC19C20(Message msg, List errors)
    throws MeridianException {

        // Sequence K: broker fields
        String F15K = msg.getString("NewSequenceK");
        Field F71F =
            msg.getField("BrokersCommission");
        String strF71F = F71F.getString();
        String[] formatOptions = { "A", "D" };
        String F88aSeqK = this.getParty(msg, "BrokerId", formatOptions);
        String F29A =
            msg.getString("ContactInformation");
        String F24D =
            msg.getString("DealingMethod");
        String F21G =
            msg.getString("BrokersReference");
        String F72 =
            msg.getString("SenderToReceiverInfo");
        String F94A =
            msg.getString("ScopeOfOperation");
        // Becomes true once any field of sequence K besides its marker is found. Sequence K
        // present with this still false gives C98.
        boolean otherSeqKFieldsPresent = false;

        // Subsequences Existence Check
        if (F15K != null && !F15K.equals("")) {

            // A missing broker id is not an error by itself. It becomes D74 only when the scope of
            // operation is BROK.
            if (F88aSeqK != null && !F88aSeqK.equals(""))
                otherSeqKFieldsPresent = true;
            else if (F94A != null && F94A.equals("BROK"))
                ErrorCode.set(":94a:", "D74",
                              errors, msg, "");

            // A broker's commission requires the scope to be BROK. A blank or null scope is
            // reported as well.
            if (strF71F != null && !strF71F.equals("")) {
                otherSeqKFieldsPresent = true;
                if (F94A != null && !F94A.equals("")) {
                    if (!F94A.equals("BROK"))
                        ErrorCode.set(":94a:",
                                      "D74",
                                      errors, msg, "");
                }
                else
                    ErrorCode.set(":94a:", "D74",
                                  errors, msg, "");
            }

            // These checks run only while nothing has been found yet. The first non-empty field
            // among contact, dealing method, broker reference and sender information ends the
            // search.
            if (!otherSeqKFieldsPresent)
                if (F29A != null && !F29A.equals(""))
                    otherSeqKFieldsPresent = true;
            if (!otherSeqKFieldsPresent)
                if (F24D != null && !F24D.equals(""))
                    otherSeqKFieldsPresent = true;
            if (!otherSeqKFieldsPresent)
                if (F21G != null && !F21G.equals(""))
                    otherSeqKFieldsPresent = true;
            if (!otherSeqKFieldsPresent)
                if (F72 != null && !F72.equals(""))
                    otherSeqKFieldsPresent = true;
            // For example, if sequence K holds only a dealing method, the flag becomes true and no
            // C98 is reported. If it holds only its marker, C98 is reported.
            if (!otherSeqKFieldsPresent)
                ErrorCode.set(":15K:", "C98",
                              errors, msg, "");
        }
        else {
            // Without sequence K, a BROK scope is an error because there are no broker details.
            if (F94A != null && F94A.equals("BROK"))
                ErrorCode.set(":94a:", "D74",
                              errors, msg, "");
        }

        // Sequence M: reporting information

        String F15M = msg.getString("MNewSequence");
        // Works like the sequence K flag: any reporting field found besides the marker makes
        // sequence M valid.
        boolean otherSeqMFieldsPresent = false;

        if (!Text.isBlank(F15M)) {
            RepeatBlock rbM1 =
                msg.getRepeatBlock("ReportingParties");

            // A single repetition of the reporting-party block is enough. The block is
            // null-checked here but not in the two loops below.
            if (rbM1 != null && rbM1.next())
                otherSeqMFieldsPresent = true;

            String[] optionParty = { "A", "D", "J" };
            String F96aSeqM =
                this.getParty(msg, "MClearingParty", optionParty);

            if (!Text.isBlank(F96aSeqM))
                otherSeqMFieldsPresent = true;

            RepeatBlock rb22S =
                msg
                    .getRepeatBlock("ClearingBrokerId");
            RepeatBlock rb34C =
                msg
                    .getRepeatBlock("M_CommissionAndFees");

            // Each loop stops at the first repetition whose value is non-blank. Blank repetitions
            // alone do not count as content.
            boolean is22SFound = false;
            boolean is34CFound = false;
            while (rb22S.next()) {
                if (!Text.isBlank(rb22S
                    .getString("MBrokerId"))) {
                    is22SFound = true;
                    break;
                }
            }

            while (rb34C.next()) {
                if (!Text.isBlank(rb34C
                    .getString("CommissionAndFees"))) {
                    is34CFound = true;
                    break;
                }
            }

            if (is22SFound)
                otherSeqMFieldsPresent = true;

            if (is34CFound)
                otherSeqMFieldsPresent = true;

            String F22T =
                msg.getString("MClearedProductId");
            String F17E =
                msg.getString("MThresholdId");
            String F22U =
                msg.getString("MUnderProductId");
            String F17H =
                msg.getString("MAllocationId");
            String F17P =
                msg.getString("MCollateralisationId");
            String F22V =
                msg.getString("MExecutionVenue");
            String F98D =
                msg.getString("MExecutionTimestamp");
            String F17W =
                msg.getString("MNonStandardFlag");
            String F17Y =
                msg
                    .getString("MFinCounterpartyIndicator");
            String F22Q =
                msg.getString("MCollPortfolioIndicator");
            String F17Z =
                msg
                    .getString("MCollPortfolioCode");
            String F17L =
                msg.getString("MPortfolioComprIndicator");
            String F17M =
                msg.getString("MCorpSectorIndicator");
            String F17Q =
                msg
                    .getString("MNEEACounterpartyIndicator");
            String F17S =
                msg
                    .getString("MIntraGroupTradeIndicator");
            String F17X =
                msg
                    .getString("MCommFinancingIndicator");
            String F77A =
                msg.getString("MReportingInfo");
            String F35B =
                msg.getString("MIdOfFinancialInstrument");

            // Subsequence M existence check
            if (!otherSeqMFieldsPresent)
                otherSeqMFieldsPresent = !Text.isBlank(F22T);

            // Because each test runs only while the flag is false, the first non-blank field wins
            // and the rest are not consulted.
            if (!otherSeqMFieldsPresent)
                otherSeqMFieldsPresent = !Text.isBlank(F17E);

            if (!otherSeqMFieldsPresent)
                otherSeqMFieldsPresent = !Text.isBlank(F22U);

            if (!otherSeqMFieldsPresent)
                otherSeqMFieldsPresent = !Text.isBlank(F17H);

            if (!otherSeqMFieldsPresent)
                otherSeqMFieldsPresent = !Text.isBlank(F17P);

            if (!otherSeqMFieldsPresent)
                otherSeqMFieldsPresent = !Text.isBlank(F22V);

            if (!otherSeqMFieldsPresent)
                otherSeqMFieldsPresent = !Text.isBlank(F98D);

            if (!otherSeqMFieldsPresent)
                otherSeqMFieldsPresent = !Text.isBlank(F17W);

            if (!otherSeqMFieldsPresent)
                otherSeqMFieldsPresent = !Text.isBlank(F17Y);

            if (!otherSeqMFieldsPresent)
                otherSeqMFieldsPresent = !Text.isBlank(F22Q);

            if (!otherSeqMFieldsPresent)
                otherSeqMFieldsPresent = !Text.isBlank(F17Z);

            if (!otherSeqMFieldsPresent)
                otherSeqMFieldsPresent = !Text.isBlank(F17L);

            if (!otherSeqMFieldsPresent)
                otherSeqMFieldsPresent = !Text.isBlank(F17M);

            if (!otherSeqMFieldsPresent)
                otherSeqMFieldsPresent = !Text.isBlank(F17Q);

            if (!otherSeqMFieldsPresent)
                otherSeqMFieldsPresent = !Text.isBlank(F17S);

            if (!otherSeqMFieldsPresent)
                otherSeqMFieldsPresent = !Text.isBlank(F17X);

            if (!otherSeqMFieldsPresent)
                otherSeqMFieldsPresent = !Text.isBlank(F77A);

            if (!otherSeqMFieldsPresent)
                otherSeqMFieldsPresent = !Text.isBlank(F35B);

            // C98 is reported against ":15M:" only when the marker is set and none of the fields
            // above holds a value.
            if (!otherSeqMFieldsPresent) {
                ErrorCode.set(":15M:", "C98",
                              errors, msg, "");
            }

        }

    }

    /**
     * Reads fieldName plus each option letter in order and keeps the first non-null, non-empty
     * value. For example, with options {"A","D"}, a null BrokerIdA and "X" in BrokerIdD gives "X".
     * When every option is blank it returns whatever the last read gave, null or "".
     */
    private String getParty(Message msg, String fieldName,
                            String[] options)
    throws MeridianException {

        String party = null;
        for (int i = 0; i < options.length; i++) {
            if (party == null || party.equals("")) {
                party = msg.getString(fieldName + options[i]);
            }
        }
        return party;
    }

    // Common reference validation
    private void validate306CommonReference(Message msg, List errors)
    throws MeridianException {

        // Sets F12F for the C1 group, which is why this method is called before it.
        F12F =
            msg.getString("OptionStyle");

        // Vanilla options use the strike price as the rate passed to the shared common-reference
        // check.
        if (F12F.equals("VANI"))
        /* Vanilla options use the strike price */
        {
            Field rateField =
                msg.getField("StrikePrice");
            // A null or empty rate gives T22 on the common reference and returns early, so the
            // shared check never sees an empty rate.
            if (rateField.isNull() || rateField.isEmpty()) {
                ErrorCode.set(msg.getField("CommonReference"),
                              "T22", errors, msg);
                return;
            }

            MT3XXCommonReference.validateCommonReference(msg,
                                                         errors,
                                                         rateField);

        }
        else
        /* The other styles use the first trigger level of Sequence G */
        {
            RepeatBlock rbSequenceG =
                msg.getRepeatBlock("RBSequenceG");
            // Only the first sequence G repetition's trigger level is used. If sequence G has no
            // repetition, the common reference is not checked at all.
            if (rbSequenceG.next()) {
                Field rateField =
                    rbSequenceG.getField("TriggerLevel");
                if (rateField.isNull() || rateField.isEmpty()) {
                    ErrorCode.set(msg.getField("CommonReference"),
                                  "T22", errors,
                                  msg);
                    return;
                }

                MT3XXCommonReference.validateCommonReference(msg,
                                                             errors,
                                                             rateField);

            }

        }
    }

    // C21
    private void validateC21(Message msg, List errors)
    throws MeridianException {

        // CONF requires both the premium payment date and sequence C. Errors name the sequence as
        // text rather than a field tag.
        if (F22K.equals("CONF")) {

            if (msg.getString("PremiumPaymentDate") == null)
                ErrorCode.set("Sequence B1",
                              "D16", errors, msg,
                              "");

            if (msg.getString("NewSequenceC") == null)
                ErrorCode.set("Sequence C",
                              "D16", errors, msg,
                              "");

        }
        else if (F22K.equals("KNIN") || F22K.equals("KNOT")
                 || F22K.equals("TRIG")) {
            // KNIN, KNOT and TRIG forbid both. Other event types, such as CLST and OTHR, are not
            // checked.
            if (msg.getString("PremiumPaymentDate") != null)
                ErrorCode.set("Sequence B1",
                              "D16", errors, msg,
                              "");

            if (msg.getString("NewSequenceC") != null)
                ErrorCode.set("Sequence C",
                              "D16", errors, msg,
                              "");
        }

    }

    /**
     * C08 - Precious metal currency codes (XAU, XAG, XPD, XPT) are not
     * allowed in the amount fields, the quoted currency of the currency
     * pairs and the payment amounts.
     */
    private void validateC08(Message msg, List errors)
    throws MeridianException {

        // Each field is checked independently, so several fields can each report C08.
        String[] fields =
            { "PremiumCcyAmount", "PutCcyAmount",
              "CallCcyAmount", "CcyAmount",
              "SettlementCcy",
              "BrokersCommission" };
        String val = "";
        Field fld = null;
        for (int i = 0; i < fields.length; i++) {
            val = msg.getString(fields[i]);

            if (!Text.isBlank(val)) {
                // Only the first three characters are taken as the currency. For example,
                // "XAU1000," yields "XAU" and is reported.
                if (codes.contains(val.substring(0, 3))) {
                    fld = msg.getField(fields[i]);

                    ErrorCode.set(fld,
                                  "C08", errors,
                                  msg);
                }
            }
        }

        // Validate Sequence G
        RepeatBlock rbSequenceG =
            msg.getRepeatBlock("RBSequenceG");

        while (rbSequenceG.next()) {
            String currencyPair =
                rbSequenceG.getString("CurrencyPair");
            // With no '/', indexOf gives -1 and substring(0) is the whole value, so the entire
            // pair is compared. "EUR/XAU" yields "XAU" and is reported.
            if (!Text.isBlank(currencyPair)) {

                // Get the quoted currency code: the part following
                // the first '/' in the Currency Pair field.

                if (codes.contains(currencyPair
                    .substring(currencyPair.indexOf("/") + 1))) {
                    // The error is attached to the CurrencyPair field fetched from the message,
                    // not from the current repetition.
                    fld =
                        msg.getField("CurrencyPair");

                    ErrorCode.set(fld,
                                  "C08", errors,
                                  msg);

                }

            }

        }

        // Validate the payment repeat block
        RepeatBlock payment =
            msg.getRepeatBlock("Payment");
        // Each payment repetition is read through the iterator as its own Message.
        Iterator iter = payment.iterator();
        while (iter.hasNext()) {
            Message paymentMsg = (Message) iter.next();

            val =
                paymentMsg
                    .getString("CcyPaymentAmount");

            if (!Text.isBlank(val)) {
                // Both the first three characters and characters two to four are compared, so a
                // code after one leading character is also caught.
                if (codes.contains(val.substring(0, 3))
                    || codes.contains(val.substring(1, 4))) {
                    ErrorCode
                        .set(":32H:",
                             "C08", errors, msg,
                             "");
                    // Stops at the first offending payment, so this part adds at most one C08
                    // against ":32H:".
                    break;
                }
            }
        }

    }

    // C22
    private void validateC22(Message msg, List errors)
    throws MeridianException {

        // A collateral portfolio indicator of exactly "Y" requires a non-blank portfolio code. The
        // error is attached to the indicator field.
        String collPortfolioIndicator =
            msg.getString("MCollPortfolioIndicator");
        if (!Text.isBlank(collPortfolioIndicator)
            && collPortfolioIndicator.equals("Y")) {
            String collPortfolioCode =
                msg.getString("MCollPortfolioCode");
            if (Text.isBlank(collPortfolioCode))
                ErrorCode.set(msg
                    .getField("MCollPortfolioIndicator"),
                              "C56", errors, msg);
        }

    }

    // C23
    private void validateC23(Message msg, List errors)
    throws MeridianException {

        String earlyTerminationStyle =
            msg.getString("IEarlyTerminationStyle");
        // A Bermudan early termination style needs both an early termination date and a frequency,
        // and either one missing gives C38.
        if (!Text.isBlank(earlyTerminationStyle)
            && earlyTerminationStyle.equals("BERM")) {
            String earlyTerminationDate =
                msg.getString("EarlyTerminationDate");
            String freqofEarlyTermination =
                msg.getString("FrequencyofEarlyTermination");
            if (Text.isBlank(earlyTerminationDate)
                || Text.isBlank(freqofEarlyTermination))
                ErrorCode.set(msg
                    .getField("IEarlyTerminationStyle"),
                              "C38", errors, msg);
        }

    }

    // C24
    private void validateC24(Message msg, List errors)
    throws MeridianException {

        String earlyTerminationStyle =
            msg.getString("IEarlyTerminationStyle");
        // An American early termination style requires a commencement date, otherwise C39.
        if (!Text.isBlank(earlyTerminationStyle)
            && earlyTerminationStyle.equals("AMER")) {
            String commencementDate =
                msg.getString("CommencementDate");
            if (Text.isBlank(commencementDate))
                ErrorCode.set(msg
                    .getField("IEarlyTerminationStyle"),
                              "C39", errors, msg);
        }

    }

    // C25
    private void validateC25(Message msg, List errors)
    throws MeridianException {

        // Dispatches on the option style. Every failure reports C41 against the OptionStyle field.
        String optionStyle =
            msg.getString("OptionStyle");
        String sequenceJ =
            msg.getString("J_NewSequence");
        String averageStrikePriceCalculation =
            msg.getString("J_AverageStrikePriceCalculation");

        RepeatBlock subsequenceJ1 =
            msg.getRepeatBlock("RBSubsequenceJ1");
        RepeatBlock subsequenceJ2 =
            msg.getRepeatBlock("RBSubsequenceJ2");

        // The iterators are used only through hasNext, as a test of whether each subsequence has
        // at least one repetition. They are never advanced.
        Iterator iterateSubSequenceJ1 = subsequenceJ1.iterator();
        Iterator iterateSubSequenceJ2 = subsequenceJ2.iterator();

        // AVRF/AVRO needs sequence J, a blank average strike price calculation, at least one J1
        // repetition and no J2.
        if (optionStyle.equals("AVRF") || optionStyle.equals("AVRO")) {
            /* when option style is AVRF OR AVRO */
            if (Text.isBlank(sequenceJ)
                || !Text.isBlank(averageStrikePriceCalculation)
                /*
                 * OR SEQ J1 IS NOT PRESENT AND/OR SEQ J2 DETAILS ARE
                 * SPECIFIED
                 */
                || !iterateSubSequenceJ1.hasNext()
                || iterateSubSequenceJ2.hasNext()) {
                ErrorCode.set(msg.getField("OptionStyle"),
                              "C41", errors, msg);
            }
        }
        else if (optionStyle.equals("AVSF") || optionStyle.equals("AVSO")) {
            /* when option style is AVSF OR AVSO */
            if (Text.isBlank(sequenceJ) || iterateSubSequenceJ1.hasNext()
                || !iterateSubSequenceJ2.hasNext()) {
                // AVSF/AVSO needs sequence J, no J1 and at least one J2. The average strike price
                // calculation is not checked for these styles.
                ErrorCode.set(msg.getField("OptionStyle"),
                              "C41", errors, msg);
            }
        }
        else if (optionStyle.equals("DAVF") || optionStyle.equals("DAVO")) {
            /* when option style is DAVF OR DAVO */
            if (Text.isBlank(sequenceJ) || !iterateSubSequenceJ1.hasNext()
                || !iterateSubSequenceJ2.hasNext()) {
                // DAVF/DAVO needs sequence J with at least one repetition in both J1 and J2.
                ErrorCode.set(msg.getField("OptionStyle"),
                              "C41", errors, msg);
            }
        }
        else if (!Text.isBlank(sequenceJ)
                 || !Text.isBlank(averageStrikePriceCalculation)
                 || iterateSubSequenceJ1.hasNext()
                 || iterateSubSequenceJ2.hasNext()) {
            // Every other style must have no sequence J, no average strike price calculation and
            // no J1 or J2 repetitions.
            ErrorCode.set(msg.getField("OptionStyle"),
                          "C41", errors, msg);
        }

    }

    /**
     * Runs first in validate and uses none of the shared instance fields, so its position in the
     * chain does not matter.
     */
    private void fieldValidation(Message msg, List errors)
    throws MeridianException {

        // Execution timestamp date validation
        String strExecutionTimeStamp =
            msg.getString("MExecutionTimestamp");

        if (!Text.isBlank(strExecutionTimeStamp)) {
            Dates dates = new Dates();
            // Only the first eight characters of the timestamp go to Dates.validateDate, with '6'
            // as its second argument. Any result other than SUCCESS gives T50 on ":98D:".
            if (dates.validateDate(strExecutionTimeStamp.substring(0,
                                                                   8),
                                   '6') != SWIFTErrorResource.SUCCESS)
                ErrorCode.set(":98D:", "T50",
                              errors, msg, "");
        }

        // Check Sub-Sequence J1 and J2 repeating block number of
        // occurrence

        if (!msg.getField("J_NewSequence").isNull()) {
            // Counts are compared only when the sequence J field is not null.
            checkNumberOfOccurences(msg,
                                    errors,
                                    "RBSubsequenceJ1",
                                    "J1_NumberOfSpotAveragingDates");
            checkNumberOfOccurences(msg,
                                    errors,
                                    "RBSubsequenceJ2",
                                    "J2_NumberOfStrikeAveragingDates");
        }

    }

    /**
     * Skipped when the count field is absent. Otherwise the count text is parsed as an integer, so
     * it must be numeric. For example, a count of "3" with two repetitions gives D96 on the count
     * field.
     */
    private void checkNumberOfOccurences(Message msg,
                                         List errors,
                                         String strRepeatBlockName,
                                         String stringFieldCount)
    throws MeridianException {
        if (isPresent(msg, stringFieldCount)) {
            String stringNumberOfRepetitons =
                msg.getString(stringFieldCount);
            RepeatBlock rb = msg.getRepeatBlock(strRepeatBlockName);
            if (rb.size() != new Integer(stringNumberOfRepetitons)
                .intValue())
                setError(msg,
                         stringFieldCount,
                         "D96",
                         errors);
        }
    }

    /**
     * Looks up the field by name and passes it to ErrorCode.set.
     */
    private void setError(Message msg,
                          String strFieldName,
                          String strErrorCode,
                          List errors)
    throws MeridianException {
        Field fieldValue = msg.getField(strFieldName);
        ErrorCode.set(fieldValue, strErrorCode, errors, msg);
    }

    /**
     * A field that is null or empty counts as absent.
     */
    private boolean isPresent(Message msg, String strFieldName)
    throws MeridianException {
        Field fieldValue = msg.getField(strFieldName);
        if (fieldValue.isNull() || fieldValue.isEmpty())
            return false;
        else
            return true;
    }

}

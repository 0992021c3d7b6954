/*
 * Validates a settlement confirmation message against a set of cross-field network rules, adding
 * error codes to a caller-supplied list instead of stopping at the first failure. validate runs
 * the checks one after another on the same message. They cover cash-party BICs looked up in a
 * static data cache, price amounts, amount and exchange-rate pairing in C3, cancellation
 * references in A1, and the presence, order and uniqueness of party qualifiers across C1, C2 and
 * D. init must run before validate, because the party checks read the qualifier collections that
 * init fills from the fixed arrays. The E99 and E88 checks are handed to helpers inherited from
 * MT5XX.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.swift.SwiftUtils;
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
 * Subclass of MT5XX which implements static data validation in conjunction with
 * MT5XX
 *  
 */
public class MT518 extends MT5XX implements RuleValidator, InitialiseValidator {
    /**
     * RCS Revision
     */
    public static final String _revision = "$Id: MT518.java,v 1.7 2013-11-20 08:21:42 devuser2 Exp $";

    /**
     * Shared by every instance; only used for debug traces in validateC05.
     */
    private static Logger logger = Logger.getLogger(MT518.class.getName());

    /**
     * Reassigned inside validateC05 from StaticDataCacheFactory on each BIC lookup, so its value
     * after validate reflects the last lookup.
     */
    protected StaticDataCache staticDataCache;

    /**
     * Source array for amountQualifiers; init copies its entries into the set.
     */
    private final String[] amountData = {"ACRU", "ANTO", "CHAR", "COUN", "DEAL",
            "EXEC", "ISDI", "LEVY", "LOCL", "LOCO", "MARG", "OTHR", "POST",
            "REGF", "SETT", "SHIP", "SPCN", "STAM", "STEX", "TRAN", "TRAX",
            "VATA", "WITH", "COAX", "ACCA"};

    /**
     * Filled by init; a HashSet so membership tests are constant time and repeats collapse.
     */
    private Set amountQualifiers = new HashSet();

    /**
     * Party qualifiers allowed at most once in C1; init copies them into partyQualifiersBlockC1,
     * which validateC4 passes to partyHelper.
     */
    private final String[] partyDataBlockC1 = {"BUYR", "DEAG", "DECU", "DEI1",
            "DEI2", "PSET", "REAG", "RECU", "REI1", "REI2", "SELL"};

    private Set partyQualifiersBlockC1 = new HashSet();

    private final String[] partyDataBlockC2 = {"ACCW", "BENM", "DEBT", "PAYE",
            "INTM"};

    private Set partyQualifiersBlockC2 = new HashSet();

    private final String[] partyDataBlockD = {"EXCH", "MEOR", "MERE", "TRRE",
            "INVE", "VEND", "TRAG"};

    private Set partyQualifiersBlockD = new HashSet();

    /**
     * The array order is significant: validateC5 walks it from DEI2 to DEAG to check that no
     * qualifier is skipped once the chain has started.
     */
    private final String[] delivererData = {"DEI2", "DEI1", "DECU", "SELL",
            "DEAG"};

    /**
     * Kept as a List rather than a Set so the order from delivererData survives for the E86 walk
     * in validateC5.
     */
    private List delivererQualifiers = new ArrayList();

    private final String[] receiverData = {"REI2", "REI1", "RECU", "BUYR",
            "REAG"};

    private List receiverQualifiers = new ArrayList();

    private String settlementCcy = ""; //$NON-NLS-1$

    private double settlementAmount = 0;

    /**
     * Set up the static data
     */
    public void init(StaticDataCache staticDataCache) {
        // Each loop appends to a collection declared at field level; calling init twice adds the
        // entries again, which the Sets ignore but the Lists keep.
        for (int i = 0; i < amountData.length; i++) {
            amountQualifiers.add(amountData[i]);
        }
        for (int i = 0; i < partyDataBlockC1.length; i++) {
            partyQualifiersBlockC1.add(partyDataBlockC1[i]);
        }
        for (int i = 0; i < partyDataBlockC2.length; i++) {
            partyQualifiersBlockC2.add(partyDataBlockC2[i]);
        }
        for (int i = 0; i < partyDataBlockD.length; i++) {
            partyQualifiersBlockD.add(partyDataBlockD[i]);
        }
        for (int i = 0; i < delivererData.length; i++) {
            delivererQualifiers.add(delivererData[i]);
        }
        for (int i = 0; i < receiverData.length; i++) {
            receiverQualifiers.add(receiverData[i]);
        }
    }

    /**
     * Each check appends to errors independently, so one message can collect several codes, and a
     * later check still runs after an earlier one has reported.
     */
    public void validate(Message msg, List errors) throws MeridianException {

        validateC05(msg, errors);

        validateAmount(msg, errors);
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
    }

    /**
     * For the cash parties ACCW, INTM and PAYE in block C2 given with a BIC,
     * the BIC must not be a BEI
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */

    private void validateC05(Message msg, List errors)
            throws MeridianException {

        // Walks every C2 repetition and every CashParties entry inside it, so a BEI is reported
        // once per offending party field.
        RepeatBlock rbC2 = msg.getRepeatBlock("C2");
        Iterator iterC2 = rbC2.iterator();
        while (iterC2.hasNext()) {
            Message msgC2 = (Message) iterC2.next();
            RepeatBlock rbCashParties = msgC2.getRepeatBlock("CashParties");
            Iterator iterCashParties = rbCashParties.iterator();
            while (iterCashParties.hasNext()) {
                Message msgCashParties = (Message) iterCashParties.next();

                // Only the P format of the party (PartyP) can carry a BIC here; repeats using
                // another format are skipped by the null test below.
                Field cashParties = msgCashParties.getField("PartyP");
                logger.debug("MT518: validateC05: cashParties: "
                        + cashParties);

                if (cashParties != null) {
                    String partyC2Value = cashParties.getString();
                    String qualifiers1 = "";
                    String qualifiers3 = cashParties
                            .getMetaData("Qualifiers3");
                    // Blank values leave qualifiers1 as "", which matches none of ACCW, INTM or
                    // PAYE, so the BEI lookup is skipped.
                    if (!Text.isBlank(partyC2Value)) {
                        qualifiers1 = partyC2Value.substring(1, 5);
                        logger.debug("MT518: validateC05: qualifiers1: "
                                + qualifiers1);
                    }
                    if (!Text.isBlank(qualifiers3)) {
                        // The Qualifiers3 metadata must read exactly BIC; any other identifier
                        // type is not checked for BEI status.
                        if (qualifiers3.equals("BIC")) {
                            if (qualifiers1.equals("ACCW")
                                    || qualifiers1.equals("INTM")
                                    || qualifiers1.equals("PAYE")) {

                                // Takes everything after the qualifier and the double slash, e.g.
                                // ":PAYE//X" yields X.
                                String BIC = partyC2Value.substring(7);
                                logger.debug("MT518: validateC05: BIC: "
                                        + BIC);

                                // The cache is obtained from the factory here rather than from the
                                // init argument.
                                staticDataCache = StaticDataCacheFactory
                                        .getStaticDataCache();
                                logger
                                        .debug("MT518: validateC05: staticDataCache: "
                                                + staticDataCache);

                                // A hit attaches C05 to the PartyP field itself, so the error
                                // points at the offending party repetition.
                                if (staticDataCache.isBEI(BIC)) {
                                    // Constraint : C05. The BIC is a BEI
                                    ErrorCode.set(cashParties, "C05", errors,
                                            msg);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Rule : T40 T43
    private void validateAmount(Message msg, List errors)
            throws MeridianException {
        // Uses the RepeatBlock cursor (next/getString) rather than an iterator; each call to next
        // moves to the following Price repetition.
        RepeatBlock rbPrice = msg.getRepeatBlock("Price");
        while (rbPrice.next()) {
            String f90bStr = rbPrice.getString("PriceB");
            // Values of 15 characters or fewer are ignored entirely, so neither T43 nor T40 can
            // fire on them.
            if (f90bStr != null && f90bStr.length() > 15) {
                String amt = f90bStr.substring(15);

                // T43 - Amount must contain the decimal comma
                if (amt.indexOf(",") == -1) { //$NON-NLS-1$
                    // Everything from index 15 on is treated as the amount; with no comma it gets
                    // T43 and the negative test is skipped by continue.
                    Field FF90B = rbPrice.getField("PriceB");
                    ErrorCode.set(FF90B, "T43", errors, msg);//$NON-NLS-1$
                    // Skipping the T40 test avoids converting an amount that already failed the
                    // format check.
                    continue;
                }
                // T40 - Amount must not be negative
                else if (SwiftUtils.convertSwiftAmountToDouble(amt) < 0) {
                    Field FF90B = rbPrice.getField("PriceB");
                    ErrorCode.set(FF90B, "T40", errors, msg);//$NON-NLS-1$
                }
            }
        }
    }// validateAmount

    // Rule: E62
    // If tag 19A :RESU// is not present in the subsequence C3 (Amount
    // Details) then
    // tag 92B must not be present, otherwise tag 92B must be present
    private void validateC1(Message msg, List errors) throws MeridianException {
        // Checks each C3 repetition on its own, so one message can collect several E62 errors.
        RepeatBlock c3Rb = msg.getRepeatBlock("C3");
        for (Iterator c3Iter = c3Rb.iterator(); c3Iter.hasNext();) {
            Message c3Msg = (Message) c3Iter.next();

            // Check for :RESU// in 19A
            boolean foundRESU = false;
            RepeatBlock amountRb = c3Msg.getRepeatBlock("Amount");
            // Stops early once :RESU is seen; the remaining Amount repetitions are not inspected.
            while (amountRb.next() && !foundRESU) {
                if (amountRb.getString("Amount").startsWith(":RESU")) {
                    foundRESU = true;
                }
            }

            String F19ABlockC3 = c3Msg.getString("ExchangeRate");

            // If :RESU// not present in 19A and 92B present => ERROR
            // If :RESU// present in 19A and 92B NOT present => ERROR
            if ((F19ABlockC3 != null && !foundRESU)
                    || (F19ABlockC3 == null && foundRESU)) {
                // Raised in both mismatch cases: exchange rate without :RESU, or :RESU without an
                // exchange rate.
                Field FF92BBlockC3 = c3Msg.getField("ExchangeRate");
                ErrorCode.set(FF92BBlockC3, "E62", errors, msg);//$NON-NLS-1$
            }
        }
    }

    // Rule: E73
    // If the settlement amount is present then there must be no 19A :SETT// in C3
    private void validateC2(Message msg, List errors) throws MeridianException {
        // With no settlement amount the C3 scan is skipped entirely, so E73 can only fire when it
        // is present.
        String F19ABlockB = msg.getString("SettlementAmount");
        if (F19ABlockB != null) {
            RepeatBlock c3Rb = msg.getRepeatBlock("C3");
            for (Iterator c3Iter = c3Rb.iterator(); c3Iter.hasNext();) {
                Message c3Msg = (Message) c3Iter.next();

                // Check if 19A with :SETT// present in C3
                RepeatBlock amountRb = c3Msg.getRepeatBlock("Amount");
                // Every :SETT amount found adds its own E73, all against the same SettlementAmount
                // field; two :SETT lines in C3 give two errors.
                while (amountRb.next()) {
                    if (amountRb.getString("Amount").startsWith(":SETT")) {
                        Field FF19ABlockB = msg.getField("SettlementAmount");
                        ErrorCode.set(FF19ABlockB, "E73", errors, msg);
                    }
                }
            }
        }
    }

    // Rule: E08
    // :PREV// must be present once and only once in subsequence A1
    private void validateC3(Message msg, List errors) throws MeridianException {
        // Only cancellations are checked; for any other function A1 may hold any number of :PREV
        // references.
        if (msg.getString("Message_Function").startsWith("CANC")) {
            RepeatBlock rbBlockA1 = msg.getRepeatBlock("A1");
            boolean foundPREV = false;
            int numFound = 0;

            for (Iterator iterBlockA1 = rbBlockA1.iterator(); iterBlockA1
                    .hasNext();) {
                Message msgBlockA1 = (Message) iterBlockA1.next();
                if (msgBlockA1.getString("Reference").startsWith(":PREV")) {
                    numFound++;
                }
            }
            // Zero :PREV references and two or more both fail, e.g. numFound 0 or 2 gives E08 on
            // the function field.
            if (numFound != 1) {
                Field FF23GBlockA = msg.getField("Message_Function");
                ErrorCode.set(FF23GBlockA, "E08", errors, msg);
            }
        }
    }

    // Rule: E84
    // Party qualifer should be present only once in each subsequence
    private void validateC4(Message msg, List errors) throws MeridianException {
        // One set serves all repetitions of a sequence, so a qualifier seen in one C1 repetition
        // counts as a duplicate if it appears again in a later repetition.
        Set found = new HashSet();
        Field FF95aBlockC1;
        Field FF95aBlockC2;
        Field FF95aBlockD;
        // In Sequence C1
        RepeatBlock rbBlockC1 = msg.getRepeatBlock("C1");
        while (rbBlockC1.next()) {
            RepeatBlock rbPartyBlockC1 = rbBlockC1.getRepeatBlock("C1Party");
            FF95aBlockC1 = partyHelper(rbPartyBlockC1, partyQualifiersBlockC1,
                    found);
            if (FF95aBlockC1 != null) {
                ErrorCode.set(FF95aBlockC1, "E84", errors, msg);
            }
        }

        // Cleared between sequences so that the same qualifier may legitimately appear once in C1
        // and once in C2 or D.
        found.clear();

        // In sequence C2
        RepeatBlock rbBlockC2 = msg.getRepeatBlock("C2");
        while (rbBlockC2.next()) {
            RepeatBlock rbPartyBlockC2 = rbBlockC2.getRepeatBlock("CashParties");
            FF95aBlockC2 = partyHelper(rbPartyBlockC2, partyQualifiersBlockC2,
                    found);
            if (FF95aBlockC2 != null) {
                ErrorCode.set(FF95aBlockC2, "E84", errors, msg);
            }
        }

        // Reset again before D for the same reason as before C2.
        found.clear();

        // In sequence D
        RepeatBlock rbBlockD = msg.getRepeatBlock("D");
        while (rbBlockD.next()) {
            RepeatBlock rbPartyBlockD = rbBlockD.getRepeatBlock("Party");
            FF95aBlockD = partyHelper(rbPartyBlockD, partyQualifiersBlockD,
                    found);
            if (FF95aBlockD != null) {
                ErrorCode.set(FF95aBlockD, "E84", errors, msg);
            }
        }
    }

    // Helper function for C4
    private Field partyHelper(RepeatBlock rbParty, Set partyQualifiers,
            Set found) throws MeridianException {
        // Returns on the first repeated qualifier, so at most one E84 is reported per repetition
        // passed in by validateC4.
        while (rbParty.next()) {
            String fieldName = ""; //$NON-NLS-1$
            String F95a = ""; //$NON-NLS-1$
            setPartyFields(rbParty, fieldName, F95a);

            if (!Text.isBlank(F95a)) {
                // Characters 1 to 4 hold the qualifier, e.g. ":SELL//..." gives SELL; qualifiers
                // not in partyQualifiers are ignored.
                String qualifier = F95a.substring(1, 5);
                if (partyQualifiers.contains(qualifier)) {
                    // The first occurrence is recorded in found; only the second and later ones
                    // produce a field to report.
                    if (found.contains(qualifier)) {
                        return rbParty.getField(fieldName);
                    }
                    else {
                        found.add(qualifier);
                    }
                }
            }
        }
        // null tells validateC4 that this repetition had no repeated qualifier.
        return null;
    }

    // Rule: E86
    // Once a deliverer (receiver) qualifier is present, every qualifier that
    // follows it in the order DEI2, DEI1, DECU, SELL, DEAG (REI2, REI1, RECU,
    // BUYR, REAG) must be present too.
    private void validateC5(Message msg, List errors) throws MeridianException {
        String F95aBlockC1;
        // These Sets record which qualifiers occur anywhere in C1, without order; the Lists supply
        // the order for the check below.
        Set setDeliverers = new HashSet();
        Set setReceivers = new HashSet();

        // Collect the deliverer and receiver qualifiers present in C1
        RepeatBlock rbBlockC1 = msg.getRepeatBlock("C1");
        while (rbBlockC1.next()) {
            RepeatBlock rbPartyBlockC1 = rbBlockC1.getRepeatBlock("C1Party");
            while (rbPartyBlockC1.next()) {
                // Tries the party formats in a fixed order C, L, P, R, Q, S and uses the first one
                // present.
                F95aBlockC1 = rbPartyBlockC1.getString("PartyC");
                if (F95aBlockC1 == null) {
                    F95aBlockC1 = rbPartyBlockC1.getString("PartyL");
                }
                if (F95aBlockC1 == null) {
                    F95aBlockC1 = rbPartyBlockC1.getString("PartyP");
                }
                if (F95aBlockC1 == null) {
                    F95aBlockC1 = rbPartyBlockC1.getString("PartyR");
                }
                if (F95aBlockC1 == null) {
                    F95aBlockC1 = rbPartyBlockC1.getString("PartyQ");
                }
                if (F95aBlockC1 == null) {
                    F95aBlockC1 = rbPartyBlockC1.getString("PartyS");
                }
                if (F95aBlockC1 != null) {
                    String qualifier = F95aBlockC1.substring(1, 5);
                    // DEI1, DEI2 and the other qualifiers are only in one list each, so a
                    // qualifier can land in at most one of the two sets.
                    if (delivererQualifiers.contains(qualifier)) {
                        setDeliverers.add(qualifier);
                    }
                    if (receiverQualifiers.contains(qualifier)) {
                        setReceivers.add(qualifier);
                    }
                }// if
            }
        }// while

        // Check error - deliverers
        boolean found = false;
        // Worked example: with DEI1, SELL and DEAG present, DEI2 is absent while found is still
        // false, DEI1 sets found, then DECU is absent, so E86 is raised.
        for (Iterator iterDeliverers = delivererQualifiers.iterator(); iterDeliverers
                .hasNext();) {
            String currentIterDeliverers = (String) iterDeliverers.next();
            if (setDeliverers.contains(currentIterDeliverers)) {
                found = true;
            }
            else if (found) {
                // Raised once per chain at most, since break ends the walk at the first gap.
                ErrorCode.set(":95a:", "E86", errors, msg, "");//$NON-NLS-1$
                break;
            }
        }

        // Check error - receivers
        found = false;
        // Same walk as for deliverers, over REI2, REI1, RECU, BUYR, REAG, with found reset so the
        // two chains are judged separately.
        for (Iterator iterReceivers = receiverQualifiers.iterator(); iterReceivers
                .hasNext();) {
            String currentIterReceivers = (String) iterReceivers.next();
            if (setReceivers.contains(currentIterReceivers)) {
                found = true;
            }
            else if (found) {
                ErrorCode.set(":95a:", "E86", errors, msg, "");//$NON-NLS-1$
                break;
            }
        }
    }

    // Rule: E52
    // If PSET is present in a C1 repetition, [F97a] must not be present in it
    private void validateC6(Message msg, List errors) throws MeridianException {

        String F95aBlockC1;

        RepeatBlock rbBlockC1 = msg.getRepeatBlock("C1");
        // foundPSET is reset for each C1 repetition, so the safekeeping-account check applies only
        // to the repetition holding PSET.
        while (rbBlockC1.next()) {
            boolean foundPSET = false;
            RepeatBlock rbPartyBlockC1 = rbBlockC1.getRepeatBlock("C1Party");
            // Stops reading parties once PSET is found in the current repetition.
            while (rbPartyBlockC1.next() && !foundPSET) {
                F95aBlockC1 = rbPartyBlockC1.getString("PartyC");
                if (F95aBlockC1 == null) {
                    F95aBlockC1 = rbPartyBlockC1.getString("PartyL");
                }
                if (F95aBlockC1 == null) {
                    F95aBlockC1 = rbPartyBlockC1.getString("PartyP");
                }
                if (F95aBlockC1 == null) {
                    F95aBlockC1 = rbPartyBlockC1.getString("PartyR");
                }
                if (F95aBlockC1 == null) {
                    F95aBlockC1 = rbPartyBlockC1.getString("PartyQ");
                }
                if (F95aBlockC1 == null) {
                    F95aBlockC1 = rbPartyBlockC1.getString("PartyS");
                }
                if (F95aBlockC1 != null && F95aBlockC1.startsWith(":PSET")) {
                    foundPSET = true;
                }
            }

            if (foundPSET) {
                // fieldName follows whichever of SafeAccountA or SafeAccountB held a value, so E52
                // is attached to the field actually present.
                String fieldName = "SafeAccountA";
                String F97aBlockC1 = rbBlockC1.getString(fieldName);
                if (F97aBlockC1 == null) {
                    fieldName = "SafeAccountB";
                    F97aBlockC1 = rbBlockC1.getString(fieldName);
                }
                if (F97aBlockC1 != null) {
                    Field FF97aBlockC1 = rbBlockC1.getField(fieldName);
                    ErrorCode.set(FF97aBlockC1, "E52", errors, msg);
                }
            }
        }
    }

    // Rule: D71
    // :VEND// must be present in D if :DBNM//VEND is an indicator
    private void validateC7(Message msg, List errors) throws MeridianException {
        Message msgIndBlockC;

        // Indicators are scanned only until the first value starting with :DBNM//VEND.
        boolean foundDBNM = false;
        RepeatBlock rbIndBlockC = msg
                .getRepeatBlock("SettlementDetailIndicator");
        // Without that indicator the D scan is skipped and D71 cannot fire.
        for (Iterator iterIndBlockC = rbIndBlockC.iterator(); iterIndBlockC
                .hasNext()
                && !foundDBNM;) {
            msgIndBlockC = (Message) iterIndBlockC.next();
            if (msgIndBlockC.getString("Indicator").startsWith(":DBNM//VEND")) {
                foundDBNM = true;
            }
        }

        if (foundDBNM) {
            // Look for :VEND// in D
            boolean foundVEND = false;
            // The search covers every D repetition, using the P, R, Q, S party formats in that
            // order.
            RepeatBlock rbBlockD = msg.getRepeatBlock("D");
            while (rbBlockD.next()) {
                RepeatBlock rbPartyBlockD = rbBlockD.getRepeatBlock("Party");
                while (rbPartyBlockD.next() && !foundVEND) {
                    String F95aBlockD = rbPartyBlockD.getString("PartyP");
                    if (F95aBlockD == null) {
                        F95aBlockD = rbPartyBlockD.getString("PartyR");
                    }
                    if (F95aBlockD == null) {
                        F95aBlockD = rbPartyBlockD.getString("PartyQ");
                    }
                    if (F95aBlockD == null) {
                        F95aBlockD = rbPartyBlockD.getString("PartyS");
                    }
                    if (F95aBlockD != null && F95aBlockD.startsWith(":VEND")) {
                        foundVEND = true;
                    }
                }
            }

            // If :VEND// never found => ERROR
            if (!foundVEND) {
                // A single D71 error for the whole message, not tied to a particular field.
                ErrorCode.set(":95a:", "D71", errors, msg, "");//$NON-NLS-1$
            }

        }
    }

    // Rule: E63
    // If the party EXCH/TRRE in D is specified, then a [F97a] in D must not be
    // present
    private void validateC8(Message msg, List errors) throws MeridianException {

        RepeatBlock rbD = msg.getRepeatBlock("D");
        Iterator dIter = rbD.iterator();
        Field FF97a = null;
        boolean isAccountFound = false;
        // The outer loop stops at the first D repetition that has both EXCH or TRRE and an
        // account, so E63 is reported at most once.
        while (dIter.hasNext() && !isAccountFound) {
            Message msgD = (Message) dIter.next();

            RepeatBlock rPartyD = msgD.getRepeatBlock("Party");
            Iterator partyIter = rPartyD.iterator();
            // Tracked per D repetition: an EXCH or TRRE party only forbids an account in its own
            // repetition.
            boolean isEXCHorTRREFound = false;

            while (partyIter.hasNext() && !isEXCHorTRREFound) {
                Message msgParty = (Message) partyIter.next();
                String party = msgParty.getString("PartyP");
                if (party == null) {
                    party = msgParty.getString("PartyQ");
                }
                if (party == null) {
                    party = msgParty.getString("PartyR");
                }
                // Party formats are tried in the order P, Q, R; Text.isBlank keeps an empty value
                // from being tested.
                if (!Text.isBlank(party)
                        && (party.startsWith(":EXCH") || party
                                .startsWith(":TRRE"))) {
                    isEXCHorTRREFound = true;
                }
            }

            if (isEXCHorTRREFound) {
                RepeatBlock rAccountD = msgD.getRepeatBlock("Account");
                Iterator accountIter = rAccountD.iterator();

                while (accountIter.hasNext()) {
                    Message msgAccount = (Message) accountIter.next();
                    // Account formats are tried as A, B, then E, and fieldName records which one
                    // held a value so that field is reported.
                    String fieldName = "AccountA";
                    String account = msgAccount.getString(fieldName);
                    if (account == null) {
                        fieldName = "AccountB";
                        account = msgAccount.getString(fieldName);
                    }
                    if (account == null) {
                        fieldName = "AccountE";
                        account = msgAccount.getString(fieldName);
                    }
                    if (account != null) {
                        FF97a = msgAccount.getField(fieldName);
                        isAccountFound = true;
                        // Leaves the account loop; the !isAccountFound condition then ends the
                        // outer D loop.
                        break;
                    }
                }
            }
        }

        // FF97a is set only together with isAccountFound, so the error always has a field to point
        // at.
        if (isAccountFound) {
            ErrorCode.set(FF97a, "E63", errors, msg);
        }

    }

    // Rule: E99
    private void validateC9(Message msg, List errors) throws MeridianException {
        // Place of Trade
        validateE99_F94a(msg, "PlaceOfTrade", errors);

        // F95a
        String[] partySequencesArray = new String[]{"B1", "C1", "C2", "D"};
        // Parallel to partySequencesArray: the entry at each index is the party block inside the
        // sequence at the same index, e.g. C2 pairs with CashParties.
        String[] partyBlocksArray = new String[]{"PartyB1", "C1Party",
                "CashParties", "Party"};

        // The two arrays must stay the same length and in matching order when either is edited.
        validateE99_F95a(partySequencesArray, partyBlocksArray, msg, errors);
    }

    // Rule: E88
    private void validateC10(Message msg, List errors) throws MeridianException {
        // D is the only Sequence to validate
        String sequenceName = "D";
        // Only the Party block of sequence D is handed to the inherited E88 check.
        String blockName = "Party";
        validateE88_F95a(msg, sequenceName, blockName, errors);
    }

} // End of class MT518

/*
 * Applies the network-validated conditional rules for MT 586 to a parsed message and adds error
 * codes to the caller's list through ErrorCode.set instead of throwing. validate runs fourteen
 * checks in a fixed order, and each one reads the message on its own. Most checks walk sequence B
 * (BAllegementDetails) and its nested B5a party and B5b amount sub-blocks with next() cursors, and
 * they call getRepeatBlock again before a second pass over a block. Qualifier arrays held in
 * fields drive the duplicate and ordering checks. C11–C13 hand their party and place checks to the
 * validateE98_F95a, validateE99_F94a, validateE99_F95a and validateE88_F95a helpers.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Network validated rules for MT 586.
 */
public class MT586 extends MT5XX implements InitialiseValidator, RuleValidator {
    public static final String _revision = "$Id: MT586.java,v 1.5 2011-11-23 04:02:03 jdoe Exp $";

    /**
     * Amount qualifiers that C3 treats as non-repeatable within one sequence B occurrence; they
     * are matched against characters 1–4 of a B5bAmount value.
     */
    private String strAmtQualifier[] = { "ACRU", "CHAR", "DEAL", "EXEC", "LOCL", "LOCO", "OTHR", "SETT", "STAM",
            "TRAX", "WITH", "COAX" };

    /**
     * Party qualifiers that C5 allows at most once across all B5a occurrences of one sequence B
     * occurrence.
     */
    private final String[] partyDataB5a = { "BUYR", "DEAG", "DECU", "DEI1", "DEI2", "PSET", "REAG", "RECU", "REI1",
            "REI2", "SELL" };

    private List partyQualifiersB5a = new ArrayList();

    private List partyQualifiersB5b = new ArrayList();

    /**
     * Initialises the validator.
     *
     * @param staticDataCache
     *            the static data cache
     */
    public void init(final StaticDataCache staticDataCache) {
    }

    /**
     * @see RuleValidator#validate(Message, List)
     */
    public void validate(final Message msg, final List errors) throws MeridianException {

        // Each check appends to errors rather than returning a result, so a message can collect
        // codes from several checks in one call.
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

    private void validateC1(final Message msg, final List errors) throws MeridianException {
        // With ACTI//N, sequence B must not be present, so every B occurrence that has a
        // start-of-block gets its own E66.
        if (msg.getString("ActivityFlag").equals(":ACTI//N")) {
            final RepeatBlock rBlock = msg.getRepeatBlock("BAllegementDetails");
            while (rBlock.next()) {
                if (rBlock.getString("BStartOfBlock") != null) {
                    final Field field = rBlock.getField("BStartOfBlock");
                    ErrorCode.set(field, "E66", errors, msg);
                }
            }
        } else {
            final RepeatBlock rBlock = msg.getRepeatBlock("BAllegementDetails");
            // Otherwise at least one B occurrence is required, and its absence is reported against
            // the :16R: tag because there is no field to attach it to.
            if (!rBlock.next()) {
                ErrorCode.set(":16R:", "E66", errors, msg, "");
            }
        }
    }

    /**
     * For each B occurrence whose indicators include PAYM//APMT, at least one B5b amount must
     * carry the SETT qualifier; the count is reset for each matching indicator.
     */
    private void validateC2(final Message msg, final List errors) throws MeridianException {
        final RepeatBlock rBlock = msg.getRepeatBlock("BAllegementDetails");
        while (rBlock.next()) {
            final RepeatBlock rBlockB_Indicator = rBlock.getRepeatBlock("B_Indicator");
            String strBIndicatorH = null;
            while (rBlockB_Indicator.next()) {
                strBIndicatorH = rBlockB_Indicator.getString("BIndicatorH");
                if (strBIndicatorH != null && strBIndicatorH.equals(":PAYM//APMT")) {
                    RepeatBlock rbB5b_Amounts = rBlock.getRepeatBlock("B5b_Amounts");
                    int cnt = 0;
                    while (rbB5b_Amounts.next()) {
                        // A B5b occurrence without its start-of-block is also reported as E83,
                        // separately from the SETT count.
                        if (rbB5b_Amounts.getString("B5bStartOfBlock") == null) {
                            final Field field = rbB5b_Amounts.getField("B5bStartOfBlock");
                            ErrorCode.set(field, "E83", errors, msg);
                        }

                        final RepeatBlock rBlockB5b_Amount = rbB5b_Amounts.getRepeatBlock("B5b_Amount");
                        while (rBlockB5b_Amount.next()) {
                            if (rBlockB5b_Amount.getString("B5bAmount") != null
                                    && rBlockB5b_Amount.getString("B5bAmount").startsWith(":SETT")) {
                                cnt++;
                            }
                        }
                    }
                    // When no SETT amount exists, every B5b amount field in this B occurrence is
                    // marked E83.
                    if (cnt == 0) {
                        Field field;

                        // The first pass has already consumed the B5b cursor, so the block is
                        // fetched again before it is walked a second time.
                        rbB5b_Amounts = rBlock.getRepeatBlock("B5b_Amounts");
                        while (rbB5b_Amounts.next()) {
                            RepeatBlock rBlockB5b_Amount;
                            rBlockB5b_Amount = rbB5b_Amounts.getRepeatBlock("B5b_Amount");
                            while (rBlockB5b_Amount.next()) {
                                field = rBlockB5b_Amount.getField("B5bAmount");
                                ErrorCode.set(field, "E83", errors, msg);
                            }
                        }
                        // If there are no B5b occurrences at all, no amount field exists to mark,
                        // so E83 goes on :16R: instead.
                        rbB5b_Amounts = rBlock.getRepeatBlock("B5b_Amounts");
                        if (!rbB5b_Amounts.next()) {
                            ErrorCode.set(":16R:", "E83", errors, msg, "");
                        }

                    }
                }

            }

        }

    }

    private void validateC3(final Message msg, final List errors) throws MeridianException {
        final List listAmountQualifier = Arrays.asList(strAmtQualifier);
        boolean isError = false;
        final RepeatBlock rBlock = msg.getRepeatBlock("BAllegementDetails");
        while (rBlock.next()) {
            RepeatBlock rbB5b_Amounts = rBlock.getRepeatBlock("B5b_Amounts");
            // A new map for each B occurrence limits the duplicate count to one sequence B
            // occurrence.
            final Map listing = new HashMap();
            isError = c3Helper(rbB5b_Amounts, listAmountQualifier, listing);

            // Once any qualifier repeats, the second pass marks every amount whose qualifier is a
            // key in the map, and that includes qualifiers seen only once. For example, SETT twice
            // and DEAL once gives three E87 errors.
            if (isError) {
                rbB5b_Amounts = rBlock.getRepeatBlock("B5b_Amounts");
                while (rbB5b_Amounts.next()) {
                    final RepeatBlock rbB5b_Amount = rbB5b_Amounts.getRepeatBlock("B5b_Amount");
                    while (rbB5b_Amount.next()) {
                        if (rbB5b_Amount.getString("B5bAmount") != null) {
                            // Characters 1–4 skip the leading colon, so ":SETT//USD100," yields
                            // "SETT"; the value must be at least five characters long.
                            final String strAmount = rbB5b_Amount.getString("B5bAmount").substring(1, 5);

                            if (listing.containsKey(strAmount) && listing.containsKey(strAmount)) {
                                final Field field = rbB5b_Amount.getField("B5bAmount");
                                ErrorCode.set(field, "E87", errors, msg);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Walks every B5b occurrence and its amounts, counting each listed qualifier in the caller's
     * map. It returns true if any qualifier is seen twice, so SETT, DEAL, SETT leaves {SETT=2,
     * DEAL=1} and returns true. Unlisted qualifiers are ignored, and the cursor rb is exhausted on
     * return.
     */
    private boolean c3Helper(final RepeatBlock rb, final List listQualifier, final Map listing)
            throws MeridianException {
        boolean isError = false;
        while (rb.next()) {
            final RepeatBlock rbB5b_Amount = rb.getRepeatBlock("B5b_Amount");

            while (rbB5b_Amount.next()) {
                if (rbB5b_Amount.getString("B5bAmount") != null) {
                    final String strAmount = rbB5b_Amount.getString("B5bAmount").substring(1, 5);

                    if (listQualifier.contains(strAmount)) {
                        if (listing.containsKey(strAmount)) {
                            final Integer oldValue = (Integer) listing.get(strAmount);
                            final int newValue = oldValue.intValue() + 1;
                            listing.put(strAmount, new Integer(newValue));
                            isError = true;
                        } else {
                            listing.put(strAmount, new Integer(1));
                        }
                    }
                }
            }
        }
        return isError;
    }

    /**
     * Within each B5b occurrence, an EXCH exchange rate and a RESU amount must appear together; a
     * mismatch either way is E62 on the exchange-rate field.
     */
    private void validateC4(final Message msg, final List errors) throws MeridianException {
        final RepeatBlock rBlock = msg.getRepeatBlock("BAllegementDetails");
        while (rBlock.next()) {
            final RepeatBlock rbB5b_Amounts = rBlock.getRepeatBlock("B5b_Amounts");
            while (rbB5b_Amounts.next()) {

                final RepeatBlock rbB5b_Amount = rbB5b_Amounts.getRepeatBlock("B5b_Amount");
                boolean isPresent = false;
                while (rbB5b_Amount.next()) {

                    if (rbB5b_Amount.getString("B5bAmount") != null
                            && rbB5b_Amount.getString("B5bAmount").startsWith(":RESU")) {
                        isPresent = true;
                        // One RESU amount is enough, so the scan stops at the first one.
                        break;
                    }
                }
                if (rbB5b_Amounts.getString("B5bExchangeRate") != null
                        && rbB5b_Amounts.getString("B5bExchangeRate").startsWith(":EXCH")) {

                    if (!isPresent) {
                        final Field field = rbB5b_Amounts.getField("B5bExchangeRate");
                        ErrorCode.set(field, "E62", errors, msg);
                    }
                } else {
                    if (isPresent) {
                        final Field field = rbB5b_Amounts.getField("B5bExchangeRate");
                        ErrorCode.set(field, "E62", errors, msg);
                    }
                }
            }
        }
    }

    private void validateC5(final Message msg, final List errors) throws MeridianException {
        final RepeatBlock rbBAllegementDetails = msg.getRepeatBlock("BAllegementDetails");
        while (rbBAllegementDetails.next()) {
            // A new set for each B occurrence means a party repeated in two different B
            // occurrences is not an error.
            final Set found = new HashSet();
            final RepeatBlock rbB5a_SettlementParties = rbBAllegementDetails.getRepeatBlock("B5a_SettlementParties");
            final Field party = c5Helper(rbB5a_SettlementParties, "B5a_Party", Arrays.asList(partyDataB5a), found,
                    true);
            if (party != null) {
                // c5Helper stops at the first repeat, so each B occurrence yields at most one E84.
                ErrorCode.set(party, "E84", errors, msg);
            }
        }
    }

    /**
     * Reads each party from the first non-null option in the order S, C (only when withC is true),
     * L, P, Q, R, and takes characters 1–4 as the qualifier. It records listed qualifiers in the
     * caller's set and returns the field of the second occurrence, so BUYR in two B5a occurrences
     * returns the second BUYR field. It returns null when nothing repeats.
     */
    private Field c5Helper(final RepeatBlock partyRb, final String strRBParty, final List partyQualifiers,
            final Set found, final boolean withC) throws MeridianException {
        while (partyRb.next()) {
            final RepeatBlock rbB5a_Party = partyRb.getRepeatBlock(strRBParty);
            while (rbB5a_Party.next()) {
                String fieldName = "PartyS";
                String party = rbB5a_Party.getString(fieldName);
                if (withC && party == null) {
                    fieldName = "PartyC";
                    party = rbB5a_Party.getString(fieldName);
                }
                if (party == null) {
                    fieldName = "PartyL";
                    party = rbB5a_Party.getString(fieldName);
                }
                if (party == null) {
                    fieldName = "PartyP";
                    party = rbB5a_Party.getString(fieldName);
                }
                if (party == null) {
                    fieldName = "PartyQ";
                    party = rbB5a_Party.getString(fieldName);
                }
                if (party == null) {
                    fieldName = "PartyR";
                    party = rbB5a_Party.getString(fieldName);
                }
                if (party != null) {
                    final String qualifier = party.substring(1, 5);
                    if (partyQualifiers.contains(qualifier)) {
                        if (found.contains(qualifier)) {
                            return rbB5a_Party.getField(fieldName);
                        } else {
                            found.add(qualifier);
                        }
                    }
                }
            }
        }
        return null;
    }

    private void validateC6(final Message msg, final List errors) throws MeridianException {
        boolean foundSETT = false;
        RepeatBlock bIndicator;
        RepeatBlock rbB5a;
        RepeatBlock rbB5a_Party;
        String indicatorH;
        final RepeatBlock rbB = msg.getRepeatBlock("BAllegementDetails");
        while (rbB.next()) {
            bIndicator = rbB.getRepeatBlock("B_Indicator");
            while (bIndicator.next()) {
                indicatorH = bIndicator.getString("BIndicatorH");
                if (indicatorH != null) {
                    // DELI requires exactly one B5a occurrence with a DEAG party; zero or two
                    // occurrences both give E85 on the indicator field.
                    if (indicatorH.startsWith(":REDE//DELI")) {
                        int deagCount = 0;
                        rbB5a = rbB.getRepeatBlock("B5a_SettlementParties");
                        while (rbB5a.next()) {
                            rbB5a_Party = rbB5a.getRepeatBlock("B5a_Party");
                            // c6Helper yields at most 1 for each B5a occurrence, so this totals
                            // occurrences rather than DEAG parties.
                            deagCount = deagCount + c6Helper(rbB5a_Party, "DEAG");
                        }
                        if (deagCount != 1) {
                            ErrorCode.set(bIndicator.getField("BIndicatorH"), "E85", errors, msg);
                        }
                    }

                    // RECE applies the same rule to REAG.
                    if (indicatorH.startsWith(":REDE//RECE")) {
                        int reagCount = 0;
                        rbB5a = rbB.getRepeatBlock("B5a_SettlementParties");
                        while (rbB5a.next()) {
                            rbB5a_Party = rbB5a.getRepeatBlock("B5a_Party");
                            reagCount = reagCount + c6Helper(rbB5a_Party, "REAG");
                        }
                        if (reagCount != 1) {
                            ErrorCode.set(bIndicator.getField("BIndicatorH"), "E85", errors, msg);
                        }
                    }
                }
            }
        }

    }

    /**
     * Checks party options P, L, Q, R in that order, returning 1 at the first party whose
     * qualifier matches and 0 if none does; options C and S are not read here.
     */
    private int c6Helper(final RepeatBlock partyRb, final String partyCode) throws MeridianException {

        String fieldName;
        String party;
        String qualifier;
        while (partyRb.next()) {
            fieldName = "PartyP";
            party = partyRb.getString(fieldName);
            if (party == null) {
                fieldName = "PartyL";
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
                qualifier = party.substring(1, 5);
                if (qualifier.equals(partyCode)) {
                    return 1;
                }
            }

        }
        return 0;

    }

    /**
     * Ordered from the outermost intermediary to the seller; C7 relies on this order.
     */
    private final String[] delivererData = { "DEI2", "DEI1", "DECU", "SELL" };

    private List delivererQualifiers = new ArrayList();

    /**
     * Ordered from the outermost intermediary to the buyer; C7 relies on this order.
     */
    private final String[] receiverData = { "REI2", "REI1", "RECU", "BUYR" };

    private List receiverQualifiers = new ArrayList();

    private void validateC7(final Message msg, final List errors) throws MeridianException {

        receiverQualifiers = Arrays.asList(receiverData);
        delivererQualifiers = Arrays.asList(delivererData);

        // These sets collect qualifiers across all B occurrences, so the chain is checked for the
        // message as a whole.
        final Set deliverers = new HashSet();
        final Set receivers = new HashSet();

        final RepeatBlock rbB = msg.getRepeatBlock("BAllegementDetails");
        while (rbB.next()) {
            final RepeatBlock rbB5a = rbB.getRepeatBlock("B5a_SettlementParties");
            while (rbB5a.next()) {
                final RepeatBlock rbB5a_Party = rbB5a.getRepeatBlock("B5a_Party");
                while (rbB5a_Party.next()) {
                    // Party options are tried in the order C, P, Q, R, S; option L is not read
                    // here.
                    String party = rbB5a_Party.getString("PartyC");
                    if (party == null) {
                        party = rbB5a_Party.getString("PartyP");
                    }
                    if (party == null) {
                        party = rbB5a_Party.getString("PartyQ");
                    }
                    if (party == null) {
                        party = rbB5a_Party.getString("PartyR");
                    }
                    if (party == null) {
                        party = rbB5a_Party.getString("PartyS");
                    }
                    if (party != null) {
                        party = party.substring(1, 5);
                        if (delivererQualifiers.contains(party)) {
                            deliverers.add(party);
                        }
                        if (receiverQualifiers.contains(party)) {
                            receivers.add(party);
                        }
                    }
                }
            }
        }

        // Walking the list in order, once a qualifier is present every later one must be present
        // too. For example, DEI1 with DECU and SELL passes, but DEI2 without DEI1 gives E86.
        boolean found = false;
        Iterator delIter = delivererQualifiers.iterator();
        while (delIter.hasNext()) {
            if (deliverers.contains((String) delIter.next())) {
                found = true;
            } else {
                if (found) {
                    ErrorCode.set(":95a:", "E86", errors, msg, "");
                    // Returning here reports at most one E86, and the receiver chain is not
                    // checked.
                    return;
                }
            }
        }

        found = false;
        Iterator recIter = receiverQualifiers.iterator();
        while (recIter.hasNext()) {
            if (receivers.contains((String) recIter.next())) {
                found = true;
            } else {
                if (found) {
                    ErrorCode.set(":95a:", "E86", errors, msg, "");
                    return;
                }
            }
        }
    }

    private void validateC8(final Message msg, final List errors) throws MeridianException {
        // For a cancellation, exactly one A1 reference must be PREV; zero or two both give E08 on
        // :20C:.
        if (msg.getString("MessageFunction").startsWith(":CANC")) {
            boolean found = false;
            int numFound = 0;
            String reference;
            final RepeatBlock a1Rb = msg.getRepeatBlock("A1");
            while (a1Rb.next()) {
                reference = a1Rb.getString("Reference");
                if (reference != null && reference.startsWith(":PREV")) {
                    numFound++;
                }
            }
            if (numFound != 1) {
                ErrorCode.set(":20C:", "E08", errors, msg, "");
            }

        }

    }

    /**
     * Within one B5a occurrence, a PSET party given with option C must not be accompanied by a
     * safekeeping account; when both are present, E52 goes on account option A if present,
     * otherwise option B.
     */
    private void validateC9(final Message msg, final List errors) throws MeridianException {
        final RepeatBlock rbB = msg.getRepeatBlock("BAllegementDetails");
        while (rbB.next()) {
            final RepeatBlock rbB5a = rbB.getRepeatBlock("B5a_SettlementParties");
            while (rbB5a.next()) {
                boolean foundPSET = false;
                final RepeatBlock rbParty = rbB5a.getRepeatBlock("B5a_Party");
                // Scanning stops once PSET is found; options other than C are not examined.
                while (rbParty.next() && !foundPSET) {
                    final String party = rbParty.getString("PartyC");
                    if (party != null && party.startsWith(":PSET")) {
                        foundPSET = true;
                    }
                }
                if ((rbB5a.getString("B5aSafekeepingAccountA") != null || rbB5a
                        .getString("B5aSafekeepingAccountB") != null)
                        && foundPSET) {
                    String fieldName = "B5aSafekeepingAccountA";
                    String skac = rbB5a.getString(fieldName);
                    if (skac == null) {
                        fieldName = "B5aSafekeepingAccountB";
                        skac = rbB5a.getString(fieldName);
                    }
                    if (skac != null) {
                        ErrorCode.set(rbB5a.getField(fieldName), "E52", errors, msg);
                    }
                }
            }
        }
    }

    // C28
    private void validateC10(final Message msg, final List errors) throws MeridianException {
        // The three flags are set before the B loop and never reset, so once a SETT amount or SPST
        // indicator is seen, it satisfies later B occurrences too, and the VALU flag stays true
        // for them.
        boolean errorInField22F = true;
        boolean errorInField19A = true;
        boolean isB5b98aVALUPresent = false;
        final RepeatBlock blockB = msg.getRepeatBlock("BAllegementDetails");
        Iterator blockBIter = blockB.iterator();
        while (blockBIter.hasNext()) {
            final Message blockBMsg = (Message) blockBIter.next();
            final RepeatBlock blockB5b = blockBMsg.getRepeatBlock("B5b_Amounts");
            Iterator blockB5bIter = blockB5b.iterator();
            while (blockB5bIter.hasNext()) {
                final Message blockB5bMsg = (Message) blockB5bIter.next();
                // The VALU date may come in option A or option C, and A is preferred.
                String valueDateTime98a = blockB5bMsg.getString("B5bValueDateTimeA");
                if (Text.isBlank(valueDateTime98a)) {
                    valueDateTime98a = blockB5bMsg.getString("B5bValueDateTimeC");
                }
                if (!Text.isBlank(valueDateTime98a) && valueDateTime98a.startsWith(":VALU")) {
                    isB5b98aVALUPresent = true;
                    final RepeatBlock amountB5b = blockB5bMsg.getRepeatBlock("B5b_Amount");
                    while (amountB5b.next()) {
                        final String field19AValue = amountB5b.getString("B5bAmount");
                        if (!Text.isBlank(field19AValue) && field19AValue.startsWith(":SETT")) {
                            errorInField19A = false;
                        }
                    }
                    // One C28 on :19A: is added for each VALU-bearing B5b occurrence while no SETT
                    // amount has yet been found.
                    if (errorInField19A) {
                        // the value of 'SETT' has not been found in :19A:
                        ErrorCode.set(":19A:", "C28", errors, msg, "");
                    }
                }
            }
            // Any VALU date seen so far requires a STCO//SPST indicator in B5.
            if (isB5b98aVALUPresent) {
                final RepeatBlock indicatorB5 = blockBMsg.getRepeatBlock("B5_Indicator");
                while (indicatorB5.next()) {
                    final String field22FValue = indicatorB5.getString("B5Indicator");
                    if (field22FValue.equals(":STCO//SPST")) {
                        errorInField22F = false;
                    }
                }
                if (errorInField22F) {
                    // the value of ’SPST’ has not been found in :22F: in Sequence B5
                    ErrorCode.set(":22F:", "C28", errors, msg, "");
                }
            }
        }
    }

    private void validateC11(final Message msg, final List errors) throws MeridianException {
        // The E98 rule for :95a: is applied to the party A block of the main sequence.
        final RepeatBlock rb95a = msg.getRepeatBlock("RBPartyA");
        validateE98_F95a(rb95a, errors, msg);

    }

    private void validateC12(final Message msg, final List errors) throws MeridianException {
        final String[] partySeqArray = { "B5a_SettlementParties" };
        final String[] partyBlockArray = { "B5a_Party" };
        final RepeatBlock rbB = msg.getRepeatBlock("BAllegementDetails");
        Iterator rbBIter = rbB.iterator();
        while (rbBIter.hasNext()) {
            final Message rbBMsg = (Message) rbBIter.next();
            // For each B occurrence, the E99 checks run on both place blocks and on the B5a
            // parties.
            validateE99_F94a(rbBMsg, "BPlace", errors);
            validateE99_F94a(rbBMsg, "RBPlaceB3", errors);
            validateE99_F95a(partySeqArray, partyBlockArray, rbBMsg, errors);
        }
        // party C block in main sequence
        final String[] partyCArray = { "C" };
        final String[] partyCBlockArray = { "RBPartyC" };
        validateE99_F95a(partyCArray, partyCBlockArray, msg, errors);
    }

    // C13
    private void validateC13(final Message msg, final List errors) throws MeridianException {
        // The E88 rule is applied to the party C block of sequence C.
        final String sequenceName = "C";
        final String blockName = "RBPartyC";
        validateE88_F95a(msg, sequenceName, blockName, errors);
    }

    // C14
    private void validateC14(final Message msg, final List errors) throws MeridianException {
        // A function starting with RMDR must be exactly "RMDR/PORT"; for example "RMDR" alone
        // gives C29 on :23G:.
        if ((msg.getString("MessageFunction").startsWith("RMDR"))
                && (!msg.getString("MessageFunction").equals("RMDR/PORT"))) {
            // the value of 'PORT' has not been found in :23G: in this sub-message
            ErrorCode.set(":23G:", "C29", errors, msg, "");
        }
        final String messageFunction = msg.getString("MessageFunction");
        String subFunction = null;
        if (!Text.isBlank(messageFunction)) {
            // Takes the text after the last slash; with no slash, lastIndexOf is -1 and the whole
            // value is kept. For example ":NEWM//PORT" gives "PORT".
            subFunction = messageFunction.substring(messageFunction.lastIndexOf("/") + 1);
        }
        // Unless the subfunction is PORT, each party A occurrence given with option Q adds its own
        // E12 on :95Q:.
        if (!Text.isBlank(subFunction) && !"PORT".equals(subFunction)) {
            final RepeatBlock rb = msg.getRepeatBlock("RBPartyA");
            final Iterator rbIter = rb.iterator();
            while (rbIter.hasNext()) {
                final Message rbMsg = (Message) rbIter.next();
                if (!Text.isBlank(rbMsg.getString("PartyQ"))) {
                    // the value of 'PORT' has not been found in :23G: in this sub-message
                    ErrorCode.set(":95Q:", "E12", errors, msg, "");
                }
            }
        }

    }
}

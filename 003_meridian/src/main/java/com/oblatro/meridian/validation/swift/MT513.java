package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.NotFoundException;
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

/***
 * MT513Rule class.
 */
public class MT513 extends MT5XX implements RuleValidator, InitialiseValidator {

    /**
     * local logger instance.
     */
    private static Logger logger = Logger.getLogger(MT513.class.getName());

    /**
     * staticDataCache.
     */
    protected StaticDataCache staticDataCache;

    /**
     * revision information for version control.
     */
    public static final String _revision = "$Id: MT513.java,v 1.6 2013-11-20 08:21:42 devuser Exp $";

    /**
     * Table 1
     */
    private final String[] partyDataD1 = { "BUYR", "DEAG", "DECU", "DEI1", "DEI2", "PSET", "REAG", "RECU", "REI1",
            "REI2", "SELL" };

    private Set partyQualifiersD1 = new HashSet();

    /**
     * Table 2
     */
    private final String[] partyDataD2 = { "ACCW", "BENM", "DEBT", "PAYE", "INTM" };


    private Set partyQualifiersD2 = new HashSet();

    /**
     * Table 3
     */
    private final String[] partyDataE = { "EXCH", "MEOR", "MERE", "TRRE", "VEND", "TRAG" };


    private Set partyQualifiersE = new HashSet();


    /**
     * Table 4
     */
    private final String[] delivererData = { "DEI2", "DEI1", "DECU", "SELL", "DEAG" };


    private List delivererQualifiers = new ArrayList();


    /**
     * Table 5
     */
    private final String[] receiverData = { "REI2", "REI1", "RECU", "BUYR", "REAG" };


    private List receiverQualifiers = new ArrayList();



    /**
     * Initialize validator implementation
     * 
     * @param staticDataCache
     */
    @Override
    public void init(StaticDataCache staticDataCache) {
        // Calling init again adds the entries a second time. The sets are unchanged by this, but
        // the deliverer and receiver lists get duplicates, and C5 reads those lists in order.
        for (int i = 0; i < partyDataD1.length; i++) {
            partyQualifiersD1.add(partyDataD1[i]);
        }
        for (int i = 0; i < partyDataD2.length; i++) {
            partyQualifiersD2.add(partyDataD2[i]);
        }
        for (int i = 0; i < partyDataE.length; i++) {
            partyQualifiersE.add(partyDataE[i]);
        }
        for (int i = 0; i < delivererData.length; i++) {
            // The order of the list matters: C5 walks it from the outermost party inward, so it
            // has to follow the order of the table.
            delivererQualifiers.add(delivererData[i]);
        }
        for (int i = 0; i < receiverData.length; i++) {
            receiverQualifiers.add(receiverData[i]);
        }
    }

    /**
     * Swift Validator validate implementation
     * 
     * @param msg
     *            the message to validate
     * @param errors
     *            List object to hold error messages
     * @throws MeridianException
     */
    @Override
    public void validate(final Message msg, final List errors) throws MeridianException {

        /**
         * Rule C05
         */
        validateC05(msg, errors);

        /**
         * Check C1
         */

        validateC1(msg, errors);

        /**
         * Check C2
         */
        validateC2(msg, errors);

        /**
         * Check C3
         */
        validateC3(msg, errors);

        /**
         * Check C4
         */
        validateC4(msg, errors);

        /**
         * Check C5
         */
        validateC5(msg, errors);

        /**
         * Check C6
         */
        validateC6(msg, errors);

        /**
         * Check C7
         */
        validateC7(msg, errors);

        /**
         * Check C8
         */
        validateC8(msg, errors);

        /**
         * CheckC9
         */
        validateC9(msg, errors);

        /**
         * CheckC10
         */
        validateC10(msg, errors);

    }

    /**
     * PartyQualifier3 with the code value BIC in qualifier 1 with the code that identifies a BEI in the fourth line of
     * qualifier 2 .
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC05(Message msg, List errors) throws MeridianException {

        /**
         * D2 Repeat Blocks
         */
        RepeatBlock rbD2 = msg.getRepeatBlock("D2");
        // Each D2 block may hold several Party entries, and each one is checked on its own. A
        // single message can therefore raise C05 more than once.
        Iterator iterD2 = rbD2.iterator();
        while (iterD2.hasNext()) {
            Message msgD2 = (Message) iterD2.next();
            RepeatBlock rbPartyD2 = msgD2.getRepeatBlock("Party");
            Iterator iterPartyD2 = rbPartyD2.iterator();
            while (iterPartyD2.hasNext()) {
                Message msgPartyD2 = (Message) iterPartyD2.next();
                Field partyD2 = msgPartyD2.getField("PartyP");
                logger.debug("MT513: validateC05: partyD2: " + partyD2);
                if (partyD2 != null) {
                    String partyD2Value = partyD2.getString();
                    String qualifiers1 = "";
                    String qualifiers3 = partyD2.getMetaData("Qualifiers3");
                    if (!Text.isBlank(partyD2Value)) {
                        // Characters 1 to 4 are the qualifier, so the field text is taken to begin
                        // with one leading character before the four-letter code, for example
                        // ":ACCW//..." gives "ACCW". A non-blank value shorter than five
                        // characters throws StringIndexOutOfBoundsException.
                        qualifiers1 = partyD2Value.substring(1, 5);
                        logger.debug("MT513: validateC05: qualifiers1: " + qualifiers1);
                    }
                    // starts BIC
                    if (!Text.isBlank(qualifiers3)) {
                        // This test is only reached when qualifiers3 is not blank, so a party
                        // without that metadata is never looked up.
                        if (qualifiers3.equals("BIC")) {
                            // starts ACCW or INTM or PAYE
                            if (qualifiers1.equals("ACCW") || qualifiers1.equals("INTM") || qualifiers1.equals("PAYE")) {
                                // Everything from index 7 on is passed to the BEI lookup, which
                                // takes the "//" after the qualifier as sitting at indexes 5 and
                                // 6, as in ":ACCW//" followed by the identifier.
                                String BIC = partyD2Value.substring(7);
                                logger.debug("MT513: validateC05: BIC: " + BIC);
                                // The cache is fetched from the factory on every matching party
                                // and stored in the field, so any value set earlier is replaced
                                // here.
                                staticDataCache = StaticDataCacheFactory.getStaticDataCache();
                                logger.debug("MT513: validateC05: staticDataCache: " + staticDataCache);
                                if (staticDataCache.isBEI(BIC)) {
                                    ErrorCode.set(partyD2, "C05", errors, msg);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Either field :92B:, or field :19A:, RESU must be present in at least one Trade Transaction Block
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */

    private void validateC1(Message msg, List errors) throws MeridianException {
        // get all the D3
        RepeatBlock rbD3 = msg.getRepeatBlock("D3");
        String f92B;
        String f19ACurrentQualifier;
        boolean hasRESU = false;

        // loop all D3
        while (rbD3.next()) {
            // get 92B
            f92B = rbD3.getField("Rate").getString();
            // The rule is applied to each D3 block separately: the rate and the RESU amount must
            // both be present in a block, or both be absent.
            if (f92B != null) {
                // check for 19a
                RepeatBlock rbD3Amount = rbD3.getRepeatBlock("D3Amount");
                // loop all D3Amount
                while (rbD3Amount.next()) {
                    // get the current qualifier
                    f19ACurrentQualifier = rbD3Amount.getField("Amount").getString().substring(1, 5);
                    // check if RESU rendered
                    if (f19ACurrentQualifier.equals("RESU")) {
                        // A RESU amount anywhere in this D3 block satisfies the rate, and the
                        // break stops the scan of the remaining amounts.
                        hasRESU = true;
                        break;
                    } // end if(f19ACurrentQualifier.equals("RESU"))
                } // end while (rbD3Amount.next())
                if (!hasRESU) {
                    // With 92B present but no RESU amount in this block, one E62 is added for the
                    // block.
                    ErrorCode.set(":92B:, :19A:", "E62", errors, msg, "");
                }
            } // if (f92B !=null)

            else { // 92B not present
                // check for 19a
                RepeatBlock rbD3Amount = rbD3.getRepeatBlock("D3Amount");
                // loop all D3Amount
                while (rbD3Amount.next()) {
                    // get the current qualifier
                    f19ACurrentQualifier = rbD3Amount.getField("Amount").getString().substring(1, 5);
                    // check if RESU rendered
                    if (f19ACurrentQualifier.equals("RESU")) {
                        // Here 92B is absent, so every RESU amount in the block raises E62. Two
                        // RESU amounts in one block produce two errors.
                        ErrorCode.set(":92B:, :19A:", "E62", errors, msg, "");
                    } // end if(f19ACurrentQualifier.equals("RESU"))
                } // end while (rbD3Amount.next())
            } // end else
            // The flag is cleared for each D3 block, so a RESU in one block never covers a rate in
            // another block.
            hasRESU = false;
        } // end while (rbD3.next())

    }

    /**
     * Within :103C:, each :19A: qualifier must be unique.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     * @throws NotFoundException
     */
    private void validateC2(Message msg, List errors) throws MeridianException, NotFoundException {

        // get 103C
        String f19AC = msg.getField("AmountC").getString();
        // The D3 amounts are checked only when AmountC has a value.
        if (f19AC != null) {
            RepeatBlock d3 = msg.getRepeatBlock("D3");
            if (d3 != null) {
                // loop all D3
                while (d3.next()) {
                    RepeatBlock rbD3Amount = d3.getRepeatBlock("D3Amount");
                    // loop all D3Amount
                    while (rbD3Amount.next()) {
                        String f19AD3 = rbD3Amount.getField("Amount").getString();
                        // check 19A:SETT:
                        if (f19AD3.startsWith(":SETT")) {
                            // The break leaves only the current D3 block, so each D3 block holding
                            // a ":SETT" amount adds its own E73.
                            ErrorCode.set(":19A:", "E73", errors, msg, "");
                            break;
                        }
                    } // end while
                } // end while (d3.next())
            } // end if (d3 != null)
        } // end if (f19AC !=null)
    }


    /**
     * The following rule applies to the CANC qualifier: Field :20C::PREV//, must be present once in Field :23G:
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC3(Message msg, List errors) throws MeridianException {

        // read 23G/Function of the message
        int f20CNumber = 0;
        String f23GType = null;
        String f23G = msg.getField("FunctionOfMessage").getString();

        // 23G:CANC
        if (f23G.length() == 4) {
            f23GType = f23G;
        } else {
            // Only the first four characters of the function decide the type, so "CANC" followed
            // by a subfunction still counts as a cancellation. A value shorter than four
            // characters throws here.
            f23GType = f23G.substring(0, 4);
        }

        if (f23GType.equals("CANC")) {
            // search for all A1 repeat blocks
            RepeatBlock rbA1 = msg.getRepeatBlock("A1");

            // not provided at least one A1 block
            if (rbA1.size() < 1) {
                ErrorCode.set(":23G:, :20C:", "E08", errors, msg, "");
                // With no A1 block at all, E08 is reported once and the PREV count is skipped.
                return; // only error 1 time
            }

            // loop all A1 repeating blocks
            while (rbA1.next()) {
                String f20CType = rbA1.getField("Reference").getString().substring(1, 5);
                // reference to previous
                if (f20CType.equals("PREV")) {
                    f20CNumber++;
                }
            } // end while (rbA1.next())

            // 20C::PREV not provided exactly once
            if ((f20CNumber == 0) || (f20CNumber >= 2)) {
                ErrorCode.set(":23G:, :20C:", "E08", errors, msg, "");
            }

        }

    }


    /**
     * Each Party qualifier in Fields :95P:, :95Q: or :95R: must not occur more than once in the whole message block
     * starting with Repeating Seubsequence D1 Settlement Parties.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC4(Message msg, List errors) throws MeridianException {

        // One set of seen qualifiers is shared by every D1 block, so a repeat is caught even when
        // the two parties are in different blocks.
        Set found = new HashSet();
        RepeatBlock d1Rb = msg.getRepeatBlock("D1");
        Field party;

        // Get all the PartyD1
        while (d1Rb.next()) {
            RepeatBlock partyD1Rb = d1Rb.getRepeatBlock("Party");
            party = c4Helper(partyD1Rb, partyQualifiersD1, found);
            if (party != null) {
                ErrorCode.set(party, "E84", errors, msg);
                // Only the first repeated qualifier in the whole check is reported. The D2 and E
                // scans are skipped once D1 has a repeat.
                return;
            }
        }
        // The set is cleared between sequences, so the same qualifier used in D1 and again in D2
        // is not counted as a repeat.
        found.clear();


        // Get all the PartyD2
        RepeatBlock d2Rb = msg.getRepeatBlock("D2");
        while (d2Rb.next()) {
            RepeatBlock partyD2Rb = d2Rb.getRepeatBlock("Party");
            party = c4Helper(partyD2Rb, partyQualifiersD2, found);
            if (party != null) {
                ErrorCode.set(party, "E84", errors, msg);
                return;
            }
        }
        found.clear();


        // Get all the PartyE
        RepeatBlock eRb = msg.getRepeatBlock("E");
        while (eRb.next()) {
            RepeatBlock partyERb = eRb.getRepeatBlock("PartyE");
            party = c4Helper(partyERb, partyQualifiersE, found);
            if (party != null) {
                ErrorCode.set(party, "E84", errors, msg);
                return;
            }
        }

    }


    /**
     * c4 Helper function
     * 
     * @param partyRb
     * @param partyQualifiers
     * @param found
     * @return
     * @throws MeridianException
     */
    private Field c4Helper(RepeatBlock partyRb, Set partyQualifiers, Set found) throws MeridianException {
        Iterator partyRbIter = partyRb.iterator();
        Message msgRepeatBlock;
        String party;
        String fieldName;
        String qualifier;
        while (partyRbIter.hasNext()) {
            msgRepeatBlock = (Message) partyRbIter.next();
            party = null;
            // PartyC is used only when the block defines it and it is actually present. PartyL
            // needs only to be present.
            if (msgRepeatBlock.fieldExists(fieldName = "PartyC")) {
                if (isFieldPresent(msgRepeatBlock, fieldName)) {
                    party = msgRepeatBlock.getString(fieldName);
                }
            }
            if (party == null) {
                if (isFieldPresent(msgRepeatBlock, fieldName = "PartyL")) {
                    party = msgRepeatBlock.getString(fieldName);
                }
            }
            // The options are tried in the order C, L, P, Q, R, and the first one holding a value
            // gives the qualifier. fieldName follows that choice, so the field that is returned
            // matches the qualifier.
            if (party == null) {
                party = msgRepeatBlock.getString(fieldName = "PartyP");
            }
            if (party == null) {
                party = msgRepeatBlock.getString(fieldName = "PartyQ");
            }
            if (party == null) {
                party = msgRepeatBlock.getString(fieldName = "PartyR");
            }
            if (party != null) {
                qualifier = party.substring(1, 5);
                // Qualifiers outside the table for this sequence are never recorded, so they may
                // repeat freely.
                if (partyQualifiers.contains(qualifier)) {
                    if (found.contains(qualifier)) {
                        // The second block with a given qualifier is the one returned, so the
                        // error points at the repeat rather than at the first use.
                        return msgRepeatBlock.getField(fieldName);
                    }
                    found.add(qualifier);
                }
            }
        }
        return null;
    }


    /**
     * Deliverer: Party Qualifiers and Corresponding Individual Account Owners);Receiver: Party Qualifiers and
     * Corresponding Individual Account Owners) Table 1 contains the deliverers for which special ordering rules must be
     * followedCode Name DEI2 Deliverers Individual Account Owner 2 DEI1 Deliverers Individual Account Owner 1 DECU
     * Deliverers Central Securities Depository SELL Sellers DEAG Deliverers Agent Table 5 contains the receivers for
     * which special ordering rules must be followedCode Name REI2 Receivers Individual Account Owner 2 REI1 Receivers
     * Individual Account Owner 1 RECU Receivers Central Securities Depository BUYR Buyers REAG Receivers Agent Special
     * rules on the ordering of deliverers and receivers apply: Any block containing a qualifier (bold) in a Table 1 or
     * Table 5 cell must be present in the Settlement Details Block only if all the qualifiers in any cell placed just
     * on its left have the same relative ordering. This rule does not apply: < to qualifiers in the same cell of any
     * Table 1 or Table 5 column < to qualifiers in the same row on any Table 1 or Table 5 column
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC5(Message msg, List errors) throws MeridianException {

        Set deliverers = new HashSet();
        Set receivers = new HashSet();
        RepeatBlock d1Rb = msg.getRepeatBlock("D1");
        RepeatBlock partyD1Rb;
        String party;
        while (d1Rb.next()) {
            partyD1Rb = d1Rb.getRepeatBlock("Party");
            while (partyD1Rb.next()) {
                party = null;
                // The option order here adds PartyS at the end. If none of the six options has a
                // value, party stays null and the substring below throws.
                if ((party = partyD1Rb.getString("PartyC")) == null) {
                    if ((party = partyD1Rb.getString("PartyL")) == null) {
                        if ((party = partyD1Rb.getString("PartyP")) == null) {
                            if ((party = partyD1Rb.getString("PartyQ")) == null) {
                                if ((party = partyD1Rb.getString("PartyR")) == null) {
                                    party = partyD1Rb.getString("PartyS");
                                }
                            }
                        }
                    }
                }

                // The leading character is dropped and the four-letter qualifier is kept, for
                // example ":SELL//..." gives "SELL".
                party = party.substring(1, 5);

                if (delivererQualifiers.contains(party)) {
                    deliverers.add(party);
                }

                if (receiverQualifiers.contains(party)) {
                    receivers.add(party);
                }
            }
        }

        // validate the deliverers
        boolean found = false;
        // The list keeps table order, from the outermost deliverer DEI2 to the innermost DEAG.
        // Once a qualifier is found, every later qualifier in the list must also be present. For
        // example, DEI1 present without DECU gives E86, while only SELL with DEAG passes.
        Iterator delIter = delivererQualifiers.iterator();
        while (delIter.hasNext()) {
            if (deliverers.contains((String) delIter.next())) {
                found = true;
            } else if (found) {
                // One E86 is enough for the deliverer side, and the return also skips the receiver
                // check.
                ErrorCode.set(":95a:", "E86", errors, msg, "");
                return;
            }
        }

        // validate the receivers
        found = false;
        // The receivers follow the same rule, in the order REI2, REI1, RECU, BUYR, REAG.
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
     * Field :97A: or Field :97B: must not be present with qualifier SAFE in Repeating Sequence D1 Settlement Parties if
     * the Field :95P:, :95Q: or :95R: in the same Repeating Sequence D1 Settlement Parties contains the party qualifier
     * PSET.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */

    private void validateC6(Message msg, List errors) throws MeridianException {

        RepeatBlock d1 = msg.getRepeatBlock("D1");
        if (d1 != null) {
            RepeatBlock party;
            String fieldParty, f97a;

            // Iterate through D1 blocks to find PartyC/P/Q that has PSET Qualifier
            while (d1.next()) {
                party = d1.getRepeatBlock("Party");
                // Iterate within the current D1 to find each party
                while (party.next()) {
                    // Only the C, P and Q options are looked at here, in that order.
                    fieldParty = party.getField("PartyC").getString();
                    if (fieldParty == null) {
                        fieldParty = party.getField("PartyP").getString();
                    }

                    if (fieldParty == null) {
                        fieldParty = party.getField("PartyQ").getString();
                    }

                    // Check for PSET Qualifier
                    if (fieldParty != null && fieldParty.substring(1, 5).equals("PSET")) {

                        // The account fields are read from the enclosing D1 block, not from the
                        // party. Any PSET party in that block is enough to flag its safekeeping
                        // account, and each PSET party adds another E52.
                        f97a = d1.getField("SafeKeepingAccountA").getString();
                        if (f97a == null) {
                            f97a = d1.getField("SafeKeepingAccountB").getString();
                        }
                        if (f97a != null) {
                            ErrorCode.set(":95a:, :97a:", "E52", errors, msg, "");
                        }

                    }
                }
            }
        }
    }

    /**
     * Table 6 Cell 1 Field :22F: with :NPRC//CAFU, CAFX or CONN may be present only if indicator VENI (Sender is not
     * Vending Agent) or, in Repeating Sequence D2 Trade Parties Block, there is a Field :95P:, :95Q: or :95R: with the
     * qualifier VEND whereas Table 6 Cell 2 For Field :22F: with : NPRC//REPL, there must always be a Field :95P:, :95Q:
     * or :95R: with the qualifier VEND in Repeating Sequence D2 Trade Parties.
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC7(Message msg, List errors) throws MeridianException {

        // find DIndicator
        RepeatBlock rbDIndicator = msg.getRepeatBlock("DIndicator");

        // The check runs only for an indicator that starts with ":DBNM//VEND". Other indicators,
        // or none at all, leave the message unchecked.
        if (rbDIndicator.size() > 0) {

            // loop repeat block - find Indicator containing DBNM//VEND
            while (rbDIndicator.next()) {
                if (rbDIndicator.getField("Indicator").getString().startsWith(":DBNM//VEND")) {
                    boolean hasVEND = false;
                    // find repeat block E
                    RepeatBlock rbE = msg.getRepeatBlock("E");

                    if (rbE.size() > 0) {
                        Iterator itrbE = rbE.iterator();
                        Message mE;
                        while (itrbE.hasNext()) {
                            mE = (Message) itrbE.next();
                            RepeatBlock rbPartyE = mE.getRepeatBlock("PartyE");

                            // Each E block without a PartyE entry adds its own D71, even when
                            // another E block holds VEND.
                            if (rbPartyE.size() > 0) {
                                String party;
                                // loop Party in repeat block mE
                                while (rbPartyE.next()) {
                                    party = null;
                                    if ((party = rbPartyE.getString("PartyP")) == null) {
                                        party = rbPartyE.getString("PartyQ");
                                    }
                                    if (party == null) {
                                        party = rbPartyE.getString("PartyR");
                                    }
                                    // The party must start with ":VEND", which means the qualifier
                                    // itself is VEND.
                                    if (party != null && party.startsWith(":VEND")) {
                                        hasVEND = true;
                                    } // party != null
                                } // end while rbPartyE.next

                            } else {
                                // repeat block PartyE is not found
                                ErrorCode.set(":22F:, :95a:", "D71", errors, msg, "");
                            } // end rbPartyE
                        } // end while itrbE
                        // hasVEND collects results across all E blocks, so a single VEND party
                        // anywhere in E satisfies the rule.
                        if (!hasVEND) {
                            ErrorCode.set(":22F:, :95a:", "D71", errors, msg, "");
                        }
                    } else {
                        // repeat block E is not found
                        ErrorCode.set(":22F:, :95a:", "D71", errors, msg, "");
                    } // end rbE
                } // end if Indicator = :DBNM//VEND
            } // end while rbDIndicator.next
        } // end rbDIndicator > 0
    }

    /**
     * Field :97A: with the qualifier SAFE must not be present in the same Repeating Sequence E Financial Institutions
     * if both the Field :95P:, :95Q: or :95R: with the qualifier EXCH and the Field :95P:, :95Q: or :95R: with the
     * qualifier TRRE are present in the same Repeating Sequence E
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC8(Message msg, List errors) throws MeridianException {
        // Retrieving E Repeat blocks
        RepeatBlock rbE = msg.getRepeatBlock("E");
        Iterator eIter = rbE.iterator();
        Field f97a = null;
        boolean isEAccountFound = false;
        // Iterate through all repeat blocks E
        while (eIter.hasNext() && !isEAccountFound) {
            // Default value for each repeat blockE is false - for EXCH/TRRE
            boolean isFoundEXCHorTRRE = false;
            Message msgE = (Message) eIter.next();
            RepeatBlock rPartyE = msgE.getRepeatBlock("PartyE");
            Iterator partyIter = rPartyE.iterator();
            // Iterate through all Party
            while (partyIter.hasNext() && !isFoundEXCHorTRRE) {
                // Retrieving each Party
                Message msgParty = (Message) partyIter.next();
                // Getting the specific party based on the qualifier
                // party pointer
                String party = msgParty.getString("PartyP");
                if (party == null) {
                    party = msgParty.getString("PartyQ");
                }
                if (party == null) {
                    party = msgParty.getString("PartyR");
                }
                // Determine whether the specific party qualifier is either
                // EXCH or TRRE
                if (!Text.isBlank(party) && (party.startsWith(":EXCH") || party.startsWith(":TRRE"))) {
                    isFoundEXCHorTRRE = true;
                }
            }
            // If EXCH or TRRE is found, search for the EAccount
            // component value
            if (isFoundEXCHorTRRE) {
                // Retrieving the repeat block EAccount
                RepeatBlock rAccountE = msgE.getRepeatBlock("EAccount");
                Iterator accountIter = rAccountE.iterator();
                // Loop through each EAccount
                while (accountIter.hasNext()) {
                    Message msgAccount = (Message) accountIter.next();
                    // Identifying accountpointer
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
                        // The first account in the E block is flagged whatever its qualifier may
                        // be.
                        f97a = msgAccount.getField(fieldName);
                        isEAccountFound = true;
                        // Once the EAccount is found, break out of the loop
                        break;
                    }
                }
            }
        }
        if (isEAccountFound) {
            ErrorCode.set(f97a, "E63", errors, msg);
        }
    }


    /**
     * Cell 1: an option L Place option L must not be used in any subsequence Cell 2: option F Option F must not be used
     * for any Place fields whose qualifier is PSET except for the place-of-settlement field in sequence A and the
     * repeating Sub-Sequence C2 Subaccount Identification, if present. Note that option F may be used for the place of
     * settlement field in subsequence C4 End of Dependency Block
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC9(Message msg, List errors) throws MeridianException {

        // B1 Place of Trade
        RepeatBlock rbB1 = msg.getRepeatBlock("B1");
        Iterator rbB1iter = rbB1.iterator();
        Message msgRepeatBlock;

        while (rbB1iter.hasNext()) {
            msgRepeatBlock = (Message) rbB1iter.next();
            // Each B1 block is checked for its own place field. The A-level Place field is checked
            // separately below.
            validateE99_F94a(msgRepeatBlock, "PlaceB1", errors);
        }

        // A Linkages
        validateE99_F94a(msg, "Place", errors);
        // These two arrays are used as pairs by index. C2, D1 and D2 keep their parties in
        // "Party", while E uses "PartyE", so the two must stay the same length and in the same
        // order.
        String[] partySequencesArray = { "C2", "D1", "D2", "E" }; // C9Array,
                                                                  // except for
                                                                  // PSET &
                                                                  // Table 9 Cell
                                                                  // 3,(place
                                                                  // of
                                                                  // settlement)
        String[] partyBlocksArray = { "Party", "Party", "Party", "PartyE" };
        validateE99_F95a(partySequencesArray, partyBlocksArray, msg, errors);
    }



    /**
     * The following rule applies to certain qualifiers in Table 7: For Fields :95P:, :95Q:or :95R:, to qualifiers in
     * column 2 of Table 7, if Field :97A: (or Field :97B:) is present, than in Field :97A: (or Field :97B:) the
     * qualifier(first line of the field) must be in column 3 of Table7
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC10(Message msg, List errors) throws MeridianException {

        String sequenceName = "E";
        String blockName = "PartyE";
        // Only sequence E is checked for this rule, using its PartyE block.
        validateE88_F95a(msg, sequenceName, blockName, errors);
    }
}

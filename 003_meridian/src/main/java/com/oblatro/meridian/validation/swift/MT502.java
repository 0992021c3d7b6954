/*
 * Checks a parsed MT502 message against cross-field rules and appends one coded error per broken
 * rule to the caller's list through ErrorCode.set. init must run first: it fills the qualifier
 * lookups from the arrays and stores the static data cache. validate then runs fifteen checks in a
 * fixed order, and each check finds data by prefix, matching a field value's leading qualifier
 * such as ":ORDR" or ":PSET". Repeat blocks are read in two ways: through an iterator of Message
 * entries, or as a cursor where next() advances and getString reads the current entry. Each check
 * starts these from msg.getRepeatBlock again.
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

public class MT502 extends MT5XX implements RuleValidator, InitialiseValidator
{
    public static final String _revision = "$Id: MT502.java,v 1.8 2014-11-18 09:35:31 devuser Exp $";

    private static Logger logger = Logger.getLogger(MT502.class.getName());

    /**
     * Set by init, then replaced from StaticDataCacheFactory every time validateC05 checks a BIC,
     * so after that check it holds the factory's cache.
     */
    protected StaticDataCache staticDataCache;

    /**
     * Party qualifiers of the C1 sequences; validateC5 reports the second use of any of them.
     */
    private final String[] partyDataC1 = {"BUYR", "DEAG", "DECU", "DEI1", "DEI2", "PSET", "REAG", "RECU", "REI1", "REI2", "SELL"};
    /**
     * Empty until init runs; before that, validateC5 treats no C1 qualifier as restricted.
     */
    private Set partyQualifiersC1 = new HashSet();

    private final String[] partyDataC2 = {"ACCW", "BENM", "DEBT", "PAYE", "INTM"};
    private Set partyQualifiersC2 = new HashSet();

    private final String[] partyDataD = {"EXCH", "MEOR", "MERE", "TRRE", "INVE", "VEND", "TRAG"};
    private Set partyQualifiersD = new HashSet();

    /**
     * Order matters: validateC7 walks this list from DEI2 to DEAG, and the qualifiers present in
     * the message must form an unbroken run that reaches DEAG.
     */
    private final String[] delivererData = {"DEI2", "DEI1", "DECU", "SELL", "DEAG"};
    /**
     * A List rather than a Set so that the array order survives for that walk in validateC7.
     */
    private List delivererQualifiers = new ArrayList();

    /**
     * Same ordered rule as the deliverer list, from REI2 to REAG, for the receiving side.
     */
    private final String[] receiverData = {"REI2", "REI1", "RECU", "BUYR", "REAG"};
    private List receiverQualifiers = new ArrayList();

    /**
     * Must be called before validate. It copies each array into its Set or List and then keeps the
     * cache it is given.
     */
    public void init(StaticDataCache staticDataCache)
    {
        for (int i=0; i < partyDataC1.length; i++)
            partyQualifiersC1.add(partyDataC1[i]);

        for (int i=0; i < partyDataC2.length; i++)
            partyQualifiersC2.add(partyDataC2[i]);

        for (int i=0; i < partyDataD.length; i++)
            partyQualifiersD.add(partyDataD[i]);

        for (int i=0; i < delivererData.length; i++)
            delivererQualifiers.add(delivererData[i]);

        for (int i=0; i < receiverData.length; i++)
            receiverQualifiers.add(receiverData[i]);

        this.staticDataCache = staticDataCache;
    }

    /**
     * Each check only appends to errors, so one message can collect errors from several rules. A
     * MeridianException from any check stops the checks that follow.
     */
    public void validate(Message msg, List errors)
        throws MeridianException
    {
        validateC05(msg, errors);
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

    /**
     * For each PartyP field in each PartyC2 block of each C2 sequence, raises C05 when the field's
     * metadata marks the identifier as a BIC, the qualifier is ACCW, INTM or PAYE, and the static
     * data cache classifies the identifier as a BEI.
     */
    private void validateC05(Message msg, List errors)
        throws MeridianException
    {
        RepeatBlock rbC2 = msg.getRepeatBlock("C2");

        for (Iterator iterC2 = rbC2.iterator(); iterC2.hasNext(); )
        {
            Message msgC2 = (Message)iterC2.next();
            RepeatBlock rbPartyC2 = msgC2.getRepeatBlock("PartyC2");

            for (Iterator iterPartyC2 = rbPartyC2.iterator(); iterPartyC2.hasNext(); )
            {
                Message msgPartyC2 = (Message)iterPartyC2.next();

                Field partyC2 = msgPartyC2.getField ("PartyP");
                logger.debug("MT502: validateC05: partyC2: " + partyC2);

                if (partyC2 != null)
                {
                    String partyC2Value = partyC2.getString();
                    String qualifiers1 = "";
                    String qualifiers3 = partyC2.getMetaData("Qualifiers3");

                    if (!Text.isBlank(partyC2Value))
                    {
                        // Characters 1 to 4 are the qualifier after the leading colon, so
                        // ":PAYE//..." gives "PAYE". A blank value leaves qualifiers1 as "", which
                        // matches none of the three qualifiers below.
                        qualifiers1 = partyC2Value.substring(1,5);
                        logger.debug("MT502: validateC05: qualifiers1: " + qualifiers1);
                    }

                    if (!Text.isBlank(qualifiers3))
                    {
                        if (qualifiers3.equals("BIC")) // 3c subfield in the field, along with the 1c is checked
                        {
                            if (qualifiers1.equals("ACCW") || qualifiers1.equals("INTM") || qualifiers1.equals("PAYE"))
                            {
                                // Offset 7 skips the colon, the four-letter qualifier and "//", so
                                // ":ACCW//X" gives "X".
                                String BIC = partyC2Value.substring(7);
                                logger.debug("MT502: validateC05: BIC: " + BIC);
                                
                                // The cache comes from the factory again on each hit instead of
                                // the one passed to init.
                                staticDataCache = StaticDataCacheFactory.getStaticDataCache();
                                logger.debug("MT502: validateC05: staticDataCache: " + staticDataCache);

                                if (staticDataCache.isBEI(BIC))
                                    ErrorCode.set (partyC2, "C05", errors, msg);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Per C3 sequence, the Rate field and a RESU amount go together: if exactly one of the two is
     * present, E62 is raised on the one that exists.
     */
    private void validateC1(Message msg,
                            List errors)
        throws MeridianException
    {
        RepeatBlock c3Rb = msg.getRepeatBlock("C3");

        for(Iterator c3Iter = c3Rb.iterator(); c3Iter.hasNext();)
        {
            Message c3Msg = (Message)c3Iter.next();

            Field fF92B = c3Msg.getField("Rate");

            Field fAmount = null;
            RepeatBlock amountRb = c3Msg.getRepeatBlock("AmountC3");
            // Stops at the first AmountC3 entry whose Amount starts with ":RESU". Later RESU
            // entries are ignored.
            for(Iterator amIter = amountRb.iterator(); amIter.hasNext() && fAmount == null;)
            {
                Message amMsg = (Message)amIter.next();

                String amount = (String)amMsg.getString("Amount");
                if ((amount != null) && (amount.startsWith(":RESU")))
                    fAmount = amMsg.getField("Amount");
            }

            if (fF92B.isEmpty() && (fAmount != null))
                ErrorCode.set(fAmount, "E62", errors, msg);

            if ((fAmount == null) && !(fF92B.isEmpty()))
                ErrorCode.set(fF92B, "E62", errors, msg);
        }
    }

    /**
     * Only when a message function is present, compares it with ORDR and CANC quantities (36B) and
     * ORDR and CANC amounts (19A). Each pair gets its own E64.
     */
    private void validateC2(Message msg,
                            List errors)
        throws MeridianException
    {
        Field fF23G = msg.getField("Message_Function");
        if (!fF23G.isEmpty())
        {
            RepeatBlock rbQ = msg.getRepeatBlock("InstrumentQuantityB");
            Field fF36B = null;
            boolean found36B_ORDR = false;
            boolean found36B_CANC = false;
            // Because && binds tighter than ||, this reads (hasNext && !ORDR) || (hasNext &&
            // !CANC): the loop stops when the entries run out or once both qualifiers have been
            // seen.
            for(Iterator iterQ = rbQ.iterator(); iterQ.hasNext() && !found36B_ORDR || iterQ.hasNext() && !found36B_CANC;)
            {
                Message mQ = (Message)iterQ.next();
                String quantity = mQ.getString("InstrumentQuantity");

                if (!found36B_ORDR && quantity != null && quantity.startsWith(":ORDR"))
                    found36B_ORDR = true;
                if (!found36B_CANC && quantity != null && quantity.startsWith(":CANC"))
                {
                    found36B_CANC = true;
                    // Only the CANC quantity field is kept; it is the field E64 is attached to
                    // below.
                    fF36B = mQ.getField("InstrumentQuantity");
                }
            }

            // E64 when NEWM or REPL comes with both ORDR and CANC, or CANC comes with ORDR but no
            // CANC. Example: function "CANC..." with a single ":ORDR//..." quantity matches the
            // second line. startsWith lets text after the four letters through.
            if ((fF23G.getString().startsWith("NEWM") && found36B_ORDR && found36B_CANC) ||
                (fF23G.getString().startsWith("CANC") && found36B_ORDR && !found36B_CANC) ||
                (fF23G.getString().startsWith("REPL") && found36B_ORDR && found36B_CANC))
            {
                ErrorCode.set(fF36B, "E64", errors, msg);
            }

            RepeatBlock rbAmt = msg.getRepeatBlock("Amounts");
            Field fF19A = null;
            Iterator iterAmt = rbAmt.iterator();

            boolean found19A_ORDR = false;
            boolean found19A_CANC = false;
            // Same scan as the quantity loop, applied to the AmountB entries of the Amounts block.
            for(; iterAmt.hasNext() && !found19A_ORDR || iterAmt.hasNext() && !found19A_CANC;)
            {
                Message mAmt = (Message)iterAmt.next();
                String amt = mAmt.getString("AmountB");

                if (!found19A_ORDR && amt != null && amt.startsWith(":ORDR"))
                    found19A_ORDR = true;
                if (!found19A_CANC && amt != null && amt.startsWith(":CANC"))
                {
                    found19A_CANC = true;
                    fF19A = mAmt.getField("AmountB");
                }
            }

            if ((fF23G.getString().startsWith("NEWM") && found19A_ORDR && found19A_CANC) ||
                (fF23G.getString().startsWith("CANC") && found19A_ORDR && !found19A_CANC) ||
                (fF23G.getString().startsWith("REPL") && found19A_ORDR && found19A_CANC))
            {
                // If no CANC amount was found, for example CANC with ORDR only, the error goes on
                // the message function field.
                if (fF19A != null)
                    ErrorCode.set(fF19A, "E64", errors, msg);
                else
                    ErrorCode.set(fF23G, "E64", errors, msg);
            }
        }
    }

    /**
     * Unless an Indicator entry carries ":TOOR", at least one B1 entry must have PriceA or PriceB
     * starting with ":LIMI"; otherwise E74 is raised against tag ":22F:".
     */
    private void validateC3(Message msg,
                            List errors)
        throws MeridianException
    {
        boolean foundTOOR = false;
        RepeatBlock rbIndicator = msg.getRepeatBlock("Indicator");
        for(Iterator iterInd = rbIndicator.iterator(); iterInd.hasNext() && !foundTOOR;)
        {
            Message msgInd = (Message)iterInd.next();
            String f22F = msgInd.getString("IndicatorF");
            if (f22F != null && f22F.startsWith(":TOOR"))
                foundTOOR = true;
        }

        if (!foundTOOR)
        {
            // Starts as true, so an empty or missing B1 block also produces the error.
            boolean inError = true;
            RepeatBlock rbB1 = msg.getRepeatBlock("B1");
            for(Iterator iterB1 = rbB1.iterator(); iterB1.hasNext() && inError;)
            {
              Message msgB1 = (Message)iterB1.next();
              String priceA = msgB1.getString("PriceA");
              String priceB = msgB1.getString("PriceB");
              if ((priceA != null && priceA.startsWith(":LIMI")) || (priceB != null && priceB.startsWith(":LIMI")))
                  inError = false;
            }
            if (inError)
                ErrorCode.set(":22F:", "E74", errors, msg, "");
        }
    }

    private void validateC4(Message msg,
                            List errors)
        throws MeridianException
    {
        // Exact equality here, unlike the startsWith tests in validateC2, so only the bare values
        // CANC and REPL trigger the check.
        if (msg.getString("Message_Function").equals("CANC") || msg.getString("Message_Function").equals("REPL"))
        {
            boolean found = false;
            int numFound = 0;
            RepeatBlock a1Rb = msg.getRepeatBlock("A1");
            // Cursor style: next() moves to the following A1 entry and getString reads from it.
            while (a1Rb.next())
            {
                String reference = a1Rb.getString ("Reference");
                if ((reference != null) && (reference.startsWith(":PREV")))
                    numFound++;
            }
            // Exactly one PREV reference is required. Zero or two or more raise E08 on the message
            // function field.
            if (numFound != 1)
                ErrorCode.set(msg.getField("Message_Function"), "E08", errors, msg);
        }
    }

    /**
     * Looks for a repeated party qualifier within the C1 sequences, then within C2, then within D.
     * Each group uses its own qualifier set and a found set shared by every occurrence of that
     * sequence. The first repeat gives one E84 and ends the method, so later groups go unchecked.
     */
    private void validateC5(Message msg, List errors)
            throws MeridianException
    {
        Set found = new HashSet();
        RepeatBlock c1Rb = msg.getRepeatBlock("C1");
        while (c1Rb.next())
        {
            RepeatBlock partyC1Rb = c1Rb.getRepeatBlock("PartyC1");
            // found carries qualifiers from earlier C1 occurrences. Two C1 sequences that each
            // hold ":PSET//..." make the second PSET field the one reported.
            Field party = c5Helper (partyC1Rb, partyQualifiersC1, found);
            if (party != null)
            {
                ErrorCode.set(party, "E84", errors, msg);
                return;
            }
        }

        // Cleared so that a qualifier seen in C1 does not count as a repeat in C2.
        found.clear();
        RepeatBlock c2Rb = msg.getRepeatBlock("C2");
        while (c2Rb.next())
        {
            RepeatBlock partyC2Rb = c2Rb.getRepeatBlock("PartyC2");
            Field party = c5Helper(partyC2Rb, partyQualifiersC2, found);
            if (party != null)
            {
                ErrorCode.set(party, "E84", errors, msg);
                return;
            }
        }

        found.clear();
        RepeatBlock dRb = msg.getRepeatBlock("D");
        while (dRb.next())
        {
            RepeatBlock partyDRb = dRb.getRepeatBlock("PartyD");
            Field party = c5Helper(partyDRb, partyQualifiersD, found);
            if (party != null)
            {
                ErrorCode.set(party, "E84", errors, msg);
                return;
            }
        }
    }

    /**
     * Advances the party block cursor to its end. For each entry it takes the first non-null of
     * PartyS, PartyP, PartyQ, PartyR, PartyL, PartyC and remembers which field name held it.
     * Qualifiers that are not in partyQualifiers are ignored and may repeat freely. It adds first
     * sightings to the caller's found set and returns the field of the first repeat, or null.
     */
    private Field c5Helper(RepeatBlock partyRb, Set partyQualifiers, Set found)
            throws MeridianException
    {
        while (partyRb.next())
        {
            String  fieldName = "PartyS";
            String party = partyRb.getString(fieldName);
            if (party == null)
            {
                fieldName = "PartyP";
                party = partyRb.getString(fieldName);
            }
            if (party == null)
            {
                fieldName = "PartyQ";
                party = partyRb.getString(fieldName);
            }
            if (party == null)
            {
                fieldName = "PartyR";
                party = partyRb.getString(fieldName);
            }
            if (party == null)
            {
                fieldName = "PartyL";
                party = partyRb.getString(fieldName);
            }
            if (party == null)
            {
                fieldName = "PartyC";
                party = partyRb.getString(fieldName);
            }
            if (party != null)
            {
                // The qualifier is the four characters after the leading colon.
                String qualifier = party.substring(1, 5);
                if (partyQualifiers.contains(qualifier))
                {
                    if (found.contains(qualifier))
                        return partyRb.getField(fieldName);
                    else
                        found.add(qualifier);
                }
            }
        }

        return null;
    }

    /**
     * Uses the first ORDR quantity (36B) and the first ORDR amount (19A): exactly one of the two
     * must be present, and E58 is raised otherwise.
     */
    private void validateC6(Message msg,
                            List errors)
    throws MeridianException
    {
        RepeatBlock rbQ = msg.getRepeatBlock("InstrumentQuantityB");
        Field fF36B = null;
        String field36B = null;
        Iterator iterQ = rbQ.iterator();

        while (iterQ.hasNext() && fF36B == null)
        {
            Message mQ = (Message)iterQ.next();
            String quantity = mQ.getString("InstrumentQuantity");
            if (quantity != null && quantity.startsWith(":ORDR"))
                fF36B = mQ.getField("InstrumentQuantity");
        }

        RepeatBlock rbA = msg.getRepeatBlock("Amounts");
        Field fF19A = null;
        String field19A = null;
        Iterator iterA = rbA.iterator();

        while (iterA.hasNext() && fF19A == null)
        {
            Message mA = (Message)iterA.next();
            String amt = mA.getString("AmountB");
            if (amt != null && amt.startsWith(":ORDR"))
                fF19A = mA.getField("AmountB");
        }

        if (fF36B != null)
            field36B = fF36B.getString();
        if (fF19A != null)
            field19A = fF19A.getString();

        // The "" test adds nothing here, since field19A != null already covers it. The result:
        // both present raises E58 on the 19A field.
        if (field36B != null && ("".equals(field19A) || field19A != null))
        {
            ErrorCode.set(fF19A, "E58", errors, msg);
        }
        // Neither present, with an empty 19A string counted as absent, raises E58 against tag
        // ":36B:".
        if (field36B == null && ("".equals(field19A) || field19A == null))
        {
            ErrorCode.set(":36B:", "E58", errors, msg, "");
        }
    }

    /**
     * Gathers every deliverer and receiver qualifier used across all C1 party blocks. Each ordered
     * list must then show them as an unbroken run ending at its last entry. The first gap raises
     * one E86 against ":95a:" and ends the method, so the receiver side is skipped if the
     * deliverer side fails.
     */
    private void validateC7(Message msg,
                            List errors)
    throws MeridianException
    {
        Set deliverers = new HashSet();
        Set receivers = new HashSet();
        RepeatBlock C1Rb = msg.getRepeatBlock("C1");

        while (C1Rb.next())
        {
            RepeatBlock partyC1Rb = C1Rb.getRepeatBlock("PartyC1");
            while (partyC1Rb.next())
            {
                // Fallback order is S, P, Q, R, C, L here, which differs from c5Helper, where L
                // comes before C.
                String party = partyC1Rb.getString ("PartyS");

                if (party == null)
                    party = partyC1Rb.getString("PartyP");

                if (party == null)
                    party = partyC1Rb.getString("PartyQ");

                if (party == null)
                    party = partyC1Rb.getString("PartyR");

                if (party == null)
                    party = partyC1Rb.getString("PartyC");

                if (party == null)
                    party = partyC1Rb.getString("PartyL");

                party = party.substring(1,5);

                if (delivererQualifiers.contains(party))
                    deliverers.add(party);

                if (receiverQualifiers.contains(party))
                    receivers.add(party);
            }
        }

        boolean found = false;
        Iterator delIter = delivererQualifiers.iterator();

        // Once a present qualifier is seen, any absent one after it is a gap. Example: DEI1 and
        // DEAG present but DECU absent gives found=true at DEI1, then an error at DECU. SELL with
        // DEAG passes.
        while(delIter.hasNext())
        {
            if (deliverers.contains((String)delIter.next()))
                found = true;
            else if (found)
            {
                ErrorCode.set(":95a:", "E86", errors, msg, "");
                return;
            }
        }

        found = false;
        Iterator recIter = receiverQualifiers.iterator();

        while(recIter.hasNext())
        {
            if (receivers.contains((String)recIter.next()))
                found = true;
            else if (found)
            {
                ErrorCode.set(":95a:", "E86", errors, msg, "");
                return;
            }
        }
    }

    /**
     * For each C1 sequence that has a PSET party, E52 is raised on its AccountA field, or its
     * AccountB field if AccountA is absent, whenever either account is present.
     */
    private void validateC8(Message msg,
                            List errors)
    throws MeridianException
    {
        RepeatBlock C1Rb = msg.getRepeatBlock("C1");

        while (C1Rb.next())
        {
            boolean foundPSET = false;
            RepeatBlock partyC1Rb = C1Rb.getRepeatBlock("PartyC1");
            // Stops scanning the party entries once a PSET is found. The flag is reset for each C1
            // sequence.
            while (partyC1Rb.next() && !foundPSET)
            {
                String party = partyC1Rb.getString ("PartyS");
                if (party == null)
                    party = partyC1Rb.getString ("PartyP");
                if (party == null)
                    party = partyC1Rb.getString ("PartyQ");
                if (party == null)
                    party = partyC1Rb.getString ("PartyR");
                if (party == null)
                    party = partyC1Rb.getString ("PartyL");
                if (party == null)
                    party = partyC1Rb.getString ("PartyC");

                if (party.startsWith(":PSET"))
                    foundPSET = true;
            }

            if (foundPSET)
            {
                String fieldName = "AccountA";
                String skac = C1Rb.getString("AccountA");

                if (skac == null)
                {
                    fieldName = "AccountB";
                    skac = C1Rb.getString("AccountB");
                }
                if (skac != null)
                    ErrorCode.set(C1Rb.getField(fieldName), "E52", errors, msg);
            }
        }
    }

    /**
     * When the first IndicatorH starting with ":BUSE//SWIT" exists, some A1 reference must start
     * with ":PREV"; otherwise E53 is raised on that indicator.
     */
    private void validateC9(Message msg,
                            List errors)
    throws MeridianException
    {
        Field fF22H = null;
        RepeatBlock rbInd = msg.getRepeatBlock("Indicator");
        for(Iterator indIter = rbInd.iterator(); indIter.hasNext() && fF22H == null;)
        {
            Message msgInd = (Message)indIter.next();
            String indicatorH = msgInd.getString("IndicatorH");
            if (indicatorH != null && indicatorH.startsWith(":BUSE//SWIT"))
                fF22H = msgInd.getField("IndicatorH");
        }

        if (fF22H != null)
        {
            boolean foundPREV = false;
            RepeatBlock rbA1 = msg.getRepeatBlock("A1");
            for(Iterator a1Iter = rbA1.iterator(); a1Iter.hasNext() && !foundPREV;)
            {
                Message msgA1 = (Message)a1Iter.next();
                if (msgA1.getString("Reference").startsWith(":PREV"))
                    foundPREV = true;
            }

            if (!foundPREV)
                ErrorCode.set(fF22H, "E53", errors, msg);
        }
    }

    /**
     * When an IndicatorC entry holds ":DBNM//VEND", some PartyD block in the D sequences must
     * carry a VEND party in PartyS, PartyP, PartyQ or PartyR; otherwise D71 is raised on that
     * indicator.
     */
    private void validateC10(Message msg,
                             List errors)
        throws MeridianException
    {
        Field fF22F = null;

        RepeatBlock rbInd = msg.getRepeatBlock("IndicatorC");
        for(Iterator indIter = rbInd.iterator(); indIter.hasNext() && fF22F == null;)
        {
            Message msgInd = (Message)indIter.next();
            String indicator = msgInd.getString("Indicator");
            if (indicator != null && indicator.startsWith(":DBNM//VEND"))
                fF22F = msgInd.getField("Indicator");
        }

        if (fF22F != null)
        {
            boolean foundVEND = false;
            RepeatBlock rbD = msg.getRepeatBlock("D");
            for(Iterator dIter = rbD.iterator(); dIter.hasNext() && !foundVEND;)
            {
                Message msgD = (Message)dIter.next();

                RepeatBlock rbPartyD = msgD.getRepeatBlock("PartyD");
                // Both loops stop as soon as VEND is found, however many D sequences remain.
                for(Iterator partyIter = rbPartyD.iterator(); partyIter.hasNext() && !foundVEND;)
                {
                    Message msgParty = (Message)partyIter.next();
                    String party = msgParty.getString("PartyS");

                    if (party == null)
                        party = msgParty.getString("PartyP");
                    if (party == null)
                        party = msgParty.getString("PartyQ");
                    if (party == null)
                        party = msgParty.getString("PartyR");

                    if (party.startsWith(":VEND"))
                        foundVEND = true;
                }
            }

            if (!foundVEND)
                ErrorCode.set(fF22F, "D71", errors, msg);
        }
    }

    /**
     * Finds the first D sequence that has an EXCH or TRRE party in PartyP, PartyQ or PartyR and
     * also an account in one of its AccountD entries (A, then B, then E). E63 is raised once, on
     * that account field.
     */
    private void validateC11(Message msg,
                             List errors)
        throws MeridianException
    {
        boolean isAccountDFound = false;

        RepeatBlock rbD = msg.getRepeatBlock("D");
        Iterator dIter = rbD.iterator();
        Field f97a = null;
        while(dIter.hasNext() && !isAccountDFound)
        {
            boolean isFoundEXCHorTRRE = false;

            Message msgD = (Message)dIter.next();
            RepeatBlock rPartyD = msgD.getRepeatBlock("PartyD");
            Iterator partyIter = rPartyD.iterator();

            // The flag is reset for each D sequence, so an EXCH or TRRE party only qualifies the
            // accounts of its own sequence.
            while(partyIter.hasNext() && !isFoundEXCHorTRRE)
            {
                Message msgParty = (Message)partyIter.next();

                String party = msgParty.getString("PartyP");

                if (party == null)
                    party = msgParty.getString("PartyQ");
                if (party == null)
                    party = msgParty.getString("PartyR");

                if (!Text.isBlank(party) && (party.startsWith(":EXCH") || party.startsWith(":TRRE")))
                {
                    isFoundEXCHorTRRE = true;
                }
            }

            if (isFoundEXCHorTRRE)
            {
                RepeatBlock rAccountD = msgD.getRepeatBlock("AccountD");
                Iterator accountIter = rAccountD.iterator();

                while(accountIter.hasNext())
                {
                    Message msgAccount = (Message)accountIter.next();
                    String fieldName = "AccountA";
                    String account = msgAccount.getString("AccountA");

                    if (account == null)
                    {
                        fieldName = "AccountB";
                        account = msgAccount.getString("AccountB");
                    }
                    if (account == null)
                    {
                        fieldName = "AccountE";
                        account = msgAccount.getString("AccountE");
                    }
                    if (account != null)
                    {
                        f97a = msgAccount.getField(fieldName);
                        isAccountDFound = true;
                        // Leaves the account loop; isAccountDFound then ends the outer loop, so at
                        // most one E63 is raised.
                        break;
                    }
                }
            }
        }

        if (isAccountDFound)
            ErrorCode.set(f97a, "E63", errors, msg);
    }

    /**
     * When more than one quantity starts with ":ORDR", each BUSE IndicatorH must carry FPOO, IPOO
     * or IPPO. Each other value gets its own E75, and a missing indicator gives one E75.
     */
    private void validateC12(Message msg,
                             List errors)
            throws MeridianException
    {
        RepeatBlock instrumentQuantityB = msg.getRepeatBlock("InstrumentQuantityB");
        int instrumentQuantityBCount = 0;
        String f22H = "";
        boolean found22H = false;

        while (instrumentQuantityB.next())
        {
           String instrumentQuantity = instrumentQuantityB.getString("InstrumentQuantity");

           if (!Text.isBlank(instrumentQuantity))
           {
               if(instrumentQuantity.startsWith(":ORDR"))
               {
                  instrumentQuantityBCount++;
               }
           }

           // Counting stops at two, which is all the following test needs.
           if (instrumentQuantityBCount > 1)
           {
               break; // no need processing anymore
           }
        }

        logger.debug("MT502: validateC12: instrumentQuantityBCount: " + instrumentQuantityBCount);

        if(instrumentQuantityBCount > 1)  // more than one occurrence of the field
        {
            RepeatBlock indicatorBlock =  msg.getRepeatBlock("Indicator");

            while (indicatorBlock.next())
            {
                // f22H is overwritten on each entry, so after the loop it holds the last value
                // read, or "" if the block had no entries.
                f22H = indicatorBlock.getString("IndicatorH");

                if (!Text.isBlank(f22H))
                {
                    // Offset 7 skips ":BUSE//", so ":BUSE//FPOO" gives "FPOO".
                    String indicator = f22H.substring (7);
                    found22H = true;

                    logger.debug("MT502: validateC12: f22H: " + f22H);
                    logger.debug("MT502: validateC12: indicator: " + indicator);

                    if (!Text.isBlank(indicator) && f22H.startsWith(":BUSE"))
                    {
                        if ((indicator.equals("FPOO")) || (indicator.equals("IPOO")) || (indicator.equals("IPPO")))
                        { }// do nothing
                        else
                        {
              	           // f22H is passed as the extra text so that the message can show the
              	           // value that was rejected.
              	           ErrorCode.set(":22H:", "E75", errors, msg, f22H);
                        }
                    }
                }
            }

            // Raised when no entry had a non-blank IndicatorH, as judged by Text.isBlank.
            if (!found22H)
        	   ErrorCode.set(":22H:", "E75", errors, msg, f22H);
        }
    }

    /**
     * Passes the Trade_Place field name to the inherited E99 check for 94a, then runs the
     * inherited E99 check for 95a over party sequences. The two arrays pair by index: B2 with
     * PartyB2, C1 with PartyC1, C2 with PartyC2, D with PartyD.
     */
    private void validateC13(Message msg, List errors)
            throws MeridianException
    {
        validateE99_F94a(msg, "Trade_Place", errors);
        String[] partySequencesArray = {"B2", "C1", "C2", "D"};
        String[] partyBlocksArray = {"PartyB2", "PartyC1", "PartyC2", "PartyD"};
        validateE99_F95a(partySequencesArray, partyBlocksArray, msg, errors);
    }

    /**
     * Runs the inherited E88 check for 95a only over sequence D and its PartyD blocks.
     */
    private void validateC14(Message msg, List errors)
            throws MeridianException
    {
        String sequenceName = "D";
        String blockName = "PartyD";

        validateE88_F95a(msg, sequenceName, blockName, errors);
    }
}

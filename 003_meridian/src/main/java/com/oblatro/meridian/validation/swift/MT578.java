/*
 * Checks an MT578 message against its conditional network rules. validate runs twelve rule methods
 * in a fixed order; each walks repeat blocks of the message and appends error codes to the
 * caller's list through ErrorCode.set rather than throwing. init must run first, because
 * validateC1C2, validateC4 and validateC6 look codes up in the qualifier sets and ordered lists it
 * fills; before init those are empty and the checks match nothing. Party and amount values are
 * read as strings with a four-letter qualifier after a leading colon, so most checks use
 * substring(1, 5) or startsWith on ':XXXX'. The BEI check goes through the static data cache, and
 * several rules delegate to inherited helpers.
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
 * Validates network validation rules (C*) for the swift MT578 message.
 */

public class MT578 extends MT5XX implements RuleValidator, InitialiseValidator
{
    /**
     * Stamp the class with CVS versioning.
     */
    public static final String _revision = "$Id: MT578.java,v 1.11 2013-11-20 08:21:42 devuser1 Exp $";

    /**
     * Log4J logger
     */
    private static Logger logger = Logger.getLogger(MT578.class.getName());

    /**
     * Not set by init; validateC05 overwrites it from StaticDataCacheFactory before every BEI
     * lookup.
     */
    protected StaticDataCache staticDataCache;

    /**
     * Amount qualifiers that may occur at most once across all E3 occurrences; init copies them
     * into amountQualifiers for lookup in validateC1C2.
     */
    private final String[] amountData = { "ACRU", "CHAR", "DEAL", "EXEC",
        "LOCL", "LOCO", "OTHR", "SETT", "STAM", "TRAX", "WITH", 
        "COAX"};
    
    private Set amountQualifiers = new HashSet();
    
    /**
     * Sequence E1 party qualifiers that validateC4 checks for repetition.
     */
    private final String[] partyDataE1 = { "BUYR", "DEAG", "DECU", "DEI1",
        "DEI2", "PSET", "REAG", "RECU", "REI1", "REI2", "SELL" };
    
    private Set partyQualifiersE1 = new HashSet();
    
    /**
     * Sequence E2 party qualifiers that validateC4 checks for repetition, counted separately from
     * the E1 codes.
     */
    private final String[] partyDataE2 = { "ACCW", "BENM", "PAYE", "DEBT",
        "INTM"};
    
    private Set partyQualifiersE2 = new HashSet();
    
    private final String[] partyDataF = { "EXCH", "MEOR", "MERE", "TRRE",
        "INVE", "VEND", "TRAG" };
    
    private Set partyQualifiersF = new HashSet();
    
    /**
     * Deliverer chain ordered from DEI2 down to SELL. It is held in a List rather than a Set
     * because validateC6 depends on this order.
     */
    private final String[] delivererData = { "DEI2", "DEI1", "DECU", "SELL" };
    
    private List delivererQualifiers = new ArrayList();
    
    /**
     * Receiver chain ordered from REI2 down to BUYR, walked in this order by validateC6.
     */
    private final String[] receiverData = { "REI2", "REI1", "RECU", "BUYR" };
    
    private List receiverQualifiers = new ArrayList();
    
    private String settlementCcy = "";
    private double settlementAmount = 0.00;

    /**
     * Load the qualifier lookup tables.
     * 
     */
    public void init(StaticDataCache staticDataCache)
    {
        //  populate the amount data lookup table
        for(int i = 0; i < amountData.length; i++)
        {
            // Sets ignore repeats, so each code is held once even if init runs again; the two
            // Lists filled below keep duplicates instead.
            amountQualifiers.add(amountData[i]);
        }
        
        // populate E1 parties data lookup table
        for(int i = 0; i < partyDataE1.length; i++)
        {
            partyQualifiersE1.add(partyDataE1[i]);
        }
        
        // populate E2 parties data lookup table
        for(int i = 0; i < partyDataE2.length; i++)
        {
            partyQualifiersE2.add(partyDataE2[i]);
        }
        
        // populate F parties data lookup table
        for(int i = 0; i < partyDataF.length; i++)
        {
            partyQualifiersF.add(partyDataF[i]);
        }
        
        // populate the deliverer lookup table
        for(int i = 0; i < delivererData.length; i++)
        {
            delivererQualifiers.add(delivererData[i]);
        }
        
        // populate the receiver lookup table
        for(int i = 0; i < receiverData.length; i++)
        {
            receiverQualifiers.add(receiverData[i]);
        }
    }

    /**
     * Method to process the business rules (C*)
     * 
     * @param msg
     *            the Message object to process
     * @param errors
     *            list of errors to append to
     * @throws MeridianException
     *             thrown if a problem occurs
     */
    public void validate(Message msg, List errors) throws MeridianException
    {
        // Every rule runs whatever the earlier ones found, so one message can collect errors from
        // several rules; only an exception stops the sequence.
        validateC05(msg, errors);
        validateC1C2(msg, errors);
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
    }

    /**
     * Raises C05 on an E2 PartyP field whose metadata Qualifiers3 is 'BIC' and whose qualifier is
     * ACCW, INTM or PAYE, when the static data cache reports that identifier as a BEI. Every E2
     * occurrence and every party within it is checked, so several C05 errors are possible.
     */
    private void validateC05(Message msg, List errors) throws MeridianException
    {
        RepeatBlock rbE2 = (RepeatBlock) msg.getRepeatBlock("E2");
        Iterator iterE2 = rbE2.iterator();
        while(iterE2.hasNext())
        {
            Message msgE2 = (Message) iterE2.next();
            RepeatBlock rbPartyE2 = (RepeatBlock) msgE2
                .getRepeatBlock("Party");
            Iterator iterPartyE2 = rbPartyE2.iterator();
            while(iterPartyE2.hasNext())
            {
                Message msgPartyE2 = (Message) iterPartyE2.next();
                Field partyE2 = msgPartyE2.getField("PartyP");
                logger.debug("MT578: validateC05: partyE2: " + partyE2);
                if(partyE2!=null)
                {
                	String partyE2Value = partyE2.getString();
                    String qualifiers1 = "";
                    // For PartyP there is a qualifier in the field info
                    String qualifiers3 = partyE2.getMetaData("Qualifiers3");
                    if (!Text.isBlank(partyE2Value)) {
                        // The value is expected to start ':QQQQ', so characters 1 to 4 give the
                        // qualifier. A blank value leaves qualifiers1 empty, and it then matches
                        // none of the three codes below.
                        qualifiers1 = partyE2Value.substring(1, 5);
                        logger.debug("MT578: validateC05: qualifiers1: " + qualifiers1);
                    }
                    if (!Text.isBlank(qualifiers3) && qualifiers3.equals("BIC"))
                    {
                        if (qualifiers1.equals("ACCW") || qualifiers1.equals("INTM") || qualifiers1.equals("PAYE"))
                        {
                            // ':ACCW//' is seven characters, so substring(7) keeps only what
                            // follows the double slash, that is, the identifier itself.
                            String BIC = partyE2Value.substring(7);
                            logger.debug("MT578: validateC05: BIC: " + BIC);
                            staticDataCache = StaticDataCacheFactory.getStaticDataCache();
                            logger.debug("MT578: validateC05: staticDataCache: " + staticDataCache);
                            if (staticDataCache.isBEI(BIC))
                            {
                                ErrorCode.set(partyE2, "C05", errors, msg);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks two rules. An amount qualifier from amountQualifiers may appear only once across
     * every E3 occurrence, with E87 on each repeat. An IndicatorH of ':PAYM//APMT' requires a SETT
     * amount somewhere, with E83 on :19A: when it is absent.
     */
    private void validateC1C2(Message msg, List errors) throws MeridianException
    {
        boolean foundSETT = false, foundPAYM = false;
        Set found = new HashSet();
        // Use IndicatorB for PAYM
        
        RepeatBlock indRb = (RepeatBlock) msg.getRepeatBlock("IndicatorB");
        {   
        	Iterator indIter = indRb.iterator();
            while(indIter.hasNext())
            {
            	Message indMsg = (Message) indIter.next();
            	if (indMsg.getString("IndicatorH")!=null){
                	if (indMsg.getString("IndicatorH").equals(":PAYM//APMT"))
                		foundPAYM = true;
                } 
            }
        }
        RepeatBlock e3Rb = (RepeatBlock) msg.getRepeatBlock("E3");
        Iterator e3Iter = e3Rb.iterator(); 
        while(e3Iter.hasNext())
        {
            Message e3Msg = (Message) e3Iter.next();
            RepeatBlock amountRb = (RepeatBlock) e3Msg.getRepeatBlock("AmountE");
            Iterator amountIter = amountRb.iterator();
            while(amountIter.hasNext())
            {
                Message amountMsg = (Message) amountIter.next();
                String sAmount = amountMsg.getString("Amount");
                // Characters 1 to 4 after the colon, so ':SETT//...' gives 'SETT'. The Amount
                // value is used without a null test here.
                String amountQualifier = sAmount.substring(1, 5);
                if (amountQualifiers.contains(amountQualifier))
                {
                    // found spans all E3 occurrences, so a second SETT raises E87 on its own field
                    // even when it sits in a different E3 occurrence; a third raises E87 again.
                    if (found.contains(amountQualifier))
                    {
                        Field FF19A = amountMsg.getField("Amount");
                        ErrorCode.set(FF19A, "E87", errors, msg);
                    }
                    else
                    {
                        found.add(amountQualifier);
                     }
                    // Only table qualifiers reach this test, which suffices because SETT is in
                    // amountData.
                    if (amountQualifier.equals("SETT"))
                        foundSETT = true;
                }
            }
        }
        if (foundPAYM && !foundSETT)
            ErrorCode.set(":19A:", "E83", errors, msg, "");
    }

    /**
     * For each E3 occurrence, a RESU amount and field ExchangeRate must both be present or both be
     * absent. Either mismatch raises E62 on the ExchangeRate field; for example, ExchangeRate with
     * only SETT and DEAL amounts gives E62.
     */
    private void validateC3(Message msg, List errors) throws MeridianException
    {
        RepeatBlock e3Rb = (RepeatBlock) msg.getRepeatBlock("E3");
        Iterator e3Iter = e3Rb.iterator(); 
        while(e3Iter.hasNext())
        {
            Message e3Msg = (Message) e3Iter.next();
            boolean foundRESU = false;
            RepeatBlock amountRb = (RepeatBlock) e3Msg.getRepeatBlock("AmountE");
            // foundRESU is reset for each E3 occurrence and ends the amount scan once a RESU is
            // seen.
            while ((amountRb.next()) && (!foundRESU))
            {
                if (amountRb.getString("Amount").startsWith(":RESU"))
                    foundRESU = true;
            }
            String exRate = e3Msg.getString("ExchangeRate");
            if ((exRate != null && !foundRESU) || 
                (exRate == null && foundRESU) )
            {
                Field FF92B = e3Msg.getField("ExchangeRate");
                ErrorCode.set(FF92B, "E62", errors, msg);
            }
        } 
    }

    /**
     * Raises E84 when a party qualifier repeats, first across all E1 occurrences and then across
     * all E2 occurrences. The seen set is cleared in between, so an E1 code does not count against
     * E2. At most one E84 is raised, because the method returns on the first hit, and an E1 repeat
     * skips the E2 check entirely.
     */
    private void validateC4(Message msg, List errors)
            throws MeridianException
    {
        Set found = new HashSet();
        RepeatBlock e1Rb = (RepeatBlock) msg.getRepeatBlock("E1");

        while(e1Rb.next())
        {
            RepeatBlock partyE1Rb = (RepeatBlock) e1Rb
                .getRepeatBlock("Party");
            Field party = c7Helper(partyE1Rb, (Set) partyQualifiersE1,
                found);
            if (party != null)
            {
                ErrorCode.set(party, "E84", errors, msg);
                return;
            }
        }
        found.clear();
        RepeatBlock e2Rb = (RepeatBlock) msg.getRepeatBlock("E2");
        while(e2Rb.next())
        {
            RepeatBlock partyE2Rb = (RepeatBlock) e2Rb
                .getRepeatBlock("Party");
            Field party = c7Helper(partyE2Rb, (Set) partyQualifiersE2,
                found);
            if (party != null)
            {
                ErrorCode.set(party, "E84", errors, msg);
                return;
            }
        }
    }

    /**
     * Looks up each party's four-letter qualifier in partyQualifiers and records it in found. The
     * caller shares found across block occurrences. Returns the field named fieldName at the first
     * qualifier already in found, otherwise null.
     */
    private Field c7Helper(RepeatBlock partyRb,
                           Set partyQualifiers, Set found)
            throws MeridianException
    {
        while(partyRb.next())
        {
            String fieldName = "";
            String party = "";
            setPartyFields (partyRb, fieldName, party);

            if (!Text.isBlank(party))
            {
                String qualifier = party.substring(1, 5);
                if (partyQualifiers.contains(qualifier))
                {
                    if (found.contains(qualifier))
                    {
                        return partyRb.getField(fieldName);
                    }
                    else
                    {
                        found.add(qualifier);
                    }
                }
            }
        }
        return null;
    }

    /**
     * An IndicatorH of ':REDE//DELI' requires a DEAG party, and ':REDE//RECE' requires a REAG
     * party, somewhere in E1. Each missing party raises E85 on :22H:, so a message with both
     * indicators and neither party gets two E85 entries.
     */
    private void validateC5(Message msg, List errors) throws MeridianException
    {
        boolean foundDELI = false, foundRECE = false, foundDEAG = false, foundREAG = false;
        String party = null;
        RepeatBlock indRb = (RepeatBlock) msg.getRepeatBlock("IndicatorB");
        {   
        	Iterator indIter = indRb.iterator();
            while(indIter.hasNext())
            {
            	Message indMsg = (Message) indIter.next();
            	if (indMsg.getString("IndicatorH")!=null){
            		if (indMsg.getString("IndicatorH").equals(":REDE//DELI"))
            			foundDELI = true;
            	
            		if (indMsg.getString("IndicatorH").equals(":REDE//RECE"))
            			foundRECE = true;
            	}
            } 
                
        }

        RepeatBlock e1Rb = (RepeatBlock) msg.getRepeatBlock("E1");
        Iterator e1Iter = e1Rb.iterator();
        while (e1Iter.hasNext())
        {
            Message e1Msg = (Message) e1Iter.next();

            RepeatBlock partyRb = (RepeatBlock) e1Msg.getRepeatBlock("Party");
            partyRb.iterator();
            while(partyRb.next())
            {
                // Each party occurrence uses one field option; the first non-null of PartyS,
                // PartyC, PartyP, PartyQ and PartyR is taken.
                String fieldName = "PartyS";
                party = partyRb.getString(fieldName);
                if (party == null)
                {
                    fieldName = "PartyC";
                    party = partyRb.getString(fieldName);
                }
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
                if (!Text.isBlank(party))
                {
                    if (party.startsWith(":DEAG"))
                        foundDEAG = true;
                    if (party.startsWith(":REAG"))
                        foundREAG = true;
                }
            }
        }
        
        if (foundDELI && !foundDEAG)
        {
            ErrorCode.set(":22H:", "E85", errors, msg, "");
        }
        if (foundRECE && !foundREAG)
        {
            ErrorCode.set(":22H:", "E85", errors, msg, "");
        }
    }

    /**
     * Collects the deliverer and receiver qualifiers present in E1 parties, then walks each chain
     * in list order. Once one member is present, every later member must be present too; otherwise
     * E86 is raised on :95a: and the method returns. Among deliverers DEI2, DEI1, DECU, SELL, the
     * set {DECU, SELL} passes, while {DEI1, SELL} fails at DECU. At most one E86 is raised even if
     * both chains break.
     */
    private void validateC6(Message msg, List errors) throws MeridianException
    {
        Set deliverers = new HashSet();
        Set receivers = new HashSet();
        

        RepeatBlock e1Rb = (RepeatBlock) msg.getRepeatBlock("E1");
        while (e1Rb.next())
        {
            RepeatBlock partyE1Rb = (RepeatBlock) e1Rb
                .getRepeatBlock("Party");
            while (partyE1Rb.next())
            {
                // Unlike validateC5, this method does not consult PartyC.
                String party = partyE1Rb.getString("PartyS");
                if (party == null)
                    party = partyE1Rb.getString("PartyP");
                if (party == null)
                    party = partyE1Rb.getString("PartyQ");
                if (party == null)
                    party = partyE1Rb.getString("PartyR");
                
                {
                    // A blank value is left uncut and matches no entry in either list.
                    if (!Text.isBlank(party)) party = party.substring(1, 5);
                    if (delivererQualifiers.contains(party))
                    {
                        deliverers.add(party);
                    }
                    if (receiverQualifiers.contains(party))
                    {
                        receivers.add(party);
                    }
                }
            }
        }
        
        boolean found = false;
        Iterator delIter = delivererQualifiers.iterator();
        while (delIter.hasNext())
        {
            if (deliverers.contains((String)delIter.next()))
            {
                found = true;
            }
            else
            {
                if (found)
                {
                    ErrorCode.set(":95a:", "E86", errors, msg, "");
                    return;
                }
            }
        }
        
        found = false;
        Iterator recIter = receiverQualifiers.iterator();
        while (recIter.hasNext())
        {
            if (receivers.contains((String)recIter.next()))
            {
                found = true;
            }
            else
            {
                if (found)
                {
                    ErrorCode.set(":95a:", "E86", errors, msg, "");
                    return;
                }
            }
        }

    }

    /**
     * For CANC or REMO messages, exactly one A1 Reference starting ':PREV' is required. Zero or
     * two such references both raise E08 on :20C:.
     */
    private void validateC7(Message msg, List errors) throws MeridianException
    {
        if (msg.getString("Message_Function").equals("CANC") || 
            msg.getString("Message_Function").equals("REMO"))
        {
            boolean found = false;
            int numFound = 0;
            RepeatBlock a1Rb = (RepeatBlock) msg.getRepeatBlock("A1");
            while (a1Rb.next())
            {
                String reference = a1Rb.getString("Reference");
                if ((reference != null) && (reference.startsWith(":PREV")))
                    numFound++;
            }
            if (numFound != 1)
                ErrorCode.set(":20C:", "E08", errors, msg, "");
        }
    }

    /**
     * For each E1 occurrence, if any party is PSET, the occurrence must carry no account field.
     * AccountA is tried before AccountB, the one found gets E52, and so each occurrence raises at
     * most one E52.
     */
    private void validateC8(Message msg, List errors) throws MeridianException
    {
        RepeatBlock e1Rb = (RepeatBlock) msg.getRepeatBlock("E1");
        while (e1Rb.next())
        {
            boolean foundPSET = false;
            RepeatBlock partyE1Rb = (RepeatBlock) e1Rb
                .getRepeatBlock("Party");
            while (partyE1Rb.next() && !foundPSET)
            {
                String party = partyE1Rb.getString("PartyS");
                if (party == null)
                    party = partyE1Rb.getString("PartyP");
                if (party == null)
                    party = partyE1Rb.getString("PartyQ");
                if (party == null)
                    party = partyE1Rb.getString("PartyR");
                if (!Text.isBlank(party))
                    if (party.startsWith(":PSET"))
                        foundPSET = true;
            }
            if (foundPSET)
            {
                String fieldName = "AccountA";
                String skac = e1Rb.getString(fieldName);
                if (skac == null)
                {
                    fieldName = "AccountB";
                    skac = e1Rb.getString(fieldName);
                }
                if (skac != null)
                {
                    ErrorCode.set( e1Rb.getField(fieldName), "E52", errors, msg);
                }

            }
        }
    }

    /**
     * When an E3 occurrence has a ValueDateTimeA or ValueDateTimeC starting ':VALU', a SETT amount
     * and an IndicatorE of ':STCO//SPST' are expected. Each absence raises C28, on :19A: or :22F:
     * respectively.
     */
    private void validateC9(Message msg, List errors) throws MeridianException
    {
        boolean errorInField22F = true;
        boolean errorInField19A = true;
        boolean isB398aVALUPresent = false;

        RepeatBlock blockE3 = msg.getRepeatBlock("E3");
        for (Iterator blockE3Iter = blockE3.iterator(); blockE3Iter.hasNext();)
        {
            Message blockE3Msg = (Message) blockE3Iter.next();
            String valueDateTime98a = blockE3Msg.getString("ValueDateTimeA");
            if (valueDateTime98a == null)
            {
                valueDateTime98a = blockE3Msg.getString("ValueDateTimeC");
            }
            if ((valueDateTime98a != null) && (valueDateTime98a.startsWith(":VALU")))
            {
                isB398aVALUPresent = true;
                RepeatBlock amountE = blockE3Msg.getRepeatBlock("AmountE");
                while (amountE.next())
                {
                    String field19AValue = amountE.getString("Amount");
                    if ((field19AValue != null) && (field19AValue.startsWith(":SETT")))
                    {
                        errorInField19A = false;
                    }
                }
                // errorInField19A is declared once for the whole method and is only ever cleared.
                // So a SETT found in an earlier VALU-dated occurrence also satisfies later ones,
                // while until a SETT is seen each VALU-dated occurrence adds its own C28.
                if (errorInField19A)
                {
                    ErrorCode.set(":19A:", "C28", errors, msg, "");
                }
            }
        }
        // The 22F check runs once, after all E3 occurrences, so it raises at most one C28.
        if (isB398aVALUPresent)
        {
            RepeatBlock indicatorE = msg.getRepeatBlock("IndicatorE");
            while (indicatorE.next())
            {
                String field22FValue = indicatorE.getString("SettlementTransactionType");
                if (field22FValue.equals(":STCO//SPST"))
                {
                    errorInField22F = false;
                }
            }
            if (errorInField22F)
            {
                ErrorCode.set(":22F:", "C28", errors, msg, "");
            }
        }
    }

    private void validateC10(Message msg, List errors) throws MeridianException
    {
        // The RBPartyC block is passed to inherited validateE98_F95a, which appends any errors
        // itself.
        RepeatBlock rb95a = msg.getRepeatBlock("RBPartyC");
            
        validateE98_F95a(rb95a, errors, msg);
    }

    private void validateC11(Message msg, List errors) throws MeridianException
    {
        // Runs validateE99_F94a on the Place and RBPlaceC blocks, then validateE99_F95a over
        // parallel arrays in which index i pairs sequence E1 or E2 with its Party block.
        validateE99_F94a(msg, "Place", errors);
        validateE99_F94a(msg, "RBPlaceC", errors);

        String[] partySequencesArray = new String[] {"E1", "E2"};
        String[] partyBlocksArray = new String[] {"Party", "Party"};
        validateE99_F95a(partySequencesArray, partyBlocksArray, msg, errors);
    }

    private void validateC12(Message msg, List errors) throws MeridianException
    {
            String sequenceName = "F";
            String blockName = "Party";            
            // Applies inherited validateE88_F95a to the Party block of sequence F.
            validateE88_F95a(msg, sequenceName, blockName, errors);
    }
    
}

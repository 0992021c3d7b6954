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

public class MT505 implements RuleValidator, InitialiseValidator {

    public static final String _revision = "$Id: MT505.java,v 1.7 2013-11-20 08:21:42 devuser Exp $";
    private static Logger logger = Logger.getLogger(MT505.class.getName());

    protected StaticDataCache staticDataCache;
    private final String[] partyDataB1a1 = {"BUYR", "DEAG", "DECU", "DEI1", "DEI2", "PSET", "REAG", "RECU", "REI1", "REI2","SELL"};
    private final String[] partyDataB2a1 = {"ACCW", "BENM", "DEBT", "PAYE", "INTM"};
    private final String[] delivererData = {"DEI1", "DEI2", "DECU", "SELL"};
    private final String[] receiverData = {"REI1", "REI2", "RECU", "BUYR"};
    private final String[] sQualIndicatorF = {"STCO", "TRCA", "STAM", "RTGS", "REGT","BENE", "CASY" };
    private final String[] sQualAccount = {"CASH", "CHAR", "COMM", "TAXE"};

    private List qualifierList = new ArrayList();
    private Set partyQualifiersB1a1 = new HashSet();
    private Set partyQualifiersB2a1 = new HashSet();
    private List delivererQualifiers = new ArrayList();
    private List receiverQualifiers = new ArrayList();

    /**
     * Must run before validate. Until then the qualifier sets and lists are empty, and C10 and C11
     * match nothing.
     */
    public void init(StaticDataCache staticDataCache) {
        int i;
        // populate the qualifier collections used by the party checks
        for (i = 0; i < partyDataB1a1.length; ++i) {
            partyQualifiersB1a1.add(partyDataB1a1[i]);
        }

        for (i = 0; i < partyDataB2a1.length; ++i) {
            partyQualifiersB2a1.add(partyDataB2a1[i]);
        }

        for (i = 0; i < delivererData.length; ++i) {
            delivererQualifiers.add(delivererData[i]);
        }

        for (i = 0; i < receiverData.length; ++i) {
            receiverQualifiers.add(receiverData[i]);
        }
    }

    /**
     * Each rule appends to the shared error list and does not stop the others, so one message can
     * collect errors from several rules.
     */
    public void validate(Message msg, List errors) throws MeridianException {
        // execute rules here
        validateC05(msg, errors);
        validateC1(msg, errors);
        validateC2(msg, errors);
        validateC3(msg, errors);
        validateC4C5C6C7C8C9(msg, errors);
        validateC10(msg, errors);
        validateC11(msg, errors);
        validateC1213(msg, errors);
        validateC14(msg, errors);
        validateC15(msg, errors);
        validateC16(msg, errors);
        validateC17(msg, errors);
    }

    
    /**
     * C05
     * 
     * Error code(s): C05
     * 
     * Description:
     * The option F location of an account owner, an account with institution, or a payment-to institution 
     * must be a 'well-known SWIFT code'. Note: The 'well-known SWIFT codes' list can be found on www.swift.com
     * 
     * if PartyP_B2a1 has qualifier ACCW, INTM or PAYE, Qualifiers3 is BIC and 
     * the BIC is a BEI then report C05
     * 
     * OR
     * 
     * if PartyP_D1 has qualifier ACCW, INTM or PAYE, Qualifiers3 is BIC and 
     * the BIC is a BEI then report C05
     */
    private void validateC05(Message msg, List errors) throws MeridianException {
        
        RepeatBlock rbB = msg.getRepeatBlock("B");
        for (Iterator iterB = rbB.iterator(); iterB.hasNext();) {
            Message msgB = (Message) iterB.next();
            
            RepeatBlock rbB2a1 = msgB.getRepeatBlock("B2a1");
            for (Iterator iterB2a1 = rbB2a1.iterator(); iterB2a1.hasNext();) {
                Message msgB2a1 = (Message) iterB2a1.next();
                
                RepeatBlock rbPartyB2a = msgB2a1.getRepeatBlock("PartyB2a1");
                for (Iterator iterPartyB2a1 = rbPartyB2a.iterator(); iterPartyB2a1.hasNext();) {
                    Message msgPartyB2a1 = (Message) iterPartyB2a1.next();
                    
                    Field partyB2a1 = msgPartyB2a1.getField("PartyP_B2a1");
                    logger.debug("MT505: validateC05: partyB2a1: " + partyB2a1);
                    if (partyB2a1 != null) {
                        String partyB2a1Value = partyB2a1.getString();
                        String qualifiers1 = "";
                        String qualifiers3 = partyB2a1.getMetaData("Qualifiers3");

                        if (!Text.isBlank(partyB2a1Value)) {
                            // Party values are expected as ':' plus a four-letter qualifier, so
                            // characters 1 to 4 hold the qualifier, e.g. ":PAYE//..." gives
                            // "PAYE". A non-blank value shorter than five characters throws here.
                            qualifiers1 = partyB2a1Value.substring(1, 5);
                            logger.debug("MT505: validateC05: qualifiers1: " + qualifiers1);
                        }

                        // Only the BIC form of the party is checked. Other identification formats
                        // never raise C05.
                        if (!Text.isBlank(qualifiers3) && qualifiers3.equals("BIC")) {
                            if (qualifiers1.equals("ACCW") || qualifiers1.equals("INTM") || qualifiers1.equals("PAYE")) {
                                // Skips the seven-character ":XXXX//" prefix, so whatever follows
                                // the double slash is checked as the BIC.
                                String BIC = partyB2a1Value.substring(7);

                                logger.debug("MT505: validateC05: BIC: " + BIC);
                                // The cache is taken from the factory at the point of use and kept
                                // in the field. The instance handed to init is not what this check
                                // reads.
                                staticDataCache = StaticDataCacheFactory.getStaticDataCache();
                                logger.debug("MT505: validateC05: staticDataCache: " + staticDataCache);
                                if (staticDataCache.isBEI(BIC)) {
                                    ErrorCode.set(partyB2a1, "C05", errors, msg);
                                }
                            }
                        }
                    }
                }
            }
        }

        // The same qualifier and BEI test is repeated for sequence D1, and is independent of what
        // was found in B2a1.
        RepeatBlock rbD1 = msg.getRepeatBlock("D1");
        for (Iterator iterD1 = rbD1.iterator(); iterD1.hasNext();) {
            Message msgD1 = (Message) iterD1.next();
            
            RepeatBlock rbPartyD1 = msgD1.getRepeatBlock("PartyD1");
            for (Iterator iterPartyD1 = rbPartyD1.iterator(); iterPartyD1.hasNext();) {
                Message msgPartyD1 = (Message) iterPartyD1.next();
                
                Field partyD1 = msgPartyD1.getField("PartyP_D1");
                logger.debug("MT505: validateC05: partyD1: " + partyD1);
                if (partyD1 != null) {
                    String partyD1Value = partyD1.getString();
                    String qualifiers1 = "";
                    String qualifiers3 = partyD1.getMetaData("Qualifiers3");

                    if (!Text.isBlank(partyD1Value)) {
                        // Same ':' plus four-letter layout as in B2a1, with the same throw on
                        // short values.
                        qualifiers1 = partyD1Value.substring(1, 5);
                        logger.debug("MT505: validateC05: qualifiers1: " + qualifiers1);
                    }

                    if (!Text.isBlank(qualifiers3) && qualifiers3.equals("BIC")) {
                        if (qualifiers1.equals("ACCW") || qualifiers1.equals("INTM") || qualifiers1.equals("PAYE")) {
                            String BIC = partyD1Value.substring(7);

                            logger.debug("MT505: validateC05: BIC: " + BIC);
                            staticDataCache = StaticDataCacheFactory.getStaticDataCache();
                            logger.debug("MT505: validateC05: staticDataCache: " + staticDataCache);
                            if (staticDataCache.isBEI(BIC)) {
                                ErrorCode.set(partyD1, "C05", errors, msg);
                            }
                        }
                    }
                }
            }
        }
    }
    
    
    /**
     * C1
     * 
     * Error code(s): E08
     * 
     * Description:
     * Only one field 20c:PREV must be present in the message when the code in field 23 is CANC
     */
    private void validateC1(Message msg, List errors) throws MeridianException {
        // startsWith rather than equals, so a function code followed by more text still counts as
        // a cancellation.
        if (msg.getString("Message_Function").startsWith("CANC")) {
            List referenceList = new ArrayList();
            RepeatBlock a2Rb = msg.getRepeatBlock("A2");
            while (a2Rb.next()) {
                String reference = a2Rb.getString("Reference_A2");
                // Only references carrying the PREV qualifier are counted. Having none and having
                // two or more both raise E08.
                if (reference != null && reference.startsWith(":PREV"))
                    referenceList.add(reference);
            }

            // The error is attached to the function field, not to any of the references.
            if (referenceList.size() != 1)
                ErrorCode.set(msg.getField("Message_Function"), "E08", errors, msg);
        }
    }

    /**
     * C2
     * 
     * Error code(s): E68
     * 
     * Description:
     * At least one field 20c with qualifier :SCTR or :RCTR must be present in sequence A.
     */
    private void validateC2(Message msg, List errors) throws MeridianException {
        String[] sQualReference = { "SEME", "SCTR", "RCTR" };
        RepeatBlock aRb = msg.getRepeatBlock("ReferenceA");
        Field fldReference_A = null;
        boolean foundSCTR = false;
        boolean foundRCTR = false;
        qualifierList.clear();

        // Look for the SCTR and RCTR reference qualifiers
        while (aRb.next()) {
            // After the loop this holds the last Reference_A occurrence, which is where E68 is
            // attached. It is still null when the block has no occurrences.
            fldReference_A = aRb.getField("Reference_A");
            String sReference_A = aRb.getString("Reference_A");
            if (sReference_A != null) {
                if (sReference_A.startsWith(":SCTR"))
                    foundSCTR = true;
                if (sReference_A.startsWith(":RCTR"))
                    foundRCTR = true;
            }
        }

        // Either qualifier alone is enough. Only the absence of both is an error.
        if (!foundSCTR && !foundRCTR) {
            ErrorCode.set(fldReference_A, "E68", errors, msg);
        }
    }

    
    /**
     * C3
     * 
     * Error Code(s): E83
     * 
     * Description:
     * if the indicator is COLL//BCOL then B3 must be present and B1 and B2 must not be present.
     * if the indicator is COLL//CCOL then B2 must be present and B1 and B3 must not be present.
     * if the indicator is COLL//SCOL then B1 must be present and B2 and B3 must not be present.
     */
    private void validateC3(Message msg, List errors) throws MeridianException {
        String[] sQualIndicatorH = { "COLL", "INOU", "TYCO" };
        String[] sBField = { "Start_of_Block_B1", "Start_of_Block_B2", "Start_of_Block_B3" };
        int i;

        RepeatBlock bRb = msg.getRepeatBlock("B");
        while (bRb.next()) {
            RepeatBlock cIndicator = bRb.getRepeatBlock("IndicatorB");
            boolean foundBCOL = false;
            boolean foundCCOL = false;
            boolean foundSCOL = false;
            qualifierList.clear();

            // If no COLL indicator is found, all three flags stay false and the presence loop
            // below raises nothing.
            while (cIndicator.next()) {
                String sIndicator = cIndicator.getString("IndicatorH_B");
                if (sIndicator != null) {
                    // endsWith ignores whatever sits between the qualifier and the code, so any
                    // data source scheme part is accepted.
                    if (sIndicator.startsWith(":COLL") && sIndicator.endsWith("BCOL"))
                        foundBCOL = true;
                    if (sIndicator.startsWith(":COLL") && sIndicator.endsWith("CCOL"))
                        foundCCOL = true;
                    if (sIndicator.startsWith(":COLL") && sIndicator.endsWith("SCOL"))
                        foundSCOL = true;
                }
            }

            // Fields are tested in the order B1, B2, B3. The break means at most one E83 per B
            // occurrence, placed on the first block that breaks the rule.
            for (i = 0; i < sBField.length; ++i) {
                String sTemp = sBField[i];
                Field fldValidate = bRb.getField(sTemp);

                // foundBCOL is set
                if ((sTemp.equals("Start_of_Block_B1") && !fldValidate.isEmpty() && foundBCOL)
                        || (sTemp.equals("Start_of_Block_B2") && !fldValidate.isEmpty() && foundBCOL)
                        || (sTemp.equals("Start_of_Block_B3") && fldValidate.isEmpty() && foundBCOL)) {
                    ErrorCode.set(fldValidate, "E83", errors, msg);
                    break;
                }
                // foundCCOL is set
                else if ((sTemp.equals("Start_of_Block_B1") && !fldValidate.isEmpty() && foundCCOL)
                        || (sTemp.equals("Start_of_Block_B2") && fldValidate.isEmpty() && foundCCOL)
                        || (sTemp.equals("Start_of_Block_B3") && !fldValidate.isEmpty() && foundCCOL)) {
                    ErrorCode.set(fldValidate, "E83", errors, msg);
                    break;
                }
                // foundSCOL is set
                else if ((sTemp.equals("Start_of_Block_B1") && fldValidate.isEmpty() && foundSCOL)
                        || (sTemp.equals("Start_of_Block_B2") && !fldValidate.isEmpty() && foundSCOL)
                        || (sTemp.equals("Start_of_Block_B3") && !fldValidate.isEmpty() && foundSCOL)) {
                    ErrorCode.set(fldValidate, "E83", errors, msg);
                    break;
                }
            }
        }
    }

    /**
     * C4C5C6C7C8C9
     * 
     * Error Code(s): E72, E85, C97, D49, C99, D50
     * 
     * Description:
     * If field 17A in sequence B has qualifier :LCOL: then field 98C must not be present
     * If field 22F in sequence B has qualifier :FIXT: then field 30P must be present
     * If field 22F in sequence B has qualifier :CLNT: then field 30P must not be present
     * If field 95a in sequence B1 is present then field 95a in sequence C must also be present.
     * If field 95a in sequence C is present, then field 95a in sequence B1 must also be present.
     * If 95a in sequence B2 is present, 95a in sequence D must also be present.
     * If 95a in sequence D is present, 95a in sequence B2 must also be present.
     */
    private void validateC4C5C6C7C8C9(Message msg, List errors) throws MeridianException {
        String[] sQualDateTime = {"ISSU", "EXPI"};
        
        // Sequences C and D are read once for the whole message, so every B occurrence is compared
        // against the same C and D. The same error can therefore be set once per B occurrence.
        Field fldBlockC = msg.getField("Start_of_Block_C");
        Field fldBlockD = msg.getField("Start_of_Block_D");
        RepeatBlock bRb = msg.getRepeatBlock("B");
        while (bRb.next()) {
            RepeatBlock cRBDteTme = bRb.getRepeatBlock("DateTimeB3");
            String sDepInd = bRb.getString("Indicator_B2");
            String sIndC3 = bRb.getString("Indicator_B3");
            Field sMatDate = bRb.getField("Date_B2");            

            Field fldBlockB1 = bRb.getField("Start_of_Block_B1");
            Field fldBlockB1a = bRb.getField("Start_of_Block_B1a");
            Field fldBlockB2 = bRb.getField("Start_of_Block_B2");
            Field fldBlockB2a = bRb.getField("Start_of_Block_B2a");

            boolean foundLCOL = false;

            // FIXT needs a date in field 30P and CLNT forbids one. Any other indicator, or none,
            // raises nothing.
            if ((sDepInd != null && sDepInd.endsWith("FIXT") && sMatDate.isEmpty())
                || (sDepInd != null && sDepInd.endsWith("CLNT") && !sMatDate.isEmpty())) {
                ErrorCode.set(sMatDate, "E85", errors, msg);
            }

            if (sIndC3 != null && sIndC3.endsWith("LCOL")) {
                foundLCOL = true;
            }

            while (cRBDteTme.next()) {
                Field fldDteTme = cRBDteTme.getField("DateTimeB_B3");
                cRBDteTme.getString("DateTimeA_B3");
                // Every non-empty date occurrence is flagged separately while LCOL is set.
                if (!fldDteTme.isEmpty() && foundLCOL) {
                    ErrorCode.set(fldDteTme, "E72", errors, msg);
                }
            }

            // C97 applies only when B1 is present without B1a. With B1a present, C must be absent
            // instead, which the next test covers.
            if (!fldBlockB1.isEmpty() && fldBlockB1a.isEmpty() && fldBlockC.isEmpty()) {
                ErrorCode.set(fldBlockC, "C97", errors, msg);
            }

            // D49 covers two cases: B1 and B1a with C present, or C present without B1.
            if ((!fldBlockB1.isEmpty() && !fldBlockB1a.isEmpty() && !fldBlockC.isEmpty())
                    || (fldBlockB1.isEmpty() && !fldBlockC.isEmpty())) {
                ErrorCode.set(fldBlockC, "D49", errors, msg);
            }

            // Mirrors the B1/C rules for B2, B2a and D, raising C99 and D50.
            if (!fldBlockB2.isEmpty() && fldBlockB2a.isEmpty() && fldBlockD.isEmpty()) {
                ErrorCode.set(fldBlockD, "C99", errors, msg);
            }

            if ((!fldBlockB2.isEmpty() && !fldBlockB2a.isEmpty() && !fldBlockD.isEmpty())
                    || (fldBlockB2.isEmpty() && !fldBlockD.isEmpty())) {
                ErrorCode.set(fldBlockD, "D50", errors, msg);
            }
        }
    }

    /**
     * C10
     * 
     * Error Code(s): E84
     * 
     * Description:
     * A party qualifier must not appear more than once within the party identifications
     * of sub-sequence B1a1, of sub-sequence B2a1, of sequence C1 or of sequence D1.
     */
    private void validateC10(Message msg, List errors) throws MeridianException {
        // Duplicates are tracked per party group. The set is emptied between the B1a1 and B2a1
        // checks and after each B occurrence.
        Set found = new HashSet();
        RepeatBlock bRB = msg.getRepeatBlock("B");
        while (bRB.next()) {
            RepeatBlock b1a1RB = bRB.getRepeatBlock("B1a1");

            //check B1a1
            while (b1a1RB.next()) {
                RepeatBlock partyB1a1RB = b1a1RB.getRepeatBlock("PartyB1a1");
                String sB1a1 = "_B1a1";
         
                Field party = c10Helper(partyB1a1RB, partyQualifiersB1a1, sB1a1, found);
                if (party != null) {
                   ErrorCode.set(party, "E84", errors, msg);
                   // Returning on the first duplicate means at most one E84 per message, and later
                   // groups are not checked.
                   return;
                } 
            }

            //check B2a1
            found.clear();
            RepeatBlock b2a1RB = bRB.getRepeatBlock("B2a1");
            while(b2a1RB.next()) {
                RepeatBlock partyB2a1RB = b2a1RB.getRepeatBlock("PartyB2a1");
                String sB2a1 = "_B2a1";
                Field party = c10Helper(partyB2a1RB, partyQualifiersB2a1, sB2a1, found);
                if (party != null) {
                    ErrorCode.set(party, "E84", errors, msg);
                    return;
                }
            }
            found.clear();
        }

        //check C1
        RepeatBlock c1RB = msg.getRepeatBlock("C1");
        while (c1RB.next()) {
           RepeatBlock partyC1RB = c1RB.getRepeatBlock("PartyC1");
           String sC1 = "_C1";
           // Sequence C1 is checked against the B1a1 qualifier set and D1 against the B2a1 set.
           Field party = c10Helper(partyC1RB, partyQualifiersB1a1, sC1, found);
           if (party != null) {
               ErrorCode.set(party, "E84", errors, msg);
               return;
           }
        }

        //check D1
        found.clear();
        RepeatBlock d1RB = msg.getRepeatBlock("D1");
        while(d1RB.next()) {
            RepeatBlock partyD1RB = d1RB.getRepeatBlock("PartyD1");
            String sD1 = "_D1";
            Field party = c10Helper(partyD1RB, partyQualifiersB2a1, sD1, found);
            if(party != null) {
                ErrorCode.set(party, "E84", errors, msg);
                return;
            }
        }
    }

    /* helper for C10 */
    private Field c10Helper(RepeatBlock partyRb, Set partyQualifiers, String sSuffix, Set found) throws MeridianException {
        // Each party occurrence is read from the first field present, trying option letters S, P,
        // Q, R and C in that order.
        while(partyRb.next()) {
            String fieldName = "PartyS";
            fieldName = fieldName.concat(sSuffix);
            String party = partyRb.getString(fieldName);
            if (party == null) {
               fieldName = "PartyP";
               fieldName = fieldName.concat(sSuffix);
               party = partyRb.getString(fieldName);
            }
            if (party == null) {
               fieldName = "PartyQ";
               fieldName = fieldName.concat(sSuffix);
               party = partyRb.getString(fieldName);
            }
            if (party == null) {
               fieldName = "PartyR";
               fieldName = fieldName.concat(sSuffix);
               party = partyRb.getString(fieldName);
            }
            if (party == null) {
               fieldName = "PartyC";
               fieldName = fieldName.concat(sSuffix);
               party = partyRb.getString(fieldName);
            }
            if (party != null) {
                // Assumes the ':' plus four-letter qualifier layout. Qualifiers outside the given
                // set are ignored and never counted as duplicates.
                String qualifier = party.substring(1,5);
                if (partyQualifiers.contains(qualifier)) {
                    if (found.contains(qualifier)){
                        // Returns the field of the second occurrence of a qualifier, so the error
                        // points at the repeat rather than the original.
                        return partyRb.getField(fieldName);
                    }
                    found.add(qualifier);
                }
            }
        }
        return null;
    }

    /*
     * C11
     * 
     * Error code(s): E86
     * 
     * Description:
     * The chains of deliverer and receiver parties in B1a1 and in C1 must be complete.
     */
    private void validateC11(Message msg, List errors) throws MeridianException {
        // Sets collapse repeated qualifiers. Only which deliverer and receiver parties exist
        // matters here, not how many times each appears.
        Set deliverers = new HashSet();
        Set receivers = new HashSet();
        RepeatBlock bRB = msg.getRepeatBlock("B");
        while(bRB.next()) {
            RepeatBlock b1a1RB = bRB.getRepeatBlock("B1a1");
            while(b1a1RB.next()) {
                RepeatBlock partyRB = b1a1RB.getRepeatBlock("PartyB1a1");
                while (partyRB.next()) {
                    String party = partyRB.getString("PartyS_B1a1");
                    if(party == null) {
                        party = partyRB.getString("PartyP_B1a1");
                    }
                    if(party == null) {
                        party = partyRB.getString("PartyQ_B1a1");
                    }
                    if(party == null) {
                        party = partyRB.getString("PartyR_B1a1");
                    }
                    if(party == null) {
                        party = partyRB.getString("PartyC_B1a1");
                    }
                    // Expects one of the five option fields to be present in every party
                    // occurrence. Otherwise party is still null at this point.
                    party = party.substring(1,5);
                    if (delivererQualifiers.contains(party)) {
                        deliverers.add(party);
                    }
                    if (receiverQualifiers.contains(party)) {
                        receivers.add(party);
                    }
                }
            }
        }
        
        // Deliverer and receiver chains are checked separately, and each incomplete chain adds its
        // own E86 at the 95a tag level.
        boolean found = false;
        if (checkE86(deliverers, found))
            ErrorCode.set(":95a:", "E86", errors, msg, "");
        
        if (checkE86(receivers, found))
            ErrorCode.set(":95a:", "E86", errors, msg, "");
        
        
        // C1 is judged on its own parties. Parties found in B1a1 do not complete a C1 chain.
        deliverers.clear();
        receivers.clear();
        RepeatBlock c1RB = msg.getRepeatBlock("C1");
        while (c1RB.next()) {
            RepeatBlock partyD = c1RB.getRepeatBlock("PartyC1");
            while(partyD.next()) {
                String party = partyD.getString("PartyS_C1");
                if(party == null) {
                    party = partyD.getString("PartyP_C1");
                }
                if(party == null) {
                    party = partyD.getString("PartyQ_C1");
                }
                if(party == null) {
                    party = partyD.getString("PartyR_C1");
                }
                if(party == null) {
                    party = partyD.getString("PartyC_C1");
                }
                party = party.substring(1,5);
                if (delivererQualifiers.contains(party)) {
                    deliverers.add(party);
                }
                if (receiverQualifiers.contains(party)) {
                    receivers.add(party);
                }
            }
        }

        delivererQualifiers.iterator();
        receiverQualifiers.iterator();
        
        if (checkE86(deliverers, found))
            ErrorCode.set(":95a:", "E86", errors, msg, "");
        
        if (checkE86(receivers, found))
            ErrorCode.set(":95a:", "E86", errors, msg, "");
    }

    /* Helper for C11*/
    private boolean checkE86(Set data, boolean isFound) throws MeridianException {
        // Starts from the caller's flag, so passing true always reports an error.
        boolean found = isFound;

        for (Iterator dataIter = data.iterator(); dataIter.hasNext();) {
            String temp = (String) dataIter.next();

            // Each intermediary needs the next party up its chain: DEI2 needs DEI1, DEI1 needs
            // DECU, and DECU needs SELL, with the receiver side built the same way. For example,
            // {DEI2, DECU, SELL} fails because DEI1 is missing, while {DECU, SELL} passes. SELL
            // and BUYR alone need nothing.
            if (( temp.equals("DEI2") && !data.contains("DEI1")) ||
                ( temp.equals("DEI1") && !data.contains("DECU")) ||
                ( temp.equals("DECU") && !data.contains("SELL")) ||
                ( temp.equals("REI1") && !data.contains("RECU")) ||
                ( temp.equals("REI2") && !data.contains("REI1")) ||
                ( temp.equals("RECU") && !data.contains("BUYR"))) {
                found = true;
            }
        }

        return found;
    }


    /**
     * C1213
     * 
     * Error code(s): E48, E49
     * 
     * Description:
     * If field 22F with qualifier :STCO//NSSP appears in sequence B1a then sub-sequence
     * B1a1-Party Identification must also be present.
     * If field 22F with qualifier :STCO//NSSP appears in sequence B2a, then sub-sequence
     * B2a1-Party Identification must also be present.
     */
    private void validateC1213(Message msg, List errors) throws MeridianException {
        RepeatBlock bRB = msg.getRepeatBlock("B");
        boolean found22F = false;

        while(bRB.next()) {
            RepeatBlock b1aRB = bRB.getRepeatBlock("IndicatorB1a");
            Field fldB1a1 = null;
            // After the loop this holds the last IndicatorF_B1a occurrence, which is where E48 is
            // attached.
            while (b1aRB.next()) {
                fldB1a1 = b1aRB.getField("IndicatorF_B1a");
                String indF = b1aRB.getString("IndicatorF_B1a");
                if (indF != null && indF.equals(":STCO//NSSP"))
                    found22F = true;
            }

            RepeatBlock b1a1RB = bRB.getRepeatBlock("B1a1");

            // next() is used only as a presence test. An empty B1a1 block returns false.
            if (!b1a1RB.next()){
                if (found22F)
                    ErrorCode.set(fldB1a1, "E48", errors, msg);
            }
            
            // Reset so the NSSP indicator from one B occurrence does not carry into the B2a check
            // or into the next B occurrence.
            found22F = false;
            String sB2a = bRB.getString("Indicator_B2a");
            RepeatBlock b2a1RB = bRB.getRepeatBlock("B2a1");
            Iterator iterB2a1 = b2a1RB.iterator();

            // An iterator with no elements means B2a1 is absent. The error goes on the B2a
            // indicator field.
            if (!iterB2a1.hasNext()) {
                if (sB2a != null && sB2a.equals(":STCO//NSSP")) {
                    ErrorCode.set(bRB.getField("Indicator_B2a"), "E49", errors, msg);
                }
            }
        }
    }
    
    /*
     * C14
     * 
     * Error code(s): E50
     * 
     * Description:
     * If field 22F with qualifier :STCO//NSSP appears in sequence C, then sequence C1 must also be present.
     */
    private void validateC14(Message msg, List errors) throws MeridianException {
        RepeatBlock cRB = msg.getRepeatBlock("IndicatorC");
        RepeatBlock c1RB = msg.getRepeatBlock("C1");
        boolean found22F = false;
        qualifierList.clear();

        while (cRB.next()) {
            String indF = cRB.getString("IndicatorF_C");
            if (indF != null && indF.equals(":STCO//NSSP"))
                found22F = true;
        }

       // C1 presence is tested with next(). E50 is set only when the NSSP indicator was seen and
       // C1 has no occurrence.
       if (!c1RB.next()) {
           if (found22F)
               ErrorCode.set(cRB.getField("IndicatorF_C"), "E50", errors, msg);
       }
    }
    
    /**
     * C15
     * 
     * Error code(s): E51
     * 
     * Description:
     * If field 22F with qualifier :STCO//NSSP appears in sequence D, then sequence
     * D1 must also be present.
     */
    private void validateC15(Message msg, List errors) throws MeridianException {
        RepeatBlock d1RB = msg.getRepeatBlock("D1");
        Iterator iterD1 = d1RB.iterator();
        String indF = msg.getString("IndicatorF_D");
        boolean found22F = false;

        // Sequence D carries a single indicator read straight from the message, so no loop is
        // needed.
        if (indF != null && indF.equals(":STCO//NSSP"))
            found22F = true;
        
        if (!iterD1.hasNext()){
            if(found22F)
                ErrorCode.set(msg.getField("IndicatorF_D"), "E51", errors, msg);
        }
    }
    
    /**
     * C16
     * 
     * Error code(s): E71
     * 
     * Description:
     * Each occurrence of sequence A1 must contain either the indicator or the narrative.
     */
    private void validateC16(Message msg, List errors) throws MeridianException {
        RepeatBlock a1RB = msg.getRepeatBlock("A1");
        while (a1RB.next()) {
            String indA1 = a1RB.getString("Indicator_A1");
            String narA1 = a1RB.getString("Narrative_A1");
            // Only the case where both are missing is an error. Having both is accepted.
            if (indA1 == null && narA1 == null) {
                ErrorCode.set(a1RB.getField("Narrative_A1"), "E71", errors, msg);
            }
        }
    }
    
    /**
     * C17
     * 
     * Error code(s): C94
     * 
     * Description:
     * The 'Applicable Rules' data element of field qualifier :22H::COLA/LIFA/ISMA/ACSA already
     * carried in sequence A (Indicator) of the message specifying the rules used by both the
     * loan/borrow and loan/borrow return should be consistent with that of field 22F::IRST carried
     * in subsequence B3a (Indicator) of the message. If present in sequence B (Repeating Financial
     * Instrument Segment) subsequence B3 a (Indicator) of the message.
     */
    private void validateC17(Message msg, List errors) throws MeridianException {
        String sB3Validation = msg.getString("B3Validation");
        String tag = ":22H:";
        String sIndicator = msg.getString("IndicatorH_A");
        String sTemp = "";

        // Falls back to the 22F indicator, and the tag used for the error report changes to match.
        if (sIndicator == null) {
           sIndicator = msg.getString("IndicatorF_A");
           tag = ":22F:";
        }
        if (sB3Validation != null && sIndicator != null) {
            // Takes the last four characters as the rule code, e.g. ":COLA//ABCD" gives "ABCD". A
            // value shorter than four characters throws here.
            sTemp = sIndicator.substring(sIndicator.length()-4, sIndicator.length());
            // Only COLA indicators are compared with the B3 value. Any other qualifier, or a
            // missing B3 value, raises nothing.
            if (sIndicator.startsWith(":COLA") && !sB3Validation.equals(sTemp)) {
                ErrorCode.set(tag, "C94", errors, msg, "");
            }
        }
    }
}

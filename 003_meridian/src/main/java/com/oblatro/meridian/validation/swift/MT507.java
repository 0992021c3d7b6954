/*
 * Checks MT 507 messages against a series of conditional rules and appends an error code to the
 * caller's list for each rule a message breaks. validate runs eleven checks in a fixed order. Each
 * check reads the message's repeat blocks, mainly sequence B with its nested B1a1 and B1b1 party
 * blocks, and also the A1, A2 and ReferenceA blocks. The qualifier collections that validateC4 and
 * validateC6 look up are filled by init, so init has to run before validate. validateC05 also asks
 * the static data cache whether a party's BIC is listed.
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
 * This validator validates MT 507 messages.
 *
 */
public class MT507 implements RuleValidator, InitialiseValidator
{
    public static final String _revision =
        "$Id: MT507.java,v 1.7 2013-11-20 08:21:43 editor1 Exp $";

    private static Logger logger =
        Logger.getLogger(MT507.class.getName());
    
    /**
     * Assigned from StaticDataCacheFactory each time validateC05 reaches a BIC lookup; nothing
     * else in this class reads or writes it.
     */
    protected StaticDataCache staticDataCache;
    
    /**
     * Party qualifiers that may appear at most once among the party fields of the B1a1 occurrences
     * of one sequence B; init copies them into partyQualifiersB1a1 for validateC4.
     */
    private final String[] partyDataB1a1 =
        new String[] { "BUYR","DEAG","DECU","DEI1","DEI2","PSET","REAG","RECU","REI1","REI2","SELL" };
    
    /**
     * The same at-most-once list for the B1b1 party fields, copied into partyQualifiersB1b1 by
     * init.
     */
    private final String[] partyDataB1b1 =
        new String[] { "ACCW","BENM","DEBT","PAYE","INTM" };
    
    /**
     * Deliverer-side party qualifiers collected by validateC6, whose chain of required parties
     * checkE86 checks.
     */
    private final String[] delivererData =
        new String[] { "DEI1","DEI2","DECU","SELL" };
    
    /**
     * Receiver-side counterpart of delivererData, used the same way by validateC6.
     */
    private final String[] receiverData =
        new String[] { "REI1","REI2","RECU","BUYR" };
    
    /**
     * Field-name prefixes that validateC5 joins with "_B1a1"; only these three fields are searched
     * for a :REAG party.
     */
    private final String[] sParty =
        new String[] { "PartyP","PartyR","PartyQ" };

    private Set partyQualifiersB1a1 = new HashSet();
    private Set partyQualifiersB1b1 = new HashSet();
    private List delivererQualifiers = new ArrayList();
    private List receiverQualifiers = new ArrayList();
    private List qualifierList = new ArrayList();

    /**
     * Copies the qualifier arrays into the lookup collections. If validate runs without init, the
     * collections stay empty, so validateC4 and validateC6 match no qualifier and never report E84
     * or E86.
     */
    public void init(StaticDataCache staticDataCache)
    {
        for (int i = 0; i < partyDataB1a1.length; ++i)
            this.partyQualifiersB1a1.add(partyDataB1a1[i]);
        
        for (int i = 0; i < partyDataB1b1.length; ++i)
            this.partyQualifiersB1b1.add(partyDataB1b1[i]);
        
        for (int i = 0; i < delivererData.length; ++i)
            this.delivererQualifiers.add(delivererData[i]);
        
        for (int i = 0; i < receiverData.length; ++i)
            this.receiverQualifiers.add(receiverData[i]);
    }

    /**
     * Validates an MT 507.
     *
     * @param msg the message instance to validate
     * @param errors a list to which errors should be added
     * @throws MeridianException (see {@link MeridianException})
     */
    public void validate(Message msg, List errors) throws MeridianException
    {
        // All checks run even after one has failed, so one message can collect several error
        // codes; validateC4 and validateC9 each stop after their first error.
        validateC05(msg, errors);
        validateC1(msg, errors);
        validateC2(msg, errors);
        validateC3C11(msg, errors);
        validateC4(msg, errors);
        validateC5(msg, errors);
        validateC6(msg, errors);
        validateC7C8(msg, errors);
        validateC9(msg, errors);
        validateC10(msg, errors);
        validateC1213(msg, errors);
    }
    
    /**
     * Walks every PartyB1b1 occurrence under every B1b1 of every B occurrence. It reports C05 on a
     * PartyP party whose metadata marks it as a BIC, whose qualifier is ACCW, INTM or PAYE, and
     * whose BIC the static data cache reports as a BEI.
     */
    private void validateC05(Message msg, List errors) throws MeridianException
    {
        RepeatBlock rbB = msg.getRepeatBlock("B");
        
        for (Iterator iterB = rbB.iterator(); iterB.hasNext();)
        {
            Message msgB = (Message)iterB.next();
            RepeatBlock rbB1b1 = msgB.getRepeatBlock("B1b1");
            
            for (Iterator iterB1b1 = rbB1b1.iterator(); iterB1b1.hasNext();)
            {
                Message msgB1b1 = (Message)iterB1b1.next();
                RepeatBlock rbPartyB1b1 = msgB1b1.getRepeatBlock("PartyB1b1");
                
                for (Iterator iterPartyB1b1 = rbPartyB1b1.iterator(); iterPartyB1b1.hasNext();)
                {
                    Message msgPartyB1b1 = (Message)iterPartyB1b1.next();
                    // Only the PartyP variant of the party field is inspected here; occurrences
                    // without it are passed over.
                    Field partyB1b1 = msgPartyB1b1.getField("PartyP_B1b1");
                    
                    logger.debug("MT507: validateC05: partyB1b1: " + partyB1b1);
                    
                    if (partyB1b1 != null)
                    {
                        String partyB1b1Value = partyB1b1.getString();
                        String qualifiers1 = "";
                        String qualifiers3 = partyB1b1.getMetaData("Qualifiers3");
                        
                        if (!Text.isBlank(partyB1b1Value))
                        {
                            // The value starts with a colon followed by a four-letter qualifier,
                            // so ":PAYE//AAAABBCC" gives "PAYE"; a blank value leaves qualifiers1
                            // empty, which matches none of the qualifiers below.
                            qualifiers1 = partyB1b1Value.substring(1, 5);
                            
                            logger.debug("MT507: validateC05: qualifiers1: " + qualifiers1);
                        }
                        
                        if (!Text.isBlank(qualifiers3) && qualifiers3.equals("BIC") &&
                           (qualifiers1.equals("ACCW") || qualifiers1.equals("INTM") || qualifiers1.equals("PAYE"))
                           )
                        {
                            // Skips the colon, the qualifier and the two slashes, so
                            // ":PAYE//AAAABBCC" gives "AAAABBCC".
                            String BIC = partyB1b1Value.substring(7);
                            
                            logger.debug("MT507: validateC05: BIC: " + BIC);
                            
                            staticDataCache = StaticDataCacheFactory.getStaticDataCache();
                            
                            logger.debug("MT507: validateC05: staticDataCache: " + staticDataCache);
                            
                            // The error is attached to the party field itself, so it points at the
                            // offending occurrence.
                            if (staticDataCache.isBEI(BIC))
                                ErrorCode.set(partyB1b1, "C05", errors, msg);
                        }
                    }
                }	
            }
        }
    }
    
    /**
     * Checks that an SCTR or RCTR reference is present.
     * @param msg  the message to validate.
     * @param errors a list to which errors should be added.
    */
    private void validateC1(Message msg, List errors) throws MeridianException {
    	//ErrorCode : E68  
    	
    	String[] sQualReference = {"SEME", "SCTR", "RCTR"};
    	
    	// ReferenceA is scanned in full; one :SCTR or one :RCTR reference anywhere in it is enough
    	// to pass.
    	RepeatBlock aRb = msg.getRepeatBlock("ReferenceA");
     	boolean foundSCTR = false;
     	boolean foundRCTR = false;
    
    	qualifierList.clear();
    	
     	while (aRb.next())
    	{
    		String sReference_A = (String) aRb.getString("Reference_A");
    		if (sReference_A != null){
    			if (sReference_A.startsWith(":SCTR"))
    				foundSCTR = true;
    			if (sReference_A.startsWith(":RCTR"))
    				foundRCTR = true;
    		}
    	}
     	
     	if (!foundSCTR && !foundRCTR){
     		// The error is attached to whatever Reference_A field the block gives back once the
     		// scan has ended, because no single occurrence is at fault.
     		ErrorCode.set(aRb.getField("Reference_A"), "E68", errors, msg);
     	}
    }
    
    /**
     * Checks the processing status in Status_A against whether sequence B is present, and reports
     * D29 on the ":16R:" tag for any combination that is not allowed.
     */
    private void validateC2(Message msg, List errors) throws MeridianException
    {
        //ErrorCode : D29
        String sStatus    = (String) msg.getString("Status_A");
        RepeatBlock rbA2  = (RepeatBlock) msg.getRepeatBlock("A2");
        RepeatBlock rbB   = (RepeatBlock) msg.getRepeatBlock("B");
        boolean found504  = false;
        boolean bFound    = false;

        // Records whether any A2 occurrence carries exactly the linkage ":LINK//504".
        while (rbA2.next()){
            String sNumID = (String)rbA2.getString("NumberIDA_A2");
            if (sNumID != null)
            {   
                if (sNumID.equals(":LINK//504"))
                    found504 = true;
            }   
        }       
        // One step of the cursor is enough to tell whether sequence B has at least one occurrence.
        if (rbB.next())
            bFound = true;
        
        if (sStatus != null)
        {
            // An ACCP or ACCT status together with the ":LINK//504" linkage needs sequence B, so
            // an absent B is reported.
            if (((sStatus.equals(":REST//ACCP")) && found504 && !bFound) 
             || ((sStatus.equals(":REST//ACCT")) && found504 && !bFound))
                ErrorCode.set(":16R:","D29",errors,msg,"");
            // A REJT status must come without sequence B.
            if ((sStatus.equals(":REST//REJT")) && bFound)
                ErrorCode.set(":16R:", "D29", errors, msg, "");   
            // A status starting with :CPRC or :IPRC must also come without sequence B; the three
            // tests are independent, so a status can trigger more than one.
            if (((sStatus.startsWith(":CPRC")) || (sStatus.startsWith(":IPRC"))) && bFound)
                ErrorCode.set(":16R:", "D29", errors, msg, "");
        }
    }

    /**
     * For each sequence B occurrence, checks whether B1, B1a and B1b are present against the
     * collateral status and the BCOL, CCOL or SCOL indicator. It reports C70 on B1 and C69 on B1a
     * or B1b.
     */
    private void validateC3C11(Message msg, List errors) throws MeridianException
    {
        //ErrorCode : C70/C69
        RepeatBlock bRb = (RepeatBlock)msg.getRepeatBlock("B");
    
        boolean foundACCT = false;
        boolean foundBCOL = false;
        boolean foundCCOL = false;
        boolean foundSCOL = false;
        
        while (bRb.next())
        {
            String sStatus = (String)bRb.getString("Status_B");
            String sIndicator = (String)bRb.getString("IndicatorH_B");
            Field fldB1 = (Field)bRb.getField("Start_of_Block_B1");
            Field fldB1a = (Field)bRb.getField("Start_of_Block_B1a");
            Field fldB1b = (Field)bRb.getField("Start_of_Block_B1b");

            
            // These flags are declared outside the loop, so a status or indicator seen in one B
            // occurrence also counts for every later occurrence.
            if (sStatus != null && sStatus.equals(":COLL//ACCT"))
                foundACCT = true;
            if (sIndicator != null && sIndicator.endsWith("BCOL"))
                foundBCOL = true;
            if (sIndicator != null && sIndicator.endsWith("CCOL"))
                foundCCOL = true;
            if (sIndicator != null && sIndicator.endsWith("SCOL"))
                foundSCOL = true;
            
            if (!fldB1.isEmpty())
            {
                 // The && binds first, so C70 follows from this occurrence having a :COLL//REJT
                 // status or from a BCOL indicator having been seen.
                 if ((sStatus != null) && sStatus.equals(":COLL//REJT") || foundBCOL)
                     ErrorCode.set(fldB1, "C70", errors, msg);
                // With CCOL, B1a must be absent and B1b present; each field that breaks this gets
                // its own C69.
                if (foundCCOL)
                {
                     if (!fldB1a.isEmpty())
                         ErrorCode.set(fldB1a, "C69", errors, msg);
                     if (fldB1b.isEmpty())
                         ErrorCode.set(fldB1b, "C69", errors, msg);
                }
                // With SCOL it is the reverse: B1a must be present and B1b absent.
                if (foundSCOL)
                {
                     if (fldB1a.isEmpty())
                         ErrorCode.set(fldB1a, "C69", errors, msg);
                     if (!fldB1b.isEmpty())
                         ErrorCode.set(fldB1b, "C69", errors, msg);

                }
                
            }
            else if (foundACCT && (foundCCOL || foundSCOL))
                        ErrorCode.set(fldB1, "C70", errors, msg);
        }

    }
    
    /**
     * Reports E84 on the first party field whose qualifier repeats among the B1a1 party fields, or
     * among the B1b1 party fields, of one B occurrence. It returns straight after that first
     * error, so the message gets at most one E84.
     */
    private void validateC4(Message msg, List errors) throws MeridianException
    {
        //ErrorCode : E84
        Field party = null;
        Set found = new HashSet();
        
        RepeatBlock bRB = msg.getRepeatBlock("B");    
        
        while(bRB.next()){
            RepeatBlock b1a1RB = (RepeatBlock)bRB.getRepeatBlock("B1a1");
            
            while (b1a1RB.next())
            {
                RepeatBlock partyB1a1RB = (RepeatBlock)b1a1RB.getRepeatBlock("PartyB1a1");

                String sB1a1 = "_B1a1";
                
                // found carries over between B1a1 occurrences, so a qualifier seen in an earlier
                // B1a1 of the same B still counts as seen.
                party = c4Helper (partyB1a1RB, partyQualifiersB1a1, sB1a1, found);
                
                if (party != null)
                {
                    ErrorCode.set(party, "E84", errors, msg);
                    return;
                }
            }   
            
            // Cleared between the B1a1 and B1b1 scans and again after each B occurrence, so
            // repeats are only counted within one block type of one B occurrence.
            found.clear();
            
            RepeatBlock b1b1RB = (RepeatBlock)bRB.getRepeatBlock("B1b1");

            while (b1b1RB.next()){

                RepeatBlock partyB1b1RB = (RepeatBlock)b1b1RB.getRepeatBlock("PartyB1b1");
                
                String sB1b1 = "_B1b1";

                party = c4Helper (partyB1b1RB, partyQualifiersB1b1, sB1b1, found);
                
                if (party != null)
                {
                    ErrorCode.set(party, "E84", errors, msg);
                    return;
                }
            }
                        
            found.clear();
        }        
    }
    
    /**
     * Steps through partyRb and returns the first party field whose qualifier is in
     * partyQualifiers and is already in found. Each new qualifier it meets is added to found; it
     * returns null if nothing repeats.
     */
    private Field c4Helper (RepeatBlock partyRb, Set partyQualifiers, String sSuffix,Set found) throws MeridianException
    {
        while (partyRb.next())
        {
            /*
             Find the right fieldname for the field 'Party<x> (SwiftBIC)'
            */
            
            String fieldName;
            String party;

            // The first variant present wins, tried in the order S, P, Q, R, C; an occurrence with
            // none of them adds nothing to found.
            fieldName = "PartyS";
            fieldName = fieldName.concat(sSuffix);
            party = (String)partyRb.getString(fieldName);
            
            if (party == null)
            {
               fieldName = "PartyP";
               fieldName = fieldName.concat(sSuffix);
               party = (String)partyRb.getString(fieldName);
            }
            if (party == null)
            {
                 fieldName = "PartyQ";
                 fieldName = fieldName.concat(sSuffix);
                 party = (String)partyRb.getString(fieldName);
            }
            if (party == null)
            {
             fieldName = "PartyR";
             fieldName = fieldName.concat(sSuffix);
             party = (String)partyRb.getString(fieldName);
            }
            if (party == null)
            {
                 fieldName = "PartyC";
                 fieldName = fieldName.concat(sSuffix);
                 party = (String)partyRb.getString(fieldName);
            }
            
            if (party != null)
            {
                // Characters 1 to 4 after the leading colon, so ":BUYR//..." gives "BUYR". A
                // second occurrence with BUYR finds it already in found and returns that
                // occurrence's field.
                String qualifier = party.substring(1,5);
                
                if (partyQualifiers.contains(qualifier))
                {   
                    if (found.contains(qualifier))
                        return partyRb.getField(fieldName);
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
     * Counts the :REAG parties in the PartyP, PartyR and PartyQ fields of the B1a1 party blocks,
     * and reports E93 on ":95a:" when the count is not exactly one.
     */
    private void validateC5(Message msg, List errors) throws MeridianException
    {
        //ErrorCode : E93        
        RepeatBlock rbB = (RepeatBlock)msg.getRepeatBlock("B");
        
        List partyList = new ArrayList();
        
        while (rbB.next())
        {
            RepeatBlock rbB1a1 = (RepeatBlock)rbB.getRepeatBlock("B1a1");
            
            while(rbB1a1.next())
            {
                RepeatBlock partyRB = (RepeatBlock)rbB1a1.getRepeatBlock("PartyB1a1");
                
                while (partyRB.next())
                {
                    for (int i = 0; i < sParty.length; ++i)
                    {
                        String sPartyField = sParty[i].concat("_B1a1");
                        String sTemp = (String)partyRB.getString(sPartyField);
                        String sQual = "";
                        // The prefix kept includes the colon, so ":REAG//..." gives ":REAG"; an
                        // absent field leaves sQual empty and counts for nothing.
                        if (sTemp != null)
                            sQual = sTemp.substring(0, 5);
                        
                        if (sQual.equals(":REAG"))
                            partyList.add(sQual);
                    }
                }
                
                // This test runs after each B1a1 occurrence, with the count held in partyList at
                // that point.
                if (partyList.size() != 1)
                    ErrorCode.set(":95a:", "E93", errors, msg, "");
            }
        }
        
    }
    
    /**
     * Collects the deliverer and receiver party qualifiers from all B1a1 party blocks of the whole
     * message. It then reports E86 on ":95a:" once for each of the two sets whose chain of parties
     * has a gap.
     */
    private void validateC6(Message msg, List errors) throws MeridianException
    {
        //ErrorCode : E86
        Set deliverers = new HashSet();
        Set receivers = new HashSet();
        String party;
        
        RepeatBlock bRB = msg.getRepeatBlock("B");
        
        while (bRB.next())
        {
            RepeatBlock b1a1RB = bRB.getRepeatBlock("B1a1");
            
            while (b1a1RB.next())
            {
                RepeatBlock partyRB = b1a1RB.getRepeatBlock("PartyB1a1");
                
                while (partyRB.next())
                {
                    // The qualifier is taken from the first party variant present, in the order S,
                    // P, Q, R, C, as in c4Helper.
                    party = (String)partyRB.getString("PartyS_B1a1");

                    if (party == null)
                        party = (String)partyRB.getString("PartyP_B1a1");
                    if (party == null)
                        party = (String)partyRB.getString("PartyQ_B1a1");
                    if (party == null)
                        party = (String)partyRB.getString("PartyR_B1a1");    
                    if (party == null)
                        party = (String)partyRB.getString("PartyC_B1a1");
    
                    party = party.substring(1, 5);
                    
                    // A qualifier in neither list is ignored; the sets drop duplicates, so only
                    // which qualifiers appear matters.
                    if (delivererQualifiers.contains(party)) 
                        deliverers.add(party);
                    
                    if (receiverQualifiers.contains(party)) 
                        receivers.add(party);
                }
            }
        }
        
        boolean found = false;
        
        // Both sets go through the same chain test; because the sets are disjoint, only the
        // deliverer rules can fire for one and only the receiver rules for the other.
        if (checkE86(deliverers, found))
            ErrorCode.set(":95a:", "E86", errors, msg, "");
            
        if (checkE86(receivers, found))
            ErrorCode.set(":95a:", "E86", errors, msg, "");
        
        deliverers.clear();
        receivers.clear();
    }
    
    /**
     * Returns true if any qualifier in data lacks the party it depends on, and otherwise returns
     * isFound. For example, {DEI1, SELL} fails because DEI1 needs DECU, while {DEI1, DECU, SELL}
     * passes.
     */
    private boolean checkE86(Set data, boolean isFound) throws MeridianException
    {
        boolean found = isFound;
        String temp;
        
        Iterator dataIter = data.iterator();
        
        while (dataIter.hasNext())
        {
            temp = (String)dataIter.next();
            
            // Each qualifier needs the next one up its chain: DEI2 needs DEI1, DEI1 needs DECU and
            // DECU needs SELL; on the receiver side REI2 needs REI1, REI1 needs RECU and RECU
            // needs BUYR. SELL and BUYR need nothing.
            if ((temp.equals("DEI2") && !data.contains("DEI1")) 
                    || (temp.equals("DEI1") && !data.contains("DECU"))
                    || (temp.equals("DECU") && !data.contains("SELL"))
                    || (temp.equals("REI1") && !data.contains("RECU"))
                    || (temp.equals("REI2") && !data.contains("REI1"))
                    || (temp.equals("RECU") && !data.contains("BUYR")))
                found = true;
        }
        
        return found;
    }
    
    /**
     * Reports E48 when a B1a indicator of ":STCO//NSSP" appears but B1a1 has no occurrences, and
     * E49 when the B1b indicator is ":STCO//NSSP" but B1b1 has no occurrences.
     */
    private void validateC7C8(Message msg, List errors) throws MeridianException
    {
        //ErrorCode : E48/E49  
        String[] sQualIndicatorF = {"STCO","TRCA","STAM","RTGS","REGT","BENE","CASY"};
        String[] sQualAccount = {"CASH","CHAR","COMM","TAXE"};
        
        RepeatBlock bRB = msg.getRepeatBlock("B");
        
        boolean found22F = false;
        
        while (bRB.next())
        {
        
        
            RepeatBlock b1aRB = bRB.getRepeatBlock("IndicatorB1a");
            qualifierList.clear();
                    
            // Any IndicatorB1a occurrence with exactly ":STCO//NSSP" sets found22F.
            while (b1aRB.next())
            {
                String indF = (String) b1aRB.getString("IndicatorF_B1a");
                if (indF != null){
                    if (indF.equals(":STCO//NSSP"))
                        found22F = true;
                }
            }
            
            RepeatBlock b1a1RB = ((RepeatBlock)bRB.getRepeatBlock("B1a1"));
            Iterator b1a1Iter = b1a1RB.iterator();
            
            // Only whether B1a1 has a first occurrence is checked; the iterator is not otherwise
            // used.
            if (!b1a1Iter.hasNext() && found22F) 
                ErrorCode.set(b1aRB.getField("IndicatorF_B1a"), "E48", errors, msg);
          
            String sB1b = (String)bRB.getString("IndicatorF_B1b");
            RepeatBlock b1b1RB = ((RepeatBlock)bRB.getRepeatBlock("B1b1"));
            Iterator b1b1Iter = b1b1RB.iterator();
            // The B1b indicator is a single field of the B occurrence, not a repeat block, so it
            // is read directly from bRB.
            if (!b1b1Iter.hasNext() && (sB1b != null) && (sB1b.equals(":STCO//NSSP")))
                ErrorCode.set(bRB.getField("IndicatorF_B1b"), "E49", errors, msg);
        }
     }
    
    /**
     * Reports E71 on the narrative of the first A1 occurrence that has neither an IndicatorF_A1
     * indicator nor a Narrative_A1 narrative, then stops.
     */
    private void validateC9(Message msg, List errors) throws MeridianException
    {
        //ErrorCode : E71
        RepeatBlock rbA1 = (RepeatBlock)msg.getRepeatBlock("A1");
        
        while (rbA1.next())
        {
            Field fld22F = rbA1.getField("IndicatorF_A1");
            Field fld70C = rbA1.getField("Narrative_A1");
            
            // Either field alone is enough to pass; only both absent is an error.
            if (fld22F.isEmpty() && fld70C.isEmpty())
            {
                 ErrorCode.set(fld70C, "E71", errors, msg);
                return;
            }
                
        }
    }
    
    
    /**
     * Compares the last four characters of a :COLA indicator with B3Validation and reports C94 on
     * the tag the indicator came from when they differ.
     */
    private void validateC10(Message msg, List errors) throws MeridianException
    {
        //ErrorCode : C94 
        // Compare Negative Confirmation Condition Code in 22F/H 
        // with B3 Validation Condition code
        String sB3Validation = (String)msg.getString("B3Validation");
        String  tag = ":22H:";
        String sIndicator = (String)msg.getString("IndicatorH_A");
        String sTemp = "";
        // The 22H indicator takes precedence; the 22F field is read only when IndicatorH_A is
        // absent, and the tag reported switches to match.
        if (sIndicator == null) {
        	sIndicator = (String)msg.getString("IndicatorF_A");
        	tag = ":22F:";
        }
        if (sB3Validation != null && sIndicator != null)
        {
        	// For ":COLA//ABCD" this gives "ABCD", which must equal B3Validation exactly; nothing
        	// is checked when either value is absent.
        	sTemp = sIndicator.substring(sIndicator.length()-4,sIndicator.length());
            if (sIndicator.startsWith(":COLA") && !sB3Validation.equals(sTemp))
			{
                ErrorCode.set(tag, "C94", errors, msg, "");
			}
        }

    }
    
    /**
     * Collects the NumberIDA and NumberIDB values of all A2 occurrences. It reports D53 on a
     * reference that is not :RELA once any number has been collected, and D52 on ":13a:" unless
     * exactly one number is found in the whole block.
     */
    private void validateC1213(Message msg, List errors) throws MeridianException
    {
        //ErrorCode : D52/D53
        RepeatBlock rbA2 = (RepeatBlock)msg.getRepeatBlock("A2");
        boolean foundLink = false;
        List foundList = new ArrayList();
        
        while (rbA2.next())
        {
            String sNumA = (String) rbA2.getString("NumberIDA_A2");
            String sNumB = (String) rbA2.getString("NumberIDB_A2");
            String sRef = (String) rbA2.getString("Reference_A2");
            String sTemp = "";
            
            if (sNumA !=null){
                sTemp = sNumA;
                foundList.add(sTemp);
            }
            if (sNumB != null){
                sTemp = sNumB;
                foundList.add(sTemp);
            }
            // foundList accumulates across occurrences, so a number in an earlier A2 occurrence
            // also makes a non-RELA reference in a later one an error.
            if (foundList.size() != 0 && sRef != null && !sRef.startsWith(":RELA"))
               ErrorCode.set(rbA2.getField("Reference_A2"), "D53", errors, msg);
        }
        // Zero numbers or two or more, whether in one occurrence or spread over several, both give
        // D52.
        if (foundList.size() != 1)
            ErrorCode.set(":13a:", "D52", errors, msg, "");
        
    }

}

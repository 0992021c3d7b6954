/*
 * Checks a parsed MT670 message against validation rules, each identified by a code (T50, C05,
 * T19, D08, D09, E23, E84, D11, D12, D15, D14, D13), and reports each breach through ErrorCode.set
 * against either a field or a tag string. validate runs the private checks in a fixed sequence
 * over the same message and error list. Each check walks the message tree itself: mostly repeat
 * block B, its nested B1 entries and their Party_B1 entries, plus top-level blocks such as
 * Party_A, PartyA2, PlaceA2 and the narratives. init stores a static data cache in a field, but
 * validateC05 assigns that field from StaticDataCacheFactory before its BEI lookup, and validateC2
 * asks the StaticDataCacheImpl singleton for its BIC check. getBICBranch is the one helper, used
 * by the branch comparison in validateC2.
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
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCacheImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Implements both validator interfaces: init supplies the static data cache and validate applies
 * every rule check to one message.
 */
public class MT670 implements InitialiseValidator, RuleValidator
{
    public static final String _revision = "$Id: MT670.java,v 1.3 2013-11-20 08:21:42 devuser Exp $";
    /**
     * Shared by all instances and used only for debug traces of party values and counters in
     * validateC05, validateC4 and validateC6.
     */
    private static Logger logger = Logger.getLogger(MT670.class.getName());
    
    /**
     * Set by init, and reassigned by validateC05 from StaticDataCacheFactory each time that check
     * looks up a BEI.
     */
    protected StaticDataCache staticDataCache;
    
    
    /**
     * Initialise the validator.
     * 
     * @param staticDataCache the static data cache
     */
    public void init(StaticDataCache staticDataCache)
    {
        this.staticDataCache = staticDataCache;
    }
    

    /**
     * Runs every check in the order listed. No check reads another's results, and each may add
     * zero or more entries to errors, so one message can collect several codes. A
     * MeridianException from any check propagates and skips the checks after it.
     */
    public void validate(Message msg, List errors)
    throws MeridianException
    {

        validateT50(msg, errors);
        validateC05(msg, errors);
        validateT19(msg, errors);
        validateC1 (msg, errors);
        validateC2 (msg, errors);
        validateC3 (msg, errors);
        validateC4 (msg, errors);
        validateC5 (msg, errors);
        validateC6 (msg, errors);
        validateC7 (msg, errors);
        validateC8 (msg, errors);
        validateC9 (msg, errors);
    }

    private void validateT50(Message msg,List errors)
    throws MeridianException
    {
        String sDate = null;
        String effectiveDate =null;  
        Field FF98A =null;
        Message msgB = null;
        
        // Each entry of repeat block B carries its own Date_B, so every entry is checked and may
        // add its own T50.
        RepeatBlock rbB = (RepeatBlock)msg.getRepeatBlock("B");
        
        for ( Iterator iterB = rbB.iterator(); iterB.hasNext(); )
        {
            msgB = (Message)iterB.next();
            sDate=msgB.getString("Date_B");
     	    // The date is taken from index 7 to the end, so Date_B must be at least 7 characters
     	    // long or substring throws; a null value fails here before any parsing.
     	    effectiveDate = sDate.substring(7);

	    // A new formatter is built per entry. SimpleDateFormat is lenient by default, so an
	    // out-of-range month or day rolls over instead of failing, and parse reads a leading date
	    // and ignores trailing text.
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());
	    // today is the current instant, not midnight. A date equal to the current day therefore
	    // parses to that day's midnight and counts as before today, so it is flagged unless the
	    // check runs exactly at midnight.
	    Date today = new Date();
	    FF98A = msgB.getField ("Date_B");
	    try{
	     	 Date date = formatter.parse(effectiveDate);
	     	 if(date.before (today)) ErrorCode.set (FF98A, "T50", errors, msg);
	     	
	     }
	     catch( ParseException e )
	     {
	     	// An unparseable date is reported under the same T50 code as a past one, on the same
	     	// Date_B field.
	     	ErrorCode.set (FF98A, "T50", errors, msg);
	     }

         }

   }



    
    private void  validateC05(Message msg,List errors)
    throws MeridianException
    {
        // Walks B, then each B1 entry, then each Party_B1 entry, and examines only the PartyB1_P
        // option. Only values whose field metadata marks them as BIC and whose qualifier is ACCW,
        // INT1 or INT2 reach the cache lookup.
        RepeatBlock rbB = (RepeatBlock)msg.getRepeatBlock("B");
        for ( Iterator iterB = rbB.iterator(); iterB.hasNext(); )
        {
            String partyB1Value = null;
            String qualifiers1,qualifiers2 = "";
            
            Message msgB1 = (Message)iterB.next();
            RepeatBlock rbB1 = (RepeatBlock)msgB1.getRepeatBlock("B1");
            for ( Iterator iterB1 = rbB1.iterator(); iterB1.hasNext(); )
            {
                Message msgPartyB1 = (Message)iterB1.next();
                RepeatBlock rbPartyB1 = (RepeatBlock)msgPartyB1.getRepeatBlock("Party_B1");
                for ( Iterator iterPartyB1 = rbPartyB1.iterator(); iterPartyB1.hasNext(); )
                {
                    Message msgPartyB1_P = (Message)iterPartyB1.next();
                    Field partyB1 = msgPartyB1_P.getField("PartyB1_P");
                    // Entries without a PartyB1_P field are skipped.
                    if (partyB1 != null)
                    {
                        partyB1Value = partyB1.getString();
                        // Reset for each entry, so a blank value leaves an empty qualifier that
                        // cannot match below.
                        qualifiers1 = "";
                        qualifiers2 = partyB1.getMetaData("Qualifiers2");
                        if ( ! Text.isBlank(partyB1Value) )
                        {
                            // Characters 1 to 4 form the qualifier: for ':ACCW//ABCDEFGH' this
                            // gives 'ACCW'. A non-blank value shorter than 5 characters makes
                            // substring throw.
                            qualifiers1 = partyB1Value.substring(1,5);
                            logger.debug("MT670: validateC05: qualifiers1: " + qualifiers1);
                        }
                        // Qualifiers2 is read from the field's metadata rather than from its text;
                        // only the exact value BIC leads on to the lookup.
                        if (! Text.isBlank(qualifiers2) && qualifiers2.equals("BIC"))
                        {
                            if (qualifiers1.equals("ACCW") || qualifiers1.equals("INT1") || qualifiers1.equals("INT2"))
                            {
                                // Text from index 7 onward is treated as the BIC; with
                                // ':ACCW//ABCDEFGH' that is 'ABCDEFGH'.
                                String BIC = partyB1Value.substring(7);
                                logger.debug("MT670: validateC05: BIC: " + BIC);
                                // Fetched from the factory on every match and written into the
                                // field, replacing whatever init stored.
                                staticDataCache = StaticDataCacheFactory.getStaticDataCache();
                                logger.debug("MT670: validateC05: staticDataCache: " + staticDataCache);
                                // A value the cache reports as a BEI is flagged C05 on the
                                // PartyB1_P field itself, once per matching entry.
                                if (staticDataCache.isBEI(BIC))
                                {
                                    ErrorCode.set(partyB1,"C05",errors, msg);
                                }
                           }
                        }
                    }
                }
            }
        }                                                                    
    }
    
    
    
    private void  validateT19(Message msg,List errors)
    throws MeridianException
    {
        // PartyA2 may hold at most 100 entries: 101 reports T19 against tag :95P:, while 100 does
        // not.
        RepeatBlock rbPartyA2 = (RepeatBlock)msg.getRepeatBlock("PartyA2");
        if (rbPartyA2.size() > 100)
        {
            ErrorCode.set(":95P:","T19",errors,msg,"");
        }
        
        // PlaceA2 is limited to 80 entries, reported against :94C:. The two limits are checked
        // independently, so one message can get two T19 entries.
        RepeatBlock rbPlaceA2 = (RepeatBlock)msg.getRepeatBlock("PlaceA2");
        if (rbPlaceA2.size() > 80)
        {
            ErrorCode.set(":94C:","T19",errors,msg,"");
        }
    }

    private void  validateC1(Message msg, List errors) throws MeridianException
    {
        // PartyA2 and PlaceA2 count as present when they have at least one entry.
        RepeatBlock rbPartyA2 = (RepeatBlock)msg.getRepeatBlock("PartyA2");
        boolean bPartyA2 = false;
        if (rbPartyA2.size() > 0)
        {
            bPartyA2 = true;
        }
        RepeatBlock rbPlaceA2 = (RepeatBlock)msg.getRepeatBlock("PlaceA2");
        boolean bPlaceA2 = false;
        if (rbPlaceA2.size() > 0)
        {
            bPlaceA2 = true;
        }       
        // getField is relied on to return a Field object even when the indicator is absent, since
        // isNull and isEmpty are called on it directly. The indicator counts as present only when
        // neither call returns true.
        Field fIndicator_A2 = (Field)msg.getField("Indicator_A2");
        boolean bIndicator_A2 = false;
        if (! (fIndicator_A2.isNull() || fIndicator_A2.isEmpty()))
        {
            bIndicator_A2 = true;
        }
        // With PartyA2 present, each other alternative that is also present is reported separately
        // against its own tag. For example, PartyA2 plus PlaceA2 gives D08 on :94C: only.
        if (bPartyA2)
        {
            if (bPlaceA2)
            {
                ErrorCode.set(":94C:","D08",errors,msg,"");
            }
            if (bIndicator_A2)
            {
                ErrorCode.set(":22H:","D08",errors,msg,"");
            }
        }
        else
        {
            // Without PartyA2, exactly one of PlaceA2 and Indicator_A2 must be present. Both or
            // neither gives one D08 on the Indicator_A2 field.
            if (bPlaceA2 && bIndicator_A2 || !bPlaceA2 && !bIndicator_A2)
            {
                ErrorCode.set(fIndicator_A2,"D08",errors,msg);
            }
        }
        return;
    }
    
    private void  validateC2(Message msg, List errors) throws MeridianException
    {
        // Checks each Party_A entry whose PartyA_P starts with :SUBM/ against the sender address.
        RepeatBlock rbPartyA = (RepeatBlock)msg.getRepeatBlock("Party_A");
        Message mPartyA = null;
        Field fPartyP = null;
        Iterator iterPartyA = rbPartyA.iterator();
        String sSender = msg.getString("SenderAddress");
        msg.getString("HostID");
        String sPartyP = null;
        String sBranch95P,senderBranch;
        while (iterPartyA.hasNext())
        {
            mPartyA = (Message)iterPartyA.next();
            fPartyP = (Field)mPartyA.getField("PartyA_P");
            // Entries without a PartyA_P value are skipped.
            if ( (fPartyP.isNull() || fPartyP.isEmpty()) )
            {
                continue;
            }

            sPartyP = mPartyA.getString("PartyA_P");            
            if ( (!sPartyP.startsWith(":SUBM/")) )
            {
                continue;
            }
            
            // The BIC is taken from index 7 of the value to its end. It needs at least 7
            // characters for the prefix test below, or substring throws.
            String sBIC = sPartyP.substring(7);

            // Both branch codes come from getBICBranch. An 8-character BIC has branch '', while a
            // 12-character sender such as ABCDEFGHXXXX has branch XXX.
            sBranch95P = getBICBranch(sBIC);
            senderBranch = getBICBranch(sSender);
            // The first 7 BIC characters must open the sender address. A mismatch reports D09 and
            // moves on to the next entry rather than stopping.
            if (!sSender.startsWith(sBIC.substring(0,7)))
            {
                // SUBM is not valid
                ErrorCode.set(fPartyP, "D09", errors, msg);
                continue;
            }
            
            // Terminal character of the sender address
            String sTerminalId = "";
            // Only addresses longer than 8 characters have a character at index 8. Shorter ones
            // leave sTerminalId empty and go on to the branch test.
            if (sSender.length()>8)
                sTerminalId = sSender.substring(8,9);
            
            // When that character is 0, the branch comparison is skipped and the singleton
            // StaticDataCacheImpl decides instead of the cache held in the field.
            if (sTerminalId.equals("0"))
            {
                // Just check with isBicValid routine, in addition to
                // the sender prefix test above
                if (!StaticDataCacheImpl.getInstance().isBicValid(sBIC))
                {
                    // BIC is not valid, so SUBM is not valid
                    ErrorCode.set(fPartyP, "D09", errors, msg);
                }
                continue;
            }
            
            // A branch on the BIC must equal the sender's. For example, BIC ABCDEFGHXXX (branch
            // XXX) passes with sender ABCDEFGHAXXX but fails with ABCDEFGHA123, whose branch is
            // 123.
            if (!Text.isBlank(sBranch95P)){
                // SUBM has branch code
                if (!sBranch95P.equals(senderBranch)){
                    ErrorCode.set(fPartyP, "D09", errors, msg);
                    // A branch mismatch reports D09 and ends the scan, so later Party_A entries
                    // are not checked.
                    break;
                }
            }
            else{
                // SUBM does not have branch code
                if(!senderBranch.equals("XXX")){
                    // Here the BIC has no branch, so the sender's branch must be XXX. A sender of
                    // 10 characters or fewer has branch '' and fails.
                    ErrorCode.set(fPartyP, "D09", errors, msg);
                    break;
                }
            }
        } // Iterate through all PartyA_P RepeatBlock
    } 
    


    private void  validateC3(Message msg, List errors) throws MeridianException
    {
        // At most one :TRAD/ value may appear across all PartyA_P values, and at most one across
        // all PartyA_Q values. Both are counted in the same pass over Party_A, and one entry
        // holding :TRAD/ in both P and Q is allowed.
        RepeatBlock rbPartyA = (RepeatBlock)msg.getRepeatBlock("Party_A");
        Message mPartyA = null;
        Field fPartyP = null;
        Field fPartyQ = null;
        Iterator iterPartyA = rbPartyA.iterator();
        String sPartyP, sPartyQ;
        boolean foundTradP = false, foundTradQ = false;
        while (iterPartyA.hasNext())
        {
            mPartyA = (Message)iterPartyA.next();

            fPartyP = (Field)mPartyA.getField("PartyA_P");
            if ( ! (fPartyP.isNull() || fPartyP.isEmpty()) )
            {
                sPartyP = mPartyA.getString("PartyA_P");
                if (sPartyP.startsWith(":TRAD/"))
                {
                    if (foundTradP)
                    {
                        // A second :TRAD/ in option P reports E23 on :95P: and returns at once.
                        ErrorCode.set(":95P:","E23",errors,msg,"");
                        return;
                    }
                    else
                        foundTradP = true;
                }
            }

            fPartyQ = (Field)mPartyA.getField("PartyA_Q");
            if ( ! (fPartyQ.isNull() || fPartyQ.isEmpty()) )
            {
                sPartyQ = mPartyA.getString("PartyA_Q");
                if (sPartyQ.startsWith(":TRAD/"))
                {
                    if (foundTradQ)
                    {
                        // The same rule applies to option Q. Whichever duplicate is met first, in
                        // P or Q, is the only E23 this check reports.
                        ErrorCode.set(":95Q:","E23",errors,msg,"");
                        return;
                    }
                    else
                        foundTradQ = true;
                }
            }

        } // Iterate through all PartyA_P and PartyA_Q RepeatBlock
    }


    
    private void validateC4 ( Message msg, List errors )
    throws MeridianException
    {

        // Within one B sequence, each of ACCW, INT1 and INT2 may appear in at most one B1 entry.
        // The totals are reset for every B.
        RepeatBlock rbSeqB = msg.getRepeatBlock("B");
        Message mSeqB = null;
        
        Iterator iterSeqB = rbSeqB.iterator();
        RepeatBlock rbSeqB1 = null;
        Iterator iterSeqB1 = null;
        
        Message mSeqB1 = null;
        
        while (iterSeqB.hasNext())
        {
            mSeqB = (Message)iterSeqB.next();
            
            rbSeqB1 = mSeqB.getRepeatBlock("B1");
            iterSeqB1 = rbSeqB1.iterator();
           
            
            RepeatBlock rbPartyB1 = null;
            Iterator iterPartyB1 = null;
            Message mPartyB1 = null;
            
            int totalACCW = 0;
            int totalINT1 = 0;
            int totalINT2 = 0;
            
            // Set on error so that the outer B1 loop stops too; the next B sequence is still
            // checked.
            boolean breakOutOfB1 = false;
  
            // SEQ B1 repeat begin
            while (iterSeqB1.hasNext() && breakOutOfB1 == false)
            {
                mSeqB1 = (Message)iterSeqB1.next();
                
                rbPartyB1 = mSeqB1.getRepeatBlock("Party_B1");
                iterPartyB1 = rbPartyB1.iterator();
                
                // Declared per B1. Within one B1, a Party_B1 entry with all three options blank
                // re-examines the previous entry's value, and the per-B1 flags keep that from
                // being counted twice.
                String partyB1Value = "";
                
                boolean foundACCWInCurrB1 = false;
                boolean foundINT1InCurrB1 = false;
                boolean foundINT2InCurrB1 = false;
                
                
                // PartyB1 repeat begin
                while (iterPartyB1.hasNext())
                {
                    mPartyB1 = (Message)iterPartyB1.next();
                    // Only the first non-blank option counts, in the order P, Q, R.
                    if (!Text.isBlank(mPartyB1.getString("PartyB1_P")))
                    {                   
                            partyB1Value = mPartyB1.getString("PartyB1_P");
                            logger.debug("MT670: validateC4: PartyB1_P: " + partyB1Value);
                    }
                    else if (!Text.isBlank(mPartyB1.getString("PartyB1_Q")))
                    {                   
                            partyB1Value = mPartyB1.getString("PartyB1_Q");
                            logger.debug("MT670: validateC4: PartyB1_Q: " + partyB1Value);
                    }
                    else if (!Text.isBlank(mPartyB1.getString("PartyB1_R")))
                    {                   
                            partyB1Value = mPartyB1.getString("PartyB1_R");
                            logger.debug("MT670: validateC4: PartyB1_R: " + partyB1Value);
                    }
                    
                    if (partyB1Value.startsWith(":ACCW/"))
                    {
                        if (foundACCWInCurrB1 == false)
                        {
                            // Counted once per B1, however many Party_B1 entries of that B1 carry
                            // the qualifier. Two B1 entries with :ACCW/ make totalACCW 2.
                            totalACCW++;
                            foundACCWInCurrB1 = true;
                            logger.debug("MT670: validateC4: totalACCW: " + totalACCW);
                        }
                    }
                    else if (partyB1Value.startsWith(":INT1/"))
                    {
                        if (foundINT1InCurrB1 == false)
                        {
                            totalINT1++;
                            foundINT1InCurrB1 = true;
                            logger.debug("MT670: validateC4: totalINT1: " + totalINT1);
                        }
                    }
                    else if (partyB1Value.startsWith(":INT2/"))
                    {
                        if (foundINT2InCurrB1 == false)
                        {
                            totalINT2++;
                            foundINT2InCurrB1 = true;
                            logger.debug("MT670: validateC4: totalINT2: " + totalINT2);
                        }
                    }
                    
                    // Check if error
                    if (totalACCW > 1 || totalINT1 > 1 || totalINT2 > 1)
                    {
                        // The test runs after every Party_B1 entry, so E84 on :95a: is raised as
                        // soon as a second B1 with the same qualifier is reached, and at most once
                        // per B sequence.
                        ErrorCode.set(":95a:","E84",errors,msg,"");
                        breakOutOfB1 = true;
                        break;
                    }
                }
                // PartyB1 repeat end
            }
            // SEQ B1 repeat end
        }
    }
    
    
    
    private void validateC5 ( Message msg, List errors )
    throws MeridianException
    {
        // Per B sequence, an :INT2/ anywhere must be matched by an :INT1/. The two flags that
        // track this depend on the order in which B1 entries and their parties are met.
        RepeatBlock rbSeqB = msg.getRepeatBlock("B");
        Message mSeqB = null;
        
        Iterator iterSeqB = rbSeqB.iterator();
        RepeatBlock rbSeqB1 = null;
        Iterator iterSeqB1 = null;
        
        Message mSeqB1 = null;
        
        while (iterSeqB.hasNext())
        {
            mSeqB = (Message)iterSeqB.next();
            
            rbSeqB1 = mSeqB.getRepeatBlock("B1");
            iterSeqB1 = rbSeqB1.iterator();
           
            
            RepeatBlock rbPartyB1 = null;
            Iterator iterPartyB1 = null;
            Message mPartyB1 = null;
            
            boolean foundINT1 = false;
            boolean foundINT2 = false;
            
            // SEQ B1 repeat begin
            while (iterSeqB1.hasNext())
            {
                mSeqB1 = (Message)iterSeqB1.next();
                
                rbPartyB1 = mSeqB1.getRepeatBlock("Party_B1");
                iterPartyB1 = rbPartyB1.iterator();
                
                String partyB1Value = "";
                
                // Reset for each B1, so the flags below can tell INT1 and INT2 in the same B1
                // apart from ones in different B1 entries.
                boolean foundINT1InCurrB1 = false;
                boolean foundINT2InCurrB1 = false;
                
                // PartyB1 repeat begin
                while (iterPartyB1.hasNext())
                {
                    mPartyB1 = (Message)iterPartyB1.next();
                    if (!Text.isBlank(mPartyB1.getString("PartyB1_P")))
                    {                   
                        partyB1Value = mPartyB1.getString("PartyB1_P");
                    }
                    else if (!Text.isBlank(mPartyB1.getString("PartyB1_Q")))
                    {                   
                        partyB1Value = mPartyB1.getString("PartyB1_Q");
                    }
                    else if (!Text.isBlank(mPartyB1.getString("PartyB1_R")))
                    {                   
                        partyB1Value = mPartyB1.getString("PartyB1_R");
                    }
                    
    
                    if (partyB1Value.startsWith(":INT1/"))
                    {
                        
                        // INT1 sets foundINT1 only if no INT2 came earlier in this B1.
                        if (foundINT2InCurrB1 == false)
                        {
                                foundINT1 = true;
                        }
                        foundINT1InCurrB1 = true;
                    }
                    else if (partyB1Value.startsWith(":INT2/") )
                    {
                        // INT2 clears foundINT1 when this B1 already holds INT1. A B1 with INT1
                        // then INT2 therefore leaves foundINT1 false unless a later B1 sets it
                        // again.
                        foundINT2 = true;
                        if  (foundINT1InCurrB1 == true)
                        {
                                foundINT1 = false;
                        }
                        foundINT2InCurrB1 = true;
                    }                   
                }             
                // PartyB1 repeat end
            }
            // SEQ B1 repeat end
            if (foundINT1 == false && foundINT2 == true)
            {
                // Traces: a B1 with only INT2 gives D11. A B1 with INT1 followed by another B1
                // with INT2 gives none. A single B1 with INT1 then INT2 gives D11. Each B sequence
                // can report its own D11.
                ErrorCode.set(":95a:","D11",errors,msg,"");
            }
        }
    
    }    
    
    
    private void validateC6 ( Message msg, List errors )
    throws MeridianException
    {

        // quallifier BENM must be present. if not it must be shown message is erronious.
        //it must exists only once

        RepeatBlock rbSeqB = msg.getRepeatBlock("B");
        Message mSeqB = null;
        
        Iterator iterSeqB = rbSeqB.iterator();
        RepeatBlock rbSeqB1 = null;
        Iterator iterSeqB1 = null;
        
        Message mSeqB1 = null;
        
        while (iterSeqB.hasNext())
        {
            mSeqB = (Message)iterSeqB.next();
            
            rbSeqB1 = mSeqB.getRepeatBlock("B1");
            iterSeqB1 = rbSeqB1.iterator();
           
            
            RepeatBlock rbPartyB1 = null;
            Iterator iterPartyB1 = null;
            Message mPartyB1 = null;
            
            // hasBENM spans all B1 entries of the current B. The three counters are reset for each
            // B1, so after the B1 loop they hold the counts of the last B1 examined.
            boolean hasBENM = false;
            int benmP = 0, benmQ = 0, benmR = 0;
   
            
            
            while (iterSeqB1.hasNext())
            {
                mSeqB1 = (Message)iterSeqB1.next();
                
                rbPartyB1 = mSeqB1.getRepeatBlock("Party_B1");
                iterPartyB1 = rbPartyB1.iterator();
                
                String party2 = "";
                benmP = 0; 
                benmQ = 0; 
                benmR = 0;  
                
                // Unlike validateC4, all three options of an entry are inspected. One entry with
                // BENM in both P and Q adds one to each counter.
                while (iterPartyB1.hasNext())
                {
                    mPartyB1 = (Message)iterPartyB1.next();
                    if (!Text.isBlank(mPartyB1.getString("PartyB1_P")))
                    {        
                            party2 = mPartyB1.getString("PartyB1_P");
                            logger.debug("MT670: validateC6: benmP: party: " + party2);

                            if (party2.startsWith(":BENM/"))
                            {
                                    benmP++;
                            }
                    }
                    if (!Text.isBlank(mPartyB1.getString("PartyB1_Q")))
                    {                       
                            party2 = mPartyB1.getString("PartyB1_Q");
                            logger.debug("MT670: validateC6: benmQ: party: " + party2);
                            
                            if (party2.startsWith(":BENM/"))
                            {
                                    benmQ++;
                            }
                    }
                    if (!Text.isBlank(mPartyB1.getString("PartyB1_R")))
                    {        
                            party2 = mPartyB1.getString("PartyB1_R");
                            logger.debug("MT670: validateC6: benmR: party: " + party2);
                               
                            if (party2.startsWith(":BENM/"))
                            {
                                    benmR++;
                            }
                    }
                    
                    
                    
                    if (benmP > 0 || benmQ > 0 || benmR > 0) // if benm exist in quallifier P, Q or R
                    {
                        hasBENM = true;
                    }
                }
                // PartyB1 repeat end
                logger.debug("MT670: validateC6: benmP: " + benmP);
                logger.debug("MT670: validateC6: benmQ: " + benmQ);
                logger.debug("MT670: validateC6: benmR: " + benmR);
                
                // Two BENM in the same option within one B1 stops the B1 loop and keeps those
                // counts for the test below. BENM spread over different B1 entries or different
                // options never makes a count exceed 1.
                if (benmP > 1 || benmQ > 1 || benmR > 1)
                {
                    break; // error found. quallifier BENM occurs more than once in one qualifier of this SEQ
                }
            }
            // SEQ B1 repeat end 
        	if (hasBENM)
        	{
	            // Example: a B1 with two Party_B1 entries whose PartyB1_P values both start with
	            // :BENM/ gives benmP 2 and D12 on :95a:.
	            if (benmP > 1 || benmQ > 1 || benmR > 1)
	            {
	                logger.debug("MT670: validateC6: quallifier BENM is present more than once.");
	                ErrorCode.set(":95a:","D12",errors,msg,"");
	                // Both failure branches return, so B sequences after the first failing one are
	                // not examined.
	                return; // error found. quallifiers BENM shows more than one in this SEQ
	            }
        	}
        	else
        	{
                logger.debug("MT670: validateC6: quallifier BENM is missing.");
                // A B sequence with no B1 entries, or with none carrying :BENM/, also reaches this
                // branch.
                ErrorCode.set(":95a:","D12",errors,msg,"");
                return; // error found. quallifiers BENM is not present in this SEQ
        	}
            
        }
    }
        
    
    private void validateC7 ( Message msg, List errors )
    throws MeridianException
    {
        RepeatBlock rbSeqB = msg.getRepeatBlock("B");
        Message mSeqB = null;

        Iterator iterSeqB = rbSeqB.iterator();
        RepeatBlock rbSeqB1 = null;
        Iterator iterSeqB1 = null;
        
        Message mSeqB1 = null;
        
        RepeatBlock rbPartyB1 = null;
        Iterator iterPartyB1 = null;
        Message mPartyB1 = null;

        // Nine counters, one per qualifier and option. They are declared once but zeroed for each
        // B1, so they count within a single B1 only.
        int accwP = 0, accwQ = 0, accwR = 0;
        int int1P = 0, int1Q = 0, int1R = 0; 
        int int2P = 0, int2Q = 0, int2R = 0;
        
        while (iterSeqB.hasNext())
        {
            mSeqB = (Message)iterSeqB.next();
            
            rbSeqB1 = mSeqB.getRepeatBlock("B1");
            iterSeqB1 = rbSeqB1.iterator();
                             
            while (iterSeqB1.hasNext())
            {
                mSeqB1 = (Message)iterSeqB1.next();
                
                rbPartyB1 = mSeqB1.getRepeatBlock("Party_B1");
                iterPartyB1 = rbPartyB1.iterator();
                
                String party2 = "";

                accwP = 0; accwQ = 0; accwR = 0;
                int1P = 0; int1Q = 0; int1R = 0; 
                int2P = 0; int2Q = 0; int2R = 0;
                
                while (iterPartyB1.hasNext())
                {
                    mPartyB1 = (Message)iterPartyB1.next();
                    // Each option is checked on its own, and the else-if chain means one value
                    // raises at most one counter.
                    if (!Text.isBlank(mPartyB1.getString("PartyB1_P")))
                    {
                        party2 = mPartyB1.getString("PartyB1_P");
                        if (party2.startsWith(":ACCW/"))
                        {
                            accwP++; 
                        }
                        else if (party2.startsWith(":INT1/"))
                        {
                            int1P++;
                        }
                        else if (party2.startsWith(":INT2/"))
                        {
                            int2P++;   
                        }
                    }
                    if (!Text.isBlank(mPartyB1.getString("PartyB1_Q")))
                    {
                        party2 = mPartyB1.getString("PartyB1_Q");
                        if (party2.startsWith(":ACCW/"))
                        {
                            accwQ++; 
                        }
                        else if (party2.startsWith(":INT1/"))
                        {
                            int1Q++;
                        }
                        else if (party2.startsWith(":INT2/"))
                        {
                            int2Q++;   
                        }
                    }
                    if (!Text.isBlank(mPartyB1.getString("PartyB1_R")))
                    {
                        party2 = mPartyB1.getString("PartyB1_R");
                        if (party2.startsWith(":ACCW/"))
                        {
                            accwR++; 
                        }
                        else if (party2.startsWith(":INT1/"))
                        {
                            int1R++;
                        }
                        else if (party2.startsWith(":INT2/"))
                        {
                            int2R++;   
                        }
                    }                   
                }    
                // PartyB1 repeat end

                if (accwP > 1 || accwQ > 1 || accwR > 1 || int1P > 1 || int1Q > 1 || int1R > 1 || int2P > 1 || int2Q > 1 || int2R > 1)
                {
                    // Any qualifier repeated in the same option of one B1 gives D15 on :95a:, for
                    // example two entries whose PartyB1_Q starts with :INT1/. The break skips that
                    // B's later B1 entries, but the next B is still checked.
                    ErrorCode.set(":95a:","D15",errors,msg,"");
                    break;
                }
            }
            // SEQ B1 repeat end         
        }
    }
        
    
    
    private void validateC8(Message msg,List errors)
    throws MeridianException
    {
        boolean foundPartyA2 = false;
        boolean foundIndicatorB2 = false;
        boolean foundIndicatorC = false;
        
        RepeatBlock rbPartyA2 = msg.getRepeatBlock("PartyA2");
        // The loop runs while next() returns true; a single true return is enough to mark PartyA2
        // present.
        while (rbPartyA2.next())
        {
            foundPartyA2 = true;
        }
        RepeatBlock rbSeqB = msg.getRepeatBlock("B");
        Iterator iterSeqB;
        Message mSeqB = null;
        iterSeqB = rbSeqB.iterator();
        // Indicator_B2 counts as present if any B sequence has a non-blank value.
        while (iterSeqB.hasNext())
        {
            mSeqB = (Message)iterSeqB.next();
            
            if (!Text.isBlank(mSeqB.getString("Indicator_B2")))
            {
                foundIndicatorB2 = true;
            }
        }
        String Indicator_C = msg.getString("Indicator_C");
        if (!Text.isBlank(Indicator_C))
        {
            foundIndicatorC = true;
        }

        // Without PartyA2, neither indicator may appear (D14 on :95P:). With PartyA2, the two
        // indicators may not both appear (D14 on :22F:). With no PartyA2 and both indicators, only
        // the :95P: entry is made.
        if (foundPartyA2 == false && (foundIndicatorB2 == true || foundIndicatorC == true))
        {
            ErrorCode.set(":95P:","D14",errors,msg,"");
        }
        else if (foundIndicatorB2 == true && foundIndicatorC == true)
        {
            ErrorCode.set(":22F:","D14",errors,msg,"");
        }
    }

    private void  validateC9(Message msg, List errors) throws MeridianException
    {
        Field startB2, endB2;
        Field narrativeB2 = null;
        Field narrativeC = null;
        RepeatBlock rbNarrative = null;
        
        // Check Block B

        RepeatBlock rbSeqB = (RepeatBlock)msg.getRepeatBlock("B");
        
        Iterator iterSeqB  = rbSeqB.iterator();
        Message mSeqB = null;
        while (iterSeqB.hasNext())
        {
        	// initialise flags
            narrativeB2 = null;
            mSeqB = (Message)iterSeqB.next();
            
            // B2 counts as present only when both the start and end fields are non-empty. getField
            // must return objects for both, since isEmpty is called on them directly.
            startB2 = mSeqB.getField("Start_Of_Block_B2");
            endB2 = mSeqB.getField("End_Of_Block_B2");
            
            // B2 block is present when both field are not empty
            if (!startB2.isEmpty() && !endB2.isEmpty())
            {                            
                rbNarrative = mSeqB.getRepeatBlock("NarrativeB2");
                
                // Stops at the first entry whose Narrative_B2 field is non-null. next() is
                // evaluated before the null test, so the cursor moves once more after a find. A
                // block with no entries leaves narrativeB2 null.
                while( rbNarrative.next() && null == narrativeB2 )
                {
                	narrativeB2 = rbNarrative.getField("Narrative_B2");
                }
                // A present B2 needs a narrative, a non-blank Indicator_B2 or a non-blank
                // Indicator_Prec_B2. Lacking all three gives D13 on :16R:, once for each such B
                // sequence.
                if(null == narrativeB2 
                   &&
                   Text.isBlank(mSeqB.getString("Indicator_B2"))
                   &&
                   Text.isBlank(mSeqB.getString("Indicator_Prec_B2")))
                {
                	ErrorCode.set(":16R:","D13",errors,msg,"");
                }
            }
        }
        
        // Block C check
        Field startC = msg.getField("Start_Of_Block_C");
        // The same presence rule applies to block C, at message level.
        Field endC = msg.getField("End_Of_Block_C");
        
        // C block is present when both fields are not empty 
        if (!startC.isEmpty() && !endC.isEmpty())
        {
            rbNarrative = msg.getRepeatBlock("NarrativeC");
            
            while (rbNarrative.next() && narrativeC == null)            
            {
                narrativeC = rbNarrative.getField("Narrative_C");
            }
            // Block C passes with a Narrative_C field or a non-blank Indicator_C. Otherwise a
            // further D13 on :16R: is added after any raised for B2.
            if(null == narrativeC && Text.isBlank(msg.getString("Indicator_C")))
            {
            	ErrorCode.set(":16R:","D13",errors,msg,"");
            }
        }  
    }
    
    /**
     * Returns the BIC branch code.
     */
    private String getBICBranch(String bic)
    {
        // For 12 or more characters, the text from index 9 is returned (ABCDEFGHXXXX gives XXX).
        // Exactly 11 returns the text from index 8 (ABCDEFGHXXX gives XXX). Anything shorter, such
        // as an 8-character BIC, returns ''. A null argument throws.
        if (bic.length() > 11) // for branch code, BIC must be 12 or greater
            return bic.substring(9); 
        else if (bic.length() == 11)
            return bic.substring(8);
        else
            return "";
    }

}

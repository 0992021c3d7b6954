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

public class MT54ODD extends MT5XX implements InitialiseValidator {
	// Revision tag
	public static final String _revision = "$Id: MT54ODD.java,v 1.12 2013-11-20 08:21:42 devuser Exp $";
	private static Logger logger = Logger.getLogger(MT54ODD.class.getName());
	/**
	 * A StaticDataCache instance that provides access to shared validation
	 * reference data.
	 */
	protected StaticDataCache staticDataCache;

	// E87 data for MT541
	private final String [] amountDataMT541 = new String [] {
		"ACRU",
		"ANTO",
		"CHAR",
		"COUN",
		"DEAL",
		"EXEC",
		"ISDI",
		"LADT",
		"LEVY",
		"LOCL",
		"LOCO",
		"MARG",
		"OTHR",
		"REGF",
		"SETT",
		"SHIP",
		"SPCN",
		"STAM",
		"STEX",
		"TRAN",
		"TRAX",
		"VATA",
		"WITH",
		"COAX",
		"ACCA",
		"RSCH"
	};
	
	private Set amountQualifiersMT541 = new HashSet ();
	
	// E87 data for MT543
	private final String [] amountDataMT543 = new String [] {
		"ACRU",
		"ANTO",
		"CHAR",
		"COUN",
		"DEAL",
		"EXEC",
		"ISDI",
		"LADT",
		"LEVY",
		"LOCL",
		"LOCO",
		"MARG",
		"OTHR",
		"REGF",
		"SETT",
		"SHIP",
		"SPCN",
		"STAM",
		"STEX",
		"TRAN",
		"TRAX",
		"VATA",
		"WITH",
		"COAX",
		"ACCA",
		"RSCH"
	};
	private Set amountQualifiersMT543 = new HashSet ();
	
	// E87 data for MT545 and MT547
	private final String [] amountDataMT545MT547 = new String [] {
		"ACRU",
		"ANTO",
		"CHAR",
		"COMT",
		"COUN",
		"DEAL",
		"EXEC",
		"ISDI",
		"LADT",
		"LEVY",
		"LOCL",
		"LOCO",
		"MARG",
		"OTHR",
		"REGF",
		"ESTT",
		"SHIP",
		"SPCN",
		"STAM",
		"STEX",
		"TRAN",
		"TRAX",
		"VATA",
		"WITH",
		"COAX",
		"ACCA",
		"RSCH"
	};
	
	private Set amountQualifiersMT545MT547 = new HashSet ();
	
	// E84 data
	private final String [] partyDataE1 = new String []
		{
			"BUYR",
			"DEAG",
			"DECU",
			"DEI1",
			"DEI2",
			"PSET",
			"REAG",
			"RECU",
			"REI1",
			"REI2",
			"SELL"
		};

	private Set partyQualifiersE1 = new HashSet ();
	
	// Repetitive qualifiers of tag 95a in sequence F
	private final String [] repetitiveQualifiersTag95aSeqF  = new String []  {
		"INVE"
	};
	
	private List listRQTag95aSeqF = new ArrayList ();
	
	private final String [] partyDataE2 = new String [] {
		"ACCW",
		"BENM",
		"PAYE",
		"DEBT",
		"INTM"
	};
	
	private Set partyQualifiersE2 = new HashSet (); 
	
	private final String [] partyDataF = new String [] {
		"EXCH",
		"MEOR",
		"MERE",
		"TRRE",
		"VEND",
		"TRAG",
		"QFIN",
		"BRKR"
	};
	
	/**
	 * Same as partyDataF without QFIN; used only for MT541 in E84.
	 */
	private final String[] partyDataF_MT541 = new String[]{
			"EXCH","MEOR","MERE","TRRE","VEND","TRAG","BRKR"
		};
		
	private Set partyQualifiersF = new HashSet (); 
	private Set partyQualifiersF_MT541 = new HashSet ();
	
	// E86 data, in the required order
	
	private final String [] delivererData = new String [] {
		"DEI2",
		"DEI1",
		"DECU",
		"SELL"
   };
		
	/**
	 * A List rather than a Set so that the chain order DEI2, DEI1, DECU, SELL is kept for E86.
	 */
	private List delivererQualifiers = new ArrayList (); 
	
	private final String [] receiverData = new String [] {
		"REI2",
		"REI1",
		"RECU",
		"BUYR"
	};
	
	private List receiverQualifiers = new ArrayList (); 
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.validation.swift.InitialiseValidator#init(com.oblatro.meridian.validation.swift.staticdata.StaticDataCache)
	 */
	public void init (StaticDataCache staticDataCache) {
		
		// init fills the lookup sets and lists from the arrays; validators that use them read
		// empty collections until init has run. The deliverer and receiver lists keep array order
		// because E86 depends on it.
		for (int i=0; i < amountDataMT541.length; i++) {
			amountQualifiersMT541.add (amountDataMT541[i]);
		}
		
		for (int i=0; i < amountDataMT543.length; i++) {
			amountQualifiersMT543.add (amountDataMT543[i]);
		}
		
		for (int i=0; i < amountDataMT545MT547.length; i++) {
			amountQualifiersMT545MT547.add (amountDataMT545MT547[i]);
		}

		for (int i=0; i < partyDataE1.length; i++) {
			partyQualifiersE1.add(partyDataE1[i]);
		}

		for (int i=0; i < partyDataE2.length; i++) {
			partyQualifiersE2.add(partyDataE2[i]);
		}

		for (int i=0; i < partyDataF.length; i++) {
			partyQualifiersF.add(partyDataF[i]);
		}

		for (int i=0; i < partyDataF_MT541.length; i++) {
			partyQualifiersF_MT541.add(partyDataF_MT541[i]);
		}
		
		//for tag E86

		for (int i=0; i < delivererData.length; i++) {
			delivererQualifiers.add(delivererData[i]);
		}

		for (int i=0; i < receiverData.length; i++) {
			receiverQualifiers.add(receiverData[i]);
		}
		
		for (int i=0; i < repetitiveQualifiersTag95aSeqF.length; i++) {
			listRQTag95aSeqF.add(repetitiveQualifiersTag95aSeqF[i]);
		}
	}
	
	

	/**
     * This method is executed automatically by the system. Validate the condition C05:
     * <ul>
     * <li>The party field 95P of subsequence E2 with qualifier ACCW, INTM or PAYE
     * must not carry a BIC that is a BEI.</li>
     * </ul>
     * @param msg
     *            The current message (parent-most message) context.
     * @param errors
     *            A <code>java.util.List</code> of errors corresponding to field
     *            validation failures.
     * @throws MeridianException if fatal program error.
     */
	public void validateC05 (Message msg, List errors) throws MeridianException
	{
		
		RepeatBlock rbE2 = msg.getRepeatBlock("E2");
		
		for (Iterator iterE2 = rbE2.iterator() ; iterE2.hasNext() ; ) {
			Message msgE2 = (Message) iterE2.next();
			
			RepeatBlock rbPartyE2 = msgE2.getRepeatBlock("PartyE2");
		

		for (Iterator iterPartyE2 = rbPartyE2.iterator() ; iterPartyE2.hasNext() ; ) {
			Message msgPartyE2 = (Message) iterPartyE2.next();
	    	
		Field partyE2 = msgPartyE2.getField ("PartyP");
		
		logger.debug("MT54ODD: validateC05: partyE2: " + partyE2);
		
		if (partyE2 != null) {
			String partyE2Value = partyE2.getString();
			
			String qualifiers1 = "";
			
			String qualifiers3 = partyE2.getMetaData("Qualifiers3");
			
			if (!Text.isBlank(partyE2Value)) {
				// Characters 1 to 4 are the qualifier after the leading colon, e.g. ":ACCW//..."
				// gives "ACCW".
				qualifiers1 = partyE2Value.substring(1, 5);
				
				logger.debug("MT54ODD: validateC05: qualifiers1: " + qualifiers1);
			}
	    	
			// Only values whose Qualifiers3 metadata is "BIC" are looked up as BEI.
			if (!Text.isBlank(qualifiers3) && qualifiers3.equals("BIC")) {
				
				if	(
					qualifiers1.equals("ACCW") ||
					qualifiers1.equals("INTM") ||
					qualifiers1.equals("PAYE") 
					) 
				{
					
					// The BIC is taken from index 7 on, after the colon, the four-character
					// qualifier and the two slashes.
					String BIC = partyE2Value.substring(7);
					
					logger.debug("MT54ODD: validateC05: BIC: " + BIC);

					// The cache is fetched from the factory every time a BIC is checked, replacing
					// the field set earlier.
					staticDataCache = StaticDataCacheFactory.getStaticDataCache();
					
					logger.debug("MT54ODD: validateC05: staticDataCache: " + staticDataCache);
					
					if (staticDataCache.isBEI(BIC)) {
						ErrorCode.set (partyE2, "C05", errors, msg);
					}
				}
			}
		}
		}
		}
		
	}

	
    /**
     * This method is executed automatically by the system. Validate the conditions
     * E87 and E92:
     * <ul>
     * <li>E87: an amount qualifier of subsequence E3 tag 19A must not be
     * repeated.</li>
     * <li>E92: at least one settlement amount (SETT, or ESTT for MT545/MT547)
     * must be present in subsequence E3.</li>
     * </ul>
     * @param msg the message being validated.
     * @param errors A java.util.List of errors corresponding to field validation
     *            failures.
     * @throws MeridianException if fatal program error.
     */
	public void validateE87E92 (Message msg, List errors)
    throws MeridianException
    {
		boolean foundSETT = false;
		Set found = new HashSet();
		
		RepeatBlock e3Rb = msg.getRepeatBlock("E3");
		
		for (Iterator e3Iter = e3Rb.iterator() ; e3Iter.hasNext() ; ) {
			Message e3Msg = (Message) e3Iter.next();
			
			RepeatBlock amountRb = e3Msg.getRepeatBlock("Amount");
			
			for (Iterator amountIter = amountRb.iterator() ; amountIter.hasNext() ; ) {
				Message amountMsg = (Message) amountIter.next();
			
				String sAmount = amountMsg.getString("Amount");
				
				String amountQualifier = sAmount.substring(1,5);
				
				// Only qualifiers in the message's own set are checked for repeats; MT545 and
				// MT547 look for ESTT instead of SETT.
				if (msg.getMessageName().equals("SWIFT_MT541"))
				{				
					// A qualifier is added to found on its first use, so only the second and later
					// uses raise E87.
					if (amountQualifiersMT541.contains(amountQualifier)) {
						if (found.contains(amountQualifier)) {
							Field FF19A = amountMsg.getField("Amount");
							ErrorCode.set (FF19A, "E87", errors, msg);
						} else {				
							found.add(amountQualifier);
						
							//need to know if SETT is found for constraint E92
							if (amountQualifier.equals("SETT")) {
								foundSETT = true;
							}
						}
					}
				} 
				if (msg.getMessageName().equals("SWIFT_MT543"))
				{				
					if (amountQualifiersMT543.contains(amountQualifier)) {
						if (found.contains(amountQualifier)) {
							Field FF19A = amountMsg.getField("Amount");
							ErrorCode.set (FF19A, "E87", errors, msg);
						} else {				
							found.add(amountQualifier);
							
							//need to know if SETT is found for constraint E92 for this message
							if (amountQualifier.equals("SETT")) {
								foundSETT = true;
							}
						}
					}
				}	
				if (msg.getMessageName().equals("SWIFT_MT545") || msg.getMessageName().equals("SWIFT_MT547"))
				{				
					if (amountQualifiersMT545MT547.contains(amountQualifier)) {
						if (found.contains(amountQualifier)) {
							Field FF19A = amountMsg.getField("Amount");
							ErrorCode.set (FF19A, "E87", errors, msg);
						} else {				
							found.add(amountQualifier);
							
							//at least one instance of ESTT should exist
							if (amountQualifier.equals("ESTT")) {
								foundSETT = true;
							}
						}
					}
				}	
			}
		}
		//enforce E92
		if (!foundSETT) {
			// Raised once per message when no settlement amount was seen in any E3; for message
			// names not handled above this is always raised.
			ErrorCode.set (":19A:", "E92", errors, msg, "");
		}
    }
 

	
    /**
     * This method is executed automatically by the system. Validate the condition E62:
     * <ul>
     * <li>In each subsequence E3 the exchange rate must be present if and only
     * if an amount with qualifier RESU is present.</li>
     * </ul>
     * @param msg the message being validated.
     * @param errors A java.util.List of errors corresponding to field validation
     *            failures.
     * @throws MeridianException if fatal program error.
     */
	public void validateE62 (Message msg, List errors)
    throws MeridianException
    {
    	RepeatBlock e3Rb = msg.getRepeatBlock("E3");
    	
    	for (Iterator e3Iter = e3Rb.iterator() ; e3Iter.hasNext() ; ) {
    		Message e3Msg = (Message) e3Iter.next();
    		
    		// Reset for each E3 repetition, so the exchange rate check is made per subsequence,
    		// not per message.
    		boolean foundRESU = false;
    		
    		RepeatBlock amountRb = e3Msg.getRepeatBlock("Amount");
    		
    		// The RepeatBlock cursor is advanced here while the sequence E3 loop uses an iterator;
    		// the scan stops at the first amount starting ":RESU", so at most one RESU is looked
    		// for per E3.
    		while (amountRb.next() && !foundRESU ) {
    				if (amountRb.getString("Amount").startsWith(":RESU")) {
    					foundRESU = true;
    			}
    		}
    		
    		String exRate = e3Msg.getString("Exchange_Rate");
    		
    		if ((!Text.isBlank(exRate) && !foundRESU) || (Text.isBlank(exRate) && foundRESU) ) {
        		Field FF92B = e3Msg.getField("Exchange_Rate");
    			ErrorCode.set (FF92B, "E62", errors, msg);		
    		}	
    	}
     }
	
	/**
     * This method is executed automatically by the system. Validate the condition E84:
     * <ul>
     * <li>A party qualifier must not be repeated within subsequences E1, E2
     * and sequence F.</li>
     * </ul>
     * @param msg the message being validated.
     * @param errors A java.util.List of errors corresponding to field validation
     *            failures.
     * @throws MeridianException if fatal program error.
     */
	public void validateE84 (Message msg, List errors)
    throws MeridianException
    {
		Set found = new HashSet();
		Field party;
		
		//subsequence E1
		RepeatBlock e1Rb = msg.getRepeatBlock("E1");
		while (e1Rb.next()) {
			//check the party repetitions of 95a for repeated qualifiers
			RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");
			// The same found set is shared across all E1 repetitions, so a qualifier used in two
			// different E1 blocks counts as a repeat.
			party = e84Helper(partyE1Rb, partyQualifiersE1, found);
			
			if (party != null) {
				ErrorCode.set (party, "E84", errors, msg);
			}
		}
		
		// Cleared between E1, E2 and F so that the same qualifier may appear once in each of them.
		found.clear();
		
		//subsequence E2
		RepeatBlock e2Rb = msg.getRepeatBlock("E2");

		while (e2Rb.next()) {
			RepeatBlock partyE2Rb = e2Rb.getRepeatBlock("PartyE2");
			party = e84Helper(partyE2Rb, partyQualifiersE2, found);
			
			if (party != null) {
				ErrorCode.set (party, "E84", errors, msg);
			}
			
		}

		//sequence F, MT541 uses its own qualifier set
		found.clear();
		
		RepeatBlock fRb = msg.getRepeatBlock("F");
		

		while (fRb.next()) {
			RepeatBlock partyFRb = fRb.getRepeatBlock("PartyF");		

			// MT541 uses a set without QFIN, so a repeated QFIN in sequence F is not reported for
			// MT541.
			if (msg.getMessageName().equals("SWIFT_MT541")){
				party = e84Helper(partyFRb, partyQualifiersF_MT541, found);
			}
			else{
				party = e84Helper(partyFRb, partyQualifiersF, found);
			}
			
			
			if (party != null) {
				ErrorCode.set (party, "E84", errors, msg);
			}
		}
    }

    /**
     * Looks through the party repetitions for a qualifier of the given set that
     * has already been seen.
     * @param partyRb the party repeat block to check.
     * @param partyQualifiers the qualifiers that must not be repeated.
     * @param found the qualifiers seen so far.
     * @return the party field with the repeated qualifier, or null if none.
     * @throws MeridianException if fatal program error.
     */
    private Field e84Helper (RepeatBlock partyRb, Set partyQualifiers, Set found)
    throws MeridianException {
    	
		// The iterator and the repeat block cursor are moved in step, one next() each per pass, so
		// partyRbMsg and the cursor used by getField at the duplicate always point at the same
		// repetition.
		Iterator partyRbIter = partyRb.iterator();
		// the repeat block cursor and the iterator advance together
		while (partyRb.next())
		{
			Message partyRbMsg = (Message) partyRbIter.next();
			
			// Options are tried in order S, P, L, Q, R, C and the first non-null one wins; a later
			// option in the same repetition is never read.
			String fieldName = "PartyS";
			
			String party = partyRbMsg.getString(fieldName);
			
			if (party == null) {
				fieldName = "PartyP";
				party = partyRbMsg.getString(fieldName);
			}

			if (party == null) {
				fieldName = "PartyL";
				party = partyRbMsg.getString(fieldName);
			}
			
			if (party == null) {
				fieldName = "PartyQ";
				party = partyRbMsg.getString(fieldName);
			}
			
			if (party == null) {
				fieldName = "PartyR";
				party = partyRbMsg.getString(fieldName);
			}
			
			if (party == null) {
				fieldName = "PartyC";
				
				if (partyRbMsg.fieldExists(fieldName))
				{
					
				}
				
				// PartyC is only read when isFieldPresent reports it, so a repetition with none of
				// the options leaves party null and is skipped.
				if (isFieldPresent(partyRbMsg, fieldName)) {
					party = partyRbMsg.getString(fieldName);
				}
			}
			
			if (!Text.isBlank(party)) {

				// Party values start with a colon followed by the four-character qualifier, e.g.
				// ":DEAG//..." gives "DEAG".
				String qualifier = party.substring(1,5);
				
				if (partyQualifiers.contains(qualifier)) {
					
					if (found.contains(qualifier)) {
						// Returns at the first repeat, so at most one E84 error is raised per call
						// even if several qualifiers repeat.
						return partyRb.getField(fieldName);
					} else {
						found.add(qualifier);
					}
				}
			}
		}
		
		//all fields were tested and no failures returned a field
		return null;
    }
    
	/**
     * This method is executed automatically by the system. Validate the conditions
     * E91 and E93:
     * <ul>
     * <li>If DBNM is not present, subsequence E1 must contain the parties DEAG
     * and PSET (MT541, MT545, error E91) or REAG and PSET (other messages,
     * error E93).</li>
     * </ul>
     * @param msg the message being validated.
     * @param errors A java.util.List of errors corresponding to field validation
     *            failures.
     * @throws MeridianException if fatal program error.
     */
	public void validateE91 (Message msg, List errors)
    throws MeridianException
    {
		boolean foundDBNM = false;
		
		boolean foundDEAG = false;
		boolean foundREAG = false;
		
		boolean foundPSET = false;
		
		//if DBNM not present (any constraint applicable should be neglected if DBNM is present)
		RepeatBlock indicatorERb = msg.getRepeatBlock("IndicatorE");
		
		// The scan stops at the first indicator starting ":DBNM"; when one is present no E91 or
		// E93 error is raised at all.
		while (indicatorERb.next() && !foundDBNM) {
    		if (indicatorERb.getString("IndicatorE").startsWith(":DBNM")) {
    			foundDBNM = true;
			}
		}

		//If DBNM not present, analyze rest of E91
		if (!foundDBNM) {
			//try to find DEAG or REAG together with PSET, depending on the message type
			RepeatBlock e1Rb = msg.getRepeatBlock("E1");
			// Every term checks the message name first, so for any other message type the loop
			// never calls next() and both flags stay false, which then raises E93.
			while (((msg.getMessageName().equals("SWIFT_MT541") && !(foundDEAG && foundPSET)) && e1Rb.next())||
					(msg.getMessageName().equals("SWIFT_MT545") && !(foundDEAG && foundPSET) && e1Rb.next())||
					(msg.getMessageName().equals("SWIFT_MT542") && !(foundREAG && foundPSET) && e1Rb.next())||
					(msg.getMessageName().equals("SWIFT_MT543") && !(foundREAG && foundPSET) && e1Rb.next())||
					(msg.getMessageName().equals("SWIFT_MT547") && !(foundREAG && foundPSET) && e1Rb.next())) {
				
				RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");
				
				// Each term stops as soon as both required qualifiers are found, so later parties
				// and later E1 repetitions are not read.
				while (((msg.getMessageName().equals("SWIFT_MT541") && !(foundDEAG && foundPSET) && partyE1Rb.next())||
						(msg.getMessageName().equals("SWIFT_MT545") && !(foundDEAG && foundPSET) && partyE1Rb.next())||
						(msg.getMessageName().equals("SWIFT_MT542") && !(foundREAG && foundPSET) && partyE1Rb.next())||
						(msg.getMessageName().equals("SWIFT_MT543") && !(foundREAG && foundPSET) && partyE1Rb.next())||
						(msg.getMessageName().equals("SWIFT_MT547") && !(foundREAG && foundPSET) && partyE1Rb.next())) 
				) {
					// Loop through the E1 parties searching for the DEAG, REAG and PSET qualifiers.
		
					String party = partyE1Rb.getString("PartyS");
					
					if (Text.isBlank(party)) {
						party = partyE1Rb.getString("PartyP");
					}
					
					if (Text.isBlank(party)) {
						party = partyE1Rb.getString("PartyQ");
					}
					
					if (Text.isBlank(party)) {
						party = partyE1Rb.getString("PartyR");
					}
					
					if (Text.isBlank(party)) {
						party = partyE1Rb.getString("PartyC");
					}
					
					if (Text.isBlank(party)) {
						party = partyE1Rb.getString("PartyL");
					}
					
					
					// startsWith is called without a null check; a party repetition with none of
					// the six options would throw here.
					if (((msg.getMessageName().equals("SWIFT_MT541")||(msg.getMessageName().equals("SWIFT_MT545"))) && party.startsWith(":DEAG"))) {
						foundDEAG = true;
					}
					
					if (((msg.getMessageName().equals("SWIFT_MT542")||(msg.getMessageName().equals("SWIFT_MT543"))||(msg.getMessageName().equals("SWIFT_MT547")))) && party.startsWith(":REAG")) {
						foundREAG = true;
					}
					
					if (party.startsWith(":PSET")) {
						foundPSET = true;
					}
					
				}
			}
					
			// DEAG and PSET parties must both be present for MT541/MT545
			if (msg.getMessageName().equals("SWIFT_MT541") || msg.getMessageName().equals("SWIFT_MT545")) {	
				if (!foundDEAG || !foundPSET) {
					// Didn't find one - issue an error
					ErrorCode.set (":95a:", "E91", errors, msg, "");
				}
			}
			
			// REAG and PSET parties must both be present for the other messages
			else if (!foundREAG || !foundPSET) {
				// Didn't find one - issue an error
				ErrorCode.set (":95a:", "E93", errors, msg, "");
			}
		}
	}


   /**
    * This method is executed automatically by the system. Validate the condition E86:
    * <ul>
    * <li>The deliverer parties (DEI2, DEI1, DECU, SELL) and the receiver parties
    * (REI2, REI1, RECU, BUYR) of subsequence E1 must form an unbroken chain
    * in that order.</li>
    * </ul>
    * @param msg the message being validated.
    * @param errors A java.util.List of errors corresponding to field validation
    *            failures.
    * @throws MeridianException if fatal program error.
    */
	public void validateE86 (Message msg, List errors)
	throws MeridianException
	{
		// Sets are used because only presence matters here; repeats are reported by E84.
		Set deliverers = new HashSet();
		Set receivers = new HashSet();
		
		//collect the deliverer and receiver qualifiers of subsequence E1
		RepeatBlock e1Rb = msg.getRepeatBlock("E1");
		while (e1Rb.next()) {
			RepeatBlock partyE1RB = e1Rb.getRepeatBlock("PartyE1");
			
			while (partyE1RB.next()) {
				String party = partyE1RB.getString("PartyS");
				
				if (Text.isBlank(party)) {
					party = partyE1RB.getString("PartyP");
				}
				
				if (Text.isBlank(party)) {
					party = partyE1RB.getString("PartyQ");
				}
				
				if (Text.isBlank(party)) {
					party = partyE1RB.getString("PartyR");
				}
				
				if (Text.isBlank(party)) {
					party = partyE1RB.getString("PartyC");
				}
				
				if (Text.isBlank(party)) {
					party = partyE1RB.getString("PartyL");
				}
				
				// The substring gives the four-character qualifier; a blank party stays as it is
				// and matches neither list.
				if (!Text.isBlank(party)) {
					party = party.substring(1, 5);
				}
					
				if (delivererQualifiers.contains(party)) {
					deliverers.add(party);
				}
				
				if (receiverQualifiers.contains(party)) {
					receivers.add(party);
				}
			}
		}
		
		// Now make sure the deliverers and receivers are in the correct order.
		boolean found = false;
		
		// The lists are walked in the order DEI2, DEI1, DECU, SELL (and REI2, REI1, RECU, BUYR);
		// once one is present, every later one must be too. E.g. DEI1 and SELL without DECU gives
		// E86, while only DECU and SELL passes.
		Iterator delIter = delivererQualifiers.iterator();
		while (delIter.hasNext()) {
			if (deliverers.contains((String)delIter.next())) {
				found = true;
			} else if (found) {
				// A party is missing after an earlier one in the chain was found
				ErrorCode.set (":95a:", "E86", errors, msg, "");
				// Returns after the first break, so at most one E86 is raised even if both chains
				// are broken.
				return;
			}
		}
		
		found = false;
		
		Iterator recIter = receiverQualifiers.iterator();
		while (recIter.hasNext()) {
			if (receivers.contains((String)recIter.next())) {
				found = true;
			} else if (found) {
				// A party is missing after an earlier one in the chain was found
				ErrorCode.set (":95a:", "E86", errors, msg, "");
				return;
			}
		}
	}	
	
    /**
     * This method is executed automatically by the system. Validate the condition E08:
     * <ul>
     * <li>A cancellation (and, except for MT541/MT543, a reversal) must carry
     * exactly one previous reference (20C with qualifier PREV) in subsequence A1.</li>
     * </ul>
     * @param msg the message being validated.
     * @param errors A java.util.List of errors corresponding to field validation
     *            failures.
     * @throws MeridianException if fatal program error.
     */
    public void validateE08 (Message msg, List errors)
    throws MeridianException
    {
    	// Tag 20C, Qualifier PREV

    	int prevA1Found = 0;
    	RepeatBlock a1Rb = msg.getRepeatBlock("A1");
    	// Every PREV in A1 is counted so that both none and more than one fail the exactly-one
    	// rule.
    	while (a1Rb.next()) {		
    		// We are either trying to find 0 or exactly 1 previous reference, never more than 1
    		String reference = a1Rb.getString("Reference");
        if (reference != null) {
    		  if (reference.startsWith(":PREV")) {
    			  prevA1Found++;
    		  }	
        }
    	}

    	// MT541 and MT543 only check CANC and report on the message function field.
    	if (msg.getMessageName().equals("SWIFT_MT541") || msg.getMessageName().equals("SWIFT_MT543")) {
    		// For MT541 and MT543 only CANC is checked and the error is attached to the
    		// Message_Function field; other messages also check RVSL and report against tag 20C.
    		if (msg.getString("Message_Function").startsWith("CANC")) {
    			if (prevA1Found != 1) {
    				ErrorCode.set (msg.getField("Message_Function"), "E08", errors, msg);
    			}
    		}
    	} else {
    		if ( (msg.getString("Message_Function").startsWith("CANC") && (prevA1Found != 1))
    		    || (msg.getString("Message_Function").startsWith("RVSL") && (prevA1Found != 1)) ) {
    			ErrorCode.set (":20C:", "E08", errors, msg, "");
    		}
    	}
    }

    /**
     * This method is executed automatically by the system. Validate the condition E52:
     * <ul>
     * <li>A subsequence E1 that contains the party PSET must not contain a
     * safekeeping account.</li>
     * </ul>
     * @param msg the message being validated.
     * @param errors A java.util.List of errors corresponding to field validation
     *            failures.
     * @throws MeridianException if fatal program error.
     */
    public void validateE52 (Message msg, List errors)
    throws MeridianException
    {
    	RepeatBlock e1Rb = msg.getRepeatBlock("E1");
    	while (e1Rb.next()) {
    		boolean foundPSET = false;
    		RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");
    		// The search stops at the first PSET in this E1 repetition.
    		while (partyE1Rb.next() && !foundPSET) {
    			String party = partyE1Rb.getString("PartyS");

    			if (Text.isBlank(party)) {
    				party = partyE1Rb.getString("PartyP");
    			}

					if (Text.isBlank(party)) {
						party = partyE1Rb.getString("PartyQ");
					}

					if (Text.isBlank(party)) {
						party = partyE1Rb.getString("PartyR");
					}

					if (Text.isBlank(party)) {
						party = partyE1Rb.getString("PartyC");
					}

				if (Text.isBlank(party)) {
					party = partyE1Rb.getString("PartyL");
				}
					
				// startsWith is called without a null check, so each party repetition is expected
				// to carry one of the six options.
				if (party.startsWith(":PSET")) {
    				foundPSET = true;
    			}
    		}

    		if (foundPSET) {
    			String fieldName = "SafeKeeping_AccountA";
    			// Option A is tried first; option B is read only when A is null.
    			String skac = e1Rb.getString(fieldName);
    			if (skac == null) {
    				fieldName = "SafeKeeping_AccountB";
    				skac = e1Rb.getString(fieldName);
    			}

    			if (!Text.isBlank(skac)) {
    				ErrorCode.set (e1Rb.getField(fieldName), "E52", errors, msg);
    			}
    		}
    	}
    }

    
    /**
     * This method is executed automatically by the system. Validate the condition E63:
     * <ul>
     * <li>A sequence F that contains the party EXCH or TRRE must not contain
     * an account.</li>
     * </ul>
     * @param msg the message being validated.
     * @param errors A java.util.List of errors corresponding to field validation
     *            failures.
     * @throws MeridianException if fatal program error.
     */
    public void validateE63 (Message msg, List errors)
    throws MeridianException
    {
    	RepeatBlock fRb = msg.getRepeatBlock("F");
    	while (fRb.next()) {
		
    		boolean foundEXCHTRRE = false;	
    		RepeatBlock partyfRb = fRb.getRepeatBlock("PartyF");
    		
    		// Only options P, Q and R are read here; parties in other options never trigger E63.
    		while (partyfRb.next() && !foundEXCHTRRE) {		
    			String party = partyfRb.getString("PartyP");
				
    			if (Text.isBlank(party)) {
    				party = partyfRb.getString("PartyQ");
    			}

    			if (Text.isBlank(party)) {
    				party = partyfRb.getString("PartyR");
    			}

    			if (!Text.isBlank(party) && (party.startsWith (":EXCH") || party.startsWith(":TRRE"))) {
    				foundEXCHTRRE = true;
    			}
    		}

    		// Now look for an 97a (qualifier Account)
    		if (foundEXCHTRRE) {
    			String fieldName = "Account";
				String accountField = fRb.getString(fieldName);
    			if (!Text.isBlank(accountField)) {
    				ErrorCode.set (fRb.getField(fieldName), "E63", errors, msg);
    				// Stops at the first offending sequence F, so at most one E63 is raised.
    				break;
    			}
    		}
    	}
    }
}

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

public class MT542 extends MT5XX implements RuleValidator, InitialiseValidator {
	public static final String _revision = "$Id: MT542.java,v 1.9 2013-11-20 08:21:42 devuser Exp $";

	private static Logger logger = Logger.getLogger(MT542.class.getName());
	
	private final String[] amountData = { "ACRU", "ANTO", "BOOK", "CHAR",
			"COUN", "DEAL", "EXEC", "ISDI", "LADT", "LEVY", "LOCL", "LOCO",
			"MARG", "OTHR", "REGF", "SETT", "SHIP", "SPCN", "STAM", "STEX",
			"TRAN", "TRAX", "VATA", "WITH", "COAX", "ACCA", "RSCH" };
	
	private Set amountQualifiers = new HashSet();

	private final String[] partyDataE1 =  
						{ "BUYR", "DEAG", "DECU", "DEI1", "DEI2", "PSET", "REAG", "RECU", "REI1", "REI2", "SELL" };
	private Set partyQualifiersE1 = new HashSet();

	private final String[] partyDataE2 = 
						{ "ACCW", "BENM", "PAYE", "DEBT", "INTM"};
	private Set partyQualifiersE2 = new HashSet();

	private final String[] partyDataF = { "EXCH", "MEOR", "MERE", "TRRE", "VEND", "TRAG", "QFIN",
			"BRKR" };
	private Set partyQualifiersF = new HashSet();

	private final String[] delivererData = { "DEI2", "DEI1", "DECU", "SELL" };
	/**
	 * The order of this list matters to C6. A chain of deliverers is checked from the first one
	 * present towards SELL.
	 */
	private List delivererQualifiers = new ArrayList();

	private final String[] receiverData = { "REI9", "REI8", "REI7", "REI6",
			"REI5", "REI4", "REI3", "REI2", "REI1", "RECU", "BUYR" };
	/**
	 * The order of this list matters to C6. A chain of receivers is checked from the first one
	 * present towards BUYR.
	 */
	private List receiverQualifiers = new ArrayList();

	protected StaticDataCache staticDataCache;
	
	/**
	 * Set by C1 from the :SETT amount. It keeps its last value across messages when a later
	 * message has no :SETT amount.
	 */
	private String settlementCcy = "";
	private double settlementAmount = 0.0;

	public MT542() {
	}

	/**
	 * Fills the qualifier sets and lists from the arrays. It must run before validate(); until
	 * then the sets are empty, and C1, C4 and C6 match no qualifier and report nothing. Each call
	 * adds the entries again, so the two lists get duplicates, which does not change the result of
	 * C6.
	 */
	public void init(StaticDataCache staticDataCache) {
		
		for (int i = 0; i < amountData.length; i++) {
			amountQualifiers.add(amountData[i]);
		}

		for (int i = 0; i < partyDataE1.length; i++) {
			partyQualifiersE1.add(partyDataE1[i]);
		}

		for (int i = 0; i < partyDataE2.length; i++) {
			partyQualifiersE2.add(partyDataE2[i]);
		}

		for (int i = 0; i < partyDataF.length; i++) {
			partyQualifiersF.add(partyDataF[i]);
		}

		for (int i = 0; i < delivererData.length; i++) {
			delivererQualifiers.add(delivererData[i]);
		}

		for (int i = 0; i < receiverData.length; i++) {
			receiverQualifiers.add(receiverData[i]);
		}

	}	
	
	/**
	 * C1 runs before the other rules, so settlementCcy and settlementAmount are already set for
	 * this message when the rest run. Each rule adds its own errors to the list, so one message
	 * can collect errors from several rules.
	 */
	public void validate(Message msg, List errors) throws MeridianException {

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
		validateC15(msg, errors);
		validateC16(msg, errors);
		validateC17(msg, errors);
	}
	
	/*
	C05: A BIC given in field 95P of subsequence E2 for the qualifiers :ACCW, :INTM or :PAYE must not be a BEI.
	*/
	private void validateC05(Message msg, List errors) throws MeridianException {

		RepeatBlock rbE2 = msg.getRepeatBlock("E2");
		
		for (Iterator iterE2 = rbE2.iterator(); iterE2.hasNext();) {

			Message msgE2 = (Message) iterE2.next();
			
			RepeatBlock rbPartyE2 = msgE2.getRepeatBlock("PartyE2");
			
			for (Iterator iterPartyE2 = rbPartyE2.iterator(); iterPartyE2.hasNext();) {

				Message msgPartyE2 = (Message)iterPartyE2.next(); 
				
				Field partyE2 = msgPartyE2.getField("PartyP");
				logger.debug("MT542: validateC05: partyE2: " + partyE2); 
				
				if ( partyE2!=null ){
					String partyE2Value = partyE2.getString();
					
					String qualifiers1 = "";
					String qualifiers3 = partyE2.getMetaData("Qualifiers3");
					
				    if (!Text.isBlank(partyE2Value)) {
						// qualifier is taken from the raw value, e.g. ":ACCW//..."
						qualifiers1 = partyE2Value.substring(1,5);
						logger.debug("MT542: validateC05: qualifiers1: " + qualifiers1); 
					}
					
				    if (!Text.isBlank(qualifiers3) && qualifiers3.equals("BIC") &&
							(qualifiers1.equals("ACCW") || qualifiers1.equals("INTM") || qualifiers1.equals("PAYE"))) {
						
						// Skips the seven characters of ":ACCW//", so only the BIC is left for the
						// BEI lookup.
						String BIC = partyE2Value.substring(7);
						logger.debug("MT542: validateC05: BIC: " + BIC);
						 					
						staticDataCache = StaticDataCacheFactory.getStaticDataCache();
						logger.debug("MT542: validateC05: staticDataCache: " + staticDataCache);
						
						if (staticDataCache.isBEI(BIC)) {
							ErrorCode.set(partyE2, "C05", errors, msg);
						}
						  
					}
				}
			}
		}
		
	}
	
	/*
	C1: If any of the optional repetitive Subsequence E3 Amounts are present, each qualifier must only occur once.
	    The settlement amount and currency are recorded from the :SETT amount.
	*/
	private void validateC1(Message msg, List errors) throws MeridianException { 
		  
		// Shared by all E3 repetitions, so a qualifier repeated in a later E3 is also reported as
		// E87.
		Set found = new HashSet();
		
		RepeatBlock e3Rb = msg.getRepeatBlock("E3");
		Iterator e3Iter = e3Rb.iterator();
		
		while(e3Iter.hasNext()){
			
			Message e3Msg = (Message) e3Iter.next();
			
			RepeatBlock amountRb = e3Msg.getRepeatBlock("Amount");
			
			for(Iterator amountIter = amountRb.iterator(); amountIter.hasNext(); ){
				Message amountMsg = (Message) amountIter.next();
				String sAmount = amountMsg.getString("Amount"); 
				String amountQualifier = sAmount.substring(1,5);
	
				if (amountQualifiers.contains(amountQualifier)) {			
					if (found.contains(amountQualifier)) {
						Field FF19A = amountMsg.getField("Amount");
						ErrorCode.set(FF19A, "E87", errors, msg);
						
					} else {
						found.add(amountQualifier);
						// Only the first :SETT amount is recorded. Later ones are reported as
						// duplicates and not read.
						if (amountQualifier.equals("SETT")) {
							 settlementAmount = extractValue(sAmount);
							 settlementCcy = extractCurrency(sAmount); 
						}
					}
				}
			}
		}
	}
	
	/*
	C2: If :TOSE: is present, then :SETT: must also be present.
	*/
	private void validateC2(Message msg, List errors) throws MeridianException {

		boolean foundTOSE = false;
		boolean foundSETT = false;
		 
		RepeatBlock numCountRb = msg.getRepeatBlock("NumCount");
		while (numCountRb.next()) {
			String numCount = numCountRb.getString("NumberCount");
			if (numCount.startsWith(":TOSE")) {
				foundTOSE = true;
			}
			if (numCount.startsWith(":SETT")) {
				foundSETT = true;
			}
		}
		if (foundTOSE && !foundSETT) {
			ErrorCode.set(":99B:", "E90", errors, msg, "");
		}		
	}
	
	/*
	C3: If Exchange_Rate is present in a Subsequence E3, its Amounts must have a qualifier :RESU:.

		If Exchange_Rate is not present, its Amounts must not have a qualifier :RESU:.
	*/
	private void validateC3(Message msg, List errors) throws MeridianException { 
		
		RepeatBlock e3Rb = msg.getRepeatBlock("E3");  
		Iterator e3Iter = e3Rb.iterator();
		
		while(e3Iter.hasNext()){
			
			Message e3Msg = (Message) e3Iter.next();
			
			boolean foundRESU = false;
			 
			RepeatBlock amountRb = e3Msg.getRepeatBlock("Amount");
			// Stops at the first :RESU amount, because one is enough for C3.
			while (amountRb.next() && !foundRESU) {
				if (amountRb.getString("Amount").startsWith(":RESU")) {
					foundRESU = true;
				}
			}
			String exRate = e3Msg.getString("Exchange_Rate");
			// Reports E62 when exactly one of Exchange_Rate and a :RESU amount is present.
			if (exRate != null && !foundRESU || exRate == null && foundRESU) {
				Field FF92B = e3Msg.getField("Exchange_Rate");
				ErrorCode.set(FF92B, "E62", errors, msg);
			}	
		}	
	}
	
	/*
	C4: Each party qualifier must only occur once within the sequences E1, within E2 and within F
	*/
	private void validateC4(Message msg, List errors) throws MeridianException {
		
		// Cleared between E1, E2 and F, so a qualifier is unique per sequence group, across all
		// repetitions of that group.
		Set found = new HashSet();
		
		RepeatBlock e1Rb = msg.getRepeatBlock("E1");
		while (e1Rb.next()){
			   RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");
			   Field party = c4Helper(partyE1Rb, partyQualifiersE1, found); 
			   if( party != null ){
				   ErrorCode.set(party, "E84", errors, msg);
				   // Stops at the first duplicate. A duplicate in E1 therefore means E2 and F are
				   // not checked.
				   return;
			   }
			}  
		
		found.clear();
		
		RepeatBlock e2Rb = msg.getRepeatBlock("E2");
		while (e2Rb.next()){
			   RepeatBlock partyE2Rb = e2Rb.getRepeatBlock("PartyE2");
			   Field party = c4Helper(partyE2Rb, partyQualifiersE2, found); 
			   if( party != null ){
				   ErrorCode.set(party, "E84", errors, msg);
				   return;
			   }
			}  
		
		found.clear();
		
		RepeatBlock fRb = msg.getRepeatBlock("F");
		while (fRb.next()){
			   RepeatBlock partyFRb = fRb.getRepeatBlock("PartyF"); 
			   Field party = c4Helper(partyFRb, partyQualifiersF, found); 
			   if( party != null ){
				   ErrorCode.set(party, "E84", errors, msg);
				   return;
			   }
			}
	}
	
	/*
	 * @return the first party field whose qualifier was already found, or null
	 */
	private Field c4Helper(RepeatBlock partyRb, Set partyQualifiers, Set found) throws MeridianException {
		
		String fieldName;
		
		for (Iterator partyRbIter = partyRb.iterator(); partyRbIter.hasNext();){
			  
			   Message msgRb = (Message) partyRbIter.next();
					  
			   // The party text is taken from the first option that returns a value, in the order
			   // S, P, Q, R, C, L. fieldName keeps that option so the error can point at the
			   // matching field.
			   fieldName = "PartyS";
			   String party = msgRb.getString(fieldName); 
			   
			   if(party == null) {
			   	fieldName = "PartyP";
				   party = msgRb.getString(fieldName);   
			   }
			   if(party == null) {
				   	fieldName = "PartyQ";
					   party = msgRb.getString(fieldName);   
			   }
			   if(party == null) {
				   	fieldName = "PartyR";
					   party = msgRb.getString(fieldName);   
			   }
			   if(party == null) {
				   	fieldName = "PartyC";
				   // Option C is read only when the field exists and is present.
				   if (msgRb.fieldExists(fieldName) && isFieldPresent(msgRb, fieldName)) {
					   party = msgRb.getString(fieldName);
					   }
			   }
			   if(party == null) {
				   	fieldName = "PartyL";
					   	party = msgRb.getString(fieldName);   
			   }
				    
			   if( party != null ){
				   // Characters 1 to 4 of ":REAG//..." are "REAG". Qualifiers outside
				   // partyQualifiers are neither counted nor reported.
				   String qualifier = party.substring(1, 5);
				   if( partyQualifiers.contains(qualifier)) {
					   if( found.contains(qualifier)) {
						   return msgRb.getField(fieldName);
					   }
					   else {
						   found.add(qualifier);
					   }
				   } 
			   }
		}
		return null;
	}
	
	/*
	C5: If the Indicator ":DBNM:" is not present, then both the qualifier :REAG and the
	    qualifier :PSET must be present in Party Identifier Field 95a of sequence E1.
	*/
	private void validateC5(Message msg, List errors) throws MeridianException {

		boolean foundDBNM = false;
		boolean foundREAG = false;
		boolean foundPSET = false;
		 
		RepeatBlock indicatorERb = msg.getRepeatBlock("IndicatorE");
		// One :DBNM indicator turns off the REAG/PSET requirement.
		while (indicatorERb.next() && !foundDBNM) {
			if (indicatorERb.getString("IndicatorE").startsWith(":DBNM")) {
				foundDBNM = true;
			}
		}
		if (!foundDBNM){	
		
		// Both loops stop as soon as :REAG and :PSET have both been seen.
		for(RepeatBlock e1Rb = msg.getRepeatBlock("E1"); (!foundREAG || !foundPSET)
				&& e1Rb.next(); ) {
		  
			for (RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");
				 (!foundREAG || !foundPSET) 
				 && partyE1Rb.next();) {
			 	
			      String party = partyE1Rb.getString("PartyS");
			      if (party == null) 
			        party = partyE1Rb.getString("PartyP");
			     if (party == null) 
				    party = partyE1Rb.getString("PartyQ");
			     if (party == null) 
				    party = partyE1Rb.getString("PartyR");
			     if (party == null) 
				    party = partyE1Rb.getString("PartyC");
			     if (party == null) 
				    party = partyE1Rb.getString("PartyL");
			     
			     if (party.startsWith(":REAG")) {
				    foundREAG = true;
			     }
			     if (party.startsWith(":PSET")) {
				     foundPSET = true;
			     }	
			}	
		}
		
		if (!foundREAG || !foundPSET) {
			ErrorCode.set(":95a:", "E93", errors, msg, "");
		}
		}
	}
	
	/*
	C6: If a deliverer qualifier (:DEI2:, :DEI1:, :DECU:, :SELL:) is present in sequence E1, every deliverer
	    qualifier after it in this order must also be present; the same applies to the receiver qualifiers
	    (:REI9: ... :REI1:, :RECU:, :BUYR:).
	*/
	private void validateC6(Message msg, List errors) throws MeridianException {

		Set deliverers = new HashSet(); 
		Set receivers = new HashSet(); 
		
		RepeatBlock e1Rb = msg.getRepeatBlock("E1");
		while (e1Rb.next()){
		
			for (RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");
				 partyE1Rb.next();){
			 	
			      String party = partyE1Rb.getString("PartyS");
			      if ( party==null )
			    party = partyE1Rb.getString("PartyP");
			     if ( party==null )
				    party = partyE1Rb.getString("PartyQ");
			     if ( party==null )
				    party = partyE1Rb.getString("PartyR");
			     if ( party==null )
				    party = partyE1Rb.getString("PartyC");
			     if ( party==null )
				    party = partyE1Rb.getString("PartyL");
			
			      // Reduced to the four-letter qualifier, for example ":DEI1//..." becomes "DEI1".
			      party = party.substring(1,5); 
			      if (delivererQualifiers.contains(party)) {
			    	  deliverers.add(party);
			      }
			      if (receiverQualifiers.contains(party)) {
			    	  receivers.add(party);
			      }
			}
		}
		boolean found = false;	
	    // Once a qualifier in the list is present, every later entry must be present too. For
	    // example, with DEI1 and SELL present and DECU absent, E86 is reported at DECU. With only
	    // SELL present there is no error, because nothing follows it.
	    for (Iterator delIter = delivererQualifiers.iterator(); delIter.hasNext(); ) {
	    	
	    	if (deliverers.contains((String)delIter.next())) {
	    		found = true;
	    		continue;
	    	} else if (found) {
		
	    		ErrorCode.set(":95a:", "E86", errors, msg, "");
	    		// At most one E86 comes from the deliverer check, and the receiver check is
	    		// skipped when it fires.
	    		return;
			}
	    		}
		found = false;
	    for (Iterator recIter = receiverQualifiers.iterator(); recIter.hasNext(); ) {
			if (receivers.contains((String)recIter.next())) {
				found = true;
				continue;
			} else if (found) {
				ErrorCode.set(":95a:", "E86", errors, msg, "");
				return;
			}
		}	
	    
	}
	
	/*
	C7: In a cancellation message, Subsequence A1 must be present and contain exactly one Reference
	    with qualifier :PREV:.
	*/
	private void validateC7(Message msg, List errors) throws MeridianException {

		RepeatBlock rbA1 = msg.getRepeatBlock("A1");
		if (msg.getString("Message_Function").startsWith("CANC")) {
			// A cancellation without any A1 gets E08 on Message_Function.
			if(rbA1.size()<1){
				ErrorCode.set(msg.getField("Message_Function"), "E08", errors, msg);
		    }else{
		    	int prevCount = 0;
				while(rbA1.next()){
					if(rbA1.getString("Reference").startsWith(":PREV"))
						prevCount++;			
				}//end while
				// E08 is reported when there is no :PREV reference or more than one.
				if(prevCount != 1)//no :PREV reference, or more than one
					ErrorCode.set(rbA1.getField("Reference"), "E08", errors, msg);
		    }//end else     
		}//end if
		
	}
	
	/*
	C8: If a party with the qualifier :PSET: is present in a sequence E1, a Safekeeping Account
	    must not be present in that sequence.
	*/
	private void validateC8(Message msg, List errors) throws MeridianException {

		for(RepeatBlock e1Rb = msg.getRepeatBlock("E1"); e1Rb.next();){
			// Reset for each E1, so a :PSET party only forbids the safekeeping account of its own
			// sequence.
			boolean foundPSET = false;
			for(RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1"); partyE1Rb.next() && !foundPSET;){
				String party = partyE1Rb.getString("PartyS");
				if ( party==null )
				party = partyE1Rb.getString("PartyP");
			if ( party==null )
				party = partyE1Rb.getString("PartyQ");
			if ( party==null )
				party = partyE1Rb.getString("PartyR");
			if ( party==null )
				party = partyE1Rb.getString("PartyC");
			if ( party==null )
				party = partyE1Rb.getString("PartyL");
				if (party.startsWith(":PSET")) {
					foundPSET = true;
				}		
			}	
			if (foundPSET) {
				// Option A is looked at first. Option B is read only when A is absent.
				String fieldName = "SafeKeeping_AccountA";
				String skac = e1Rb.getString(fieldName);
				if (skac == null) {
					fieldName = "SafeKeeping_AccountB";
					skac = e1Rb.getString(fieldName);
				}	
				if (skac != null) {
					ErrorCode.set(e1Rb.getField(fieldName), "E52", errors, msg);
				}	
			}	
		}	
	}	
	/*
	C9: The Indicators :FXCX//FXNO and :FXCX//FXYE may only be used with the function of the message
	    cancellation.
	    The qualifier SINO of Indicator :FXCX : must only be used with the function of the message new.
	*/
	private void validateC9(Message msg, List errors) throws MeridianException {
		
	  for (RepeatBlock indicatorERb = msg.getRepeatBlock("IndicatorE");
		   indicatorERb.next();){
		 
		   // Only the first misused FXCX indicator is reported.
		   if (	(indicatorERb.getString("IndicatorE").startsWith(":FXCX//FXNO")
			  	 && !msg.getString("Message_Function").startsWith("CANC")) ||
			  	 (indicatorERb.getString("IndicatorE").startsWith(":FXCX//FXYE") && 
			   !msg.getString("Message_Function").startsWith("CANC")) ||
			   (indicatorERb.getString("IndicatorE").startsWith(":FXCX//SINO") && 
 			   !msg.getString("Message_Function").startsWith("NEWM")))
  	  {
			   ErrorCode.set(indicatorERb.getField("IndicatorE"), "E14", errors, msg);
			   break;
		  }
	  }
	}
	/*
	C10: If the Indicator :DBNM: is present, the qualifier :BUYR: must be present in sequence E1.
	*/
	private void validateC10(Message msg, List errors) throws MeridianException {
		
		  boolean foundDBNM = false;
		  
		  RepeatBlock indicatorERb = msg.getRepeatBlock("IndicatorE");
		  while ( indicatorERb.next() && !foundDBNM) {
			  if(indicatorERb.getString("IndicatorE").startsWith(":DBNM")) {
				  foundDBNM = true;
			  }				  	
		  }	  
	  if (foundDBNM) {	  
		  boolean foundBUYR = false;
		  for (RepeatBlock e1Rb = msg.getRepeatBlock("E1"); 
				  e1Rb.next() && !foundBUYR;){
		  
			for (RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");
				 partyE1Rb.next() && !foundBUYR;){
			 	
			      String party = partyE1Rb.getString("PartyS");
			      if ( party==null )
			    party = partyE1Rb.getString("PartyP");
			     if ( party==null )
				    party = partyE1Rb.getString("PartyQ");
			     if ( party==null )
				    party = partyE1Rb.getString("PartyR");
			     if ( party == null )
				    party = partyE1Rb.getString("PartyC");
			     if ( party==null )
				    party = partyE1Rb.getString("PartyL");
			     
			     if (party.startsWith(":BUYR")) {
				    foundBUYR = true;
			     }
			}	
		}	    
		  if (!foundBUYR) {
		      ErrorCode.set(":95a:", "E70", errors, msg, "");
		  }
	  }		
		
	}
	
	/*
	C11: If the Indicator :DBNM//VEND: is present, the qualifier :VEND: must be present in subsequence F.
	*/
	private void validateC11(Message msg, List errors) throws MeridianException {
		
		  boolean foundDBNMVEND = false;
		  
              RepeatBlock indicatorERb = msg.getRepeatBlock("IndicatorE");
              while ( indicatorERb.next() && !foundDBNMVEND) {
            	  if(indicatorERb.getString("IndicatorE").startsWith(":DBNM//VEND")) {
            		  foundDBNMVEND = true;
            	  }
              }	  
		  if (foundDBNMVEND) {	  
		  
			  boolean foundVEND = false;
			  for (RepeatBlock fRb = msg.getRepeatBlock("F"); 
				  fRb.next() && !foundVEND;){
		  
				  for (RepeatBlock partyFRb = fRb.getRepeatBlock("PartyF");
						 partyFRb.next() && !foundVEND;){
				 	
					      String party = partyFRb.getString("PartyS");
					      if ( party==null )
					    party = partyFRb.getString("PartyP");
					     if ( party==null )
						    party = partyFRb.getString("PartyQ");
					     if ( party==null )
						    party = partyFRb.getString("PartyR");
					     if ( party==null )
						    party = partyFRb.getString("PartyC");
					     if ( party==null )
						    party = partyFRb.getString("PartyL");
					     
					     if (party.startsWith(":VEND")) {
						    foundVEND = true;
					     }
				}	
			}	    
		      if (!foundVEND) {
			      ErrorCode.set(":95a:", "D71", errors, msg, "");
			  }
		  }				
	}
	
	/*
	C12: If a Financial Instrument Quantity is present in Subsequence A1, the Indicator :SETR: with one
	     of the following qualifiers must be present:
	      :SETR//PAIR  Trade pair
	      :SETR//TURN  Turn Around
	*/
	private void validateC12(Message msg, List errors) throws MeridianException {
		  
	  boolean found = false;
	  boolean foundSETR = false;
	  
	  RepeatBlock a1Rb = msg.getRepeatBlock("A1");
	  while (a1Rb.next() ){
	    // A single non-blank quantity in any A1 is enough to require :SETR//PAIR or :SETR//TURN.
	    String finInstrQty = a1Rb.getString("FinancialInstrumentQuantity");
	    if ( !Text.isBlank(finInstrQty) ){
	      found = true;
	      break;
	    }
	  }
	  
	  if ( found ){	
	  for (RepeatBlock indicatorERb = msg.getRepeatBlock("IndicatorE");
			       indicatorERb.next() && !foundSETR;) {
			     
	      String indicatorE = indicatorERb.getString("IndicatorE");
	      if(indicatorE.startsWith(":SETR//PAIR") || indicatorE.startsWith(":SETR//TURN")) {
			  foundSETR = true;
			  break;
			}
	  }    	      
	  
	  if ( !foundSETR == true) {
	      ErrorCode.set(":36B:", "C50", errors, msg, "");
	  }
	}
	}
	
	/*
	C13: The field :36B::SETT: may occur at most twice; if it occurs twice, one occurrence must use the
	     qualifier :AMOR: and the other the qualifier :FAMT:
	*/
	private void validateC13(Message msg, List errors) throws MeridianException {
		int countSetts = 0;
		boolean amorFound = false;
		boolean famtFounf = false;
		RepeatBlock quantityFinancialInstrumentRB = msg.getRepeatBlock("Instrument_Qty_to_Settle");
		while (quantityFinancialInstrumentRB.next()){
			String f36B = quantityFinancialInstrumentRB.getString("Instrument_Qty_to_Settle");
			if (f36B.startsWith(":SETT")){
				countSetts++;
				// Counting stops at three, since any count above two already breaks C13.
				if(countSetts > 2) //cannot exist more than two ":SETT" qualifiers
					break;
				if(f36B.startsWith(":SETT//AMOR")) { 
					amorFound = true;
				} else if(f36B.startsWith(":SETT//FAMT")) {
					famtFounf = true;
				}
			}
		}
	
		if(countSetts > 2) {
			ErrorCode.set(":36B::SETT", "C71", errors, msg, "");
		} else if (countSetts == 2) {
			if(!amorFound || !famtFounf) {
				ErrorCode.set(":36B::SETT", "C71", errors, msg, "");
			}
		}
	}
	
	/*
	C14: The Account of a Subsequence F Additional Financial_Details must not be present if a Party
	     Identifier Field 95a of that subsequence has a qualifier :EXCH: or :TRRE:.
	*/
	private void validateC14(Message msg, List errors) throws MeridianException {
		 
		for (RepeatBlock fRb = msg.getRepeatBlock("F"); fRb.next();){
			 boolean foundEXCHTRRE = false;
			 
			 for (RepeatBlock partyfRb = fRb.getRepeatBlock("PartyF");
				  partyfRb.next() && !foundEXCHTRRE;){
				 
				 // Only options P, Q and R are looked at here, and a blank value counts as absent.
				 String party = partyfRb.getString("PartyP");
				if (Text.isBlank(party)) {
					 party = partyfRb.getString("PartyQ");
				 }
				 if (Text.isBlank(party)) {
					party = partyfRb.getString("PartyR");
				}
				 if ( !Text.isBlank(party) && 
					  ( party.startsWith(":EXCH") ||
					 	party.startsWith(":TRRE") ) ){
				 foundEXCHTRRE = true;
				 }
			} 
			if ( foundEXCHTRRE ){
				String fieldName = "Account";
				String accountField = fRb.getString(fieldName);
				if (!Text.isBlank(accountField)) {
					ErrorCode.set(fRb.getField(fieldName), "E63", errors, msg);
					// Only the first F sequence that breaks C14 is reported.
					break;
				}
			}
		}
	}
	
	/*
	C15: Checks the Party fields 95a against rule E98.
	*/
	private void validateC15(Message msg, List errors) throws MeridianException {
		RepeatBlock rb95a = msg.getRepeatBlock("Party");
		validateE98_F95a(rb95a, errors, msg);
	}
		
	/*
	 C16: Checks the place fields 94a and the party fields 95a of sequences E1, E2 and F against rule E99.
	*/	
	private void validateC16(Message msg, List errors) throws MeridianException {
		
		validateE99_F94a(msg, "Place", errors);
		validateE99_F94a(msg, "PlaceOfSafeKeeping", errors);

		final String[] partySequencesArray = { "E1", "E2", "F" };
		final String[] partyBlocksArray = { "PartyE1", "PartyE2", "PartyF" };
		validateE99_F95a(partySequencesArray, partyBlocksArray, msg, errors);

	}
	
	/*
	 * C17: Checks the party fields 95a of the Additional Financial details
	 * (Subsequence F) against rule E88.
	*/
	private void validateC17(Message msg, List errors) throws MeridianException {
		
		String sequenceName = "F";
		String blockName = "PartyF";
		validateE88_F95a(msg, sequenceName, blockName, errors);
		
	}
	
	// Amount value of a 19A field; an "N" sign before the currency makes it negative
	private double extractValue(String sAmount) {
		
		char checkNumeric = sAmount.charAt(10);
		if ( checkNumeric>='1' && checkNumeric<='9') {
			return Double.parseDouble(sAmount.substring(10).replace(',', '.'));
		} else {
			if ( sAmount.substring(11).equals(","))
				return new Double(0.0);
			else
			return (Double.parseDouble(sAmount.substring(11).replace(',', '.')) * (-1) );
		}
	}
	
	/**
	 * Uses the same sign test as extractValue. The result is "EUR" for ":SETT//EUR123,45", taken
	 * from characters 7 to 9, and "EUR" for ":SETT//NEUR5,5", taken from characters 8 to 10.
	 */
	private String extractCurrency(String sAmount) {
		
		char checkNumeric = sAmount.charAt(10);
		if ( checkNumeric>='1' && checkNumeric<='9') {
			return sAmount.substring(7,10);
		} else {
			return sAmount.substring(8,11);
		}
	}
	
}

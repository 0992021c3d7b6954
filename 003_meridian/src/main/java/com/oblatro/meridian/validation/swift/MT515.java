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

public class MT515 extends MT5XX implements RuleValidator, InitialiseValidator {

	public static final String _revision = "$Id: MT515.java,v 1.10 2014-11-18 09:37:02 devuser1 Exp $";

	/**
	 * The logger is obtained under the MT502 class name, so output from this class appears under
	 * that category.
	 */
	private static Logger logger = Logger.getLogger(MT502.class.getName());
	
	protected StaticDataCache staticDataCache;

	// Amount qualifiers
	private final String[] amountData = { "ACRU", "ANTO", "CHAR", "COUN",
			"DEAL", "EXEC", "ISDI", "LEVY", "LOCL", "LOCO", "MARG", "OTHR",
			"POST", "REGF", "SETT", "SHIP", "SPCN", "STAM", "STEX", "TRAN",
			"TRAX", "VATA", "WITH", "COAX", "ACCA" };

	private Set amountQualifiers = new HashSet();

	// Party qualifiers that may appear only once per sequence (D1, D2, E)
	private final String[] partyDataE1 = { "BUYR", "DEAG", "DECU", "DEI1",
			"DEI2", "PSET", "REAG", "RECU", "REI1", "REI2", "SELL" };

	private Set partyQualifiersD1 = new HashSet();

	private final String[] partyDataE2 = { "ACCW", "BENM", "DEBT", "PAYE",
			"INTM" };

	private Set partyQualifiersD2 = new HashSet();

	private final String[] partyDataF = { "EXCH", "MEOR", "MERE", "TRRE",
			"INVE", "VEND", "TRAG" };

	private Set partyQualifiersE = new HashSet();

	// Deliverer and receiver chains, in the order they are checked
	private final String[] delivererData = { "DEI2", "DEI1", "DECU", "SELL",
			"DEAG" };

	/**
	 * Kept as a List, not a Set, because validateC5 depends on the order of the entries.
	 */
	private List delivererQualifiers = new ArrayList();

	private final String[] receiverData = { "REI2", "REI1", "RECU", "BUYR",
			"REAG" };

	private List receiverQualifiers = new ArrayList();

	private String settlementCcy = "";

	private double settlementAmount = 0d;

	/**
	 * Fills the lookup collections from the arrays; it must run before validate, or every
	 * qualifier test finds nothing. Calling it twice only repeats entries in the two lists, which
	 * does not change the outcome of the chain checks.
	 */
	public void init(final StaticDataCache staticDataCache) {
		int i;
		for (i = 0; i < amountData.length; i++)
			amountQualifiers.add(amountData[i]);
		for (i = 0; i < partyDataE1.length; i++)
			partyQualifiersD1.add(partyDataE1[i]);
		for (i = 0; i < partyDataE2.length; i++)
			partyQualifiersD2.add(partyDataE2[i]);
		for (i = 0; i < partyDataF.length; i++)
			partyQualifiersE.add(partyDataF[i]);
		for (i = 0; i < delivererData.length; i++)
			delivererQualifiers.add(delivererData[i]);
		for (i = 0; i < receiverData.length; i++)
			receiverQualifiers.add(receiverData[i]);
	}


	public void validate(Message msg, List errors) throws MeridianException {
		validateAmount(msg, errors);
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
    }

	/**
	 * The amount in field 90B of the price block must contain a decimal comma
	 * (T43) and must not be negative (T40).
	 * 
	 */
	private void validateAmount(Message msg, List errors)
			throws MeridianException {
		
		//looping through the price repetition block
	    RepeatBlock rbPrice = msg.getRepeatBlock("C2Price");
	    // Each price occurrence is checked on its own; a T43 error skips the sign check for that
	    // occurrence, so one price never carries both T43 and T40.
	    while (rbPrice.next()){
	        // Retrieving the field value from APIMessage
	    	String f90bStr = rbPrice.getString("PriceB");
	    	// The amount is taken from index 15 onward, so values of 15 characters or fewer, and
	    	// absent values, are not checked at all.
	    	if(null != f90bStr && f90bStr.length() > 15){
	        String amt = f90bStr.substring(15); 
	          if (amt.indexOf(",") == -1) {
	        	  //add error code to tag
	        	  Field FF90B = rbPrice.getField("PriceB");
	              ErrorCode.set(FF90B, "T43", errors, msg);      
	              continue; /* try next price */
	          }    
	        
		        if (SwiftUtils.convertSwiftAmountToDouble(amt) < 0.0) {
		            // Add error code to tag
		        	Field FF90B = rbPrice.getField("PriceB");
		            ErrorCode.set(FF90B, "T40", errors, msg);      
		          }     
	        }
	    }
	}
	/**
	 * C05 The Repetitive Sequence Intermediate cannot be used when the Party =
	 * BEI (Business Entity Identifier).
	 * 
	 */
	private void validateC05(final Message msg, final List errors)
			throws MeridianException {
        // Retrieving sequence
	    RepeatBlock rbD2 = msg.getRepeatBlock("D2");
	    Iterator iterD2 = rbD2.iterator();
        // Looping through sequence
	    while (iterD2.hasNext()) {
	        Message msgD2 = (Message) iterD2.next();
            // Retrieving block within sequence
	        RepeatBlock rbD2Party = msgD2.getRepeatBlock("D2Party");
	        Iterator iterD2Party = rbD2Party.iterator();
            // Looping through block within sequence
	        while (iterD2Party.hasNext()) {	        
	            Message msgD2Party = (Message) iterD2Party.next();
            // Retrieving the tag from APIMessage
	            Field D2party = msgD2Party.getField("PartyP");
	            logger.debug("MT515: validateC05: D2party: "+D2party);
                if(D2party != null){
                    // Retrieving the value present in tag
                    String D2partyValue = D2party.getString();
                    String qualifiers1 = "";
                    
                    // Retrieving the metadata value from Field Dictionary
                    String qualifiers3 = D2party.getMetaData("Qualifiers3");
                    if(!Text.isBlank(D2partyValue)){
                        // The four characters after the leading colon are the qualifier, e.g.
                        // ":PAYE//..." gives "PAYE". A non-blank value shorter than five
                        // characters throws here.
                        qualifiers1 = D2partyValue.substring(1, 5);
                        logger.debug("MT515: validateC05: qualifiers1: "+qualifiers1);
                    }

                    // The BEI lookup is done only when the field's metadata marks it as a BIC
                    // option and the qualifier is ACCW, INTM or PAYE.
                    if (!Text.isBlank(qualifiers3) && qualifiers3.equals("BIC")&& 
                      (qualifiers1.equals("ACCW") || qualifiers1.equals("INTM") || qualifiers1.equals("PAYE")) ) {
                      // Retrieving the value after qualifiers1
                      String BIC = D2partyValue.substring(7);
                      logger.debug("MT515: validateC05: BIC: "+BIC);
                      // Intializing Static Data Cache
                      staticDataCache = StaticDataCacheFactory.getStaticDataCache();
                      logger.debug("MT515: validateC05: staticDataCache: "+staticDataCache);
                      // Checking if BIC is BEI or not
                      if (staticDataCache.isBEI(BIC)) {
                        // Reporting error C05
                        ErrorCode.set(D2party, "C05", errors, msg); 
                      }
                    }
                }
            }
        }
    }

	/**
	 * In each D3 sequence the exchange rate must be present if and only if an
	 * amount with qualifier ':RESU' is present.
	 * 
	 */
	private void validateC1(Message msg, List errors)
		throws MeridianException {

		RepeatBlock d3Rb = msg.getRepeatBlock("D3");

		Iterator d3Iter = d3Rb.iterator();

		while (d3Iter.hasNext()) {
		    Message d3Msg = (Message)d3Iter.next();
			boolean foundRESU = false;
			RepeatBlock amountRb = d3Msg.getRepeatBlock("D3Amount");

			// The loop stops after the first RESU amount; only its presence matters, not how many
			// there are.
			while (amountRb.next() && !foundRESU) {
				if (amountRb.getString("Amount").startsWith(":RESU")) {
					foundRESU = true;
				}
            }
			String exRate = d3Msg.getString("ExchangeRate");
			// Both directions give E62: a rate without RESU, and RESU without a rate. In the
			// second case the error is set on a field that is absent.
			if ((exRate != null && !foundRESU) || (exRate == null && foundRESU)) {
				//add error code to Tag
				Field FF92B = d3Msg.getField("ExchangeRate");
				ErrorCode.set(FF92B, "E62", errors, msg);  
			}
		}
	}
	/**
	 * An amount with qualifier ':SETT' in sequence D3 is not allowed when the
	 * settlement amount has the qualifier ':SETT'.
	 * 
	 */
	private void validateC2(final Message msg, final List errors)
			throws MeridianException {
		boolean dummy = false;
		
		if (msg.getString("SettlementAmount") != null && msg.getString("SettlementAmount").startsWith(":SETT")) {
		    RepeatBlock d3Rb = msg.getRepeatBlock("D3");
			Iterator d3Iter = d3Rb.iterator();
			while (d3Iter.hasNext()) {
			    Message d3Msg = (Message)d3Iter.next();
		        RepeatBlock amountRb = d3Msg.getRepeatBlock("D3Amount");
			    while (amountRb.next()) {
			        if (amountRb.getString("Amount").startsWith(":SETT")) {
			        	//add error code to Tag
			            Field FF92B = amountRb.getField("Amount");
			            ErrorCode.set(FF92B, "E73", errors, msg);  
	
			        }
		        }
			}
		}
	}

	/**
	 * When the function of the message is CANC, exactly one reference with
	 * qualifier ':PREV' must be present in sequence A1.
	 * 
	 */
	private void validateC3(final Message msg, final List errors)
			throws MeridianException {
		boolean foundCANC = false;
		Field FF23G = null;
		int numFound = 0;
		
		
		// FunctionOfMessage is dereferenced without a null check, so the message must always carry
		// it.
		if (msg.getString("FunctionOfMessage").startsWith("CANC")) {
			foundCANC = true;
			FF23G = msg.getField("FunctionOfMessage");
		}
		RepeatBlock A1Rb = msg.getRepeatBlock("A1");
		Iterator A1Iter = A1Rb.iterator();
		while (A1Iter.hasNext()) {
	        Message A1Msg = (Message)A1Iter.next();	    
			if (A1Msg.getString("Reference").startsWith(":PREV")) {
				numFound++;
			}
		}
		// E08 applies only to CANC messages, whether PREV is missing entirely or occurs two or
		// more times.
		if (foundCANC && numFound != 1) {
			//add error code
			 ErrorCode.set(FF23G, "E08", errors, msg);  

		}
	}

	/**
	 * Each party qualifier of field 95a may appear only once within the
	 * sequences D1, D2 and E.
	 * 
	 */
	private void validateC4(final Message msg, final List errors)
			throws MeridianException {
		RepeatBlock partyRB;
		Field f95a = null;
		// Duplicates are tracked per sequence type: the set is cleared between D1, D2 and E, so
		// the same qualifier in D1 and in E is not a duplicate.
		Set found = new HashSet();

		/**
		 * Sequence D1
		 */
		RepeatBlock d1Rb = msg.getRepeatBlock("D1");

		while (d1Rb.next()) {
			partyRB = d1Rb.getRepeatBlock("D1Party");
			f95a = c7Helper(partyRB, partyQualifiersD1, found);
			if (f95a != null) {
			    // Add error code to tag
				ErrorCode.set(f95a, "E84", errors, msg);
				// Reports only the first duplicate in the whole message; the later sequences are
				// not checked once E84 is set.
				return;
			}
		}

		/**
		 * Sequence D2
		 */
		found.clear();
		RepeatBlock d2Rb = msg.getRepeatBlock("D2");

		while (d2Rb.next()) {

			partyRB = d2Rb.getRepeatBlock("D2Party");
			f95a = c7Helper(partyRB, partyQualifiersD2, found);
			if (f95a != null) {
			    // Add error code to tag
				ErrorCode.set(f95a, "E84", errors, msg);
				return;
			}
		}

		/**
		 * Sequence E
		 */
		found.clear();
		RepeatBlock eRb = msg.getRepeatBlock("E");

		while (eRb.next()) {

			partyRB = eRb.getRepeatBlock("EParty");
			f95a = c7Helper(partyRB, partyQualifiersE, found);
			if (f95a != null) {
			    // Add error code to tag
				ErrorCode.set(f95a, "E84", errors, msg);
				return;
			}
		}
	}

	/**
	 * Scans one party block and returns the field holding the second occurrence of a qualifier
	 * from partyQualifiers. Qualifiers seen earlier are taken from the shared found set, so
	 * duplicates across repetitions of the sequence are caught. Returns null when there is no
	 * duplicate.
	 */
	private Field c7Helper(RepeatBlock partyRb, Set partyQualifiers, Set found)
			throws MeridianException {
	    
	    while(partyRb.next()) {
			String fieldName = "";
			String party = "";
			
			// Retrieving :95a: Tag value and Tag name
			if (isFieldPresent(partyRb, "PartyS")) {
				party = partyRb.getString("PartyS");
				fieldName = "PartyS";
			} else if (isFieldPresent(partyRb, "PartyL")) {
				party = partyRb.getString("PartyL");
				fieldName = "PartyL";
			} else 	if (isFieldPresent(partyRb, "PartyP")) {
				party = partyRb.getString("PartyP");
				fieldName = "PartyP";
			} else 	if (isFieldPresent(partyRb, "PartyQ")) {
				party = partyRb.getString("PartyQ");
				fieldName = "PartyQ";
			} else 	if (isFieldPresent(partyRb, "PartyR")) {
				party = partyRb.getString("PartyR");
				fieldName = "PartyR";
			} else 	if (isFieldPresent(partyRb, "PartyC")) {
				party = partyRb.getString("PartyC");
				fieldName = "PartyC";
			}
			
			if (!Text.isBlank(party)) {
				String qualifier = party.substring(1, 5);
				if (partyQualifiers.contains(qualifier)) {
					if (found.contains(qualifier)) {
						return partyRb.getField(fieldName);
					} else {
						found.add(qualifier); /*
											 * only added first time field is
											 * 'seen'
											 */
					}
				}
			}
		}
		return null;
	}

	/**
	 * Once a deliverer (or receiver) qualifier of field 95a appears in sequence
	 * D1, every qualifier after it in the chain must appear as well.
	 */
	private void validateC5(final Message msg, final List errors)
			throws MeridianException {
		final Set deliverers = new HashSet();
		final Set receivers = new HashSet();
		RepeatBlock partyRB;
	
		/**
		 * Sequence D1
		 */
		RepeatBlock d1Rb = msg.getRepeatBlock("D1");

		while (d1Rb.next()) {
		    partyRB = d1Rb.getRepeatBlock("D1Party");
		     while(partyRB.next()) {
				String party = partyRB.getString("PartyS");
				if (party == null) {
					party = partyRB.getString("PartyP");
				}
				if (party == null) {
					party = partyRB.getString("PartyQ");
				}
				if (party == null) {
					party = partyRB.getString("PartyR");
				}
				if (party == null) {
					party = partyRB.getString("PartyC");
				}
				if (party == null) {
					party = partyRB.getString("PartyL");
				}
				// Assumes every D1 party has one of these options and is at least five characters
				// long; otherwise a NullPointerException is thrown here.
				party = party.substring(1, 5);
				if (delivererQualifiers.contains(party))
					deliverers.add(party);
				if (receiverQualifiers.contains(party))
					receivers.add(party);
			}
		}

		boolean found = false;

		// The chain is read in list order DEI2, DEI1, DECU, SELL, DEAG. Once one is present, every
		// later one must be present too. For example, DECU without SELL or DEAG gives E86, while
		// only DEAG is accepted.
		Iterator delIter = delivererQualifiers.iterator();
		while (delIter.hasNext()) {
			if (deliverers.contains((String) delIter.next()))
				found = true;
			else if (found) {
				/*
				 * A deliverer is missing after an earlier one was found
				 */
			   	ErrorCode.set(":95a:", "E86", errors, msg, "");
				// Returns after the first E86, so a broken receiver chain is not reported when the
				// deliverer chain is already broken.
				return;
			}
		}

		found = false;

		Iterator recIter = receiverQualifiers.iterator();
		while (recIter.hasNext()) {
			if (receivers.contains((String) recIter.next()))
				found = true;
			else if (found) {
				/*
				 * A receiver is missing after an earlier one was found
				 */
			    ErrorCode.set(":95a:", "E86", errors, msg, "");
				return;
			}
		}
	}

	/**
	 * A safekeeping account is not allowed in sequence D1 when ':95a::PSET'
	 * is present.
	 * 
	 */
	private void validateC6(final Message msg, final List errors)
			throws MeridianException {
		RepeatBlock d1Rb = msg.getRepeatBlock("D1");
		String fieldName;
        RepeatBlock partyRB;
		while (d1Rb.next()) {
		    boolean foundPSET = false;
			partyRB = d1Rb.getRepeatBlock("D1Party");
            // Stops at the first PSET; the option order differs from c7Helper, and a party with
            // none of the six options would throw on startsWith.
            while (partyRB.next() && !foundPSET) {
				String party = partyRB.getString("PartyS");
				if (party == null) {
					party = partyRB.getString("PartyP");
				}
				if (party == null) {
					party = partyRB.getString("PartyQ");
				}
				if (party == null) {
					party = partyRB.getString("PartyR");
				}
				if (party == null) {
					party = partyRB.getString("PartyC");
				}
				if (party == null) {
					party = partyRB.getString("PartyL");
				}
				if (party.startsWith(":PSET")) {
					foundPSET = true;
				}
			}
			if (foundPSET) {
				fieldName = "SafeAccountA";
				String skac = d1Rb.getString(fieldName);

				// SafeAccountA takes precedence; the error is set on whichever of the two is
				// present.
				if (skac == null) {
					fieldName = "SafeAccountB";
					skac = d1Rb.getString(fieldName);
				}
				if (skac != null) {
					// Add error code to tag
					ErrorCode.set(d1Rb.getField(fieldName), "E52", errors, msg);
				}
			}
		}
	}

	/**
	 * C103 Field 20C with qualifier 'PREV' is mandatory when Field 22H
	 * indicates the qualifier 'BUSE//SWIT' is present.
	 * 
	 */
	private void validateC7(final Message msg, final List errors)
			throws MeridianException {
		boolean foundPREV = false;
		boolean foundBUSE = false;

		// Sequence A1 refernce block 
		RepeatBlock a1Rb = msg.getRepeatBlock("A1");
		// Iterating through the repetition block of A1 sequence
		Iterator a1Iter = a1Rb.iterator();
		while (a1Iter.hasNext()) {
		    Message a1Msg = (Message)a1Iter.next();
			// Checking for Reference tag which is starting with "PREV" 
			if (a1Msg.getString("Reference").startsWith(":PREV")) {
				foundPREV = true;
			}
		}

		//Sequence Indicators block 
		RepeatBlock cIndRb = msg.getRepeatBlock("CIndicator");

		// Iterating through the repetition block of Indicators sequence
		Iterator cIndIter = cIndRb.iterator();

		while (cIndIter.hasNext()) {
		    Message cIndMsg = (Message)cIndIter.next();
		    // if Tag 22H is present and is starting with ":BUSE//SWIT"
		    if ((cIndMsg.getString("IndicatorH") != null) && (cIndMsg.getString("IndicatorH").startsWith(":BUSE//SWIT"))) {
				foundBUSE = true;
			}
			 
		}
		if (foundBUSE && !foundPREV) {
			// The error is raised at tag level, since no single field identifies the missing PREV
			// reference.
			ErrorCode.set(":20:", "E53", errors, msg, "");
		}
	}

	/**
	 * A party with qualifier VEND in sequence E is mandatory when the
	 * indicator ':DBNM//VEND' is present.
	 * 
	 */
	private void validateC8(final Message msg, final List errors)
			throws MeridianException {
		boolean foundDBNM = false;
		boolean foundVEND = false;

		// Sequence Indicator Block
		RepeatBlock d1IndRb = msg.getRepeatBlock("DIndicator");

		// Iterating through the repetition block of Indicators sequence
		Iterator d1IndIter = d1IndRb.iterator();

		while (d1IndIter.hasNext()) {
		    Message d1IndMsg = (Message)d1IndIter.next();
		    // Indicator is dereferenced without a null check, so every DIndicator repetition must
		    // carry it.
		    if (d1IndMsg.getString("Indicator").startsWith(":DBNM//VEND")) {
				foundDBNM = true;
			}
		}

		RepeatBlock rb = msg.getRepeatBlock("E");
		while (rb.next()) {
			RepeatBlock rb1 = rb.getRepeatBlock("EParty");
			// PartyC is not among the options tried here; a party carrying only option C leaves
			// party null and throws below.
			while (rb1.next() && !foundVEND) {
				String party = rb1.getString("PartyS");
				if (party == null) {
					party = rb1.getString("PartyP");
				}
				if (party == null) {
					party = rb1.getString("PartyQ");
				}
				if (party == null) {
					party = rb1.getString("PartyR");
				}
				if (party == null) {
					party = rb1.getString("PartyL");
				}

				if (party.startsWith(":VEND")) {
					foundVEND = true;
				}
			}
		}
		if (foundDBNM && !foundVEND) {
			// Add error code to tag if Tag 95 is absent
			ErrorCode.set(":95:", "D71", errors, msg, "");
		}
	}

	/**
	 * An account is not allowed in sequence E when a party with qualifier EXCH
	 * or TRRE is present in the same sequence.
	 * 
	 */
	private void validateC9(final Message msg, final List errors)
			throws MeridianException {

	    RepeatBlock rbE = msg.getRepeatBlock("E");
		Iterator eIter = rbE.iterator();
		String party;
		String fieldName;
		String account;
		
		Field f97a=null;
		boolean isEAccountFound = false;
		
		// Iterating through the repetition block of tag E 
		while (eIter.hasNext() && !isEAccountFound) {	
			Message msgE = (Message) eIter.next();
			
			RepeatBlock rPartyE = msgE.getRepeatBlock("EParty");			
			Iterator partyIter = rPartyE.iterator();
			boolean isEXCHorTRREFound = false;
			while (partyIter.hasNext() && !isEXCHorTRREFound) {
				Message partyMsg = (Message) partyIter.next();
				party = partyMsg.getString("PartyP");
				if (party == null){
					party = partyMsg.getString("PartyQ");
				}
				if (party == null){
					party = partyMsg.getString("PartyR");
				}
				
				// if the party is present and the qualifier is EXCH or TRRE																
				if (!Text.isBlank(party) && (party.startsWith(":EXCH") || party.startsWith(":TRRE"))) {
					isEXCHorTRREFound = true;
				}
			}
			
		   
			if (isEXCHorTRREFound) {								
				RepeatBlock rAccountE = msgE.getRepeatBlock("EAccount");			
				Iterator accountIter = rAccountE.iterator();
				while (accountIter.hasNext()) {
				    Message accountMsg = (Message)accountIter.next();
				    // Retrieving the tag value and verifying if the  tags are present
				    fieldName = "AccountA";
					account = accountMsg.getString(fieldName);

					if (account == null) {
						fieldName = "AccountB";
						account = accountMsg.getString(fieldName);
					}
					if (account == null) {
						fieldName = "AccountE";
						account = accountMsg.getString(fieldName);
					}
					
					if(account != null){
					    f97a = accountMsg.getField(fieldName);
					    isEAccountFound = true;
					    break;
					}
				}			
			}
		}
		if (isEAccountFound) {
		    // Add error code to tag
			ErrorCode.set(f97a, "E63", errors, msg);
		}
	}

	/**
	 * C106 Only one occurrence of Field 90a qualified by DEAL, or Field 36B
	 * qualified by ORDR, or Field 19A qualified by SETT is allowed in the
	 * message or indicator E75 price per unit is mandatory when qualifier
	 * ':BUSE//FPOO' is present in Field 22H IPPO, IPOO.
	 * 
	 */
	private void validateC10(final Message msg, final List errors)
			throws MeridianException {

		int countF90a = 0;
		int countF36B = 0;
		int countF19A = 0;

		RepeatBlock rb = msg.getRepeatBlock("CDealPrice");		
		Iterator f90aIter = rb.iterator();
		// Looping through the deal price block
		while (f90aIter.hasNext()) {
			Message msgF90a = (Message) f90aIter.next();
			String f90A = msgF90a.getString("DealPriceA");
			String f90B =msgF90a.getString("DealPriceB");
			String field90a;
			// Retrieving tags of Price Sequence if present
			if (!Text.isBlank(f90A)){
				field90a = f90A;
			}
			else{
				field90a = f90B;
			}
			if (!Text.isBlank(field90a) && field90a.startsWith(":DEAL")) {
				countF90a++;
			}
			// Counting stops at 2 because only "more than one" matters.
			if (countF90a > 1) {
				break;
			}
		}

		// Later counts are skipped once a violation is known; at that point they stay 0, which is
		// enough for the check at the end.
		if (countF90a < 2) {
			rb = msg.getRepeatBlock("CQuantityOfFinancialInstrument");
			while (rb.next()) {
			    // Retreiving Field 36B
				String f36B = rb.getString("QuantityOfInstrConf");
				if (!Text.isBlank(f36B) && f36B.startsWith(":ORDR")) {
					countF36B++;
				}
				if (countF36B > 1) {
					break;
				}
			}
		}
		// 19A only needs counting when 90a and 36B each occur at most once
		if (countF90a < 2 && countF36B < 2) {
			// sequence D3 repetition block
		    RepeatBlock seqD3_RB = msg.getRepeatBlock("D3");
			
			Iterator seqD3Iter = seqD3_RB.iterator();

			// Looping through the sequence D3
			while (seqD3Iter.hasNext()) {
	            Message msgD3 = (Message)seqD3Iter.next();
	            // Retrieving the tag 19A 
	            RepeatBlock amountRB = msgD3.getRepeatBlock("D3Amount");
				while(amountRB.next()){
				    String f19A = amountRB.getString("Amount");
					if (!Text.isBlank(f19A) && f19A.startsWith(":SETT")) {
						countF19A++;
					}
					if (countF19A > 1) {
						break;
					}
				}
			}
		}

		boolean found22H = false;

		// A repeated 90a DEAL, 36B ORDR or 19A SETT is accepted only with a 22H BUSE whose code is
		// FPOO, IPPO or IPOO. A missing BUSE or any other code gives E75.
		if (countF90a > 1 || countF36B > 1 || countF19A > 1) {
			// Indicator block repetition block
			RepeatBlock indicatorRB = msg.getRepeatBlock("CIndicator");
			//Looping through the indicators tag
			while (indicatorRB.next()) {
			    String f22H = indicatorRB.getString("IndicatorH");

				if (!Text.isBlank(f22H) && f22H.startsWith(":BUSE")) {
					found22H = true;
					// Index 7 skips ":BUSE//", e.g. ":BUSE//IPOO" gives "IPOO".
					String code = f22H.substring(7);
					if (!Text.isBlank(code) && !code.equals("FPOO")
							&& !code.equals("IPPO") && !code.equals("IPOO")) {
					    // Add error code to tag
						ErrorCode.set(":22H:", "E75", errors, msg, "");
					}
				}
			}
			if (!found22H) {
				// Add error code to tag
			   	ErrorCode.set(":22H:", "E75", errors, msg, "");
			}
		}
	}

	private void validateC11(final Message msg, final List errors)
			throws MeridianException {
		// C11. B, C1, D1, D2, E

		// B
		RepeatBlock b = msg.getRepeatBlock("B");
		Iterator bPlaceIter = b.iterator();
		while(bPlaceIter.hasNext()){
		    Message msgRb = (Message)bPlaceIter.next();
		    validateE99_F94a(msgRb, "RBPlaceOfTrade", errors);
		}

		// Checks the place of trade outside repetition B as well as in each B repetition.
		validateE99_F94a(msg, "PlaceOfTrade", errors);

		// C1,D1,D2,E
		String[] partySequencesArray = new String[4];
		partySequencesArray[0] = "C1";
		partySequencesArray[1] = "D1";
		partySequencesArray[2] = "D2";
		partySequencesArray[3] = "E";
		
		String[] partyBlocksArray = new String[4];
		partyBlocksArray[0] = "C1Party";
		partyBlocksArray[1] = "D1Party";
		partyBlocksArray[2] = "D2Party";
		partyBlocksArray[3] = "EParty";
		
		validateE99_F95a(partySequencesArray, partyBlocksArray, msg, errors);
	}

	private void validateC12(final Message msg, final List errors)
		throws MeridianException {

		/*
		 * C12. E
		 */
	    final String sequenceName = "E";
	    final String blockName = "EParty";
	    validateE88_F95a(msg, sequenceName, blockName, errors);
		
	}
}

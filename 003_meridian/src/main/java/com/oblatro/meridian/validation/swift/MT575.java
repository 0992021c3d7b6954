/*
 * Checks a parsed message against eleven cross-field rules, each in its own validateC method, and
 * records every failure in the caller's error list through ErrorCode.set instead of stopping. init
 * has to run before validate, because it fills the party, deliverer and receiver qualifier
 * collections that C4 to C7 compare against. The rules walk nested repeat blocks (B to B1 to B1a
 * to B1a4, and C to C2a) with the next() cursor, reading party fields such as PartyL or PartyP.
 * c4Helper and validateDeliverersReceivers are shared by the B-sequence and C-sequence rules, and
 * validatePlaceOfSettlement serves both C9 and C10.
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class MT575 extends MT5XX implements RuleValidator,
		InitialiseValidator {
	public final static String _revision = "$Id: MT575.java,v 1.3 2011-11-24 03:29:40 builder1 Exp $";
	protected static Logger logger = Logger.getLogger(MT575.class.getName());
	
	
	/**
	 * Qualifiers whose second appearance is reported as E84 by C4 and C6.
	 */
	private final String[] m_partyData = {"BUYR", "DEAG", "DECU", "DEI1", "DEI2", "PSET", "REAG", "RECU", "REI1", "REI2", "SELL"};
	private Set m_partyQualifiers = new HashSet();

	/**
	 * Order matters: validateDeliverersReceivers walks this list in sequence, so once a qualifier
	 * is present, every later entry must be present too.
	 */
	private final String[] m_delivererData = {"DEI2", "DEI1", "DECU", "SELL"};
	/**
	 * Kept as a List rather than a Set so the iteration order of m_delivererData is preserved.
	 */
	private List m_delivererQualifiers = new ArrayList();

	private final String[] m_receiverData = {"REI2", "REI1", "RECU", "BUYR"};
	private List m_receiverQualifiers = new ArrayList();
	
	/**
	 * Copies the three constant arrays into their collections; the static data cache is not read.
	 * Without this call the collections stay empty, and C4 to C7 would find no qualifier to check.
	 */
	public void init( StaticDataCache staticDataCache ) {
		for( int i = 0 ; i < m_partyData.length ; i++ )
			m_partyQualifiers.add( m_partyData[i] );
		for( int i = 0 ; i < m_delivererData.length ; i++ )
			m_delivererQualifiers.add( m_delivererData[i] );
		for( int i = 0 ; i < m_receiverData.length ; i++ )
			m_receiverQualifiers.add( m_receiverData[i] );
	}
	
	/**
	 * Every rule runs regardless of earlier failures, so one message can collect errors from
	 * several rules.
	 */
	public void validate( Message msg, List errors ) throws MeridianException {
		logger.debug( "Executing MT575.validate()..." );
		this.validateC1(msg, errors);
		this.validateC2(msg, errors);
		this.validateC3(msg, errors);
		this.validateC4(msg, errors);
		this.validateC5(msg, errors);
		this.validateC6(msg, errors);
		this.validateC7(msg, errors);
		this.validateC8(msg, errors);
		this.validateC9(msg, errors);
		this.validateC10(msg, errors);
		this.validateC11(msg, errors);
		logger.debug( "Finished MT575.validate()..." );
	}
	
	/**
	 * Only the exact value ":ACTI//N" is tested here; in that case sequences B and C must both be
	 * empty, otherwise E66 is reported against :17B:.
	 */
	private void validateC1(Message msg, List errors) throws MeridianException {
		String activityFlag = msg.getString("ActivityFlag");
		if(activityFlag.equals(":ACTI//N")) {
			RepeatBlock rb_B = msg.getRepeatBlock("B"); 
	        RepeatBlock rb_C = msg.getRepeatBlock("C"); 
	        if(rb_B.size() > 0 || rb_C.size() > 0) {
	        	ErrorCode.set(":17B:", "E66", errors, msg,"");
	        }
		}
    }

	/**
	 * For each B1 occurrence, flag Y needs at least one B1a and flag N allows none; either
	 * mismatch flags the activity flag field with E95.
	 */
	private void validateC2(Message msg, List errors) throws MeridianException {
		RepeatBlock rb_B = msg.getRepeatBlock("B");
		while(rb_B.next()) {
			RepeatBlock rb_B1 = rb_B.getRepeatBlock("B1");
			while(rb_B1.next()) {
				String activityFlag = rb_B1.getString("ActivityFlag");
				Field fldActivityFlag = rb_B1.getField("ActivityFlag");
				RepeatBlock rb_B1a = rb_B1.getRepeatBlock("B1a");
				
				if(activityFlag.equals(":ACTI//Y") && rb_B1a.size() == 0) {
					ErrorCode.set( fldActivityFlag, "E95", errors, msg );
				} else if (activityFlag.equals(":ACTI//N") && rb_B1a.size() > 0) {
					ErrorCode.set( fldActivityFlag, "E95", errors, msg );
				}
			}
		}
	}

	/**
	 * Each B1a must start exactly one of the B1a2 or B1a3 subsequences; both or neither flags both
	 * start fields with E96.
	 */
	private void validateC3(Message msg, List errors) throws MeridianException {
		RepeatBlock rb_B = msg.getRepeatBlock("B");
		while(rb_B.next()){
			RepeatBlock rb_B1 = rb_B.getRepeatBlock("B1");
			while(rb_B1.next()){
				RepeatBlock rb_B1a = rb_B1.getRepeatBlock("B1a");
				while(rb_B1a.next()){
					Field fld_B1a2 = rb_B1a.getField("Start_Of_BlockB1a2");
					Field fld_B1a3 = rb_B1a.getField("Start_Of_BlockB1a3");
					if((isFieldPresent(rb_B1a,"Start_Of_BlockB1a2")) &&
						(isFieldPresent(rb_B1a,"Start_Of_BlockB1a3"))){
						ErrorCode.set(fld_B1a2,"E96",errors,msg);
						ErrorCode.set(fld_B1a3,"E96",errors,msg);
					}else if ((!isFieldPresent(rb_B1a,"Start_Of_BlockB1a2")) &&
							(!isFieldPresent(rb_B1a,"Start_Of_BlockB1a3"))){
						ErrorCode.set(fld_B1a2,"E96",errors,msg);
						ErrorCode.set(fld_B1a3,"E96",errors,msg);
					}
				}
			}
		}
	}

	private void validateC4(Message msg, List errors) throws MeridianException {
		// Created outside the loops, so a qualifier seen in one B1a4 party block counts as a
		// repeat in every later B1a4 anywhere in the message.
		Set found = new HashSet();
		RepeatBlock rb_B = msg.getRepeatBlock("B");
		while (rb_B.next()) {
			RepeatBlock rb_B1 = rb_B.getRepeatBlock("B1");
			while (rb_B1.next()) {
				RepeatBlock rb_B1a = rb_B1.getRepeatBlock("B1a");
				while (rb_B1a.next()) {
					RepeatBlock rb_B1a4 = rb_B1a.getRepeatBlock("B1a4");
					while (rb_B1a4.next()) {
							RepeatBlock partyRb = rb_B1a4.getRepeatBlock("RBPartyB1a4");
							// c4Helper returns at the first repeat it meets, so each party block
							// yields at most one E84.
							Field party = c4Helper(partyRb, m_partyQualifiers, found);
							if(party != null)
								ErrorCode.set(party, "E84", errors, msg);

					}
				}
			}
		}
	}

	/**
	 * All B1a4 occurrences of one B1a go to the deliverer/receiver chain check together as one
	 * group.
	 */
	private void validateC5(Message msg, List errors) throws MeridianException {
		RepeatBlock rb_B = msg.getRepeatBlock("B");
		while (rb_B.next()) {
			RepeatBlock rb_B1 = rb_B.getRepeatBlock("B1");
			while (rb_B1.next()) {
				RepeatBlock rb_B1a = rb_B1.getRepeatBlock("B1a");
				while (rb_B1a.next()) {
					RepeatBlock rb_B1a4 = rb_B1a.getRepeatBlock("B1a4");
					validateDeliverersReceivers(rb_B1a4,errors,"RBPartyB1a4");
				}
			}
		}
	}
	private void validateC6(Message msg, List errors) throws MeridianException {
		// A fresh set, so qualifiers seen in sequence B are not counted as repeats here.
		Set found = new HashSet();
		RepeatBlock rb_C = msg.getRepeatBlock("C");
		while (rb_C.next()) {
			RepeatBlock rb_C2a = rb_C.getRepeatBlock("C2a");
			while(rb_C2a.next()){
				RepeatBlock partyRb = rb_C2a.getRepeatBlock("RBPartyC2a");
				Field party = c4Helper(partyRb, m_partyQualifiers, found);
				if(party != null)
					ErrorCode.set(party, "E84", errors, msg);
			}

		}
	}

	private void validateC7(Message msg, List errors) throws MeridianException {
		RepeatBlock rb_C = msg.getRepeatBlock("C");
		while (rb_C.next()) {
			RepeatBlock rb_C2a = rb_C.getRepeatBlock("C2a");
			// Hands the whole C2a group of this C occurrence to the chain check, with RBPartyC2a
			// as the party block name.
			validateDeliverersReceivers(rb_C2a,errors,"RBPartyC2a");
		}
	}

	/**
	 * Counts A1 references starting ":PREV". A function starting with CANC needs exactly one, and
	 * any other function allows none. For example, CANC with 0 or 2 such references gives E08, and
	 * a non-CANC function with 1 gives E08.
	 */
	private void validateC8(Message msg, List errors) throws MeridianException {
		int prevCount = 0;
		String functionOfMessage = msg.getString("FunctionOfMessage");
		RepeatBlock rb_A1 = msg.getRepeatBlock("A1");
		while(rb_A1.next()){
			String reference = rb_A1.getString("Reference");
			if(!Text.isBlank(reference)){
				if(reference.startsWith(":PREV"))
					prevCount++;					
			}
		}
		if(functionOfMessage.startsWith("CANC")){
			if(prevCount!= 1)
				ErrorCode.set(":20C:", "E08", errors, msg,"");
		}else if(!functionOfMessage.startsWith("CANC")){
			if(prevCount > 0){
				ErrorCode.set(":20C:", "E08", errors, msg,"");
			}
		}
	}

	/**
	 * A B1a4 whose party block holds a PSET party may not also carry a safekeeping account; the
	 * account field is flagged with E52.
	 */
	private void validateC9(Message msg, List errors) throws MeridianException {
		RepeatBlock rb_B = msg.getRepeatBlock("B");
		while(rb_B.next()){
			RepeatBlock rb_B1 = rb_B.getRepeatBlock("B1");
			while(rb_B1.next()){
				RepeatBlock rb_B1a = rb_B1.getRepeatBlock("B1a");

				while(rb_B1a.next()){
					RepeatBlock rb_B1a4 = rb_B1a.getRepeatBlock("B1a4");
					while(rb_B1a4.next()){
						validatePlaceOfSettlement( rb_B1a4, errors,
							"E52", msg );
					}
				}
			}
		}
	}

	/**
	 * Same rule as C9, applied to each C2a and reported as E53.
	 */
	private void validateC10(Message msg, List errors) throws MeridianException {
		RepeatBlock rb_C = msg.getRepeatBlock("C");
		while(rb_C.next()){
			RepeatBlock rb_C2a = rb_C.getRepeatBlock("C2a");
			while(rb_C2a.next()){
				validatePlaceOfSettlement(rb_C2a,errors,"E53",msg);
			}
		}
	}

	/**
	 * The inherited party check is applied to the A party block once, then to the party block of
	 * each B and each C occurrence.
	 */
	private void validateC11(Message msg, List errors) throws MeridianException {
		RepeatBlock rbA = msg.getRepeatBlock("RBPartyA");
		validateE98_F95a( rbA, errors, msg );

		RepeatBlock rbB = msg.getRepeatBlock("B");
		while (rbB.next()) {
			RepeatBlock rbPartyB = rbB.getRepeatBlock("RBPartyB");
			validateE98_F95a( rbPartyB, errors, msg );
		}

		RepeatBlock rbC = msg.getRepeatBlock("C");
		while (rbC.next()) {
			RepeatBlock rbPartyC2 = rbC.getRepeatBlock("RBPartyC2");
			validateE98_F95a( rbPartyC2, errors, msg );
		}
	}
	

	/**
	 * The option field is picked in the order L, P, Q, R, S, C. The first new qualifier is added
	 * to the caller's found set, which this method mutates, and the field holding an already-seen
	 * qualifier is returned. Null means the block was fully scanned without a repeat.
	 */
	private Field c4Helper(RepeatBlock partyRb, Set partyQualifiers, Set found)
            throws MeridianException {
        while (partyRb.next()) {
            /*
             * Get the value of the PartyX field. Because they are mutually
             * exclusive we just need to deal with the one that is there.
             */
            String fieldName = "";
            String party = "";
            if (isFieldPresent( partyRb, "PartyL" )) {
                fieldName = "PartyL";
                party = partyRb.getString( fieldName );
            } else if (isFieldPresent( partyRb, "PartyP" )) {
                fieldName = "PartyP";
                party = partyRb.getString( fieldName );
            } else if (isFieldPresent( partyRb, "PartyQ" )) {
                fieldName = "PartyQ";
                party = partyRb.getString( fieldName );
            } else if (isFieldPresent( partyRb, "PartyR" )) {
                fieldName = "PartyR";
                party = partyRb.getString( fieldName );
            } else if (isFieldPresent( partyRb, "PartyS" )) {
                fieldName = "PartyS";
                party = partyRb.getString( fieldName );
            } else if (isFieldPresent( partyRb, "PartyC" )) {
                fieldName = "PartyC";
                party = partyRb.getString( fieldName );
            }
            // A party block with none of the six options present leaves party empty and is
            // skipped.
            if (!Text.isBlank( party )) {
                /*
                 * The Party qualifier appears after the : delimiter for the
                 * field content so we extract it for comparison with the
                 * qualifier parameter set.
                 */
                String qualifier = party.substring( 1, 5 );
                if (partyQualifiers.contains( qualifier )) {
                    /*
                     * We only care if the qualifier is in the included set.
                     */
                    if (found.contains( qualifier )) {
                        /*
                         * The qualifier is in the list and has been previously
                         * found so we flag this field as being in error.
                         */
                        return partyRb.getField( fieldName );
                    } else {
                        /*
                         * The qualifier is in the list but has not been found
                         * yet so now it has.
                         */
                        found.add( qualifier );
                    }
                }
            }
        }

        return null;
	}

	/**
	 * Qualifiers from all occurrences of the subsequence are pooled into one deliverer set and one
	 * receiver set before checking. At most one E86 is reported per call, against the subsequence
	 * block rather than a field.
	 */
	private void validateDeliverersReceivers( RepeatBlock subSequenceRb, List errors, String rbName ) throws MeridianException {
		Set deliverers = new HashSet();
		Set receivers = new HashSet();
		while(subSequenceRb.next()){
			logger.debug( "Executing validateDeliverersReceivers..." );
			String party;
			RepeatBlock partyRb = subSequenceRb.getRepeatBlock(rbName);

			while(partyRb.next()){
				// Fallback order is C, L, P, Q, R, and both null and empty move on to the next
				// option.
				party = partyRb.getString("PartyC");
				if(party == null || party.length() == 0)
					party = partyRb.getString("PartyL");
	
				if(party == null || party.length() == 0)
					party = partyRb.getString("PartyP");
	
				if(party == null || party.length() == 0)
					party = partyRb.getString("PartyQ");
	
				if(party == null || party.length() == 0)
					party = partyRb.getString("PartyR");
	
				if(party != null){
					party = party.substring(1,5);
					logger.debug( "party is " + party );
					if(m_delivererQualifiers.contains(party)){
						logger.debug( "Found " + party + " on delivererQualifiers." );
						deliverers.add(party);
					}
					if(m_receiverQualifiers.contains(party)){
						logger.debug( "Found " + party + " on receiverQualifiers." );
						receivers.add(party);
					}
				}
			}
		}

		// found turns true at the first present qualifier, and any later absent one is an error.
		// For example, deliverers {DECU, SELL} pass: DEI2 and DEI1 are absent before anything is
		// found. Deliverers {DEI1, SELL} fail at DECU.
		boolean found = false;
		Iterator delIter = m_delivererQualifiers.iterator();
		String strParty;
		logger.debug( "Starting iteration for Deliverers..." );
		while(delIter.hasNext()){
			strParty = (String) delIter.next();
			logger.debug( "Testing for " + strParty );
			if(!deliverers.contains(strParty)){
				if(found){
					logger.debug( strParty + " not found on Deliverers." );
					ErrorCode.set(":95a:", "E86", errors, subSequenceRb,"");
					// Returning here means the receiver chain is not checked when the deliverer
					// chain already failed.
					return;
				}
			} else {
				logger.debug( "Deliverers contain " + strParty );
				found = true;
			}
		}

		// Reset so the receiver chain is judged on its own, with the same rule as above.
		found = false;
		Iterator recIter = m_receiverQualifiers.iterator();
		logger.debug( "Starting iteration for Receivers..." );
		while(recIter.hasNext()){
			strParty = (String) recIter.next();
			logger.debug( "Testing for " + strParty );
			if(!receivers.contains(strParty)){
				if(found){
					logger.debug( strParty + " not found on Receivers." );
					ErrorCode.set(":95a:", "E86", errors, subSequenceRb,"");
					return;
				}
			} else {
				logger.debug( "Receivers contain " + strParty );
				found = true;
			}
		}
	}

/**
 * The party block name is built from the subsequence's field name, for example "B1a4" to
 * "RBPartyB1a4", matching the names used in C5 and C7.
 */
private void validatePlaceOfSettlement(RepeatBlock subSeqRb, List errors,
		String errorCode, Message msg) throws MeridianException {
	
	String subSeqName = subSeqRb.getFieldName();
	String partyRbName = "RBParty"+subSeqName;
	
	RepeatBlock partyRb = subSeqRb.getRepeatBlock(partyRbName);
	boolean foundPSET = false;
	String party;
	// Scanning stops at the first party starting ":PSET". Fallback here is on null only, in the
	// order L, P, Q, R, C.
	while(partyRb.next()){
		party = partyRb.getString("PartyL");

		if(party == null)
			party = partyRb.getString("PartyP");

		if(party == null)
			party = partyRb.getString("PartyQ");
			
		if(party == null)
			party = partyRb.getString("PartyR");		
		
		if(party == null)
			party = partyRb.getString("PartyC");
		
		if(party != null)
			if(party.startsWith(":PSET")){
				foundPSET = true;
				break;
			}
	}

	if(foundPSET){
		String fieldName = "SafekeepingAccountA";
		String skac = subSeqRb.getString(fieldName);

		// Account option B is looked at only when option A is absent, and the flagged field is
		// whichever one was found.
		if(skac == null){
			fieldName = "SafekeepingAccountB";
			skac = subSeqRb.getString(fieldName);
		}

		if(skac != null)
			ErrorCode.set(subSeqRb.getField(fieldName), errorCode, errors, msg);
	}	

}
}

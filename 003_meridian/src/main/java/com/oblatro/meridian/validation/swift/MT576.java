/*
 * Applies six cross-field rules to a parsed message in a fixed order, adding each failure to the
 * caller's error list through ErrorCode.set. No setup step is needed. The rules move through
 * nested repeat blocks with both the next() cursor and iterator(), casting each element to
 * Message. Party checks C5 and C6 pass their work to validateE98_F95a and validateE99_F95a from
 * MT5XX.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.Iterator;
import java.util.List;

public class MT576 extends MT5XX implements RuleValidator {
	public final static String _revision = "$Id: MT576.java,v 1.3 2011-11-23 03:58:56 builder1 Exp $";
	
	public void validate( Message msg, List errors ) throws MeridianException {
		this.validateC1(msg, errors);
		this.validateC2(msg, errors);
		this.validateC3(msg, errors);
		this.validateC4(msg, errors);
		this.validateC5(msg, errors);
		this.validateC6(msg, errors);
	}
	
	/**
	 * Flag ":ACTI//Y" needs at least one B occurrence, and ":ACTI//N" allows none; any other value
	 * is not checked.
	 */
	private void validateC1(Message msg, List errors) throws MeridianException {
		String activityFlag = msg.getString("Flag");
		if(activityFlag.equals(":ACTI//Y")) {
			RepeatBlock rbB = msg.getRepeatBlock("B");
			if(rbB.size() == 0) {
				ErrorCode.set(":17B:", "E66", errors, msg,"");
			}
		} else if(activityFlag.equals(":ACTI//N")) {
			RepeatBlock rbB = msg.getRepeatBlock("B");
			if(rbB.size() > 0) {
				ErrorCode.set(":17B:", "E66", errors, msg,"");
			}
		}
	}

	/**
	 * A message-level safekeeping account (Account_A not blank, or Account_B non-null) forbids
	 * accounts in B2c. Without one, each B2 needs B2c present and every B2c element must carry an
	 * account.
	 */
	private void validateC2(Message msg, List errors) throws MeridianException {
		boolean foundSAFE = false;
		
		if(!Text.isBlank(msg.getString("Account_A"))||msg.getString("Account_B")!=null){
			foundSAFE = true;
		}
		
		RepeatBlock b = msg.getRepeatBlock("B");

		while (b.next()) {
			RepeatBlock b2 = b.getRepeatBlock("B2");
			while (b2.next()) {
				RepeatBlock b2c = b2.getRepeatBlock("B2c");
				
				if(!foundSAFE){
					if(b2c.size() == 0){
						ErrorCode.set(":97a:", "E67", errors, msg,"");
					}					
				}
				
				while(b2c.next()){
					Iterator iterator = b2c.iterator();
				    while (iterator.hasNext()) {
			    		Message msgB2c = (Message) iterator.next();
			    		String fieldAccountA = msgB2c.getString("Account_A");
			    		String fieldAccountB = msgB2c.getString("Account_B");
			    		if(foundSAFE){
			    			if((!Text.isBlank(fieldAccountA))||(!Text.isBlank(fieldAccountB))){
			    				ErrorCode.set(":97a:", "E67", errors, msg,"");
			    				// break leaves only the element loop, so E67 can be added again on
			    				// a later B2c step or B2 occurrence.
			    				break;
			    			}
			    		}else{
			    			if((Text.isBlank(fieldAccountA)&&Text.isBlank(fieldAccountB))){
			    				ErrorCode.set(":97a:", "E67", errors, msg,"");
			    				break;
			    			}
			    		}
				    } // end of while(iterator.hasNext())
			    }
			}
		}
	}

	/**
	 * Only for functions starting with CANC: A1 must hold exactly one reference starting ":PREV".
	 * A second one gives E08 and stops the scan, and none gives E08 after the loop.
	 */
	private void validateC3(Message msg, List errors) throws MeridianException {
		if((msg.getString("Function_Message").startsWith("CANC"))){
			RepeatBlock rbA1 = msg.getRepeatBlock("A1");
			boolean f20CPrevFound = false;
		    Iterator it = rbA1.iterator();

		    while (it.hasNext()) {
		    	Message msgA1 = (Message) it.next();
		    	if((msgA1.getString("Reference").startsWith(":PREV"))&&(!f20CPrevFound)){
		    		f20CPrevFound = true;
		    	}else if((msgA1.getString("Reference").startsWith(":PREV"))&&(f20CPrevFound)){
		    		ErrorCode.set( ":20C:", "E08", errors, msg,"");
		    		break;
		    	}
			}
		    
		    if(!f20CPrevFound){
	    		ErrorCode.set( ":20C:", "E08", errors, msg,"");
		    }
		    return;
		}
	}

	private void validateC4(Message msg, List errors) throws MeridianException {
		// Declared outside all loops, so an ":ORDR" amount in one B2 also triggers E58 for an
		// ":ORDR" quantity in any later B2. For example, an amount in B2 #1 and a quantity in B2
		// #2 gives E58.
		boolean amountFound = false;
		RepeatBlock b = msg.getRepeatBlock("B");
		while (b.next()) {
			RepeatBlock b2 = b.getRepeatBlock("B2");
			while (b2.next()) {
				RepeatBlock amount = b2.getRepeatBlock("Amount");
				while(amount.next()){
					Iterator iteratorA = amount.iterator();
				    while (iteratorA.hasNext()) {
				    	Message msgAmount = (Message) iteratorA.next();
						if(msgAmount.getString("Amount").startsWith(":ORDR")){
							amountFound = true;
							break;
						}
				    } // end of while(iteratorA.hasNext())
				}
				RepeatBlock quantity = b2.getRepeatBlock("Quantity_Instrument");
				while(quantity.next()){
					Iterator iteratorQ = quantity.iterator();
				    while (iteratorQ.hasNext()) {
				    	Message msgQuant = (Message) iteratorQ.next();
				    	if(amountFound){
				    		if(msgQuant.getString("Quantity_Instrument").startsWith(":ORDR")){
				    			ErrorCode.set( ":36B:", "E58", errors, msg,"");
				    			break;
				    		}
				    	}
				    } // end of while(iteratorQ.hasNext())
				}
			}
		}
	}

	private void validateC5(Message msg, List errors) throws MeridianException {
		RepeatBlock rbPartyA = msg.getRepeatBlock("PartyA");
		validateE98_F95a(rbPartyA,errors,msg);
	}

	/**
	 * The single-entry arrays name B2c as the party sequence and Party as its block, for the
	 * inherited check applied to each B2 element.
	 */
	private void validateC6(Message msg, List errors) throws MeridianException {
		String []partySequencesArray = {"B2c"};
		String []partyBlocksArray = {"Party"};
		RepeatBlock b = msg.getRepeatBlock("B");

		while (b.next()) {
			RepeatBlock b2 = b.getRepeatBlock("B2");
			Iterator b2Iter = b2.iterator();
			while(b2Iter.hasNext()){
				Message sequenceB2c = (Message) b2Iter.next();
				validateE99_F95a( partySequencesArray, partyBlocksArray, sequenceB2c, errors );
			}
		}		
	}
}

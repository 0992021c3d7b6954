/*
 * Validates one message type's cross-field rules by running twelve checks, C1 to C12, over a
 * parsed Message and appending each failure to the caller's errors list through ErrorCode. Most
 * checks walk sequence B with its nested B2 occurrences, then sequence C, and hand each occurrence
 * to helpers inherited from MT53X; C1, C3 and C4 carry their own logic. init must run before
 * validate, because the qualifier collections used by C3 and C5 are filled only there. No check
 * stops the others, so one message can collect several errors.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MT537 extends MT53X
		implements RuleValidator, InitialiseValidator {

	public static final String _revision = "$Id: MT537.java,v 1.5 2011-11-22 08:15:00 devuser1 Exp $";

	/**
	 * Delegates to MT53X.init, which fills partyQualifiers and the deliverer and receiver chains;
	 * without it the C3 duplicate check matches no qualifier and the C5 chains are empty, so
	 * neither can report anything.
	 */
	public void init(StaticDataCache staticDataCache) {
		super.init(staticDataCache);
	}

	public void validate(Message msg, List errors) throws MeridianException {

		// The checks run in fixed order and none returns early, so errors accumulate across all
		// twelve, each adding zero or more entries.
		validateC1(msg,errors);
		validateC2(msg,errors);
		validateC3(msg,errors);
		validateC4(msg,errors);
		validateC5(msg,errors);
		validateC6(msg,errors);
		validateC7(msg,errors);
		validateC8(msg,errors);
		validateC9(msg,errors);
		validateC10(msg,errors);
		validateC11(msg,errors);
		validateC12(msg,errors);
	}


	/**
	 * Ties the activity flag to the presence of sequences B and C, for each Indicator occurrence
	 * whose IndicatorH is the statement or transaction marker. With N neither sequence may be
	 * present; with Y a statement needs B and no C, and a transaction needs C and no B. Any other
	 * flag value, or a blank one, skips the check.
	 */
	private void validateC1(Message msg, List errors) throws MeridianException {
		String flag = msg.getString("ActivityFlag");

		if (!Text.isBlank(flag) && (flag.equals(":ACTI//N") || flag.equals(":ACTI//Y"))) {
			RepeatBlock indRB = msg.getRepeatBlock("Indicator");
			// The error is raised once per matching indicator occurrence, so two matching
			// indicators over a bad layout add E66 twice.
			while (indRB.next()) {
				String indicatorH = indRB.getString("IndicatorH");
				if (indicatorH != null 
						&& (indicatorH.equals(":STST//STAT") 
								|| indicatorH.equals(":STST//TRAN"))) {
					   RepeatBlock BlockB = msg.getRepeatBlock("B");
					   RepeatBlock BlockC = msg.getRepeatBlock("C");
					   if (flag.equals(":ACTI//N")) {					   
						   if (BlockB.size()>0 || BlockC.size()>0) {
							   ErrorCode.set(":17B:", "E66", errors, msg, "");
						   }
					   } else if (flag.equals(":ACTI//Y")) {
						   if (indicatorH.equals(":STST//STAT")) {
							   //For statement message, message should have block B and no block C
							   if ((BlockB.size()!=0) && BlockC.size() <=0) continue;
							   // Reached only when the continue above was not taken, that is when
							   // B is empty or C is present; example: B with 2 occurrences and C
							   // empty continues with no error, while B empty lands here.
							   ErrorCode.set(":17B:", "E66", errors, msg, "");
						   } else if (indicatorH.equals(":STST//TRAN")) {
							   //For transaction confirmation Message, message should only have Block C
							   if (BlockB.size()>0 || BlockC.size()==0) {
								   ErrorCode.set(":17B:", "E66", errors, msg, "");
							   }
						   }

					   }					   
				}
			}
		}
	}
	
	/**
	 * For every B2 inside every B, and for every C occurrence, an indicator starting with
	 * :PAYM//APMT requires an Amount entry starting with :PSTA in that same occurrence; the
	 * inherited helper reports E83 on the indicator otherwise.
	 */
	private void validateC2(Message msg, List errors)
	throws MeridianException {
		
		RepeatBlock b = msg.getRepeatBlock("B");
		while (b.next()) {
			//check block B2b
			RepeatBlock b2 = b.getRepeatBlock("B2");
			while (b2.next())
				validateInstructionIndicator(b2, errors, ":PAYM//APMT", ":PSTA", "IndicatorB2b");
		}
		
		//check Block C related
		RepeatBlock C = msg.getRepeatBlock("C");
		while (C.next()) 
			validateInstructionIndicator(C, errors, ":PAYM//APMT", ":PSTA", "IndicatorC2");
		return;
	}

	
	/**
	 * Reports a qualifier from partyQualifiers that appears twice, first in B2b1 party lists and
	 * then in C2a party lists; each half stops at its first duplicate, so C3 adds at most two E84
	 * errors.
	 */
	private void validateC3(Message msg, List errors)throws MeridianException {
		validateB2bPartyFields(msg, errors);
		validateC2PartyFields(msg, errors);
	}


	private void validateB2bPartyFields(Message msg, List errors)throws MeridianException {
		RepeatBlock B = msg.getRepeatBlock("B");
		while (B.next()) {
			RepeatBlock B2 = B.getRepeatBlock("B2");
			while (B2.next()) {
				RepeatBlock rbB2b1 = B2.getRepeatBlock("B2b1");
				//then loop on Party B2b1
				while (rbB2b1.next()) {
					RepeatBlock partyRb = rbB2b1.getRepeatBlock("PartyB2b1");
					// A fresh set per B2b1 occurrence limits the duplicate check to that
					// occurrence; the same qualifier in two different B2b1 occurrences is not
					// reported.
					Set found = new HashSet();
					Field party = partyFieldsHelper(partyRb, partyQualifiers, found);
					if (party != null) {
						ErrorCode.set(party, "E84", errors, msg);
						// Returning ends the B-side scan after the first duplicate; validateC3
						// still goes on to the C2a side.
						return;					
					}				
				}			
			}
		}
		
		return;
	}


	private void validateC2PartyFields(Message msg, List errors)throws MeridianException {

		RepeatBlock C = msg.getRepeatBlock("C");
		while (C.next()) {
			RepeatBlock rbC2a = C.getRepeatBlock("C2a");
			//then loop on Party C2a
			while(rbC2a.next()) {
				Set found = new HashSet();
				RepeatBlock partyRb = rbC2a.getRepeatBlock("PartyC2a");
				Field party = partyFieldsHelper(partyRb, partyQualifiers, found);
				if (party != null) {
					ErrorCode.set(party, "E84", errors, msg);
					return;				
				}
			}
		}
		return;
	}

	/**
	 * Checks that a delivery or receipt indicator is matched by the counterpart party: REDE//DELI
	 * needs a party starting with :REAG and REDE//RECE one starting with :DEAG, in every party
	 * list that has entries.
	 */
	private void validateC4(Message msg, List errors) throws MeridianException {
		validateC4BlockB(msg,errors);
		validateC4BlockC(msg,errors);
	}


	private void validateC4BlockB(Message msg, List errors)throws MeridianException {
		RepeatBlock B = msg.getRepeatBlock("B");
		while (B.next()) {
			RepeatBlock B2 = B.getRepeatBlock("B2");
			while (B2.next()) {
				RepeatBlock indicatorB2b = B2.getRepeatBlock("IndicatorB2b");
				while (indicatorB2b.next()) {
					boolean found = false;
					String indH = indicatorB2b.getString("IndicatorH");
					if (indH != null ) {
						if (indH.equals(":REDE//DELI")) {
							RepeatBlock B2b1 = B2.getRepeatBlock("B2b1");
							while (B2b1.next()) {
								RepeatBlock rbPartyB2b1 = B2b1.getRepeatBlock("PartyB2b1");
								// Without this guard a B2b1 with no parties would get E85, since
								// validateQualifierE85 fails a list with no entries.
								if (rbPartyB2b1.size() >0)
									validateQualifierE85(rbPartyB2b1, ":REAG", msg, errors);							
							}					
						} else if (indH.equals(":REDE//RECE")) {
							RepeatBlock B2b1 = B2.getRepeatBlock("B2b1");
							while (B2b1.next()) {
								RepeatBlock rbPartyB2b1 = B2b1.getRepeatBlock("PartyB2b1");
								if (rbPartyB2b1.size() >0)
									validateQualifierE85(rbPartyB2b1, ":DEAG", msg, errors);							
							}	
						}
					}
				}

			}
		}
		return;
	}


	private void validateC4BlockC(Message msg, List errors)
	throws MeridianException {
		//check Block C related
		RepeatBlock C = msg.getRepeatBlock("C");
		while (C.next()) {
			RepeatBlock indicatorC2 = C.getRepeatBlock("IndicatorC2");
			while (indicatorC2.next()) {

				String indH = indicatorC2.getString("IndicatorH");
				if (indH != null ) {
					if ( indH.equals(":REDE//DELI")) {
						RepeatBlock C2a = C.getRepeatBlock("C2a");
						while (C2a.next()) {
							RepeatBlock rbPartyC2a = C2a.getRepeatBlock("PartyC2a");
							if (rbPartyC2a.size() >0)
								validateQualifierE85(rbPartyC2a, ":REAG", msg, errors);
						}
					} else if (indH.equals(":REDE//RECE")) {
						RepeatBlock C2a = C.getRepeatBlock("C2a");
						while (C2a.next()) {
							RepeatBlock partyC2a = C2a.getRepeatBlock("PartyC2a");
							if (partyC2a.size() >0)
								validateQualifierE85(partyC2a, ":DEAG", msg, errors);
						}
					}
				}

			}
		}
	}
	
	/**
	 * Takes the first non-blank of PartyP, PartyQ and PartyR in each party entry and passes as
	 * soon as one starts with the qualifier; if none does, E85 is set against :22H:. Example:
	 * entries :DEAG//X and :REAG//Y with qualifier :REAG pass at the second entry.
	 */
	private void validateQualifierE85(RepeatBlock rbParty, String qualifier, Message msg, List errors)
	throws MeridianException {

		boolean isValid = false;
		while(rbParty.next()) {
			String party = rbParty.getString("PartyP");
			if (Text.isBlank(party))
				party = rbParty.getString("PartyQ");
			if (Text.isBlank(party))
				party = rbParty.getString("PartyR");
			if (!Text.isBlank(party) && party.startsWith(qualifier)) {
				isValid = true;
				break;
			}
		}

		if (!isValid) {
			ErrorCode.set(":22H:", "E85", errors, msg, "");
		}
	}


	/**
	 * Applies the deliverer and receiver chain rule separately to each B2b1 and each C2a
	 * occurrence, so parties from different occurrences are never combined.
	 */
	private void validateC5(Message msg, List errors)throws MeridianException {
		
		RepeatBlock b = msg.getRepeatBlock("B");
		while (b.next()) {

			//check block B2b
			RepeatBlock b2 = b.getRepeatBlock("B2");
			while (b2.next()) {
				RepeatBlock rbB2b1 = b2.getRepeatBlock("B2b1");
				//then loop on Party B2b1
				while (rbB2b1.next()) {
					validateDeliverersReceivers(rbB2b1, errors, "PartyB2b1");
				}			
			}
		}

		//check Block C related
		RepeatBlock C = msg.getRepeatBlock("C");
		while (C.next()) {
			RepeatBlock rbC2a = C.getRepeatBlock("C2a");
			//then loop on Party C2a
			while( rbC2a.next()) {
				validateDeliverersReceivers(rbC2a, errors, "PartyC2a");
			}
		}

		return;
	}
	

	/**
	 * For a cancellation, A1 must carry exactly one previous reference; the function is read from
	 * Message_Function.
	 */
	private void validateC6(Message msg, List errors)throws MeridianException {
		
		validateCancellation(msg, errors, "A1", "Message_Function");
		return;
	}
	

	/**
	 * Settlement-place check per B2b1 and C2a occurrence; the safekeeping account fields are read
	 * from that same occurrence.
	 */
	private void validateC7(Message msg, List errors)throws MeridianException {
		
		RepeatBlock b = msg.getRepeatBlock("B");
		while (b.next()) {

			//check block B2b
			RepeatBlock b2 = b.getRepeatBlock("B2");
			while (b2.next()) {
				RepeatBlock rbB2b1 = b2.getRepeatBlock("B2b1");
				//then loop on Party B2b1
				while (rbB2b1.next()) {
					validatePlaceOfSettlement(rbB2b1, "PartyB2b1", "SafekeepingAccount", msg, errors);
				}			
			}
		}

		//check Block C related
		RepeatBlock C = msg.getRepeatBlock("C");
		while (C.next()) {
			RepeatBlock rbC2a = C.getRepeatBlock("C2a");
			//then loop on Party C2a
			while( rbC2a.next()) {
				validatePlaceOfSettlement(rbC2a, "PartyC2a", "SafekeepingAccount", msg, errors);
			}
		}

		return;
	}


	/**
	 * Pairs each B's Status field with its B1 block, and each C3 Status within C with its C3a
	 * block, for the inherited status-code check.
	 */
	private void validateC8(Message msg, List errors)throws MeridianException {
		
		RepeatBlock B= msg.getRepeatBlock("B");
		while (B.next()) {
			Field statusB = B.getField("Status");
			RepeatBlock B1 = B.getRepeatBlock("B1");
			validateQualifierStatusCodes(B1, statusB, errors, msg);
		}

		RepeatBlock C = msg.getRepeatBlock("C");
		while (C.next()) {
			RepeatBlock C3  = C.getRepeatBlock("C3");
			while (C3.next()) {
				Field statusC3 = C3.getField("Status");
				RepeatBlock C3a = C3.getRepeatBlock("C3a");
				validateQualifierStatusCodes(C3a, statusC3, errors, msg);
			}
		}

		return;
	}

	/**
	 * B2 is passed once per B occurrence with code C71, while C is passed as the whole repeat
	 * block with code C72, without being advanced here.
	 */
	private void validateC9(Message msg, List errors)throws MeridianException {
		
		RepeatBlock blockB = msg.getRepeatBlock("B");
		while (blockB.next()) {
			RepeatBlock blockB2 = blockB.getRepeatBlock("B2");
			validateQuantity(blockB2, errors, "QuantityB2b", "C71", "InstrumentQty", msg);
		}
		RepeatBlock blockC = msg.getRepeatBlock("C");
		validateQuantity(blockC, errors, "QuantityC2", "C72", "InstrumentQty", msg);
		return;
	}
	
	/**
	 * Same pattern as C9: B2 per B occurrence with code C73 and reference block B2a, then the C
	 * block once with code C74, reference block C1 and field ReferenceC1.
	 */
	private void validateC10(Message msg, List errors)throws MeridianException {
		
		RepeatBlock blockB = msg.getRepeatBlock("B");
		while (blockB.next()) {
			RepeatBlock blockB2 = blockB.getRepeatBlock("B2");
			validateReferenceInRB(blockB2, errors, "B2a", "C73", "Reference", msg);
		}
		RepeatBlock blockC = msg.getRepeatBlock("C");
		validateReferenceInRB(blockC, errors, "C1", "C74", "ReferenceC1", msg);
		return;
	}
	
	/**
	 * Runs the inherited party check on the top-level PartyA block only.
	 */
	private void validateC11(Message msg, List errors)throws MeridianException {
		
		RepeatBlock rbPartyA = msg.getRepeatBlock("PartyA");
		validateE98_F95a(rbPartyA, errors, msg);
		
		return;
	}

	/**
	 * Runs the place check once per B2 occurrence inside each B and once per C occurrence.
	 */
	private void validateC12(Message msg, List errors)throws MeridianException {
		
		RepeatBlock rbB = msg.getRepeatBlock("B");
		while (rbB.next()) {
			RepeatBlock rbB2 = rbB.getRepeatBlock("B2");
			while (rbB2.next())
				validateE99_F94a(rbB2, "PlaceB2b", errors);
		}
		
		RepeatBlock rbC = msg.getRepeatBlock("C");
		while (rbC.next()) 
			validateE99_F94a(rbC, "PlaceC2", errors);
		
		return;
	}

}

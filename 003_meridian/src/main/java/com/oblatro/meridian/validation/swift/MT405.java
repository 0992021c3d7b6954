/*
 * Applies cross-field checks to a SWIFT MT405 message, comparing its top-level fields with those
 * in each occurrence of the repeating sequence "B" and appending an error code to the caller's
 * list for every violation. validate runs the rule methods in a fixed order, and no rule depends
 * on another's result. Each rule reads fields by name through getField(...).getString() or
 * getString(...), where null means the field is absent, and then walks sequence "B" with next().
 * The errors list is the only state the rules share, and a rule may add the same code once per
 * offending occurrence, so one message can collect several copies of a code.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.swift.SwiftUtils;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT405 implements RuleValidator {

	public static final String _revision = "$Id: MT405.java,v 1.4 2011-11-22 07:55:57 devuser Exp $";
	
	/**
	 * Every rule runs even after earlier ones have reported errors, so the list collects all
	 * violations found; only a MeridianException thrown by field access stops the later rules.
	 */
	public void validate(Message msg, List errors) throws MeridianException {
		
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
	}
	
	/**
	 * Fields 23E and 50D must sit either at the top level or in every "B" occurrence, never in
	 * both; D86 is added once per occurrence that breaks this, and with zero occurrences nothing
	 * is reported.
	 */
	private void validateC1(Message msg, List errors) throws MeridianException {
		
		String f23E = msg.getField("CollectionType").getString();
		String f50D = msg.getField("Principal").getString();
		
		RepeatBlock rb;
		
		// Example: top-level 23E absent and three "B" occurrences, one of them without 23E, adds
		// one D86; top-level 23E present with two occurrences that both carry it adds two.
		if (f23E != null) {
			rb = msg.getRepeatBlock("B");
			while (rb.next()) {
				String f23EB = rb.getField("CollectionType").getString();
	
				if (f23EB != null) {
					ErrorCode.set(":23E:", "D86", errors, msg, "");
				}
			}
		} else {
			rb = msg.getRepeatBlock("B");
			while (rb.next()) {
				String f23EB = rb.getField("CollectionType").getString();
	
				if (f23EB == null) {
					ErrorCode.set(":23E:", "D86", errors, msg, "");
				}
			}
			
		}
		
		if (f50D != null) {
			rb = msg.getRepeatBlock("B");
			while (rb.next()) {
				String f50DB = rb.getField("Principal").getString();
	
				if (f50DB != null) {
					ErrorCode.set(":50D:", "D86", errors, msg, "");
				}
			}
		} else {
			rb = msg.getRepeatBlock("B");
			while (rb.next()) {
				String f50DB = rb.getField("Principal").getString();
	
				if (f50DB == null) {
					ErrorCode.set(":50D:", "D86", errors, msg, "");
				}
			}
		}

	}

	/**
	 * For 26T, 77B, 71A, 52a and 50L, a value present at the top level forbids the same field in
	 * any "B" occurrence, with one D87 per occurrence; a field absent at the top level puts no
	 * demand on sequence "B".
	 */
	private void validateC2(Message msg, List errors) throws MeridianException {
		
		String f26T = msg.getField("TransactionTypeCode").getString();
		String f77B = msg.getField("RegulatoryReporting").getString();
		String f71A = msg.getField("DetailsCharges").getString();
		String f50L = msg.getField("InstructingParty").getString();
		String f52a = null;

		// 52a takes the first present of options A, C and D; only its presence is used, not which
		// option it came from.
		if ((f52a = msg.getField("RemittingBankA").getString()) == null
			 && (f52a = msg.getField("RemittingBankC").getString()) == null)
			 	f52a = msg.getField("RemittingBankD").getString();

		RepeatBlock rb;
		
		if (f26T != null) {
			rb = msg.getRepeatBlock("B");
			while (rb.next()) {
				String f26TB = rb.getField("TransactionTypeCode").getString();
	
				if (f26TB != null) {
					ErrorCode.set(":26T:", "D87", errors, msg, "");
				}
			}
		}
		
		if (f77B != null) {
			rb = msg.getRepeatBlock("B");
			while (rb.next()) {
				String f77BB = rb.getField("RegulatoryReporting").getString();
	
				if (f77BB != null) {
					ErrorCode.set(":77B:", "D87", errors, msg, "");
				}
			}
		}
		
		if (f71A != null) {
			rb = msg.getRepeatBlock("B");
			while (rb.next()) {
				String f71AB = rb.getField("DetailsOfCharges").getString();
	
				if (f71AB != null) {
					ErrorCode.set(":71A:", "D87", errors, msg, "");
				}
			}
		}
		
		if (f52a != null) {
			rb = msg.getRepeatBlock("B");
			while (rb.next()) {
				String f52aB = null;
				
				// Resolved the same way as the top-level 52a, so any option present in an
				// occurrence counts as a clash.
				if ((f52aB = rb.getField("RemittingBankA").getString()) == null
					 && (f52aB = rb.getField("RemittingBankC").getString()) == null)
					 	f52aB = rb.getField("RemittingBankD").getString();

				if (f52aB != null) {
					ErrorCode.set(":52a:", "D87", errors, msg, "");
				}
			}
		}

		if (f50L != null) {
			rb = msg.getRepeatBlock("B");
			while (rb.next()) {
				String f50LB = rb.getField("InstructingParty").getString();
	
				if (f50LB != null) {
					ErrorCode.set(":50L:", "D87", errors, msg, "");
				}
			}
		}

	}

	/**
	 * Applies only when the top-level 32a (option B or D) is present: in each "B" occurrence, 71F
	 * must be present exactly when the top-level 71F is present, and likewise for 71G, with one
	 * D88 per mismatch per occurrence.
	 */
	private void validateC3(Message msg, List errors) throws MeridianException {
		
		RepeatBlock rb = msg.getRepeatBlock("B");
		String f71F = msg.getField("SumSendersCharges").getString();
		String f71G = msg.getField("SumReceiversCharges").getString();
		String f32a = null;

		if ((f32a = msg.getField("ProceedsToBeRemittedB").getString()) == null)
			f32a = msg.getField("ProceedsToBeRemittedD").getString();
		
		if (f32a != null) {
			while (rb.next()) {
				String f71FB = rb.getField("SendersCharges").getString();
				String f71GB = rb.getField("ReceiversCharges").getString();
				
				// Example: top-level 71F present and two occurrences, one lacking 71F, adds one
				// D88 for :71F:.
				if (f71FB != null) {
					if (f71F == null) {
						ErrorCode.set(":71F:", "D88", errors, msg, "");
					}
				} else {
					if (f71F != null) {
						ErrorCode.set(":71F:", "D88", errors, msg, "");
					}
				}
				
				if (f71GB != null) {
					if (f71G == null) {
						ErrorCode.set(":71G:", "D88", errors, msg, "");
					}
				} else {
					if (f71G != null) {
						ErrorCode.set(":71G:", "D88", errors, msg, "");
					}
				}
			}
		}
	}

	/**
	 * When a top-level 32a is present, it compares that amount with the sum of the face amounts in
	 * sequence "B": if they differ, 19 must be present and equal the sum; if they are equal, 19
	 * must be absent; each breach adds D89.
	 */
	private void validateC4(Message msg, List errors) throws MeridianException {

		RepeatBlock rb = msg.getRepeatBlock("B");

		String f32a = null; double value_f32a = 0;
		
		// The amount is parsed after the first 3 characters for option B and after the first 9 for
		// option D; when neither option is present, f32a stays null and the check is skipped.
		if ((f32a = msg.getField("ProceedsToBeRemittedB").getString()) != null) {
			value_f32a = SwiftUtils.convertSwiftAmountToDouble(f32a.substring(3, f32a.length()));
		} else if ((f32a = msg.getField("ProceedsToBeRemittedD").getString()) != null){
			value_f32a = SwiftUtils.convertSwiftAmountToDouble(f32a.substring(9, f32a.length()));
		}
		
		if (f32a != null) {
			double sumOf32aFieldsInSeqB = 0;

			while (rb.next()){
				String field32aSeqB = rb.getString("FaceAmountFinancialDocumentA");
				if(field32aSeqB == null)
				  field32aSeqB = rb.getString("FaceAmountFinancialDocumentK");

				// Each occurrence adds the amount after the first 9 characters of option A, or of
				// option K if A is absent; an occurrence that carries neither leaves field32aSeqB
				// null, and the substring call throws NullPointerException.
				sumOf32aFieldsInSeqB += SwiftUtils.convertSwiftAmountToDouble(field32aSeqB.substring(9));
			}
		
			boolean shouldField19BePresent = false;
			
			// The doubles are compared exactly. Example: 32a of 1000 with "B" amounts 600 and 400
			// sums to 1000, so 19 must be absent; with 600 and 300 the sum is 900, so 19 must be
			// present and equal 900.
			if (value_f32a != sumOf32aFieldsInSeqB) {
			  shouldField19BePresent = true;
			}
			
			String field19 = msg.getString("SumFaceAmountsFinancialDocuments");
			// A 19 that is empty or all whitespace counts as absent.
			boolean field19Present = (field19 != null && field19.trim().length() > 0); 
			
			if(shouldField19BePresent && !field19Present)
			{
			    ErrorCode.set(":19:", "D89", errors, msg, ""); 
			}
			else if(shouldField19BePresent)
			{
			  // Field 19 is parsed whole, with no prefix removed, unlike the 32a values above.
			  if(sumOf32aFieldsInSeqB != SwiftUtils.convertSwiftAmountToDouble(field19))
			  {
				ErrorCode.set(":19:", "D89", errors, msg, ""); 
			  }
			}
			else if(!shouldField19BePresent && field19Present)
			{
			  ErrorCode.set(":19:", "D89", errors, msg, ""); 
			}
			
		}
		
	}

	private void validateC5(Message msg, List errors) throws MeridianException {
  
	}

	/**
	 * Checks the top level and then each "B" occurrence on their own: when 23E starts with BACC,
	 * PRNO, BNAC, RCPT or OTHR, both 50K and 23C must be absent; BAAV requires both; any other
	 * code imposes nothing; an absent 23E forbids both fields. Each breach adds D90.
	 */
	private void validateC6(Message msg, List errors) throws MeridianException {

		RepeatBlock rb = msg.getRepeatBlock("B");
		
		String f23E = msg.getField("CollectionType").getString();
		String f50K = msg.getField("AvalisingParty").getString();
		String f23C = msg.getField("AvalAccountOf").getString();

		if (f23E != null) {
			// Only the first four characters of 23E are compared, so 23E must be at least four
			// characters long or substring throws.
			String f23Type = f23E.substring(0,4);
			
			if( f23Type.equals("BACC") || f23Type.equals("PRNO") || f23Type.equals("BNAC") || f23Type.equals("RCPT") || f23Type.equals("OTHR")){
				if (f50K != null || f23C != null) {
					ErrorCode.set(":23E:, :50K:, :23C:", "D90", errors, msg, "");
				}	
			} else if(f23Type.equals("BAAV")) {
				if (f50K == null || f23C == null) {
					ErrorCode.set(":23E:, :50K:, :23C:", "D90", errors, msg, "");
				}	
			}

		} else {
			if (f50K != null || f23C != null) {
				ErrorCode.set(":23E:, :50K:, :23C:", "D90", errors, msg, "");
			}
		}
		
		
		while (rb.next()) {
			String f50KB = rb.getField("AvalisingParty").getString();
			String f23EB = rb.getField("CollectionType").getString();
			String f23CB = rb.getField("AvalAccountOf").getString();

			if (f23EB != null) {
				String f23Type = f23EB.substring(0,4);
			
				if( f23Type.equals("BACC") || f23Type.equals("PRNO") || f23Type.equals("BNAC") || f23Type.equals("RCPT") || f23Type.equals("OTHR")){
					if (f50KB != null || f23CB != null) {
						ErrorCode.set(":23E:, :50K:, :23C:", "D90", errors, msg, "");
					}	
				} else if(f23Type.equals("BAAV")) {
					if (f50KB == null || f23CB == null) {
						ErrorCode.set(":23E:, :50K:, :23C:", "D90", errors, msg, "");
					}	
				}

			} else {
				if (f50KB != null || f23CB != null) {
					ErrorCode.set(":23E:, :50K:, :23C:", "D90", errors, msg, "");
				}
			}

		}

	}

	/**
	 * Checks the top level and then each "B" occurrence: a 71A of exactly OUR forbids 17A, SHA or
	 * BEN requires it, and any other value or an absent 71A imposes nothing; each breach adds D91.
	 */
	private void validateC7(Message msg, List errors) throws MeridianException {
		
		String f71A = msg.getField("DetailsCharges").getString();
		String f17A = msg.getField("ChargesIndicator").getString();
		
		RepeatBlock rb = msg.getRepeatBlock("B");

		if (f71A != null) {
			if (f71A.equals("OUR")) { 
				if (f17A != null) {
					ErrorCode.set(":71A:, :17A:", "D91", errors, msg, "");
				}
			}
			if (f71A.equals("SHA") || f71A.equals("BEN")) { 
				if (f17A == null) {
					ErrorCode.set(":71A:, :17A:", "D91", errors, msg, "");
				}
			}
		}
		
		while (rb.next()) {
			String f71AB = rb.getField("DetailsOfCharges").getString();
			String f17AB = rb.getField("ChargesIndicator").getString(); 
			
			if (f71AB != null) {
				if (f71AB.equals("OUR")) { 
					if (f17AB != null) {
						ErrorCode.set(":71A:, :17A:", "D91", errors, msg, "");
					}
				}
				if (f71AB.equals("SHA") || f71AB.equals("BEN")) { 
					if (f17AB == null) {
						ErrorCode.set(":71A:, :17A:", "D91", errors, msg, "");
					}
				}
			}
		}
		
	}

	/**
	 * The currency of the first "B" occurrence's face amount (characters 6 to 9 of option A or K)
	 * is the reference; 71F, 71G and 32a option C or G in every occurrence, and the top-level 71F
	 * and 71G when a top-level 32a exists, must all use it, or C02 is added.
	 */
	private void validateC8(Message msg, List errors) throws MeridianException { 

		RepeatBlock rb = msg.getRepeatBlock("B");
		
		String f32aB = null, f32aB3 = null, f32aC = null;
		String currency = null;
		
		while (rb.next()) {
			
			String f71FB = rb.getField("SendersCharges").getString();
			String f71GB = rb.getField("ReceiversCharges").getString();
			
			if ((f32aB = rb.getField("FaceAmountFinancialDocumentA").getString()) == null)
				f32aB = rb.getField("FaceAmountFinancialDocumentK").getString();
			
			// The reference is set only once, so the face-amount currencies of later occurrences
			// are never compared with it; example: a first face amount whose characters 6 to 9 are
			// EUR, with a 71F starting USD in any occurrence, adds C02.
			if (currency == null) { 
				currency = f32aB.substring(6,9);
			}
				
			if (f71FB != null)
				if (!currency.equals(f71FB.substring(0,3)))
					ErrorCode.set(":71F:", "C02", errors, msg, "");
			if (f71GB != null)
				if (!currency.equals(f71GB.substring(0,3)))
					ErrorCode.set(":71G:", "C02", errors, msg, "");
			
			// Option C carries its currency at characters 6 to 9, option G at characters 0 to 3;
			// only the first present option is checked.
			if ((f32aB3 = rb.getField("ProceedsToBeRemittedC").getString()) != null) {
				if (!currency.equals(f32aB3.substring(6,9))) 
					ErrorCode.set(":32a:", "C02", errors, msg, "");
			} else if ((f32aB3 = rb.getField("ProceedsToBeRemittedG").getString()) != null) {
				if (!currency.equals(f32aB3.substring(0,3))) 
					ErrorCode.set(":32a:", "C02", errors, msg, "");
			}
		}

			// The top-level charge checks run only when a top-level 32a (option B, else D) is
			// present and reuse the reference currency taken from sequence "B".
			if ((f32aC = msg.getField("ProceedsToBeRemittedB").getString()) == null)
				f32aC = msg.getField("ProceedsToBeRemittedD").getString();
			
			if (f32aC != null) {
				String f71F = msg.getField("SumSendersCharges").getString();
				String f71G = msg.getField("SumReceiversCharges").getString();

				if (f71F != null)
					if (!currency.equals(f71F.substring(0,3)))
						ErrorCode.set(":71F:", "C02", errors, msg, "");
				if (f71G != null)
					if (!currency.equals(f71G.substring(0,3)))
						ErrorCode.set(":71G:", "C02", errors, msg, "");
			}
			
	}
	
	/**
	 * Checks the top level and then each "B" occurrence: a 23E starting with BACC, BAAV or BNAC
	 * requires 22D, other codes impose no check here, and an absent 23E forbids both 22D and 22E;
	 * each breach adds D94.
	 */
	private void validateC9(Message msg, List errors) throws MeridianException {
		
		String f23E = msg.getField("CollectionType").getString();
		String f22D = msg.getField("CollectionInstructions").getString();
		String f22E = msg.getField("ProtestInstructions").getString();
		RepeatBlock rb = msg.getRepeatBlock("B");
		
		if (f23E != null) {
			String f23Type = f23E.substring(0,4);
			
			if(f23Type.equals("BACC") || f23Type.equals("BAAV") || f23Type.equals("BNAC")){
				if (f22D == null) {
					ErrorCode.set(":23E:, :22D:", "D94", errors, msg, "");
				}
			} else if(f23Type.equals("BACC") || f23Type.equals("BAAV")) {
				if(f22D != null) {
					ErrorCode.set(":23E:, :22D:", "D94", errors, msg, "");
				}
			}				

		}else {
			if (f22D != null || f22E != null) {
				ErrorCode.set(":22D:, :22E:", "D94", errors, msg, "");
			}
		}
			
		while (rb.next()) {
			String f23EB = rb.getField("CollectionType").getString();
			String f22DB = rb.getField("CollectionInstructions").getString();
			String f22EB = rb.getField("ProtestInstructions").getString();
		
			if (f23EB != null) {
				String f23BType = f23EB.substring(0,4);
				
				if(f23BType.equals("BACC") || f23BType.equals("BAAV") || f23BType.equals("BNAC")){
					if (f22DB == null) {
						ErrorCode.set(":23E:, :22D:", "D94", errors, msg, "");
					} 
				} else if(f23BType.equals("BACC") || f23BType.equals("BAAV")) {
					if(f22DB != null) {
						ErrorCode.set(":23E:, :22D:", "D94", errors, msg, "");
					}
				}				
				
			} else {
				if (f22DB != null || f22EB != null) {
					ErrorCode.set(":22D:, :22E:", "D94", errors, msg, "");
				}	
			}
		}
	}
	
	/**
	 * Checks the (23E, 22D, 22E) triple at the top level and in each "B" occurrence against the
	 * table of allowed combinations; a triple that matches no row adds D95.
	 */
	private void validateC10(Message msg, List errors) throws MeridianException {
	
		RepeatBlock rb = msg.getRepeatBlock("B");
		
		String f23E = msg.getField("CollectionType").getString();
		String f22D = msg.getField("CollectionInstructions").getString();
		String f22E = msg.getField("ProtestInstructions").getString();

		boolean isPresentF23E = 	false;
		boolean isPresentF22D = 	false;
		boolean isPresentF22E = 	false;

		//Initializing indexes for matrix and Matrix for verification
		int counter = 0;
		// This must equal the number of table rows, because counter reaching it after the loop is
		// the only sign that no row matched; a match breaks out with counter below it.
		int matrixLineNumbers = 23;

		//if not present then value is null and not ""!!!
		String [][] tagsCombinations = {
				{"BACC","CPAY","PNPY"},
				{"BAAV","CPAY","PNPY"},
				{"BAAV","CPAY","PNPY"},
				{"BNAC","CACC","PNAC"},
				{"BNAC","CACP","PNAP"},
				{"BNAC","CACP","PNPY"},
				{"BNAC","CPAY","PNPY"},
				{"RCPT",null,"PNAC"},
				{"RCPT",null,"PNPY"},
				{"RCPT",null,"PNAP"},
				{"PRNO",null,"PNAC"},
				{"PRNO",null,"PNPY"},
				{"PRNO",null,"PNAP"},
				{"OTHR","CACC","PNAC"},
				{"OTHR","CACC","PNPY"},
				{"OTHR","CACC","PNAP"},
				{"OTHR","CPAY","PNAC"},
				{"OTHR","CPAY","PNPY"},
				{"OTHR","CPAY","PNAP"},
				{"OTHR","CACP","PNAC"},
				{"OTHR","CACP","PNPY"},
				{"OTHR","CACP","PNAP"},
				{null,null,null}
		};

		for(;counter < matrixLineNumbers; counter++) {
			
			// Row matching: the first four characters of 23E must equal column 0, or both are
			// null; 22D must equal column 1, or both are null; an absent 22E matches any row.
			// Example: RCPT with no 22D and 22E PNAC matches; BACC with 22D CACC matches no row.
			if ( (f23E != null) && ((f23E.substring(0,4)).equals( tagsCombinations[counter][0])) ) {
				isPresentF23E = true;	
			} else if ( (f23E == null) && (tagsCombinations[counter][0] == null) ) {
				isPresentF23E = true;
			}
			
			if ( (f22E != null) && (f22E.equals(tagsCombinations[counter][2])) ) {
				isPresentF22E = true;
			} else if( (f22E == null) ) {
				isPresentF22E = true;
			} 
			
			if ((f22D != null) && (f22D.equals(tagsCombinations[counter][1]))) {
				isPresentF22D = true;
			} else if((f22D == null) && (tagsCombinations[counter][1] == null)) {
				isPresentF22D = true;
			} 
			
			if(isPresentF23E && isPresentF22E && isPresentF22D) 
				break;
			else {
				// Flags are cleared after each failed row, so all three must match within a single
				// row.
				isPresentF22D = false;
				isPresentF22E = false;
				isPresentF23E = false;
			}
		}
			
		if (counter == matrixLineNumbers) {
			ErrorCode.set(":23E:, :22D:, :22E:", "D95", errors, msg, "");
		} 
			
		while (rb.next()) {
			String f23EB = rb.getField("CollectionType").getString();
			String f22DB = rb.getField("CollectionInstructions").getString();
			String f22EB = rb.getField("ProtestInstructions").getString();
		
			// The counter and flags are reset so each occurrence is matched against the whole
			// table on its own.
			counter = 0;
			isPresentF22D = 	false;
			isPresentF22E = 	false;
			isPresentF23E = 	false;
			
			for(;counter < matrixLineNumbers; counter++) {
				
				if ((f23EB != null) && ((f23EB.substring(0,4)).equals( tagsCombinations[counter][0])) ) {
					isPresentF23E = true;	
				} else if ( (f23EB == null) && (tagsCombinations[counter][0] == null) ) {
					isPresentF23E = true;
				}
				
				if ( (f22EB != null) && (f22EB.equals(tagsCombinations[counter][2])) ) {
					isPresentF22E = true;
				} else if( (f22EB == null) ) {
					isPresentF22E = true;
				} 
				
				if ((f22DB != null) && (f22DB.equals(tagsCombinations[counter][1]))) {
					isPresentF22D = true;
				} else if((f22DB == null) && (tagsCombinations[counter][1] == null)) {
					isPresentF22D = true;
				} 
				
				if(isPresentF23E && isPresentF22E && isPresentF22D) 
					break;
				else {
					isPresentF22D = false;
					isPresentF22E = false;
					isPresentF23E = false;
				}
			}
				
			if (counter == matrixLineNumbers) 
				ErrorCode.set(":23E:, :22D:, :22E:", "D95", errors, msg, "");
		}
	}
}

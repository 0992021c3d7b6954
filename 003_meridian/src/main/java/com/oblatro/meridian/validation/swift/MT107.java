package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.swift.SwiftUtils;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.HashSet;
import java.util.List;

/**
 * Class containing the validations for message type MT107
 * corresponding to swift mt107 syntax details
 */

public class MT107 implements RuleValidator {
	
	public static final String _revision = "$Id: MT107.java,v 1.5 2011-11-22 06:13:41 devuser Exp $";

	
	public void validate(Message msg, List errors)	throws MeridianException {
		validateC1toC5(msg,errors);
		validateC6C7C9(msg,errors);
		validateC8C10(msg,errors);
		
	}
	
	/**
	 * Validations C1 to C5: fields that must be present either in sequence A
	 * or in sequence B (D86), fields that must not be present in both
	 * sequences (D73), creditor presence (D77), sender to receiver
	 * information against the instruction code (C82) and the charges
	 * fields of sequences B and C (D79).
	 * @param msg Message
	 * @param errors List of errors
	 * 
	 */
	public void validateC1toC5(Message msg, List errors)	throws MeridianException {
		String strInstructorCodeA;
		
		Field instructCodeA_Fld = msg.getField("Instructor_CodeA");
		Field creditorAa = msg.getField("CreditorA_a");
		Field creditorAk = msg.getField("CreditorA_k");
		Field transactionTypeA = msg.getField("Transaction_TypeA");
		Field regulatoryReportingA = msg.getField("Regulatory_ReportingA");
		Field detailsOfChargesA = msg.getField("Details_of_ChargesA");
		Field creditorBankAa = msg.getField("Creditor_BankA_a");
		Field creditorBankAc = msg.getField("Creditor_BankA_c");
		Field creditorBankAd = msg.getField("Creditor_BankA_d");
		Field registrationReferenceA = msg.getField("Registration_ReferenceA");
		Field instructingPartyAc = msg.getField("Instructing_PartyA_c");
		Field instructingPartyAl = msg.getField("Instructing_PartyA_l");
		Field senderToReceiverA = msg.getField("Sender_to_ReceiverA");
		Field senderChargesC = msg.getField("Sum_of_Sender_ChargesC");
		Field receiverChargesC = msg.getField("Sum_of_Receiver_ChargesC");
		
		
		//  get all the other block fields for the repeat block
		RepeatBlock bRb = msg.getRepeatBlock("B");
		
		Field instructCodeB = null, CreditorBa = null, CreditorBk = null, transactionTypeB = null, 
			  regulatoryReportingB = null, detailsOfChargesB = null, creditorBankBa = null,
			 creditorBankBc = null,creditorBankBd = null, registrationReferenceB = null,
			 instructingPartyBc = null, instructingPartyBl = null, senderChargesB = null, receiverChargesB= null;
		
		boolean foundCreditorA = false, foundCreditorB = false, foudCreditorBankA = false,
				foudCreditorBankB = false,foundInstructingPartyA = false,  foundInstructingPartyB = false,
				foundTransactionTypeA = false;
		
		strInstructorCodeA = msg.getString("Instructor_CodeA");
		
		if (!creditorAa.isEmpty() || !creditorAk.isEmpty()) foundCreditorA = true;
		
		if (!creditorBankAa.isEmpty() || !creditorBankAc.isEmpty()
				|| !creditorBankAd.isEmpty()) foudCreditorBankA = true;
		
		if (!instructingPartyAc.isEmpty() || !instructingPartyAl.isEmpty()) foundInstructingPartyA = true;
		
		if (!transactionTypeA.isEmpty()) foundTransactionTypeA = true;
		
		// Only flags are accumulated across occurrences; the field variables keep the last
		// occurrence, so later D86/D73/D77/D79 checks compare sequence A against the last sequence
		// B only. With no occurrence they stay null and those checks would throw.
		while (bRb.next()) {
			
			instructCodeB = bRb.getField("Instruction_CodeB");
			CreditorBa = bRb.getField("CreditorB_a");
			CreditorBk = bRb.getField("CreditorB_k");
			transactionTypeB = bRb.getField("Transaction_TypeB");
			regulatoryReportingB = bRb.getField("Regulatory_ReportingB");
			detailsOfChargesB = bRb.getField("Details_of_ChargesB");
			creditorBankBa = bRb.getField("Creditor_BankB_a");
			creditorBankBc = bRb.getField("Creditor_BankB_c");
			creditorBankBd = bRb.getField("Creditor_BankB_d");
			registrationReferenceB = bRb.getField("Registration_ReferenceB");
			instructingPartyBc = bRb.getField("Instructing_PartyB_c");
			instructingPartyBl = bRb.getField("Instructing_PartyB_l");
			senderChargesB = bRb.getField("Sender_ChargesB");
			receiverChargesB= bRb.getField("Receiver_ChargesB");
			
 			// Creditor presence is true if either option a or k is filled in any occurrence of
 			// sequence B.
 			if (!CreditorBa.isEmpty() || !CreditorBk.isEmpty()) foundCreditorB = true;
 			
 			if (!creditorBankBa.isEmpty() || !creditorBankBc.isEmpty()
 					|| !creditorBankBd.isEmpty()) foudCreditorBankB = true;
 			
 			if (!instructingPartyBc.isEmpty() || !instructingPartyBl.isEmpty()) foundInstructingPartyB = true;
				
				
		}
		
		
		// D86
		if (instructCodeA_Fld.isEmpty() && instructCodeB.isEmpty() || !instructCodeA_Fld.isEmpty() && !instructCodeB.isEmpty()) {
			// D86 fires when the instruction code is in both A and B or in neither; the error is
			// attached to the B field.
			ErrorCode.set(instructCodeB, "D86", errors, msg);
		}
		// D86
		if (!foundCreditorA && !foundCreditorB || foundCreditorA && foundCreditorB) {
			// Same exclusive-or rule for the creditor: exactly one of sequence A or B must carry
			// it.
			ErrorCode.set(CreditorBk, "D86", errors, msg);
		}
		// D73
		if (foundTransactionTypeA && !transactionTypeB.isEmpty()) {
			ErrorCode.set(transactionTypeA, "D73", errors, msg);
		}
		// D73
		if (!regulatoryReportingA.isEmpty() && !regulatoryReportingB.isEmpty()) {
			ErrorCode.set(regulatoryReportingA, "D73", errors, msg);
		}
		// D73
		if (!detailsOfChargesA.isEmpty() && !detailsOfChargesB.isEmpty()) {
			ErrorCode.set(detailsOfChargesA, "D73", errors, msg);
		}
		// D73
		if (foudCreditorBankA && foudCreditorBankB) {
			ErrorCode.set(creditorBankAa, "D73", errors, msg);
		}
		// D73
		if (!registrationReferenceA.isEmpty() && !registrationReferenceB.isEmpty()) {
			ErrorCode.set(registrationReferenceA, "D73", errors, msg);
		}
		// D73
		if (foundInstructingPartyA && foundInstructingPartyB) {
			ErrorCode.set(instructingPartyAc, "D73", errors, msg);
		}
		// D77
		if (!registrationReferenceA.isEmpty() && !foundCreditorA) {
			ErrorCode.set(creditorAa, "D77", errors, msg);
		}
		// D77
		if (!instructCodeB.isEmpty() && !foundCreditorB) {
			ErrorCode.set(CreditorBa, "D77", errors, msg);
		}
		
		// C82
		if (strInstructorCodeA != null) {
			// With an instruction code in A, sender to receiver information must be present
			// exactly when the code starts with RTND.
			if (strInstructorCodeA.startsWith("RTND") && senderToReceiverA.isEmpty() || 
					(!strInstructorCodeA.startsWith("RTND") && !senderToReceiverA.isEmpty()) ) {
				ErrorCode.set(instructCodeA_Fld, "C82", errors, msg);
			}
		}
		else {
			// Without an instruction code in A, any sender to receiver information is an error.
			if (!senderToReceiverA.isEmpty()) {
				ErrorCode.set(instructCodeA_Fld, "C82", errors, msg);
			}
			
		}

		// D79
		if (!senderChargesB.isEmpty() && senderChargesC.isEmpty()) {
			ErrorCode.set(senderChargesC, "D79", errors, msg);
		}else if (!senderChargesC.isEmpty() && senderChargesB.isEmpty()) {
			ErrorCode.set(senderChargesB, "D79", errors, msg);
		}
		// D79
		if (!receiverChargesB.isEmpty() && receiverChargesC.isEmpty()) {
			ErrorCode.set(receiverChargesC, "D79", errors, msg);
		}else if (!receiverChargesC.isEmpty() && receiverChargesB.isEmpty()) {
			ErrorCode.set(receiverChargesB, "D79", errors, msg);
		}
	}
	
	
	/**
	 * Validations for 
	 * C6 - If 33B is present in an occurrence of sequence B with the same
	 * currency code as 32B, the amounts must differ.
	 * C7 - If the 33B and 32B currencies are identical, the 36B must not
	 * be present. If 32B and 33B are not identical, 36B must be used.
	 * C9 - For the occurrences of sequence B containing 33B, the currency
	 * codes of 32B and 71G, together with 32B and 71G of sequence C, must
	 * all be identical; the 71F currency codes must be identical as well.
	 * @param msg Message
	 * @param errors List of errors
	 * 
	 */
	private void validateC6C7C9(Message msg, List errors) throws MeridianException {
		String field32B;
		String field33B;
		String field71G;
		String field71F;
		String field32BCurrency;
		String field33BCurrency;
		double field32BDoubleAmount;
		double field33BDoubleAmount;
		
        RepeatBlock rbB = msg.getRepeatBlock("B");
        
        HashSet fields32BAnd71GCurrencies = new HashSet();
        HashSet fields71FCurrencies = new HashSet();
        // Only occurrences carrying 33B take part in C6, C7 and C9; others are skipped.
        while (rbB.next()) {
        	field33B = rbB.getString("CurrencyB");
        	if(field33B == null || field33B.trim().length() == 0){
        		continue;
        	}
        	//C6
        	field32B = rbB.getString("Currency_and_TransactionB");
        	// Values are currency code first, amount after; e.g. "EUR1000," gives "EUR" and
        	// "1000,". A non-blank value shorter than 3 characters would throw here.
        	field33BCurrency = field33B.substring(0,3);
        	field32BCurrency = field32B.substring(0,3);
        	field33BDoubleAmount = SwiftUtils.convertSwiftAmountToDouble(field33B.substring(3));
        	field32BDoubleAmount = SwiftUtils.convertSwiftAmountToDouble(field32B.substring(3));
        	// Exact double comparison is used, so amounts are equal only when both strings convert
        	// to the same value.
        	if(field33BCurrency.equals(field32BCurrency) && 
        			(field33BDoubleAmount == field32BDoubleAmount)){
        		ErrorCode.set(rbB.getField("CurrencyB"), "D21", errors, msg);
        	}
        	//C7
        	validateC7(field33BCurrency, field32BCurrency,
        			rbB.getString("Exchange_RateB"), errors, msg);
        	//C9
        	fields32BAnd71GCurrencies.add(field32BCurrency);
        	field71G = rbB.getString("Receiver_ChargesB");
        	if(field71G != null && field71G.trim().length() > 0){
        		fields32BAnd71GCurrencies.add(field71G.substring(0,3));
        	}
        	field71F = rbB.getString("Sender_ChargesB");
        	if(field71F != null && field71F.trim().length() > 0){
        		fields71FCurrencies.add(field71F.substring(0,3));
        	}
        }
		//C9
        // 71G of block C
		field71G = msg.getString("Sum_of_Receiver_ChargesC");
    	if(field71G != null && field71G.trim().length() > 0){
    		fields32BAnd71GCurrencies.add(field71G.substring(0,3));
    	}
    	// add 32B of block C
    	fields32BAnd71GCurrencies.add(msg.getString("Currency_AmountC").substring(0,3));
    	// Example: B holds USD and USD, C holds EUR, so the set is {USD, EUR} and C02 is raised
    	// once.
    	if(fields32BAnd71GCurrencies.size() > 1){
    		ErrorCode.set(":71G:,:32B:", "C02", errors, msg, "");
    	}
        //71F of block C
		field71F = msg.getString("Sum_of_Sender_ChargesC");
    	if(field71F != null && field71F.trim().length() > 0){
    		fields71FCurrencies.add(field71F.substring(0,3));
    	}
    	if(fields71FCurrencies.size() > 1){
    		ErrorCode.set(":71F:", "C02", errors, msg, "");
    	}
	}

	/**
	 * Validations for C7 - If the 33B and 32B currencies are identical,
	 * the 36B must not be present. If 32B and 33B are not identical, 36B must be used.
	 * 
	 * @param field33BCurrency
	 * @param field32BCurrency
	 * @param field36 
	 * @param errors
	 * @param msg
	 * @throws MeridianException
	 */
	private void validateC7(String field33BCurrency, String field32BCurrency,
			String field36, List errors, Message msg) throws MeridianException {
    	// Blank or whitespace-only 36B counts as absent.
    	boolean field36Present = field36 != null && field36.trim().length() > 0;
		// 36B must be present exactly when the two currencies differ; either breach yields D75.
		if(field33BCurrency.equals(field32BCurrency) && field36Present ){
    		ErrorCode.set(":36:","D75", errors, msg, "");
    	}else if(!field33BCurrency.equals(field32BCurrency) && !field36Present){
    		ErrorCode.set(":36:", "D75", errors, msg, "");
    	}
	}
	
	/**
	 * Validations for C8,C10
	 * If the amount of 32B in sequence C equals the sum of all occurrences
	 * of 32B in sequence B, field 19 must not be present, otherwise it is
	 * mandatory. Field 19, if present, must be equal to the sum of all
	 * occurrences of 32B in sequence B.
	 */
	public void validateC8C10(Message msg,List errors)throws MeridianException{
		
		
		// 32B of sequence C
		String F32BSeqC = msg.getString("Currency_AmountC");
 		// Without a 32B in sequence C neither C8 nor C10 is checked.
 		if(!Text.isBlank(F32BSeqC)){
			String amtOfF32BSeqC = F32BSeqC.substring(3);
			String sumOfF32BSeqB = null;
			String F32BSeqB = null;

			// 32B in all occurrences of Sequence B
			RepeatBlock rb = msg.getRepeatBlock("B");
			while (rb.next()) {
				F32BSeqB = rb.getString("Currency_and_TransactionB");
				String amt = F32BSeqB.substring(3);
				// sum of all the occurrences of field 32
				sumOfF32BSeqB = SwiftUtils.addSwiftAmounts(sumOfF32BSeqB, amt);
			}
			String F19SeqC = msg.getString("Sum_of_AmountsC");
			Field FF19SeqC;
			// Swift amounts use a decimal comma; it is swapped for a dot so Double.parseDouble can
			// read it, e.g. "1250,5" becomes 1250.5.
			amtOfF32BSeqC = amtOfF32BSeqC.replace(',', '.');
			double amtOfF32BSeqCDouble = Double.parseDouble(amtOfF32BSeqC );
			sumOfF32BSeqB = sumOfF32BSeqB.replace(',', '.');
			double sumOfF32BSeqBDouble = Double.parseDouble(sumOfF32BSeqB);
			if (amtOfF32BSeqCDouble == sumOfF32BSeqBDouble) {
				if (!Text.isBlank(F19SeqC)) {
					// ERROR F19 must not be present
					FF19SeqC = msg.getField("Sum_of_AmountsC");
					ErrorCode.set(FF19SeqC, "D80", errors, msg);
				} 
			}else{
				if(Text.isBlank(F19SeqC)){
					//ERROR F19 is mandatory
					FF19SeqC = msg.getField("Sum_of_AmountsC");
					ErrorCode.set(FF19SeqC, "D80", errors, msg);
				}
			}
			// C10 runs independently of C8, so a field 19 that is present when it should not be
			// can raise both D80 and C01.
			if(!Text.isBlank(F19SeqC)){
				F19SeqC = F19SeqC.replace(',', '.');
				double F19SeqCDouble = Double.parseDouble(F19SeqC);
				if(F19SeqCDouble != sumOfF32BSeqBDouble){
					FF19SeqC = msg.getField("Sum_of_AmountsC");
					ErrorCode.set(FF19SeqC, "C01", errors, msg);
				}//endif		
			}//endif
		}//endif
	}
	
	
	
}

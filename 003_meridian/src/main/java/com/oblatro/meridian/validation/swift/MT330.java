/*
 * Checks an MT330 message against cross-field rules by reading named values from a Message and
 * adding error codes to the caller's errors list through ErrorCode.set. validate runs five private
 * checks in a fixed order. Each check reads its own fields and none stops the others, so errors
 * build up in the shared list. Most checks test whether a field is present or absent given the
 * event type, the scope of operation, the sequence markers or a repeat block. One check compares
 * currency codes that extractCurrency takes from three amount fields.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.ArrayList;
import java.util.List;

/***********************************************************************************
* Description: This class will be called by system to do MT330 Swift message validation. This
* class implements the 'RuleValidator' interface for performing MT330 validations
 ***********************************************************************************/
public class MT330 implements RuleValidator {

	public static final String _revision = "$Id: MT330.java,v 1.6 2011-11-22 07:40:54 devuser Exp $";

	
	/**
	 * Every rule check runs in turn against the same errors list and none returns early, so one
	 * message can collect errors from several rules.
	 */
	public void validate(Message msg, List errors) throws MeridianException {
		
		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3C4C5C6C7C9(msg, errors);
		validateC8(msg, errors);
		validateC10(msg, errors);
	}

	/***********************************************************************************
	 * This method validates rule C1: presence of the related reference.
	 *@param msg - message to be validated
	 *@param errors - errors list
	 ************************************************************************************/
	private void validateC1(Message msg, List errors) throws MeridianException {
		Field FF21;
		String F22A = msg.getString("TypeOfOperation");
		String F22B = msg.getString("TypeOfEvent");
		
		// D70 is set only when RelatedReference is absent and either the operation is not NEWT
		// with event CONF, or an operation type is given and the event is anything but CONF. For
		// example, AMND with CONF and no reference gives D70, while NEWT with CONF gives none.
		if ((msg.getString("RelatedReference") == null)) {
			if (((!F22A.equals("NEWT")) && (F22B.equals("CONF"))) ||
			     ((F22A != null) && (!F22B.equals("CONF")))) {
				FF21 = msg.getField("RelatedReference");
				ErrorCode.set(FF21, "D70", errors, msg);
			}
		}
		
	}
		
	/************************************************************************************
	 * This method validates rule C2: contract number of party A when acting as agent.
	 * @param msg - message to be validated
	 * @param errors - errors list
	 ************************************************************************************/
	private void validateC2(Message msg, List errors) throws MeridianException {
				
		Field FF21N;
		
		String F94A = msg.getString("ScopeOfOperation");
		String F21N = msg.getString("ContractNumberPartyA");
		
		// D72 is set when the contract number is missing and the scope is exactly AGNT. Any other
		// scope, or no scope, needs no contract number.
		if (F21N == null) {
			if ((F94A != null) && (F94A.equals("AGNT"))) {
				FF21N = msg.getField("ContractNumberPartyA");
				ErrorCode.set(FF21N, "D72", errors, msg);
			}
		}
		
	}
	
	/*************************************************************************************
	 * This method validates rules C3, C4, C5, C6, C7 and C9.
	 * @param msg - message to be validated
	 * @param errors - errors list
	 **************************************************************************************/
	
	private void validateC3C4C5C6C7C9(Message msg, List errors) throws MeridianException {
		
		String F22B = msg.getString("TypeOfEvent");
		String F32B = msg.getString("CurrencyBalance");
		String F32H = msg.getString("AmountSettled");
		String F30X = msg.getString("InterestDueDate");
		String F17R = msg.getString("PartyARole");
		String F34E = msg.getString("CcyAndInterestAmount");
		String F30F = msg.getString("LastDayNextInterestPeriod");
		String F38J = msg.getString("NumberOfDays");
		double SettleAmount;
		String Cur32B = "", Cur32H = "", Cur34E = "";
		boolean currMatch = true;
		Field FF32B, FF32H, FF30X, FF34E, FF30F, FF38J;
		
		// Currencies default to the empty string, so the comparison further down treats an absent
		// field as imposing no constraint.
		if (F32B != null){
			Cur32B = extractCurrency(F32B);
		}
		if (F32H != null)
		{
			Cur32H = extractCurrency(F32H);
		}
		if (F34E != null)
		{
			Cur34E = extractCurrency(F34E);
		}
		

		// AmountSettled must be present for CHNG, CINT and SETT and absent for CONF. A breach of
		// either rule gives D56.
		if (F32H == null) {
			if (F22B.equals("CHNG") || (F22B.equals("CINT")) || (F22B.equals("SETT"))) {
				
				FF32H = msg.getField("AmountSettled");
				ErrorCode.set(FF32H, "D56", errors, msg);
			}
		} else {
			if (F22B.equals("CONF")) {
				FF32H = msg.getField("AmountSettled");
				ErrorCode.set(FF32H, "D56", errors, msg);
			}
			if (F22B.equals("SETT")) {
				// For SETT, a leading N marks a negative settled amount, which is rejected with
				// D57 when party A's role is B. Otherwise the text after the three-letter currency
				// is parsed with its decimal comma turned into a point, so "EUR1000,50" gives
				// 1000.5. When the role is L, that amount must be zero.
				if (F32H.charAt(0) == 'N') {
					if (F17R.equals("B")) {
						FF32H = msg.getField("AmountSettled");
						ErrorCode.set(FF32H, "D57", errors, msg);
					}
				} else {
					SettleAmount = Double.parseDouble(F32H.substring(3).replace(',', '.'));
					if (F17R.equals("L")) {
						if (SettleAmount != 0.0) {
							FF32H = msg.getField("AmountSettled");
							ErrorCode.set(FF32H, "D57", errors, msg);
						}
					}
				}
			}
		}
		// CurrencyBalance is required for CHNG, CINT and CONF and forbidden for SETT, giving D56
		// either way.
		if (F32B == null) {
			if (F22B.equals("CHNG") || (F22B.equals("CINT")) || (F22B.equals("CONF"))) {
				FF32B = msg.getField("CurrencyBalance");
				ErrorCode.set(FF32B, "D56", errors, msg);
			}
		} else {
			if (F22B.equals("SETT")) {
				FF32B = msg.getField("CurrencyBalance");
				ErrorCode.set(FF32B, "D56", errors, msg);
			}
		}
		
		// InterestDueDate is required for SETT and forbidden for CONF. Separately,
		// CcyAndInterestAmount must be present exactly when InterestDueDate is, and either
		// mismatch gives D85.
		if (F30X == null) {
			if (F22B.equals("SETT")) {
				FF30X = msg.getField("InterestDueDate");
				ErrorCode.set(FF30X, "D56", errors, msg);
			}
			if (F34E != null) {
				FF34E = msg.getField("CcyAndInterestAmount");
				ErrorCode.set(FF34E, "D85", errors, msg);

			}
		} else {
			if (F22B.equals("CONF")) {
				FF30X = msg.getField("InterestDueDate");
				ErrorCode.set(FF30X, "D56", errors, msg);
			}
			if (F34E == null) {
				FF34E = msg.getField("CcyAndInterestAmount");
				ErrorCode.set(FF34E, "D85", errors, msg);
			}
		}
		
		// LastDayNextInterestPeriod is forbidden for SETT (D69). NumberOfDays must appear exactly
		// when LastDayNextInterestPeriod does (D60).
		if (F30F != null) {
			if (F22B.equals("SETT")) {
				FF30F = msg.getField("LastDayNextInterestPeriod");
				ErrorCode.set(FF30F, "D69", errors, msg);
			}
			if (F38J == null) {
				FF38J = msg.getField("NumberOfDays");
				ErrorCode.set(FF38J, "D60", errors, msg);
			}
		} else {
			if (F38J != null) {
				FF38J = msg.getField("NumberOfDays");
				ErrorCode.set(FF38J, "D60", errors, msg);

			}
		}
		
		// Only non-empty currencies are compared, and an empty one leaves currMatch unchanged.
		// With a USD balance, USD settled and EUR interest, the second test here sets currMatch to
		// false. The following block covers the pair left when the balance currency is absent.
		if (!Cur32B.equals("")) {
			if (!(Cur32H.equals(""))) {
				currMatch = (Cur32B.equals(Cur32H));
			}
			if (currMatch) {
				if (!Cur34E.equals("")) {
					currMatch = (Cur32B.equals(Cur34E));
				}
			}
		}

		if (currMatch) {
			if (!Cur32H.equals("")) {
				if (!Cur34E.equals("")) {
					currMatch = (Cur32H.equals(Cur34E));
				}
			}
		}
		
		
		// A single C02 error names all three currency fields together, rather than one error per
		// field.
		if (!currMatch) {
			List fields = new ArrayList();
			fields.add(msg.getField("CurrencyBalance"));
			fields.add(msg.getField("AmountSettled"));
			fields.add(msg.getField("CcyAndInterestAmount"));			
			ErrorCode.set(fields, "C02", errors, msg);
		}
	
	}
	
	/************************************************************************************
	 * This method validates rule C8 for intermediaries (2a,2d,2j) of sequences C to F.
	 * @param msg - message to be validated
	 * @param errors - errors list
	 ************************************************************************************/	
	private void validateC8(Message msg, List errors) throws MeridianException {
		
		// Sequences C, D, E and F are checked in turn. Field names are built by prefixing the
		// sequence letter, so D plus Intermediary plus 2A gives "DIntermediary2A".
		String Sequences = "CDEF";
		String strNewSequence = "NewSequence";
		String strIntermediary = "Intermediary";
		String Seq;
		String F86a;
		String F56a;
		boolean seqPresent;
		List fields;
		
		for (int i = 0; i < 4; i++) {
			
			Seq = String.valueOf(Sequences.charAt(i));
			
			// A sequence is skipped unless its marker, such as NewSequenceC, holds a value.
			seqPresent = (msg.getString(strNewSequence + Seq) != null);

			if (seqPresent) {

				// Options A, D and J are tried in that order, first for the intermediary and then
				// for the second intermediary, keeping the first non-null value.
				F56a = msg.getString(Seq + strIntermediary + "A");
				if(F56a==null)
					F56a = msg.getString(Seq + strIntermediary + "D");
				if(F56a==null)
					F56a = msg.getString(Seq + strIntermediary + "J");
				F86a = msg.getString(Seq + strIntermediary + "2A");
				if( F86a == null)
					F86a = msg.getString(Seq + strIntermediary + "2D");
				if( F86a == null)
					F86a = msg.getString(Seq + strIntermediary + "2J");
				 
				// A second intermediary with no first intermediary gives D72. The error is set on
				// all three option fields of the second intermediary, since any one of them may be
				// the filled one.
				if (F86a != null) {
					if(F56a==null) {
						fields = new ArrayList();
						fields.add(msg.getField(Seq + strIntermediary + "2A"));
						fields.add(msg.getField(Seq + strIntermediary + "2D"));
						fields.add(msg.getField(Seq + strIntermediary + "2J"));
						ErrorCode.set(fields, "D72", errors, msg);
					}
				}
				
			}
			
		}

	}
	
	/***************************************************************************************
	 * This method validates rule C10: sequence H must contain at least one field.
	 * @param msg - message to be validated
	 * @param errors - errors list
	 *****************************************************************************************/	
	private void validateC10(Message msg, List errors) throws MeridianException {
		
		Field FF15H;
		String seqHfldValue;
		RepeatBlock rb34C;
		boolean hasRb34C;

		// Rule C10 applies only when sequence H is present.
		if (msg.getString("NewSequenceH") != null)
				{
			rb34C = msg.getRepeatBlock("HCommissionAndFees");
			hasRb34C = false;
			
			// The repeat block is scanned until the first occurrence that carries a
			// CommissionAndFees value, and the loop stops there.
			while (rb34C.next())
			{
					if(rb34C.getString("CommissionAndFees") != null)
					{
						hasRb34C = true;
						break;
					}
			}
			
			// Each field is read only while no value has been found yet. The order decides which
			// value is kept but not the outcome, since only null versus non-null is tested.
			seqHfldValue = msg.getString("ContactInformation");
			if (seqHfldValue == null) {
				seqHfldValue = msg.getString("DealingMethod");
			}

			if (seqHfldValue == null) {
				seqHfldValue = msg.getString("DealingBranchPartyA_A");
			}
			if (seqHfldValue == null) {
				seqHfldValue = msg.getString("DealingBranchPartyA_B");
			}
			if (seqHfldValue == null) {
				seqHfldValue = msg.getString("DealingBranchPartyA_D");
			}
			if (seqHfldValue == null) {
				seqHfldValue = msg.getString("DealingBranchPartyA_J");
			}
			if (seqHfldValue == null) {
				seqHfldValue = msg.getString("DealingBranchPartyB_A");
			}
			if (seqHfldValue == null) {
				seqHfldValue = msg.getString("DealingBranchPartyB_B");
			}
			if (seqHfldValue == null) {
				seqHfldValue = msg.getString("DealingBranchPartyB_D");
			}
			if (seqHfldValue == null) {
				seqHfldValue = msg.getString("DealingBranchPartyB_J");
			}
			if (seqHfldValue == null) {
				seqHfldValue = msg.getString("CounterpartysRef");
			}

			if (seqHfldValue == null) {
				seqHfldValue = msg.getString("SenderToReceiverInfo");
			}

			// C98 is set on the sequence H marker when neither a listed field nor a commission
			// entry was found.
			if ((seqHfldValue == null)&&(!hasRb34C)) {
				FF15H = msg.getField("NewSequenceH");
				ErrorCode.set(FF15H, "C98", errors, msg);
			}
		}

		
	}
	
	/*****************************************************************************
     * This method extracts the Currency from given Field
     * @param fieldValue - containing the value
     * @return extracted currency/ numeric currency
    ******************************************************************************/
	
	public String extractCurrency(String fieldValue)
	{
		String currency = "";
		
		// a leading 'N' is either a negative sign or the first letter of the currency
		if(fieldValue.startsWith("N"))
		{
			// When the fourth character is a digit, the N is taken as the first letter of the
			// currency, so "NOK100" gives "NOK". Otherwise the N is taken as a sign and skipped,
			// so "NEUR100" gives "EUR". The catch handles only NumberFormatException, so a value
			// shorter than four characters makes charAt throw StringIndexOutOfBoundsException to
			// the caller.
			try{
				Integer.parseInt(String.valueOf(fieldValue.charAt(3))); 
				currency = fieldValue.substring(0, 3);
			}
			catch(NumberFormatException nfe)
			{
				currency = fieldValue.substring(1, 4);
			}			
		}
		else currency = fieldValue.substring(0, 3);
		
		
		return currency;
	}
	
	
		
}

/*
 * Checks a parsed securities message against ten conditional rules and adds an error code to the
 * caller's list for each breach instead of throwing. validate runs the checks one after another,
 * and each check reads fields and repeat blocks from the Message by name. Each check walks its
 * repeat blocks with next() until they run out and reports through ErrorCode.set, passing either
 * the field at fault or a tag string. Most checks test a value by its leading ":QUAL" prefix and
 * its trailing code. No check reads another's results, so their order only decides the order of
 * entries in errors.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.ArrayList;
import java.util.List;

public class MT503 implements RuleValidator {
	public static final String _revision = "$Id: MT503.java,v 1.7 2011-11-22 08:02:04 devuser1 Exp $";
	
	/**
	 * Party name prefixes; validateC7 adds "_B" to each one to form field names such as
	 * "PartyP_B".
	 */
	private final String[] sParty = {"PartyP", "PartyR", "PartyQ"};
	private List qualifierList = new ArrayList();
	
	/**
	 * Validates all rules C1 to C10.
	 * 
	 * @param msg
	 * @param errors
	 * @throws MeridianException
	 */

	public void validate(Message msg, List errors) throws MeridianException {

		// Every check runs even after earlier ones fail, so one message can collect several error
		// codes.
		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
		validateC4(msg, errors);
		validateC5C6(msg, errors);
		validateC7(msg, errors);
		validateC8(msg, errors);
		validateC9(msg, errors); 
		validateC10(msg, errors);
	}

	/**
	 * If the message function is CANC, exactly one PREV reference must be present
	 * in the linkage blocks A2.
	 * 
	 * @throws MeridianException
	 */
	private void validateC1(Message msg, List errors) throws MeridianException{

		// This is a prefix match, so any function value that begins with CANC triggers the PREV
		// count.
		if (msg.getString( "Message_Function").startsWith("CANC")){
			List referenceList = new ArrayList();

			RepeatBlock a2Rb = msg.getRepeatBlock("A2");
			while (a2Rb.next()) {
				String reference = a2Rb.getString("Reference_A2");
				// A null value means this A2 occurrence has no reference; only references
				// beginning ":PREV" are counted.
				if (reference!= null && reference.startsWith(":PREV")){
					referenceList.add( reference);
				}
			}
			// Both zero and several PREV references fail, e.g. two PREV lines give a size of 2 and
			// E08 on the function field.
			if (referenceList.size() !=1){
				ErrorCode.set( msg.getField("Message_Function"), "E08", errors, msg);
			}
		}


	}

	/**
	 * At least one SCTR or RCTR reference must be present.
	 * 
	 * @throws MeridianException
	 */
	private void validateC2(Message msg, List errors) throws MeridianException{
		String[] sQualReference_A = {"SEME", "SCTR", "RCTR"};
		RepeatBlock aRb;
		aRb = msg.getRepeatBlock("Reference");
		
		Field fldReference_A = null;
		boolean foundSCTR = false;
		boolean foundRCTR = false;
		String sReference_A;
		
		qualifierList.clear();
		while (aRb.next()) { 
			// When the loop ends this holds the field of the last Reference occurrence, which is
			// where E68 is reported; it stays null if there are no occurrences.
			fldReference_A = aRb.getField("Reference_A");
			sReference_A = aRb.getString("Reference_A");
			if (sReference_A != null){
			
				if (sReference_A.startsWith( ":SCTR")){
					foundSCTR =true;
				}
				if (sReference_A.startsWith( ":RCTR")){
					foundRCTR =true;
				}
					
				}
			}
		// Either qualifier is enough, so a block that carries only SEME raises E68.
		if (!foundSCTR && !foundRCTR){
			ErrorCode.set( fldReference_A, "E68", errors, msg);
		}
	}




	/**
	 * At least one TEXA or TCRL amount must be present.
	 */
	private void validateC3(Message msg, List errors) throws MeridianException{
		
		String[] sQualAmount_B = {"COVA", "CCAL", "CRET", "TEXA", "TCRL", "PTYB"};				
		
		RepeatBlock bRb;
		bRb = msg.getRepeatBlock("AmountB");
		
		String sAmount;
		
		boolean foundTEXA = false;
		boolean foundTCRL = false;
		
		while (bRb.next()) { 
			sAmount = bRb.getString("Amount_B");
			
			if (sAmount != null) {
				if (sAmount.startsWith( ":TEXA")){
					foundTEXA = true; 
				}
				if (sAmount.startsWith( ":TCRL")){
					foundTCRL = true; 
				}
			}
		}
		
		// C04 is raised only when no AmountB occurrence starts with TEXA or TCRL.
		if (!foundTEXA && !foundTCRL ){
			ErrorCode.set( bRb.getField("Amount_B"), "C04", errors, msg );
		}
		
		
	}

	/**
	 * Checks the presence of the blocks C1, C2 and C3 against the collateral type
	 * given with the COLL indicator:
	 *  BCOL: only C3 is allowed and required
	 *  CCOL: only C2 is allowed and required
	 *  SCOL: only C1 is allowed and required
	 */
	private void validateC4(Message msg, List errors) throws MeridianException{
		
		String[] sQualIndicator_C = {"COLL","INOU","TYCO"};
		String[] sField = { "Start_of_Block_C1", "Start_of_Block_C2",  "Start_of_Block_C3"};
		
		RepeatBlock cRb;
		cRb = msg.getRepeatBlock("C");	
		
		// Each C occurrence is judged on its own, with its COLL flags reset at the start of each
		// pass.
		while (cRb.next()) { 	
			RepeatBlock cIndicator ;
			cIndicator = cRb.getRepeatBlock( "IndicatorC");
			String sIndicator;
			boolean foundBCOL = false;
			boolean foundCCOL = false;
			boolean foundSCOL = false;
			
			while (cIndicator.next()){
				sIndicator = cIndicator.getString( "IndicatorH2_C");
				if (sIndicator != null){
					// The value must begin with :COLL and end with the collateral code, e.g.
					// ":COLL//BCOL".
					if (sIndicator.startsWith( ":COLL") && sIndicator.endsWith( "BCOL")){
						foundBCOL = true;
					}
					if (sIndicator.startsWith( ":COLL") && sIndicator.endsWith( "CCOL")){
						foundCCOL = true; 
					}
					if (sIndicator.startsWith( ":COLL") && sIndicator.endsWith( "SCOL")){
						foundSCOL = true;
					}
				}
			}
			
	
			// Start fields are checked in the order C1, C2, C3, and each branch breaks after its
			// first error, so each C occurrence reports at most one E83; e.g. BCOL with C1 present
			// reports on C1 even if C3 is also missing.
			for (int i=0; i < sField.length; i++){
				String sTemp = sField[i]; 				
				Field fldValidate = cRb.getField(sTemp);
				
				// For BCOL, an error arises when C1 or C2 is present or when C3 is absent.
				if ((sTemp.equals("Start_of_Block_C1") &&  !fldValidate.isEmpty() && foundBCOL) ||
					(sTemp.equals("Start_of_Block_C2") && !fldValidate.isEmpty() && foundBCOL) ||
					(sTemp.equals("Start_of_Block_C3") &&  fldValidate.isEmpty() && foundBCOL)){
					ErrorCode.set( fldValidate, "E83", errors, msg);
					break;
					}
			
				// For CCOL, C2 is required and C1 and C3 are forbidden.
				if ((sTemp.equals("Start_of_Block_C1") && !fldValidate.isEmpty() && foundCCOL ) ||
					(sTemp.equals("Start_of_Block_C2") && fldValidate.isEmpty() && foundCCOL) ||
					(sTemp.equals("Start_of_Block_C3") && !fldValidate.isEmpty() && foundCCOL)){
					ErrorCode.set( fldValidate, "E83", errors, msg);
					break;
					}
				
				// For SCOL, C1 is required and C2 and C3 are forbidden; if no COLL flag was found,
				// none of these branches can fail.
				if ((sTemp.equals("Start_of_Block_C1") &&  fldValidate.isEmpty() && foundSCOL) ||
					(sTemp.equals("Start_of_Block_C2") &&  !fldValidate.isEmpty() && foundSCOL) ||
					(sTemp.equals("Start_of_Block_C3") &&  !fldValidate.isEmpty() && foundSCOL)){
					ErrorCode.set( fldValidate, "E83", errors, msg);
					break;
					}					
		
			}
		}
				
	}

	/**
	 * C5: the maturity date is required for FIXT deposits and not allowed for CLNT deposits.
	 * C6: the expiry date EXPI//OPEN is not allowed when the indicator is LCOL.
	 */
	private void validateC5C6(Message msg, List errors) throws MeridianException{
		
		String[] sQualDateTime_C3 = {"ISSU","EXPI"};
		
		RepeatBlock cRb;
		cRb = msg.getRepeatBlock("C");
		while (cRb.next()) {
		
			/* Maturity date validation */
			Field sMatDate = cRb.getField("MaturityDate");
			String  sDepInd = cRb.getString("DepositIndicator");
			// A null DepositIndicator skips the check; e.g. a value ending in FIXT with an empty
			// maturity date, or one ending in CLNT with a date present, gives E85.
			if ((	sDepInd != null &&  sDepInd.endsWith("FIXT" ) && sMatDate.isEmpty()) || (
			     sDepInd !=null && sDepInd.endsWith("CLNT") && !sMatDate.isEmpty())){
			     ErrorCode.set(sMatDate, "E85", errors, msg);
				
			}
			/* Expiry OPEN validation */
			RepeatBlock cRBDteTme = cRb.getRepeatBlock( "DateTimeC3"); 
			Field fldDteTme;
								
			String sIndC3 = cRb.getString("Indicator_C3");			
			
			String sMsgDteTmeB;
			
			boolean foundLCOL = false;
			// The LCOL flag is read once per C occurrence and applies to every DateTimeC3 entry
			// inside it.
			if (sIndC3!=null && sIndC3.endsWith( "LCOL")){ 
				foundLCOL = true;
			}
			while (cRBDteTme.next()) {
				fldDteTme = cRBDteTme.getField("DateTimeB_C3");
				sMsgDteTmeB = cRBDteTme.getString( "DateTimeB_C3");
				cRBDteTme.getString( "DateTimeA_C3"); 
				
								 						
				// Only an exact ":EXPI//OPEN" matches, and there is no break, so each such entry
				// gets its own E72.
				if (foundLCOL && sMsgDteTmeB != null && sMsgDteTmeB.equals( ":EXPI//OPEN")){
					ErrorCode.set(fldDteTme, "E72", errors, msg);
				}
					
			}	
			
	}
}
	/**
	 * The indicators COAL INIT and COAL VARI require a party (P, R or Q) to be present,
	 * the indicator COAL TERM does not allow one.
	 */
	private void validateC7(Message msg, List errors) throws MeridianException{
		
	String[] sQualIndicator_A = {"COAL","COLA"};
	
	RepeatBlock aRb;
	aRb = msg.getRepeatBlock("IndicatorA");	
	Field partyField = null; 
	
	// Later matches overwrite earlier ones, so partyField ends as the last of PartyP_B, PartyR_B
	// and PartyQ_B with a non-null value, or stays null if none has one.
	for (int i = 0; i < sParty.length; i++){
		
		String tempField = (sParty[i]).concat( "_B");
		
		String sTemp = msg.getString(tempField);
		
		if (sTemp!=null){
			partyField = msg.getField( tempField);
		}
	}
	
	String sIndicator22H;
	qualifierList.clear();
	
	while (aRb.next()) { 
			sIndicator22H = aRb.getString("IndicatorH_A");
			// INIT or VARI with no party present fails, and so does TERM with a party present.
			if (sIndicator22H !=null && (( sIndicator22H.startsWith( ":COAL") &&  sIndicator22H.endsWith( "INIT") &&
				(partyField ==null ||  partyField.isEmpty())) || ( sIndicator22H.startsWith( ":COAL") && sIndicator22H.endsWith( "VARI") &&
				(partyField ==null || partyField.isEmpty())) || (sIndicator22H.startsWith( ":COAL") && sIndicator22H.endsWith( "TERM") && partyField != null &&
				!partyField.isEmpty()))){

				Field fld; 
				// With no party field at all, the error is attached to the indicator itself.
				if (partyField ==null){
					fld = aRb.getField("IndicatorH_A");
					ErrorCode.set(fld, "E97", errors, msg);
				}
				else {
					ErrorCode.set(partyField, "E97", errors, msg);
				}
				// Only the first failing indicator is reported.
				break;
				
			}
	} 
}
	
	/**
	 * In each block A1 either the indicator or the narrative must be present.
	 */
	private void validateC8(Message msg, List errors) throws MeridianException{
	
		RepeatBlock rbA1 = msg.getRepeatBlock("A1");
		
		Field fld22F;
		Field fld70C;
		
		// The loop stops at the first A1 occurrence that lacks both values, and E71 is attached to
		// its narrative field.
		while (rbA1.next()){
			fld22F = rbA1.getField("Indicator");
			fld70C = rbA1.getField("Narrative");
			if (fld22F.isEmpty() && fld70C.isEmpty()){
				ErrorCode.set(fld70C, "E71", errors, msg);
				break;
			}
		
		}
	}
	
	/**
	 * If block B1 is present, it must contain at least one amount or date/time.
	 */
	private void validateC9(Message msg, List errors) throws MeridianException{
		String[] sDateTimeB1Field = {"DateTimeA_B1", "DateTimeC_B1"};
		
		String[] sQualDateTime_B1 = {"VALE","VALC", "RSET"};
		
		String[] sQualAmount_B1 = {"THRS","THRU","PRHA","AEXP", "CORE", "RADD", "NRAD", "MITR", "ROUN"};
		Field fld16R = msg.getField("Start_of_Block_B1");
		Field fld16S = msg.getField("End_of_Block_B1");
		String sQualifier = null;
		
		boolean	found16R = false;
		boolean found16S = false;
		boolean dtIsEmpty = true;
		boolean amtB1IsEmpty = true;
		
		// B1 counts as present only when both its start and its end markers are non-empty.
		if (!fld16R.isEmpty()){
			found16R = true;
		}
		
		if (!fld16S.isEmpty()){
			found16S = true;
		}
		
		RepeatBlock rbAmtB1 = msg.getRepeatBlock("AmountB1");
		String sAmtB1;
		while (rbAmtB1.next()){ 
				sAmtB1 = rbAmtB1.getString("Amount_B1");
				
				// Any non-null Amount_B1 in any occurrence counts as an amount.
				if (sAmtB1 !=  null){
					amtB1IsEmpty = false;
				}
						
		} 
		
				
		RepeatBlock rbDTB1 = msg.getRepeatBlock( "DateTimeB1");
		String sDateTimeB1;
		while (rbDTB1.next()) {
			// A non-null DateTimeA_B1 or DateTimeC_B1 in any occurrence counts as a date.
			for(int i =0; i < sDateTimeB1Field.length; i++){
				sDateTimeB1 = rbDTB1.getString( sDateTimeB1Field[i]);
				if (sDateTimeB1 != null){
					dtIsEmpty = false;
				}
			}
		}
	
				    				
				// E.g. B1 start and end both present, with no Amount_B1 and no date values, gives
				// D13 on the start field.
				if (found16R && found16S && amtB1IsEmpty && dtIsEmpty){

					ErrorCode.set(msg.getField("Start_of_Block_B1"), "D13", errors, msg);
				}
		
	}
	/**
	 * If B3Validation is set, an indicator COLA carrying that code must be present.
	 */
	private void validateC10(Message msg, List errors) throws MeridianException{
		String tag =  null;
		String sIndicator =  null;
		String sTemp = null;
		String sB3Validation = msg.getString( "B3Validation");
		
		RepeatBlock indicatorRb = msg.getRepeatBlock("IndicatorA");
		int qualifierCount = 0;
		

		while (indicatorRb.next()){
			// The tag is reset on each pass; after the loop it holds the tag of the last
			// occurrence, which C94 reports, and it stays null if there are no occurrences.
			tag =":22H:";
			sIndicator = indicatorRb.getString("IndicatorH_A");
			
			if (sIndicator ==null){
				// When there is no 22H indicator, the 22F indicator is used and the tag switches
				// to match.
				sIndicator = indicatorRb.getString( "IndicatorF_A");
				tag = ":22F:";	
			}
			
			if (sB3Validation != null){
				
				// Takes the last four characters of the indicator, e.g. a value ending "//ABCD"
				// gives "ABCD", to compare with the B3Validation code.
				sTemp = sIndicator.substring( sIndicator.length() -4,  sIndicator.length());
				if (sIndicator.startsWith(":COLA")){
					if (sB3Validation.equals( sTemp)){
						qualifierCount++;
					}
				}
			}
		}
		
		// C94 is reported against the tag string rather than a field, and only when a code is set
		// but no COLA indicator carried it.
		if (sB3Validation!=null && qualifierCount==0){
			ErrorCode.set(tag, "C94", errors, msg, "");
		}
	}
}

/*
 * Applies a fixed set of cross-field rules to a parsed MT564 message in SWIFT field notation and
 * appends error codes to a caller-supplied list through ErrorCode.set. init fills qualifier
 * collections from their arrays, and validate then runs rules C1 to C22 in a fixed order. Each
 * rule walks the message's repeat blocks by name (A1, B2, D, E, E1, E2, F and their field blocks)
 * and tests field text by prefix or exact value, such as ':CAEV//OTHR' or ':PROC//ENTL'. Each rule
 * keeps its flags and counters in locals, so rules do not affect one another. A final currency and
 * date rule, Rule 276, runs only after all the others.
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

public class MT564 extends MT5XX implements RuleValidator, InitialiseValidator {
	public static final String _revision = "$Id: MT564.java,v 1.14 2013-11-20 08:21:42 devuser Exp $";
	/**
	 * Amount qualifier codes; init copies them into amountQualifiers so that membership can be
	 * tested with a set lookup.
	 */
	private final String[] amountData = { "ACRU", "ANTO", "CHAR", "COUN",
			"DEAL", "EXEC", "ISDI", "LEVY", "LOCL", "LOCO", "MARG", "OTHR",
			"POST", "REGF", "SETT", "SHIP", "SPCN", "STAM", "STEX", "TRAN",
			"TRAX", "VATA", "WITH", "COAX", "ACCA" };
	private Set amountQualifiers = new HashSet();
	/**
	 * Qualifier codes grouped by the suffix in their names (E1, E2, F); init copies each array
	 * into the matching partyQualifiers set.
	 */
	private final String[] partyDataE1 = { "BUYR", "DEAG", "DECU", "DEI1",
			"DEI2", "DEI3", "DEI4", "DEI5", "DEI6", "DEI7", "DEI8", "DEI9",
			"PSET", "REAG", "RECU", "REI1", "REI2", "REI3", "REI4", "REI5",
			"REI6", "REI7", "REI8", "REI9", "SELL" };
	private Set partyQualifiersE1 = new HashSet();
	private final String[] partyDataE2 = { "ACCW", "BENM", "PAYE" };
	private Set partyQualifiersE2 = new HashSet();
	private final String[] partyDataF = { "EXCH", "MEOR", "MERE", "TRRE",
			"INVE", "VEND", "TRAG" };
	private Set partyQualifiersF = new HashSet();
	/**
	 * Stored in a List rather than a Set, so delivererQualifiers keeps this exact order from DEI9
	 * down to SELL; receiverData holds the REI codes, RECU and BUYR in the same order.
	 */
	private final String[] delivererData = { "DEI9", "DEI8", "DEI7", "DEI6",
			"DEI5", "DEI4", "DEI3", "DEI2", "DEI1", "DECU", "SELL" };
	private List delivererQualifiers = new ArrayList();
	private final String[] receiverData = { "REI9", "REI8", "REI7", "REI6",
			"REI5", "REI4", "REI3", "REI2", "REI1", "RECU", "BUYR" };
	private List receiverQualifiers = new ArrayList();
	private List listRQTag22FSeqD = new ArrayList();
	private List listRQTag22FSeqE = new ArrayList();
	private List listRQTag90aSeqE = new ArrayList();
	private String settlementCcy = "";
	private double settlementAmount = 0.0;
	
	/**
	 * Copies every qualifier array into its collection. A second call adds nothing new to the four
	 * sets, but it appends a second copy of each code to delivererQualifiers and
	 * receiverQualifiers, because ArrayList keeps duplicates.
	 */
	public void init(StaticDataCache staticDataCache) {
		for (int i = 0; i < this.amountData.length; i++) {
			this.amountQualifiers.add(this.amountData[i]);
		}
		for (int i = 0; i < this.partyDataE1.length; i++) {
			this.partyQualifiersE1.add(this.partyDataE1[i]);
		}
		for (int i = 0; i < this.partyDataE2.length; i++) {
			this.partyQualifiersE2.add(this.partyDataE2[i]);
		}
		for (int i = 0; i < this.partyDataF.length; i++) {
			this.partyQualifiersF.add(this.partyDataF[i]);
		}
		for (int i = 0; i < this.delivererData.length; i++) {
			this.delivererQualifiers.add(this.delivererData[i]);
		}
		for (int i = 0; i < this.receiverData.length; i++) {
			this.receiverQualifiers.add(this.receiverData[i]);
		}
	}

	/**
	 * Every rule runs even after earlier rules have failed, so one message can collect several
	 * error codes in a single call.
	 */
	public void validate(Message msg, List errors) throws MeridianException {
		boolean foundE1=false;
		boolean foundE2=false;
		
		this.validateC1(msg, errors);
		this.validateC2(msg, errors);
		this.validateC3(msg, errors);
		this.validateC4(msg, errors);
		this.validateC5(msg, errors);
		this.validateC6(msg, errors);
		this.validateC7C8(msg, errors);
		this.validateC9(msg, errors);
		this.validateC10(msg, errors);
		this.validateC11(msg, errors);
		this.validateC12(msg, errors);
		this.validateC13(msg, errors);
		this.validateC14(msg, errors);
		this.validateC15(msg, errors);
		this.validateC16(msg, errors);
		this.validateC17(msg, errors);		
		this.validateC18(msg, errors);
		this.validateC19(msg, errors);
		this.validateC20(msg, errors);
		this.validateC21C22(msg, errors);
		
		// Only this step looks at the size of the list, so a list that already holds errors when
		// passed in also skips Rule 276.
		if (errors.size() == 0) {
			this.validateRule276(msg, errors);
		}		
	}
	
	private void validateC1(Message msg, List errors)
			throws MeridianException {

		// --------------------------------------------------------------------------------
		// Rule C1
		// --------------------------------------------------------------------------------
		// If :19B::RESU is present within the repetitive sub-sequence E2
		// Financial Instrument Attributes (Currency Option),
		// the rate code :EXCH must be present also.
				
		RepeatBlock eRb = msg.getRepeatBlock("E");
		// Each E occurrence is searched, and within it each nested E2 occurrence; the RESU/EXCH
		// pairing is judged inside one E2 occurrence.
		Iterator eIter = eRb.iterator();
		while (eIter.hasNext()) {
			Message eMsg = (Message) eIter.next();
			RepeatBlock e2Rb = eMsg.getRepeatBlock("E2");
			Iterator e2Iter = e2Rb.iterator();
			while (e2Iter.hasNext()) {
				Message e2Msg = (Message) e2Iter.next();
				// The flags are reset for each E2 occurrence, so every failing E2 occurrence adds
				// its own E62 against :92B:.
				boolean foundRESU=false;
				RepeatBlock amountRb = e2Msg.getRepeatBlock("AmountE2");
				// next() moves the block cursor and getString reads the current occurrence; the
				// loop stops at the first ':RESU' amount.
				while(amountRb.next()&&!foundRESU){
					if(amountRb.getString("Amount").startsWith(":RESU")){
						foundRESU=true;
					}
				}
				RepeatBlock rateRB = e2Msg.getRepeatBlock("RateE2");
				boolean foundEXCH= false;
				while (rateRB.next() && !foundEXCH) {
					String exRate = rateRB.getString("RateB");
					if (exRate !=null && exRate.startsWith(":EXCH")) {
						foundEXCH = true;
					}
				}
			
				if (foundRESU &&!foundEXCH) {
					ErrorCode.set(":92B:", "E62", errors, msg, "");
				}
			}
		}
	}
	private void validateC2(Message msg, List errors)
	throws MeridianException {
		// ---------------------------------------------------------------------------------
		// Rule C2
		// --------------------------------------------------------------------------------
		//If field 97C is coded as :SAFE//GENR, then the balance fields
		//are to be absent in all sequences, otherwise error code E94 is
		//returned.
			boolean foundGENR=false;
			// The checks gather facts across all B2 occurrences. FF97C keeps the last
			// SafekeepingAccountC that starts ':SAFE//GENR', so the E94 error is placed on that
			// field.
			int numAccounts=0;
			boolean foundBalance=false;
			Field FF97C=null;
			RepeatBlock b2Rb = msg.getRepeatBlock("B2");
			Iterator b2Iter = b2Rb.iterator();
			while (b2Iter.hasNext()) {
				Message b2Msg = (Message) b2Iter.next();
				if (b2Msg.getString("SafekeepingAccountC")!=null &&b2Msg.getString("SafekeepingAccountC").startsWith(":SAFE//GENR")){
					foundGENR=true;
					FF97C=b2Msg.getField("SafekeepingAccountC");
					}
				RepeatBlock balRb = b2Msg.getRepeatBlock("Balance");
				Iterator balIter= balRb.iterator();
				// Once foundBalance is true, the Balance scan of every later B2 occurrence ends at
				// once, since one balance is enough.
				while(balIter.hasNext()&&!foundBalance) {
					Message balMsg=(Message)balIter.next();
					if(balMsg.getString("BalanceB") !=null||balMsg.getString("BalanceC")!=null) {
						foundBalance=true;	
					}
				}
			}
			if (foundGENR){
				// B2 may not repeat when GENR is used. For example, two B2 occurrences, one of
				// them GENR and neither holding a balance, still raise E94 because size() is 2.
				if(foundBalance||b2Rb.size()>1){
					ErrorCode.set(FF97C,"E94",errors,msg);
				}
				RepeatBlock rbE = msg.getRepeatBlock("E");
				Iterator eIter = rbE.iterator();
				while (eIter.hasNext()){
					Message eMsg=(Message)eIter.next();
					RepeatBlock rbE1 = eMsg.getRepeatBlock("E1");
					Iterator e1Iter=rbE1.iterator();
					while(e1Iter.hasNext()){
						Message e1Msg=(Message)e1Iter.next();
						RepeatBlock rbEntitledQuantity = e1Msg.getRepeatBlock("Entitled_Quantity");
						// One E94 against :36B: is added for each E1 occurrence that holds any
						// Entitled_Quantity entry. Each E2 occurrence with AmountE2 entries below
						// likewise adds one against :19B:.
						if(rbEntitledQuantity.size()>0){
							ErrorCode.set(":36B:","E94",errors,msg,"");
						}
					} 
					RepeatBlock rbE2 = eMsg.getRepeatBlock("E2");
					Iterator e2Iter=rbE2.iterator();
					while(e2Iter.hasNext()) {
						Message e2Msg=(Message) e2Iter.next();
						RepeatBlock rbAmount=e2Msg.getRepeatBlock("AmountE2");
						if(rbAmount.size()>0){
							ErrorCode.set(":19B:", "E94",errors,msg,"");
						}
					}
				} 
			} else if (b2Rb.size()==0){
			ErrorCode.set(FF97C,"E94",errors,msg);
			}
	}
	
	private void validateC3(Message msg, List errors)
	throws MeridianException {
		// --------------------------------------------------------------------------------
		// Checks if Function is 'REPE' and Field 36B is missing
		//
		// SEQ A
		// If :23G: contains REPE and SEQ C is present, field 36B must be present in SEQ C
		
		boolean foundREPE=false;
		// Sequence C counts as present when Start_of_Block_C is non-null. Field 36B counts as
		// present when either IntermediateSecurityQuantityB or IntermediateSecurityQuantityE is
		// non-null.
		boolean missing36B=false;
		Field FF23G=null;

		// MessageFunction is read without a null check, so it must be present; validateC9,
		// validateC14 and validateC17 rely on the same thing. Any function text beginning with
		// REPE matches.
		if(msg.getString("MessageFunction").startsWith("REPE")){
			foundREPE=true;
			FF23G=msg.getField("MessageFunction");
		}
		if(msg.getString("Start_of_Block_C")!=null && msg.getString("IntermediateSecurityQuantityB")==null && msg.getString("IntermediateSecurityQuantityE")==null) {
			missing36B=true;
		}
		
		if(foundREPE && missing36B){
			ErrorCode.set(FF23G,"E02",errors,msg);
		}
	}
	
	//Checks that narrative :ADTX is present in Sequence F when :22F::CAEV//OTHR is used
	
	private void validateC4(Message msg, List errors)
	throws MeridianException {
		
		boolean foundCAEV = false;
		boolean foundADTX = false;
		Field FF22F = null;
		
		RepeatBlock indRb = msg.getRepeatBlock("Indicator");
		Iterator indIter = indRb.iterator();
		// Only the top-level Indicator block is scanned, and the scan stops at the first
		// ':CAEV//OTHR'. FF22F keeps that field so the E03 error points at it.
		while (indIter.hasNext()&&!foundCAEV) {
			Message indMsg = (Message) indIter.next();
			if (indMsg.getString("Indicator").startsWith(":CAEV//OTHR")){
				foundCAEV = true;
				FF22F= indMsg.getField("Indicator");	
			}
		}
		if (foundCAEV) {
			RepeatBlock narrRbF = msg.getRepeatBlock("NarrativeF");
			Iterator narrIterF = narrRbF.iterator();
			// Any NarrativeF entry whose Narrative starts with ':ADTX' satisfies the rule; the
			// scan stops at the first one.
			while (narrIterF.hasNext()&&!foundADTX) {
				Message narrMsgF = (Message) narrIterF.next();
				if (narrMsgF.getString("Narrative").startsWith(":ADTX")) {
					foundADTX = true;
				}
			}
			if (!foundADTX) {
				ErrorCode.set(FF22F, "E03", errors, msg);
			}
		}
	}
	
	//:22F::CAOP//OTHR in Sequence E requires narrative :ADTX in Sequence E
	private void validateC5(Message msg, List errors)
	throws MeridianException {
		
		// These flags are not reset per E occurrence, so the check covers the whole message. For
		// example, a :CAOP//OTHR in the first E occurrence is satisfied by an :ADTX narrative in
		// the third, and FF22F ends up as the last matching indicator.
		boolean foundCAOP = false;
		boolean foundADTX = false;
		Field FF22F = null;
		
		RepeatBlock eRb = msg.getRepeatBlock("E");
		Iterator eIter = eRb.iterator();
		while (eIter.hasNext()) {
			Message eMsg = (Message) eIter.next();
			RepeatBlock indRb = eMsg.getRepeatBlock("IndicatorE");
			Iterator indIter = indRb.iterator();
			while (indIter.hasNext()) {
				Message indMsg = (Message) indIter.next();
				if (indMsg.getString("Indicator").startsWith(":CAOP//OTHR")) {
					foundCAOP = true;
					FF22F = indMsg.getField("Indicator");
				}
			}
			RepeatBlock narrRb = eMsg.getRepeatBlock("NarrativeE");
			Iterator narrIter = narrRb.iterator();
			while (narrIter.hasNext()) {
				Message narrMsg = (Message) narrIter.next();
				if (narrMsg.getString("Narrative").startsWith(":ADTX")) {
					foundADTX = true;
				}
			}
		}
		if (foundCAOP && !foundADTX) {
			ErrorCode.set(FF22F, "E79", errors, msg);
		}
	}
	
	private void validateC6(Message msg, List errors)
	throws MeridianException {
		// --------------------------------------------------------------------------------
		// Checks if Indicator Value in 22F is RHDI, RHTS or INFO and
		// whether the dependent sequences C and E are present or absent accordingly.
		
		boolean foundRHDI=false;
		// E01 is raised when RHDI appears with sequence C, when RHTS appears without sequence C,
		// or when INFO appears with sequence C or any E occurrence carrying Start_of_Block_E.
		// FF22F holds the last matching indicator.
		boolean foundRHTS=false;
		boolean foundINFO=false;
		boolean foundC=false;
		boolean foundE=false;
		Field FF22F=null;
		
		RepeatBlock indRb = msg.getRepeatBlock("Indicator");
		Iterator indIter = indRb.iterator();
		while (indIter.hasNext()) {
			Message indMsg = (Message) indIter.next();
			if(indMsg.getString("Indicator").startsWith(":CAEV//RHDI")){
				foundRHDI = true;
				FF22F = indMsg.getField("Indicator");
			}
			if(indMsg.getString("Indicator").startsWith(":CAEV//RHTS")){
				foundRHTS = true;
				FF22F = indMsg.getField("Indicator");
			}
			if(indMsg.getString("Indicator").startsWith(":CAEV//INFO")){
				foundINFO = true;
				FF22F = indMsg.getField("Indicator");
			}

			// Sequence C is tested inside the Indicator loop. When Indicator has no occurrence,
			// foundC stays false, but no event flag can be set then either, so the result is the
			// same.
			if(msg.getString("Start_of_Block_C")!=null){
				foundC=true;
			}
		}
		RepeatBlock rbE=msg.getRepeatBlock("E");
		Iterator blockEIter=rbE.iterator();
		while(blockEIter.hasNext()) {
			Message eMsg=(Message)blockEIter.next();
			if(eMsg.getString("Start_of_Block_E") !=null && !foundE) {
				foundE=true;
			}
		}
		
		if((foundRHDI &&foundC)||(foundRHTS && !foundC)||(foundINFO && (foundC||foundE))){
			ErrorCode.set(FF22F,"E01",errors,msg);
		}
}

	private void validateC7C8(Message msg, List errors)
	throws MeridianException {
		// For each E occurrence, its RateE block is checked first and then the RateE2 block of
		// each nested E2 occurrence. Each call to c7c8RuleChecker starts with fresh counters and
		// sets, so the limits apply per block.
		RepeatBlock dRb = msg.getRepeatBlock("E");
		
		while (dRb.next()) {
			c7c8RuleChecker(dRb.getRepeatBlock("RateE"), errors, msg);
			RepeatBlock e2Rb = dRb.getRepeatBlock("E2");
			while (e2Rb.next()) {
				c7c8RuleChecker(e2Rb.getRepeatBlock("RateE2"), errors, msg);
			}
		}
	}
	
	private void c7c8RuleChecker(RepeatBlock rateRb, List errors, Message msg)
	throws MeridianException {
		// Each rate occurrence is read from the first non-null option among A, F, J, K, H and R,
		// and fieldName records which option it was. Options J and R give a four-character rate
		// type code that must be unique per qualifier within the block, while A, F, K and H only
		// count occurrences of the qualifier.
		String fieldName;
		String fieldValue;
		
		int occurDEEM=0;
		int occurGRSS=0;
		int occurNETT=0;
		int occurTAXR=0;
		int occurWITL=0;
		int startRTC=0;
		int endRTC=0;
	    
		Set deemSet = new HashSet();
	    Set grssSet = new HashSet();
	    Set nettSet = new HashSet();
	    Set taxrSet = new HashSet();
	    Set witlSet = new HashSet();
		String rateTypeCode=null;
			   
		while(rateRb.next()) {
			fieldName = "RateA";
	    	fieldValue = rateRb.getString(fieldName);
	    	if(fieldValue==null){
	    		fieldName = "RateF";
	    		fieldValue = rateRb.getString(fieldName);
	    		if(fieldValue==null){
	    			fieldName = "RateJ";
		    		fieldValue = rateRb.getString(fieldName);	
		    		if(fieldValue==null){
		    			fieldName = "RateK";
			    		fieldValue = rateRb.getString(fieldName);
			    		if(fieldValue==null){
			    			fieldName = "RateH";
				    		fieldValue = rateRb.getString(fieldName);
				    		if(fieldValue==null){
				    			fieldName = "RateR";
					    		fieldValue = rateRb.getString(fieldName);
					    		if(fieldValue==null){
					    			// An occurrence with none of the six options set is skipped
					    			// without touching any counter.
					    			continue;
					    		}
				    		}	
			    		}
		    		}
	    		}
	    	}
	    	if(Text.isBlank(fieldValue)) {
				continue;
			} else {
				// Depending on format option, RTC starts at offset 7 or 15 of the 92a field
				if(fieldValue.substring(5, 7).equals("//")) {
					startRTC = 7;
					endRTC = 11;
				} else {
					startRTC = 15;
					endRTC = 19;
				}
				
				if (fieldValue.startsWith(":DEEM")) {
					if (fieldName.equals("RateJ") || fieldName.equals("RateR")) {
						rateTypeCode = fieldValue.substring(startRTC, endRTC);
			    		if (!deemSet.contains(rateTypeCode)) {
			    			deemSet.add(rateTypeCode);
			    		}
						else {
		    				// break leaves the whole scan of the block, so at most one E78 is
		    				// added per block. Occurrences after the duplicate are not counted
		    				// toward E77.
		    				ErrorCode.set(":92a:", "E78", errors, msg, "");
		    				break;
		    			}
					}
					else if (fieldName.equals("RateA") || fieldName.equals("RateK")
							|| fieldName.equals("RateF")) {		
							// For DEEM, options A, K and F count; GRSS and NETT count K, F and H;
							// TAXR and WITL count K, F and A.
							occurDEEM++;
					}
				}				
				else if (fieldValue.startsWith(":GRSS")) {
					
					if(fieldName.equals("RateJ")) {
						rateTypeCode = fieldValue.substring(startRTC, endRTC);
			    		if (!grssSet.contains(rateTypeCode)) {
			    			grssSet.add(rateTypeCode);
			    		}
						else {
		    				ErrorCode.set(":92a:", "E78", errors, msg, "");
		    				break;
		    			}
					}
					else if (fieldName.equals("RateK") || fieldName.equals("RateF")
							|| fieldName.equals("RateH")) {
							occurGRSS++;
					}	
				}
				else if (fieldValue.startsWith(":NETT")) {
					
					if(fieldName.equals("RateJ")) {
						rateTypeCode = fieldValue.substring(startRTC, endRTC);
			    		if (!nettSet.contains(rateTypeCode)) {
			    			nettSet.add(rateTypeCode);
			    		}
						else {
		    				ErrorCode.set(":92a:", "E78", errors, msg, "");
		    				break;
		    			}
					}
					else if (fieldName.equals("RateK") || fieldName.equals("RateF")
							|| fieldName.equals("RateH")) {
							occurNETT++;
					}	
				}
				else if (fieldValue.startsWith(":TAXR")) {
					
					if(fieldName.equals("RateR")) {
						rateTypeCode = fieldValue.substring(startRTC, endRTC);
			    		if (!taxrSet.contains(rateTypeCode)) {
			    			taxrSet.add(rateTypeCode);
			    		}
						else {
		    				ErrorCode.set(":92a:", "E78", errors, msg, "");
		    				break;
		    			}
					}
					else if (fieldName.equals("RateK") || fieldName.equals("RateF")
							|| fieldName.equals("RateA")) {
							occurTAXR++;
					}	
				}
				else if (fieldValue.startsWith(":WITL")) {
					
					if(fieldName.equals("RateR")) {
						rateTypeCode = fieldValue.substring(startRTC, endRTC);
			    		if (!witlSet.contains(rateTypeCode)) {
			    			witlSet.add(rateTypeCode);
			    		}
						else {
		    				ErrorCode.set(":92a:", "E78", errors, msg, "");
		    				break;
		    			}
					}
					else if (fieldName.equals("RateK") || fieldName.equals("RateF")
							|| fieldName.equals("RateA")) {
							occurWITL++;
					}	
				}
			}
	    }    
		
		// The block name tells the two callers apart. DEEM counts toward E77 only in RateE2
		// blocks, and a block with any other name is never checked for E77.
		if(rateRb.getRepeatBlockName().equals("RateE") && (occurGRSS>1 || occurNETT>1 || occurTAXR>1 || occurWITL>1)) {
				ErrorCode.set(":92a:", "E77", errors, msg, "");
		}
		else if(rateRb.getRepeatBlockName().equals("RateE2") && (occurGRSS>1 || occurDEEM>1 || occurNETT>1 || occurTAXR>1 || occurWITL>1)) {
				ErrorCode.set(":92a:", "E77", errors, msg, "");
		}
	}
	
	private void validateC9(Message msg, List errors)
	throws MeridianException
	{
		// The A1 Reference values starting ':PREV' are counted. REPL, REPE or RMDR need exactly
		// one, CANC or WITH allow at most one, and any other function skips both checks. For
		// example, REPL with no PREV gives E08, while CANC with no PREV gives none.
		boolean foundFunction=false;
		boolean isFunctionCANCorWITH=false;
		Field FF23G=null;
		int foundPREV=0;
		String msgFunction=msg.getString("MessageFunction");
		// If :23G: contains REPL,REPE, RMDR then check if reference qualifier
		// 20C:PREV:<var10prev>
		// is present in the sequence A1 once

		if (msgFunction.startsWith("REPL")
				|| msgFunction.startsWith("REPE")
				|| msgFunction.startsWith("RMDR")) {
			foundFunction=true;
			FF23G=msg.getField("MessageFunction");

		} else {
			if (msgFunction.startsWith("CANC") || msgFunction.startsWith("WITH"))  {
				isFunctionCANCorWITH=true;
				FF23G=msg.getField("MessageFunction");

			}
		}

		RepeatBlock A1Rb = msg.getRepeatBlock("A1");
		Iterator A1Iter = A1Rb.iterator();
		while (A1Iter.hasNext()) {
			Message A1Msg = (Message) A1Iter.next();
			if (A1Msg.getString("Reference").startsWith(":PREV")) {
				foundPREV++;

			}
		}
		if (foundFunction && foundPREV != 1) {
			ErrorCode.set(FF23G, "E08", errors, msg);
		}
		if (isFunctionCANCorWITH && foundPREV > 1) {

			ErrorCode.set(FF23G, "E08", errors, msg);

		}
	}
	
	private void validateC10(Message msg, List errors)
	throws MeridianException { 
		// The rule acts only when a non-blank top-level Narrative starts with ':NAME'. It then
		// needs both an Indicator ':CAEV//CHAN' and an IndicatorD DividendType ':CHAN//NAME';
		// lacking either gives D99 against the first NAME narrative.
		boolean foundNAME = false;
		boolean foundCHAN = false;
		boolean foundCAEV = false;
		
		Field FF70E = null;

		RepeatBlock narrRb = msg.getRepeatBlock("Narrative");
		while (narrRb.next()) {
			if (!Text.isBlank(narrRb.getString("Narrative"))) {
				if (narrRb.getString("Narrative").startsWith(":NAME")) {
					foundNAME = true;
					FF70E = narrRb.getField("Narrative");
					break;
				}
			}
		}
		if (foundNAME) {
			RepeatBlock indRb = msg.getRepeatBlock("Indicator");
			while (indRb.next()) {
				if (indRb.getString("Indicator").startsWith(":CAEV//CHAN")) {
					foundCAEV = true;
					break;
				}
			}
			// IndicatorD is searched only when the CHAN event was found; otherwise foundCHAN stays
			// false and D99 follows anyway.
			if (foundCAEV) {
				RepeatBlock indDRb = msg.getRepeatBlock("IndicatorD");
				while (indDRb.next()) {
					if (indDRb.getString("DividendType").startsWith(":CHAN//NAME")) {
						foundCHAN = true;
						break;
					}
				}
			}
			if (foundCAEV && foundCHAN) {
				return;
			} else {
				ErrorCode.set(FF70E, "D99", errors, msg);
			}
		}
	}
	
	private void validateC11(Message msg, List errors)
	throws MeridianException {
	
		// Sequence D counts as present only when Start_of_Block_D equals 'CADETL', the same test
		// that validateC17 and validateC18 use. The required RHDI code is looked for as a
		// DividendType starting ':RHDI'.
		boolean foundRHDI = false;
		boolean foundBlockD_RHDI = false;
		boolean isSequenceDPresent = false;
		Field FF22F = null;

		// If 22F indicator with code CAEV//RHDI is used, Sequence D must be present
		// and contain an indicator with code RHDI, otherwise validation error

		RepeatBlock indRb = msg.getRepeatBlock("Indicator");
		Iterator indIter = indRb.iterator();
		while (indIter.hasNext() && (!foundRHDI)) {
			Message indMsg = (Message) indIter.next();
			if (!foundRHDI
					&& indMsg.getString("Indicator").startsWith(":CAEV//RHDI")) {
				foundRHDI = true;
				FF22F = indMsg.getField("Indicator");
			}
		}

		if (foundRHDI) {
			String sequenceD = msg.getString("Start_of_Block_D");
			if ((!Text.isBlank(sequenceD)) && (sequenceD.equals("CADETL"))) {
				isSequenceDPresent = true;
				RepeatBlock indRbD = msg.getRepeatBlock("IndicatorD");
				Iterator indIterD = indRbD.iterator();
				while ((indIterD.hasNext()) && (!foundBlockD_RHDI)) {
					Message indMsg = (Message) indIterD.next();
					String indValue = indMsg.getString("DividendType");
					if (indValue != null && indValue.startsWith(":RHDI")) {
						foundBlockD_RHDI = true;
						break;
					}
				}
			}
			if (!isSequenceDPresent || !foundBlockD_RHDI) {
				ErrorCode.set(FF22F, "E06", errors, msg);
			}
		}

	}

	private void validateC12(Message msg, List errors)
	throws MeridianException {
		// Each B2 occurrence's Balance block is checked on its own: at most two ':ELIG' BalanceB
		// values, and two only as one FAMT plus one AMOR. A failure sets C71 at :93B::ELIG.
		RepeatBlock rbB2=msg.getRepeatBlock("B2");
		while(rbB2.next()){
			validateQuantity(rbB2.getRepeatBlock("Balance"),  "ELIG", "FAMT", "AMOR", "BalanceB",errors, "C71", ":93B::ELIG",msg);
		}	
	}
	
	private void validateC13(Message msg, List errors)
	throws MeridianException {
		// This mirrors validateC12 for the Entitled_Quantity block of each E1 occurrence in each E
		// occurrence, using qualifier ENTL and error C72 at :36B::ENTL.
		RepeatBlock rbD=msg.getRepeatBlock("E");
		while(rbD.next()){
			RepeatBlock rbD1=rbD.getRepeatBlock("E1");
			while(rbD1.next()){
				validateQuantity(rbD1.getRepeatBlock("Entitled_Quantity"), "ENTL", "FAMT", "AMOR", "EntitledQuantity",errors, "C72", ":36B::ENTL",msg);
			}	
		}	
	}

	
	private void validateQuantity(RepeatBlock quantityRB, String qualifier, String quantityCode1, String quantityCode2, String fieldName, List errors, String errorCode, String tagForError, Message msg)
	throws MeridianException { 
	
		// Counts the values of fieldName that start with ':' + qualifier. One occurrence is always
		// accepted, and two are accepted only when one has quantityCode1 and the other
		// quantityCode2. For example, ':ELIG//FAMT/...' together with ':ELIG//AMOR/...' passes,
		// while two FAMT values fail because code2Found stays false.
		boolean code1Found = false;
		boolean code2Found = false;
		String field;
		int count = 0;
		
		while (quantityRB.next()) {
			
		 	field = quantityRB.getString(fieldName);
			if (field !=null){
				if  (field.startsWith(":" + qualifier)) {
					// Pre-increment makes the check fire on the third match (count goes 1, 2, then
					// 3 > 2); one error is added and the remaining occurrences are not read.
					if (++count > 2) {
						ErrorCode.set(tagForError, errorCode, errors, msg, "");
						return;
					}
					if (field.startsWith(":" + qualifier + "//" + quantityCode1)) {
						code1Found = true;
					} else {
						if (field.startsWith(":" + qualifier + "//" + quantityCode2)) {
							code2Found = true;
						}
					}
				}
			}
		}
		if (count == 2 && !(code1Found && code2Found)) {
			ErrorCode.set(tagForError, errorCode, errors, msg, "");
		}	
	}
	
	//If Function of Message is 'REPL' or 'REPE', :25D::PROC//ENTL is not allowed, and for 'REPL' neither is :ADDB//CAPA in Sequence D
	private void validateC14(Message msg, List errors)
	throws MeridianException {
		
		// ProcessingStatus is read without a null check, so 25D must be present whenever the
		// function starts with REPL or REPE. The comparison is exact, so ':PROC//ENTL' followed by
		// any further text does not match.
		String messageFunction = msg.getString("MessageFunction");
		if(messageFunction.startsWith("REPL") || messageFunction.startsWith("REPE")) {
			Field field = msg.getField("ProcessingStatus");
			if(field.getString().equals(":PROC//ENTL")) {
				ErrorCode.set(field,"E09",errors,msg);
			}
			if(messageFunction.startsWith("REPL")) {
				boolean isADDBCAPAPresent=false;
				RepeatBlock indRbD=msg.getRepeatBlock("IndicatorD");
				Iterator indIterD=indRbD.iterator();
				while(indIterD.hasNext() && !isADDBCAPAPresent) {
					Message indMsg=(Message) indIterD.next();
					if((indMsg.getString("DividendType") !=null) && (indMsg.getString("DividendType").equals(":ADDB//CAPA"))) {
						isADDBCAPAPresent=true;
						// field is reused so that the second E09 points at the DividendType field
						// rather than at 25D.
						field= indMsg.getField("DividendType");
					}
				}
				if(isADDBCAPAPresent) {
					ErrorCode.set(field,"E09",errors,msg);
				}
			}
		}
		}
	
	
	private void validateC15(Message msg, List errors)
	throws MeridianException {
		Field messageFunction= msg.getField("MessageFunction");
		boolean isValid=true;
		Field tag=null;
		// This applies only when the function starts with ADDB. Sequence D needs both start and
		// end markers and exactly one IndicatorD DividendType starting ':ADDB', and that value
		// must be CLAI, TAXR or REVR.
		if(messageFunction.getString().startsWith("ADDB")){
			if(msg.getString("Start_of_Block_D") !=null && msg.getString("End_of_Block_D") !=null) {
				RepeatBlock indicatorD = msg.getRepeatBlock("IndicatorD");
				int countADDB=0;
				while(indicatorD.next()) {
					Field indicator =indicatorD.getField("DividendType");
					if(indicator.getString().startsWith(":ADDB")){
						countADDB++;
						if(!indicator.getString().equals(":ADDB//CLAI") && 
						   !indicator.getString().equals(":ADDB//TAXR") && 
						   !indicator.getString().equals(":ADDB//REVR")){
							isValid=false;
							tag=indicator;
						}
					}
				}
				// A wrong count leaves tag unchanged. For example, two ':ADDB//CLAI' entries each
				// pass the value test, so tag stays null, countADDB is 2, and E11 is set against
				// the generic :22F: tag.
				if(countADDB!=1){
					isValid=false;	
				}
			}else{
				isValid=false;
				// When sequence D is missing, the error is placed on 23G itself.
				tag=messageFunction;
			}
		}
		
		if(!isValid){
			if(tag==null){
				ErrorCode.set(":22F:", "E11", errors, msg,"");	
			} else {
				ErrorCode.set(tag, "E11", errors, msg);	
			}
		}
	}
	
	
	private void validateC16(Message msg, List errors)
	throws MeridianException {
	
	boolean isBlockE1Present=false;
	boolean isBlockE2Present=false;			
	boolean is98aPAYDPresent=false;
	
	// Checks if :98[A]::PAYD is contained in SequenceD(securities Transactions Details) then
	//SequenceE1(Financial Instrument Attributes) and SequenceE2(Financial Instrument Attributes(Currency Option)) should NOT be present
	//ERROR code:E24
	
		if(msg.getString("Start_of_Block_D") !=null) {
			RepeatBlock dateTimeDBlock = msg.getRepeatBlock("DateTimeD");
			while(dateTimeDBlock.next()) {
				String dateTimeField= "DateTimeA";
				String dateTimeValue= dateTimeDBlock.getString(dateTimeField);
				if(dateTimeValue==null) {
					dateTimeField="DateTimeB";
					dateTimeValue=dateTimeDBlock.getString(dateTimeField);
					if(dateTimeValue==null) {
						dateTimeField="DateTimeC";
						dateTimeValue=dateTimeDBlock.getString(dateTimeField);
					}
				}
				if((dateTimeValue !=null) && dateTimeValue.startsWith(":PAYD")) {
					is98aPAYDPresent=true;
				}
			}
			if(is98aPAYDPresent) {
				RepeatBlock blockE=msg.getRepeatBlock("E");
				Iterator blockEIter= blockE.iterator();
				while(blockEIter.hasNext()) {
					Message blockEMsg= (Message) blockEIter.next();
					if(blockEMsg.getString("Start_of_Block_E") !=null) {
						RepeatBlock blockE1 = blockEMsg.getRepeatBlock("E1");
						Iterator blockE1Iter=blockE1.iterator();
						while(blockE1Iter.hasNext()) {
							Message blockE1Msg=(Message) blockE1Iter.next();
							if(blockE1Msg.getString("Start_of_Block_E1")!=null){
								isBlockE1Present=true;
							}
						}
						RepeatBlock blockE2 = blockEMsg.getRepeatBlock("E2");
						Iterator blockE2Iter=blockE2.iterator();
						while(blockE2Iter.hasNext()) {
							Message blockE2Msg=(Message) blockE2Iter.next();
							if(blockE2Msg.getString("Start_of_Block_E2")!=null){
								isBlockE2Present=true;
							}
						}
					}
					if(isBlockE1Present || isBlockE2Present) {
						ErrorCode.set(":98a:", "E24", errors, msg,"");
					}	
				}
			}
		}
	}
	
	//Rule 276
	private void validateRule276(Message msg, List errors)
	throws MeridianException {
	// Each E2 occurrence is handled on its own. The PAYD and VALU dates come from PaymentDateE2
	// (option A, else C), and the currency comes from the first AmountE2 Amount starting ':ENTL'.
	// When there is a currency and at least one date, SWIFTFieldFormatter.validateE76 returns the
	// code that is added against :19B:, unless it returns SUCCESS.
	RepeatBlock eRb = msg.getRepeatBlock("E");
			Iterator eIter = eRb.iterator();
			while (eIter.hasNext())
			{
				Message eMsg = (Message) eIter.next();

				RepeatBlock e2Rb = eMsg.getRepeatBlock("E2");
				Iterator e2Iter = e2Rb.iterator();
				while (e2Iter.hasNext())
				{
					Message e2Msg = (Message) e2Iter.next();

					boolean foundPAYD = false;
					boolean foundVALU = false;
					String strDateValue = null;
					String datePAYD = null;
					String dateVALU = null;
					String strAmountValue = null;
					String strCurrency = null;
					
					RepeatBlock dateRb = e2Msg.getRepeatBlock("PaymentDateE2");
					// The scan stops once both dates are found; a later PAYD or VALU does not
					// overwrite the first one.
					while (dateRb.next() && (!foundPAYD || !foundVALU))					
					{
						strDateValue = null;
						if (!dateRb.getField("PaymentDateA").isEmpty())
						{
							strDateValue = dateRb.getString("PaymentDateA");
						}
						else
						{
							if (!dateRb.getField("PaymentDateC").isEmpty())
							{
								strDateValue = dateRb.getString("PaymentDateC");
							}
						}

						if (strDateValue != null)
						{
							if (strDateValue.startsWith(":PAYD"))
							{
								// For example, in ':PAYD//YYYYMMDD' the '//' is found at 5, idx
								// becomes 7, and characters 7 to 15 give the eight-character date.
								int idx = strDateValue.indexOf("//") + 2;
								datePAYD = strDateValue.substring(idx, idx + 8);
								foundPAYD = true;
							}
							if (strDateValue.startsWith(":VALU"))
							{
								int idx = strDateValue.indexOf("//") + 2;
								dateVALU = strDateValue.substring(idx, idx + 8);
								foundVALU = true;
							}
						}

					}

					if (foundPAYD || foundVALU)
					{
						SWIFTFieldFormatter SFF = new SWIFTFieldFormatter();
												
						RepeatBlock amountRb = e2Msg.getRepeatBlock("AmountE2");
						// The scan stops at the first ENTL amount, because it sets strCurrency.
						while (amountRb.next() && (strCurrency == null))
						{
							strAmountValue = amountRb.getString("Amount");
							if (strAmountValue.startsWith(":ENTL"))
							{
								int idx = strAmountValue.indexOf("//") + 2;
								// The three characters after '//' are tried first. If
								// validateCurrency rejects them, the window moves one character
								// right, so ':ENTL//NXXX...' gives 'NXX' first and then 'XXX'.
								strCurrency = strAmountValue.substring(idx, idx + 3);
								if (SFF.validateCurrency(strCurrency) != SWIFTErrorResource.SUCCESS)
									strCurrency = strAmountValue.substring(idx + 1, idx + 4);
							}
						}
						if (!Text.isBlank(strCurrency))
						{
							String errorCode = SFF.validateE76(strCurrency, datePAYD, dateVALU);
							if (errorCode != SWIFTErrorResource.SUCCESS)
								ErrorCode.set(":19B:", errorCode, errors, msg,"");
						}
					
					}
				}

			}
	}
	

	//For a NEWM message, :25D::PROC//ENTL requires Sequence D with :ADDB//CAPA, and :ADDB//CAPA in Sequence D requires :25D::PROC//ENTL
			
	private void validateC17(Message msg, List errors)
	throws MeridianException {
	// Applies only when the function starts with NEWM. When 25D is exactly ':PROC//ENTL', sequence
	// D ('CADETL') must exist and IndicatorD must contain ':ADDB//CAPA'. When 25D is anything else
	// and sequence D exists, any ':ADDB//CAPA' is an error. Both cases raise E22 on 25D.
	String messageFunction = msg.getString("MessageFunction");
	if(messageFunction.startsWith("NEWM")) {
		Field field = msg.getField("ProcessingStatus");
		if(field.getString().equals(":PROC//ENTL")) {
			String sequenceD = msg.getString("Start_of_Block_D");
			if(sequenceD==null ||!sequenceD.equals("CADETL")) {
				ErrorCode.set(field, "E22", errors, msg);
			}else {
				boolean isADDBCAPAPresent=false;
				// shouldThrowError ends true when IndicatorD is empty or when no entry matched,
				// and it is cleared when the loop stops on a match. The test below therefore gives
				// the same result as !isADDBCAPAPresent.
				boolean shouldThrowError=false;
				RepeatBlock indRbD = msg.getRepeatBlock("IndicatorD");
				Iterator indIterD = indRbD.iterator();
				if (!indIterD.hasNext())
				{
					shouldThrowError = true;
				}
				while(indIterD.hasNext() && !isADDBCAPAPresent) {
					Message indMsg=(Message) indIterD.next();
					String indMsgValue=indMsg.getString("DividendType");
					if(indMsgValue !=null && indMsgValue.equals(":ADDB//CAPA")) {
						isADDBCAPAPresent=true;
						shouldThrowError = false;
					}else {
						shouldThrowError=true;
					}
				}
				if(!isADDBCAPAPresent && shouldThrowError){
					ErrorCode.set(field, "E22", errors, msg);
				}
			}
		}else {
			String sequenceD = msg.getString("Start_of_Block_D");
			if(sequenceD!=null && sequenceD.equals("CADETL")) {
				boolean isADDBCAPAPresent=false;
				RepeatBlock indRbD = msg.getRepeatBlock("IndicatorD");
				System.out.println("MT564: validateC18: ELSE: indRbD: " + msg.getRepeatBlock("IndicatorD").toString());
				Iterator indIterD = indRbD.iterator();
	    	while(indIterD.hasNext() && !isADDBCAPAPresent) {
				Message indMsg=(Message) indIterD.next();
				if((indMsg.getString("DividendType") !=null) && (indMsg.getString("DividendType").equals(":ADDB//CAPA"))) {
					isADDBCAPAPresent=true;
				}
				}
				if(isADDBCAPAPresent){
					ErrorCode.set(field, "E22", errors, msg);
				}
			}
		}
	}
	}

	//If rate :IDFX is present in Sequence E, Sequence D must be present with rate :DEVI

	private void validateC18(Message msg, List errors)
	throws MeridianException {
	// DEVI is accepted in sequence D under RateA or RateF. E21 at :92B: is raised when an IDFX
	// rate exists in any E occurrence but sequence D or its DEVI rate is missing.
	boolean isIDFXPresent=false;
	boolean isSeqDPresent=false;
	boolean isDEVIPresent=false;
	String seqD =msg.getString("Start_of_Block_D");
	if(seqD !=null && seqD.equals("CADETL")) {
		isSeqDPresent=true;
		RepeatBlock rateRbD=msg.getRepeatBlock("RateD");
		Iterator rateIterD =rateRbD.iterator();
		while(rateIterD.hasNext() && !isDEVIPresent) {
			Message rateDMsg =(Message)rateIterD.next();
			if(rateDMsg.getString("RateA") !=null && rateDMsg.getString("RateA").startsWith(":DEVI")) {
				isDEVIPresent=true;
			}
			if(rateDMsg.getString("RateF") !=null && rateDMsg.getString("RateF").startsWith(":DEVI")) {
				isDEVIPresent=true;	
			}
		}
	}
	RepeatBlock rbE=msg.getRepeatBlock("E");
	Iterator blockEIter=rbE.iterator();
	while(blockEIter.hasNext()) {
		Message eMsg=(Message)blockEIter.next();
		if(eMsg.getString("Start_of_Block_E") !=null) {
			RepeatBlock rateRbE = eMsg.getRepeatBlock("RateE");
			Iterator rateIterE=rateRbE.iterator();
			// isIDFXPresent also guards the loops of later E occurrences, so once one IDFX is
			// found no further RateE block is read.
			while(rateIterE.hasNext() && !isIDFXPresent) {
				Message rateEMsg = (Message) rateIterE.next();
				if(rateEMsg.getString("RateB") !=null && rateEMsg.getString("RateB").startsWith(":IDFX")) {
					isIDFXPresent=true;
				}
			}
		}
	}
	if(isIDFXPresent && (!isSeqDPresent || !isDEVIPresent)) {
		ErrorCode.set(":92B:", "E21", errors, msg,"");
	}
	}

	
	//Checks the rate fields of Sequences E and E2 for error E20
	
	private void validateC19(Message msg, List errors)
	throws MeridianException {
	
	// The same four option letters are passed for every RateE block and every nested RateE2 block
	// that is checked.
	String[] rateOptions = {"A","F","K","R"};
	
	RepeatBlock rbE = msg.getRepeatBlock("E");
	while(rbE.next()) {
		RepeatBlock rbERate =rbE.getRepeatBlock("RateE");
		validateE20Error(rateOptions,rbERate, errors,msg);
		
		
		RepeatBlock rbE2 =rbE.getRepeatBlock("E2");
		while(rbE2.next()) {
			RepeatBlock rbE2Rate = rbE2.getRepeatBlock("RateE2");
			validateE20Error(rateOptions,rbE2Rate, errors,msg);
		}	
	}
	}
	
	
	//Unless indicator :OPTF//QCAS is present, price qualifiers MACI, MICI and MMCI are not allowed in Sequence E

	private void validateC20(Message msg, List errors)
	throws MeridianException {
	
	RepeatBlock rbE=msg.getRepeatBlock("E");
	String indicatorQualifer1 = "OPTF";
	String indicatorQualifer2 = "QCAS";
	// This counter is never reset between E occurrences. Once ':OPTF//QCAS' has been seen in one E
	// occurrence, the price check is skipped for that occurrence and for every later one.
	int occurrenceOfIndicatorQualifier=0;
	String[] priceQualifiers= {"MACI","MICI","MMCI"};
	boolean isPriceQualifiersPresent=false;
	
	while(rbE.next()) {
		RepeatBlock rbEIndicator =rbE.getRepeatBlock("IndicatorE");
		while(rbEIndicator.next()) {
			String indicator=rbEIndicator.getString("Indicator");
			if(!Text.isBlank(indicator)) {
				// Fixed offsets read characters 1 to 4 as the qualifier and 7 to 10 as the code,
				// so ':OPTF//QCAS' gives 'OPTF' and 'QCAS'. Any non-blank indicator must therefore
				// be at least 11 characters long.
				String Q1=indicator.substring(1,5);
				String Q2=indicator.substring(7,11);
				if(indicatorQualifer1.equals(Q1) && indicatorQualifer2.equals(Q2)) {
					occurrenceOfIndicatorQualifier++;
				}
			}
		}
		if(occurrenceOfIndicatorQualifier==0){
			RepeatBlock rbEPrice=rbE.getRepeatBlock("PriceE");
			while(rbEPrice.next()) {
				String fieldName="PriceB";
				String fieldValue=rbEPrice.getString(fieldName);
				if(fieldValue==null) {
				    fieldName="PriceE";
				    fieldValue = rbEPrice.getString(fieldName);
				    if(fieldValue==null) {
				    	continue;
				    }
				}
				if(!Text.isBlank(fieldValue)) {
					// The price value is read from option B, else option E. Characters 1 to 4
					// after the leading colon are matched against MACI, MICI and MMCI.
					String qualifier =fieldValue.substring(1,5);
					for(int i=0; i<priceQualifiers.length;i++) {
						if(priceQualifiers[i].equals(qualifier)) {
							isPriceQualifiersPresent=true;
						}
					}	
				}
			if(isPriceQualifiersPresent) {
				ErrorCode.set(":92a:", "E19", errors, msg,"");
			}
		}	
	}
	}
}	
	
	
	
	private void validateC21C22(Message msg, List errors)
			throws MeridianException {
		
	    // c21c22RuleChecker runs on the DateTimeE block of each E occurrence, so both BORD limits
	    // apply per E occurrence.
	    RepeatBlock rbE = msg.getRepeatBlock("E");
	    
        while(rbE.next()) 
        {
            RepeatBlock rbDateTime = rbE.getRepeatBlock("DateTimeE");   
          	c21c22RuleChecker(rbDateTime, msg, errors);
        }
	}
		
		/*C21- If :98a: qualifier BORD is used in options A, B, C or E, it must only be used once in a single Block E (E25)

       C22- With options J or K, the same :BORD identifier or proprietary code must not appear more than once in a single Block E (E26)
*/
	
       private void c21c22RuleChecker(RepeatBlock rbDateTime, Message msg, List errors) 
       		throws MeridianException {
           
           // Each occurrence is read from the first non-null option among A, B, C, E, F, J and K.
           // A ':BORD' value under A, B, C or E adds to occurBord. Under J or K, the text after
           // the last '/' must be unique for that option. A ':BORD' value under F counts toward
           // neither check.
           int occurBord=0;

           Set bordSetIdentifierCode = new HashSet();
           Set bordSetProprietaryCode = new HashSet();

           String fieldName;
           String fieldValue;

           while(rbDateTime.next()) 
           {
               fieldName ="DateTimeA";
               fieldValue = rbDateTime.getString(fieldName);
               if(fieldValue==null)
               {
               	fieldName ="DateTimeB";
               	fieldValue = rbDateTime.getString(fieldName);
               	if(fieldValue==null)
               	{
               		fieldName ="DateTimeC";
               		fieldValue = rbDateTime.getString(fieldName);
               		if(fieldValue==null)
               		{
               			fieldName ="DateTimeE";
               			fieldValue = rbDateTime.getString(fieldName);
               			if(fieldValue==null)
               			{
               				fieldName ="DateTimeF";
               				fieldValue = rbDateTime.getString(fieldName);
               				if(fieldValue==null)
               				{
               					fieldName ="DateTimeJ";
               					fieldValue = rbDateTime.getString(fieldName);
               					if(fieldValue==null)
               					{
               						fieldName ="DateTimeK";
               						fieldValue = rbDateTime.getString(fieldName);
               						if(fieldValue==null)
               						{
               							continue;
               						}
               					}
               				}
               			}
               		}
               	}
               }
               if(Text.isBlank(fieldValue)) 
               {
                   continue;
               } 
               else 
               {
                   if (fieldValue.startsWith(":BORD")) 
                   {
                       String identifierCode;
                       String proprietaryCode;
                       if (fieldName.equals("DateTimeJ")) 
                       {        
                           // For example, ':BORD/XX/CODE' has its last '/' just before 'CODE', so
                           // 'CODE' is the key stored in the set.
                           identifierCode = fieldValue.substring(fieldValue.lastIndexOf("/")+1);
                           if (!bordSetIdentifierCode.contains(identifierCode)) 
                           {
                               bordSetIdentifierCode.add(identifierCode);
                           }
                           else
                           {                				
                               ErrorCode.set(":98a:", "E26", errors, msg, "");
                               // break ends the scan after a single E26, so later occurrences add
                               // nothing to occurBord.
                               break;
                           } 
                       } 
                       else if(fieldName.equals("DateTimeK")) 
                       {
                           proprietaryCode = fieldValue.substring(fieldValue.lastIndexOf("/")+1);
                           if (!bordSetProprietaryCode.contains(proprietaryCode)) 
                           {
                               bordSetProprietaryCode.add(proprietaryCode);
                           } 
                           else 
                           {
                               ErrorCode.set(":98a:", "E26", errors, msg, "");
                               break;	
                           }	          		
                       } 
                       else if(fieldName.equals("DateTimeA") || fieldName.equals("DateTimeB") ||
                       		fieldName.equals("DateTimeC") || fieldName.equals("DateTimeE") ) 
                       {
                           occurBord++;
                       }  
                   }
               }
           }
           
           // E25 is judged only for a block named DateTimeE, the only block validateC21C22 passes
           // here. Two or more option A, B, C or E BORD dates trigger it.
           if (rbDateTime.getRepeatBlockName().equals("DateTimeE")) 
           {
               if(occurBord>1) 
               {
                   ErrorCode.set(":98a:", "E25", errors, msg, "");        			
               }
           }
       }
}

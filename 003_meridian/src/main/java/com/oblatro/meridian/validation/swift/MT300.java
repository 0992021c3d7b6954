/*
 * Applies single-field and cross-field rules to a parsed message, adding an error code to a shared
 * list for each rule that fails. validate is the entry point. It runs the single-field checks
 * grouped in fieldValidation, then the shared reference check in MT3XXCommonReference, then the
 * conditional rules linking fields and optional sequences, and last a count check on split
 * settlements. Each check reads values by logical name through Message and RepeatBlock and reports
 * through ErrorCode.set, against either a Field or a tag string such as ":32B:". Apart from
 * validateC7 deciding whether validateC8 runs, no check stops another, so one message can collect
 * several errors.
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
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class MT300 implements RuleValidator, InitialiseValidator {

	public static final String _revision="$Id: MT300.java,v 1.10 2014-11-18 09:18:52 devuser1 Exp $";
	private StaticDataCache staticDataCache;
	/**
	 * Codes matched in two ways: validateC08 compares them with the first three characters of an
	 * amount, while validateSeqASettlementCurrency needs the whole value to equal one of them.
	 */
	private List commoditiesCodes = Arrays.asList(new String[]{"XAU","XAG","XPD","XPT"});
	/**
	 * Prefixes hasInvalidCode looks for at the start of a line of terms and conditions.
	 */
	private final List invalid77DCodes = Arrays.asList(new String[]{"/FIX/","/SETC/","/SRCE/","/VALD/"});
	
	/**
	 * Stores the cache passed in; none of the checks shown read it.
	 */
	public void init(StaticDataCache staticDataCache) {
		this.staticDataCache = staticDataCache;
	}

	/**
	 * Errors build up in the caller's list, and a failed rule does not end validation, so the
	 * order below only fixes the order in which errors appear.
	 */
	public void validate (Message msg, List errors) throws MeridianException{
		
		fieldValidation(msg ,errors);

		MT3XXCommonReference.validateCommonReference(msg, errors);
		
		validateC1(msg, errors);
		validateC2(msg, errors);
		validateC3(msg, errors);
		validateC08(msg, errors);
		validateC5(msg, errors);
		validateC6(msg, errors);
		validateC7(msg, errors);
		validateNumRepetitions(msg, errors);
	}

	/**
	 * When the operation type is AMND or CANC, RelatedReference must be present. This is a null
	 * test rather than Text.isBlank, so a blank but non-null value passes.
	 */
	private void validateC1(Message msg, List errors) throws MeridianException{
		String F22A = msg.getString("TypeOfOperation");
		if (F22A != null && (F22A.equals("AMND") || F22A.equals("CANC"))){
			if(msg.getString("RelatedReference") == null){
				Field FF21 = msg.getField("RelatedReference");
				ErrorCode.set(FF21, "D70", errors, msg);

			}
		}
	}

	/**
	 * Broker identifier is taken from the first non-blank of BrokerIdA, BrokerIdD and BrokerIdJ.
	 * For a blank, AGNT or BILA scope, BrokersCommission must be blank. For any other scope,
	 * sequence C must be present, and if it is, some broker identifier must be too. Each failure
	 * raises D74.
	 */
	private void validateC2(Message msg, List errors) throws MeridianException{
		
		String F94A = msg.getString("ScopeOfOperation");
		boolean seqCpresent = msg.getString("NewSequenceC")!= null? true:false;
		String F88a = msg.getString("BrokerIdA");
		if(Text.isBlank(F88a))
			F88a = msg.getString("BrokerIdD");
		if(Text.isBlank(F88a))
			F88a = msg.getString("BrokerIdJ");
			
		String F71F = msg.getString("BrokersCommission");
		if(Text.isBlank(F94A) || F94A.equals("AGNT") || F94A.equals("BILA")){
			if(!Text.isBlank(F71F)){
				Field FF71F = msg.getField("BrokersCommission");
				ErrorCode.set(FF71F, "D74", errors, msg);
			}
		}
		else{
			if(!seqCpresent){
				Field FF15C = msg.getField("NewSequenceC");
				ErrorCode.set(FF15C, "D74", errors, msg);
			}else if(Text.isBlank(F88a)){
				// D74 for a missing broker identifier is placed on the D and J option fields
				// together.
				List fields = new ArrayList();
				fields.add(msg.getField("BrokerIdD"));
				fields.add(msg.getField("BrokerIdJ"));
				ErrorCode.set(fields, "D74", errors, msg);
			}
		}
	}

	/**
	 * A blank or "N" split-settlement indicator forbids sequence D, and any other value requires
	 * it. Both outcomes report D76 on the sequence D marker field.
	 */
	private void validateC3(Message msg, List errors) throws MeridianException{
	
		String F17U = msg.getString("SplitSettlementIndicator");
		boolean seqDpresent = msg.getString("NewSequenceD")!= null? true:false;

		if(Text.isBlank(F17U) || F17U.equals("N")){
			if(seqDpresent){
				Field FF15D = msg.getField("NewSequenceD");
				ErrorCode.set(FF15D, "D76", errors, msg);
			}
		}
		else{
			if(!seqDpresent){
				Field FF15D = msg.getField("NewSequenceD");
				ErrorCode.set(FF15D, "D76", errors, msg);
			}
		}
	}
	/**
	 * Values are expected to begin with a three-letter currency code. For example, "XAU1000,"
	 * gives "XAU", which is in commoditiesCodes, so C08 is raised on that field.
	 */
	private void validateC08(Message msg, List errors) throws MeridianException {
		String[] fields = new String[] { "B1CurrencyAmount", "B2CurrencyAmount","BrokersCommission" };
		String val = "";
		for (int i = 0; i < fields.length; i++) {
			val = msg.getString(fields[i]);
			if (!Text.isBlank(val) && commoditiesCodes.contains(val.substring(0, 3))) {
				Field fld = msg.getField(fields[i]);
				ErrorCode.set(fld, "C08", errors, msg);
			}
		}
		// Repetitions of sequence D are scanned until the first commodity currency is found. The
		// loop then breaks, so several offending repetitions still produce a single C08 on
		// ":32B:".
		RepeatBlock seqD = msg.getRepeatBlock("SplitSettlement");
		Iterator iter = seqD.iterator();
		while (iter.hasNext()) {
			Message seqDMsg = (Message)iter.next();
			val = seqDMsg.getString("DCurrencyAmount");
			if (!Text.isBlank(val) && commoditiesCodes.contains(val.substring(0, 3))) {
				ErrorCode.set(":32B:", "C08", errors, msg, "");
				break;
			}
		}
	}
	/**
	 * Raises C98 when sequence E is opened but carries no content: every listed single field is
	 * blank, and none of the three repeating blocks has a usable entry.
	 */
	private void validateC5(Message msg, List errors) throws MeridianException{
		
		if(msg.getString("NewSequenceE")!=null){
			
			RepeatBlock rbBrokerId = msg.getRepeatBlock("ClearingBrokerId");
			RepeatBlock rbE1 = msg.getRepeatBlock("ReportingParties");
			RepeatBlock rb34C = msg.getRepeatBlock("ECommissionAndFees");
			boolean has22S = false, hasE1 = false, has34C = false;
			
			// Each of the three scans stops at the first qualifying repetition, because one is
			// enough to show that the sequence has content.
			if(rbE1 != null){
				while(rbE1.next()){
					if(!Text.isBlank(rbE1.getString("E1ReportingJurisdiction")))
					{
						hasE1 = true;
						break;
					}
				}
			}
			while(rbBrokerId.next()){
				if(rbBrokerId.getString("EClearingBrokerId")!= null){
					has22S = true;
					break;
				}
			}
			if(rb34C != null){
				while(rb34C.next()){
					if(rb34C.getString("CommissionAndFees") != null){
						has34C = true;
						break;
					}
				}
			}
			
			if(Text.isBlank(msg.getString("EClearingHouse_A")) &&
			   Text.isBlank(msg.getString("EClearingHouse_D")) &&
			   Text.isBlank(msg.getString("EClearingHouse_J")) &&
			   Text.isBlank(msg.getString("EClearingBroker_A")) &&
			   Text.isBlank(msg.getString("EClearingBroker_D")) &&
			   Text.isBlank(msg.getString("EClearingBroker_J")) &&
		       Text.isBlank(msg.getString("EClearingParty_A")) &&
			   Text.isBlank(msg.getString("EClearingParty_D")) &&
			   Text.isBlank(msg.getString("EClearingParty_J")) &&
			   Text.isBlank(msg.getString("EClearedProductId")) &&
			   Text.isBlank(msg.getString("EThresholdIdenticator")) &&
			   Text.isBlank(msg.getString("EUnderlyingProductId")) &&
			   Text.isBlank(msg.getString("EIdOfFinancialInstrument")) &&
			   Text.isBlank(msg.getString("EAllocationIndicator")) &&
			   Text.isBlank(msg.getString("ECollateralIndicator")) &&
			   Text.isBlank(msg.getString("EExecutionVenue")) &&
			   Text.isBlank(msg.getString("EExecutionTimestamp")) &&
			   Text.isBlank(msg.getString("ENonStandardFlag")) &&
			   Text.isBlank(msg.getString("ELinkSwapId")) &&
			   Text.isBlank(msg.getString("EFinCounterpartyIndicator")) &&
			   Text.isBlank(msg.getString("ECollPortfolioIndicator")) &&
			   Text.isBlank(msg.getString("ECollPortfolioCode")) &&
			   Text.isBlank(msg.getString("EPortfolioComprIndicator")) &&
			   Text.isBlank(msg.getString("ECorpSectorIndicator")) &&
			   Text.isBlank(msg.getString("ENEEACounterpartyIndicator")) &&
			   Text.isBlank(msg.getString("EIntraGroupTradeIndicator")) &&
			   Text.isBlank(msg.getString("ECommFinancingIndicator")) &&
			   Text.isBlank(msg.getString("EAddlReportingInfo")) &&
			   has22S == false &&
			   hasE1 == false &&
			   has34C == false
			   ){
				
				Field field = msg.getField("NewSequenceE");
				ErrorCode.set(field, "C98", errors, msg);
			}	
		}
	}

	private void validateC6(Message msg, List errors) throws MeridianException {
		
		// A collateral portfolio indicator of "Y" inside sequence E requires a non-blank portfolio
		// code; otherwise C56 is raised on the code field.
		if(msg.getString("NewSequenceE")!=null){
			String collPortfolioIndicator = msg.getString("ECollPortfolioIndicator");
			if(!Text.isBlank(collPortfolioIndicator) && collPortfolioIndicator.equals("Y")){
				String collPortfolioCode = msg.getString("ECollPortfolioCode");
				if(Text.isBlank(collPortfolioCode)){
					ErrorCode.set(msg.getField("ECollPortfolioCode"), "C56", errors, msg);
				}
			}
		}
	}

	/**
	 * The non-deliverable indicator "Y" (any case) requires the NDF open indicator, and any other
	 * value or a blank forbids it. validateC8 runs only when this passes, so the pair raises at
	 * most one C87.
	 */
	private void validateC7(Message msg, List errors) throws MeridianException {
		String f17F = msg.getString("NonDeliverableIndicator");
		String f17O = msg.getString("NDFOpenIndicator");
		

		boolean errorC87 = false;
		
		if(!Text.isBlank(f17F))
		{
			if(f17F.equalsIgnoreCase("Y")){
				if(Text.isBlank(f17O))
					errorC87 = true;
			}else{
				if(!Text.isBlank(f17O))
					errorC87 = true;
			}
		}else{
			if(!Text.isBlank(f17O))
				errorC87 = true;		
		}
		
		if(errorC87)
			ErrorCode.set(msg.getField("NDFOpenIndicator"), "C87", errors, msg);
		else
			validateC8(msg, errors);
	}

	
	/**
	 * Each branch first decides whether C87 applies, then walks the same fields in a fixed order
	 * to choose where to report it. errorField starts as SettlementCurrency, so that field is
	 * reported if no later branch picks another. An open indicator other than "Y" or "N" (ignoring
	 * case) raises nothing.
	 */
	private void validateC8(Message msg, List errors) throws MeridianException {
	
		String f17O = msg.getString("NDFOpenIndicator");
		String f32E = msg.getString("SettlementCurrency");
		String f30U = msg.getString("ValuationDate");
		String f21A = msg.getString("RefOpeningConfirmation");
		
		boolean errorC87 = false;
		
		Field errorField = msg.getField("SettlementCurrency");
		boolean errorOnRB14S = false;
		RepeatBlock rb14S = msg.getRepeatBlock("SettlementRateSource");
		
		if(!Text.isBlank(f17O))
		{
			// With "Y", settlement currency, valuation date and at least one rate source are
			// required, and the opening-confirmation reference is forbidden. For example, currency
			// present and valuation date blank reports C87 on ValuationDate.
			if(f17O.equalsIgnoreCase("Y")){
				if(Text.isBlank(f32E) || Text.isBlank(f30U) || rb14S.size() < 1 || !Text.isBlank(f21A))
					errorC87 = true;
				if(Text.isBlank(f32E))
					errorField = msg.getField("SettlementCurrency");
				else if(Text.isBlank(f30U))
					errorField = msg.getField("ValuationDate");
				else if(rb14S.size() < 1)
					errorOnRB14S = true;
				else if(! Text.isBlank(f21A))
					errorField = msg.getField("RefOpeningConfirmation");
					
			}else if(f17O.equalsIgnoreCase("N")){
				if(!Text.isBlank(f32E) ||!Text.isBlank(f30U) || rb14S.size() > 0 || Text.isBlank(f21A))
					errorC87 = true;
				if(!Text.isBlank(f32E))
					errorField = msg.getField("SettlementCurrency");
				else if(!Text.isBlank(f30U))
					errorField = msg.getField("ValuationDate");
				else if(rb14S.size() > 0)
					errorOnRB14S = true;
				else if(Text.isBlank(f21A))
					errorField = msg.getField("RefOpeningConfirmation");
					
			}
		}else{
			// Without an open indicator, none of the four items may appear.
			if(!Text.isBlank(f32E) ||!Text.isBlank(f30U) || rb14S.size() > 0 || !Text.isBlank(f21A))
				errorC87 = true;
			if(!Text.isBlank(f32E))
				errorField = msg.getField("SettlementCurrency");
			else if(!Text.isBlank(f30U))
				errorField = msg.getField("ValuationDate");
			else if(rb14S.size() > 0)
				errorOnRB14S = true;
			else if(!Text.isBlank(f21A))
				errorField = msg.getField("RefOpeningConfirmation");
		}
		if(errorC87){
			// An error caused by rate-source repetitions is reported against the repeating block
			// rather than a single field.
			if(errorOnRB14S)
				ErrorCode.set(":14S:", "C87", errors, rb14S, "");
			else
				ErrorCode.set(errorField, "C87", errors, msg);
		}
	}
	
	/**
	 * Single-field checks run before the cross-field rules in validate, so their errors come first
	 * in the list.
	 */
	private void fieldValidation(Message msg,List errors)throws MeridianException{
		
		validateSeqAYearOfDefinitions(msg, errors);
		validateSeqATermsAndConditions(msg, errors);
		validateSeqASettlementCurrency(msg, errors);
		validateSeqASettlementRateSource(msg, errors);
		validateSeqESubSequenceMandatoryFields(msg, errors);
		validateSeqEExecutionTimestamp(msg, errors);
		validateSeqELinkSwapId(msg, errors);
		
	}
	
	
	private void validateSeqATermsAndConditions(Message msg, List errors) throws MeridianException 
	{
		String termsAndConditions = msg.getString("TermsAndConditions");
		String[] lines;
		boolean t70Error = false;

		if(!Text.isBlank(termsAndConditions))
		{
			// The regex matches a literal backslash followed by "n", so lines are separated by
			// that two-character sequence in the stored text, not by real newlines.
			lines = termsAndConditions.split("\\\\n");
			for(int i=0;i<lines.length;i++)
			{
				String currentLine = lines[i];
				// Only lines starting with "/" and longer than four characters are tested. A bare
				// "/FIX/" (five characters) is tested and matches. Any number of bad lines gives
				// one T70 on ":77D:".
				if(currentLine.startsWith("/") && currentLine.length() > 4)
					if(hasInvalidCode(currentLine))
						t70Error = true;
			}
		}
		if(t70Error)
		{
			ErrorCode.set(":77D:", "T70", errors, msg, "");
		}
	}

	/**
	 * Prefix match against each entry of invalid77DCodes, returning true at the first hit.
	 */
	private boolean hasInvalidCode(String lineValue)
	{
		for(int i=0; i<invalid77DCodes.size();i++)
			if(lineValue.startsWith((String)invalid77DCodes.get(i)))
				return true;
		return false;
	}
	
	private void validateSeqASettlementCurrency(Message msg, List errors) throws MeridianException {
		
		String settlementCurrency = msg.getString("SettlementCurrency");
		
		if(!Text.isBlank(settlementCurrency) && commoditiesCodes.contains(settlementCurrency))
			ErrorCode.set(":32E:", "C08", errors, msg, "");
		
	}
	private void validateSeqASettlementRateSource(Message msg, List errors) throws MeridianException {
		
		// More than two rate-source repetitions raises T10, reported on the block.
		RepeatBlock rb = msg.getRepeatBlock("SettlementRateSource");
		if(rb.size() > 2)
			ErrorCode.set(":14S:", "T10", errors, rb, "");
		
	}	

	/**
	 * Walks the nested reporting-party blocks (E1, then E1a, then E1a1) and raises
	 * MANDATORY_FIELD_MISSING_FROM_OPT_SEQ for each blank required field in every repetition. A
	 * missing block at any level skips that level and everything beneath it.
	 */
	private void validateSeqESubSequenceMandatoryFields(Message msg, List errors) throws MeridianException{
		
		RepeatBlock rbSeqE1 = msg.getRepeatBlock("ReportingParties");
		if(rbSeqE1 !=null)
		{	
			while(rbSeqE1.next())
			{
				if(Text.isBlank(rbSeqE1.getString("E1ReportingJurisdiction"))) 
					ErrorCode.set(rbSeqE1.getField("E1ReportingJurisdiction"), "MANDATORY_FIELD_MISSING_FROM_OPT_SEQ", errors, msg);
			
				RepeatBlock rbSeqE1a = rbSeqE1.getRepeatBlock("UniqueTranId");
				
				if(rbSeqE1a !=null)
				{
					while(rbSeqE1a.next())
					{
						if(Text.isBlank(rbSeqE1a.getString("E1aUTINamespace"))) 
							ErrorCode.set(rbSeqE1a.getField("E1aUTINamespace"), "MANDATORY_FIELD_MISSING_FROM_OPT_SEQ", errors, msg);
						
						if(Text.isBlank(rbSeqE1a.getString("E1aTransactionId"))) 
							ErrorCode.set(rbSeqE1a.getField("E1aTransactionId"), "MANDATORY_FIELD_MISSING_FROM_OPT_SEQ", errors, msg);
						
						RepeatBlock rbSeqE1a1 = rbSeqE1a.getRepeatBlock("PriorUniqueTranId");
						
						if(rbSeqE1a1 !=null)
						{
							while(rbSeqE1a1.next())
							{
								if(Text.isBlank(rbSeqE1a1.getString("E1a1PUTINamespace"))) 
									ErrorCode.set(rbSeqE1a1.getField("E1a1PUTINamespace"), "MANDATORY_FIELD_MISSING_FROM_OPT_SEQ", errors, msg);
						
								if(Text.isBlank(rbSeqE1a1.getString("E1a1PriorTransactionId")))
									ErrorCode.set(rbSeqE1a1.getField("E1a1PriorTransactionId"), "MANDATORY_FIELD_MISSING_FROM_OPT_SEQ", errors, msg);
							}
						}
					}
				}	
			}
		}
	}
	
	/**
	 * T26 on ":22W:" when the value starts or ends with "/" or contains "//". For example, "AB//C"
	 * fails and "AB/C" passes.
	 */
	private void validateSeqELinkSwapId(Message msg, List errors) throws MeridianException {
		String strLinkSwapId = msg.getString("ELinkSwapId");
		if(!Text.isBlank(strLinkSwapId) && ((strLinkSwapId.startsWith("/") || (strLinkSwapId.endsWith("/")) || (strLinkSwapId.indexOf("//") !=-1))))
			ErrorCode.set(":22W:", "T26", errors, msg, "");
	}

	/**
	 * Only the first eight characters are passed to Dates.validateDate; any result other than
	 * SWIFTErrorResource.SUCCESS raises T50 on ":98D:".
	 */
	private void validateSeqEExecutionTimestamp(Message msg, List errors) throws MeridianException {
		
		String strExecutionTimeStamp = msg.getString("EExecutionTimestamp");
		
		if(!Text.isBlank(strExecutionTimeStamp))
		{
			Dates dates = new Dates();
				
			if (dates.validateDate(strExecutionTimeStamp.substring(0,8), '6') != SWIFTErrorResource.SUCCESS)		
				ErrorCode.set(":98D:", "T50", errors, msg, "");
		}
	}

	
	/**
	 * Only the exact value "0000" is rejected here, with T50 on ":14C:".
	 */
	private void validateSeqAYearOfDefinitions(Message msg, List errors) throws MeridianException {
		String strYearOfDefinitions = msg.getString("YearOfDefinitions");
		if(!Text.isBlank(strYearOfDefinitions))
		{
			if(strYearOfDefinitions.equals("0000"))
				ErrorCode.set(":14C:", "T50", errors, msg, "");
		}
	}
	
	/**
	 * Logic to compare SFIELD16A (Number Of Settlements) with count of values of SFIELD16R (Buy Sell Indicator)
	 */
	private void validateNumRepetitions(Message msg, List errors) throws MeridianException 
	{
		// Repetitions are counted only when their BuySellIndicator is non-blank. For example, 16A
		// of "3" with two filled indicators out of three repetitions raises D96 on the 16A field.
		Field F16A = msg.getField("NumberOfSettlements");
		String field = F16A.getString();
		if(!Text.isBlank(field))
		{
			int numberOfSettlements = Integer.parseInt(field);
			int buySellIndicatorCount = 0;
			RepeatBlock splitSettlement = msg.getRepeatBlock("SplitSettlement");
			while(splitSettlement.next())
			{
				if(!Text.isBlank(splitSettlement.getString("BuySellIndicator")))
					buySellIndicatorCount++;
			}

			System.out.println(numberOfSettlements + " : numberOfSettlements ");
			System.out.println(buySellIndicatorCount + " : buySellIndicatorCount ");
			if(numberOfSettlements != buySellIndicatorCount)
				ErrorCode.set(F16A, "D96", errors, msg);
		}
	}
	
}

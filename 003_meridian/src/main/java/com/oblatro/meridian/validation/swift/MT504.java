/*
 * Checks an MT504 message against a set of cross-field rules and records each breach by passing a
 * field, or a tag or field name, with an error code to ErrorCode.set, which adds to the caller's
 * error list. validate runs the checks in a fixed order: C05, then the codeword checks on
 * IndicatorC1A and IndicatorD, then C1 through C20. Each check walks the nested repeat blocks (C,
 * C1A1, C2A1, D1, E1 and their party blocks), some with RepeatBlock.next() cursors and some with
 * iterators. init must run before validate, because it copies the qualifier and codeword arrays
 * into the sets and lists that c11Helper and the indicator checks read. Those collections are
 * instance state reused for every message, while the staticDataCache field is refetched from
 * StaticDataCacheFactory inside C05.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCacheFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Custom validation for MT504 messages.
 */
public class MT504 implements RuleValidator,InitialiseValidator {
	
	public static final String _revision = "$Id: MT504.java,v 1.10 2013-11-20 08:21:42 devuser $";
	private final String[] partyDataC1a = {"BUYR","DEAG","DECU","DEI1","DEI2","PSET","REAG","RECU","REI1","REI2","SELL", "DEI8","DEI9","PSET","REAG","RECU","REI1","REI2","REI3","REI4","REI5","REI6","REI7","REI8","REI9","SELL" };
	private final String[] indicatorDataA ={"CCIR","COMM","CRDS","CRPR","CRSP","CRTL","EQPT","EQUS","EXPT","EXTD","FIXI","FORW","FORX","FUTR","LIQU","OPTN","OTCD","PAYM","REPO","SBSB","SCIE","SCIR","SCRP","SLEB","SLOA","SWPT","TCRP" };
	private final String[] referenceA ={"SEME","SCTR","RCTR"};
	private final String[] function_of_Message ={"CANC","NEWM"};
	private final String[] indicatorA = {"COAL","COLA"};
	private final String[] party_A = {"PTYA","PTYB"};
	private final String[] referenceA2 = {"RELA","PREV"};
	private final String[] amount_B = {"COVA","CCAL","TEXA","TCRL","PTYB"};
	private final String[] amount_B1 = {"THRS","THRU","PRHA","AEXP","CORE","RADD","NRAD","MITR","ROUN"};
	private final String[] date_TimeB1 = {"VALE","VALC","RSET"};
	private final String[] indicatorC = {"TYCO","COLL"};
	private final String[] indicatorC1F = {"STCO","TRCA","STAM","RTGS","REGT","BENE","CASY"};
	private final String[] partyC1A1 = {"BUYR","DEAG","DECU","DEI1","DEI2","REAG","RECU","REI1","REI2","SELL"};
	private final String[] partyC2A1 = {"ACCW","BENM","DEBT","PAYE","INTM"};
	private final String[] account_C2A1 = {"CASH","CHAR","COMM","TAXE"};
	private final String[] date_TimeC3 = {"ISSU","EXPI"};
	private final String[] partyD1 = {"BUYR","DEAG","DECU","DEI1","DEI2","PSET","REAG","RECU","REI1","REI2","SELL"};
	private final String[] partyE1 = {"ACCW","BENM","DEBT","PAYE","INTM"};
	private final String[] indicatorD_F = {"STCO","TRCA","STAM","RTGS","REGT","BENE","CASY"};
	private final String[] accountE1 = {"CASH","CHAR","COMM","TAXE"};	
	private final String[] party_F = {"MEOR","MERE"};
	private final String[] indicatorC_F = {"BPLG","LOAN","OTHR","OUTT","SPLG"};
	/**
	 * Allowed four-letter codewords that may follow ':STCO//'. init copies them into stcoList, and
	 * validateIndicatorC and validateIndicatorD test the last four characters of an STCO indicator
	 * against that list.
	 */
	private final String[] indicatorC1A_STCO = {"FRCL","KNOC","NPAR","NSSP","PART","PHYS","SHOR","SPDL","SPST","UNEX"};
	/**
	 * Allowed codewords after ':TRCA//', copied into trcaList by init.
	 */
	private final String[] indicatorC1A_TRCA = {"CUST","SAGE","SPRI"};
	/**
	 * Allowed codewords after ':RTGS//', copied into rtgsList by init.
	 */
	private final String[] indicatorC1A_RTGS = {"NRTG","YRTG"};
	/**
	 * Allowed codewords after ':REGT//', copied into regtList by init.
	 */
	private final String[] indicatorC1A_REGT = {"NREG","YREG"};
	/**
	 * Allowed codewords after ':BENE//', copied into beneList by init.
	 */
	private final String[] indicatorC1A_BENE = {"NBEN","YBEN"};
	/**
	 * Allowed codewords after ':CASY//', copied into casyList by init and matched by exact string
	 * equality.
	 */
	private final String[] indicatorC1A_CASY = { "ABEC","ARTI","AUCL","AVPS","BELS","BOFI","BOJS","BRLI","CHEC","DELS","DKCS","EAFD","EBAC","EPMS","GBSC","GROS","HERM","HSVP","IRIS","LIPS","LVTS","NETS","NICS","PCHS","PEGE","PNSF","PVEV","RIXS","SAMO","SEPI","SITS","SLBE","SPGT","TARG","TBFF","TOPN","USCH","USFW","VIBE","ZENG" };
  
  //List used to check for presense of unique parties in the Transaction Party Sequences
  private Set partyQualifiersC1 = new HashSet();
  /**
   * Party qualifiers whose repetition within C2A1 party data is reported as E84. c11Helper ignores
   * any qualifier that is not in this set, and init fills the set from partyC2A1.
   */
  private Set partyQualifiersC2= new HashSet();
  /**
   * Qualifiers checked for repetition in D1 party data, filled from partyD1 by init.
   */
  private Set partyQualifiersD1= new HashSet();
  /**
   * Qualifiers checked for repetition in E1 party data, filled from partyE1 by init.
   */
  private Set partyQualifiersE1= new HashSet();
  private List indicatorList = new ArrayList();
  private List qualifierList = new ArrayList();
  /**
   * Codeword lists used by the indicator checks; until init runs they are empty, so every
   * well-formed indicator with one of these prefixes would fail the contains test.
   */
  private List stcoList = new ArrayList();
  private List trcaList = new ArrayList();
  private List rtgsList = new ArrayList();
  private List regtList = new ArrayList();
  private List beneList = new ArrayList();
  private List casyList = new ArrayList();
	
	/**
	 * Copies each codeword and qualifier array into its collection. The sets ignore repeats, but
	 * the lists grow again if init is called a second time; contains still gives the same answer
	 * either way.
	 */
	public void init (StaticDataCache staticDataCache) {

	  //Set list of parties for occurrence and order validation
	  for(int i=0; i<partyC2A1.length; i++){
	    partyQualifiersC2.add(partyC2A1[i]);
	  }
	  for(int i=0; i<partyD1.length; i++){
	    partyQualifiersD1.add(partyD1[i]);
	  }
	  for(int i=0; i<partyE1.length; i++){
	    partyQualifiersE1.add(partyE1[i]);
	  }
    for(int i=0; i<indicatorC1A_STCO.length; i++){
      stcoList.add(indicatorC1A_STCO[i]);
    }
    for(int i=0; i<indicatorC1A_TRCA.length; i++){
      trcaList.add(indicatorC1A_TRCA[i]);
    } 
    for(int i=0; i<indicatorC1A_RTGS.length; i++){
      rtgsList.add(indicatorC1A_RTGS[i]);
    } 
    for(int i=0; i<indicatorC1A_REGT.length; i++){
      regtList.add(indicatorC1A_REGT[i]);
    } 
    for(int i=0; i<indicatorC1A_BENE.length; i++){
      beneList.add(indicatorC1A_BENE[i]);
    } 
    for(int i=0; i<indicatorC1A_CASY.length; i++){
      casyList.add(indicatorC1A_CASY[i]);
    }
	}
	
	/**
	 * Receives the debug traces written by validateC05.
	 */
	private static Logger logger = Logger.getLogger(MT502.class.getName());
	
	/**
	 * Reassigned from StaticDataCacheFactory each time validateC05 meets an ACCW, INTM or PAYE
	 * party given as a BIC, then used for the BEI lookup.
	 */
	protected StaticDataCache staticDataCache;
	/**
	 * Each check appends to the same errors list, so one message can collect several codes. A
	 * MeridianException, or any runtime exception thrown by a check, stops the checks that follow
	 * it.
	 */
	public void validate(Message msg, List errors) throws MeridianException{
		
		validateC05(msg, errors);
		validateIndicatorC(msg, errors);
		validateIndicatorD(msg, errors);
	  validateC1(msg, errors);
	  validateC2(msg, errors);
	  validateC3(msg, errors);
	  validateC4toC10(msg, errors);
	  validateC11(msg, errors);
	  validateC12(msg, errors);
	  validateC13(msg, errors);
	  validateC14(msg, errors);
	  validateC15(msg, errors);
	  validateC16(msg, errors);
	  validateC17(msg, errors);
	  validateC18(msg, errors);
	  validateC19(msg, errors);
	  validateC20(msg, errors);
	  
	}
	
	
	
	  /**
	   * Validation C05
	   * A BIC given for party ACCW, INTM or PAYE in sequences C2A1 and E1 must not be a BEI; otherwise error C05.
	   * @param msg A Meridian message.
	   * @param errors A list of validation errors found.
	   */
	  private void validateC05(Message msg, List errors) throws MeridianException{
		  
		  // Walks every C occurrence, every C2A1 inside it and every PartyC2A1 inside that, and
		  // does the same for the E1 party data further down.
		  RepeatBlock rbC = msg.getRepeatBlock("C");
		  Iterator iterC = rbC.iterator();
		  while(iterC.hasNext()){
			  Message msgC = (Message)iterC.next();
			  RepeatBlock rbC2A1 = msgC.getRepeatBlock("C2A1");
			  Iterator iterC2A1 = rbC2A1.iterator();
			  while(iterC2A1.hasNext()){
				  Message msgC2A1 = (Message)iterC2A1.next();
				  RepeatBlock rbPartyC2A1 = msgC2A1.getRepeatBlock("PartyC2A1");
				  Iterator iterPartyC2A1 = rbPartyC2A1.iterator();
				  while(iterPartyC2A1.hasNext()){
					  Message msgPartyC2A1 = (Message)iterPartyC2A1.next();
					  // Only option P of the party is examined here; the other party options are
					  // not read by this check.
					  Field partyC2a1 = msgPartyC2A1.getField("PartyC2A1_P");
					  logger.debug("MT504: validateC05: partyC2a1: " + partyC2a1);
					  
					  if(partyC2a1 != null){
						  String partyC2a1Value = partyC2a1.getString();
						  String qualifiers1 = "";
						  String qualifiers3 = partyC2a1.getMetaData("Qualifiers3");
						  if(!Text.isBlank(partyC2a1Value)){
							  // The party value starts with a colon and a four-letter qualifier,
							  // so characters 1 to 4 give the qualifier, e.g. ':INTM//ABCDEFGH'
							  // gives 'INTM'. A non-blank value shorter than five characters makes
							  // substring throw.
							  qualifiers1 = partyC2a1Value.substring(1,5);
							  logger.debug("MT504: validateC05: qualifiers1: " + qualifiers1);
							  // The Qualifiers3 metadata must read exactly "BIC"; for any other
							  // identifier form the party is not looked up.
							  if(!Text.isBlank(qualifiers3) && qualifiers3.equals("BIC") &&
									  (qualifiers1.equals("ACCW") || qualifiers1.equals("INTM") || qualifiers1.equals("PAYE"))){
								  // Skips the seven characters ':INTM//', so ':INTM//ABCDEFGH'
								  // yields 'ABCDEFGH' for the BEI lookup.
								  String BIC = partyC2a1Value.substring(7); //remove qualifier and leading "/"
								  logger.debug("MT504: validateC05: BIC: " + BIC);
								  staticDataCache = StaticDataCacheFactory.getStaticDataCache();
								  logger.debug("MT504: validateC05: staticDataCache: " + staticDataCache);
								  if(staticDataCache.isBEI(BIC)){
									  // The error is attached to the party field itself. The break
									  // leaves only the innermost party loop, so later C2A1
									  // occurrences are still scanned and can add further C05
									  // errors.
									  ErrorCode.set(partyC2a1, "C05", errors, msg);
									  break;
								  }
							  }
						  }
					  }
				  }
			  }
			  // E1 is taken from the top-level message, not from msgC.
			  RepeatBlock rbE1 = msg.getRepeatBlock("E1");
			  if(rbE1 != null){
				  Iterator iterE1 = rbE1.iterator();
				  while(iterE1.hasNext()){
					  Message msgE1 = (Message)iterE1.next();
					  RepeatBlock rbPartyE1 = msgE1.getRepeatBlock("PartyE1");
					  Iterator iterPartyE1 = rbPartyE1.iterator();
					  while(iterPartyE1.hasNext()){
						  Message msgPartyE1 = (Message)iterPartyE1.next();
						  Field partyE1 = msgPartyE1.getField("PartyE1_P");
						  logger.debug("MT504: validateC05: partyE1: " + partyE1);
						  
						  if(partyE1 != null){
							  String partyE1Value = partyE1.getString();
							  String qualifiers1 = "";
							  String qualifiers3 = partyE1.getMetaData("Qualifiers3");
							  if(!Text.isBlank(partyE1Value)){
								  // When the value is blank, qualifiers1 stays "", so the
								  // qualifier test below fails and substring(7) is never reached
								  // for that party.
								  qualifiers1 = partyE1Value.substring(1,5);
								  logger.debug("MT504: validateC05: qualifiers1: " + qualifiers1);
							  }
							  if(!Text.isBlank(qualifiers3) && qualifiers3.equals("BIC") &&
									  (qualifiers1.equals("ACCW") || qualifiers1.equals("INTM") || qualifiers1.equals("PAYE"))){
								  String BIC = partyE1Value.substring(7); //remove qualifier and leading "/"
								  logger.debug("MT504: validateC05: BIC: " + BIC);
								  staticDataCache = StaticDataCacheFactory.getStaticDataCache();
								  logger.debug("MT504: validateC05: staticDataCache: " + staticDataCache);
								  if(staticDataCache.isBEI(BIC)){
									  // As in the C2A1 branch, break stops only the scan of the
									  // current E1 party block.
									  ErrorCode.set(partyE1, "C05", errors, msg);
									  break;
								  }
							  }
						  }
					  }
				  }
			  }
		  }
	  }
	  
	  /**
	   * Validation C1
	   * At least Function of the Message = 'CANC' is matched by Reference 'PREV', Qualifier = ':20C:'; otherwise error E08.
	   * @param msg A Meridian message.
	   * @param errors A list of validation errors found.
	   */
	  private void validateC1(Message msg, List errors) throws MeridianException{
		  
		  // Only checked when the function of the message starts with CANC; for any other function
		  // this block is fetched but not read.
		  RepeatBlock rbA2 = msg.getRepeatBlock("A2");
		  
		  if (msg.getString("Function_of_Message").startsWith("CANC")) {
	    	// With no A2 occurrence this raises E08 on the function field, and prevCount then
	    	// stays 0, so the ':20C:' E08 below is recorded as well.
	    	if (rbA2.size() < 1) {
	    		ErrorCode.set(msg.getField("Function_of_Message"),"E08",errors,msg);
	    	}  
			  // Check greater than 1 'PREV' or no 'PREV'
			  int prevCount = 0;
			  // Counts the linkage references that start with ':PREV'. Other qualifiers such as
			  // ':RELA' are passed over.
			  while (rbA2.next()) {
				  if (rbA2.getString("ReferenceA2").startsWith(":PREV"))
					  prevCount++;
			  }
			  // Exactly one PREV is required. Zero PREV references or two or more (e.g. two
			  // ':PREV' occurrences giving prevCount 2) both report E08 against the ':20C:' tag
			  // rather than a field.
			  if (prevCount != 1) {
	    		ErrorCode.set(":20C:","E08",errors,msg,"");
			  } 
	    }
	  }
	  
	  
	  /**
	   * Validation C2
	   * At least Qualifier '20C' = 'SCTR' or 'RCTR' must be present, otherwise error E68.
	   * @param msg A Meridian message.
	   * @param errors A list of validation errors found.
	   */
	  private void validateC2(Message msg, List errors) throws MeridianException{
		  
		  RepeatBlock aRb = msg.getRepeatBlock("ReferenceA");
		  
		  boolean found20C_SCTR = false;
		  boolean found20C_RCTR = false;
		  Iterator iterA = aRb.iterator();

		  // More than three reference occurrences fails at once with E68, and the loop that looks
		  // for SCTR or RCTR is skipped.
		  if (aRb.size() > 3 /* number of different options */) {
			  ErrorCode.set(aRb.getField("Reference_A"),"E68",errors,msg);
		  } else {
			  String reference = null;
			  while (iterA.hasNext()) {
				  Message aMsg = (Message)iterA.next();
				  reference= aMsg.getString("Reference_A");
				  if (reference != null && reference.startsWith(":SCTR")) {
					found20C_SCTR = true;
				  } else if (reference != null && reference.startsWith(":RCTR")){
				  	found20C_RCTR = true;
				  }
			  }

			  // An empty ReferenceA block passes. A non-empty block with neither flag set fails:
			  // for example a single ':SEME' reference leaves both flags false and gives E68.
			  if (aRb.size() > 0 && !found20C_SCTR && !found20C_RCTR) {
		    		ErrorCode.set(aRb.getField("Reference_A"),"E68",errors,msg);
			  }
		  }
	  }
	  
	  
	  /**
	   * Validation C3
	   * At least Qualifier '19B' = 'TEXA' or '19B' = 'TCRL' must be present; otherwise, error C04 messaged.
	   * @param msg A Meridian message.
	   * @param errors A list of validation errors found.
	   */
	  private void validateC3(Message msg, List errors) throws MeridianException{
		  
		  RepeatBlock bRb = msg.getRepeatBlock("AmountB");
		
		  boolean found19B_TEXA = false;
		  boolean found19B_TCRL = false;
		  
		  // More than five amount occurrences fails at once with C04, and the search for TEXA or
		  // TCRL is skipped.
		  if (bRb.size() > 5 /* number of different options */) {
			  ErrorCode.set(bRb.getField("Amount_B"),"C04",errors,msg);
		  } else {
			  String amount = null;
			  // Sets a flag when an amount starts with ':TEXA' or ':TCRL'; either one alone
			  // satisfies the rule.
			  while (bRb.next()) {
				  amount= bRb.getString("Amount_B");
				  amount.substring(1, 5);
				  if (amount != null && amount.startsWith(":TEXA")) {
					  found19B_TEXA = true;
				  } else if (amount != null && amount.startsWith(":TCRL")){
				  	found19B_TCRL = true;
				  }
			  }

			  // Unlike validateC2, an empty AmountB block also fails here, since both flags stay
			  // false.
			  if (!found19B_TEXA && !found19B_TCRL)
		    		ErrorCode.set(bRb.getField("Amount_B"),"C04",errors,msg);
		  }
	  }
	  

	  //-------------------------------------------------------------------------------------
	  //C4toC10
	  //C4 Depending on the collateral indicator (':COLL' with 'BCOL', 'CCOL' or 'SCOL'), blocks C1, C2 and C3 must be present or absent accordingly; otherwise error E83.<br>
	  //C6 If IndicatorC2 ':DEPO' is 'FIXT', DateC2 must be present; if it is 'CLNT', DateC2 must not be present; otherwise error E85.<br>
	  //C7 If IndicatorC3 is ':BCOL' with 'LCOL', Date and Time C3 ':EXPI' must not be 'OPEN'; otherwise error E72.<br>
	  //C8 If block C1 is present without block C1A, block D must be present; otherwise error C97.
		//-If block C1 is present with block C1A, or block C1 is not present, block D must not be present; otherwise error D49.<br>
	  //C9 If blocks C2 and C2A are present, block E must be present; otherwise error C99.<br>
	  //C10 If block E is present then block C2 must be present; otherwise error D50.<br>
	  private void validateC4toC10(Message msg, List errors) throws MeridianException {
		    // D and E are read once from the top-level message and compared against each C
		    // occurrence in turn, so with several C occurrences the same D or E error can be
		    // recorded more than once.
		    RepeatBlock cRb = msg.getRepeatBlock("C");
		    Field dStart = msg.getField("Start_of_BlockD");		
		    Field eStart = msg.getField("Start_of_BlockE");
		    while(cRb.next()){
		    	RepeatBlock indicCRb   = cRb.getRepeatBlock("IndicatorC");
		    	Field c1F = cRb.getField("Start_of_BlockC1");
		    	Field c2F = cRb.getField("Start_of_BlockC2");
		    	Field c3F = cRb.getField("Start_of_BlockC3");
		    	String indicatorC2 = cRb.getString("IndicatorC2");
		    	Field dateC2 = cRb.getField("DateC2");
		    	
		    	String indicatorC3 = cRb.getString("IndicatorC3");
		    	RepeatBlock dtRb   = cRb.getRepeatBlock("Date_TimeC3");
		    	
		    	Field cStart = cRb.getField("Start_of_BlockC");
		    	Field c1Start = cRb.getField("Start_of_BlockC1");
		    	Field c1aStart = cRb.getField("Start_of_BlockC1A");
		    	Field c2Start = cRb.getField("Start_of_BlockC2");
		    	Field c2aStart = cRb.getField("Start_of_BlockC2A");
		    	boolean foundc2aStart = false;
		    	
		    	String indicH = null;	  		
		    	// For each ':COLL' indicator, C1, C2 and C3 are tested in that order and only the
		    	// first mismatch is reported. For example, ':COLL//CCOL' with C1 and C2 both
		    	// absent gives E83 on the C2 start field, and C3 is not looked at.
		    	while(indicCRb.next()){
		    		indicH = indicCRb.getString("IndicatorC_H");
		    		  // BCOL expects C1 and C2 absent and C3 present.
		    		  if (indicH != null && indicH.startsWith(":COLL") && indicH.endsWith("BCOL")) {
		    			  if (!c1F.isEmpty())	  
		    				  ErrorCode.set(c1F,"E83",errors,msg);
		    			  else if (!c2F.isEmpty())
		    				  ErrorCode.set(c2F,"E83",errors,msg);
		    			  else if (c3F.isEmpty())
		    				  ErrorCode.set(c3F,"E83",errors,msg);
		    		  } else if (indicH != null && indicH.startsWith(":COLL") && indicH.endsWith("CCOL")) {
		    			  // CCOL expects C1 absent, C2 present and C3 absent.
		    			  if (!c1F.isEmpty())	  
		    				  ErrorCode.set(c1F,"E83",errors,msg);
		    			  else if (c2F.isEmpty())
		    				  ErrorCode.set(c2F,"E83",errors,msg);
		    			  else if (!c3F.isEmpty())
		    				  ErrorCode.set(c3F,"E83",errors,msg);
		    		  } else if (indicH != null && indicH.startsWith(":COLL") && indicH.endsWith("SCOL")) {
		    			  // SCOL expects C1 present and C2 and C3 absent.
		    			  if (c1F.isEmpty())	  
		    				  ErrorCode.set(c1F,"E83",errors,msg);
		    			  else if (!c2F.isEmpty())
		    				  ErrorCode.set(c2F,"E83",errors,msg);
		    			  else if (!c3F.isEmpty())
		    				  ErrorCode.set(c3F,"E83",errors,msg);
		    		  }
		    		  
		    	}
		    	
		    	  // Matching uses the ':DEPO' prefix and the last four characters. A FIXT deposit
		    	  // with an empty DateC2 fails, and so does a CLNT deposit with DateC2 filled;
		    	  // either way E85 goes on IndicatorC2.
		    	  if (((indicatorC2 != null && indicatorC2.startsWith(":DEPO") && indicatorC2.endsWith("FIXT") && dateC2.isEmpty())) ||	    			  
		    		  (indicatorC2 != null && indicatorC2.startsWith(":DEPO") && indicatorC2.endsWith("CLNT") && !dateC2.isEmpty()))	      
		    		ErrorCode.set(cRb.getField("IndicatorC2"),"E85",errors,msg); 
		    	
		    	
		    	String date_TimeC3_B = null;	 		
		    	// Every ':EXPI' date ending in 'OPEN' is reported with E72 while IndicatorC3 is
		    	// ':BCOL' ending in 'LCOL'. Other dates in Date_TimeC3, and any date under a
		    	// different IndicatorC3, are left alone.
		    	while(dtRb.next()){
		    		date_TimeC3_B = dtRb.getString("Date_TimeC3_B");
		    		if (indicatorC3 != null && indicatorC3.startsWith(":BCOL") && indicatorC3.endsWith("LCOL") && date_TimeC3_B != null && date_TimeC3_B.startsWith(":EXPI") && date_TimeC3_B.endsWith("OPEN"))    		
		    			ErrorCode.set(dtRb.getField("Date_TimeC3_B"),"E72",errors,msg);
		    	}
		    	
		    	// C97 case: block C and C1 are present, C1A is absent and D is missing.
		    	if(!cStart.isNull() && !c1Start.isNull() && c1aStart.isNull() && dStart.isNull()){
		    		ErrorCode.set(dStart,"C97",errors,msg);
		    	}
		    	// D49 case: C1 and C1A are both present, yet D is present.
		    	if(!cStart.isNull() && !c1Start.isNull() && !c1aStart.isNull() && !dStart.isNull()){
		    		ErrorCode.set(dStart,"D49",errors,msg);
		    	}
		    	// D49 case: C is present without C1, yet D is present.
		    	if(!cStart.isNull() && c1Start.isNull() && !dStart.isNull()){
		    		ErrorCode.set(dStart,"D49",errors,msg);
		    	}
		    	
		    	
		    	if(c2aStart != null){
		    		foundc2aStart = true;
		    	}
		    	
		    	// C99 case: C, C2 and the C2A flag are present, but E is missing.
		    	if(!cStart.isNull() && !c2Start.isNull() && foundc2aStart && eStart.isNull()){
		    		ErrorCode.set(eStart,"C99",errors,msg);
		    	}
		    	if(!eStart.isEmpty() && c2F.isEmpty() && !c2Start.isEmpty()){
		    		ErrorCode.set(eStart,"D50",errors,msg);
		    	}
		    }
	  }
	  
	  //-------------------------------------------------------------
	  //C11	Each party qualifier ( Qualifier ':95a:/:95P:/:95Q:/:95R:/:95C' ) must be present only once within a party sequence
	  //(C1A1, C2A1, D1, E1); otherwise error E84. <br>
	  
	  private void validateC11(Message msg, List errors) throws MeridianException{
		    // Tracks the qualifiers already seen in the current party sequence. c11Helper adds to
		    // it, and it is cleared only between sequence types. So within one C occurrence, a
		    // qualifier repeated in two different C1A1 occurrences also counts as a repeat.
		    Set found = new HashSet();

		    RepeatBlock cRb = msg.getRepeatBlock("C");		    
		    while(cRb.next()){
		    	RepeatBlock c1a1Rb = cRb.getRepeatBlock("C1A1");	
		    	while(c1a1Rb.next()){
		    		RepeatBlock partyC1aRb = c1a1Rb.getRepeatBlock("PartyC1A1");
		    		// c11Helper returns the field of the first repeated qualifier it finds in this
		    		// party block, so at most one E84 is raised per C1A1 occurrence.
		    		Field party = c11Helper(partyC1aRb, partyQualifiersC1, found, "C1A1");
		    		if(party != null)
		    			ErrorCode.set(party,"E84",errors,msg); 	 		
		    	}
		    	// Cleared so that qualifiers seen in C1A1 do not count against C2A1.
		    	found.clear();

		    	RepeatBlock c2a1Rb = cRb.getRepeatBlock("C2A1");
		    	while(c2a1Rb.next()){
		    		RepeatBlock partyC2aRb = c2a1Rb.getRepeatBlock("PartyC2A1");
		    		Field party = c11Helper(partyC2aRb, partyQualifiersC2, found, "C2A1");
		    		if(party != null)
		    			ErrorCode.set(party,"E84",errors,msg);	
		    	}
		    	found.clear();
		    }

	  	    
  		// D1 and E1 hang off the top-level message and are checked once, after all C occurrences.
  		RepeatBlock d1Rb = msg.getRepeatBlock("D1");		    
  		while(d1Rb.next()){
  			RepeatBlock partyD1Rb = d1Rb.getRepeatBlock("PartyD1");
  			Field party = c11Helper(partyD1Rb, partyQualifiersD1, found, "D1");
  			if(party != null)
  	    			ErrorCode.set(party,"E84",errors,msg);
  		}
  		// Cleared so that D1 qualifiers do not count against E1.
  		found.clear();

		    RepeatBlock e1Rb = msg.getRepeatBlock("E1");		    
		    while(e1Rb.next()){
		    	RepeatBlock partyE1Rb = e1Rb.getRepeatBlock("PartyE1");
		    	Field party = c11Helper(partyE1Rb, partyQualifiersE1, found, "E1");
		    	if(party != null)
		    			ErrorCode.set(party,"E84",errors,msg); 
		    }
	  }
	  
	  /**
	   * Each party row is resolved by trying options S, P, Q, R and C in that order and taking the
	   * first non-null value. Characters 1 to 4 of that value form the qualifier, which is
	   * recorded in found if it belongs to partyQualifiers. A second sighting returns that row's
	   * field at once. For example, two PartyD1_P rows ':SELL//...' add SELL on the first and
	   * return the second PartyD1_P field. The method returns null when no repeat is found.
	   */
	  private Field c11Helper(RepeatBlock partyRb, Set partyQualifiers, Set found, String suffix)
	  throws MeridianException{

	    while(partyRb.next()){
	    	String party = null;
	    	String fieldName = "Party"+suffix+"_S";
	    	party = partyRb.getString(fieldName);

	    	if(party == null){
	    		fieldName = "Party"+suffix+"_P";
	    		party = partyRb.getString(fieldName);
	    	}
	    	if(party == null){
	    		fieldName = "Party"+suffix+"_Q";
	    		party = partyRb.getString(fieldName);
	    	}
	    	if(party == null){
	    		fieldName = "Party"+suffix+"_R";
	    		party = partyRb.getString(fieldName);
	    	}
	    	if(party == null){
	    		fieldName = "Party"+suffix+"_C";
	    		party = partyRb.getString(fieldName);
	    	}
	    	if(party != null){
	    		String qualifier = party.substring(1,5);
	    		// Qualifiers outside the given set are never recorded, so their repeats go
	    		// unreported.
	    		if(partyQualifiers.contains(qualifier)){			    	
	    			if(found.contains(qualifier)){
	    				return partyRb.getField(fieldName);
	    			} else {
	    				found.add(qualifier);
	  		      }
	    		}
	    	}
	    }
	    return null;
	  }	  	  	  	  	  
	    
	  //--------------------------------------------------------------
	  //C12	If Sequence C1A and/or D is present, then Qualifier ':95a:/:95R:/:95C:DEAG' must be present only once in transaction details; otherwise error E91. 
	  
	  private void validateC12(Message msg, List errors) throws MeridianException{
	    // DEAG is counted across all C1A1 occurrences of all C occurrences together, and
	    // separately across all D1 occurrences.
	    RepeatBlock cRb = msg.getRepeatBlock("C");
	    RepeatBlock d1Rb = msg.getRepeatBlock("D1");
	    int countDeagC1 = 0;
	    int countDeagD1 = 0;

	    boolean foundC1A1 = false;
	    boolean foundD1 = false;
	    
	    while(cRb.next()){
	    	RepeatBlock c1a1Rb = cRb.getRepeatBlock("C1A1");	
	    	while(c1a1Rb.next()){
	    		foundC1A1 = true;
	    		RepeatBlock partyCRb = c1a1Rb.getRepeatBlock("PartyC1A1");
	    		countDeagC1 += countQualifier(partyCRb, ":DEAG", "C1A1");
	    	}
	    }
	    // The rule fires only when some C1A1 exists, and then needs exactly one DEAG overall. For
	    // example, two C occurrences with one DEAG each give countDeagC1 = 2, which raises E91
	    // against the ':95a:' tag.
	    if(foundC1A1 && countDeagC1 != 1){
	    	ErrorCode.set(":95a:","E91",errors,msg, "");
	    }
    	

	    while(d1Rb.next()){
	    	foundD1 = true;
	    	RepeatBlock partyD1Rb = d1Rb.getRepeatBlock("PartyD1");
	    	countDeagD1 += countQualifier(partyD1Rb, ":DEAG", "D1");
	    }
	    // Same exactly-one rule for D1, checked on its own, so a message can receive two E91
	    // errors.
	    if(foundD1 && countDeagD1 != 1){
	    	ErrorCode.set(":95a:", "E91",errors,msg, "");
	    }

	  }

  /**
   * Returns how many party rows in the block start with the given qualifier, e.g. ':DEAG' for both
   * ':DEAG//...' and ':DEAG/...'. Each row is resolved through options S, P, Q, R and C, as in
   * c11Helper.
   */
  private int countQualifier(RepeatBlock partyRb, String qualifier, String suffix)
  throws MeridianException{
    int countQ = 0;
    while(partyRb.next()){
  	  String party = partyRb.getString("Party"+suffix+"_S");
  	  if(party == null)
  		  party = partyRb.getString("Party"+suffix+"_P");
  	  if(party == null)
  		  party = partyRb.getString("Party"+suffix+"_Q");
  	  if(party == null)
  		  party = partyRb.getString("Party"+suffix+"_R");
  	  if(party == null)
  		  party = partyRb.getString("Party"+suffix+"_C");

  	  if(party.startsWith(qualifier))
  		  countQ++;
    }
    return countQ;
  }
  	  

	    
	  //--------------------------------------------------------------
	  //C13 	If Sequences C1 or D are present then the Party Data Sequences must keep the following order; <br>
	  //:SELL – :DECU – :DEI1 – :DEI2
	  //:BUYR – :RECU – :REI1 – :REI2
	  // otherwise error E86.
	  
	  private void validateC13(Message msg, List errors) throws MeridianException{
		  RepeatBlock cRb = msg.getRepeatBlock("C");
		  RepeatBlock d1Rb = msg.getRepeatBlock("D1");
		  String party;
		  // Holds the five-character prefixes (':SELL' and the like) of every C1A1 party seen so
		  // far, across all C and C1A1 occurrences, in reading order.
		  List partyList = new ArrayList();
		  while(cRb.next()){
			  RepeatBlock c1A1RB = cRb.getRepeatBlock("C1A1");
			  while(c1A1RB.next()){
				  RepeatBlock partyCRb = c1A1RB.getRepeatBlock("PartyC1A1");
				  while(partyCRb.next()){
					  party = partyCRb.getString("PartyC1A1_S");
					  if (party == null){
						  party = partyCRb.getString("PartyC1A1_P");
					  }
					  if (party == null){
						  party = partyCRb.getString("PartyC1A1_Q");
					  }
					  if (party == null){
						  party = partyCRb.getString("PartyC1A1_R");
					  }
					  if (party == null){
						  party = partyCRb.getString("PartyC1A1_C");
					  }
					  // The first party of the whole scan is only recorded. Each later party must
					  // have its predecessor in the chain already recorded: DEI2 needs DEI1, DEI1
					  // needs DECU, DECU needs SELL, and REI2, REI1 and RECU need REI1, RECU and
					  // BUYR in turn.
					  if(!partyList.isEmpty()){
						  if(party.startsWith(":DEI2") && !partyList.contains(":DEI1")){
							  ErrorCode.set(":95a:","E86",errors,msg, "");
							  // Reports E86 against the ':95a:' tag and stops reading this party
							  // block; the offending party is not recorded, and the next C1A1
							  // occurrence is still scanned. For example, ':SELL' followed by
							  // ':DEI1' fails because ':DECU' has not been seen.
							  break;
						  } else if(party.startsWith(":DEI1") && !partyList.contains(":DECU")){
							  ErrorCode.set(":95a:","E86",errors,msg, "");
							  break;
						  } else if(party.startsWith(":DECU") && !partyList.contains(":SELL")){
							  ErrorCode.set(":95a:","E86",errors,msg, "");
							  break;
						  } else if(party.startsWith(":REI2") && !partyList.contains(":REI1")){
							  ErrorCode.set(":95a:","E86",errors,msg, "");
							  break;
						  } else if(party.startsWith(":REI1") && !partyList.contains(":RECU")){
							  ErrorCode.set(":95a:","E86",errors,msg, "");
							  break;
						  } else if(party.startsWith(":RECU") && !partyList.contains(":BUYR")){
							  ErrorCode.set(":95a:","E86",errors,msg, "");
							  break;
						  }
					  }
 
					  // Keeps only the colon and the qualifier, e.g. ':BUYR//XYZ' becomes ':BUYR',
					  // which is the form the contains tests above look for.
					  partyList.add(party.substring(0,5));
				  }
			  }
		  }
		  
		  
		  // D1 order is checked on its own, so parties recorded in C1A1 cannot satisfy a D1
		  // predecessor.
		  partyList.clear();
		  while(d1Rb.next()){
			  RepeatBlock partyd1Rb = d1Rb.getRepeatBlock("PartyD1");
			  while(partyd1Rb.next()){
				  party = partyd1Rb.getString("PartyD1_S");
				  if (party == null){
					  party = partyd1Rb.getString("PartyD1_P");
				  }
				  if (party == null){
					  party = partyd1Rb.getString("PartyD1_Q");
				  }
				  if (party == null){
					  party = partyd1Rb.getString("PartyD1_R");
				  }
				  if (party == null){
					  party = partyd1Rb.getString("PartyD1_C");
				  }
				  if(!partyList.isEmpty()){
					  if(party.startsWith(":DEI2") && !partyList.contains(":DEI1")){
					     ErrorCode.set(":95a:","E86",errors,msg, "");
						   break;
					  } else if(party.startsWith(":DEI1") && !partyList.contains(":DECU")){
					     ErrorCode.set(":95a:","E86",errors,msg, "");
						   break;
					  } else if(party.startsWith(":DECU") && !partyList.contains(":SELL")){
					     ErrorCode.set(":95a:","E86",errors,msg, "");
						   break;
					  } else if(party.startsWith(":REI2") && !partyList.contains(":REI1")){
					     ErrorCode.set(":95a:","E86",errors,msg, "");
						   break;
					  } else if(party.startsWith(":REI1") && !partyList.contains(":RECU")){
					     ErrorCode.set(":95a:","E86",errors,msg, "");
						   break;
					  } else if(party.startsWith(":RECU") && !partyList.contains(":BUYR")){
					     ErrorCode.set(":95a:","E86",errors,msg, "");
						   break;
					  }
				  }
				  // Records the D1 party prefix in the same five-character form as the C1A1 scan.
				  partyList.add(party.substring(0,5));
			  }
		  }		  
	  }
		  		  
	  //--------------------------------------------------------------
	  //C14    If the last IndicatorC1_F is ':STCO' with 'NSSP' then at least one Transaction Party sequence C1A1 must be present; otherwise error E48.
	  
	  private void validateC14(Message msg, List errors) throws MeridianException{
		    RepeatBlock cRb = msg.getRepeatBlock("C");
		    while(cRb.next()){
		    	RepeatBlock indicC1ArB = cRb.getRepeatBlock("IndicatorC1A");
		    	
		    	String indicatorC1_F = null;
		    	// Only the last IndicatorC1_F in the block is kept; earlier occurrences do not
		    	// trigger this rule.
		    	while(indicC1ArB.next()){
		    		indicatorC1_F = indicC1ArB.getString("IndicatorC1_F");	    	
		    	}
		    	
		    	if(indicatorC1_F != null && indicatorC1_F.length() > 11 && indicatorC1_F.startsWith(":STCO") && indicatorC1_F.endsWith("NSSP")){
			    	RepeatBlock c1a1Rb = cRb.getRepeatBlock("C1A1");
			    	// The error is keyed by the field name rather than a field object, because the
			    	// missing sequence has no field to attach to.
			    	if (c1a1Rb.size() == 0)
			    		ErrorCode.set("Start_of_BlockC1A1","E48",errors,msg, "");
		    	}
			    
		    }
	  }

	  //C15	If IndicatorC2A is ':STCO' with 'NSSP' then at least one Transaction Party sequence C2A1 must be present; otherwise error E49.
	  private void validateC15(Message msg, List errors) throws MeridianException{
	   	    RepeatBlock cRb = msg.getRepeatBlock("C");
		    while(cRb.next()){
		    	// Each C occurrence carries a single IndicatorC2A; when its condition holds, that
		    	// C occurrence needs at least one C2A1.
		    	String indicatorC2A = cRb.getString("IndicatorC2A");
		    
			    if(indicatorC2A != null && indicatorC2A.length() > 11 && indicatorC2A.startsWith(":STCO") && indicatorC2A.endsWith("NSSP")){
			    	RepeatBlock c2a1Rb = cRb.getRepeatBlock("C2A1");
			    	if (c2a1Rb.size() == 0)
			    		ErrorCode.set("Start_of_BlockC2A1","E49",errors,msg, "");
			    }
			    
		    }
	  }
		    
	  //C16	If the last IndicatorD_F is ':STCO' with 'NSSP' then at least one Transaction Party sequence D1 must be present; otherwise error E50.
	  private void validateC16(Message msg, List errors) throws MeridianException{
		    RepeatBlock inDRb = msg.getRepeatBlock("IndicatorD");
		    RepeatBlock d1Rb = msg.getRepeatBlock("D1");
		    // Starts as "" rather than null, so a message with no IndicatorD occurrence fails the
		    // prefix test and is not checked. The last IndicatorD_F read wins.
		    String indicatorDF = "";
		    while(inDRb.next())
		    	indicatorDF = inDRb.getString("IndicatorD_F");
		    
		    if(indicatorDF != null && indicatorDF.length() > 11 && indicatorDF.startsWith(":STCO") && indicatorDF.endsWith("NSSP")){
		    	if (d1Rb.size() == 0)
			    		ErrorCode.set("Start_of_BlockD1","E50",errors,msg, "");
		    }
	  }

	  //C17	If IndicatorE is ':STCO' with 'NSSP' then at least one Transaction Party sequence E1 must be present; otherwise error E50.
	  private void validateC17(Message msg, List errors) throws MeridianException{
			    // IndicatorE is a single top-level field. When it qualifies, an empty E1 block
			    // raises an error keyed by 'Start_of_BlockE1'.
			    String indicatorEF = msg.getString("IndicatorE");
			    RepeatBlock e1Rb = msg.getRepeatBlock("E1");
			    
			    if(indicatorEF != null && indicatorEF.length() > 11 && indicatorEF.startsWith(":STCO") && indicatorEF.endsWith("NSSP")){
			    	if (e1Rb.size() == 0)
			    		ErrorCode.set("Start_of_BlockE1","E50",errors,msg, "");
			    }

	  }
	  
	  //-----------------------------------------------------------------------------
	  /**
	   * Validation C18
	   * If Narrative Section is not present, then at least IndicatorA1 ( Qualifier ':98C::COMM/' ) must be present; otherwise error E71.
	   * @param msg A Meridian message.
	   * @param errors A list of validation errors found.
	   */
	  private void validateC18(Message msg, List errors) throws MeridianException{
		  
		  RepeatBlock a1Rb = msg.getRepeatBlock("A1");
		  
		  // Each A1 occurrence must have IndicatorA1 or NarrativeA1 filled. The first occurrence
		  // with both empty raises E71 on its narrative field, and the scan stops there.
		  while(a1Rb.next()){
			  Field indicatorA1 = a1Rb.getField("IndicatorA1");
			  Field narrativeA1 = a1Rb.getField("NarrativeA1");
			  if(indicatorA1.isEmpty() && narrativeA1.isEmpty()){
				  ErrorCode.set(a1Rb.getField("NarrativeA1"),"E71",errors,msg);
				  break;
			  }
		  }
	  }
	  
	  //---------------------------------------------------
	  /**
	   * Validation C19
	   * If sequence B1 is present one of the following is mandatory :
	   * - an amount (Amount_B1)
	   * or 
	   * - a date (Date_TimeB1 option A or C)
	   * Otherwise error D13.
	   * @param msg A Meridian message.
	   * @param errors A list of validation errors found.
	   */
	  
	  private void validateC19(Message msg, List errors) throws MeridianException{
		  Field startB1 = msg.getField("Start_of_BlockB1");
		  Field endB1 = msg.getField("End_of_BlockB1");
		  
		  boolean found = false;
		  
		  // B1 counts as present only when both its start and end fields have content; otherwise
		  // the rule is not applied.
		  if(!startB1.isEmpty() && !endB1.isEmpty()){
			  RepeatBlock amountRb = msg.getRepeatBlock("AmountB1");
			  String amountB1 = null;
			  // Any non-null Amount_B1 satisfies the rule; for dates, only options A and C count.
			  while(amountRb.next()){
				  amountB1 = amountRb.getString("Amount_B1");
				  if (amountB1 != null)
					  found = true;
			  }
			  
			  RepeatBlock dateB1Rb = msg.getRepeatBlock("Date_TimeB1");
			  String dateB1 = null;
			  while(dateB1Rb.next()){
				  dateB1	= dateB1Rb.getString("Date_TimeB1_A");
					if (dateB1 == null)
						dateB1	= dateB1Rb.getString("Date_TimeB1_C");
				  if (dateB1 != null)
					  found = true;
			  }
			  
			  // For example, a B1 holding only a Date_TimeB1 given in an option other than A or C
			  // leaves found false, and D13 is attached to the B1 start field.
			  if (!found)
				  ErrorCode.set(startB1,"D13",errors,msg);
		  }
		  
	  }

	  


	  
	//---------------------------------------------------
	  /**
	   * Validation C20
	   * Mutual Reconciliation : If Indicator 'COLA' is present then its value must be identical with the B3Validation field.
	   * Otherwise error C94.
	   * @param msg A Meridian message.
	   * @param errors A list of validation errors found.
	   */
	
	
	  private void validateC20(Message msg, List errors) throws MeridianException{
		  String sB3Validation = msg.getString("B3Validation");
		  
		  RepeatBlock rbIndA = msg.getRepeatBlock("IndicatorA");  
		  
		  String sIndicator=null;
		  // For each IndicatorA occurrence, option H is read first and then option F. Only values
		  // starting with ':COLA' are compared, so every mismatching COLA occurrence adds its own
		  // C94.
		  while (rbIndA.next()){
		      sIndicator =rbIndA.getString("IndicatorA_H");
			  if(sIndicator ==null){
				  sIndicator =rbIndA.getString("IndicatorA_F"); 
			  }
			  
			  if(!Text.isBlank (sIndicator)){
				  // Takes the last four characters as the codeword, so ':COLA//ABCD' is compared
				  // with B3Validation as 'ABCD'. A missing B3Validation counts as a mismatch.
				  String sTemp = sIndicator.substring(sIndicator.length()-4,sIndicator.length());
				  if(sIndicator.startsWith(":COLA") && (sB3Validation ==null || !sB3Validation.equals(sTemp))){
					   ErrorCode.set(":119","C94",errors,msg,"");
				  }
			  }
		  }	    
	  }
	  
	  
	  //-----------------------------------------------------------------
	  /* 
	   * This method validates the allowed codeword values for the STCO, TRCA, RTGS, REGT, BENE and CASY indicators
	   * 
	   */
	  private void validateIndicatorC(Message msg, List errors) throws MeridianException{  		  
		  RepeatBlock cRb = msg.getRepeatBlock("C");  		  
		  while(cRb.next()){
			  RepeatBlock indicatorC1ARb = cRb.getRepeatBlock("IndicatorC1A");
			  // For each C occurrence, every IndicatorC1_F is checked, not just the last one as in
			  // validateC14.
			  while(indicatorC1ARb.next()){
				  
				  String indicatorC1_F = indicatorC1ARb.getString("IndicatorC1_F");
				  
				  if (indicatorC1_F != null){
					  int indicAsize = indicatorC1_F.length();
					  // The last four characters are the codeword. A value shorter than four
					  // characters makes substring throw.
					  String indicA = indicatorC1_F.substring(indicAsize-4, indicAsize);
					  // Only values of exactly 11 characters (colon, four-letter qualifier, '//',
					  // four-letter codeword) are checked. Longer forms and other qualifiers pass
					  // without a K22. For example, ':RTGS//YRTG' passes and ':RTGS//XRTG' gets
					  // K22.
					  if ((indicAsize == 11) && indicatorC1_F.startsWith(":STCO") && (!stcoList.contains(indicA)))
						  ErrorCode.set(indicatorC1ARb.getField("IndicatorC1_F"), "K22", errors, msg);
					  else if ((indicAsize == 11) && indicatorC1_F.startsWith(":TRCA") && (!trcaList.contains(indicA)))
						  ErrorCode.set(indicatorC1ARb.getField("IndicatorC1_F"), "K22", errors, msg);
					  else if ((indicAsize == 11) && indicatorC1_F.startsWith(":RTGS") && (!rtgsList.contains(indicA)))
						  ErrorCode.set(indicatorC1ARb.getField("IndicatorC1_F"), "K22", errors, msg);
					  else if ((indicAsize == 11) && indicatorC1_F.startsWith(":REGT") && (!regtList.contains(indicA)))
						  ErrorCode.set(indicatorC1ARb.getField("IndicatorC1_F"), "K22", errors, msg);
					  else if ((indicAsize == 11) && indicatorC1_F.startsWith(":BENE") && (!beneList.contains(indicA)))
						  ErrorCode.set(indicatorC1ARb.getField("IndicatorC1_F"), "K22", errors, msg);
					  else if ((indicAsize == 11) && indicatorC1_F.startsWith(":CASY") && (!casyList.contains(indicA)))
						  ErrorCode.set(indicatorC1ARb.getField("IndicatorC1_F"), "K22", errors, msg);
				  }
			  }	  
		  }		  	  
	  }
	  
	  
	  /**
	   * Applies the same 11-character codeword test and the same lists as validateIndicatorC, here
	   * to the top-level IndicatorD occurrences.
	   */
	  private void validateIndicatorD(Message msg, List errors) throws MeridianException{  		  
		  RepeatBlock indicatorDrB = msg.getRepeatBlock("IndicatorD");  		  
		  while(indicatorDrB.next()){
				  
				  String indicatorD_F = indicatorDrB.getString("IndicatorD_F");
				  
				  if (indicatorD_F != null){
					  int indicAsize = indicatorD_F.length();
					  String indicA = indicatorD_F.substring(indicAsize-4, indicAsize);
					  // An STCO indicator ending in a codeword missing from stcoList gets K22 on
					  // its field; any prefix outside the six listed is not checked.
					  if ((indicAsize == 11) && indicatorD_F.startsWith(":STCO") && (!stcoList.contains(indicA)))
						  ErrorCode.set(indicatorDrB.getField("IndicatorD_F"), "K22", errors, msg);
					  else if ((indicAsize == 11) && indicatorD_F.startsWith(":TRCA") && (!trcaList.contains(indicA)))
						  ErrorCode.set(indicatorDrB.getField("IndicatorD_F"), "K22", errors, msg);
					  else if ((indicAsize == 11) && indicatorD_F.startsWith(":RTGS") && (!rtgsList.contains(indicA)))
						  ErrorCode.set(indicatorDrB.getField("IndicatorD_F"), "K22", errors, msg);
					  else if ((indicAsize == 11) && indicatorD_F.startsWith(":REGT") && (!regtList.contains(indicA)))
						  ErrorCode.set(indicatorDrB.getField("IndicatorD_F"), "K22", errors, msg);
					  else if ((indicAsize == 11) && indicatorD_F.startsWith(":BENE") && (!beneList.contains(indicA)))
						  ErrorCode.set(indicatorDrB.getField("IndicatorD_F"), "K22", errors, msg);
					  else if ((indicAsize == 11) && indicatorD_F.startsWith(":CASY") && (!casyList.contains(indicA)))
						  ErrorCode.set(indicatorDrB.getField("IndicatorD_F"), "K22", errors, msg);
				  }
			  	  
		  }		  	  
	  }
	
}

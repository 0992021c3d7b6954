package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Validator for the MT528 network validated rules.
 */
public class MT528 implements RuleValidator, InitialiseValidator {

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.validation.swift.InitialiseValidator#init(com.oblatro.meridian.validation.swift.staticdata.StaticDataCache)
	 */
	public void init(StaticDataCache staticDataCache) {
		// Copies the qualifier arrays into lookup collections; validate depends on init having run
		// first, otherwise every qualifier check sees empty sets.
		for(int i = 0; i<partyDataC1.length; i++) { partyQualifiersC1.add( partyDataC1[i] ); }
		for(int i = 0; i<partyDataC2.length; i++) { partyQualifiersC2.add( partyDataC2[i] ); }
		for(int i = 0; i<partyDataD.length; i++) { partyQualifiersD.add( partyDataD[i] ); }

		// Lists rather than sets because validateC6 walks these in array order to define the chain
		// sequence.
		for(int i = 0; i<delivererData.length; i++) { delivererQualifiers.add( delivererData[i] ); }
		for(int i = 0; i<receiverData.length; i++) { receiverQualifiers.add( receiverData[i] ); }
	}
	/** Revision string. */
	public static final String _revision = "$Id: MT528.java,v 1.6 2011-11-22 08:12:51 devuser2 Exp $";
	
    /** The codes of the specific qualifiers to search for in C1 block */
    private final String[] partyDataC1 = new String[]{
    	     "BUYR",
    	     "DEAG",
    	     "DECU",
    	     "DEI1",
    	     "DEI2",
    	     "PSET",
    	     "REAG",
    	     "RECU",
    	     "REI1",
        	 "REI2",
        	 "SELL"
    	};
    private Set partyQualifiersC1 = new HashSet();

    /** The codes of the specific qualifiers to search for in C2 block */
    private final String[] partyDataC2 = new String[]{
    		   "ACCW",
    		   "BENM",
    		   "PAYE",
    	};
    private Set partyQualifiersC2 = new HashSet();

    /** The codes of the specific qualifiers to search for in D block */
    private final String[] partyDataD = new String[]{
    		   "EXCH",
    		   "MEOR",
    		   "MERE",
    		   "TRRE",
    		   "VEND",
    		   "TRAG"
    	};
    private Set partyQualifiersD = new HashSet();
	
    /** The possible qualifiers for a deliverer in C1 block */
    private final String[] delivererData = new String[]{
		   "DEI2",
		   "DEI1",
		   "DECU",
		   "SELL"};
    /**
     * Order matters: DEI2, DEI1, DECU, SELL is the sequence checked by validateC6.
     */
    private List delivererQualifiers = new ArrayList();
    
    /** The possible qualifiers for a receiver in C1 block */
    private final String[] receiverData = new String[]{
		   "REI2",
		   "REI1",
		   "RECU",
		   "BUYR"};
    private List receiverQualifiers = new ArrayList();
	
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.validation.swift.RuleValidator#validate(com.oblatro.meridian.userapi.Message, java.util.List)
	 */
	public void validate(Message msg, List errors) throws MeridianException {
		validateC1(msg, errors);
		validateC2C3(msg, errors);
		validateC4(msg, errors);
		validateC5(msg, errors);
		validateC6(msg, errors);
		validateC7C8C9C10C11C12(msg, errors);
		validateC13(msg, errors);
	}
	
	/**    
	 * C1 Field 90a MUST be present if IndicatorB(F) includes :PRIC//
	 * 
	 */
	private void validateC1(Message msg, List errors) throws MeridianException 
	{
		RepeatBlock rb = msg.getRepeatBlock("IndicatorB");
		String indicatorF;
		String f90a;
		while (rb.next()) 
		{
			indicatorF = rb.getString("IndicatorF");
			if(indicatorF != null && indicatorF.startsWith(":PRIC"))
			{
				f90a = msg.getString("DealPriceA");
				if(f90a == null)
				{
					f90a = msg.getString("DealPriceB");
				}
				if(f90a == null)
				{
					ErrorCode.set(":90a:", "E61",errors, msg,"");
				}
				// Stops after the first :PRIC indicator so that at most one E61 is raised.
				break;
			}
		}
		
	}

	/**    
	 * C2 Field 19A::RESU MUST be present if and only if the exchange rate is present in C3
	 * C3 Field 19A::SETT MUST be equal to the settlement amount
	 * 
	 */	
	private void validateC2C3(Message msg, List errors) throws MeridianException 
	{
		RepeatBlock rbC3 = msg.getRepeatBlock("C3");
		boolean exchPresent;
		boolean resuFound;
		// Each C3 occurrence is judged on its own; the flags are reset per occurrence.
		while (rbC3.next()) 
		{
			resuFound = false;
			exchPresent = false;
			if(rbC3.getString("ExchangeRate") != null)
			{
				exchPresent = true;
			}
			RepeatBlock rbAmount = rbC3.getRepeatBlock("Amount");
			String f19A;
			while(rbAmount.next()) 
			{
				f19A = rbAmount.getString("Amount");
				if(f19A.startsWith(":RESU"))
				{
					resuFound = true;
				}
				if(f19A.startsWith(":SETT"))
				{
					// Compares the whole 19A string, qualifier included, against SettlementAmount,
					// so both must carry identical text.
					if(!f19A.equals(msg.getString("SettlementAmount")))
					{
						ErrorCode.set(":19A::SETT","E75", errors, msg, "");
					}
				}
			}
			// RESU and the exchange rate must be both present or both absent within the same
			// occurrence.
			if(exchPresent && !resuFound)
			{
				ErrorCode.set(":19A:RESU", "E62", errors, msg, "");
			}
			else if (!exchPresent && resuFound)
			{
				ErrorCode.set(":19A:RESU", "E62", errors, msg, "");
			}
		}
	}

	/**    
	 * C4 Field 20C::PREV MUST be present and only once if field 23G is set to CANC
	 * 
	 */	
	private void validateC4(Message msg, List errors) throws MeridianException 
	{
		RepeatBlock rbA1 = msg.getRepeatBlock("A1");
		if(msg.getString("FunctionMessage").startsWith("CANC"))
		{
			// Repeating block must have at least 1 occurrence
			if(rbA1.size() < 1)
			{
				ErrorCode.set(msg.getField("FunctionMessage"), "E08", errors, msg);
			}

			// One occurrence of the repeat block must also have ":PREV" in the Reference field
		    int f20CCount = 0;

			while (rbA1.next()) 
			{
				if(rbA1.getString("Reference").startsWith(":PREV"))
				{
					f20CCount++;
				}
			}
			// Zero or more than one :PREV both fail, for example two :PREV references give a count
			// of 2 and raise E08.
			if(f20CCount != 1)
			{
				// Reads the field at the cursor's final position after iteration.
				ErrorCode.set(rbA1.getField("Reference"), "E08", errors, msg);
			}
		}
	}

	/**    
	 * C5 Each party qualifier may occur only once within the C1, C2 and D blocks
	 * 
	 */	
	private void validateC5(Message msg, List errors) throws MeridianException 
	{
		Set found = new HashSet();
		
		// Check block C1
		RepeatBlock c1Rb = msg.getRepeatBlock("C1");
		while(c1Rb.next())
		{
			RepeatBlock partyC1Rb = c1Rb.getRepeatBlock("Party");
			Field party = c5Helper(partyC1Rb, partyQualifiersC1, found);
			if(party != null)
			{
				ErrorCode.set(party, "E84", errors, msg);
				// Only the first duplicate in the whole message is reported; later blocks are not
				// checked.
				return;
			}			
		}
		// Duplicates are only counted within one block type, so the same qualifier may appear once
		// in C1 and again in C2 or D.
		found.clear();
		
		// Check block C2
		RepeatBlock c2Rb = msg.getRepeatBlock("C2");
		while(c2Rb.next())
		{
			RepeatBlock partyC2Rb = c2Rb.getRepeatBlock("Party");
			Field party = c5Helper(partyC2Rb, partyQualifiersC2, found);
			
			if(party != null)
			{
				ErrorCode.set(party, "E84", errors, msg);
				return;
			}			
		}
		found.clear();
		
		// Check block D
		RepeatBlock dRb = msg.getRepeatBlock("D");
		while(dRb.next())
		{
			RepeatBlock partyDRb = dRb.getRepeatBlock("Party");			
			Field party = c5Helper(partyDRb, partyQualifiersD, found);
			if(party != null)
			{
				ErrorCode.set(party, "E84", errors, msg);
				return;
			}			
		}
	}

	/**    
	 * Returns the party field whose qualifier was already found, or null if none repeats
	 * 
	 */	
	private Field c5Helper(RepeatBlock partyRb, Set partyQualifiers, Set found) throws MeridianException
	{
		while(partyRb.next())
		{
			String fieldName = "PartyC";
			String party = null;
			// A format error while reading PartyC is treated as an absent PartyC so the other
			// options are still tried.
			try{
				party = partyRb.getString(fieldName);
			}
			catch (MessageFormatException e)
			{
				// do nothing - just swallow the exception
			}
			if(party == null)
			{
				fieldName = "PartyP";
				party = partyRb.getString(fieldName);
			}
			if(party == null)
			{
				fieldName = "PartyQ";
				party = partyRb.getString(fieldName);
			}
			if(party == null)
			{
				fieldName = "PartyR";
				party = partyRb.getString(fieldName);
			}
			if(party != null)
			{
				// Takes the four characters after the leading colon, e.g. ":BUYR//..." gives
				// "BUYR".
				String qualifier = party.substring(1,5);
				if(partyQualifiers.contains(qualifier))
				{
					if(found.contains(qualifier))
					{
						return partyRb.getField(fieldName);
					}
					else
					{
						found.add(qualifier);						
					}						
				}
			}
		}
		return null;
	}

	
	 
	/**    
	 * C6 Once a deliverer (or receiver) party is present in C1, all following parties
	 * of the deliverer (or receiver) chain MUST also be present
	 * 
	 */	
	
	private void validateC6(Message msg, List errors) throws MeridianException 
	{
		Set deliverers = new HashSet();
		Set receivers = new HashSet();
		
		RepeatBlock c1Rb = msg.getRepeatBlock("C1");
		while(c1Rb.next())
		{
			RepeatBlock partyC1Rb = c1Rb.getRepeatBlock("Party");
			while(partyC1Rb.next())
			{
				String party = partyC1Rb.getString("PartyC");
				if(party == null)
				{
					party = partyC1Rb.getString("PartyP");
				}
				if(party == null)
				{
					party = partyC1Rb.getString("PartyQ");
				}
				if(party == null)
				{
					party = partyC1Rb.getString("PartyR");
				}
				if(party == null)
				{
					party = partyC1Rb.getString("PartyS");
				}

				// Throws if none of the five party options holds a value.
				party = party.substring(1,5);
				if(delivererQualifiers.contains(party))
				{
					deliverers.add(party);	
				}
				if(receiverQualifiers.contains(party))
				{
					receivers.add(party);	
				}
			}
		}
		
		boolean found = false;
		Iterator delIter = delivererQualifiers.iterator();
		// Once a qualifier in the chain is present, every later one must be too; e.g. DEI1 present
		// with DECU absent raises E86, while only SELL present passes.
		while(delIter.hasNext())
		{
			if(deliverers.contains((String)delIter.next()))
			{
				found = true;
			}
			else
			{
				if(found)
				{
					ErrorCode.set(":95a:", "E86",errors, msg,"");
					return;
				}
				else
				{
					continue;
				}
			}
		}

		found = false;
		Iterator recIter = receiverQualifiers.iterator();
		while(recIter.hasNext())
		{
			if(receivers.contains((String)recIter.next()))
			{
				found = true;
			}
			else
			{
				if(found)
				{
					ErrorCode.set(":95a:", "E86",errors, msg,"");
					return;
				}
				else
				{
					continue;
				}
			}
		}		
	}

	 
	/**    
	 * C8 Field 97a::SAFE is reported if present in a C1 block containing 95a::PSET
	 * C9 The :FXCX indicator values FXNO/FXYE require CANC and SINO requires NEWM in field 23G
	 * C10 Field 95a::PSET MUST be present in C1 unless :DBNM is present
	 * C11 If :DBNM//VEND is present, block D MUST contain a :VEND party
	 * C12 The deliverer or receiver party matching the delivery or receipt indicator MUST be present in C1
	 * 
	 */	
	 
	 private void validateC7C8C9C10C11C12(Message msg, List errors) throws MeridianException 
	 {
		// for each occurrence of IndicatorC check for :DBNM and :FXCX
		// and immediately validate the related codes
		RepeatBlock rbCIndicator = msg.getRepeatBlock("IndicatorC");
		String f22;
		boolean dbnmPresent = false;
		while(rbCIndicator.next()) 
		{
			f22 = rbCIndicator.getString("Indicator");			
			if(f22.startsWith(":DBNM"))
			{
				dbnmPresent = true;
				
				// Checked once per :DBNM occurrence, so a repeated :DBNM//VEND can raise D71 more
				// than once.
				c11Helper(f22, msg, errors);
			}
			if(f22.startsWith(":FXCX"))
			{
				c9Helper(f22, msg.getString("FunctionMessage"), errors, msg);								
			}
		}
		
		// iterate through first block B to see if delivery or receipt
		boolean isDelivery = false;
		boolean isReceipt = false;
		RepeatBlock rbBIndicator = msg.getRepeatBlock("IndicatorB");
		String indicatorH;
		
		while(rbBIndicator.next()) 
		{
			indicatorH = rbBIndicator.getString("IndicatorH");
			if(indicatorH != null)
			{
				if(indicatorH.endsWith("DELI"))
				{
					isDelivery = true;
				}
				else if (indicatorH.endsWith("RECE"))
				{
					isReceipt = true;
				}
			}
			// Stops early once both directions are seen; if both are present, receipt wins below.
			if(isReceipt && isDelivery)
			{
				break;
			}
		}

		// iterate through block C1 to find PSET, {SELL or DEAG}, {BUYR or REAG}
		
		// find party information (in PartyC, PartyP, PartyQ or PartyR fields) 
		// and depending if delivery/receipt adopt
		// lookfor of :SELL/:DEAG (for receipt)
		// or :BUYR/:REAG (for delivery)

 		boolean isPsetFound = false;

		RepeatBlock rbC1 = msg.getRepeatBlock("C1");
		String lookedFor = null;
		String errorCode = null;
		
		// With :DBNM the counterparty itself is required (E70); without it the agent is required
		// (E85).
		if(dbnmPresent)
		{
			errorCode = "E70";
			if (isReceipt)
			{
				lookedFor = ":SELL";
			}
			else if (isDelivery)                 
			{
				lookedFor = ":BUYR";
			}
		}
		else
		{
			errorCode = "E85";
			if (isReceipt)
			{
				lookedFor = ":DEAG";
			}
			else if (isDelivery)                 
			{
				lookedFor = ":REAG";
			}
		}
		
		// Check for 95a (PSET) within block C1
		// Check for Deliverer or Receiver Agent within block C1
		boolean lookedForPresent = false;

		
		while(rbC1.next())
		{
			RepeatBlock rbParty = rbC1.getRepeatBlock("Party");
			while(rbParty.next())
			{
				// This search tries PartyP first, unlike the PSET check below, which starts with
				// PartyC and never looks at PartyR.
				String party = rbParty.getString("PartyP");
				if(party == null)
				{
					party = rbParty.getString("PartyC");
				}
				if(party == null)
				{
					party = rbParty.getString("PartyQ");
				}
				if(party == null)
				{
					party = rbParty.getString("PartyR");
				}
				if(party == null)
				{
					continue; // skip parties without a value
				}

				if(isReceipt || isDelivery)
				{					
					// lookedFor is only non-null when a direction was found, which this condition
					// guarantees.
					if(party.startsWith(lookedFor))
					{
						lookedForPresent = true;
					}
				}
				
				String partyC1 = rbParty.getString("PartyC");
				if(partyC1 == null)
				{
					partyC1 = rbParty.getString("PartyP");
				}
				if(partyC1 == null)
				{
					partyC1 = rbParty.getString("PartyQ");
				}

				if((partyC1 != null) && partyC1.startsWith(":PSET"))
				{
					isPsetFound = true;
					// Reads the safekeeping fields of the enclosing C1 occurrence, the one that
					// holds the PSET party.
					c8Helper(rbC1.getString("SafekeepingAccA"), rbC1.getString("SafekeepingAccB"), errors, msg);
					
				}
			}
		}
		if(!dbnmPresent) // check C10
		{
			if(!isPsetFound)
			{
				ErrorCode.set(":95a::PSET", "E80", errors, msg, "");
			}	
		}
		
		
		if(!lookedForPresent)
		{
			if((isDelivery) || (isReceipt))
			{
				ErrorCode.set(":95a:"+lookedFor, errorCode, errors, msg, "");
			}
		}
		
	 }
	 
	 private void c8Helper(String safekeepingAccountA, String safekeepingAccountB, List errors, Message msg) throws MeridianException
	 {
		 if((safekeepingAccountA != null) || (safekeepingAccountB != null))
		 {
			 ErrorCode.set(":97a::SAFE", "E52", errors, msg, "");					
		 }		 
	 }
	 
	 private void c9Helper(String f22, String messageFunction, List errors, Message msg) throws MeridianException
	 {
		 if (f22.indexOf("//") != -1) 
		 {
			// Skips the seven characters of ":FXCX//", e.g. ":FXCX//SINO" gives "SINO".
			String f22Indicator = f22.substring(7);
			if ((f22Indicator.equals("FXNO")) || (f22Indicator.equals("FXYE")))
			{
				if (!messageFunction.startsWith("CANC"))
				{
					ErrorCode.set(":23G:", "E14", errors, msg,"");
				}
			} 
			else if (f22Indicator.equals("SINO")) 
			{
				if (!messageFunction.startsWith("NEWM"))
				{
					ErrorCode.set(":23G:", "E14", errors, msg, "");
				}
			}
		}	
	 }
			
	 private void c11Helper(String f22, Message msg, List errors) throws MeridianException
	 {
		 if (f22.equals(":DBNM//VEND")) 
		 {
			 RepeatBlock rbD = msg.getRepeatBlock("D");
				
			 // Repeating block must have at least 1 occurrence
		     if(rbD.size() < 1)
		     {
		    	 ErrorCode.set("Block D", "D71", errors, msg,"");
		    	 return;
		     }

			 boolean vendorFound = false;
			 while(rbD.next()) 
			 {
				RepeatBlock rbParty = rbD.getRepeatBlock("Party");
				 while(rbParty.next())
				 {
					 String party = rbParty.getString("PartyP");
					 if(party == null)
					 {
						 party = rbParty.getString("PartyQ");
					 }
					 if(party == null)
					 {
						 party = rbParty.getString("PartyR");
					 }
					 if(party == null)
					 {
						 continue;
					 }
					 
					 if(party.startsWith(":VEND"))
					 {
						 vendorFound = true;
					 }
				}
			 }
			 if(!vendorFound)
			 {
				 ErrorCode.set(":95a::VEND", "D71", errors, msg,"");
			 }
		}	 

	 }
	/**    
	 * C13 At most two occurrences of 36B::SETT are allowed, and two only if one is :SETT//AMOR and the other :SETT//FAMT
	 * 
	 */	
	
	private void validateC13(Message msg, List errors) throws MeridianException 
	{
		// can only have 2 :SETT// ..., if one of them is :SETT//AMOR and the other is :SETT//FAMT
		
		int countSetts = 0;
		boolean amorFound = false;
		boolean famtFounf = false;
		String f36B;
		
		RepeatBlock quantityFinancialInstrumentRB = msg.getRepeatBlock("QuantityFinancialInstrument");	
		while (quantityFinancialInstrumentRB.next())
	    {
	    	f36B = quantityFinancialInstrumentRB.getString("QuantityFinancialInstrument");
	    	if(f36B.startsWith(":SETT"))
	    	{
	    		// The pre-increment means a third :SETT ends the loop and the AMOR/FAMT flags no
	    		// longer matter.
	    		if(++countSetts > 2)
	    		{
	    			// stop counting - the error is raised below
	    			break;
	    		}
	    		else
	    		{
	    			if(f36B.startsWith(":SETT//AMOR"))
	    			{
	    				amorFound = true;	    				
	    			}
	    			else if(f36B.startsWith(":SETT//FAMT"))
	    			{
	    				famtFounf = true;	    				
	    			}	    				
	    		}
	    	}
	    }
		
		if(countSetts > 2)
		{
			ErrorCode.set(":36B::SETT", "C71", errors, msg, "");
		}
		else if((countSetts == 2))
		{
			// Exactly two occurrences pass only as one AMOR and one FAMT; two AMOR entries, for
			// example, fail.
			if( !amorFound || !famtFounf)
			{
				ErrorCode.set(":36B::SETT", "C71", errors, msg, "");
			}
		}
	}
}

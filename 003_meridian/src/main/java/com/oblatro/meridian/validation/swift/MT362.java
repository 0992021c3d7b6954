/*
 * Checks one message's fields and cross-field conditions, adding a coded error through
 * ErrorCode.set for each failure instead of stopping at the first one. init fills the allowed
 * swap-type set and stores the static-data cache, so it has to run before validate. validate runs
 * the field-level checks first and then the conditional rules in a fixed order. Each rule reads
 * values by name with Message.getString and walks repeating blocks with RepeatBlock.next. The
 * swap-type prefix and the settlement method in IdentificationOfSwap, split at the first "/", are
 * parsed again by several rules and decide which sequences, repetition counts and rates are
 * allowed.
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

/**
 * Acts as both a rule validator and an initialisable validator; the inherited SWIFTFieldFormatter
 * supplies validateCurrency and the staticDataCache field.
 */
public class MT362 extends SWIFTFieldFormatter implements RuleValidator, InitialiseValidator
{
    /**
     ** For RCS usage
     */
    public static final String _revision = "$Id: MT362.java,v 1.4 2011-11-22 07:46:49 devuser Exp $";

    /**
     * Accepted values for the part of IdentificationOfSwap before the "/"; init copies them into
     * setTypeOfSwap for the T47 lookup.
     */
    private String[]   strTypeOfSwap = {"CAPBUYER", "CAPSELLER", "COLLARBYER", "COLLARSLLR", "FLOORBUYER", "FLOORSLLER", "FIXEDFIXED", "FIXEDFLOAT", "FLOATFIXED", "FLOATFLOAT", "CORRBUYER", "CORRSELLER", "VARBUYER", "VARSELLER", "VOLABUYER", "VOLASELLER"};
    /**
     * Stays empty until init runs, so before that every swap type fails the contains check and is
     * reported as T47.
     */
    private Set        setTypeOfSwap = new HashSet();


    public void init(StaticDataCache staticDataCache)
    {
        // Assigns the inherited field so that helpers from the superclass can reach static data
        // during validation.
        this.staticDataCache = staticDataCache;
        // Adds all sixteen names; calling init again leaves the set unchanged, because the set
        // ignores duplicates.
        for (int i = 0; i < strTypeOfSwap.length; i++)
        {
            setTypeOfSwap.add(strTypeOfSwap[i]);
        }
    }


    /**
     * validateC2 is not called here; it runs only through the non-NET branch of validateC3. Errors
     * from all rules pile up in the same list, so one field can collect several codes.
     */
    public void validate(Message msg, List errors) throws MeridianException
    {
        fieldValidation(msg, errors);
        validateC1(msg, errors);
        validateC3(msg, errors);
        validateC4(msg, errors);
        validateC5(msg, errors);
        validateC6(msg, errors);
        validateC7(msg, errors);
        validateC8(msg, errors);
        validateC9(msg, errors);        
    }

    
    private void fieldValidation(Message msg, List errors) throws MeridianException
    {
    	// CommonReference/TerminationDate
    	if(msg.getString("TerminationDate")!=null)
    	{
    		String strTerminationDate = msg.getString("TerminationDate");
    		// Keeps characters 2–3 and 4–5 of the value, so "ABCDEFGH" becomes "CDEF"; the value
    		// must be at least six characters long or substring throws.
    		strTerminationDate = strTerminationDate.substring(2,4).concat(strTerminationDate.substring(4,6));
    		// The four derived characters are passed to the shared check alongside the message,
    		// which supplies the CommonReference value itself.
    		MT3XXCommonReference.validateCommonReference(msg, errors, strTerminationDate);
    	}
    	else if(msg.getString("CommonReference")==null && msg.getString("TerminationDate")==null)
    	{
            //Compulsory field. Should not be empty
            Field field = msg.getField("CommonReference");
            // Reached only when both values are missing; when CommonReference is present without
            // TerminationDate, nothing is checked here.
            ErrorCode.set(field,  "FIELD_FORMAT_ERROR", errors, msg);
            field = msg.getField("TerminationDate");
            ErrorCode.set(field,  "FIELD_FORMAT_ERROR", errors, msg);
    	}
    	
    	// Field 22J & 22K
        String strIdentificationOfSwap = msg.getString("IdentificationOfSwap");
        
        // Without a "/" neither the swap type nor the settlement method can be split out, so only
        // T48 is reported and T47 is not checked.
        if (strIdentificationOfSwap.indexOf("/") == -1)
        {
            Field field = msg.getField("IdentificationOfSwap");
            ErrorCode.set(field, "T48", errors, msg);
        }
        else
        {
        	//T47
            String strTypeOfSwap = strIdentificationOfSwap.substring(0, strIdentificationOfSwap.indexOf("/"));
            // The prefix is taken up to the first "/", so "FIXEDFLOAT/NET" gives "FIXEDFLOAT",
            // which is in the set; "FIXED/NET" gives "FIXED", which raises T47.
            if (!setTypeOfSwap.contains(strTypeOfSwap))
            {
                Field field = msg.getField("IdentificationOfSwap");
                ErrorCode.set(field, "T47", errors, msg);
            }
            
            //T48
            String strSettlementMethod = strIdentificationOfSwap.substring(strIdentificationOfSwap.indexOf("/")+1, strIdentificationOfSwap.length());
            // Everything after the first "/" must equal NET or GROSS exactly; "FIXEDFLOAT/NETT" or
            // "FIXEDFLOAT/net" raises T48.
            if (!strSettlementMethod.equals("NET") && !strSettlementMethod.equals("GROSS"))
            {
                Field field = msg.getField("IdentificationOfSwap");
                ErrorCode.set(field, "T48", errors, msg);
            }
        }
        
        //Field 22L
        //Contact Information Field Validation Check
        //At least one of the DEPT, FAXT, NAME, PHON or TELX codes must be present
        String strContactInformation = msg.getString("ContactInformation");
        // The contact check applies only when the field is present; an absent value is not
        // reported.
        if(strContactInformation!=null)
        {
            String[] strContactCodes = {"/DEPT/", "/FAXT/", "/NAME/", "/PHON/", "/TELX/"};
            boolean isError = false;
            // isError ends up true only when none of the five codes occurs; the first match clears
            // it and breaks out of the loop.
            for(int i=0; i<strContactCodes.length; i++)
            {
            	// The match is a plain substring search, so a code counts wherever it appears,
            	// including inside free text, as long as both slashes surround it.
            	if(strContactInformation.indexOf(strContactCodes[i]) != -1)
            	{
            		isError = false;
            		break;
            	}
            	else
            	{
            		isError = true;
            	}
            }
            if(isError)
            {
                Field field = msg.getField("ContactInformation");
                ErrorCode.set(field,  "FIELD_FORMAT_ERROR", errors, msg);
            }
        }
        
        //Field 23Y
        //Number of Repetition dates is validated
        RepeatBlock rbAmountPayableByB = msg.getRepeatBlock("PaymentDetails");
        int cnt=0;
        // Counts only entries that have a PaymentDate; entries without one are skipped.
        while(rbAmountPayableByB.next())
        {
            if(rbAmountPayableByB.getString("PaymentDate") != null)
                cnt = cnt + 1;
        }
        String strC_NumberOfRepetitions = msg.getString("C1_NumberOfRepetitions");
        if(strC_NumberOfRepetitions != null)
        {
            // Example: three payment entries, two of them dated, give cnt 2, so a stated count of
            // "3" raises D96. Text that is not a number makes parseInt throw NumberFormatException
            // out of validate.
            if(Integer.parseInt(strC_NumberOfRepetitions) != cnt)
            {
                Field field = msg.getField("C1_NumberOfRepetitions");
                ErrorCode.set(field, "D96", errors, msg);
            }
        }
        
    }

    /**
     * Requires at least one of NewSequenceB and NewSequenceD; when both are missing, E47 goes on
     * each so both fields are marked.
     */
    private void validateC1(Message msg, List errors) throws MeridianException
    {
        //If :32B: not present
        if(msg.getString("NewSequenceB") == null && msg.getString("NewSequenceD") == null)
        {
            Field field = msg.getField("NewSequenceB");
            ErrorCode.set(field, "E47", errors, msg);
            field = msg.getField("NewSequenceD");
            ErrorCode.set(field, "E47", errors, msg);
        }
    }

    /**
     * When neither NewSequenceC nor NewSequenceE is present, both get E48; validateC3 calls this
     * only for settlement methods other than NET.
     */
    private void validateC2(Message msg, List errors) throws MeridianException
    {
    	//If 33B not present
        if(msg.getString("NewSequenceC") == null && msg.getString("NewSequenceE") == null)
        {
            Field field = msg.getField("NewSequenceC");
            ErrorCode.set(field, "E48", errors, msg);
            field = msg.getField("NewSequenceE");
            ErrorCode.set(field, "E48", errors, msg);
        }
    }
    
    private void validateC3(Message msg, List errors) throws MeridianException
    {
        String strIdentificationOfSwap = msg.getString("IdentificationOfSwap");
        int indexIdentificationOfSwap = strIdentificationOfSwap.indexOf("/");
        // When there is no "/", indexOf gives -1 and substring(0) takes the whole value, so "NET"
        // alone still counts as NET here, even though fieldValidation has already flagged it.
        String subFld2 = strIdentificationOfSwap.substring(indexIdentificationOfSwap+1, strIdentificationOfSwap.length());
        //if SettlementMethod in Field 22K = "NET"
        if(subFld2.equals("NET"))
        {
        	String strNewSequenceC = msg.getString("NewSequenceC");
        	String strNewSequenceE = msg.getString("NewSequenceE");
        	//If 33B/33D are both absent or both present
        	if((strNewSequenceC==null && strNewSequenceE==null) || (strNewSequenceC!=null && strNewSequenceE!=null))
        	{
                Field field = msg.getField("NewSequenceC");
                ErrorCode.set(field, "E49", errors, msg);
                field = msg.getField("NewSequenceE");
                ErrorCode.set(field, "E49", errors, msg);
        	}
        }
        else
        {
        	//Else check C2
        	validateC2(msg, errors);
        }
    }

    private void validateC4(Message msg, List errors) throws MeridianException
    {
        String strIdentificationOfSwap = msg.getString("IdentificationOfSwap");
        int indexIdentificationOfSwap = strIdentificationOfSwap.indexOf("/");
        String subFld2 = strIdentificationOfSwap.substring(indexIdentificationOfSwap+1, strIdentificationOfSwap.length());
        //if SettlementMethod in Field 22K = "NET"
        if(subFld2.equals("NET"))
        {
        	String strNewSequenceC = msg.getString("NewSequenceC");
        	String strNewSequenceE = msg.getString("NewSequenceE");
        	//If 33B is present only
        	if(strNewSequenceC!=null && strNewSequenceE==null)
        	{
            	RepeatBlock rbPayment = msg.getRepeatBlock("PaymentDetails");
                int cnt=0;
                while(rbPayment.next())
                {
                    // An entry qualifies only when it has a date, a currency amount and a
                    // receiving agent in either option A or option D.
                    if((rbPayment.getString("PaymentDate")!=null) && (rbPayment.getString("CcyPayAmnt")!=null) && ((rbPayment.getString("ReceivingAgent_A")!=null) || (rbPayment.getString("ReceivingAgent_D")!=null)) )
                        cnt = cnt + 1;
                }
                // When more than one entry qualifies, every PaymentDate field in the block is
                // flagged with E50, including entries that did not qualify.
                if(cnt > 1)
                {
                	// The block is fetched again so that the second loop walks its entries from
                	// the start after the counting pass.
                	rbPayment = msg.getRepeatBlock("PaymentDetails");
                    while(rbPayment.next())
                    {
                        Field field = rbPayment.getField("PaymentDate");
                        ErrorCode.set(field, "E50", errors, msg);
                    }
                }
                
                String strC_NumberOfRepetitions = msg.getString("C1_NumberOfRepetitions");
                // Under NET with only C present, the stated repetition count must be exactly 1.
                if(Integer.parseInt(strC_NumberOfRepetitions) != 1)
                {
                    Field field = msg.getField("C1_NumberOfRepetitions");
                    ErrorCode.set(field, "D96", errors, msg);
                }
        	}
        	//If 33D is present only
        	if(strNewSequenceC==null && strNewSequenceE!=null)
        	{
            	// The mirror case for sequence E alone uses the AmountPayableByA block and
            	// E_NumberOfRepetitions instead of PaymentDetails and C1_NumberOfRepetitions.
            	RepeatBlock rbPayment = msg.getRepeatBlock("AmountPayableByA");
                int cnt=0;
                while(rbPayment.next())
                {
                    if((rbPayment.getString("PaymentDate")!=null) && (rbPayment.getString("CcyPayAmnt")!=null) && ((rbPayment.getString("ReceivingAgent_A")!=null) || (rbPayment.getString("ReceivingAgent_D")!=null)) )
                        cnt = cnt + 1;
                }
                if(cnt > 1)
                {
                	rbPayment = msg.getRepeatBlock("AmountPayableByA");
                    while(rbPayment.next())
                    {
                        Field field = rbPayment.getField("PaymentDate");
                        ErrorCode.set(field, "E50", errors, msg);
                    }
                }
                
                String strE_NumberOfRepetitions = msg.getString("E_NumberOfRepetitions");
                if(Integer.parseInt(strE_NumberOfRepetitions) != 1)
                {
                    Field field = msg.getField("E_NumberOfRepetitions");
                    ErrorCode.set(field, "D96", errors, msg);
                }
        	}
        }
    }
    
    private void validateC5(Message msg, List errors) throws MeridianException
    {
        String strIdentificationOfSwap = msg.getString("IdentificationOfSwap");
        int indexIdentificationOfSwap = strIdentificationOfSwap.indexOf("/");
        String subFld2 = strIdentificationOfSwap.substring(indexIdentificationOfSwap+1, strIdentificationOfSwap.length());
        //if SettlementMethod in Field 22K = "GROSS"
        if(subFld2.equals("GROSS"))
        {
        	String strNewSequenceC = msg.getString("NewSequenceC");
        	String strNewSequenceE = msg.getString("NewSequenceE");
        	//If 33B is present only
        	if(strNewSequenceC!=null && strNewSequenceE==null)
        	{
            	RepeatBlock rbPayment = msg.getRepeatBlock("PaymentDetails");
                int cnt=0;
                while(rbPayment.next())
                {
                    if((rbPayment.getString("PaymentDate")!=null) && (rbPayment.getString("CcyPayAmnt")!=null) && ((rbPayment.getString("ReceivingAgent_A")!=null) || (rbPayment.getString("ReceivingAgent_D")!=null)) )
                        cnt = cnt + 1;
                }
                // The GROSS limit is three qualifying entries: four qualifying entries flag every
                // PaymentDate with E51, while three pass.
                if(cnt > 3)
                {
                	rbPayment = msg.getRepeatBlock("PaymentDetails");
                    while(rbPayment.next())
                    {
                        Field field = rbPayment.getField("PaymentDate");
                        ErrorCode.set(field, "E51", errors, msg);
                    }
                }
                
                String strC_NumberOfRepetitions = msg.getString("C1_NumberOfRepetitions");
                // Unlike the NET rule, any stated count up to 3 is accepted here; "4" raises D96.
                if(Integer.parseInt(strC_NumberOfRepetitions) > 3)
                {
                    Field field = msg.getField("C1_NumberOfRepetitions");
                    ErrorCode.set(field, "D96", errors, msg);
                }
        	}
        	//If 33D is present only
        	if(strNewSequenceC==null && strNewSequenceE!=null)
        	{
            	RepeatBlock rbPayment = msg.getRepeatBlock("AmountPayableByA");
                int cnt=0;
                while(rbPayment.next())
                {
                    if((rbPayment.getString("PaymentDate")!=null) && (rbPayment.getString("CcyPayAmnt")!=null) && ((rbPayment.getString("ReceivingAgent_A")!=null) || (rbPayment.getString("ReceivingAgent_D")!=null)) )
                        cnt = cnt + 1;
                }
                if(cnt > 3)
                {
                	rbPayment = msg.getRepeatBlock("AmountPayableByA");
                    while(rbPayment.next())
                    {
                        Field field = rbPayment.getField("PaymentDate");
                        ErrorCode.set(field, "E51", errors, msg);
                    }
                }
                
                String strE_NumberOfRepetitions = msg.getString("E_NumberOfRepetitions");
                if(Integer.parseInt(strE_NumberOfRepetitions) > 3)
                {
                    Field field = msg.getField("E_NumberOfRepetitions");
                    ErrorCode.set(field, "D96", errors, msg);
                }
        	}
        }
    }
    
    private void validateC6(Message msg, List errors) throws MeridianException
    {
        //Currency Validation
        if(msg.getString("NewSequenceB") != null && msg.getString("CcyIntAmnt") != null && msg.getString("CalcNotionalCcyAmnt") != null)
        {
            // Takes the first four characters because the currency may start at position 0 or 1;
            // the amount text must be at least four characters long.
            String strCcyIntAmnt = msg.getString("CcyIntAmnt").substring(0, 4);
            String strCalcNotionalCcyAmnt = msg.getString("CalcNotionalCcyAmnt").substring(0, 3);
            
            String strCurrency = "";
            // Tries the first three characters with the inherited validateCurrency and falls back
            // to characters 1–3 only if that fails; for "XEUR", if "XEU" fails and "EUR" passes,
            // the currency is "EUR".
            if(validateCurrency(strCcyIntAmnt.substring(0, 3)) == SWIFTErrorResource.SUCCESS)
            {
            	strCurrency = strCcyIntAmnt.substring(0, 3);
            }
            else if(validateCurrency(strCcyIntAmnt.substring(1, 4)) == SWIFTErrorResource.SUCCESS)
            {
            	strCurrency = strCcyIntAmnt.substring(1, 4);
            }
            
            // When neither position yields a valid currency, strCurrency stays empty, cannot match
            // the three-character notional currency, and both fields receive E38.
            if(!strCurrency.equals(strCalcNotionalCcyAmnt))
            {
                Field field = msg.getField("CcyIntAmnt");
                ErrorCode.set(field, "E38", errors, msg);
                field = msg.getField("CalcNotionalCcyAmnt");
                ErrorCode.set(field, "E38", errors, msg);
            }
        }
        
        //Currency Validation
        if(msg.getString("NewSequenceD") != null && msg.getString("D_CcyIntAmnt") != null && msg.getString("D_CalcNotionalCcyAmnt") != null)
        {
            String strCcyIntAmnt = msg.getString("D_CcyIntAmnt").substring(0, 4);
            String strCalcNotionalCcyAmnt = msg.getString("D_CalcNotionalCcyAmnt").substring(0, 3);
            
            String strCurrency = "";
            if(validateCurrency(strCcyIntAmnt.substring(0, 3)) == SWIFTErrorResource.SUCCESS)
            {
            	strCurrency = strCcyIntAmnt.substring(0, 3);
            }
            else if(validateCurrency(strCcyIntAmnt.substring(1, 4)) == SWIFTErrorResource.SUCCESS)
            {
            	strCurrency = strCcyIntAmnt.substring(1, 4);
            }
            
            if(!strCurrency.equals(strCalcNotionalCcyAmnt))
            {
                Field field = msg.getField("D_CcyIntAmnt");
                ErrorCode.set(field, "E38", errors, msg);
                field = msg.getField("D_CalcNotionalCcyAmnt");
                ErrorCode.set(field, "E38", errors, msg);
            }
        }
    }
    
    private void validateC7(Message msg, List errors) throws MeridianException
    {
        //A second intermediary is only allowed when a first intermediary is present
        RepeatBlock rbAmountPayableByB = msg.getRepeatBlock("PaymentDetails");
        // A second intermediary in option A or D is flagged with E35 only when the entry has no
        // first intermediary in either option; if both options of the second intermediary are
        // present, both are flagged.
        while(rbAmountPayableByB.next())
        {
            if(rbAmountPayableByB.getString("Intermediary_A")==null && rbAmountPayableByB.getString("Intermediary_D")==null)
            {
                if(rbAmountPayableByB.getString("Intermediary2_A") != null)
                {
                    Field field = rbAmountPayableByB.getField("Intermediary2_A");
                    ErrorCode.set(field, "E35", errors, msg);
                }
                if(rbAmountPayableByB.getString("Intermediary2_D") != null)
                {
                    Field field = rbAmountPayableByB.getField("Intermediary2_D");
                    ErrorCode.set(field, "E35", errors, msg);
                }
            }
        }
        
        // The same rule is applied to every entry of AmountPayableByA.
        RepeatBlock rbAmountPayableByA = msg.getRepeatBlock("AmountPayableByA");
        while(rbAmountPayableByA.next())
        {
            if(rbAmountPayableByA.getString("Intermediary_A")==null && rbAmountPayableByA.getString("Intermediary_D")==null)
            {
                if(rbAmountPayableByA.getString("Intermediary2_A") != null)
                {
                    Field field = rbAmountPayableByA.getField("Intermediary2_A");
                    ErrorCode.set(field, "E35", errors, msg);
                }
                if(rbAmountPayableByA.getString("Intermediary2_D") != null)
                {
                    Field field = rbAmountPayableByA.getField("Intermediary2_D");
                    ErrorCode.set(field, "E35", errors, msg);
                }
            }
        }
        
        
    }
    
    private void validateC8(Message msg, List errors) throws MeridianException
    {
        //If CANC or AMND, Related Reference is mandatory
        String strTypeOfOperation = msg.getString("TypeOfOperation");
        // Only AMND and CANC make RelatedReference mandatory; any other operation type skips the
        // check.
        if(strTypeOfOperation.equals("AMND") || strTypeOfOperation.equals("CANC"))
        {
            if(msg.getString("RelatedReference")==null)
            {
                Field field = msg.getField("RelatedReference");
                ErrorCode.set(field, "D02", errors, msg);
            }
        }
    }
    
    private void validateC9(Message msg, List errors) throws MeridianException
    {
        // Cap and Floor combination
        String strIdentificationOfSwap = msg.getString("IdentificationOfSwap");
        // Without a "/" this rule is skipped, because fieldValidation has already reported the
        // identification as malformed.
        if(strIdentificationOfSwap.indexOf("/") != -1)
        {
        	// From here on strIdentificationOfSwap holds only the swap-type prefix, not the full
        	// value.
        	strIdentificationOfSwap = strIdentificationOfSwap.substring(0, strIdentificationOfSwap.indexOf("/"));
            String bCapRate = msg.getString("CapRate");
            String bFloorRate = msg.getString("FloorRate");
            String dCapRate = msg.getString("D_CapRate");
            String dFloorRate = msg.getString("D_FloorRate");
            msg.getField("IdentificationOfSwap");
            // The single flag collects the result from whichever type branch matches; FLOATFLOAT,
            // and any type not named below, never sets it.
            boolean hasError = false;
            if(strIdentificationOfSwap.equals("FIXEDFIXED"))
            {
            	// FIXEDFIXED allows none of the four rates.
            	if(!Text.isBlank(bCapRate) || !Text.isBlank(bFloorRate) || !Text.isBlank(dCapRate) || !Text.isBlank(dFloorRate))
            	{
            		hasError = true;	
            	}
            }
            if(strIdentificationOfSwap.equals("CAPBUYER"))
            {
            	// Each cap or floor type requires exactly its own rate and forbids the other
            	// three; for example, CAPBUYER needs CapRate and rejects FloorRate, D_CapRate and
            	// D_FloorRate.
            	if(Text.isBlank(bCapRate) || !Text.isBlank(bFloorRate) || !Text.isBlank(dCapRate) || !Text.isBlank(dFloorRate))
            	{
            		hasError = true;	
            	}
            }
            if(strIdentificationOfSwap.equals("CAPSELLER"))
            {
            	if(Text.isBlank(dCapRate) || !Text.isBlank(bCapRate) || !Text.isBlank(bFloorRate) || !Text.isBlank(dFloorRate))
            	{
            		hasError = true;	
            	}
            }
            if(strIdentificationOfSwap.equals("FLOORBUYER"))
            {
            	if(Text.isBlank(bFloorRate) || !Text.isBlank(bCapRate) || !Text.isBlank(dCapRate) || !Text.isBlank(dFloorRate))
            	{
            		hasError = true;	
            	}
            }
            if(strIdentificationOfSwap.equals("FLOORSLLER"))
            {
            	if(Text.isBlank(dFloorRate) || !Text.isBlank(bCapRate) || !Text.isBlank(bFloorRate) || !Text.isBlank(dCapRate))
            	{
            		hasError = true;	
            	}
            }
            if(strIdentificationOfSwap.equals("COLLARBYER") || strIdentificationOfSwap.equals("COLLARSLLR"))
            {
            	// Collars fail when any of these four pairs is blank together; with only CapRate
            	// set, the second pair (FloorRate and D_FloorRate, both blank) raises the error,
            	// while CapRate with D_FloorRate passes all four tests.
            	if(Text.isBlank(bFloorRate) && Text.isBlank(bCapRate))
            	{
            		hasError = true;	
            	}
            	else if(Text.isBlank(bFloorRate) && Text.isBlank(dFloorRate))
            	{
            		hasError = true;	
            	}
            	else if(Text.isBlank(bCapRate) && Text.isBlank(dCapRate))
            	{
            		hasError = true;	
            	}
            	else if(Text.isBlank(dCapRate) && Text.isBlank(dFloorRate))
            	{
            		hasError = true;	
            	}
            }
            if(strIdentificationOfSwap.equals("CORRSELLER") || strIdentificationOfSwap.equals("VARSELLER") 
            		|| strIdentificationOfSwap.equals("VOLASELLER") || strIdentificationOfSwap.equals("FLOATFIXED"))
            {
            	// These types may not carry either of the B-side rates, but the D-side rates are
            	// left unchecked.
            	if(!Text.isBlank(bCapRate) || !Text.isBlank(bFloorRate))
            	{
            		hasError = true;	
            	}
            }
            if(strIdentificationOfSwap.equals("CORRBUYER") || strIdentificationOfSwap.equals("VARBUYER") 
            		|| strIdentificationOfSwap.equals("VOLABUYER") || strIdentificationOfSwap.equals("FIXEDFLOAT"))
            {
            	// These types may not carry either of the D-side rates, but the B-side rates are
            	// left unchecked.
            	if(!Text.isBlank(dCapRate) || !Text.isBlank(dFloorRate))
            	{
            		hasError = true;	
            	}
            }
            
            if(hasError)
            {
                // Reports E39 once against each of the two rate tags, using tag strings rather
                // than Field objects, regardless of which rate caused the failure.
                ErrorCode.set(":37G:", "E39", errors, msg, "");
                ErrorCode.set(":37V:", "E39", errors, msg, "");
            }
        }
    }
}

package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

public class MT350 implements RuleValidator 
{
   public static final String _revision = "$Id: MT350.java,v 1.3 2011-11-22 07:44:45 devuser Exp $";

    /**
	 * Validate method
	 * 
	 * @param msg : Message
	 * @param errors : List
	 */
    public void validate(Message msg, List errors) throws MeridianException 
    {
        // The common reference check runs first, using InterestRate as its rate field.
        validate350CommonReference(msg, errors);
        
        validateC1(msg, errors);
        validateC2(msg, errors);
        validateC3(msg, errors);
        validateC4(msg, errors);
        validateC5(msg, errors);
    }

    private void validate350CommonReference(Message msg, List errors) throws MeridianException
    {
        Field rateField = msg.getField("InterestRate");
        MT3XXCommonReference.validateCommonReference(msg, errors, rateField);
    }

    /**
     * If 22A is not ADVC then 21 must be present
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC1(Message msg, List errors) throws MeridianException
    {
        // Every operation type except ADVC needs the related reference.
        if(!msg.getString("TypeOfOperation").equals("ADVC"))
        {
            if (msg.getString("RelatedReference") == null)
            {
                // Errors in this class are reported against a tag pair, not a single field.
                ErrorCode.set("22A-21", "D02", errors, msg,"");
            }
        }
    }
    /**
     * If 94A = AGNT then 21N must be present
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC2(Message msg, List errors) throws MeridianException
    {
        // An absent scope skips the rule.
        if (msg.getString("ScopeOfOperation") != null)
        {
            if (msg.getString("ScopeOfOperation").equals("AGNT"))
            {
                if (msg.getString("ContractNumberPartyA") == null)
                {
                    ErrorCode.set("94A-21N", "D72", errors, msg,"");
                }
            }
        }
    }

    /**
     * If no intermediary (56a) is present then the second intermediary (86a)
     * must not be present
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC3(Message msg, List errors) throws MeridianException
    {
        if (msg.getString("CIntermediaryA") == null &&
            msg.getString("CIntermediaryD") == null &&
            msg.getString("CIntermediaryJ") == null)
        {
            // Any second intermediary option without a first intermediary raises a single E35.
            if (msg.getString("CIntermediary2A") != null ||
                msg.getString("CIntermediary2D") != null ||
                msg.getString("CIntermediary2J") != null)
            {
                ErrorCode.set("56a-86a", "E35", errors, msg,"");
            }
        }
    }

    /**
     * If both 32B and 34B are present then the currency of 34B
     * must be identical with the currency of 32B
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC4(Message msg, List errors) throws MeridianException
    {
        String ccyAndInterestAmountCcy;
        String ccyPrincipalAmountCcy;

        if ((msg.getString("CcyPrincipalAmount") != null) &&
            (msg.getString("CcyAndInterestAmount") != null))
        {
            // The currency is taken as the first three characters of each value, e.g. "EUR1000,"
            // gives "EUR".
            ccyAndInterestAmountCcy = msg.getString("CcyAndInterestAmount").substring(0, 3);
            ccyPrincipalAmountCcy = msg.getString("CcyPrincipalAmount").substring(0, 3);

            if (!ccyPrincipalAmountCcy.equals(ccyAndInterestAmountCcy))
            {
                ErrorCode.set("32B-34B", "C02", errors, msg,"");
            }
        }
    }
    
      
    /**
     * If sequence D is present then at least one of the tax rate
     * or the broker commission must be present
     * 
     * @param msg
     * @param errors
     * @throws MeridianException
     */
    private void validateC5(Message msg, List errors) throws MeridianException
    {
    	// Sequence D needs at least one of the tax rate or the broker commission; having both
    	// passes.
    	if(msg.getString("NewSequenceD") != null)
        {
            if( (msg.getString("TaxRate") == null) &&
                (msg.getString("BrokerCommission") == null))               
            {
            	ErrorCode.set("D-D1D2", "E47", errors, msg,"");  
            }
        }
    }    
    
}

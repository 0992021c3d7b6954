package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * MT920
 * $Revision: 1.3 $
 * $Date: 2011-11-23 20:11:40 $
 */
public class MT920 implements RuleValidator {
    public static final String _revision = "$Id: MT920.java,v 1.3 2011-11-23 20:11:40 cvsuser Exp $";

	/**
     * Calls each of the validations methods and saves the resulting errors
     *
     * @param msg
     * @param errors
     */
    @Override
    public void validate(Message msg, List errors) throws MeridianException {
        validateC1(msg, errors);
        validateC2(msg, errors);
        validateC3(msg, errors);
    }

    /**
     * C1: The Floor Limit Indicator must be present when an MT942 is requested.
     */
    private void validateC1(Message msg, List errors) throws MeridianException {
    	
    	RepeatBlock rb = msg.getRepeatBlock("A");
    	
    	while (rb.next()) {
    		// Compares against "942" on the left, so a missing MessageRequested throws rather than
    		// being skipped.
    		if (rb.getString("MessageRequested").equals("942") )
        		if ( rb.getString("FloorLimitIndicator") == null )
        			ErrorCode.set(":34F:", "C22", errors, msg, "");    		
    	}       
    }
    
    /**
     * C2: If both Floor Limit Indicators are present, the first must be a debit (D)
     * and the second a credit (C); a single Floor Limit Indicator must have no D/C mark.
     */
    private void validateC2(Message msg, List errors) throws MeridianException {
    	
    	RepeatBlock rb = msg.getRepeatBlock("A");
    	
    	while (rb.next()) {
    		
    		// If neither FloorLimitIndicator or FloorLimitIndicator2 exist the rule is not applied
    		String FloorLimitIndicator = rb.getString("FloorLimitIndicator");
    		String FloorLimitIndicator2 = rb.getString("FloorLimitIndicator2");
    		
    		if ( FloorLimitIndicator != null && FloorLimitIndicator2 != null ) {

    			// Position 3 is the character right after the three-letter currency, where the D/C
    			// mark sits.
    			if ( FloorLimitIndicator.substring(3,4).equals("D") ) {
    				if ( !FloorLimitIndicator2.substring(3,4).equals("C") )
    					ErrorCode.set(":34F:", "C23", errors, msg, "");
    			}
    			else
					ErrorCode.set(":34F:", "C23", errors, msg, ""); 			
    		}
    		else // At most one of FloorLimitIndicator or FloorLimitIndicator2 exists
    		{	
    			// A lone indicator must carry no D or C mark after its currency.
    			if ( FloorLimitIndicator != null )
    			{
    				if ( FloorLimitIndicator.substring(3,4).equals("D") || FloorLimitIndicator.substring(3,4).equals("C") )
    					ErrorCode.set(":34F:", "C23", errors, msg, "");    				
    			}
    			else // Only FloorLimitIndicator2 may exist.
    			{
    				// Reached only when the first indicator is absent; both absent raises nothing.
    				if ( FloorLimitIndicator2 != null && ( FloorLimitIndicator2.substring(3,4).equals("D") || FloorLimitIndicator2.substring(3,4).equals("C") ) )
    					ErrorCode.set(":34F:", "C23", errors, msg, "");
    			}    				
    		}
    	}       
    }
    
    /**
     * C3: If present, both Floor Limit Indicator and Floor Limit Indicator2 must have the same currency.
     */
    private void validateC3(Message msg, List errors) throws MeridianException {
    	
    	RepeatBlock rb = msg.getRepeatBlock("A");
    	
    	while (rb.next()) {
    		// Compares the first three characters, the currency, of each indicator.
    		if ( rb.getString("FloorLimitIndicator") != null && rb.getString("FloorLimitIndicator2") != null ) 
        		if ( !rb.getString("FloorLimitIndicator").substring(0,3).equals( rb.getString("FloorLimitIndicator2").substring(0,3) )  )
        			ErrorCode.set(":34F:", "C40", errors, msg, "");    		
    	}       
    }
}

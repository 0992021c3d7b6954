package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * MT910
 * 
 */
public class MT910 implements RuleValidator {
	public static final String _revision = "$Id: MT910.java,v 1.3 2011-11-23 20:04:45 cvsuser Exp $";
	
	/**
     * Calls each of the validations methods and saves the resulting errors
     * @param msg
     * @param errors
     */
    @Override
	public void validate(Message msg, List errors) throws MeridianException {
        validateC1(msg, errors);
    }
    
   
    /**
     * C1 At least one of the fields 50a and 52a is required
     */
    private void validateC1(Message msg, List errors) throws MeridianException {
		
		// The error is raised only when all five options of 50a and 52a are blank; any single
		// filled option satisfies C1.
		if ( Text.isBlank(msg.getString("OrderingCustomerA")) )
			if  ( Text.isBlank(msg.getString("OrderingCustomerF")) )
				if ( Text.isBlank(msg.getString("OrderingCustomerK")) )
					if ( Text.isBlank(msg.getString("OrderingInstitutionA")) )
						if ( Text.isBlank(msg.getString("OrderingInstitutionD")) )
        		ErrorCode.set(":50a:,:52a:", "C06", errors, msg, "");

    }

}

/*
 * Decides whether a message was rejected or returned. A message counts as rejected when its
 * network exchange time is set and its comma-separated error details hold any code that neither
 * starts with MPM_AC_ nor appears in the caller's accepted list. Otherwise it counts as returned
 * when its network matches CSMNetwork.STEP2 or CSMNetwork.FED and its SEPARETURNMSGID is positive.
 */
package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import java.util.Collection;
import java.util.HashSet;

/**
 * Shared utility to check messages for rejections or returns
 *
 *
 */
public class RejectionReturnChecker
{

    public static final String _revision = "$Id: RejectionReturnChecker.java,v 1.9 2014-08-05 12:36:37 devuser Exp $";
    
    private static final String MPM_ACCOUNT_CHECK_ERROR = "MPM_AC_";
    
    /**
     * With no accepted list, only codes starting with MPM_AC_ are tolerated.
     */
    public static boolean messageRejectedOrReturned(Message msg) throws TransactionalException
    {
        return messageRejectedOrReturned(msg, null);
    }

    public static boolean messageRejectedOrReturned(Message msg, String [] pErrorList) throws TransactionalException
    {
        // check for return and for rejections        
        if (msg.getDate(Fields.NETWORKEXCHANGETIME.getName()) != null) 
        {
            String errorDetails = msg.getString(Fields.ERRORDETAILS.getName());            
            if (errorDetails != null && errorDetails.trim().length() > 0) 
            {
                Collection<String> acceptedErrorCodes = getAcceptedErrorCodes(pErrorList);                
                // Codes are not trimmed. For example, with "MPM_AC_01,E12" and accepted {"E12"}
                // nothing triggers, but "MPM_AC_01, E12" yields " E12", which is not accepted and
                // returns true.
                String[] errorList = errorDetails.split(",");
                errorDetails = "";
                for (int i = 0; i < errorList.length; i++) 
                {
                    String error = errorList[i];
                    if (!error.startsWith(MPM_ACCOUNT_CHECK_ERROR) && !acceptedErrorCodes.contains(error))                    
                    {
                        return true;
                    }
                }
            }
        }        
        String network = msg.getString(Fields.NETWORK.getName());
        if (network != null && (CSMNetwork.STEP2.equals(network) || CSMNetwork.FED.equals(network)))
        {
            // Any positive value counts as a return; zero does not.
            if (msg.getDouble(Fields.SEPARETURNMSGID.getName()) > 0)
            {
                return true;
            }
        }
        
        return false;            
    }

    /**
     * A null list gives an empty set. Duplicate codes collapse in the HashSet.
     */
    private static Collection<String> getAcceptedErrorCodes(String[] pErrorList)
    {
        Collection<String> acceptedErrorCodes = new HashSet<String>();
        if (pErrorList != null)
        {
            for (int i = 0; i < pErrorList.length; i++)
            {
                String nextError = pErrorList[i];
                acceptedErrorCodes.add(nextError);
            }            
        }
        return acceptedErrorCodes;
    }
}

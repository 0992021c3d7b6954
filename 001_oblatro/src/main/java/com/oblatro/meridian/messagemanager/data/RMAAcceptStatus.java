/*
 * Holds the outcome of accepting an RMA file as a status string, one of the four constants or any
 * other text, plus a free-text message, reported through the Auditable methods under the data name
 * "RMA".
 */
package com.oblatro.meridian.messagemanager.data;

import java.io.Serializable;
import java.util.Date;

public class RMAAcceptStatus implements Serializable, Auditable
{

    public final static String REJECTED_INVALID = "Invalid";  
  
    public final static String REJECTED_INVALID_ISSUE_DATE = "Invalid issue date";
    
    public final static String ACCEPTED = "Accepted";
    
    public final static String REJECTED_EXCEPTION = "Exception";
    
    private String status;
    
    private String message;

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String value)
    {
        status = value;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String value)
    {
        message = value;
    }

    public String getDataName()
    {
        return "RMA";
    }

    /**
     * The identifier is the current time in milliseconds, so it is not stable across calls on the
     * same object.
     */
    public String getDataIdentifier()
    {
        return Long.toString((new Date()).getTime());
    }

    /**
     * Any argument, null included, compares as equal.
     */
    public boolean fineEquals(Auditable auditable)
    {
        return true;
    }

    public String toXMLString()
    {
        return null;
    }
}

package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * Complex Validation Component for the MTn92.
 *
 * a. First Validation - Original Message Information (MT Type / Date)
 * Its tag Content is Comprised of MT type and, after a line break, date in 6!n format ( YYMMDD).
 *
 * b. Second Validation - Fields of Original Message
 * It shall be mandatory to have anyone present, either the Original Message narrative Field or the Structured Original Message.
 *
 */
public class MTn92 implements RuleValidator
{

    public static final String _revision = "$Id: MTn92.java,v 1.6 2011-11-23 20:55:43 devuser Exp $";

    public MTn92()
    {
    }

    public void validate(Message msg, List errors) throws MeridianException
    {
        // Runs first and on its own, so a bad type/date line does not prevent the C25 presence
        // check.
        validateField(msg, errors);
        String strFields_OriginalMsg = msg.getString("Fields_OriginalMsg");
        String strNarrative_OriginalMsg = msg.getString("Narrative_OriginalMsg");

        // Whitespace-only content counts as absent for both fields.
        if ((strFields_OriginalMsg == null || strFields_OriginalMsg.trim().equals("")) &&(strNarrative_OriginalMsg == null || strNarrative_OriginalMsg.trim().equals("")))
        {
                Field field = msg.getField("Narrative_OriginalMsg");  
                ErrorCode.set(field, "C25", errors, msg);
                // Set twice so the error shows both on the narrative field and under the
                // structured original message.
                ErrorCode.set("Fields of Original Message", "C25", errors, msg, "");
        }
    }
    
    private void validateField(Message msg, List errors) throws MeridianException
    {
	String strMT_Date_OriginalMsgS = msg.getString("MT_Date_OriginalMsgS");
	
    	// Searches for the two-character text backslash-n, not a newline character, which is why
    	// the date starts at pos + 2.
    	int pos = strMT_Date_OriginalMsgS.indexOf("\\n");
        if(pos != -1)
        {
        	// Assumes the first three characters are digits; anything else throws
        	// NumberFormatException out of validate.
        	int strMessageType = Integer.parseInt(strMT_Date_OriginalMsgS.substring(0,3));
        	String strValidate = strMT_Date_OriginalMsgS.substring(pos+2, strMT_Date_OriginalMsgS.length()); 
        	
	        // Message types below 100 are rejected, e.g. "099" gives T18.
	        if (strMessageType < 100)
				{
	            	 Field field = msg.getField("MT_Date_OriginalMsgS");  
	            	 ErrorCode.set(field, "T18", errors, msg);
				}
	    	//the date is the first six characters after the line break
	        if (strValidate.length() < 6)
	        {
                	 Field field = msg.getField("MT_Date_OriginalMsgS");  
                	 ErrorCode.set(field, "FIELD_FORMAT_ERROR", errors, msg);
	        }
	    	else
	        {
		    	Dates dte = new Dates();
		    	// Only the first six characters after the break are checked as YYMMDD, e.g.
		    	// "103\n111231" checks "111231"; trailing text is ignored.
		    	if(dte.validateDate(strValidate.substring(0, 6), '2') != SWIFTErrorResource.SUCCESS)
		    	{
	            	Field field = msg.getField("MT_Date_OriginalMsgS");  
	            	ErrorCode.set(field, "T50", errors, msg);
		    	}
	        }
        }
        else
        {
        	Field field = msg.getField("MT_Date_OriginalMsgS");  
        	ErrorCode.set(field, "FIELD_FORMAT_ERROR", errors, msg);
        }
    }
}

package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * Validation Component for the Proprietary Message MTn98.
 *
 * Ensures that the Proprietary Message does not exceed the maximum number of characters.
 *
 */
public class MTn98 implements RuleValidator
{
    public final static String _revision = "$Id: MTn98.java,v 1.3 2011-11-23 20:57:30 devuser Exp $";

    public MTn98()
    {
    }

    public void validate(Message msg, List errors) throws MeridianException
    {
        // The field is assumed present; a null value would throw NullPointerException at the
        // length check.
        String strProprietaryMessage = msg.getString("ProprietaryMessage");

        /*
         * Set an error if the message is longer than 9800 characters.
         */
        if (strProprietaryMessage.length() > 9800)
        {
            Field field =  msg.getField("ProprietaryMessage"); 
            ErrorCode.set(field, "MAX_CHARS", errors, msg);
        }
    }
}

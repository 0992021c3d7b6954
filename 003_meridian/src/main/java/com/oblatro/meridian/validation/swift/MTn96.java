package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * Generic Validation Component for the MTn96.
 *
 * a. First field 79
 * Either the field79 has to be blank or the fields of Original Message; when both fields are populated an error is set.
 *
 */

public class MTn96 implements RuleValidator
{

    public static final String _revision = "$Id: MTn96.java,v 1.4 2011-11-23 20:57:00 devuser Exp $";

    public MTn96()
    {
    }

    public void validate(Message msg, List errors) throws MeridianException
    {
        String field79 = msg.getString("Narrative_OriginalMsg");
        String originalMsg = msg.getString("Fields_OriginalMsg");

        // Either field alone, or neither, is accepted; only both non-blank raises C31 on :79:.
        if (!Text.isBlank(field79) && !Text.isBlank(originalMsg))
        {
            ErrorCode.set(":79:", "C31", errors, msg, "");
        }
    }
}

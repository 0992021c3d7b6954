package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.validation.ErrorCode;

import java.util.List;

/**
 * Complex Validation Component for the MTn95.
 *
 * a. First Validation - Narrative Original Message
 * Either the field79 has to be blank or the fields of Original Message; when both fields are populated an error is set.
 *
 * b. Second checks - field 79
 * The following checks are specific to MT195 and MT295:
 * When :79: starts with /REJT or /RETN, field :79: shall be checked as reject/return reason.
 * Otherwise this field is validated as free form F79.
 *
 * c. Third field 72
 * If :72: is present in the fields of Original Message, it is validated as reject/return reason and
 * an error is set if it isn't valid.
 */
public class MTn95 implements RuleValidator
{

    public static final String _revision = "$Id: MTn95.java,v 1.5 2011-11-23 20:56:33 devuser Exp $";

    public MTn95()
    {
    }

    public void validate(Message msg, List errors) throws MeridianException
    {
        String field79 = msg.getString("Narrative_OriginalMsg");
        String originalMsg = msg.getString("Fields_OriginalMsg");

        // The else branch is taken only when both fields are non-blank, which is the C31 conflict.
        if (Text.isBlank(field79) || Text.isBlank(originalMsg))
        {
            String externalMessageType = msg.getString("ExternalMessageType");
            // The reject/return checks below apply only to MT195 and MT295; other types pass with
            // no further checks.
            if (!externalMessageType.equals("MT195") && !externalMessageType.equals("MT295"))
            {
                return;
            }

            CommonField7xValidation commonFieldValidation = new CommonField7xValidation();
            String result = null;
            boolean isREJTRETN = false;
            if (!Text.isBlank(field79))
            {
                isREJTRETN =
                    field79.startsWith("/REJT") || field79.startsWith("/RETN");
            }

            // Only a :79: starting with /REJT or /RETN is checked as a reject/return reason; any
            // other non-blank text is checked as free form.
            if (!Text.isBlank(field79) && isREJTRETN)
            {
                result = commonFieldValidation.validateRejectReturn(field79);
                if (result != SWIFTErrorResource.SUCCESS)
                {
                    ErrorCode.set(":79:", result, errors, msg, "");
                }
            }
            else
            {
                if (!Text.isBlank(field79))
                {//79 is validated as free form
                    result = commonFieldValidation.validateFreeFormF79(field79);
                    if (result != SWIFTErrorResource.SUCCESS)
                    {
                        ErrorCode.set(":79:", result, errors, msg, "");
                    }
                }
            }

            if (!Text.isBlank(originalMsg))
            {
                // The first ":72:" in the text is used, and the content starts right after its
                // four characters.
                int field72Index = originalMsg.indexOf(":72:");
                String field72 = null;
                if (field72Index != -1)
                {
                    field72 = originalMsg.substring(field72Index + 4);
                    // Looks for the text backslash-n then colon, which begins the next tag, e.g.
                    // ":72:/REJT/xx\n:79:..." keeps "/REJT/xx"; with no next tag the rest of the
                    // text is kept.
                    int indexOfNextTag = field72.indexOf("\\n:");
                    if (indexOfNextTag != -1)
                    {
                        field72 = field72.substring(0, indexOfNextTag);
                    }
                    result = commonFieldValidation.validateRejectReturn(field72);
                    if (result != SWIFTErrorResource.SUCCESS)
                    {
                        ErrorCode.set(":72:", result, errors, msg, "");
                    }
                }
            }
        }
        else
        { //both Narrative_OriginalMsg and fields OriginalMsg are filled in, we raise an error
            ErrorCode.set(":79:", "C31", errors, msg, "");
        }
    }
}

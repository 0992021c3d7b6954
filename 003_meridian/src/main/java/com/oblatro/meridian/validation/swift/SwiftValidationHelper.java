package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.library.ErrorDetails;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * Holds validation status constants and appends validation errors to a message's ErrorDetails
 * field.
 */
public class SwiftValidationHelper implements Serializable
{
    private static final long serialVersionUID = 1L;
    public static final String _revision = "$Id: SwiftValidationHelper.java,v 1.2 2008-02-22 17:41:42 devuser5 Exp $";

    // field validation status - default empty string
    public final static String VALIDATION_UNKNOWN = "";
    // field validation status - invalid value
    public final static String VALIDATION_INVALID = "I";
    // field validation status - valid value
    public final static String VALIDATION_VALID = "V";
    // field validation status - error during validation
    public final static String VALIDATION_ERROR = "E";

    public void copyErrorsToMessage(List errors, Message msg) throws MessageException
    {
        // An empty error list leaves the message unchanged.
        if (errors.size() > 0)
        {
            // Existing ErrorDetails text (none when the field was never set) is kept. New entries
            // are appended as "code field" and separated by commas.
            String existing = msg.getString("ErrorDetails");
            StringBuffer errs = new StringBuffer(existing == null ? "" : existing);
            boolean doneOne = false;
            if (errs.length() != 0)
            {
                doneOne = true;
            }

            for (Iterator iter = errors.iterator(); iter.hasNext();)
            {
                if (doneOne)
                {
                    errs.append(",");
                }

                ErrorDetails errorDetails = (ErrorDetails) iter.next();
                String code = errorDetails.getErrorCode();
                String field = errorDetails.getErrorField();
                errs.append(code + " " + field);
                doneOne = true;
            }
            msg.setField("ErrorDetails", errs.toString());
        }
    }
}

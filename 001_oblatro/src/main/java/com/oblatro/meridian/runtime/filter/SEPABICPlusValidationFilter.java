package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.validation.swift.SwiftValidationHelper;
import com.oblatro.meridian.validation.utils.SEPABICPlusValidationUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A filter that validates SEPA messages for bic plus iban.
 */
public class SEPABICPlusValidationFilter extends Filter {

    public static final String _revision = "$Id: SEPABICPlusValidationFilter.java,v 1.2 2012-05-31 16:55:31 devuser Exp $";

    protected static Logger logger = Logger.getLogger(SEPABICPlusValidationFilter.class.getName());
    
    private SEPABICPlusValidationUtils sepaBicPlusValidationUtils = new SEPABICPlusValidationUtils();
    private SwiftValidationHelper filterBase = new SwiftValidationHelper();
    
    /**
     * Method executed when the filter fires. Sets the ValidationStatus to "V" if the message is
     * valid, otherwise to "I" and copies the errors to the message.
     * 
     * @param msg the Message object passed into the Filter
     * @param context the FilterContext object passed into the Filter
     * @param sessionContext the SessionContext object passed into the Filter
     * @return FilterResult object indicating the success (or otherwise) of the Filter
     */
    public FilterResult execute(Message msg, FilterContext context,
        SessionContext sessionContext) throws TransactionalException {
        
        // The validation utility fills this list; an empty list afterwards means the message
        // passed.
        List errors = new ArrayList();   
        try {
            sepaBicPlusValidationUtils.validateSEPAMessage(msg, errors);
        } catch (MeridianException meridianException) {
            // A validation failure that throws is escalated as a fatal exception, which differs
            // from a message that is simply found invalid.
            throw new PromptableFatalException(
                    "Exception thrown while validating sepa messages for bic plus iban ",
                    meridianException);
        }
        
        if (errors.isEmpty()) {
            msg.setField("ValidationStatus", "V");
            return new FilterResult(0, msg);
        } else {
            // For an invalid message the errors are copied onto it and result 1 is returned.
            msg.setField("ValidationStatus", "I");
            filterBase.copyErrorsToMessage(errors, msg);
            return new FilterResult(1, msg);
        }
    }
}

package com.oblatro.meridian.validation.swift.filters;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.library.ErrorDetails;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.validation.swift.SwiftValidationHelper;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Filter which runs standard SWIFT validation.
 * <p>
 * This filter is responsible for running standard SWIFT validation rules on
 * {@link com.oblatro.meridian.userapi.Message} instances.
 * <p>
 * The details of executing the validation are delegated to the
 * {@link SwiftValidationService}, which uses a
 * {@link com.oblatro.meridian.validation.swift.SwiftValidationEngine}
 * </p>
 */
@Component
@Scope(value="prototype")
public class SwiftValidationFilter extends Filter
{
    // Provide a version identifier for the source file
    public static final String _revision = "$Id: SwiftValidationFilter.java,v 1.1 2012-04-24 13:07:41 devuser Exp $";

    // Class logger
    private static Logger logger = Logger.getLogger (SwiftValidationFilter.class.getName ());

    // Base class for validation filters
    private SwiftValidationHelper filterBase = new SwiftValidationHelper ();

    /**
     * The filter is prototype scoped, but the service injected here is a singleton shared by every
     * filter instance.
     */
    @Autowired
    private SwiftValidationService swiftValidationService;

    /**
     * Executes the validation of a message using SWIFT validation rules.
     * <p>
     * This method is responsible for running SWIFT validation rules on a given
     * {@link Message} by invoking the
     * <code>validateSwiftMessage()</code> method on the
     * {@link SwiftValidationService}.
     * </p>
     * @param msg
     *            The message to be validated.
     * @return Returns a {@link FilterResult}<br/> If the message passes
     *         validation, a result of 0, and msg with validation status set
     *         to "V". If errors occurred validating the message, a result of 1,
     *         and msg with error details stored against the Error Details field,
     *         and validation status set to "I".
     * @throws TransactionalException
     */
    @Override
    public FilterResult execute (Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException
    {
        logger.debug ("SwiftValidationFilter.execute() called");

        // Initialise the validation status and error details fields
        msg.setField (Fields.VALIDATIONSTATUS.getName(), "");
        // Both fields are cleared first so no old status or error text is left from a past run.
        msg.setField (Fields.ERRORDETAILS.getName(), "");

        List<ErrorDetails> errors;

        try
        {
            // Fresh transformer properties are set on the shared service before each call; with
            // more than one thread at once, a call may use another thread's properties.
            swiftValidationService.setMessageTransformerProperties (new MessageTransformerProperties ());

            errors = swiftValidationService.validateSwiftMessage (msg);
        }
        catch (Exception ex)
        {
            // Status "E" means the validation itself failed, apart from "I" for a message with
            // errors.
            msg.setField (Fields.VALIDATIONSTATUS.getName(), "E");
            String key = msg.getKey ();
            String trn = msg.getString (Fields.TRANSACTIONREFERENCE.getName());
            String text = "Error occurred validating message " + msg.getMessageName () +
                " with key " + key + ", Transaction Reference Number " + trn + "\n" +
                "Exception details: " + ex.getLocalizedMessage () + "\n" +
                "Stack trace:\n" + MeridianException.getStackTraceString (ex);
            logger.error (text);

            return new FilterResult (1, msg);
        }

        // Any error gives status "I" and result 1 with the errors copied onto the message; none
        // gives "V" and result 0.
        if (errors.size() > 0)
        {
            msg.setField (Fields.VALIDATIONSTATUS.getName(), "I");
            filterBase.copyErrorsToMessage(errors, msg);
            return new FilterResult(1, msg);
        }

        // Success!
        msg.setField (Fields.VALIDATIONSTATUS.getName(), "V");

        return new FilterResult (0, msg);
    }
}

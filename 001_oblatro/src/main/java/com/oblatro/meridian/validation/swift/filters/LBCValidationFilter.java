package com.oblatro.meridian.validation.swift.filters;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.validation.localbankcode.LBCValidationEngine;
import com.oblatro.meridian.validation.swift.SwiftValidationHelper;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCacheFactory;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Filter which runs Local Bank Code (LBC) validation.
 * <p>
 * This filter is responsible for running LBC validation on
 * {@link com.oblatro.meridian.userapi.Message} instances.
 * <p>
 * The details of executing the validation are
 * delegated to the {@link com.oblatro.meridian.validation.localbankcode.LBCValidationEngine}
 * </p>
 */
public class LBCValidationFilter extends Filter
{

    // Provide a version identifier for the source file
    public static final String _revision = "$Id: LBCValidationFilter.java,v 1.1 2012-04-24 13:07:41 devuser Exp $";

    // Class logger
    protected static Logger logger = Logger.getLogger(
        LBCValidationFilter.class.getName());

    // LBC validation engine which this filter is a wrapper for
    private LBCValidationEngine LBCValidationEngine;

    // Base class for validation filters
    private SwiftValidationHelper filterBase = new SwiftValidationHelper();

    /**
     * Guards the one-time build of the engine; it is set only after init finishes, so a failure
     * makes the next message try again.
     */
    private boolean initialised = false;

    /**
     * Initialise the filter.
     * <p>
     * This method will create a new MessageTransformer instance based on the
     * current FilterContext, and then instantiate a new LBCValidationEngine,
     * which is initialised with the static data cache from the
     * StaticDataCacheFactory.
     * </p>
     *
     * @param context
     *            Filter context for the message being filtered.
     * @throws MeridianException
     */
    private synchronized void init(FilterContext context)
        throws MeridianException
    {
        // init is synchronized, so only one thread builds the engine, and later calls return at
        // once.
        if (!initialised)
        {
            // Instantiate a new LBCValidationEngine to do the "real" work
        	MessageTransformerProperties props = new MessageTransformerProperties();
        	// The transformer comes from the first message's context and is kept for every later
        	// message this filter handles.
        	MessageTransformer transformer = context.getMessageTransformer(props);
        	LBCValidationEngine = new LBCValidationEngine ();

            // Initialise the LBCValidationEngine with the static data derived
            // from the static data cache and the MessageTransformer
        	StaticDataCacheFactory staticDataCacheFactory = AppContextManager.getBean (StaticDataCacheFactory.class);
            // The engine gets the cache and transformer here, but it also loads its own static
            // cache on first use in validateLBC.
            LBCValidationEngine.init(staticDataCacheFactory.getDataCache(), transformer);
            initialised = true;
        }
    }

    /**
     * Executes the LBC validation of a message.
     * <p>
     * This method is responsible for running LBC validation on a given
     * {@link com.oblatro.meridian.userapi.Message} by invoking the
     * <code>validate()</code> method on a
     * {@link com.oblatro.meridian.validation.localbankcode.LBCValidationEngine} instance.
     * </p>
     *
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
    public FilterResult execute(
        Message msg,
        FilterContext context,
        SessionContext sessionContext)
        throws TransactionalException
    {

        logger.debug("LBCValidationFilter.execute() called");

        // Initialise the validation status and error details fields
        msg.setField("ValidationStatus", "");
        // Both fields are cleared first so a message that has been through here before shows no
        // old status or errors.
        msg.setField("ErrorDetails", "");

        try
        {
            // Initialise the filter before running the engine (if required)
            init(context);

            List errors = LBCValidationEngine.validate(msg);

            // Any error gives status "I" and result 1, and the errors are copied onto the message.
            if (errors.size() > 0)
            {
                msg.setField("ValidationStatus", "I");
                filterBase.copyErrorsToMessage(errors, msg);
                return new FilterResult(1, msg);
            }

            // Success!
            msg.setField("ValidationStatus", "V");
            return new FilterResult(0, msg);
        }
        catch (Exception e)
        {
            // On an exception the status stays empty, not "E", and result 1 is returned after
            // logging the message key and reference.
            String key = msg.getKey();
            String trn = msg.getString("TransactionReference");
            String text = "Error occurred validating message " + msg.getMessageName() +
                " with key " + key + ", Transaction Reference Number " + trn + "\n" +
                "Exception details: " + e.getLocalizedMessage() + "\n" +
                "Stack trace:\n" + MeridianException.getStackTraceString(e);
            logger.error (text);

            return new FilterResult(1, msg);
        }
    }

}

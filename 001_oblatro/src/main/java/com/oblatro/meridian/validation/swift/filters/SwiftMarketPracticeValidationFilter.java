package com.oblatro.meridian.validation.swift.filters;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.validation.swift.SwiftMarketPracticeValidationEngine;
import com.oblatro.meridian.validation.swift.SwiftValidationHelper;

import java.util.List;

import org.apache.log4j.Logger;

public class SwiftMarketPracticeValidationFilter extends Filter
{

    // Provide a version identifier for the source file
    public static final String _revision = "$Id: SwiftMarketPracticeValidationFilter.java,v 1.1 2012-04-24 13:07:41 devuser Exp $";

    // Class logger
    protected static Logger logger = Logger.getLogger(
        SwiftMarketPracticeValidationFilter.class.getName());

    // Market practice validation engine which this filter is a wrapper for
    private SwiftMarketPracticeValidationEngine marketPracticeEngine;
    /**
     * Never set to true, so each init call builds and initialises a new engine.
     */
    private boolean initialised;

    // Base class for validation filters
    private SwiftValidationHelper filterBase = new SwiftValidationHelper();

    /**
     * Initialise the filter.
     * <p>
     * This method will instantiate and initialise a new
     * SwiftMarketPracticeValidationEngine.
     * </p>
     * @param context
     *            Filter context for the message being filtered.
     * @throws MeridianException
     */
    private synchronized void init(FilterContext context)
        throws MeridianException
    {
        if (!initialised)
        {
            // Instantiate a new SwiftMarketPracticeValidationEngine to do the "real" work
            marketPracticeEngine = new SwiftMarketPracticeValidationEngine ();
            // init takes the lock, so a new engine is built on each message one thread at a time.
            marketPracticeEngine.init ();
        }
    }

    @Override
    public FilterResult execute(
            Message msg,
            FilterContext context,
            SessionContext sessionContext)
        throws TransactionalException
    {
        // Initialise the validation status field
        msg.setField("MarketPracticeStatus", "");
        
        // Set only inside the try; the catch always returns, so it is assigned before its use
        // below.
        List mpErrors;
        
        try
        {
            // Initialise the filter before running the engine (if required)
            init (context);

            mpErrors = marketPracticeEngine.validate (msg);
        }

        catch (Exception ex)
        {
        	// Status "E" marks a failure while running, apart from "I" for a message with rule
        	// errors.
        	msg.setField("MarketPracticeStatus", "E");
        	String key = msg.getKey();
            String trn = msg.getString("TransactionReference");
            String text = "Error occurred validating market practice rules for message " + msg.getMessageName () +
                " with key " + key + ", Transaction Reference Number " + trn + "\n" +
                "Exception details: " + ex.getLocalizedMessage () + "\n" +
                "Stack trace:\n" + MeridianException.getStackTraceString (ex);
            logger.error (text);
            return new FilterResult (1, msg);
        }

        // Any rule error gives status "I" and result 1; none gives "V" and result 0.
        if (mpErrors.size() > 0)
        {
        	msg.setField("MarketPracticeStatus", "I");
            filterBase.copyErrorsToMessage (mpErrors, msg);
            return new FilterResult(1, msg);
        }

        // Success!
        msg.setField("MarketPracticeStatus", "V");
        return new FilterResult(0, msg);
    }
}

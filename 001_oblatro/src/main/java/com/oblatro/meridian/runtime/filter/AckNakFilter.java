/*
 * Withholds acknowledgement messages per host and customer. For a message of Meridian type
 * SWIFT_AckNak or external type MTF21, execute reads the UGB146 switchable-feature settings for
 * the message's host and customer. When the feature is on, it marks the message DoNotSend and can
 * also return a stop result so that later filters are skipped. Other messages pass through
 * unchanged with result 0.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The Class AckNakFilter.
 */
public class AckNakFilter extends MessageManagerFilter
{
    /** The Constant _revision. */
    public static final String _revision = "$Id: AckNakFilter.java,v 1.1 2012-04-24 13:07:31 devuser Exp $";

    /** The logger. */
    private static Logger logger = Logger.getLogger(AckNakFilter.class.getName());

    @Override
    public FilterResult execute(final Message msg, final FilterContext context, final SessionContext sessionContext)
        throws TransactionalException
    {
	// Result 0 is the default; only the optional-parameter branch below changes it to 1.
	final FilterResult fr = new FilterResult();
	fr.setResult(0);
	try
	{
	    if (msg.getString("MeridianMessageType").equals("SWIFT_AckNak")
		|| msg.getString("ExternalMessageType").equals("MTF21"))
	    {
		final String hostId = msg.getString("HostID");
		// The customer ID is held as a double and cast to long, which drops any fraction.
		final long customerId = (long) msg.getDouble("CustomerID");

		final Map optionParamMap = SwitchableFeatures.getOptionalParam("UGB146", hostId, new Long(customerId));

		final String currentlyOn = (String) optionParamMap.get("CURRENTLYON");
		final String optionParam1 = (String) optionParamMap.get("OPTIONALPARAMETER1");

		if (logger.isDebugEnabled())
		{
		    logger.debug("HOSTID: " + hostId);
		    logger.debug("UGB146 CURRENTLYON: " + currentlyOn);
		    logger.debug("OPTIONALPARAMETER1: " + optionParam1);

		}
		// Only an exact "Y" turns withholding on, while optional parameter 1 is compared ignoring
		// case, so "y" also stops the chain.
		if (currentlyOn != null && currentlyOn.equals("Y"))
		{
		    ((MessageImpl) msg).setAction("DoNotSend");
		    logger.debug("Message " + msg.getDouble("MessageID") + " withheld");
		    if (optionParam1 != null && optionParam1.equalsIgnoreCase("Y"))
		    {
			// Stop the remaining filters
			fr.setResult(1);
			logger.debug("Next filters being ignored. Returning FILTER_STOP");
		    }
		}
	    }
	    else
	    {
		logger.debug("Message " + msg.getDouble("MessageID") + " not an AckNak");
	    }
	} catch (final Exception e1)
	{
	    // Any exception from reading fields or from the feature lookup becomes a fatal exception
	    // with a fixed text, including a missing type field that fails on equals.
	    throw new PromptableFatalException("AckNak filter main exception");
	}

	fr.setMessage(msg);

	return fr;
    }

}

/*
 * Routes messages automatically per host and customer. execute reads the CORE000049
 * switchable-feature settings for the message's host and customer. When the feature is on, it
 * checks optional parameter 1 against the message's external type and line of business with
 * checkMessage, and sets the action AutoRoute on a match. Failures are logged, and the message is
 * returned with the default result either way.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The Class AutoTransmitFilter.
 */
@Component
@Scope("prototype")
public class AutoTransmitFilter extends MessageManagerFilter
{
    /** The Constant _revision. */
    public static final String _revision = "$Id: AutoTransmitFilter.java,v 1.1 2012-04-24 13:07:32 devuser Exp $";

    /** The Constant HEADER_DELIM. */
    private static final String HEADER_DELIM = "@";

    /** The Constant CRITERIA_DELIM. */
    private static final String CRITERIA_DELIM = ",";

    /** The logger. */
    private static Logger logger = LoggerFactory.getLogger(AutoTransmitFilter.class);

    @Override
    public FilterResult execute(final Message msg, final FilterContext context, final SessionContext sessionContext)
    throws TransactionalException
    {
	final FilterResult fr = new FilterResult();
	fr.setMessage(msg); // Default is FILTER_OK

	try
	{

	    boolean isFeatureAutoTransmitOn = false;
	    final String hostId = msg.getString("HostID");
	    final String messageType = msg.getString("ExternalMessageType");
	    final String moduleId = msg.getString("LineOfBusiness");
	    String optionParam = null;

	    final long customerId = (long) msg.getDouble("CustomerID");

	    final Map optionParamMap = SwitchableFeatures.getOptionalParam("CORE000049", hostId, new Long(customerId));

	    // An empty settings map leaves the feature off and the criteria null, so the && check
	    // below skips checkMessage.
	    if (!optionParamMap.isEmpty())
	    {
		// Any case of "y" turns the feature on.
		isFeatureAutoTransmitOn = ((String) optionParamMap.get("CURRENTLYON")).equalsIgnoreCase("Y");
		optionParam = (String) optionParamMap.get("OPTIONALPARAMETER1");
	    }

	    logger.debug("HOSTID={} : MODULEID={} : MSG TYPE={} : OPTIONALPARAMETER1={}",
		    new Object[] { hostId, moduleId, messageType, optionParam });

	    if (isFeatureAutoTransmitOn && checkMessage(optionParam, messageType, moduleId))
	    {
		((MessageImpl) msg).setAction("AutoRoute");
	    }
	}
	catch (final Exception e)
	{
	    logger.error("Error in AutoTransmitFilter", e);
	}

	return fr;
    }

    /**
     * Check whether the message type and module id match one of the configured criteria.
     *
     * @param selectionCriteria
     *            the selection criteria
     * @param extMsgType
     *            the ext msg type
     * @param moduleId
     *            the module id
     * @return true if the message type and module id match a criterion,
     *         false otherwise
     * @throws Exception
     *             the exception
     */
    public static boolean checkMessage(final String selectionCriteria, final String extMsgType, final String moduleId)
    throws Exception
    {
	// Criteria are "@"-separated groups of the form "externalType,moduleId". Both values must
	// match exactly, ignoring case, with no wildcard. For example, "DRAFT_TARGET_MT10_UK,FX"
	// matches type MT10_UK with module FX.
	final StringTokenizer tokenizer = new StringTokenizer(selectionCriteria, HEADER_DELIM);
	boolean invalidInput = false;

	while (tokenizer.hasMoreTokens())
	{
	    final String nextToken = tokenizer.nextToken();
	    if (nextToken.trim().length() > 0)
	    {
		final StringTokenizer criterion = new StringTokenizer(nextToken, CRITERIA_DELIM);

		// An invalid group sets invalidInput, which ends this loop for that group and for all
		// later ones, so checkMessage then returns false.
		while (criterion.hasMoreTokens() && !invalidInput)
		{
		    // Exactly two values are required, and the count is checked before reading so that
		    // both tokens exist.
		    if (criterion.countTokens() == 2)
		    {
			String criExtMsgType = criterion.nextToken();
			final String criModuleId = criterion.nextToken();
			// Trim ClearingSystem & Country part of extMsgType. e.g.
			// DRAFT_TARGET_MT10_UK >> MT10_UK
			try
			{
			    // The cut is made just after the first "_", so the "_" before "MT" is dropped too.
			    // When there is no "_MT", indexOf gives -1 and substring(0) keeps the whole value.
			    criExtMsgType = criExtMsgType.substring(criExtMsgType.indexOf("_MT") + 1);
			}
			catch (final Exception e)
			{
			    logger.error("Auto-transmit filter warning: Criteria specified is invalid: " + criExtMsgType
				    + "\n");
			}

			// A value made only of spaces marks the input invalid instead of being skipped.
			if (criExtMsgType.trim().length() > 0 && criModuleId.trim().length() > 0)
			{
			    if (criExtMsgType.equalsIgnoreCase(extMsgType) && criModuleId.equalsIgnoreCase(moduleId))
			    {
				return true;
			    }
			}
			else
			{
			    invalidInput = true;
			    logger.error("Auto-transmit filter warning: Empty criteria value detected.");
			}
		    }
		    else
		    {
			invalidInput = true;
			logger.error("Auto-transmit filter warning: Invalid number of criteria.\n");
		    }
		}
	    }
	}

	return false;
    }

}

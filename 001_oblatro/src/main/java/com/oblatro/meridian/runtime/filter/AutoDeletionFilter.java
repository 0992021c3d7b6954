/*
 * Marks messages for automatic deletion per host and customer. execute reads the CSW100
 * switchable-feature settings for the message's host and customer. When the feature is on, it
 * passes optional parameter 1 to checkMessage along with the message's external type and line of
 * business. If a criterion matches, the action becomes the delete action. Errors are logged and
 * never stop the chain, and the result stays the default with the original message.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The Class AutoDeletionFilter.
 */
@Component
@Scope("prototype")
public class AutoDeletionFilter extends MessageManagerFilter
{
    /** The Constant _revision. */
    public static final String _revision = "$Id: AutoDeletionFilter.java,v 1.1 2012-04-24 13:07:31 devuser Exp $";

    /** The Constant HEADER_DELIM. */
    private static final String HEADER_DELIM = "@";

    /** The Constant CRITERIA_DELIM. */
    private static final String CRITERIA_DELIM = ",";

    /** The logger. */
    private static Logger LOGGER = LoggerFactory.getLogger(AutoDeletionFilter.class);

    @Override
    public FilterResult execute(final Message msg, final FilterContext context, final SessionContext sessionContext)
        throws TransactionalException
    {
	final FilterResult fr = new FilterResult();
	fr.setMessage(msg); // Default is FILTER_OK

	try
	{
	    final String hostId = msg.getString(Fields.HOSTID.getName());
	    final String messageType = msg.getString(Fields.EXTERNALMESSAGETYPE.getName());
	    String lineOfBusiness = msg.getString(Fields.LINEOFBUSINESS.getName());
	    // A missing line of business becomes empty so that checkMessage has a value to compare; an
	    // empty value can still match a "*" criterion.
	    if (lineOfBusiness == null)
	    {
		lineOfBusiness = "";
	    }

	    final long customerId = (long) msg.getDouble(Fields.CUSTOMERID.getName());
	    final Map optionParamMap = SwitchableFeatures
		    .getOptionalParam("CSW100", hostId, new Long(customerId));
	    final String currentlyON = (String) optionParamMap.get("CURRENTLYON");
	    final String optionParam = (String) optionParamMap.get("OPTIONALPARAMETER1");

	    LOGGER.debug("HOSTID={} : MSG TYPE={} : LINEOFBUSINESS={} : OPTIONALPARAMETER1={}",
		    new Object[] { hostId, messageType, lineOfBusiness, optionParam });

	    if (!optionParamMap.isEmpty() && currentlyON.equals("Y")) // FIXME:
	    // NPE...so
	    // surround
	    // with
	    // check
	    {
		if (checkMessage(optionParam, messageType, lineOfBusiness))
		{
		    LOGGER.debug("Message " + msg.getDouble("MessageID") + " (" + messageType + ","
			    + lineOfBusiness + ") selected for auto-deletion");
		    ((MessageImpl) msg).setAction(Action.DELETE.getAction());
		}
	    }
	} catch (final Exception e)
	{
	    // Catching here means a failed lookup or malformed criteria only skips auto-deletion, and
	    // the message goes on with its earlier action.
	    LOGGER.error("Error in AutoDeletionFilter for messageId {}", Integer.valueOf(msg.getMessageId()), e);
	}

	return fr;
    }

    /**
     * Check message.
     *
     * @param selectionCriteria the selection criteria
     * @param extMsgType the ext msg type
     * @param lineOfBusiness the line of business
     * @return true, if check message
     */
    public static boolean checkMessage(final String selectionCriteria, final String extMsgType, final String lineOfBusiness)
        throws Exception
    {
	// Criteria are groups separated by "@", each of the form "externalType,lineOfBusiness". For
	// example, "DRAFT_MT103,PAY@MT202,*" matches an MT202 message with any line of business. A
	// null criteria string throws here, and execute catches it.
	final StringTokenizer tokenizer = new StringTokenizer(selectionCriteria, HEADER_DELIM);
	boolean invalidInput = false;

	while (tokenizer.hasMoreTokens())
	{
	    final String nextToken = tokenizer.nextToken();
	    if (nextToken.trim().length() > 0)
	    {
		final StringTokenizer criterion = new StringTokenizer(nextToken, CRITERIA_DELIM);

		// Once a malformed group sets invalidInput, this inner loop never runs again. Every later
		// group is then ignored, and the result is false unless an earlier group already matched.
		while (criterion.hasMoreTokens() && !invalidInput)
		{
		    // countTokens is checked before any token is read, so a group with exactly two values
		    // is consumed in one pass; one value or three values mark the input invalid.
		    if (criterion.countTokens() == 2)
		    {
			String criExtMsgType = criterion.nextToken();
			final String criLineOfBusiness = criterion.nextToken();
			try
			{
			    // Everything before the first "MT" is dropped. If there is no "MT", indexOf gives
			    // -1, substring throws, and the error is logged while the value is used unchanged.
			    criExtMsgType = criExtMsgType.substring(criExtMsgType.indexOf("MT"));
			} catch (final Exception e)
			{
			    LOGGER.error("Auto-deletion filter warning: Criteria specified is invalid: {}",
				criExtMsgType, e);
			}

			if (criExtMsgType.trim().length() > 0 && criLineOfBusiness.trim().length() > 0)
			{
			    if (criExtMsgType.equalsIgnoreCase(extMsgType)
				    && (criLineOfBusiness.equalsIgnoreCase(lineOfBusiness)
					    || criLineOfBusiness.indexOf("*") > -1))
			    {
				return true;
			    }
			}
			else
			{
			    invalidInput = true;
			    LOGGER.debug("Auto-deletion filter warning: Empty criteria value detected.");
			}
		    }
		    else
		    {
			invalidInput = true;
			LOGGER.debug("Auto-deletion filter warning: Invalid number of criteria.\n");
		    }
		}
	    }
	}

	return false;
    }

}

/*
 * Decides, per message, whether a delayed posting trigger should run and whether the message that
 * fired it should be discarded. After the inherited posting method check, a trigger is looked up
 * from DelayedPostingTriggerFactory. When one exists and posting is not dual leg, its
 * DelayedPostingResult can set the filter result to 1 for discard; otherwise the result stays 0.
 * Any MeridianException from the lookup or the trigger becomes a FilterException carrying the
 * message id.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.userapi.csm.delayedposting.DelayedPostingResult;
import com.oblatro.meridian.runtime.userapi.csm.delayedposting.DelayedPostingTrigger;
import com.oblatro.meridian.runtime.userapi.csm.delayedposting.DelayedPostingTriggerFactory;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

public class DelayedPostingTriggerFilter extends AbstractMessageFilter
{

    private static final Logger logger = Logger
            .getLogger(DelayedPostingTriggerFilter.class);

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.oblatro.meridian.userapi.filter.Filter#execute(com.oblatro.meridian.
     * userapi.Message, com.oblatro.meridian.userapi.filter.FilterContext,
     * com.oblatro.meridian.runtime.common.SessionContext)
     */
    @Override
    public FilterResult execute(
            Message message,
            FilterContext context,
            SessionContext sessionContext)
            throws TransactionalException
    {
        // Check whether the posting method is Delayed or Spot.
        checkPostingMethod(message);
        // Result 0 is the default outcome; only a trigger result asking to discard the trigger
        // message changes it.
        FilterResult filterResult = new FilterResult(message);
        filterResult.setResult(0);
        // The message id is stored as a double and truncated to long here; it is used only for
        // logging and the error text.
        long messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
        logger.debug("DelayedPostingTriggerFilter.execute() :messageId : "
                + messageId);

        try
        {
            DelayedPostingTrigger delayedPostringTrigger = DelayedPostingTriggerFactory
                    .getDelayedPostingTrigger(message);

            // A null trigger means none applies to this message, and dual leg posting skips the
            // trigger too; in both cases the result stays 0.
            if (!isDualLegPosting() && delayedPostringTrigger != null)
            {

                DelayedPostingResult result = delayedPostringTrigger.execute(
                        message,
                        context);
                if (result.isDiscardTriggerMessage())
                {

                    filterResult.setResult(1);
                }
            }
        }
        catch (MeridianException e)
        {
            String errorMessage = "Exception occured while trying to creat the Delayed posting for the message Id "
                    + messageId;
            logger.error(errorMessage, e);
            throw new FilterException(errorMessage, e);
        }
        return filterResult;
    }
}

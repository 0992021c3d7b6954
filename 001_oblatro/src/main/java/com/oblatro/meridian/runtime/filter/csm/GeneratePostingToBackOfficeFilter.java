/*
 * Passes a message to GenericBackOfficePostingService when it is on-us or the
 * GENERATE_POSTING_SWITCH feature is on for it, and otherwise leaves it alone. The node and phase
 * set through the setters are pushed onto the service right before each execute call, so the
 * service acts with this filter's configuration. Every normal return carries result 0 and the same
 * message.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.event.GenericBackOfficePostingService;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.csm.OnUsUtil;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Filter that generates postings to a back office node.
 * 
 * Postings are generated for on-us messages or when the generate posting
 * switchable feature is on. The target node and the posting phase are set as
 * filter parameters.
 */

@Component
@Scope("prototype")
public class GeneratePostingToBackOfficeFilter extends Filter
{

    /**
     * The back office node to post to.
     */
    private String backOfficeNode;

    /**
     * The phase the posting should be created on.
     */
    private String postingPhase;

    /**
     * Normally injected; if it is still null at execution time, it is fetched from
     * AppContextManager on first use and kept.
     */
    @Autowired
    private GenericBackOfficePostingService genericBackOfficePostingService;

    /* (non-Javadoc)
     * @see com.oblatro.meridian.userapi.filter.Filter#execute(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.filter.FilterContext, com.oblatro.meridian.runtime.common.SessionContext)
     */
    @Override
    public FilterResult execute(
            Message message,
            FilterContext context,
            SessionContext sessionContext)
            throws TransactionalException
    {
        FilterResult filterResult = new FilterResult();
        filterResult.setResult(0);
        filterResult.setMessage(message);

        try
        {
            boolean isGeneratePostingOn = Feature.GENERATE_POSTING_SWITCH.isOn(message);

            // Posting is skipped only when the message is neither on-us nor covered by the switch;
            // either condition alone is enough to post.
            if (!OnUsUtil.isOnUs(message) && !isGeneratePostingOn)
            {
                return filterResult;
            }
            if (genericBackOfficePostingService == null)
            {
                genericBackOfficePostingService = AppContextManager
                        .getBean(GenericBackOfficePostingService.class);
            }

            // These values are pushed on every call, so a null backOfficeNode or postingPhase
            // reaches the service as is when the filter was not configured.
            genericBackOfficePostingService.setBackOfficeNode(backOfficeNode);
            genericBackOfficePostingService.setPostingPhase(postingPhase);

            genericBackOfficePostingService.execute(message);

            return filterResult;
        }
        catch (MeridianException e)
        {
            // Failures from the feature check and from the posting service both end here, and both
            // are reported with the switch's code in the text.
            throw new CommonTransactionalException(
                    "Error encountered during checking of switchable feature "
                            + Feature.GENERATE_POSTING_SWITCH.getCode());
        }

    }

    public void setBackOfficeNode(String backOfficeNode)
    {
        this.backOfficeNode = backOfficeNode;
    }

    public void setPostingPhase(String postingPhase)
    {
        this.postingPhase = postingPhase;
    }

}

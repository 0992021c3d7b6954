/*
 * Posts a message through the account posting service: a posting context is built from the
 * message, given the filter context's namespace bean, and passed to post.
 */
package com.oblatro.meridian.runtime.filter.account;

import com.oblatro.meridian.runtime.common.ContextImpl;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class AccountPostingFilter extends CommonAccountPosting {

    private final static Logger logger = Logger.getLogger(AccountPostingFilter.class);

    @Override
    public FilterResult execute(Message message, FilterContext context,
                                SessionContext sessionContext) throws TransactionalException {
        // The result always carries the input message with code 0, whatever the posting status;
        // that status and its details are only logged at debug level.
        FilterResult result = new FilterResult();
        result.setMessage(message);
        result.setResult(0);

        AccountPostingContext accountPostingContext = this.accountPostingService.getContext(message);
        // The filter context must be a ContextImpl, because the namespace bean is read through
        // that cast.
        accountPostingContext.setNamespaceBean(((ContextImpl) context).getNameSpaceBean());

        AccountPostingResult postingResult = this.accountPostingService.post(message, accountPostingContext);

        logger.debug("Posting Result " + postingResult.getStatus());
        logger.debug("Additional Error/Details " + postingResult.getDetails());

        return result;
    }
}

/*
 * Passes a status rejection to whichever PostingService the RejectPostingFactory picks for the
 * original message, with the rejection, the original and the context passed through unchanged. The
 * factory comes through a required setter and must be set before doPosting is called.
 */
package com.oblatro.meridian.userapi.csm.accountposting.reject;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.PostingService;

import org.springframework.beans.factory.annotation.Required;

public abstract class AbstractRejectStatusPosting implements
    PostingService {

  private RejectPostingFactory rejectPostingFactory;

  @Required
  public void setRejectPostingFactory(RejectPostingFactory rejectPostingFactory) {
    this.rejectPostingFactory = rejectPostingFactory;
  }

  @Override
  public AccountPostingResult doPosting(Message message, Message originalMessage, AccountPostingContext context)
      throws AccountPostingException {
    // The service is chosen from the original message alone; the rejection plays no part in the
    // choice.
    PostingService postingService = rejectPostingFactory.getPostingService(originalMessage);
    return postingService.doPosting(message, originalMessage, context);
  }
}

/*
 * Handles a rejection of a positive response by finding the collection message behind the original
 * and submitting the rejection for posting. doPosting looks up that collection message through
 * CommonPostingHelper, refreshes its event on a retry, marks the rejection PostingSubmitted and
 * returns a SUBMITTED result that holds the rejection, the original and the collection message. A
 * missing collection message and every CommonTransactionalException or MessageException become an
 * AccountPostingException. Subclasses can also send a back-office event through the shared
 * RejectPostingHelper.
 */
package com.oblatro.meridian.userapi.csm.accountposting.reject;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.PostingService;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public abstract class AbstractRejectPositiveResponsePosting implements
    PostingService {

  /* Injected members */
  @Autowired
  private CommonPostingHelper commonPostingHelper;

  /**
   * Set only through the required setter; in this class it is used only by sendEventToBackOffice.
   */
  private RejectPostingHelper rejectPostingHelper;

  @Required
  public void setRejectPostingHelper(RejectPostingHelper rejectPostingHelper) {
    this.rejectPostingHelper = rejectPostingHelper;
  }

  /**
   * {@inheritDoc}
   *
   * @see PostingService#doPosting(Message , Message , AccountPostingContext )
   */
  @Override
  public AccountPostingResult doPosting(Message message, Message originalMessage, AccountPostingContext context)
      throws AccountPostingException {

    try {
      Message collectionMessage = commonPostingHelper
          .getOriginalMessage(originalMessage);

      // Without a collection message there is nothing to feed back to, so processing stops here
      // instead of returning a result with a null entry.
      if (collectionMessage == null)
        throw new AccountPostingException(
            "Unable to find original collection message for feedback.");

      // ***Retry event****
      if (commonPostingHelper.isRetry(message)) {
        // Only retries update the collection message's event; a first attempt leaves it untouched.
        commonPostingHelper.updateEventOriginalMessage(message, collectionMessage, context);
      }

      // The action is set before the result is built, so the returned message already carries
      // PostingSubmitted.
      message.setAction("PostingSubmitted");

      return new AccountPostingResult(AccountPostingResult.Status.SUBMITTED,
          message, originalMessage, collectionMessage);
    } catch (CommonTransactionalException | MessageException e) {
      throw new AccountPostingException(e);
    }
  }


  /**
   * Lets subclasses send an event to the back office through RejectPostingHelper with the booking
   * action Generate Posting.
   */
  protected void sendEventToBackOffice(Message rejectionMessage, Message originalCTOrDD, AccountPostingContext context,
      String bookingAction) throws MessageException, CommonTransactionalException {
    rejectPostingHelper.sendEventToBackOffice(rejectionMessage, originalCTOrDD, context, "Generate Posting");

  }
}

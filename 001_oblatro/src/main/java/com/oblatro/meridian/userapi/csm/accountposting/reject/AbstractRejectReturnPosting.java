/*
 * Handles a CSM rejection of a return. The rejection arrives as message and the return as
 * originalMessage. doPosting looks up the payment or debit behind the return and checks whether
 * its posting was reversed. If it was, processReturnForReversedCTOrDD raises a reverse of that
 * reversal and reports SUBMITTED. If not, the original is fetched again through CommonCSMService
 * and performBypassPosting sends the return back as Rejected, re-sends the original with a
 * posting-event booking action and queues it for back-office posting. doPosting then returns the
 * initial SKIPPED result. MeridianException is rethrown as AccountPostingException.
 */
package com.oblatro.meridian.userapi.csm.accountposting.reject;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.PostingService;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.csm.event.EventService;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public abstract class AbstractRejectReturnPosting implements PostingService {

  private static final Logger LOGGER = LoggerFactory.getLogger(AbstractRejectReturnPosting.class);
  @Autowired
  private CommonPostingHelper commonPostingHelper;
  @Autowired
  private CommonCSMService commonCSMService;
  @Autowired
  private EventService eventService;

  private RejectPostingHelper rejectPostingHelper;

  @Required
  public void setRejectPostingHelper(RejectPostingHelper rejectPostingHelper) {
    this.rejectPostingHelper = rejectPostingHelper;
  }

  @Override
  public AccountPostingResult doPosting(Message message, Message originalMessage, AccountPostingContext context)
      throws AccountPostingException {

    try {
      // Input message is the Reject, originalMessage is the return
      Message originalPaymentOrDebit =
          rejectPostingHelper.getOriginalPaymentOrDebit(originalMessage);

      // Default result: performBypassPosting returns nothing, so on the unreversed path doPosting
      // returns this SKIPPED result.
      AccountPostingResult accountPostingResult = new AccountPostingResult(AccountPostingResult.Status.SKIPPED);

      /* if the CTR (or DDR) booking has been posted then the credit or debit has been reversed */
      if (commonPostingHelper.isPostingReversed(originalPaymentOrDebit))
        accountPostingResult =
            processReturnForReversedCTOrDD(message, originalMessage, originalPaymentOrDebit, context);

      else {
        // On the unreversed path the original is fetched again through CommonCSMService, replacing
        // the helper's lookup, before the bypass.
        originalPaymentOrDebit = commonCSMService.getOriginalPaymentOrDebitMessage(originalMessage);
        performBypassPosting(originalPaymentOrDebit, originalMessage, message, context);
      }

      return accountPostingResult;
    } catch (MeridianException e) {
      // Any MeridianException from the lookups, transmits or posting reaches the caller wrapped,
      // with the cause kept.
      throw new AccountPostingException(e);
    }
  }


  /**
   * Order matters: the reverse of the reversal is raised first, then the return goes back to its
   * queue as Rejected, then the rejection is marked PostingSubmitted.
   */
  protected AccountPostingResult processReturnForReversedCTOrDD(Message rejectionMessage, Message returnMessage,
      Message originalPaymentOrDebit, AccountPostingContext context) throws MessageException, CommonTransactionalException {

    /* reverse post this return credit */
    rejectPostingHelper.doReverseOfAReversal(originalPaymentOrDebit, context);

    // The queue is read before the action changes, so the return is transmitted to the node it
    // currently sits on.
    String currentNode = returnMessage.getString(Fields.QUEUE.getName());
    returnMessage.setAction("Rejected");
    context.transmit(currentNode, returnMessage);
    rejectionMessage.setAction("PostingSubmitted");

    // This is the return's message id, not the original payment's; it is the only value passed to
    // the log and to the result details.
    long originalMessageId = (long) returnMessage.getDouble(Fields.MESSAGEID.getName());

    LOGGER.debug(
        "Return with messageId {0} has already been booked or The Original message Id {1} for the return has already been reverse Posted ",
        originalMessageId);

    // SUBMITTED because a new posting, the reverse of the reversal, has been raised.
    AccountPostingResult accountPostingResult = new AccountPostingResult(AccountPostingResult.Status.SUBMITTED);

    accountPostingResult.addDetails(
        "OriginalMessageAlreadyReversed",
        "Payment with messageId {1} has already been reversed, a reverse of a reversal will be performed",
        originalMessageId);

    // The result links the original payment or debit, the rejection and the return, in that role
    // order.
    accountPostingResult.setOriginalMessage(originalPaymentOrDebit);
    accountPostingResult.setMessage(rejectionMessage);
    accountPostingResult.setOriginalStatusMessage(returnMessage);

    return accountPostingResult;

  }

  /**
   * Applies no posting for the rejection itself. It rejects the return on its queue, sends the
   * original payment or debit on with action Return rejected by CSM and booking action Generate
   * Posting Event, and also puts it on the back-office posting node.
   */
  protected void performBypassPosting(Message originalPaymentOrDebit, Message returnMessage, Message rejectionMessage,
      AccountPostingContext context)
          throws MessageException, CommonTransactionalException {
    long originalMessageId = 0;
    // Both ids are read as doubles and cast to long, so any fractional part is dropped.
    originalMessageId = (long) returnMessage.getDouble(Fields.MESSAGEID.getName());
    long originalPaymentOrDebitId = 0;
    originalPaymentOrDebitId = (long) originalPaymentOrDebit.getDouble(Fields.MESSAGEID.getName());

    // The rejection bypasses posting because the original was never reversed, so there is no
    // reversal to undo.
    rejectionMessage.setAction("BypassPosting");
    String currentNode = returnMessage.getString(Fields.QUEUE.getName());
    returnMessage.setAction("Rejected");
    context.transmit(currentNode, returnMessage);

    // Read before the action change, so the original is transmitted to the node it currently sits
    // on.
    String currentOrgnlMsgNode = originalPaymentOrDebit.getString(Fields.QUEUE.getName());
    originalPaymentOrDebit.setAction("Return rejected by CSM");
    originalPaymentOrDebit.setField(Fields.BOOKINGACTION.getName(), "Generate Posting Event");
    // Only payments get the credit-transfer return-rejected event; a debit is transmitted without
    // it.
    if (commonCSMService.isPayment(originalPaymentOrDebit)) {
      eventService.populateMPMEvent(originalPaymentOrDebit,
          Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_RETURN_REJECTED.name());
    }
    context.transmit(currentOrgnlMsgNode, originalPaymentOrDebit, false);
    // The same original message also goes to the back-office posting node, where its Generate
    // Posting Event booking action is picked up.
    context.putMessage(context.getBackOfficePostingNode(), originalPaymentOrDebit);

    AccountPostingResult accountPostingResult = new AccountPostingResult(AccountPostingResult.Status.SKIPPED);
    accountPostingResult.setOriginalMessage(originalPaymentOrDebit);
    accountPostingResult.setMessage(rejectionMessage);
    accountPostingResult.setOriginalStatusMessage(returnMessage);
    accountPostingResult.addDetails(
        "OriginalMessageAwaitingReversal",
        "Return with messageId {0}, for the Original message Id {1} will be deleted, it appears the reversal posting has not yet happened ",
        originalMessageId, originalPaymentOrDebitId);


  }
}

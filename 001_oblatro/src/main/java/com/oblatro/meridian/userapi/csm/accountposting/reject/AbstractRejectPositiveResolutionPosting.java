/*
 * Handles a rejection that arrives against a positive resolution and decides how the rejected
 * payment or debit is posted. doPosting asks CommonCSMService whether the rejection is a delayed
 * posting and sends it down one of two paths. The delayed path accepts SEPA or FED resolutions,
 * looks up the original payment or debit and copies the force-post field onto it. It then performs
 * a reverse of a reversal (SUBMITTED) when that original's posting was already reversed, or
 * otherwise hands the unbooked case to RejectPostingHelper (SKIPPED). The non-delayed path accepts
 * SEPA only and sends the resolution back to its queue as Rejected (SKIPPED). Every
 * MeridianException is rethrown as AccountPostingException.
 */
package com.oblatro.meridian.userapi.csm.accountposting.reject;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.PostingService;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public abstract class AbstractRejectPositiveResolutionPosting implements
    PostingService {

  private static final Logger LOGGER = LoggerFactory.getLogger(AbstractRejectPositiveResolutionPosting.class);

  @Autowired
  private CommonCSMService commonCSMService;
  @Autowired
  private CommonPostingHelper commonPostingHelper;

  /**
   * Set through the required setter; every path out of doPosting calls it, starting with the
   * network checks, so it must be injected before the first posting.
   */
  private RejectPostingHelper rejectPostingHelper;

  @Required
  public void setRejectPostingHelper(RejectPostingHelper rejectPostingHelper) {
    this.rejectPostingHelper = rejectPostingHelper;
  }

  @Override
  public AccountPostingResult doPosting(Message message, Message originalMessage, AccountPostingContext context)
      throws AccountPostingException {

    try {
      // Whether posting is delayed is decided from the rejection message, not from the resolution.
      if (commonCSMService.isDelayedPosting(message))
        return originalMessageIsA_PositiveResolution_Delayed(message, originalMessage, context);
      return originalMessageIsA_PositiveResolution_NonDelayed(message, originalMessage, context);
    } catch (MeridianException e) {
      // Network and lookup failures reach the caller only as AccountPostingException, with the
      // cause kept.
      throw new AccountPostingException(e);
    }
  }

  /*
   * if delayed posting retrieve the original posting to be reversed and
   * posting is actually reversed reverse of a reversal
   */
  private AccountPostingResult originalMessageIsA_PositiveResolution_Delayed(Message rejectionMessage,
      Message resolution, AccountPostingContext context)
          throws AccountPostingException, CommonTransactionalException, MessageException {

    // The exception is thrown only when both checks fail, so a resolution on either the SEPA or
    // the FED network passes.
    if (!rejectPostingHelper.isSepa(resolution) && !rejectPostingHelper.isFedNetwork(resolution))
      throw new AccountPostingException("Attempt to process a Positive Resolution for a Non SEPA or FED CSM ");

    Message originalPaymentOrDebit = rejectPostingHelper.getOriginalPaymentOrDebit(resolution);

    // Done before the reversal check, so the reversed branch works on an original that already
    // carries the force-post field taken from the rejection.
    commonPostingHelper.setForcePostField(originalPaymentOrDebit, rejectionMessage);

    // A reversed posting must be undone again (reverse of a reversal); an unreversed one has
    // nothing booked to undo.
    if (commonPostingHelper.isPostingReversed(originalPaymentOrDebit))
      return originalMessageIsA_PositiveResolution_Delayed_PostingReversed(rejectionMessage, resolution, context,
          originalPaymentOrDebit);

    return originalMessageIsA_PositiveResolution_Delayed_NonPostingReversed(rejectionMessage, resolution, context);
  }


  private AccountPostingResult originalMessageIsA_PositiveResolution_Delayed_PostingReversed(Message rejectionMessage,
      Message resolution,
      AccountPostingContext context, Message originalPaymentOrDebit)
          throws MessageException, CommonTransactionalException {

    // The message id is read as a double and cast, so any fractional part is dropped; it is used
    // only in the result details.
    long originalPaymentOrDebitId = (long) originalPaymentOrDebit.getDouble(Fields.MESSAGEID.getName());

    // A retried rejection updates its event on the original first, before the reversal is posted
    // again.
    rejectPostingHelper.updateMessageIfRetry(rejectionMessage, originalPaymentOrDebit, context);

    rejectPostingHelper.doReverseOfAReversal(originalPaymentOrDebit, context);

    LOGGER.debug("Rejecting Positive Resolution Delayed Posting enabled, posting has been reversed");

    // The rejection is marked as submitted because a new posting, the reverse of the reversal, has
    // been raised for it.
    rejectionMessage.setAction("PostingSubmitted");
    AccountPostingResult accountPostingResult = new AccountPostingResult(AccountPostingResult.Status.SUBMITTED);
    accountPostingResult.addDetails(
        "OriginalMessageAlreadyReversed",
        "Payment with messageId {1} has already been reversed, a reverse of a reversal will be performed",
        originalPaymentOrDebitId);

    accountPostingResult.setOriginalMessage(originalPaymentOrDebit);
    accountPostingResult.setMessage(rejectionMessage);
    accountPostingResult.setOriginalStatusMessage(resolution);

    return accountPostingResult;
  }

  protected AccountPostingResult originalMessageIsA_PositiveResolution_Delayed_NonPostingReversed(
      Message rejectionMessage, Message resolution,
      AccountPostingContext context) throws CommonTransactionalException, MessageException {
    // Starts as SKIPPED and is handed to the helper below; this same object is returned, so
    // anything the helper records on it is kept.
    AccountPostingResult accountPostingResult = new AccountPostingResult(AccountPostingResult.Status.SKIPPED);

    Message originalPaymentOrDebit =
        commonCSMService.getOriginalPaymentOrDebit(resolution);

    // Only a non-FED original gets its booking indicator set to Posting Failed; a FED original
    // keeps whatever indicator it had.
    if (!CSMNetwork.FED.equals(originalPaymentOrDebit.getString(Fields.NETWORK.getName()))) {
      originalPaymentOrDebit.setField(Fields.BOOKINGINDICATOR.getName(), "Posting Failed");
    }
    rejectPostingHelper.processPositiveResolutionForUnbookedCTOrDD(rejectionMessage, resolution,
        originalPaymentOrDebit, context, accountPostingResult);

    LOGGER.debug("Rejecting Positive Resolution Delayed Posting enabled, posting has not been reversed");
    return accountPostingResult;
  }

  private AccountPostingResult originalMessageIsA_PositiveResolution_NonDelayed(Message rejectionMessage, Message resolution,
      AccountPostingContext context)
          throws AccountPostingException, CommonTransactionalException, MessageException {

    // Stricter than the delayed path: here a FED resolution is rejected as well.
    if (!rejectPostingHelper.isSepa(resolution))
      throw new AccountPostingException("Attempt to process a Positive Resolution for a Non SEPA CSM ");

    /* get the original payment or debit from the CTR */
    Message originalPaymentOrDebit =
        rejectPostingHelper.getOriginalPaymentOrDebit(resolution);
    long originalPaymentOrDebitId = (long) originalPaymentOrDebit.getDouble(Fields.MESSAGEID.getName());


    // The rejection itself bypasses posting, since in the non-delayed flow nothing has been booked
    // for the resolution yet.
    rejectionMessage.setAction("BypassPosting");
    // The queue is read before the action changes, so the resolution is transmitted again to the
    // node it currently sits on.
    String currentNode = resolution.getString(Fields.QUEUE.getName());
    resolution.setAction("Rejected");
    context.transmit(currentNode, resolution);

    // SKIPPED because no posting is raised here; the result still carries the original, the
    // rejection and the resolution for later steps.
    AccountPostingResult accountPostingResult = new AccountPostingResult(AccountPostingResult.Status.SKIPPED);
    accountPostingResult.setOriginalMessage(originalPaymentOrDebit);
    accountPostingResult.setMessage(rejectionMessage);
    accountPostingResult.setOriginalStatusMessage(resolution);
    accountPostingResult.addDetails(
        "OriginalMessageAwaitingReversal",
        "Resolution with messageId {0}, for the Original message Id {1} posting has not yet happened ",
        originalPaymentOrDebitId);

    return accountPostingResult;

  }
}

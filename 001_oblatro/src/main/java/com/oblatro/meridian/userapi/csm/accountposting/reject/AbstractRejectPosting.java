/*
 * Entry point for posting a CSM rejection, with the same handling for outgoing and incoming
 * traffic. commonPost sends bulk rejects to BulkRejectionPosting. Otherwise it works out the
 * original transaction id from the pacs form of the rejection, sets it on a clone, and uses that
 * clone to look up the original message. It then passes the rejection, the original and the
 * RejectPostingFactory to RejectPostingHelper.processPosting, which yields the result. After-post
 * handling and routing are delegated to injected services. All four setter-injected collaborators
 * are marked required and must be set before use.
 */
package com.oblatro.meridian.userapi.csm.accountposting.reject;

import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AfterPostService;
import com.oblatro.meridian.userapi.csm.accountposting.PostingRouting;
import com.oblatro.meridian.userapi.csm.accountposting.StatusPosting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public abstract class AbstractRejectPosting implements StatusPosting, PostingRouting {
  /**
   * An instance field named after this abstract class, so subclasses log under this class's
   * category rather than their own.
   */
  Logger LOGGER = LoggerFactory.getLogger(AbstractRejectPosting.class);

  @Autowired
  private CommonPostingHelper commonPostingHelper;

  @Autowired
  private RejectPostingRouting rejectPostingRouting;

  /**
   * Not used directly here; it is handed to RejectPostingHelper.processPosting to pick the posting
   * service for the original message.
   */
  private RejectPostingFactory rejectPostingFactory;
  /**
   * Receives bulk rejects with a null original message, since no single original is looked up for
   * them.
   */
  private BulkRejectionPosting bulkRejectionPosting;
  private RejectPostingHelper rejectPostingHelper;
  private AfterPostService rejectAfterPostService;

  @Required
  public void setRejectPostingFactory(RejectPostingFactory rejectPostingFactory) {
    this.rejectPostingFactory = rejectPostingFactory;
  }

  @Required
  public void setBulkRejectionPosting(BulkRejectionPosting bulkRejectionPosting) {
    this.bulkRejectionPosting = bulkRejectionPosting;
  }

  @Required
  public void setRejectPostingHelper(RejectPostingHelper rejectPostingHelper) {
    this.rejectPostingHelper = rejectPostingHelper;
  }

  @Required
  public void setRejectAfterPostService(AfterPostService rejectAfterPostService) {
    this.rejectAfterPostService = rejectAfterPostService;
  }

  @Override
  public AccountPostingResult postOutgoing(Message rejectionMessage, AccountPostingContext context)
      throws AccountPostingException {
    // Outgoing and incoming rejections take exactly the same path through commonPost.
    return commonPost(rejectionMessage, context);
  }

  @Override
  public AccountPostingResult postIncoming(Message rejectionMessage, AccountPostingContext context)
      throws AccountPostingException {
    // Same handling as postOutgoing; direction makes no difference to reject posting.
    return commonPost(rejectionMessage, context);
  }

  /**
   * Returns original transaction id - It can have Original TransactionId or
   * OriginalEndToEndId or none, based on what CSM has sent
   * 
   * @param rejectionMessage
   * @return
   * @throws MessageException
   */
  private String getOriginalTxId(Message rejectionMessage)
      throws MessageException {
    // The rejection is cast to XmlMessage; any other message type fails here, and commonPost turns
    // that failure into an AccountPostingException.
    PacsMessageAdapter pacsRejection =
        PacsMessageAdapterFactory
            .getPacsMessageAdapter((XmlMessage) rejectionMessage);
    String orgnlTxId = pacsRejection.getOriginalTransactionId();

    return orgnlTxId;
  }

  protected AccountPostingResult commonPost(Message rejectionMessage, AccountPostingContext context)
      throws AccountPostingException {
    // Starts at 0 so the error text still has an id to print if reading MESSAGEID itself fails.
    long messageId = 0;
    try {
      messageId = (long) rejectionMessage.getDouble(Fields.MESSAGEID.getName());

      /* Check if this is a bulk message,if so do Bulk posting and return */
      if (rejectPostingHelper.isBulkReject(rejectionMessage)) {
        return bulkRejectionPosting.doPosting(rejectionMessage, null, context);
      }

      // Read only for logging; the value used for the lookup comes from the pacs adapter instead.
      String originalTxId = rejectionMessage.getString(Fields.ORIGINALTRANSACTIONID.getName());

      LOGGER.debug("commonPost() Original TransactionId in rejection : " + originalTxId);

      // The lookup key is written into a clone, so the rejection passed on to processPosting keeps
      // its own ORIGINALTRANSACTIONID field unchanged.
      Message clonedRejection = rejectionMessage.cloneMessage();

      String orgnlTxId = getOriginalTxId(rejectionMessage);

      clonedRejection.setField(Fields.ORIGINALTRANSACTIONID.getName(), orgnlTxId);

      LOGGER.debug("commonPost() Original TransactionId set to : " + orgnlTxId);

      // The original message is found using the clone, that is, by the transaction id taken from
      // the pacs content.
      Message originalMessage = commonPostingHelper.getOriginalMessage(clonedRejection);

      return rejectPostingHelper.processPosting(rejectionMessage, originalMessage, context, rejectPostingFactory);
    } catch (Exception e) {
      String errorMessage =
          "Exception occured while trying to perform RejectPosting for the MessageId " + messageId;
      ((MessageImpl) rejectionMessage).dump();
      LOGGER.error(errorMessage, e);
      throw new AccountPostingException(errorMessage, e);
    }

  }

  /**
   * @see com.oblatro.meridian.userapi.csm.accountposting.AfterPostService#afterPost(com.oblatro.meridian.userapi.Message ,
   *      com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext)
   */
  @Override
  public AccountPostingResult afterPost(Message backOfficePaymentMsg, AccountPostingContext context)
      throws TransactionalException {
    // After-post handling for rejects is delegated to the injected AfterPostService.
    return rejectAfterPostService.afterPost(backOfficePaymentMsg, context);
  }

  @Override
  public void route(Message sourceMsg, Router router, ScriptContext scriptingContext, AccountPostingContext context)
      throws MeridianException {
    // Routing is delegated entirely to the autowired RejectPostingRouting.
    rejectPostingRouting.route(sourceMsg, router, scriptingContext, context);
  }

}

/*
 * Chooses which account posting router handles a QATCH ISO20022_MPMStatus message by reading the
 * message's group status through a pacs adapter. The inherited delegating router calls getDelegate
 * and works with the router it returns. ACTC maps to the accept router, PART maps to the partial
 * router, and every other value maps to the reject router. Any failure while reading the message
 * is rethrown as AccountPostingRuntimeException carrying the message id.
 */
package com.oblatro.fbpm.qatch.accountposting.router;

import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DelegatingAccountPostingRouter;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "QATCH", messageTypes = { "ISO20022_MPMStatus" })
public class QatchStatusAccountPostingRouter extends DelegatingAccountPostingRouter {

  private static final Logger LOGGER = LoggerFactory
      .getLogger(QatchStatusAccountPostingRouter.class);

  // When several AccountPostingRouter beans exist, Spring matches this field and the next two to
  // beans by field name, so renaming them can change which router gets injected.
  @Autowired(required = true)
  private AccountPostingRouter acceptAccountPostingRouter;

  @Autowired(required = true)
  private AccountPostingRouter partialAccountPostingRouter;

  @Autowired(required = true)
  private AccountPostingRouter defaultRejectAccountPostingRouter;

  @Autowired(required = true)
  private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

  @Override
  protected AccountPostingRouter getDelegate(Message message) {
    // Starts empty so the exception text still has a value if reading the id itself fails.
    String messageId = ""; // NOPMD
    AccountPostingRouter accountPostingRouter; // NOPMD
    try {
      messageId = message.getString(Fields.MESSAGEID.getName());
      PacsMessageAdapter messageAdaptor;
      // The cast assumes a status message is an XmlMessage; a ClassCastException here is caught
      // below and wrapped.
      messageAdaptor = pacsMessageAdapterFactoryImpl
              .getPacsMessageAdapter((XmlMessage) message);
      String groupStatus = messageAdaptor.getGroupStatus();
      LOGGER.debug("groupStatus : " + groupStatus);
      // The switch is case-sensitive, so "actc" goes to the reject router. A null group status
      // makes the switch throw NullPointerException, which the catch block turns into
      // AccountPostingRuntimeException.
      switch (groupStatus) {
      case "ACTC":
        accountPostingRouter = acceptAccountPostingRouter;
        break;
      case "PART":
        accountPostingRouter = partialAccountPostingRouter;
        break;
      default:
        accountPostingRouter = defaultRejectAccountPostingRouter;
        break;
      }
      return accountPostingRouter;
    } catch (Exception e) {
      throw new AccountPostingRuntimeException(
          "Exception occured while trying to create a StatusPosting class, with message id="
              + messageId,
          e); // NOPMD
    }
  }
}

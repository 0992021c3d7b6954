/*
 * Declares how SWIFT cancellations are created. The static method fetches a
 * SWIFTCancellationCreator and a PacsMessageAdapterFactoryImpl from AppContextManager and wraps
 * the message in a payment adapter. It has that adapter build a cancellation carrying the given
 * original transaction id. The returned message is marked with user action "C" and the external
 * message type named by the cancellation adapter. createCancMessage is the instance form that
 * implementations such as SWIFTMessageCreatorImpl provide.
 */
package com.oblatro.meridian.messagemanager.action.message.creator;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.SWIFTCancellationCreator;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

public interface SWIFTMessageCreator {
  
  static Message createCancellationMessage(Message message, RepositoryInstanceFacade repFacade, String txId) throws MessageException, CommonTransactionalException {
    final SWIFTCancellationCreator creator = AppContextManager.getBean(SWIFTCancellationCreator.class);
    creator.setRepFacade(repFacade);
    PacsMessageAdapterFactoryImpl pacsMessageAdapterFactory = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);
    final PacsMessageAdapter paymentAdapter = pacsMessageAdapterFactory
        .getPacsMessageAdapter((XmlMessage) message);
    final PacsMessageAdapter cancellationAdapter = ((MPMPaymentPacsMessageAdapter) paymentAdapter).createCancellation(creator);
    // txId is stored on the cancellation adapter before getPacsMessage is called on it.
    cancellationAdapter.setOriginalTransactionId(txId);
    final Message msg = cancellationAdapter.getPacsMessage();
    msg.setField(Fields.USERACTIONS.getName() , "C");
    // The external type string comes from the cancellation adapter's own message name, not from
    // the incoming message.
    msg.setField(Fields.EXTERNALMESSAGETYPE.getName(), cancellationAdapter.getMeridianExternalMessageName().getType());
    return msg;
  }
  
  /**
   * Instance entry point so the operation can be injected as a bean; the shown implementation
   * delegates to the static method above.
   */
  Message createCancMessage(Message message, RepositoryInstanceFacade repFacade, String txId) throws MessageException, CommonTransactionalException;
}

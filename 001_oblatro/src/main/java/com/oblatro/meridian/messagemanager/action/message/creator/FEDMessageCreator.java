/*
 * Builds FED follow-up messages (cancellation, return and response) from an existing message. Each
 * method creates the matching creator and gives it the repository facade. It then wraps the
 * incoming message in a pacs adapter from PacsMessageAdapterFactory and casts that adapter to the
 * payment or direct-debit type. That adapter produces a new adapter, whose message is marked with
 * user action "C" and returned. The input must be an XmlMessage whose adapter has the type each
 * method casts to, or the casts throw ClassCastException.
 */
package com.oblatro.meridian.messagemanager.action.message.creator;

import com.oblatro.meridian.messagemanager.action.message.MessageType;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.FEDCancellationCreator;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.FEDResponseCreator;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.FEDReturnCreator;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

public class FEDMessageCreator {
  

  /**
   * Direct debits are cast to the direct-debit adapter and everything else to the payment adapter;
   * the same creator instance serves both branches.
   */
  public static Message createCancellationMessage(Message message, RepositoryInstanceFacade repFacade) throws MessageException, CommonTransactionalException {
    final FEDCancellationCreator creator = new FEDCancellationCreator();
    creator.setRepFacade(repFacade);
    final PacsMessageAdapter paymentAdapter = PacsMessageAdapterFactory
        .getPacsMessageAdapter((XmlMessage) message);   
    // isFEDDirectDebit alone decides which adapter type the cancellation is built through.
    final boolean isDirectDebit = CommonCSMUtil.isFEDDirectDebit(message);
    final PacsMessageAdapter cancellationAdapter = isDirectDebit ? ((MPMDirectDebitPacsMessageAdapter) paymentAdapter).createCancellation(creator):
                                                                   ((MPMPaymentPacsMessageAdapter) paymentAdapter).createCancellation(creator);
    final Message msg = cancellationAdapter.getPacsMessage();
    msg.setField(Fields.USERACTIONS.getName() , "C");
    return msg;
  }


  /**
   * Returns are built only through the payment adapter, so the factory must yield an
   * MPMPaymentPacsMessageAdapter for the given message.
   */
  public static Message createReturnMessage(Message message, RepositoryInstanceFacade repFacade) throws MessageException, CommonTransactionalException {
    final FEDReturnCreator creator = new FEDReturnCreator();
    creator.setRepositoryInstanceFacade(repFacade);
    final PacsMessageAdapter paymentAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message); 
    final PacsMessageAdapter returnAdapter = ((MPMPaymentPacsMessageAdapter) paymentAdapter).createReturn(creator);
    final Message msg = returnAdapter.getPacsMessage();
    msg.setField(Fields.USERACTIONS.getName() , "C");
    return msg;
  }
  
  
  /**
   * The type passed in is handed to the creator before the response is built. The input must give
   * a direct-debit adapter, since responses are created only through
   * MPMDirectDebitPacsMessageAdapter.
   */
  public static Message createResponseMessage(Message message, RepositoryInstanceFacade repFacade, MessageType type) throws MessageException, CommonTransactionalException {
    final FEDResponseCreator creator = new FEDResponseCreator();
    creator.setType(type);
    creator.setRepositoryInstanceFacade(repFacade);
    final PacsMessageAdapter collectionAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
    final PacsMessageAdapter responseAdapter = ((MPMDirectDebitPacsMessageAdapter) collectionAdapter).createResponse(creator);
    final Message msg = responseAdapter.getPacsMessage();
    msg.setField(Fields.USERACTIONS.getName() , "C");
    return msg;
  }
    
}

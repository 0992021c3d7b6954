/*
 * Spring component whose single method passes the message, repository facade and transaction id
 * straight to the static SWIFTMessageCreator.createCancellationMessage and returns that result
 * unchanged.
 */
package com.oblatro.meridian.messagemanager.action.message.creator;

import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.springframework.stereotype.Component;

@Component
public class SWIFTMessageCreatorImpl implements SWIFTMessageCreator {

  @Override
  public Message createCancMessage(Message message, RepositoryInstanceFacade repFacade, String txId) throws MessageException, CommonTransactionalException {
    return SWIFTMessageCreator.createCancellationMessage(message, repFacade, txId);
  }

}

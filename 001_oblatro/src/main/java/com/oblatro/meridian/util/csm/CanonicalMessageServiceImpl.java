/*
 * Spring component implementing CanonicalMessageService. Every method forwards its message
 * unchanged to the same-named static method of CanonicalMessageUtil and returns that answer, so
 * behaviour changes belong in that class.
 */
package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import org.springframework.stereotype.Component;

@Component
public class CanonicalMessageServiceImpl implements CanonicalMessageService {

  @Override
  public boolean isNonValueMessage(Message canonicalMessage) throws MeridianException {

    return CanonicalMessageUtil.isNonValueMessage(canonicalMessage);
  }

  @Override
  public boolean isRejectFeedbackMessage(Message canonicalMessage) throws CommonTransactionalException {

    // The utility method is package-private; this class reaches it by sharing its package and
    // exposes it through the interface.
    return CanonicalMessageUtil.isRejectFeedbackMessage(canonicalMessage);
  }

  @Override
  public boolean isRejectFeedbackForNonValueMessage(Message message) throws Exception {

    return CanonicalMessageUtil.isRejectFeedbackForNonValueMessage(message);
  }

  @Override
  public boolean isBatchable(Message message) throws TransactionalException {

    return CanonicalMessageUtil.isBatchable(message);
  }

  @Override
  public boolean isMessageCanonical(Message message) throws MessageException {

    return CanonicalMessageUtil.isMessageCanonical(message);
  }

}

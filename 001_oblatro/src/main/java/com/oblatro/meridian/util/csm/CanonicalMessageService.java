/*
 * Interface for yes-or-no checks on messages in canonical form. CanonicalMessageServiceImpl
 * implements each method by delegating to the same-named static method of CanonicalMessageUtil.
 */
package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

public interface CanonicalMessageService {

  boolean isNonValueMessage(Message canonicalMessage) throws MeridianException;

  boolean isRejectFeedbackMessage(Message canonicalMessage) throws CommonTransactionalException;

  boolean isRejectFeedbackForNonValueMessage(Message message) throws Exception;

  boolean isBatchable(Message message) throws TransactionalException;

  boolean isMessageCanonical(Message message) throws MessageException;

}

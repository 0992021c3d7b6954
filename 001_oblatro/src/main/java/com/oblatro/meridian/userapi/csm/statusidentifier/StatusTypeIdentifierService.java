/*
 * Entry point that lets callers classify a status message and test it for rejection without
 * choosing a network identifier.
 */
package com.oblatro.meridian.userapi.csm.statusidentifier;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

public interface StatusTypeIdentifierService {
  StatusType getStatusType(Message status) throws CommonTransactionalException;
  boolean isRejection(Message status) throws CommonTransactionalException;
}

package com.oblatro.meridian.runtime.filter.csm.duplicatecheck;

import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

/**
 * Determines if an incoming message is a duplicate.
 */
public interface IncomingDuplicateChecker {

    /**
     * Determines if the incoming message is a duplicate.
     * @param message message to be checked
     * @return true if message is a duplicate, false otherwise
     * @throws TransactionalException
     */
    boolean isDuplicate(Message message)
        throws TransactionalException;
}

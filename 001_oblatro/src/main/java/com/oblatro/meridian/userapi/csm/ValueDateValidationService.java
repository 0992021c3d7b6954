/*
 * Single-method contract that takes a Message and returns a CSMValidationResult, declaring
 * CommonTransactionalException.
 */
package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

public interface ValueDateValidationService {

    public abstract CSMValidationResult execute(final Message message)
            throws CommonTransactionalException;

}

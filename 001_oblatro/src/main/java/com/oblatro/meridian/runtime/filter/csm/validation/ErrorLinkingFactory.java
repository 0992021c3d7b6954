/*
 * Chooses the ErrorLinking to use for a canonical message, based on what the message contains.
 */
package com.oblatro.meridian.runtime.filter.csm.validation;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

public interface ErrorLinkingFactory {
    ErrorLinking getErrorLinking(final Message canonicalMessage) throws MessageException;
}
